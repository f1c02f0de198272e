/*
 * Loads track rows from the local database into Track objects through the static getList. Each
 * object carries an ID, a title and a row count. Fields have no setters, so getList is the only
 * place that fills them.
 */
package a2z.Mobile.DevConnections.Classes;

import android.database.Cursor;

import java.util.ArrayList;

public class Track {
	
	private Integer _TrackID;
	private String _Name;
	private Integer _SessionCount;
	
	public Integer TrackID() {
		return _TrackID;
	}
	
	public String Name() {
		return _Name;
	}
	
	public Integer SessionCount() {
		return _SessionCount;
	}
	
	
	
	public static ArrayList<Track> getList() {
		DataHandler dh = new DataHandler(null);
		Cursor c = null;
		
		// Grouping on both TrackID and Title gives one result row per pair. For example, three
		// Tracks rows with ID 5 and title "Web" become one Track with SessionCount 3.
		c = dh.executeSql("SELECT DISTINCT TrackID, Title, Count(1) AS [SessionCount] FROM Tracks GROUP BY TrackID, Title ORDER BY Title");

		ArrayList<Track> oTrackList = new ArrayList<Track>();
		// A query with no rows skips the loop and returns an empty list.
		if ((c != null) && (c.moveToFirst())) {
			do {
				Track oTrack = new Track();
				oTrack._TrackID = c.getInt(c.getColumnIndex("TrackID"));
				if (c.getString(c.getColumnIndex("Title")) != null) {
					oTrack._Name = c.getString(c.getColumnIndex("Title"));
				} else { oTrack._Name = ""; }
				if (c.getString(c.getColumnIndex("SessionCount")) != null) {
					oTrack._SessionCount = c.getInt(c.getColumnIndex("SessionCount"));
				} else { oTrack._SessionCount = 0; }
				oTrackList.add(oTrack);
			} while(c.moveToNext());
		}
		c.close();
		dh.close();
		return oTrackList;
	}
	
	
}
