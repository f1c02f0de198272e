/*
 * Maps rows of the local Booth table to exhibitor objects and keeps a per-device expo plan of
 * favorite booths in step with a remote service. The ID constructor loads one booth plus a
 * category summary from ExhibitorCategory. The static list methods build lighter objects straight
 * from cursors for category filters, keyword search, the expo plan and booths with notes. The
 * write and sync methods share two Booth flags: IsFavoriteOnDevice records local choices, while
 * IsFavorite is set only after the server answers 200 or lists the booth. syncExpoPlan pushes
 * local additions, then local removals, then pulls the server's plan. Each method that touches the
 * database builds its own DataHandler and closes it before returning.
 */
package a2z.Mobile.DevConnections.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields start as empty strings, zero and false, so any method that skips a column leaves those
 * defaults rather than null.
 */
public class Exhibitor {
	private Integer _BoothID = 0;
	private Integer _CoID = 0;
	private Integer _MapItBoothID = 0;
	private Integer _MapID = 0;
	private String _ExhibitorName = "";
	private String _BoothLabel = "";
	private String _BoothLabels = "";
	/**
	 * Filled from the Booth table's ImageName column.
	 */
	private String _LogoUrl = "";
	private String _Url = "";
	private String _Email = "";
	private String _Phone = "";
	private String _Profile = "";
	/**
	 * Holds text only when built by the ID constructor; every list method sets it to an empty
	 * string.
	 */
	private String _Category = "";
	private Integer _UpgradeLevel = 0;
	/**
	 * Mirrors the IsFavoriteonDevice column, not IsFavorite, so it shows the local choice even
	 * before a sync has reached the server.
	 */
	private Boolean _IsFavorite = false;
	/**
	 * Public, unlike the other fields; every reader except getExhibitorListWithSavedNotes loads it
	 * from IsVisitedOnDevice.
	 */
	public Boolean _IsVisited = false;
	private String _SavedNote = "";
	
	/**
	 * One column name shared by note reads, writes and the non-empty filter, and used to check
	 * whether a cursor has the column at all.
	 */
	public static final String SAVED_NOTE_COLUMN_NAME = "SavedNote";

	/**
	 * Leaves every field at its default; the static list methods then set fields directly on the
	 * new object.
	 */
	public Exhibitor()
	{
		
	}
	
