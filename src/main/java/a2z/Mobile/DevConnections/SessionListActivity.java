/*
 * Shows the schedule as a list of sessions, narrowed by an optional date ID, track ID or search
 * keyword taken from the launching intent. onCreate reads those inputs, builds the page title and
 * an analytics path, runs one of three Session queries, and binds the result to a
 * SessionListAdapter. The options menu offers date or track filters on the unfiltered list, or a
 * way back to all sessions on a filtered one. onRestart runs the same query again with the saved
 * filters.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.Session;
import a2z.Mobile.DevConnections.ListAdapters.SessionListAdapter;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

public class SessionListActivity  extends ListActivity {

    /**
     * Stays "" unless the activity was started by a search; it is passed to every query.
     */
    String keyword = "";
    /**
     * Null means no date filter; 0 is a valid date ID because every check uses >= 0.
     */
    Integer sessionDateID = null;
    /**
     * 0 or less means no track filter.
     */
    Integer trackID = 0;
    ArrayList<Session> sessionList = null;
    SessionListAdapter adapter = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        setTitle("Schedule");
        boolean parameter = false;
        String tracking = "SessionList";

        // Session date ID
		try {
			if(extras.containsKey("SessionDateID"))
				sessionDateID = extras.getInt("SessionDateID");

			// When the key is absent, unboxing the null ID throws here and the catch leaves it
			// null, so no date title is set.
			if(sessionDateID >= 0){
				setTitle("Schedule (" + extras.getString("SessionDate") + ")");
				parameter = true;
				// Filters add to one path: a date plus a search gives
				// "SessionList?Date=<date>?Keyword=<keyword>".
				tracking += "?Date=" + extras.getString("SessionDate");
			}
		} catch (Exception e) {
			sessionDateID = null;
		}
		
		// Track ID
		try {
			// getInt returns 0 when the key is absent; a missing extras bundle throws and the
			// catch keeps 0.
			trackID = extras.getInt("TrackID");

			if(trackID > 0){
				setTitle("Schedule (" + extras.getString("TrackName") + ")");
				parameter = true;
				tracking += "?Track=" + extras.getString("TrackName");
			}
		} catch (Exception e) {
			trackID = 0;
		}

		Intent intent = getIntent();
		String queryAction = intent.getAction();
	    if (Intent.ACTION_SEARCH.equals(queryAction)) {
	    	parameter = true;
	        this.keyword = intent.getStringExtra(SearchManager.QUERY);
			tracking += "?Keyword=" + this.keyword;
	    }

        // A date filter wins over a track filter; the keyword applies in all three queries.
        if (this.sessionDateID != null && this.sessionDateID >= 0) {
            this.sessionList = Session.getListBySessionDate(this.keyword, this.sessionDateID);
        }
        else if (this.trackID > 0) {
            this.sessionList = Session.getListByTrack(this.keyword, this.trackID);
        }
        else {
            this.sessionList = Session.getList(this.keyword);
        }

        this.adapter = new SessionListAdapter(this, R.layout.session_list_item, this.sessionList);
        this.adapter.referrer = "SessionList";
        setListAdapter(this.adapter);
        
		try{
			// The tracking path is sent only when a date, track or search was applied.
			if(parameter){
				Analytics.TrackEvent("Session List", extras.getString("Referrer"), tracking);
			}
			else{
				Analytics.TrackEvent("Session List", extras.getString("Referrer"), null);
			}
		}
		catch(Exception e){
			Analytics.TrackEvent("Error in referral to " + this.getLocalClassName(), null, queryAction);
			e.printStackTrace();
		}
		getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(Color.LTGRAY);
    
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        menu.add("Home");
     
        // If we didn't come here with date/track information add menu items to allow for filtering
        if (this.sessionDateID == null && this.trackID <= 0) {
	        menu.add("Filter by Date");
	        menu.add("Filter by Track");
        }
        else {
	        menu.add("All Sessions");
        }
        
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if(item.getTitle().equals("Home")) 
	    {
	        Intent i = new Intent(getApplicationContext(), NavigationActivity.class);
	        i.putExtra("Referrer", "SessionList");
	        startActivityForResult(i, 0);
	    }
    	else if(item.getTitle().equals("Filter by Date"))
    	{
    		Intent i = new Intent(getApplicationContext(), SessionDateListActivity.class);
	        i.putExtra("Referrer", "SessionList");
	        startActivityForResult(i, 0); 
    	}
    	else if(item.getTitle().equals("Filter by Track"))
    	{
    		Intent i = new Intent(getApplicationContext(), TrackListActivity.class);
	        i.putExtra("Referrer", "SessionList");
	        startActivityForResult(i, 0); 
    	}
        else if (item.getTitle().equals("All Sessions")) {
            // The new instance gets only a Referrer extra, so date and track are absent and the
            // plain list query runs.
            Intent i = new Intent(getApplicationContext(), SessionListActivity.class);
            i.putExtra("Referrer", "SessionList");
            startActivityForResult(i, 0);
        }
    	
        return true;
    }
	
	@Override  
    public void onRestart() {  
            // When returning to this activity, reload the session list
    	runOnUiThread(new Runnable() {
        	@Override
        	public void run() {

        		// The old adapter is invalidated before a new adapter over the reloaded list
        		// replaces it.
        		adapter.notifyDataSetInvalidated();

        		if (sessionDateID != null && sessionDateID >= 0){
        			sessionList = Session.getListBySessionDate(keyword, sessionDateID);
        		}
        		else if (trackID > 0) {
        			sessionList = Session.getListByTrack(keyword, trackID);
        		}
        		else{    		
        			sessionList = Session.getList(keyword);
        		}

        		adapter = new SessionListAdapter(SessionListActivity.this, R.layout.session_list_item, sessionList);
        		adapter.referrer = "SessionList";
        		setListAdapter(adapter);
        	}
        });
    	
        super.onRestart();  
    }
}
