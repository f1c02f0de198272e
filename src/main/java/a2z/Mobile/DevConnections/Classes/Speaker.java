/*
 * Loads conference speaker records from the SessionSpeaker table through DataHandler and exposes
 * them as read-only objects. Each query builds SQL text and runs it with executeSql. Each cursor
 * row is copied into the fields, with SQL NULL strings turned into empty strings, and then the
 * cursor and the handler are closed. The ID constructor fills the current instance from one row,
 * while getList and getListBySession create one Speaker per row. Fields are assigned only inside
 * this class, since it has no setters.
 */
package a2z.Mobile.DevConnections.Classes;

import android.database.Cursor;

import java.util.ArrayList;

public class Speaker {
	
	private String _Company;
	private String _FirstName;
	private String _LastName;
	/**
	 * Filled from the ImageName column; the queries select no column named LogoUrl.
	 */
	private String _LogoUrl;
	private String _MiddleName;
	private String _Prefix;
	private String _Profile;
	/**
	 * Number of SessionSpeaker rows grouped under this speaker. getListBySession always sets 0,
	 * and the no-argument constructor leaves it null.
	 */
	private Integer _SessionCount;
	private Integer _SpeakerID;
	private String _Suffix;
	private String _Title;
	
	public String Company() {
		return _Company;
	}
	
	public String FirstName() {
		return _FirstName;
	}
	
	public String LastName() {
		return _LastName;
	}
	
	public String LogoUrl() {
		return _LogoUrl;
	}
	
	public String MiddleName() {
		return _MiddleName;
	}
	
	public String Prefix() {
		return _Prefix;
	}
	
	public String Profile() {
		return _Profile;
	}
	
	public Integer SessionCount() {
		return _SessionCount;
	}
	
	public Integer SpeakerID() {
		return _SpeakerID;
	}
	
	public String Suffix() {
		return _Suffix;
	}
	
	public String Title() {
		return _Title;
	}
	
	/**
	 * Every field except the session count starts as an empty string or zero. The text getters on
	 * a speaker built here return "" rather than null, but SessionCount() still returns null.
	 */
	public Speaker() {
		_SpeakerID = 0;
		_Prefix = "";
		_FirstName = "";
		_MiddleName = "";
		_LastName = "";
		_Suffix = "";
		_Title = "";
		_Company = "";
		_Profile = "";
		_LogoUrl = "";
	}
	
	/**
	 * Fills this instance from the first grouped row for speakerID. If no row matches, the loop
	 * never runs and every field stays null, because the no-argument constructor's defaults are
	 * not applied here.
	 */
	public Speaker(Integer speakerID) {
		// Retrieve a specific speaker record by its ID.
		
		DataHandler dh = new DataHandler(null);
		Cursor c = null;
		
		String sql = "";
		
		sql += "SELECT SpeakerID, Prefix, FirstName, MiddleName, LastName, Suffix, Title, ";
		// Count(1) with the GROUP BY collapses one speaker's SessionSpeaker rows into a single
		// row. A speaker linked to three sessions yields SessionCount 3.
		sql += "Company, Profile, ImageName, Count(1) AS [SessionCount] FROM SessionSpeaker ";
		sql += "WHERE SpeakerID=" + speakerID.toString() + " ";
		sql += "GROUP BY SpeakerID, Prefix, FirstName, MiddleName, LastName, Suffix, Title, ";
		sql += "Company, Profile, ImageName ";
		// Because of LIMIT 1, the do-while body runs at most once.
		sql += "ORDER BY LastName, FirstName LIMIT 1";
		
		c = dh.executeSql(sql);
		if ((c != null) && (c.moveToFirst())) {
			do {
				_SpeakerID = c.getInt(c.getColumnIndex("SpeakerID"));
				// getString returns null for a SQL NULL, and each such column becomes an empty
				// string, so the getters never return null for a found row.
				if (c.getString(c.getColumnIndex("Prefix")) != null) {
					_Prefix = c.getString(c.getColumnIndex("Prefix"));
				} else { _Prefix = ""; }
				if (c.getString(c.getColumnIndex("FirstName")) != null) {
					_FirstName = c.getString(c.getColumnIndex("FirstName"));
				} else { _FirstName = ""; }
				if (c.getString(c.getColumnIndex("MiddleName")) != null) {
					_MiddleName = c.getString(c.getColumnIndex("MiddleName"));
				} else { _MiddleName = ""; }
				if (c.getString(c.getColumnIndex("LastName")) != null) {
					_LastName = c.getString(c.getColumnIndex("LastName"));
				} else { _LastName = ""; }	
				if (c.getString(c.getColumnIndex("Suffix")) != null) {
					_Suffix = c.getString(c.getColumnIndex("Suffix"));
				} else { _Suffix = ""; }
				if (c.getString(c.getColumnIndex("Title")) != null) {
					_Title = c.getString(c.getColumnIndex("Title"));
				} else { _Title = ""; }
				if (c.getString(c.getColumnIndex("Company")) != null) {
					_Company = c.getString(c.getColumnIndex("Company"));
				} else { _Company = ""; }
				if (c.getString(c.getColumnIndex("Profile")) != null) {
					_Profile = c.getString(c.getColumnIndex("Profile"));
				} else { _Profile = ""; }
				if (c.getString(c.getColumnIndex("ImageName")) != null) {
					_LogoUrl = c.getString(c.getColumnIndex("ImageName"));
				} else { _LogoUrl = ""; }
				// The count is first read as text only to test for NULL. A NULL count becomes 0;
				// otherwise the integer value is kept.
				if (c.getString(c.getColumnIndex("SessionCount")) != null) {
					_SessionCount = c.getInt(c.getColumnIndex("SessionCount"));
				} else { _SessionCount = 0; }
				
			} while(c.moveToNext());
		}
		c.close();
		dh.close();
	}
	
