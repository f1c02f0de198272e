/*
 * Activity that shows the stored push messages as a plain text list after logging its referrer to
 * Analytics, and offers a Home menu item that opens NavigationActivity.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

public class BuzzListActivity extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		try{
			// With no extras the bundle is null, and the resulting NullPointerException is caught
			// here, so a missing referrer is logged as an error event instead of crashing.
			Analytics.TrackEvent("BuzzList", extras.getString("Referrer"), null);
		}catch (Exception e){
			Analytics.TrackEvent("Error in referral to "+ this.getLocalClassName(),null,null);
			e.printStackTrace();
		}
		setTitle("Buzz");
		// push messages kept by GCMIntentService.onMessage, one per line, newest first
		String messages = getSharedPreferences("a2z.Mobile.DevConnections", MODE_PRIVATE).getString("BuzzMessages", "");
		// The empty string is special-cased because splitting it would give one blank row instead
		// of none.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				messages.length() == 0 ? new String[0] : messages.split("\n")));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		menu.add("Home");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals("Home")){
			Intent intent = new Intent(this.getApplicationContext(),NavigationActivity.class);
			intent.putExtra("Referrer", "BuzzList");
			startActivityForResult(intent,0);
		}
		return true;
	}
}
