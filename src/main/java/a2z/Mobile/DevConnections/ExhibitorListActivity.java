/*
 * Shows a light gray list of exhibitors, picked from the launching intent: a product category ID
 * first, then a sub-category ID, then a search keyword, and otherwise every exhibitor. onCreate
 * stores these filters in fields. onRestart reuses them to reload the list, and
 * onCreateOptionsMenu uses them to choose menu items. Menu actions are matched by title text, so
 * the strings added in onCreateOptionsMenu must equal those tested in onOptionsItemSelected.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.Exhibitor;
import a2z.Mobile.DevConnections.ListAdapters.ExhibitorListAdapter;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ExhibitorListActivity extends ListActivity {
	
	private ArrayList<Exhibitor> exhibitorList;
	ExhibitorListAdapter adapter = null;
	boolean isNew = true;
	
	/**
	 * Stays empty unless the intent is a search action or carries searchby=keyword; a null or
	 * empty keyword means no keyword filter.
	 */
	String keyword ="";
	/**
	 * Zero means no filter for either ID.
	 */
	Integer prodCatID = 0;
	Integer subProdCatID = 0;
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setTitle("Exhibitors");
        
		Bundle extras = getIntent().getExtras();
		try
		{
			// With no extras the call throws, and the catch logs an error event instead.
			Analytics.TrackEvent("Exhibitor List", extras.getString("Referrer"), null);
		}catch (Exception ex)
		{
			Analytics.TrackEvent("Error in referral to " + this.getLocalClassName(), null,null);
			ex.printStackTrace();
		}
        
		try{
			// getInt gives 0 for a missing key. If the ID is positive but ProdCatName is absent,
			// toString throws and the catch resets the ID to 0, dropping the filter.
			prodCatID = extras.getInt("ProdCatID");
			if (prodCatID > 0)
				setTitle("Exhibitors " + '(' + extras.getString("ProdCatName").toString() + ')');
		}catch (Exception e)
		{
			prodCatID = 0;
		}
		
		try{
			subProdCatID = extras.getInt("SubProdCatID");
			// When set, the sub-category title replaces the category title.
			if (subProdCatID > 0)
				setTitle("Exhibitors " + '(' + extras.getString("SubProdCatName").toString() + ')');
		}catch (Exception e)
		{
			subProdCatID = 0;
		}
		
		Intent intent = getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())){
			keyword = intent.getStringExtra(SearchManager.QUERY);
		}
		// The searchby extra is checked after the search query, so a search intent with
		// searchby=keyword uses the "keyword" extra instead.
		if (intent.getStringExtra("searchby") != null){
			if (intent.getStringExtra("searchby").equals("keyword")){
				keyword = intent.getStringExtra("keyword");
			}
		}
		// Category beats sub-category beats keyword: with ProdCatID=3 and SubProdCatID=7, only
		// category 3 is loaded, though both IDs are logged.
		if(prodCatID > 0){
			exhibitorList = Exhibitor.getListByProductCategory(prodCatID);
			Analytics.TrackEvent("Exhibitor Search", "ExhibitorList","ProdCatID=" + prodCatID + "&SubProdCatID=" + subProdCatID);			
		}
		else if(subProdCatID > 0){
			exhibitorList = Exhibitor.getListBySubProductCategory(subProdCatID);
			Analytics.TrackEvent("Exhibitor Search", "ExhibitorList","ProdCatID=" + prodCatID + "&SubProdCatID=" + subProdCatID);			
		}
		else if(keyword != null && !keyword.equals("")){
			exhibitorList = Exhibitor.getList(keyword);
			Analytics.TrackEvent("Exhibitor Search", "ExhibitorList","Keyword=" + keyword);			
		}
		else{
			exhibitorList = Exhibitor.getList("");
			Analytics.TrackEvent("Exhibitor List", extras.getString("Referrer"), null);
		}

		
		// finish does not end this method, so the adapter below is still built.
		if(exhibitorList.size() == 0){
			Toast.makeText(this, "No Results Found", Toast.LENGTH_LONG).show();
			finish();
		}				
        adapter = new ExhibitorListAdapter(this, R.layout.exhibtior_list_item, exhibitorList);
        adapter.referrer="ExhibitorList";
        setListAdapter(adapter);
        isNew = false;
        getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(Color.LTGRAY);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add("Home");
		// With a filter active, the menu offers to clear it instead of picking a category.
		if(prodCatID > 0 || subProdCatID > 0)
			menu.add("All Exhibitors");
		else
			menu.add("Filter by Category");
		menu.add("Search by Keyword");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals("Home")){
			Intent i = new Intent(getBaseContext(), NavigationActivity.class);
			i.putExtra("Referrer", "Exhibitor List");
			startActivity(i);										
		}
		else if (item.getTitle().equals("Filter by Category")){
			Intent i = new Intent(getBaseContext(), ExhibitorCategoryListActivity.class);
			i.putExtra("Referrer", "Exhibitor List");
			startActivity(i);
		}
		else if (item.getTitle().equals("All Exhibitors")){
			// Only Referrer is passed, so the new instance has no ID or keyword and lists every
			// exhibitor.
			Intent i = new Intent(getBaseContext(), ExhibitorListActivity.class);
			i.putExtra("Referrer", "Exhibitor List");
			startActivity(i);
		}
		
		else if (item.getTitle().equals("Search by Keyword")){
			// The dialog's OK button sends an ACTION_SEARCH intent with the typed text to a new
			// instance of this activity, which reads it as the keyword.
			final Intent myIntent = new Intent(getApplicationContext(), ExhibitorListActivity.class);
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.searchdialog);
			final Button searchDialogButtonOK = (Button) dialog.findViewById(R.id.searchDialogButtonOK);
			 final TextView searchDialogText = (TextView) dialog.findViewById(R.id.searchDialogtext);
			searchDialogText.setText("  Search Exhibitors:  ");
			final EditText searchDialogEditText = (EditText) dialog.findViewById(R.id.searchDialogEditText);
			searchDialogButtonOK.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					String value = searchDialogEditText.getText().toString();									
					myIntent.putExtra("Referrer", "Exhibitor List");
					myIntent.putExtra(SearchManager.QUERY, value);
					myIntent.setAction(Intent.ACTION_SEARCH);
					startActivityForResult(myIntent, 0);
					dialog.dismiss();
				}
			});
			dialog.show();	
		}
		
		
		
		// Returns true for every item, matched or not.
		return true;
	}

	@Override
    public void onPause(){
    	super.onPause();
    }
	
	// Reload the list on return so it reflects any changes made elsewhere
	@Override
	public void onRestart()
	{
		// Reloads with the same filter priority as onCreate, without analytics or the empty-result
		// check. The old adapter is invalidated, then a new one is built over the fresh list.
		runOnUiThread(new Runnable() {
		@Override
		public void run() {
		adapter.notifyDataSetInvalidated();
		if (prodCatID > 0)
			exhibitorList = Exhibitor.getListByProductCategory(prodCatID);
		else if(subProdCatID > 0)
			exhibitorList = Exhibitor.getListBySubProductCategory(subProdCatID);
		else if(keyword != null && !keyword.equals(""))
			exhibitorList = Exhibitor.getList(keyword);
		else
			exhibitorList = Exhibitor.getList("");
		adapter = new ExhibitorListAdapter(ExhibitorListActivity.this, R.layout.exhibtior_list_item, exhibitorList);		
		adapter.referrer="ExhibitorList";
		setListAdapter(adapter);
		}});
		super.onRestart();
	}
}
