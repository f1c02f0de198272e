/*
 * Gets a walking-map PDF and hands it to the device's PDF viewer, either a sample file from the
 * Downloads folder or one downloaded for a given contact. onCreate reads the extras, builds the
 * file name and source URL, shows a progress dialog and starts a DownloadFilesTask. For the
 * non-sample case, SyncLocalDataTask runs first and its onPostExecute starts the download, so the
 * two tasks run in sequence. The dialog is dismissed in onPause and onStop.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.CFunctions;
import a2z.Mobile.DevConnections.Classes.DownloadFilesTask;
import a2z.Mobile.DevConnections.Classes.SyncLocalDataTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

public class WalkingMapActivity extends Activity{
	private ProgressDialog pdia;
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		final Bundle bundle = getIntent().getExtras();
		
		//Analytics Tracking
		try{Analytics.TrackEvent("WalkingMap", bundle.getString("Referrer"), null);}catch(Exception e){Analytics.TrackEvent("Error in referral to " + this.getLocalClassName(), null, null);e.printStackTrace();}
	
	    //Get Contact ID and Eshow Prefix
	    String contactID=bundle.getString("ContactID");
	    // Takes the TwitterTitle string minus its first character as the prefix for the saved file
	    // name.
	    String eshowprefix=this.getApplicationContext().getResources().getString(R.string.TwitterTitle).substring(1);
	    
	    //Url Variables
	    boolean isSample = false;
	    // Assigned exactly once on each branch, so it stays effectively final and can be read
	    // inside the anonymous SyncLocalDataTask below; a second assignment would stop that from
	    // compiling.
	    String url;
	    // The prefix keeps each show's map under its own file name, for example
	    // "<prefix>WalkingMap.pdf".
	    String filename = eshowprefix + "WalkingMap.pdf";
	    
	    //If this is a sample view
	    if (bundle.getString("isSample").compareTo("true")==0){
	    	isSample = true;
	    	url=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "walkingMapSample.pdf";
	    }else{
	    	// The non-sample URL combines the configured PublicSiteUrl with the contact ID taken
	    	// from the extras.
	    	url = CFunctions.getConfig(WalkingMapActivity.this, "PublicSiteUrl") + "/Public/nz_ALMyShowGuide.aspx?Task=Download&Print=1&ContactID=" + contactID + "&Mode=2";
	    }
	   
	    //Display title and subtitle
	    setTitle(bundle.getString("PageTitle"));
	    
	    //Display layout
	    setContentView(R.layout.walkingmap_placeholder);
	    String loadingText = "Downloading your Walking Map...";
	    // Only the message text depends on isSample; the dialog setup below runs in both cases
	    // despite its indentation.
	    if (isSample)
	    	loadingText = "Loading sample Walking Map...";
	    	
	    	pdia = new ProgressDialog(this);
			pdia.setMessage(loadingText + " When ready, the file will launch in your device's PDF viewer.  If you have no PDF viewer installed, you can download Adobe Reader free from Google Play.");
			pdia.show();	    
			
			//Kick off task to open/download file
			if (isSample)
				new DownloadFilesTask(WalkingMapActivity.this,"walkingMapSample.pdf", url, "walkingMapSample.pdf", false).execute("");
			else{
				//Sync local data before opening Walking Map: the download starts when the sync has ended
				new SyncLocalDataTask(WalkingMapActivity.this) {
					@Override
					protected void onPostExecute(String result) {
						// Runs on the UI thread after the sync finishes, whatever result string
						// the sync returns.
						new DownloadFilesTask(WalkingMapActivity.this, filename, url, filename, true).execute("");
					}
				}.execute();
			}
	    
			Log.d("WalkingMapActivity",url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    
	    //Populate items in options menu
	    menu.add("Home");
	    return true;
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		if (item.getTitle().equals("Home")){
		   	final Intent intent = new Intent(getApplicationContext(), NavigationActivity.class);intent.putExtra("Referrer", "WalkingMap");
			// Starts the home screen with request code 0 and the referrer extra used by Analytics.
			startActivityForResult(intent,0);
		}
		return true;
	}

	@Override
	protected void onPause() {
		// pdia is always set in onCreate, so it exists by the time onPause or onStop runs; the
		// dialog is removed once this screen leaves the foreground.
		pdia.dismiss();
	   super.onPause();
	}

	@Override
	protected void onStop() {
		pdia.dismiss();
	   super.onStop();
	}
	
}
