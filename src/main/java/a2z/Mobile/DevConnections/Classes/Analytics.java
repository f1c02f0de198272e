/*
 * Records user actions as rows in a local SQLite table named Analytics and reads back the rows
 * that are still unsynced. Callers use the static helpers (AddToExpoPlan, TrackEvent and the
 * like), which map an activity name to a numeric ID with getActivityID, fill a new Analytics
 * object and call Save. Save and getList each open their own AnalyticsDataHandler and close it
 * before returning, so no connection is shared between calls. Both rely on the static context
 * field having been set from SplashActivity before this class is first used.
 */
package a2z.Mobile.DevConnections.Classes;

import a2z.Mobile.DevConnections.SplashActivity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

public class Analytics {
	/**
	 * LogID stays 0 for an object that was never read from the table, and Save uses that 0 to
	 * choose an insert over an update.
	 */
	public Integer LogID=0;
	public Integer ActivityID=0;
	public String Value="";
	public String Referrer="";
	public Integer BoothID = 0;
	public Integer CoID = 0;
	public Integer SessionID = 0;
	public Integer IsSynced = 0;
    /**
     * Read only once, when the class is first loaded, so it holds whatever SplashActivity.context
     * was at that moment.
     */
    public static Context context = SplashActivity.context;
	
	/**
	 * Maps a free-form activity name to its numeric ID by substring match, testing the keys in
	 * order and taking the first hit; null or an unmatched name yields 0. For example, "Session
	 * Details" (the name getActivityName gives for 20) contains "Session Detail", so it maps back
	 * to 20.
	 */
	public static int getActivityID(String activity){
		int id=0;
		if (activity != null){
			// Order matters because matching uses contains: "LoginUsingBadgeEcode" must be tested
			// before "Login", or it would map to 38 instead of 55.
			if (activity.contains("AddToExpoPlan"))			id = 1;
			else if (activity.contains("RemoveFromExpoPlan"))	id = 2;
			else if (activity.contains("AddToItinerary"))		id = 4;
			else if (activity.contains("RemoveFromItinerary"))	id = 5;
			else if (activity.contains("ViewExpoPlan"))		id = 7;
			else if (activity.contains("Exhibitor List"))		id = 15;
			else if (activity.contains("Exhibitor Search"))	id = 16;
			else if (activity.contains("Exhibitor Profile"))	id = 17;
			else if (activity.contains("ExhibitorProfile"))	id = 17;
			else if (activity.contains("Session List"))		id = 18;
			else if (activity.contains("Session Search"))		id = 19;
			else if (activity.contains("Session Detail"))		id = 20;
			else if (activity.contains("Speaker List"))		id = 21;
			else if (activity.contains("Speaker Search"))		id = 22;
			else if (activity.contains("Speaker Profile"))	id = 23;
			else if (activity.contains("Video List"))			id = 33;
			else if (activity.contains("Video Detail"))		id = 35;
			else if (activity.contains("Floorplan"))			id = 37;
			else if (activity.contains("Map List"))			id = 36;
			else if (activity.contains("LoginUsingBadgeEcode")) id = 55;
			else if (activity.contains("LoginUsingEmailPassword")) id = 56;
			else if (activity.contains("Login"))				id = 38;
			else if (activity.contains("Email"))				id = 40;
			else if (activity.contains("Call"))				id = 41;
			else if (activity.contains("URL Click Thru"))		id = 42;
			else if (activity.contains("ViewItinerary"))		id = 44;
			else if (activity.contains("Splash"))				id = 45;
			else if (activity.contains("Dashboard"))			id = 46;
			else if (activity.contains("TrackList"))			id = 47;
			else if (activity.contains("Logout"))				id = 48;
			else if (activity.contains("Sync"))				id = 49;
			else if (activity.contains("TwitterList"))			id = 50;
			else if (activity.contains("TwitterDetail"))		id = 51;
			else if (activity.contains("BuzzList"))			id = 52;
			else if (activity.contains("BuzzDetail"))			id = 53;
		}
		
		return id;
	}
	
	/**
	 * Reverse lookup from ID to a display name, used for numbers that getActivityID can produce;
	 * IDs 3, 6, 8 to 14 and others have no case.
	 */
	public static String getActivityName(int id){
		String activity;
		switch(id){
			case 1: activity = "AddToExpoPlan"; break;
			case 2: activity = "RemoveFromExpoPlan"; break;
			case 4: activity = "AddToItinerary"; break;
			case 5: activity = "RemoveFromItinerary"; break;
			case 7: activity = "ViewExpoPlan"; break;
			case 15: activity = "Exhibitor List"; break;
			case 16: activity = "Exhibitor Search"; break;		
			case 17:  activity = "Exhibitor Profile"; break;
			case 18: activity = "Session List"; break;
			case 19: activity = "Session Search"; break;
			case 20: activity = "Session Details"; break;
			case 21: activity = "Speaker List"; break;
			case 22: activity = "Speaker Search"; break;
			case 23: activity = "Speaker Details"; break;
			case 33: activity = "Video List"; break;
			case 35: activity = "Video Detail"; break;
			case 36: activity = "Map List"; break;
			case 37: activity = "Floorplan"; break;
			case 38: activity = "Login"; break;
			case 40: activity = "Email"; break;
			case 41: activity = "Call"; break;
			case 42: activity = "URL Click Thru"; break;
			case 44: activity = "ViewItinerary"; break;
			case 45: activity = "Splash"; break;
			case 46: activity = "Dashboard"; break;
			case 47: activity = "TrackList"; break;
			case 48: activity = "Logout"; break;
			case 49: activity = "Sync"; break;
			case 50: activity = "TwitterList"; break;
			case 51: activity = "TwitterDetail"; break;
			case 52: activity = "BuzzList"; break;
			case 53: activity = "BuzzDetail"; break;
			case 55: activity = "LoginUsingBadgeEcode"; break;
			case 56: activity = "LoginUsingEmailPassword"; break;
			
			// Any ID outside the listed cases, including 0, ends up here rather than returning
			// null.
			default:
				activity = "IDNumberNotFound";
		}
		return activity;
	}
	
