/*
 * Lists the speakers, narrowed by a search keyword when the activity is started by a search, and
 * binds them to a SpeakerListAdapter tagged with a "SpeakerList" referrer. The only menu item goes
 * back to the navigation screen.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.Speaker;
import a2z.Mobile.DevConnections.ListAdapters.SpeakerListAdapter;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class SpeakerListActivity  extends ListActivity {
	
	/**
	 * Stays "" unless a search started the activity; it is passed unchanged to Speaker.getList.
	 */
	String keyword = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        
        // If the extras bundle is missing, getString throws, and the catch records an error event
        // instead.
        try{
			Analytics.TrackEvent("Speaker List", extras.getString("Referrer"), null);
		}
		catch(Exception e){
			Analytics.TrackEvent("Error in referral to " + this.getLocalClassName(), null, null);
			e.printStackTrace();
		}
        
        setTitle("Speakers");

        Intent intent = getIntent();
        String queryAction = intent.getAction();
	    if (Intent.ACTION_SEARCH.equals(queryAction)) {
	        this.keyword = intent.getStringExtra(SearchManager.QUERY);
	    }
        
        SpeakerListAdapter adapter = new SpeakerListAdapter(this, R.layout.generic_list, Speaker.getList(this.keyword));
        adapter.referrer = "SpeakerList";
        setListAdapter(adapter);
        
        // Sets the content area background to the app's background drawable.
        getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundResource(R.drawable.background);
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        menu.add("Home");
        
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if(item.getTitle().equals("Home")) 
	    {
	        Intent i = new Intent(getApplicationContext(), NavigationActivity.class);
	        i.putExtra("Referrer", "SpeakerList");
	        startActivityForResult(i, 0);
	    }
    	
        // Every menu selection returns true, including titles other than "Home".
        return true;
    }
}
