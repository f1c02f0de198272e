/*
 * Shows the app's main dashboard: a list of navigation entries from Navigation.getList whose
 * clicks are routed by each entry's SortOrder to one of the Show methods, each starting another
 * activity tagged with a Referrer of "Dashboard". Screens that need the network first call
 * CFunctions.IsInternetAvailable and show the network error instead when offline. onCreate also
 * registers the device with GCM, starts a timer that repeatedly runs AnalyticsController, records
 * the referral and, when arriving from the splash screen, may check for a database update. The
 * options menu offers Sync, Login and Logout, enabled by whether the stored ContactID is "0".
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.CFunctions;
import a2z.Mobile.DevConnections.Classes.Map;
import a2z.Mobile.DevConnections.Classes.Navigation;
import a2z.Mobile.DevConnections.Classes.UpdateChecker;
import a2z.Mobile.DevConnections.Controllers.AnalyticsController;
import a2z.Mobile.DevConnections.ListAdapters.NavigationAdapter;
import a2z.Mobile.DevConnections.Utils.LauncherUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself in onCreate as the click listener of the navigation list, so onItemClick
 * receives every entry tap.
 */
public class NavigationActivity extends Activity implements AdapterView.OnItemClickListener 
{
	
	
	private static final String TAG = "NavigationActivity";
    /**
     * Set in onCreate and read by the analytics timer task and the walking-map code, so those
     * paths depend on onCreate having run first; being static, it is shared beyond this instance.
     */
    public static Context baseContext; 
    private boolean dbUpdate;
    /**
     * Starts as an empty list so the adapter still gets a list when Navigation.getList throws;
     * onItemClick indexes into this same list, so it must be the one given to the adapter.
     */
    private ArrayList<Navigation> navigationList = new ArrayList<Navigation>();
    /**
     * Created and scheduled in onCreate and cancelled in onDestroy; its task runs on the timer's
     * own background thread, not the UI thread.
     */
    private Timer syncAnalyticsTimer;

    /**
     * Filled from the application context at the start of onCreate.
     */
    public static String PACKAGE_NAME;
    
    /**
     * Opens the blog page inside RateThisSessionActivity, passing URL and PageTitle as extras;
     * when offline only the network error is shown.
     */
    private void ShowBlog() {

		if (CFunctions.IsInternetAvailable(this))
		{
			Intent intent = new Intent(this, RateThisSessionActivity.class);
			intent.putExtra("Referrer", "Dashboard");
			intent.putExtra("URL", "http://www.blogspot.com");
			intent.putExtra("PageTitle", "Blog");
			startActivity(intent);
		}
		else
		{
			CFunctions.ShowNetworkError(this);
		}
	}

	/**
	 * Same flow as ShowBlog, with the URL taken from the FacebookUrl string resource.
	 */
	private void ShowFacebook() {

		if (CFunctions.IsInternetAvailable(this))
		{
			Intent intent = new Intent(this, RateThisSessionActivity.class);
			intent.putExtra("Referrer", "Dashboard");
			intent.putExtra("URL", getResources().getString(R.string.FacebookUrl));
			intent.putExtra("PageTitle", "Facebook");
			startActivity(intent);
		}
		else
		{
			CFunctions.ShowNetworkError(this);
		}
	}

	/**
	 * Same flow again, with both the URL and the page title read from string resources.
	 */
	private void ShowSponsor() {

		if (CFunctions.IsInternetAvailable(this))
		{
			Intent intent = new Intent(this, RateThisSessionActivity.class);
			intent.putExtra("Referrer", "Dashboard");
			intent.putExtra("URL", getResources().getString(R.string.SponsorUrl));
			intent.putExtra("PageTitle", getResources().getString(R.string.SponsorPageTitle));
			startActivity(intent);
		}
		else
		{
			CFunctions.ShowNetworkError(this);
		}
	}

	/**
	 * NetCnxn is always "true" here because the activity is only started after the connectivity
	 * check has passed.
	 */
	private void ShowVideoGallery() 
	{
		if (CFunctions.IsInternetAvailable(this))
		{
			Intent intent = new Intent(this, VideoGalleryActivity.class);
			intent.putExtra("Referrer", "Dashboard");
			intent.putExtra("NetCnxn", "true");
			startActivity(intent);
		}
		else
		{
			CFunctions.ShowNetworkError(this);
		}
	}
	
