/*
 * Downloads a fresh event database from the expo service and imports it, while carrying
 * device-local data across the import. doInBackground builds the service URL from config values
 * and snapshots saved notes, visited booths and meetings through the nested helpers. It then
 * fetches the URL and, on status 200, gathers expo plan and itinerary IDs, hands the response body
 * to DataHandler.updateDatabase, and writes the IDs and snapshots back. onPreExecute shows a
 * cancellable progress dialog and sets up empty holders; onPostExecute dismisses it and, for
 * manual syncs, reports the outcome through the updated flag.
 */
package a2z.Mobile.DevConnections.Controllers;

import a2z.Mobile.DevConnections.Classes.CFunctions;
import a2z.Mobile.DevConnections.Classes.DataHandler;
import a2z.Mobile.DevConnections.Classes.Exhibitor;
import a2z.Mobile.DevConnections.Classes.Session;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SyncDatabaseController extends AsyncTask<Void, Void, Void>
{
	private ProgressDialog pd;
	/**
	 * Must be assigned before execute(), since the config lookups and both dialogs use it.
	 */
	public Context context = null;
	/**
	 * When true, onPostExecute shows a result alert; otherwise the sync ends silently once the
	 * progress dialog closes.
	 */
	public boolean isManualSync = false;
	private ArrayList<TempNote> exNotesHolder, sessNotesHolder;
	private ArrayList<VisitedBooth> visitedBoothsHolder;
	private ArrayList<Meeting> meetingArray;
	/**
	 * Set to true only at the end of the restore sequence; every early return leaves it false, so
	 * the manual-sync alert reports failure.
	 */
	private boolean updated = false;
	
    @Override
    protected Void doInBackground(Void... params) 
    {
    	String chirpESqlDBURL, strDBUserGuid, strEventID, strContactID;
    	try
    	{
    		chirpESqlDBURL = CFunctions.getConfig(context,"a2zExpoServiceUrl");
    		strDBUserGuid = CFunctions.getConfig(context,"DBGUID");
    		strEventID = CFunctions.getConfig(context,"EventID");
    		strContactID = CFunctions.getConfig(context,"ContactID");
    		// With base "S", GUID "G" and event "E" the URL becomes "S/getChirpESqlDB/G/E";
    		// ContactID is not part of it and is only checked later.
    		chirpESqlDBURL = chirpESqlDBURL + "/getChirpESqlDB/" + strDBUserGuid+ "/" + strEventID;
    	}
    	catch(Exception e)
    	{
			Log.e("SyncDatabaseController", "Error asembling serviceURL in SyncDBController", e);
			// Nothing has been snapshotted or downloaded yet, so the database is untouched and
			// updated stays false.
			return null;
    	}

    	try 
    	{
    		//backup all notes to an arraylist of temp notes
    		exNotesHolder = TempNote.getNotes("booth");
	  		sessNotesHolder = TempNote.getNotes("session");
	  		
	  		// Backup Visited Booths
	  		visitedBoothsHolder = VisitedBooth.getVisitedBooths();
	  		
	  		//Backup Meetings
	  		meetingArray = Meeting.getMeetings();

    		HttpGet httpGet = new HttpGet(chirpESqlDBURL);
    		HttpClient httpClient = new DefaultHttpClient();

    		// The request runs synchronously on the background thread, so this blocks until the
    		// response arrives or throws.
    		HttpResponse result = httpClient.execute(httpGet);
	    	int httpStatus = result.getStatusLine().getStatusCode();
	    	
	    	// If the status code isn't OK, there is nothing to import.
    		if (httpStatus != 200) {
    			// The snapshots are dropped without a restore, and the database was not changed by
    			// this task.
    			return null;
    		}
    		
    		String ExpoPlanIDs = "";
    		String ItinerarySessionIDs = "";  
    		
    		try
    		{
    			// A ContactID of "0" skips both sync calls, but the ID strings are still read
    			// below.
    			if(strContactID.compareTo("0") != 0)
    			{
    				Exhibitor.syncExpoPlan(context);
    				Session.syncItinerary(context);
    			}
    			ExpoPlanIDs = Exhibitor.getExpoPlanBoothId();
    			ItinerarySessionIDs = Session.getItinerarySessionId();
    		}
    		catch(Exception e)
    		{	
    			ExpoPlanIDs="";
    			ItinerarySessionIDs="";
    		}
		    // The response body stream goes straight to DataHandler; the ID strings gathered above
		    // are applied only after this import.
		    DataHandler.updateDatabase(result.getEntity().getContent());
		    
		    // An empty string means there is nothing to re-add.
		    if(ExpoPlanIDs.length() > 0)
		    {
		    	Exhibitor.addToExpoPlan(ExpoPlanIDs);
		    }
		    if(ItinerarySessionIDs.length() > 0)
		    {	
		    	Session.addToItinerary(ItinerarySessionIDs);
		    }
		    
    		// put the notes back that were backuped up previoulsy to an arraylist of temp notes
    		TempNote.putNotes(exNotesHolder);
    		TempNote.putNotes(sessNotesHolder);
    		
    		VisitedBooth.putBackVisitedBooths(visitedBoothsHolder);
    		
    		Meeting.putBackMeetings(meetingArray);
    		// The restore helpers catch their own exceptions, so a failed restore of notes, booths
    		// or meetings still ends with updated set to true.
    		updated = true;
		
    	} 
    	catch (Exception e) 
    	{   
    		Log.e("SyncDatabaseController", "Error loading JSON in SyncDBController", e);  
			return null;
    	}
    	return null; 
    }        

    @Override
    protected void onPostExecute(Void result) 
    {
        // When the task is cancelled, AsyncTask calls onCancelled instead of this method, which is
        // why the Cancel button dismisses the dialog itself.
        pd.dismiss();
        if(isManualSync)
        {
	        AlertDialog.Builder b=new AlertDialog.Builder(context);
	        b.setMessage(updated ? "Database updated" : "Database could not be updated")
	        .setCancelable(true)
	        .setPositiveButton("OK", new DialogInterface.OnClickListener()
	        		{
	        			// The button needs no action because the dialog closes on its own when it
	        			// is pressed.
	        			public void onClick(DialogInterface dialog,int id)
	        			{
	        				// Do nothing.
	        			}    	  	
	        		});
	        AlertDialog dlg=b.create();
	        dlg.show();
        }
    }

    @Override
    protected void onPreExecute()
    {
        pd = new ProgressDialog(context);
        pd.setMessage("Synchronizing data");
        pd.setButton("Cancel",new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int which) 
        	{
        		// cancel(true) may interrupt the background thread, but a database import already
        		// in progress is not rolled back here.
        		cancel(true);
        		pd.dismiss();
        	}
        });
        pd.show();
        
        // The holders are non-null from the start; doInBackground replaces them with the lists it
        // reads.
        exNotesHolder = new ArrayList<TempNote>();
        sessNotesHolder = new ArrayList<TempNote>();
        exNotesHolder = sessNotesHolder;
        visitedBoothsHolder = new ArrayList<VisitedBooth>();
        meetingArray = new ArrayList<Meeting>();
        
    }
    
