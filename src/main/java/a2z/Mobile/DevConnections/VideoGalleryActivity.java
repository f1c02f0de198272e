/*
 * Shows a searchable list of media items, scoped to one exhibitor booth, one company, a search
 * keyword or the whole library. onCreate reads the intent extras, picks the list source in that
 * order of priority, logs the choice through Analytics.TrackEvent and binds the list to a
 * MediaLibraryListAdapter. Text typed in the search box filters that adapter on each change. The
 * options menu adds items by title, and onOptionsItemSelected recognises them by those same title
 * strings.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.Exhibitor;
import a2z.Mobile.DevConnections.Classes.MediaLibrary;
import a2z.Mobile.DevConnections.ListAdapters.MediaLibraryListAdapter;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

public class VideoGalleryActivity extends Activity {
	private ListView mListView;
	private ArrayList<MediaLibrary> videoList;
	private EditText mSearchFilter;
	private MediaLibraryListAdapter mAdapter;
	private TextWatcher mFilterTextWatcher;
	/**
	 * Set only when the activity is started with ACTION_SEARCH; it stays empty otherwise.
	 */
	String keyword="";
	Integer exhibBoothID = 0;
	Integer exhibCoID = 0;
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setTitle("Video Gallery");
		final Bundle bundle = getIntent().getExtras();
		// If the activity was started without extras, bundle is null and getString throws, so the
		// catch logs an error event naming this class instead.
		try{Analytics.TrackEvent("VideoGallery", bundle.getString("Referrer"), null);}catch(Exception e){Analytics.TrackEvent("Error in referral to " + this.getLocalClassName(), null, null);e.printStackTrace();}

	    setContentView(R.layout.video_gallery);
	    
	    mListView=(ListView) findViewById(R.id.video_list);
	    mSearchFilter=(EditText)findViewById(R.id.video_gallery_search_box);
	    
	    //Exhibitor Context Associated
	    try{
			// getInt gives 0 for a missing key, and a null bundle lands in the catch; both leave
			// the booth scope off.
			exhibBoothID = bundle.getInt("exhibBoothID");
			if (exhibBoothID > 0){
				final Exhibitor exhib = new Exhibitor(exhibBoothID);
				setTitle("Videos from " + exhib.ExhibitorName());
			}
		}catch (Exception e){
			exhibBoothID = 0;
		}
		
		// Checked after the booth, so when both IDs are positive the company title replaces the
		// booth title even though the booth list is the one loaded below.
		try{
			exhibCoID = bundle.getInt("exhibCoID");
			if (exhibCoID > 0){
				setTitle("Videos from " + bundle.getString("exhibCoName", ""));
			}
		}catch (Exception e){
			exhibCoID = 0;
		}
		
	    //Search Filter
	    final Intent intent = getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
		    // The query extra can be null, which the keyword check below allows for.
		    keyword = intent.getStringExtra(SearchManager.QUERY);
		}

		//Get list based on booth, company, search, or returning to menu from another page
		if (exhibBoothID > 0){
			videoList=MediaLibrary.getListByBoothID(exhibBoothID,false);
			Analytics.TrackEvent("VideoGallery", "VideoGallery", "BoothID=" + exhibBoothID);
		}else if (exhibCoID > 0){
			videoList=MediaLibrary.getListByCoID(exhibCoID,false);
			Analytics.TrackEvent("VideoGallery", "VideoGallery", "CoID=" + exhibCoID);
		}else{
		    if (keyword != null && !keyword.isEmpty()){		    
		    	videoList=MediaLibrary.getListByKeyword(keyword,false);
		    	Analytics.TrackEvent("VideoGallery", "VideoGallery", "Keyword=" + keyword);
		    }else{
				// Only the unscoped list passes true to the MediaLibrary lookup; the scoped
				// lookups all pass false.
				videoList=MediaLibrary.getList(true);
				Analytics.TrackEvent("VideoGallery", bundle.getString("Referrer"), null);
		    }
		}
		
	    mAdapter = new MediaLibraryListAdapter(this, R.layout.medialibrary_list_item, videoList);
	    // The adapter carries this screen's name as the referrer for the screens it opens.
	    mAdapter.referrer="VideoGallery";
	    mListView.setAdapter(mAdapter);
	    
	    mFilterTextWatcher = new TextWatcher() {
	         public void afterTextChanged(Editable s) {
	 
	         }
	 
	         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	 
	         }
	 
	         // Every keystroke refilters the adapter with the full current text, so the list
	         // always reflects the whole box contents.
	         public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	 mAdapter.getFilter().filter(s);
	         }
	    };
	 
	    mSearchFilter.addTextChangedListener(mFilterTextWatcher);
	    
	    //Close keyboard
	    InputMethodManager inputManager =
	            (InputMethodManager) this.
	                getSystemService(Context.INPUT_METHOD_SERVICE); 
	    // Hides the soft keyboard using the search box's window token, so the list is visible
	    // first.
	    inputManager.hideSoftInputFromWindow(
	    mSearchFilter.getWindowToken(),0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    menu.add("Home");

	    // A scoped list offers "All Videos", which reopens this activity without any scope extras.
	    if (exhibBoothID > 0 ||exhibCoID > 0)
		    menu.add("All Videos");
	    else
	    	menu.add("Filter by Category");
			
	    return true;
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		// Matching is by title text, so these strings must stay identical to those added in
		// onCreateOptionsMenu; other titles fall through and are still reported as handled.
		if (item.getTitle().equals("Home")){
			final Intent intent = new Intent(getBaseContext(), NavigationActivity.class);intent.putExtra("Referrer", "VideoGallery");
			startActivity(intent);    	
		}else if (item.getTitle().equals("All Videos")){
			final Intent intent = new Intent(getBaseContext(), VideoGalleryActivity.class);intent.putExtra("Referrer", "VideoGallery");
			startActivity(intent);
		}
		return true;
	}
 

}
