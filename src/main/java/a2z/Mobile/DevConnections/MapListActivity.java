/*
 * Lists the maps from Map.getList() through a MapListAdapter using the generic_list layout, after
 * recording an analytics event for the caller's Referrer extra. The options menu offers a single
 * Home entry that opens NavigationActivity with Referrer set to MapList.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.Map;
import a2z.Mobile.DevConnections.ListAdapters.MapListAdapter;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class MapListActivity extends ListActivity {
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
            
			Bundle extras = getIntent().getExtras();
			// Missing extras make getString throw; the catch logs an error event and lets the list
			// load anyway.
			try {
				Analytics.TrackEvent("Map List", extras.getString("Referrer"), null);
			} catch (Exception e) {
				Analytics.TrackEvent("Error in referral to " + this.getLocalClassName(), null, null);
				e.printStackTrace();
			}

        setTitle("Maps");
        setListAdapter(new MapListAdapter(this, R.layout.generic_list, Map.getList()));
    }
    

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add("Home");
        return true;
    }

    /**
     * Matched by title text, so it must equal the "Home" string added above; any selection returns
     * true.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().equals("Home")) {
        	Intent i = new Intent(getApplicationContext(), NavigationActivity.class);
        	i.putExtra("Referrer", "MapList");
        	startActivityForResult(i, 0);
        }
        
        return true;
    }
}