	/**
	 * Loads one booth by ID and then builds its category text. If the query returns several rows,
	 * the loop overwrites the fields and the last row wins. If it returns no row, every field is
	 * reset to its default. Name, label and profile pass through Html.fromHtml here, unlike in the
	 * list methods, so markup and entities become plain text.
	 */
	public Exhibitor(Integer intBoothID)
	{
		// ---get Exhibitor---
		DataHandler dbHelper = new DataHandler(null);
		// The ID is an Integer, so the concatenated filter can only carry a number; a null ID
		// throws before any query runs.
		String strFilter = " WHERE BoothID=" + intBoothID.toString();
		Cursor c = dbHelper.executeSql("SELECT * FROM Booth" + strFilter);
		
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					this._BoothID = c.getInt(c.getColumnIndex("BoothID"));
					this._CoID = c.getInt(c.getColumnIndex("CoID"));
					this._MapItBoothID = c.getInt(c.getColumnIndex("MapItBoothID"));
					this._MapID = c.getInt(c.getColumnIndex("MapID"));
					if (c.getString(c.getColumnIndex("ExhibitorName")) != null) {
						this._ExhibitorName = Html.fromHtml(c.getString(c.getColumnIndex("ExhibitorName"))).toString();
					} else {
						this._ExhibitorName = "";
					}
					if (c.getString(c.getColumnIndex("BoothLabel")) != null) {
						this._BoothLabel = Html.fromHtml(c.getString(c.getColumnIndex("BoothLabel"))).toString();
					} else {
						this._BoothLabel = "";
					}
					if (c.getString(c.getColumnIndex("BoothLabels")) != null) {
						this._BoothLabels = c.getString(c.getColumnIndex("BoothLabels"));
					} else {
						this._BoothLabels = "";
					}
					if (c.getString(c.getColumnIndex("ImageName")) != null) {
						this._LogoUrl = c.getString(c.getColumnIndex("ImageName"));
					} else {
						this._LogoUrl = "";
					}
					if (c.getString(c.getColumnIndex("URL")) != null) {
						this._Url = c.getString(c.getColumnIndex("URL"));
					} else {
						this._Url = "";
					}
					if (c.getString(c.getColumnIndex("Email")) != null) {
						this._Email = c.getString(c.getColumnIndex("Email"));
					} else {
						this._Email = "";
					}
					if (c.getString(c.getColumnIndex("Phone")) != null) {
						this._Phone = c.getString(c.getColumnIndex("Phone"));
					} else {
						this._Phone = "";
					}
					if (c.getString(c.getColumnIndex("Profile")) != null) {
						this._Profile = Html.fromHtml(c.getString(c.getColumnIndex("Profile"))).toString();
					} else {
						this._Profile = "";
					}
					// Tests the column for NULL as a string first, then reads it as an int, so a
					// NULL level becomes 0.
					if (c.getString(c.getColumnIndex("UpgradeLevel")) != null) {
						this._UpgradeLevel = c.getInt(c.getColumnIndex("UpgradeLevel"));
					} else {
						this._UpgradeLevel = 0;
					}
					// Cleared here and rebuilt from ExhibitorCategory after this cursor is closed.
					this._Category = "";
					if (c.getInt(c.getColumnIndex("IsFavoriteonDevice")) == 0) {
						this._IsFavorite = false;
					} else {
						this._IsFavorite = true;
					}
					if (c.getInt(c.getColumnIndex("IsVisitedOnDevice")) == 0) {
						this._IsVisited = false;
					} else {
						this._IsVisited = true;
					}		
					
					// getColumnIndex returns -1 when the table has no SavedNote column, which
					// leaves the note empty instead of reading a column that is not there.
					if (c.getColumnIndex(SAVED_NOTE_COLUMN_NAME) != -1 && c.getString(c.getColumnIndex(SAVED_NOTE_COLUMN_NAME)) != null) {
						this._SavedNote = c.getString(c.getColumnIndex(SAVED_NOTE_COLUMN_NAME));
					} else {
						this._SavedNote = "";
					}
				} while (c.moveToNext());
			} else {
				this._BoothID = 0;
				this._CoID = 0;
				this._MapItBoothID = 0;
				this._MapID = 0;
				this._ExhibitorName = "";
				this._BoothLabel = "";
				this._BoothLabels = "";
				this._LogoUrl = "";
				this._Url = "";
				this._Email = "";
				this._Phone = "";
				this._Profile = "";
				this._Category = "";
				this._UpgradeLevel = 0;
				this._IsFavorite = false;
				this._IsVisited = false;
				this._SavedNote = "";
			}
		}
		c.close();
		
		//---get Exhibitor Category---
		Cursor cCategory = dbHelper.executeSql("SELECT * FROM ExhibitorCategory WHERE BoothID=" + intBoothID.toString() + " ORDER BY ProdCatName, SubProdCatName");
		// 0 means no heading has been written yet, so the first heading gets no leading blank
		// line.
		Integer intPreviousProdCatID = 0;
		
		if ((cCategory != null) && (cCategory.moveToFirst())) {
			do {
				// Example: rows (5, Food, Drinks), (5, Food, Snacks), (7, Tools, Saws) produce
				// "Food\n - Drinks\n - Snacks\n\nTools\n - Saws\n".
				if (intPreviousProdCatID != cCategory.getInt(cCategory.getColumnIndex("ProdCatID"))) {
					if (intPreviousProdCatID == 0) {
						this._Category = this._Category + cCategory.getString(cCategory.getColumnIndex("ProdCatName")) + "\n";
					} else {
						this._Category = this._Category + "\n" + cCategory.getString(cCategory.getColumnIndex("ProdCatName")) + "\n";
					}
					this._Category = this._Category + " - " + cCategory.getString(cCategory.getColumnIndex("SubProdCatName")) + "\n";
					
					intPreviousProdCatID = cCategory.getInt(cCategory.getColumnIndex("ProdCatID"));
				} else {
					this._Category = this._Category + " - " + cCategory.getString(cCategory.getColumnIndex("SubProdCatName")) + "\n";
				}
			} while (cCategory.moveToNext());
		}
		cCategory.close();
		
		dbHelper.close();
	}
	
	/**
	 * Returns the booths linked to a product category through ExhibitorCategory. Column text is
	 * kept raw, with no HTML conversion, and CoID, category text and note stay at their defaults.
	 * With no ORDER BY, the order is whatever the query yields. If nothing matches, the list is
	 * empty.
	 */
	public static ArrayList<Exhibitor> getListByProductCategory(Integer intProdCatID) {
		ArrayList<Exhibitor> arrayList = new ArrayList<Exhibitor>();

		DataHandler dbHelper = new DataHandler(null);
		
		String strSql =" SELECT *" +
			" FROM Booth ";
		// The IN subquery returns each booth once, even when several of its subcategories fall
		// under this category.
		String strFilter = " WHERE BoothID IN (SELECT BoothID from ExhibitorCategory WHERE ProdCatID=" + intProdCatID.toString() + ") ";
		Cursor c = dbHelper.executeSql(strSql + strFilter);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					Exhibitor oExhibitor = new Exhibitor();
			        oExhibitor._BoothID = c.getInt(c.getColumnIndex("BoothID"));
			        oExhibitor._MapItBoothID = c.getInt(c.getColumnIndex("MapItBoothID"));
			        oExhibitor._MapID = c.getInt(c.getColumnIndex("MapID"));
					if (c.getString(c.getColumnIndex("ExhibitorName")) != null) {
						oExhibitor._ExhibitorName = c.getString(c.getColumnIndex("ExhibitorName"));
					} else {
						oExhibitor._ExhibitorName = "";
					}
					if (c.getString(c.getColumnIndex("BoothLabel")) != null) {
						oExhibitor._BoothLabel = c.getString(c.getColumnIndex("BoothLabel"));
					} else {
						oExhibitor._BoothLabel = "";
					}
					if (c.getString(c.getColumnIndex("BoothLabels")) != null) {
						oExhibitor._BoothLabels = c.getString(c.getColumnIndex("BoothLabels"));
					} else {
						oExhibitor._BoothLabels = "";
					}
					if (c.getString(c.getColumnIndex("ImageName")) != null) {
						oExhibitor._LogoUrl = c.getString(c.getColumnIndex("ImageName"));
					} else {
						oExhibitor._LogoUrl = "";
					}
					if (c.getString(c.getColumnIndex("URL")) != null) {
						oExhibitor._Url = c.getString(c.getColumnIndex("URL"));
					} else {
						oExhibitor._Url = "";
					}
					if (c.getString(c.getColumnIndex("Email")) != null) {
						oExhibitor._Email = c.getString(c.getColumnIndex("Email"));
					} else {
						oExhibitor._Email = "";
					}
					if (c.getString(c.getColumnIndex("Phone")) != null) {
						oExhibitor._Phone = c.getString(c.getColumnIndex("Phone"));
					} else {
						oExhibitor._Phone = "";
					}
					if (c.getString(c.getColumnIndex("Profile")) != null) {
						oExhibitor._Profile = c.getString(c.getColumnIndex("Profile"));
					} else {
						oExhibitor._Profile = "";
					}
					if (c.getString(c.getColumnIndex("UpgradeLevel")) != null) {
						oExhibitor._UpgradeLevel = c.getInt(c.getColumnIndex("UpgradeLevel"));
					} else {
						oExhibitor._UpgradeLevel = 0;
					}
					oExhibitor._Category = "";
					if (c.getInt(c.getColumnIndex("IsFavoriteonDevice")) == 0) {
						oExhibitor._IsFavorite = false;
					} else {
						oExhibitor._IsFavorite = true;
					}
					oExhibitor._IsVisited = c.getInt(c.getColumnIndex("IsVisitedOnDevice")) != 0;
					
					arrayList.add(oExhibitor);
				} while (c.moveToNext());
			}
		}
		
		c.close();
		dbHelper.close();
		
		return arrayList;
	}
	
	/**
	 * Same as getListByProductCategory, but it matches booths on SubProdCatID instead of
	 * ProdCatID.
	 */
	public static ArrayList<Exhibitor> getListBySubProductCategory(Integer intSubProdCatID) {
		ArrayList<Exhibitor> arrayList = new ArrayList<Exhibitor>();

		DataHandler dbHelper = new DataHandler(null);
		
		String strSql =" SELECT *" +
			" FROM Booth ";
		String strFilter = " WHERE BoothID IN (SELECT BoothID from ExhibitorCategory WHERE SubProdCatID=" + intSubProdCatID.toString() + ") ";
		Cursor c = dbHelper.executeSql(strSql + strFilter);
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					Exhibitor oExhibitor = new Exhibitor();
			        oExhibitor._BoothID = c.getInt(c.getColumnIndex("BoothID"));
			        oExhibitor._MapItBoothID = c.getInt(c.getColumnIndex("MapItBoothID"));
			        oExhibitor._MapID = c.getInt(c.getColumnIndex("MapID"));
					if (c.getString(c.getColumnIndex("ExhibitorName")) != null) {
						oExhibitor._ExhibitorName = c.getString(c.getColumnIndex("ExhibitorName"));
					} else {
						oExhibitor._ExhibitorName = "";
					}
					if (c.getString(c.getColumnIndex("BoothLabel")) != null) {
						oExhibitor._BoothLabel = c.getString(c.getColumnIndex("BoothLabel"));
					} else {
						oExhibitor._BoothLabel = "";
					}
					if (c.getString(c.getColumnIndex("BoothLabels")) != null) {
						oExhibitor._BoothLabels = c.getString(c.getColumnIndex("BoothLabels"));
					} else {
						oExhibitor._BoothLabels = "";
					}
					if (c.getString(c.getColumnIndex("ImageName")) != null) {
						oExhibitor._LogoUrl = c.getString(c.getColumnIndex("ImageName"));
					} else {
						oExhibitor._LogoUrl = "";
					}
					if (c.getString(c.getColumnIndex("URL")) != null) {
						oExhibitor._Url = c.getString(c.getColumnIndex("URL"));
					} else {
						oExhibitor._Url = "";
					}
					if (c.getString(c.getColumnIndex("Email")) != null) {
						oExhibitor._Email = c.getString(c.getColumnIndex("Email"));
					} else {
						oExhibitor._Email = "";
					}
					if (c.getString(c.getColumnIndex("Phone")) != null) {
						oExhibitor._Phone = c.getString(c.getColumnIndex("Phone"));
					} else {
						oExhibitor._Phone = "";
					}
					if (c.getString(c.getColumnIndex("Profile")) != null) {
						oExhibitor._Profile = c.getString(c.getColumnIndex("Profile"));
					} else {
						oExhibitor._Profile = "";
					}
					if (c.getString(c.getColumnIndex("UpgradeLevel")) != null) {
						oExhibitor._UpgradeLevel = c.getInt(c.getColumnIndex("UpgradeLevel"));
					} else {
						oExhibitor._UpgradeLevel = 0;
					}
					oExhibitor._Category = "";
					if (c.getInt(c.getColumnIndex("IsFavoriteonDevice")) == 0) {
						oExhibitor._IsFavorite = false;
					} else {
						oExhibitor._IsFavorite = true;
					}
					oExhibitor._IsVisited = c.getInt(c.getColumnIndex("IsVisitedOnDevice")) != 0;
					
					arrayList.add(oExhibitor);
				} while (c.moveToNext());
			}
		}
		
		c.close();
		dbHelper.close();
		
		return arrayList;
	}

	
	/**
	 * Keyword search over exhibitor name, booth labels, profile, brands and category names. It
	 * reads only the columns a list row needs and sorts case-insensitively by name. It fetches
	 * pages of 500 rows and appends them all to one list. An empty keyword string returns every
	 * booth.
	 */
	public static ArrayList<Exhibitor> getList(String strKeywords) {
		ArrayList<Exhibitor> arrayList = new ArrayList<Exhibitor>();

		DataHandler dbHelper = new DataHandler(null);
		
		String strSql = "SELECT BoothID, ExhibitorName, BoothLabel, BoothLabels, IsFavoriteonDevice, IsVisitedOnDevice FROM Booth";
		String strFilter = "";
		// compareTo against the empty string returns the keyword's length, so any non-empty
		// keyword turns the filter on; a null keyword throws here.
		if (strKeywords.compareTo("") > 0) {
			// quotes are doubled so the keywords stay inside the SQL string literals
			String strSafeKeywords = strKeywords.replace("'", "''");
			strFilter = strFilter + " WHERE (Exhibitorname LIKE '%" + strSafeKeywords + "%' ";
			strFilter = strFilter + " OR BoothLabels LIKE '%" + strSafeKeywords + "%' ";
			strFilter = strFilter + " OR Profile LIKE '%" + strSafeKeywords + "%' ";
			strFilter = strFilter + " OR Brands LIKE '%" + strSafeKeywords + "%' ";
			// The outer parentheses wrap all the OR terms, so strSql ends with ")" and a paging
			// clause joined with AND applies to the whole group.
			strFilter = strFilter + " OR BoothID IN (select BoothID from ExhibitorCategory WHERE ProdCatName like '%" + strSafeKeywords + "%' or subprodcatname like '%" + strSafeKeywords + "%'))";
			strSql = " SELECT BoothID, ExhibitorName, BoothLabel, BoothLabels, IsFavoriteonDevice, IsVisitedOnDevice FROM Booth " + strFilter;
		}

		int intLoopCount = 1;
		// The count uses the same filter, so the number of pages matches the rows the search can
		// return.
		String strSqlCount = "SELECT Count(*) FROM Booth";
		if (strFilter != "") {
			strSqlCount = strSqlCount + strFilter;
		}

		Cursor c = dbHelper.executeSql(strSqlCount);
		if (c != null) {
			if (c.moveToFirst()) {
				Integer i = c.getInt(c.getColumnIndex("Count(*)"));
				// Rounds up to whole pages: 1234 rows give (1234 - 234) / 500 = 2, and the
				// remainder adds a third page. 1000 rows give exactly 2 pages. 0 rows give 0
				// pages, so no page query runs and the list comes back empty.
				intLoopCount = (i - (i%500)) / 500;
			    if ((i%500) >= 1) {
			    	intLoopCount++;
			    }
			}
		}
		for (int k = 0; k < intLoopCount; k++) {
			String strSqlExt = strSql;
			if (k > 0) {
				// A filtered query ends with the ")" of the keyword group, so the paging clause
				// joins with AND; the unfiltered query ends with "Booth" and needs WHERE.
				if (strSqlExt.endsWith(")")) { 
					strSqlExt = strSqlExt + " AND ";
				} else {
					strSqlExt = strSqlExt + " WHERE ";
				}
				// Page k leaves out the first 500*k booth IDs in the same name order, using a
				// subquery with the same filter. For k = 2 that excludes the first 1000 rows, and
				// the outer LIMIT then takes the next 500.
				strSqlExt = strSqlExt + " Boothid NOT IN (SELECT Boothid";
		        strSqlExt = strSqlExt + " FROM  Booth " + strFilter;
				strSqlExt = strSqlExt + " ORDER BY ExhibitorName COLLATE NOCASE LIMIT " + (500 * k) + ")"; 
			}
	        strSqlExt = strSqlExt + "  ORDER BY ExhibitorName COLLATE NOCASE LIMIT " + 500; 
			// Closes the previous cursor before c is reassigned; on the first page that is the
			// count cursor.
			if (c != null) {
				c.close();
			}
			c = dbHelper.executeSql(strSqlExt);
			
			Log.d("booth", "current loop=" + (k+1) + ", total loops=" + intLoopCount);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						// Fills only the ID, name, labels and the two flags; all other fields keep
						// their defaults.
						Exhibitor oExhibitor = new Exhibitor();
				        oExhibitor._BoothID = c.getInt(c.getColumnIndex("BoothID"));
						if (c.getString(c.getColumnIndex("ExhibitorName")) != null) {
							oExhibitor._ExhibitorName = c.getString(c.getColumnIndex("ExhibitorName"));
						} else {
							oExhibitor._ExhibitorName = "";
						}
						if (c.getString(c.getColumnIndex("BoothLabel")) != null) {
							oExhibitor._BoothLabel = c.getString(c.getColumnIndex("BoothLabel"));
						} else {
							oExhibitor._BoothLabel = "";
						}
						if (c.getString(c.getColumnIndex("BoothLabels")) != null) {
							oExhibitor._BoothLabels = c.getString(c.getColumnIndex("BoothLabels"));
						} else {
							oExhibitor._BoothLabels = "";
						}
						if (c.getInt(c.getColumnIndex("IsFavoriteonDevice")) == 0) {
							oExhibitor._IsFavorite = false;
						} else {
							oExhibitor._IsFavorite = true;
						}
						if (c.getInt(c.getColumnIndex("IsVisitedOnDevice")) == 0) {
							oExhibitor._IsVisited = false;
						} else {
							oExhibitor._IsVisited = true;
						}
						
						arrayList.add(oExhibitor);
					} while (c.moveToNext());
				}
			}
		}
		
		c.close();
		dbHelper.close();
		
		return arrayList;
	}

	/**
	 * Marks each booth in a comma-separated ID list as visited on this device; for example, "3,8"
	 * runs two updates. IDs are bound as parameters rather than concatenated. An exception stops
	 * the remaining updates and is printed, not rethrown.
	 */
	public static void visitBooth(String strBoothIDs) {
		DataHandler dbHelper = new DataHandler(null);
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("IsVisitedOnDevice", 1);
    		String strSplits[] = strBoothIDs.split(",");
    		for (String strSplit : strSplits) {
				dbHelper.update("Booth", contentValues, "BoothID=?", new String[]{strSplit});
    		}
		}
		catch (Exception e)
 		{
 			e.printStackTrace();
 		}
		finally
		{
			dbHelper.close();
		}
	}

	/**
	 * Reverse of visitBooth: writes 0 to IsVisitedOnDevice for each listed ID.
	 */
	public static void unVisitBooth(String strBoothIDs) {
		DataHandler dbHelper = new DataHandler(null);
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("IsVisitedOnDevice", 0);
    		String strSplits[] = strBoothIDs.split(",");
    		for (String strSplit : strSplits) {
				dbHelper.update("Booth", contentValues, "BoothID=?", new String[]{strSplit});    			
	    	}
		}
		catch (Exception e)
 		{
 			e.printStackTrace();
 		}
		finally
		{
			dbHelper.close();
		}
	}
	
	/**
	 * Sets only IsFavoriteOnDevice for each listed ID. A newly added booth keeps IsFavorite at 0,
	 * and that pair is what addToExpoPlanOnServer later selects.
	 */
	public static void addToExpoPlan(String strBoothIDs) {
		DataHandler dbHelper = new DataHandler(null);
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("IsFavoriteOnDevice", 1);
    		String strSplits[] = strBoothIDs.split(",");
    		for (String strSplit : strSplits) {
				dbHelper.update("Booth", contentValues, "BoothID=?", new String[]{strSplit});
    		}
		}
		catch (Exception e)
 		{
 			e.printStackTrace();
 		}
		finally
		{
			dbHelper.close();
		}
	}
	
	/**
	 * Clears both favorite flags on every booth, since the where clause is null. Because
	 * IsFavorite also becomes 0, removeFromExpoPlanOnServer selects none of these booths on the
	 * next sync.
	 */
	public static void removeAllFromExpoPlan() {
		DataHandler dbHelper = new DataHandler(null);
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("IsFavorite", 0);
			contentValues.put("IsFavoriteOnDevice", 0);
			dbHelper.update("Booth", contentValues, null, null);    			
		}
		catch (Exception e)
 		{
 			e.printStackTrace();
 		}
		finally
		{
			dbHelper.close();
		}
	}
	
	/**
	 * Collects booths favorited on the device but not yet accepted by the server (IsFavorite=0,
	 * IsFavoriteonDevice=1) and sends them as one comma-joined path segment. On HTTP 200 it sets
	 * both flags to 1, so those booths are not sent again. Any other status leaves the flags as
	 * they were, so the next sync sends the same booths again. Errors are printed and swallowed.
	 */
	private static void addToExpoPlanOnServer(Context ctx) {
		DataHandler dbHelper = new DataHandler(null);
		Cursor c = null;
		
		String strURL = CFunctions.getConfig(ctx, "a2zExpoServiceUrl");
		String strSessionID = CFunctions.getConfig(ctx, "ServiceSessionID");
		String strEventID = CFunctions.getConfig(ctx, "EventID");
		String strContactID = CFunctions.getConfig(ctx, "ContactID");

		String strBoothIDs = "";
		try
		{
			c = dbHelper.executeSql("SELECT BoothID FROM Booth WHERE IsFavorite=0 AND IsFavoriteonDevice=1");
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						strBoothIDs = strBoothIDs + c.getString(c.getColumnIndex("BoothID")) + ",";
					} while (c.moveToNext());
					// Drops the trailing comma; for example, "4,9," becomes "4,9".
					if (strBoothIDs.endsWith(",")) {
    	         		strBoothIDs = strBoothIDs.substring(0, strBoothIDs.length() - 1);
					}
				}
			}
			
			// Sends no request when no booth is pending.
			if (strBoothIDs.length() > 0) {
				String strRequest = CFunctions.getConfig(ctx, "a2zExpoServiceUrl") + "/addToExpoPlan/" + strSessionID + "/" + strEventID + "/" + strContactID + "/" + strBoothIDs;
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(strRequest);
				HttpResponse response = client.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
		    		ContentValues contentValues = new ContentValues();
		    		contentValues.put("IsFavorite", 1);
		    		contentValues.put("IsFavoriteOnDevice", 1);
		    		String strSplits[] = strBoothIDs.split(",");
		    		for (String strSplit : strSplits) {
    	         		dbHelper.update("Booth", contentValues, "BoothID=?", new String[]{strSplit});
	    	     	}
				}
				client.getConnectionManager().shutdown();
			}
		}
		catch (Exception e)
 		{
 			e.printStackTrace();
 		}
		finally
		{
			if (c != null) {
				c.close();
			}
			dbHelper.close();
		}
	}

	/**
	 * Mirror of addToExpoPlanOnServer for booths the server still holds (IsFavorite=1) but the
	 * device has removed (IsFavoriteonDevice=0). On HTTP 200 both flags become 0; any other status
	 * keeps them pending for the next sync.
	 */
	private static void removeFromExpoPlanOnServer(Context ctx) {
		DataHandler dbHelper = new DataHandler(null);
		Cursor c = null;

		String strURL = CFunctions.getConfig(ctx, "a2zExpoServiceUrl");
		String strSessionID = CFunctions.getConfig(ctx, "ServiceSessionID");
		String strEventID = CFunctions.getConfig(ctx, "EventID");
		String strContactID = CFunctions.getConfig(ctx, "ContactID");

		String strBoothIDs = "";
		try
		{
			c = dbHelper.executeSql("SELECT BoothID FROM Booth WHERE IsFavorite=1 AND IsFavoriteonDevice=0");
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						strBoothIDs = strBoothIDs + c.getString(c.getColumnIndex("BoothID")) + ",";
					} while (c.moveToNext());
					if (strBoothIDs.endsWith(",")) {
      	         		strBoothIDs = strBoothIDs.substring(0, strBoothIDs.length() - 1);
					}
				}
			}

			if (strBoothIDs.length() > 0) {
				String strRequest = CFunctions.getConfig(ctx, "a2zExpoServiceUrl") + "/removeFromExpoPlan/" + strSessionID + "/" + strEventID + "/" + strContactID + "/" + strBoothIDs;
				HttpClient client = new DefaultHttpClient();
				HttpGet request = new HttpGet(strRequest);
				HttpResponse response = client.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {
		    		ContentValues contentValues = new ContentValues();
		    		contentValues.put("IsFavorite", 0);
		    		contentValues.put("IsFavoriteOnDevice", 0);
		    		String strSplits[] = strBoothIDs.split(",");
		    		for (String strSplit : strSplits) {
         				dbHelper.update("Booth", contentValues, "BoothID=?", new String[]{strSplit});
     	     		}						
				}
				client.getConnectionManager().shutdown();
			}
		}
		catch (Exception e)
 		{
 			e.printStackTrace();
 		}
		finally
		{
			if (c != null) {
				c.close();
			}
			dbHelper.close();
		}
	}
	
	/**
	 * Fetches the server's plan and sets both flags to 1 for each returned BoothID. It never
	 * clears a flag, so booths missing from the server's list keep their local state. A non-200
	 * response changes nothing.
	 */
	private static void downlodExpoPlanFromServer(Context ctx) {
		DataHandler dbHelper = new DataHandler(null);

		String strURL = CFunctions.getConfig(ctx, "a2zExpoServiceUrl");
		String strSessionID = CFunctions.getConfig(ctx, "ServiceSessionID");
		String strEventID = CFunctions.getConfig(ctx, "EventID");
		String strContactID = CFunctions.getConfig(ctx, "ContactID");

		try
		{
			String strRequest = CFunctions.getConfig(ctx, "a2zExpoServiceUrl") + "/getMyExpoPlan/" + strSessionID + "/" + strEventID + "/" + strContactID + "/0/1/null/null/null/0/null/0/null";
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(strRequest);
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				// Skips the body's first character before parsing, then reads the records from
				// a2zRootNode, then Data, then Records.
				JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()).substring(1));
	            JSONObject jsonRootNode = json.getJSONObject("a2zRootNode");
	            JSONObject jsonData = jsonRootNode.getJSONObject("Data");
	            JSONArray jsonArrayRecords = jsonData.getJSONArray("Records");
	            for (int intI = 0; intI < jsonArrayRecords.length(); intI++) {
	            	JSONObject jsonResponse = jsonArrayRecords.getJSONObject(intI);
	            	
	            	ContentValues contentValues = new ContentValues();
	        		contentValues.put("IsFavorite", 1);
	        		contentValues.put("IsFavoriteOnDevice", 1);
    				// A BoothID that is not in the local table matches no row, so this update
    				// changes nothing for it.
    				dbHelper.update("Booth", contentValues, "BoothID=?", new String[]{jsonResponse.getString("BoothID")});
	        	}
			}
			client.getConnectionManager().shutdown();
		}
		catch (Exception e)
 		{
 			e.printStackTrace();
 		}
		finally
		{
			dbHelper.close();
		}
	}
	
	/**
	 * The order matters. Downloading sets both flags to 1 for every booth on the server's plan.
	 * Run before removeFromExpoPlanOnServer, it would restore IsFavoriteonDevice on booths removed
	 * on the device but still held by the server. Each step catches its own errors, so a failed
	 * step does not stop the next one.
	 */
	public static void syncExpoPlan(Context ctx) {	
		addToExpoPlanOnServer(ctx);
		removeFromExpoPlanOnServer(ctx);
		downlodExpoPlanFromServer(ctx);
	}

	/**
	 * Clears only IsFavoriteOnDevice, so a booth with IsFavorite=1 becomes a pending removal for
	 * the next sync. The in-memory flag changes only if the update does not throw.
	 */
	public void removeFromExpoPlan() {
		DataHandler dbHelper = new DataHandler(null);
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("IsFavoriteOnDevice", 0);
			dbHelper.update("Booth", contentValues, "BoothID=?", new String[]{this._BoothID.toString()});
	    	this._IsFavorite = false;
		}
		catch (Exception e)
 		{
 			e.printStackTrace();
 		}
		finally
		{
			dbHelper.close();
		}
	}
	
	/**
	 * Sets only IsFavoriteOnDevice, so a booth the server does not have yet becomes a pending
	 * addition for the next sync.
	 */
	public void addToExpoPlan() {
		DataHandler dbHelper = new DataHandler(null);
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("IsFavoriteOnDevice", 1);
   			dbHelper.update("Booth", contentValues, "BoothID=?", new String[]{this._BoothID.toString()});
			this._IsFavorite = true;
		}
		catch (Exception e)
 		{
 			e.printStackTrace();
 		}
		finally
		{
			dbHelper.close();
		}
	}
	
	/**
	 * Writes the note to this booth's SavedNote column and then to the field. An empty string
	 * makes getExhibitorListWithSavedNotes skip the booth.
	 */
	public void saveNote(String savedNote) {
		DataHandler dbHelper = new DataHandler(null);
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put(SAVED_NOTE_COLUMN_NAME, savedNote);
   			dbHelper.update("Booth", contentValues, "BoothID=?", new String[]{this._BoothID.toString()});
			this._SavedNote = savedNote;
		}
		catch (Exception e)
 		{
 			e.printStackTrace();
 		}
		finally
		{
			dbHelper.close();
		}
	}
	
	/**
	 * The id argument is not used; it always clears the note of this object's booth by saving an
	 * empty string.
	 */
	public void deleteNote(String id)
	{
		saveNote("");
	}

	/**
	 * Returns booths favorited or visited on the device, or with IsVisited set in the table,
	 * sorted by name. Column text is kept raw, and category and note stay empty.
	 */
	public static ArrayList<Exhibitor> getExpoPlan() {
		ArrayList<Exhibitor> arrayList = new ArrayList<Exhibitor>();

		DataHandler dbHelper = new DataHandler(null);
		
		String strSql =" SELECT *" +
			" FROM Booth";
		String strFilter = " WHERE IsFavoriteonDevice=1 OR IsVisitedOnDevice=1 OR IsVisited=1 ";
		Cursor c = dbHelper.executeSql(strSql + strFilter + " ORDER BY ExhibitorName");
		
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					Exhibitor oExhibitor = new Exhibitor();
			        oExhibitor._BoothID = c.getInt(c.getColumnIndex("BoothID"));
			        oExhibitor._MapItBoothID = c.getInt(c.getColumnIndex("MapItBoothID"));
			        oExhibitor._MapID = c.getInt(c.getColumnIndex("MapID"));
					if (c.getString(c.getColumnIndex("ExhibitorName")) != null) {
						oExhibitor._ExhibitorName = c.getString(c.getColumnIndex("ExhibitorName"));
					} else {
						oExhibitor._ExhibitorName = "";
					}
					if (c.getString(c.getColumnIndex("BoothLabel")) != null) {
						oExhibitor._BoothLabel = c.getString(c.getColumnIndex("BoothLabel"));
					} else {
						oExhibitor._BoothLabel = "";
					}
					if (c.getString(c.getColumnIndex("BoothLabels")) != null) {
						oExhibitor._BoothLabels = c.getString(c.getColumnIndex("BoothLabels"));
					} else {
						oExhibitor._BoothLabels = "";
					}
					if (c.getString(c.getColumnIndex("ImageName")) != null) {
						oExhibitor._LogoUrl = c.getString(c.getColumnIndex("ImageName"));
					} else {
						oExhibitor._LogoUrl = "";
					}
					if (c.getString(c.getColumnIndex("URL")) != null) {
						oExhibitor._Url = c.getString(c.getColumnIndex("URL"));
					} else {
						oExhibitor._Url = "";
					}
					if (c.getString(c.getColumnIndex("Email")) != null) {
						oExhibitor._Email = c.getString(c.getColumnIndex("Email"));
					} else {
						oExhibitor._Email = "";
					}
					if (c.getString(c.getColumnIndex("Phone")) != null) {
						oExhibitor._Phone = c.getString(c.getColumnIndex("Phone"));
					} else {
						oExhibitor._Phone = "";
					}
					if (c.getString(c.getColumnIndex("Profile")) != null) {
						oExhibitor._Profile = c.getString(c.getColumnIndex("Profile"));
					} else {
						oExhibitor._Profile = "";
					}
					if (c.getString(c.getColumnIndex("UpgradeLevel")) != null) {
						oExhibitor._UpgradeLevel = c.getInt(c.getColumnIndex("UpgradeLevel"));
					} else {
						oExhibitor._UpgradeLevel = 0;
					}
					oExhibitor._Category = "";
					if (c.getInt(c.getColumnIndex("IsFavoriteonDevice")) == 0) {
						oExhibitor._IsFavorite = false;
					} else {
						oExhibitor._IsFavorite = true;
					}
					if (c.getInt(c.getColumnIndex("IsVisitedOnDevice")) == 0) {
						oExhibitor._IsVisited = false;
					} else {
						oExhibitor._IsVisited = true;
					}
					
					arrayList.add(oExhibitor);
				} while (c.moveToNext());
			}
		}
		
		dbHelper.close();
		c.close();
		
		return arrayList;
	}
	
		/**
		 * Returns booths with a non-empty SavedNote, sorted by name. IsVisitedOnDevice is not read
		 * here, so _IsVisited stays false on these objects.
		 */
		public static List<Exhibitor> getExhibitorListWithSavedNotes() {
		List<Exhibitor> exhibitors = new ArrayList<Exhibitor>();

		DataHandler dbHelper = new DataHandler(null);
		
		// Treats a NULL note and an empty note alike as no note; deleteNote stores the empty
		// string.
		String savedNoteNotNullCondition = SAVED_NOTE_COLUMN_NAME + " NOT NULL AND " + SAVED_NOTE_COLUMN_NAME + " <> ''";
		
		String orderByCondition = "ORDER BY ExhibitorName";
		String strSql =" SELECT *" +
			" FROM Booth";
		String strFilter = " WHERE " + savedNoteNotNullCondition + " " + orderByCondition;
		Cursor c = dbHelper.executeSql(strSql + strFilter);
		
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					Exhibitor oExhibitor = new Exhibitor();
			        oExhibitor._BoothID = c.getInt(c.getColumnIndex("BoothID"));
			        oExhibitor._MapItBoothID = c.getInt(c.getColumnIndex("MapItBoothID"));
			        oExhibitor._MapID = c.getInt(c.getColumnIndex("MapID"));
					if (c.getString(c.getColumnIndex("ExhibitorName")) != null) {
						oExhibitor._ExhibitorName = c.getString(c.getColumnIndex("ExhibitorName"));
					} else {
						oExhibitor._ExhibitorName = "";
					}
					if (c.getString(c.getColumnIndex("BoothLabel")) != null) {
						oExhibitor._BoothLabel = c.getString(c.getColumnIndex("BoothLabel"));
					} else {
						oExhibitor._BoothLabel = "";
					}
					if (c.getString(c.getColumnIndex("BoothLabels")) != null) {
						oExhibitor._BoothLabels = c.getString(c.getColumnIndex("BoothLabels"));
					} else {
						oExhibitor._BoothLabels = "";
					}
					if (c.getString(c.getColumnIndex("ImageName")) != null) {
						oExhibitor._LogoUrl = c.getString(c.getColumnIndex("ImageName"));
					} else {
						oExhibitor._LogoUrl = "";
					}
					if (c.getString(c.getColumnIndex("URL")) != null) {
						oExhibitor._Url = c.getString(c.getColumnIndex("URL"));
					} else {
						oExhibitor._Url = "";
					}
					if (c.getString(c.getColumnIndex("Email")) != null) {
						oExhibitor._Email = c.getString(c.getColumnIndex("Email"));
					} else {
						oExhibitor._Email = "";
					}
					if (c.getString(c.getColumnIndex("Phone")) != null) {
						oExhibitor._Phone = c.getString(c.getColumnIndex("Phone"));
					} else {
						oExhibitor._Phone = "";
					}
					if (c.getString(c.getColumnIndex("Profile")) != null) {
						oExhibitor._Profile = c.getString(c.getColumnIndex("Profile"));
					} else {
						oExhibitor._Profile = "";
					}
					if (c.getString(c.getColumnIndex("UpgradeLevel")) != null) {
						oExhibitor._UpgradeLevel = c.getInt(c.getColumnIndex("UpgradeLevel"));
					} else {
						oExhibitor._UpgradeLevel = 0;
					}
					oExhibitor._Category = "";
					if (c.getInt(c.getColumnIndex("IsFavoriteonDevice")) == 0) {
						oExhibitor._IsFavorite = false;
					} else {
						oExhibitor._IsFavorite = true;
					}
	                  
					if (c.getColumnIndex(SAVED_NOTE_COLUMN_NAME) != -1 && c.getString(c.getColumnIndex(SAVED_NOTE_COLUMN_NAME)) != null) {
						oExhibitor._SavedNote = c.getString(c.getColumnIndex(SAVED_NOTE_COLUMN_NAME));
					} else {
						oExhibitor._SavedNote = "";
					}
					
					exhibitors.add(oExhibitor);
				} while (c.moveToNext());
			}
		}
		
		c.close();
		dbHelper.close();
		
		return exhibitors;
	}

	
	/**
	 * Changes only the in-memory note; saveNote is the method that also writes the table.
	 */
	public void SetSavedNote(String strSavedNote) {
		_SavedNote = strSavedNote;
	}
	
	/**
	 * Inserts a meeting row into Session from a six-item array: [0] description, [1] exhibitor
	 * name for the title, [2] booth label, [3] date, [4] start time, [5] notes. SessionID 0 is
	 * what DeleteMeeting matches on. A shorter array throws, which is caught and printed, and
	 * nothing is inserted.
	 */
	public void addMeetingToExpoPlan(String[] arrExhibitor) {
		DataHandler dbHelper = new DataHandler(null);
		try
		{
			ContentValues contentValues = new ContentValues();
			contentValues.put("SessionID", 0);
    		// The description joins the text and notes with a blank line, and no space follows
    		// "Notes:".
    		contentValues.put("Description", arrExhibitor[0] + "\n\n" + "Notes:" + arrExhibitor[5]);
    		String strTitle = "Meeting with Exhibitor (Booth ";
    		// Example: name "Blue Tent" and label "101" give "Blue Tent (Booth 101)". An empty
    		// name gives "Meeting with Exhibitor (Booth 101)".
    		if (!"".equals(arrExhibitor[1])) {
    			strTitle = arrExhibitor[1] + " (Booth ";
    		}
    		contentValues.put("Title", strTitle + arrExhibitor[2] + ")");
    		contentValues.put("SessionDate", arrExhibitor[3]);
    		contentValues.put("StartTime", arrExhibitor[4]);
    		contentValues.put("SavedNote", arrExhibitor[5]);
    		contentValues.put("SessionType", "Meeting");
   			dbHelper.insert("Session", contentValues);
		}
		catch (Exception e)
 		{
 			e.printStackTrace();
 		}
		finally
		{
			dbHelper.close();
		}
	}
	
	/**
	 * Deletes meeting rows by exact title, date and start time, read from positions [0], [1] and
	 * [2]. That layout differs from addMeetingToExpoPlan's array, so the caller must pass the full
	 * built title, such as "Blue Tent (Booth 101)". Every matching row is deleted, so duplicates
	 * go together.
	 */
	public static void DeleteMeeting(String[] arrExhibitor) {
		DataHandler dbHelper = new DataHandler(null);
		try
		{
			// quotes are doubled so the values stay inside the SQL string literals
			String strTitle = String.valueOf(arrExhibitor[0]).replace("'", "''");
			String strDate = String.valueOf(arrExhibitor[1]).replace("'", "''");
			String strTime = String.valueOf(arrExhibitor[2]).replace("'", "''");
    		dbHelper.delete("Session", "SessionID = 0 AND Title = '" + strTitle + "' AND SessionDate = '" + strDate + "' AND StartTime = '" + strTime + "'", null);
		}
		catch (Exception e)
 		{
 			e.printStackTrace();
 		}
		finally
		{
			dbHelper.close();
		}
	}

	/**
	 * Returns the comma-joined IDs of booths favorited on the device, for example "12,15,40". It
	 * returns an empty string when there are none or when an error occurs.
	 */
	public static String getExpoPlanBoothId() {
		String strBoothIDs = "";

		DataHandler dbHelper = new DataHandler(null);
		Cursor c = null;
		try
		{
			c = dbHelper.executeSql("SELECT BoothID FROM Booth WHERE IsFavoriteonDevice=1");
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						strBoothIDs = strBoothIDs + c.getString(c.getColumnIndex("BoothID")) + ",";
					} while (c.moveToNext());
    	         	if (strBoothIDs.endsWith(",")) {
    	         		strBoothIDs = strBoothIDs.substring(0, strBoothIDs.length() - 1);
    	         	}
				}
			}
			c.close();
		}
		catch (Exception e)
 		{
 			e.printStackTrace();
 		}
		finally
		{
			dbHelper.close();
		}

    	return strBoothIDs;
	}
	


	public Integer BoothID() {
		return _BoothID;
	}

	public Integer CoID() {
		return _CoID;
	}
	
	public Integer MapItBoothID() {
		return _MapItBoothID;
	}
	
	public Integer MapID() {
		return _MapID;
	}
	
	public String ExhibitorName() {
		return _ExhibitorName;
	}

	
	public String BoothLabel() {
		return _BoothLabel;
	}

	
	public String BoothLabels() {
		return _BoothLabels;
	}

	
	public String LogoUrl() {
		return _LogoUrl;
	}

	
	public String Url() {
		return _Url;
	}

	
	public String Email() {
		return _Email;
	}

	
	public String Phone() {
		return _Phone;
	}

	
	public String Profile() {
		return _Profile;
	}

	
	/**
	 * Multi-line category summary; empty unless the object came from the ID constructor.
	 */
	public String Category() {
		return _Category;
	}

	
	public Integer UpgradeLevel() {
		return _UpgradeLevel;
	}

	
	/**
	 * Reflects the device-side favorite flag, not whether the server has accepted the booth.
	 */
	public Boolean IsFavorite() {
		return _IsFavorite;
	}
	
	public Boolean IsVisited() {
		return _IsVisited;
	}

	
	/**
	 * Empty unless the object came from the ID constructor or getExhibitorListWithSavedNotes, or a
	 * note was set or saved on it.
	 */
	public String SavedNote()
	{
		return _SavedNote;
	}
}