/**
 * Holds one row's note text together with its table name and row ID, so putNotes can write it back
 * to the same row.
 */
private static class TempNote {
	// fields
	public String contents;
	public String type;
	public int id;
	
	public static ArrayList<TempNote> getNotes(String type) {
		// create the ArrayList
		ArrayList<TempNote> notes = new ArrayList<TempNote>();

		// The type names both the table and its ID column: "booth" gives "SELECT boothID AS
		// [IDNum], SavedNote FROM booth WHERE …", so only rows with a non-empty note are read.
		String query = "SELECT " + type
				+ "ID AS [IDNum], SavedNote FROM " + type
				+ " WHERE SavedNote IS NOT NULL AND SavedNote <> ''";

		// Execute query and load in the notes
		DataHandler dh = new DataHandler(null);
		Cursor cursor = dh.executeSql(query);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				TempNote note = new TempNote();
				note.type = type;
				// load contents
				if (cursor.getString(cursor.getColumnIndex("SavedNote")) != null) {
					note.contents = cursor.getString(cursor
							.getColumnIndex("SavedNote"));
				} else {
					note.contents = "";
				}
				
				// When the ID is 0 the field keeps its constructor default of 0.
				if (cursor.getInt(cursor
						.getColumnIndex("IDNum")) != 0) {
					note.id = cursor.getInt(cursor
							.getColumnIndex("IDNum"));
				}

				notes.add(note);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dh.close();

		return notes;
	}