	/**
	 * No connectivity check is made before opening the notes screen.
	 */
	private void showMyNotes() {
		Intent intent = new Intent(this, MyNotesActivity.class);
		intent.putExtra("Referrer", "Dashboard");
		startActivity(intent);		
	}
	
	
	public void ShowBuzzList()
	{
		if (CFunctions.IsInternetAvailable(this))
		{
			Intent intent = new Intent(this, BuzzListActivity.class);
			intent.putExtra("Referrer", "Dashboard");
			startActivity(intent);		
		}
		else
		{
			CFunctions.ShowNetworkError(this);
		}
	}
	
	/**
	 * Opens url through LauncherUtils.startWebActivity once the connectivity check passes;
	 * onItemClick routes most web-backed entries here, including its default case.
	 */
	public void ShowContentPage(String name, String url)
	{
		if (CFunctions.IsInternetAvailable(this))
		{
			Intent intent = new Intent(this, RateThisSessionActivity.class);
			intent.putExtra("Referrer", "Dashboard");
			intent.putExtra("URL", url);
			intent.putExtra("PageTitle", name);
			LauncherUtils.startWebActivity(this, url);
		}
		else
		{
			CFunctions.ShowNetworkError(this);
		}
	}
	
	public void ShowEventInfo()
	{
		Intent intent = new Intent(this, EventInfoActivity.class);
		intent.putExtra("Referrer", "Dashboard");
		startActivity(intent);
	}
	public void ShowExhibitorList()
	{
		Intent intent = new Intent(this, ExhibitorListActivity.class);
		intent.putExtra("Referrer", "Dashboard");
		startActivity(intent);
	}
	
	/**
	 * Reads the URL and the title from the LocalInfoUrl and LocalInfoTitle config keys, whereas
	 * case 7 of onItemClick takes the URL from a string resource.
	 */
	public void ShowLocalInfo()
	{	    
		// just start the web browser with a few params
	    if (CFunctions.IsInternetAvailable(this))
		{
			Intent intent = new Intent(this, RateThisSessionActivity.class);
			intent.putExtra("Referrer", "Dashboard");
		    intent.putExtra("ContentUrl", CFunctions.getConfig(this, "LocalInfoUrl"));
		    intent.putExtra("PageTitle", CFunctions.getConfig(this, "LocalInfoTitle"));       
		    LauncherUtils.startWebActivity(this, CFunctions.getConfig(this, "LocalInfoUrl"));
		}
		else
		{
			CFunctions.ShowNetworkError(this);
		}
	}
	
	public void ShowLogin()
	{
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("Referrer", "Dashboard");
		startActivity(intent);
	}
	
	/**
	 * Exactly one map skips the list and opens that map's floorplan by MapID; zero or several maps
	 * open MapListActivity, e.g. 3 maps go to the list, 1 map goes straight to FloorplanActivity.
	 */
	public void ShowMap()
	{
		ArrayList<Map> list = Map.getList();
		if (list.size() != 1)
		{
			Intent intent = new Intent(this, MapListActivity.class);
			intent.putExtra("Referrer", "Dashboard");
			startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(this, FloorplanActivity.class);
			intent.putExtra("MapID", list.get(0).MapID());
			intent.putExtra("Referrer", "Dashboard");
			startActivity(intent);
		}
	}
	
	public void ShowPlanner()
	{
		Intent intent = new Intent(this, PlannerActivity.class);
		intent.putExtra("Referrer", "Dashboard");
		intent.putExtra("Mode", "My Itinerary");
		startActivity(intent);
	}
	
	public void ShowSession()
	{
		Intent intent = new Intent(this, SessionListActivity.class);
		intent.putExtra("Referrer", "Dashboard");
		startActivity(intent);		
	}
	
	public void ShowSpeakerList()
	{
		Intent intent = new Intent(this, SpeakerListActivity.class);
		intent.putExtra("Referrer", "Dashboard");
		startActivity(intent);
	}
	
	public void ShowSync()
	{
		Intent intent = new Intent(this, SyncActivity.class);
		intent.putExtra("Referrer", "Dashboard");
		startActivity(intent);		
	}
	