	/**
	 * Returns speakers, one per grouped row, sorted by last name and then first name. search must
	 * not be null, because compareTo is called on it. Any non-empty term compares greater than ""
	 * and selects the filtered query, while "" lists every speaker.
	 */
	public static ArrayList<Speaker> getList(String search) {
		DataHandler dh = new DataHandler(null);
		Cursor c = null;
		
		String sql = "";
		
		// Filter by the search term when one is given.
		if (search.compareTo("") > 0) {
			// Escape quotes so the term stays inside the LIKE literal.
			String term = search.replace("'", "''");
			sql += " SELECT SpeakerID, Prefix, FirstName, MiddleName, LastName, Suffix, Title, ";
			sql += "Company, Profile, ImageName, Count(1) AS [SessionCount] FROM SessionSpeaker ";
			// The term is matched as a substring of four columns, so "ann" matches a first name
			// Joanne or a company Annex. MiddleName, Prefix and Suffix are not searched.
			sql += " WHERE FirstName LIKE '%" + term + "%' ";
			sql += " OR LastName LIKE '%" + term + "%' ";
			sql += " OR Title LIKE '%" + term + "%' ";
			sql += " OR Company LIKE '%" + term + "%' ";
			sql += " GROUP BY SpeakerID, Prefix, FirstName, MiddleName, LastName, Suffix, Title, ";
			sql += "Company, Profile, ImageName ";
			sql += " ORDER BY LastName, FirstName ";
		}
		else {
			sql +=" SELECT SpeakerID, Prefix, FirstName, MiddleName, LastName, Suffix, Title, ";
			sql +="Company, Profile, ImageName, Count(1) AS [SessionCount] FROM SessionSpeaker ";
			sql +=" GROUP BY SpeakerID, Prefix, FirstName, MiddleName, LastName, Suffix, Title, ";
			sql +="Company, Profile, ImageName ";
			sql +=" ORDER BY LastName, FirstName ";
		}

		c = dh.executeSql(sql);
		// The list is created before the cursor check, so a query with no matches returns an empty
		// list rather than null.
		ArrayList<Speaker> oSpeakerList = new ArrayList<Speaker>();
		if ((c != null) && (c.moveToFirst())) {
			do {
				// Starting from the no-argument constructor gives each row object empty defaults
				// before the columns overwrite them.
				Speaker oSpeaker = new Speaker();
				oSpeaker._SpeakerID = c.getInt(c.getColumnIndex("SpeakerID"));
				if (c.getString(c.getColumnIndex("Prefix")) != null) {
					oSpeaker._Prefix = c.getString(c.getColumnIndex("Prefix"));
				} else { oSpeaker._Prefix = ""; }
				if (c.getString(c.getColumnIndex("FirstName")) != null) {
					oSpeaker._FirstName = c.getString(c.getColumnIndex("FirstName"));
				} else { oSpeaker._FirstName = ""; }
				if (c.getString(c.getColumnIndex("MiddleName")) != null) {
					oSpeaker._MiddleName = c.getString(c.getColumnIndex("MiddleName"));
				} else { oSpeaker._MiddleName = ""; }
				if (c.getString(c.getColumnIndex("LastName")) != null) {
					oSpeaker._LastName = c.getString(c.getColumnIndex("LastName"));
				} else { oSpeaker._LastName = ""; }	
				if (c.getString(c.getColumnIndex("Suffix")) != null) {
					oSpeaker._Suffix = c.getString(c.getColumnIndex("Suffix"));
				} else { oSpeaker._Suffix = ""; }
				if (c.getString(c.getColumnIndex("Title")) != null) {
					oSpeaker._Title = c.getString(c.getColumnIndex("Title"));
				} else { oSpeaker._Title = ""; }
				if (c.getString(c.getColumnIndex("Company")) != null) {
					oSpeaker._Company = c.getString(c.getColumnIndex("Company"));
				} else { oSpeaker._Company = ""; }
				if (c.getString(c.getColumnIndex("Profile")) != null) {
					oSpeaker._Profile = c.getString(c.getColumnIndex("Profile"));
				} else { oSpeaker._Profile = ""; }
				if (c.getString(c.getColumnIndex("ImageName")) != null) {
					oSpeaker._LogoUrl = c.getString(c.getColumnIndex("ImageName"));
				} else { oSpeaker._LogoUrl = ""; }
				if (c.getString(c.getColumnIndex("SessionCount")) != null) {
					oSpeaker._SessionCount = c.getInt(c.getColumnIndex("SessionCount"));
				} else { oSpeaker._SessionCount = 0; }
				oSpeakerList.add(oSpeaker);
			} while(c.moveToNext());
		}
		c.close();
		dh.close();
		return oSpeakerList;
	}
	