	public Analytics(){
		LogID=0;
		ActivityID = 0;
		Value = "";
		Referrer = "";
		BoothID = 0;
		CoID = 0;
		SessionID = 0;
		IsSynced = 0;
	}
	
	/**
	 * Each helper below builds a row with only the fields that event needs, leaving the others at
	 * the constructor's zero or empty values, and stores it immediately through Save.
	 */
	public static void AddToExpoPlan(int boothid, int coid, String referral){
		Analytics add = new Analytics();
		add.ActivityID = getActivityID("AddToExpoPlan");
		add.Referrer = referral;
		add.BoothID = boothid;
		add.CoID = coid;
		add.Save();
	}
	
	public static void RemoveFromExpoPlan(int boothid, int coid, String referral){
		Analytics add = new Analytics();
		add.ActivityID = getActivityID("RemoveFromExpoPlan");
		add.Referrer = referral;
		add.BoothID = boothid;
		add.CoID = coid;
		add.Save();
	}
	
	public static void AddToItinerary(Integer session, String referral){
		Analytics add = new Analytics();
		add.ActivityID = getActivityID("AddToItinerary");
		add.Referrer = referral;
		add.SessionID = session;
		add.Save();
	}
	
	public static void RemoveFromItinerary(Integer session, String referral){
		Analytics add = new Analytics();
		add.ActivityID = getActivityID("RemoveFromItinerary");
		add.Referrer = referral;
		add.SessionID = session;
		add.Save();
	}
	
	/**
	 * Generic entry point: whatever string is passed goes through getActivityID, so a name that
	 * matches no key is stored with ActivityID 0.
	 */
	public static void TrackEvent(String activity, String referral, String value){
		Analytics add = new Analytics();
		add.ActivityID = getActivityID(activity);
		add.Referrer = referral;
		add.Value = value;
		add.Save();
	}
	
	/**
	 * Returns every row with IsSynced = 0 as a new Analytics object; if the query throws, the
	 * cursor stays null and an empty list is returned.
	 */
	public static ArrayList<Analytics> getList(){
		AnalyticsDataHandler db = new AnalyticsDataHandler(context);
		Cursor c = null;
		String sql="";
		ArrayList<Analytics> alist = new ArrayList<Analytics>();
		try{
			sql="SELECT * FROM Analytics WHERE IsSynced = 0";
			c=db.executeSql(sql);
		}catch(Exception ex){ex.printStackTrace();}
		if(c!=null){
			if (c.moveToFirst()) {
				do{
					Analytics a = new Analytics();
					// Columns are looked up by name, so the table must have exactly these column
					// names; a missing one makes getColumnIndex return -1 and the read fail.
					a.LogID = c.getInt(c.getColumnIndex("LogID"));
					a.ActivityID = c.getInt(c.getColumnIndex("ActivityID"));
					a.Value = c.getString(c.getColumnIndex("Value"));
					a.BoothID = c.getInt(c.getColumnIndex("BoothID"));
					a.CoID = c.getInt(c.getColumnIndex("CoID"));
					a.SessionID = c.getInt(c.getColumnIndex("SessionID"));
					a.Referrer = c.getString(c.getColumnIndex("Referrer"));
					a.IsSynced = c.getInt(c.getColumnIndex("IsSynced"));		
					alist.add(a);
				}while(c.moveToNext());
			}
		}
		// The cursor must be closed before db.close(), since it reads from that connection.
		if(c!=null) c.close();
		db.close();
		return alist;
    }
	
	/**
	 * Writes this object to the Analytics table. A positive LogID updates the matching row;
	 * otherwise a new row is inserted. LogID is not read back after an insert, so calling Save
	 * twice on the same new object inserts two rows.
	 */
	public void Save(){
		AnalyticsDataHandler db=new AnalyticsDataHandler(context);
	  	ContentValues tval=null;
	  	try{
	  	  tval=new ContentValues();
		  tval.put("ActivityID",this.ActivityID);
		  tval.put("Value",this.Value);
		  tval.put("Referrer",this.Referrer);
		  tval.put("BoothID",this.BoothID);
		  tval.put("CoID",this.CoID);
		  tval.put("SessionID",this.SessionID);
		  tval.put("IsSynced",this.IsSynced);
		  if (this.LogID>0){
			  try{db.update("Analytics", tval,"LogID=?",new String[]{this.LogID.toString()});}catch(Exception ex){Log.e("Analytics Save()", "Update failed for record with LogID= " + this.LogID.toString());}
			  Log.d("Analytics Save()", "Updated local Analytics Databse Record with LogID= " + this.LogID.toString());
		  }else{
			  try{db.insert("Analytics", tval);}catch(Exception ex){Log.e("Analytics Save()", "Insert failed for record with LogID= " + this.LogID.toString());}
			  Log.d("Analytics Save()", "Inserted New Activity Record into local Analytics Databse");
		  }

		}catch(Exception currentException){
		  // Catches failures while building the values; insert and update errors are already
		  // caught and logged inside the branches above.
		  Log.e("SQL call", "Error executing SQL: " + currentException.getMessage(), currentException);
		}finally{
		  // Runs on every path, so each Save opens and closes its own connection.
		  db.close();
		}		
	}
}
