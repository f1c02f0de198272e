/*
 * Activity that logs its referrer to Analytics, shows the EventInfo string resource in the
 * event_info layout, and offers a Home item that opens NavigationActivity.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class EventInfoActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		try{
			// If the intent has no extras this throws, and the catch logs a referral error instead
			// of letting the screen crash.
			Analytics.TrackEvent("Event Info", extras.getString("Referrer"),null);
		}catch (Exception e){
			Analytics.TrackEvent("Error in referral to "+ this.getLocalClassName(),null,null);
			e.printStackTrace();
		}
		setTitle("Event Info");
		setContentView(R.layout.event_info);
		((TextView) findViewById(R.id.event_info_text)).setText(R.string.EventInfo);
	}
		
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add("Home");
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by title, so this text must equal the one added in
		// onCreateOptionsMenu.
		if (item.getTitle().equals("Home")){
			Intent intent = new Intent(this.getApplicationContext(),NavigationActivity.class);
			intent.putExtra("Referrer", "EventInfo");
			startActivityForResult(intent,0);
		}
		return true;
	}

}
