/*
 * List activity that logs its referrer and fills the list from ExhibitorCategory.getList() through
 * ExhibitorCategoryListAdapter, using the generic_list layout. It paints the content frame light
 * grey and offers a Home item that opens NavigationActivity with this screen named as the
 * referrer.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.ExhibitorCategory;
import a2z.Mobile.DevConnections.ListAdapters.ExhibitorCategoryListAdapter;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

public class ExhibitorCategoryListActivity extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		try{
			Analytics.TrackEvent("Exhibitor Category List", extras.getString("Referrer"), null);
		}catch (Exception e){
			Analytics.TrackEvent("Error in referral to "+ this.getLocalClassName(),null,null);
			e.printStackTrace();
		}
		setTitle("Exhibitor Categories");
		setListAdapter(new ExhibitorCategoryListAdapter(this,R.layout.generic_list, ExhibitorCategory.getList()));
		// The grey goes on the content frame behind the list, so it shows through wherever the
		// rows draw no background of their own.
		getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(Color.LTGRAY);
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
			intent.putExtra("Referrer", "ExhibitorCategoryList");
			startActivityForResult(intent,0);
		}
		return true;
	}
}