	/**
	 * Each note updates the row whose "<type>ID" column matches its id; an exception stops the
	 * remaining notes, and the handler is closed in finally.
	 */
	public static void putNotes(ArrayList<TempNote> notes) {
		DataHandler dh = new DataHandler(null);

		try {
			for (int i = 0; i < notes.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("SavedNote",
						notes.get(i).contents);

				String wcondition = notes.get(i).type
						+ "ID=?";
				String[] wargs = new String[1];
				// The int is turned into a string because the where-arguments are strings.
				wargs[0] = notes.get(i).id + "";

				dh.update(notes.get(i).type, values,
						wcondition, wargs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dh.close();
		}

	}

	public TempNote() {
		this.contents = "";
		this.type = "";
		this.id = 0;
	}
}
    
private static class VisitedBooth
{
	public int boothID;

	public static ArrayList<VisitedBooth> getVisitedBooths() 
	{
		// create the ArrayList
		ArrayList<VisitedBooth> visitedBooths = new ArrayList<VisitedBooth>();

		// Only booths flagged as visited on this device are captured, so only those flags are
		// restored later.
		String query = "SELECT BoothID FROM Booth WHERE IsVisitedOnDevice=1";

		// Execute query and load in the visited booths
		DataHandler dh = new DataHandler(null);
		Cursor cursor = dh.executeSql(query);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				VisitedBooth visitedBoothID = new VisitedBooth();

				if (cursor.getInt(cursor
						.getColumnIndex("BoothID")) != 0) {
					visitedBoothID.boothID = cursor.getInt(cursor
							.getColumnIndex("BoothID"));
				}

				visitedBooths.add(visitedBoothID);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dh.close();

		return visitedBooths;
	}

	public static void putBackVisitedBooths(ArrayList<VisitedBooth> visitedBoothsHolder) 
	{
		DataHandler dh = new DataHandler(null);
		try {
			for (int i = 0; i < visitedBoothsHolder.size(); i++) {
				ContentValues values = new ContentValues();
				// Only the flag column is written back; every other column keeps its imported
				// value.
				values.put("IsVisitedOnDevice", "1");
				String wcondition = "BoothID=?";
				String[] wargs = new String[1];
				wargs[0] =visitedBoothsHolder.get(i).boothID + "";
				dh.update("Booth", values,
						wcondition, wargs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dh.close();
		}
	}

	public VisitedBooth() {
		this.boothID=0;
	}
}

private static class Meeting
{
	public String SessionID, Description, Title, SessionDate, StartTime, SavedNote;

	public static ArrayList<Meeting> getMeetings() 
	{
		// create the ArrayList
		ArrayList<Meeting> meetings = new ArrayList<Meeting>();

		// Only Session rows whose SessionID is 0 are captured as meetings.
		String query = "SELECT SessionID,Description,Title,SessionDate,StartTime,SavedNote FROM Session WHERE SessionID=0";

		// Execute query and load in the meetings
		DataHandler dh = new DataHandler(null);
		Cursor cursor = dh.executeSql(query);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				Meeting meeting = new Meeting();

				// A non-empty column replaces the constructor's "" default, while an empty column
				// keeps it.
				if (cursor.getString(cursor
						.getColumnIndex("SessionID")).compareTo("") != 0) 
				{
					meeting.SessionID = cursor.getString(cursor
							.getColumnIndex("SessionID"));
				}
				if (!"".equals(cursor.getString(cursor
						.getColumnIndex("Description")))) 
				{
					meeting.Description = cursor.getString(cursor
							.getColumnIndex("Description"));
				}
				if (!"".equals(cursor.getString(cursor
						.getColumnIndex("Title")))) 
				{
					meeting.Title = cursor.getString(cursor
							.getColumnIndex("Title"));
				}
				if (!"".equals(cursor.getString(cursor
						.getColumnIndex("SessionDate")))) 
				{
					meeting.SessionDate = cursor.getString(cursor
							.getColumnIndex("SessionDate"));
				}
				if (!"".equals(cursor.getString(cursor
						.getColumnIndex("StartTime")))) 
				{
					meeting.StartTime = cursor.getString(cursor
							.getColumnIndex("StartTime"));
				}
				if (!"".equals(cursor.getString(cursor
						.getColumnIndex("SavedNote")))) 
				{
					meeting.SavedNote = cursor.getString(cursor
							.getColumnIndex("SavedNote"));
				}

				meetings.add(meeting);
			} while (cursor.moveToNext());
		}
		cursor.close();
		dh.close();

		return meetings;
	}

	/**
	 * Each meeting is inserted as a new Session row tagged with SessionType "Meeting" rather than
	 * updated in place; an exception stops the remaining inserts.
	 */
	public static void putBackMeetings(ArrayList<Meeting> meetingArrayHolder) 
	{
		DataHandler dh = new DataHandler(null);

		try {
			for (int i = 0; i < meetingArrayHolder.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("SessionID", meetingArrayHolder.get(i).SessionID);
				values.put("Description", meetingArrayHolder.get(i).Description);
				values.put("Title", meetingArrayHolder.get(i).Title);
				values.put("SessionDate", meetingArrayHolder.get(i).SessionDate);
				values.put("StartTime", meetingArrayHolder.get(i).StartTime);
				values.put("SavedNote", meetingArrayHolder.get(i).SavedNote);
				values.put("SessionType", "Meeting");
				dh.insert("Session", values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dh.close();
		}
	}

	/**
	 * Every field starts as an empty string, and getMeetings replaces only those whose column
	 * value is not empty.
	 */
	public Meeting() 
	{
		this.SavedNote = "";
		this.StartTime ="";
		this.SessionDate="";
		this.Title="";
		this.Description="";
		this.SessionID="";
	}
}

}