	/**
	 * Lists the speakers linked to one session, ordered by last name and then first name. There is
	 * no GROUP BY here, so each matching SessionSpeaker row produces its own Speaker.
	 */
	public static ArrayList<Speaker> getListBySession(Integer sessionID) {
		DataHandler dh = new DataHandler(null);
		Cursor c = null;
		
		String sql = "";
		
		sql += "SELECT SpeakerID, Prefix, FirstName, MiddleName, LastName, Suffix, Title, ";
		// SessionCount is selected as the constant 0 so the shared row-copy code still finds the
		// column. As a result, every speaker in this list reports 0.
		sql += "Company, Profile, ImageName, 0 AS [SessionCount] FROM SessionSpeaker ";
		sql += "WHERE SessionID=" + sessionID.toString() + " ";
		sql += "ORDER BY LastName, FirstName";
		
		c = dh.executeSql(sql);
		ArrayList<Speaker> oSpeakerList = new ArrayList<Speaker>();
		if ((c != null) && (c.moveToFirst())) {
			do {
				Speaker oSpeaker = new Speaker();
				oSpeaker._SpeakerID = c.getInt(c.getColumnIndex("SpeakerID"));
				if (c.getString(c.getColumnIndex("Prefix")) != null) {
					oSpeaker._Prefix = c.getString(c.getColumnIndex("Prefix"));
				} else { oSpeaker._Prefix = ""; }
				if (c.getString(c.getColumnIndex("FirstName")) != null) {
					oSpeaker._FirstName = c.getString(c.getColumnIndex("FirstName"));
				} else { oSpeaker._FirstName = ""; }
				if (c.getString(c.getColumnIndex("MiddleName")) != null) {
					oSpeaker._MiddleName = c.getString(c.getColumnIndex("MiddleName"));
				} else { oSpeaker._MiddleName = ""; }
				if (c.getString(c.getColumnIndex("LastName")) != null) {
					oSpeaker._LastName = c.getString(c.getColumnIndex("LastName"));
				} else { oSpeaker._LastName = ""; }	
				if (c.getString(c.getColumnIndex("Suffix")) != null) {
					oSpeaker._Suffix = c.getString(c.getColumnIndex("Suffix"));
				} else { oSpeaker._Suffix = ""; }
				if (c.getString(c.getColumnIndex("Title")) != null) {
					oSpeaker._Title = c.getString(c.getColumnIndex("Title"));
				} else { oSpeaker._Title = ""; }
				if (c.getString(c.getColumnIndex("Company")) != null) {
					oSpeaker._Company = c.getString(c.getColumnIndex("Company"));
				} else { oSpeaker._Company = ""; }
				if (c.getString(c.getColumnIndex("Profile")) != null) {
					oSpeaker._Profile = c.getString(c.getColumnIndex("Profile"));
				} else { oSpeaker._Profile = ""; }
				if (c.getString(c.getColumnIndex("ImageName")) != null) {
					oSpeaker._LogoUrl = c.getString(c.getColumnIndex("ImageName"));
				} else { oSpeaker._LogoUrl = ""; }
				if (c.getString(c.getColumnIndex("SessionCount")) != null) {
					oSpeaker._SessionCount = c.getInt(c.getColumnIndex("SessionCount"));
				} else { oSpeaker._SessionCount = 0; }
				oSpeakerList.add(oSpeaker);
			} while(c.moveToNext());
		}
		c.close();
		dh.close();
		return oSpeakerList;
	}
	
}
