/*
 * Shows session dates in a list filled by SessionDateListAdapter from SessionDate.getList(), and
 * adds a Home menu item that opens NavigationActivity. If building the list throws, the error is
 * only logged and no adapter is set.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.SessionDate;
import a2z.Mobile.DevConnections.ListAdapters.SessionDateListAdapter;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

public class SessionDateListActivity extends ListActivity {

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);	

		this.setTitle("Session Dates");
		
		try{
			SessionDateListAdapter adapter = new SessionDateListAdapter(this, R.layout.generic_list, SessionDate.getList());
			adapter.referrer = "SessionDateList";
			setListAdapter(adapter);
		}
		catch(Exception ex){
			Log.e("SessionDateListActivity", "Error loading session dates: " + ex.getMessage(), ex);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		menu.add("Home");

		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item){
		// The item is matched by its title, so this text must equal the string added in
		// onCreateOptionsMenu.
		if (item.getTitle().equals("Home")) {
			Intent i = new Intent(getApplicationContext(), NavigationActivity.class);
			i.putExtra("Referrer", "SessionDateList");
			startActivityForResult(i, 0); 
		}
		// Returns true for every item, marking it handled even when it is not Home.
		return true;
	}

}