	public void ShowTrackList()
	{
		Intent intent = new Intent(this, TrackListActivity.class);
		intent.putExtra("Referrer", "Dashboard");
		startActivity(intent);		
	}
	
	public void ShowTwitterFeed()
	{
		if (CFunctions.IsInternetAvailable(this))
		{
			Intent intent = new Intent(this, TwitterFeedActivity.class);
			intent.putExtra("Referrer", "Dashboard");
			startActivity(intent);		
		}
		else
		{
			CFunctions.ShowNetworkError(this);
		}
	}
	
	/**
	 * Requires a connection; logged-in users go straight to their own walking map, others are
	 * asked whether to log in or view a sample.
	 */
	public void ShowWalkingMap()
	{
		if (CFunctions.IsInternetAvailable(this))
		{
			// A ContactID config value of "0" counts as not logged in; any other value is
			// forwarded to WalkingMapActivity with isSample "false".
			if (CFunctions.getConfig(baseContext, "ContactID").compareTo("0")!=0)
			{
				Intent intent = new Intent(this, WalkingMapActivity.class);
				intent.putExtra("Referrer", "Dashboard");
				intent.putExtra("PageTitle", "Walking Map");
				intent.putExtra("isSample", "false");
				intent.putExtra("ContactID", CFunctions.getConfig(baseContext, "ContactID"));
				startActivity(intent);
			}
			else
			{
				// setCancelable(false) means the dialog cannot be dismissed with back, so the user
				// has to pick Login or View Sample.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("You must login to see your customized Walking Map.  Would you like to view a sample Walking Map?")
				       .setCancelable(false)
				       .setPositiveButton("Login", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int int_id) {
				        	   ShowLogin();
				           }
				       })
				       .setNegativeButton("View Sample", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int int_id) {
				        	   
							// Built from the static baseContext; the sample request sets isSample
							// "true" and still forwards the stored ContactID, which here is "0".
							Intent intent = new Intent(baseContext, WalkingMapActivity.class);
							intent.putExtra("Referrer", "Dashboard");
							intent.putExtra("PageTitle", "Walking Map");
							intent.putExtra("isSample", "true");
							intent.putExtra("ContactID", CFunctions.getConfig(baseContext, "ContactID"));
							startActivity(intent);
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		else
		{
			CFunctions.ShowNetworkError(this);
		}
	}
	
	@Override
	public void onBackPressed()
	{
		  // Sends the user to the home screen instead of letting back finish this activity, so the
		  // dashboard is not closed by back.
		  Intent startMain = new Intent(Intent.ACTION_MAIN);
		  startMain.addCategory(Intent.CATEGORY_HOME);
		  startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  startActivity(startMain);
	}
	
	@Override
	protected void onDestroy()
	{
		// Stops the repeating analytics task so it does not keep running after the activity is
		// destroyed; relies on onCreate having created the timer.
		syncAnalyticsTimer.cancel();
		super.onDestroy();
	}
	
	/** Called when the activity is first created. */
	@Override    
	public void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);
		

		PACKAGE_NAME = getApplicationContext().getPackageName();
		
		// Has to be assigned before the timer is scheduled, since the timer task reads this static
		// context.
		NavigationActivity.baseContext = getBaseContext();

		String GCMSenderID = getResources().getString(R.string.GCMSenderID);

		// GCM setup is skipped entirely on builds whose fingerprint starts with "generic".
		if (!Build.FINGERPRINT.startsWith("generic")) 
		{
			// checkDevice and checkManifest throw if the device lacks GCM support or the manifest
			// is not set up for it, before any registration is attempted.
			GCMRegistrar.checkDevice(this);

			GCMRegistrar.checkManifest(this);

			final String regId = GCMRegistrar.getRegistrationId(this);			

			// An empty registration ID means none is stored yet, so registration starts with the
			// sender ID from resources; otherwise only a log line is written.
			if (regId.equals("")) {
				// Automatically registers application on startup.			

				GCMRegistrar.register(this, GCMSenderID);

			} else {
				// Device is already registered on GCM.

				Log.v(TAG, "Already registered for GCM");

			}	
		}

		// Start a timer to periodically sync analytics with the server
		syncAnalyticsTimer = new Timer();
		
		// The first sync runs after 10000 ms, then every 1000*60*2 = 120000 ms (two minutes), each
		// run using a new AnalyticsController with the static baseContext.
		syncAnalyticsTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				AnalyticsController analyticsController = new AnalyticsController();
		    	analyticsController.context = NavigationActivity.baseContext;
		    	analyticsController.execute();
			}
		}, 10000, 1000*60*2);

		// requestWindowFeature must come before setContentView, otherwise Android throws when the
		// title feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.navigation);
		try
		{
			// On failure the error is logged and the initially empty list is kept, so the
			// dashboard shows no entries instead of crashing.
			navigationList = Navigation.getList();
		}
		catch (Exception e)
		{
			Log.e("Dashboard", "NavigationAdapter.getList() failed");
			e.printStackTrace();
		}
		// The adapter and onItemClick share navigationList, so ListView positions index the same
		// entries in both.
		ListView navList = (ListView) findViewById(R.id.navigation_list);	    navList.setAdapter(new NavigationAdapter(this, navigationList));
	    navList.setOnItemClickListener(this);	    
	    
	    try{
			Bundle extras = getIntent().getExtras();
			// A missing extras bundle or Referrer falls to the else branch, which records the
			// visit as coming from "Splash".
			if (extras != null && extras.getString("Referrer") != null)
			{
				Analytics.TrackEvent("Dashboard", extras.getString("Referrer"), null);
			
				
				// Check for database update
				if(extras.getString("Referrer").compareTo("Splash") == 0){
	 				// Only a launch from "Splash" with CheckForDBUpdate "true" runs the update
	 				// check; when its first result flag is true the database is synced with false
	 				// as the second argument, whereas the Sync menu passes true.
	 				if("true".equals(extras.getString("CheckForDBUpdate"))){
	 					UpdateChecker updateChecker = new UpdateChecker(this) {
	 						@Override
	 						protected void onPostExecute(boolean[] result) {
	 							if(result[0] == true){
	 								CFunctions.SyncDatabase(NavigationActivity.this, false);
	 							}
	 						}
	 					};
	 					updateChecker.execute();
	 				}
	 				
	 			}
			}
			else
			{
				Analytics.TrackEvent("Dashboard", "Splash", "");
			}

		}
		catch (Exception e)
		{
			// Any exception while reading extras or starting the update check is tracked with its
			// message prefixed to the event name.
			Analytics.TrackEvent(e.getMessage() + "Error in referral to " + this.getLocalClassName(), "", "");
			e.printStackTrace();
		}
	  
	}
	
    public void onResume(Bundle state){
				
		super.onResume(); 
		
    }
	
	/** 
	 * Dispatches by the SortOrder of the clicked navigation item.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) 
	{	
		// Dispatches on the entry's SortOrder, not its list position, so reordering the list keeps
		// each action; codes 9, 10 and any unlisted code fall to the default, which opens the
		// entry's AdditionalInfo as a URL titled with its Name.
		switch (navigationList.get(position).SortOrder()){
		case 1: 
			ShowExhibitorList();
			break;
		case 2: 
			ShowMap();
			break;
		case 3: 
			ShowPlanner();
			break;
		case 4: 
			ShowSession();
			break;
		case 5: 
			ShowSpeakerList();
			break;
		case 6: 
			ShowTrackList();
			break;
		case 7: 
			// Here Local Info takes its URL from the LocalInfoUrl string resource.
			ShowContentPage("Local Info", getString(R.string.LocalInfoUrl));
			break;
		case 8: 
			ShowEventInfo();
			break;
		case 11: 
			ShowSync();						
			break;
		case 12: 
			ShowBuzzList();
			break;
		case 13: 
			ShowTwitterFeed();
			break;
		case 14: 
			ShowBlog();
			break;
		case 15: 
			ShowContentPage("Facebook", getString(R.string.FacebookUrl));
			break;
		case 16: 
			ShowVideoGallery();
			break;
		case 17: 
			// Cases 17 to 19 insert the chirpe_event_ID string resource into a fixed query URL and
			// title the page with the entry's Name.
			ShowContentPage(navigationList.get(position).Name(), "http://chirpe.com/ProductList.aspx?BOOTHID=0&EVENTID="+getString(R.string.chirpe_event_ID)+"&DISPLAYMODE=1");				
			break;
		case 18: 
			ShowContentPage(navigationList.get(position).Name(),"http://chirpe.com/EventPressReleases.aspx?BOOTHID=0&EVENTID="+getString(R.string.chirpe_event_ID)+"&DISPLAYMODE=1");
			break;
		case 19: 
			ShowContentPage(navigationList.get(position).Name(), "http://chirpe.com/EventShowSpecials.aspx?BOOTHID=0&EVENTID="+getString(R.string.chirpe_event_ID)+"&SHOWSPECIALID=0&DISPLAYMODE=1");
			break;
		case 20: 
			ShowWalkingMap();
			
			break;
		case 21: 
			showMyNotes();						
			break;
		case 22: 
			ShowLogin();
			break;
		case 23: 
			ShowContentPage(getString(R.string.SponsorPageTitle), getString(R.string.SponsorUrl));				
			break;
		case 24: 
			ShowContentPage("eBay", "http://www.ebay.com");				
			break;
		case 25: 
			ShowContentPage("eBay", "http://www.ebay.com");				
			break;
		default : 
			ShowContentPage(navigationList.get(position).Name(), navigationList.get(position).AdditionalInfo());				
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    
		// Items are matched by title text, so these strings must stay identical to those added in
		// onPrepareOptionsMenu; every branch, and an unmatched title, returns true.
		if (item.getTitle().equals("Sync")) 
		{
	    	if (!CFunctions.IsInternetAvailable(this))
	    	{
	    		CFunctions.ShowNetworkError(this);
	    		return true;
	    	}
	    	
	    	// Manual sync requires a connection and passes true to SyncDatabase, unlike the
	    	// automatic sync after the splash update check.
	    	CFunctions.SyncDatabase(this, true);
	    	Analytics.TrackEvent("Dashboard", "Dashboard", null);
            return true;
	    }
		else if (item.getTitle().equals("Login"))
		{
	    	if (!CFunctions.IsInternetAvailable(this))
	    	{
	    		CFunctions.ShowNetworkError(this);
	    		return true;
	    	}

	    	Intent intent = new Intent(getBaseContext(), LoginActivity.class);
	    	intent.putExtra("Referrer", "Dashboard");
	    	
	    	try
	    	{
		    	// invalidateOptionsMenu exists only from Honeycomb (API 11) on, so older devices
		    	// skip it; it makes onPrepareOptionsMenu run again so Login and Logout reflect the
		    	// new login state.
		    	if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		    	{
		    		this.invalidateOptionsMenu();
		    	}
	    	}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    	}

	    	startActivityForResult(intent, 0);
		}
		else if (item.getTitle().equals("Logout"))
		{
	    	// After logging out, the dashboard is started again without a Referrer extra, so its
	    	// onCreate tracks the visit as coming from "Splash".
	    	CFunctions.Logout(getBaseContext());

	    	Toast.makeText(getBaseContext(), "You have been logged out", Toast.LENGTH_SHORT).show();

	    	Intent intent = new Intent(getBaseContext(), NavigationActivity.class);
	    	
	    	try
	    	{
		    	if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		    	{
			    	this.invalidateOptionsMenu();
		    	}
	    	}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    	
	    	Analytics.TrackEvent("Dashboard", "Dashboard", null);
			startActivityForResult(intent, 0);
		}
			
	    return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// Clearing and rebuilding on every preparation keeps items from being added twice; the
		// indexes below depend on this add order, 1 being Login and 2 being Logout.
		menu.clear();
	    
	    menu.add("Sync");
	    menu.add("Login");
	    menu.add("Logout");
	    
	    // A ContactID of "0" enables only Login; any other value enables only Logout.
	    if (CFunctions.getConfig(this, "ContactID").compareTo("0")==0)
	    {
	    	menu.getItem(1).setEnabled(true);
	    	menu.getItem(2).setEnabled(false);
	    }
	    else
	    {
	    	menu.getItem(1).setEnabled(false);
	    	menu.getItem(2).setEnabled(true);

	    }

	    return super.onPrepareOptionsMenu(menu);
	}


}
