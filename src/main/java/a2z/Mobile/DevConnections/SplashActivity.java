/*
 * Shows the splash layout while a background task prepares data, then opens NavigationActivity.
 * The task downloads a sample walking map and probes the local database with a one-row Booth
 * query. Only if that query throws does it fetch a full database from the configured service and
 * hand the stream to DataHandler.updateDatabase. When the intent carries a target extra,
 * BuzzListActivity opens at once, and launchedFromNotificationBar makes the task skip both its
 * three-second wait and the final navigation. The static context must be set before the task
 * starts because the task reads it.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.CFunctions;
import a2z.Mobile.DevConnections.Classes.DataHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SplashActivity extends Activity {
	/**
	 * Set by a notification launch and read on the background thread and in onPostExecute to
	 * bypass the delay and the navigation.
	 */
	private boolean launchedFromNotificationBar = false;
	
	public static Context context;
	private SplashActivityTask task;
	
	/**
	 * Also reached through onNewIntent when the activity is already running; an intent without a
	 * target extra does nothing here.
	 */
	private void launchFromNotification(Intent intent) {
		
		if(intent.getStringExtra("target") != null) {
			launchedFromNotificationBar = true;
			if(intent.getStringExtra("target").equals("BuzzListActivity")) {
				Intent buzzeeIntent = new Intent(this, BuzzListActivity.class);
				buzzeeIntent.putExtra("Referrer", "Splash");
				startActivity(buzzeeIntent);
			} else {
				// any other target falls back to the buzz list
				Intent buzzeeIntent = new Intent(this, BuzzListActivity.class);
				buzzeeIntent.putExtra("Referrer", "Splash");
				startActivity(buzzeeIntent);
			}
		}
		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.splash);
        
        Intent startingIntent = getIntent();
        
        if(startingIntent.hasExtra("target")) {
        	launchedFromNotificationBar = true;
        	launchFromNotification(startingIntent);
        }
        
        // Assigned before execute because doInBackground reads SplashActivity.context for
        // configuration and downloads.
        context = getApplicationContext();
        task = new SplashActivityTask();
        task.execute();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		launchFromNotification(intent);
		
	}
	
	private class SplashActivityTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected Void doInBackground(Void... args) {
			String a2zServiceUrl = CFunctions.getConfig(SplashActivity.context,"a2zExpoServiceUrl");
	    	String DBGUID = CFunctions.getConfig(SplashActivity.context,"DBGUID");
	    	String EventID = CFunctions.getConfig(SplashActivity.context,"EventID");
	
			// With service URL S, DBGUID G and EventID E, the request goes to
			// S/getChirpESqlDB/G/E.
			String getChirpESqlDBUrl = a2zServiceUrl + "/getChirpESqlDB/" + DBGUID + "/" + EventID;
			CFunctions.getConfig(SplashActivity.context,"UserID");
						
			//download maps.
			try{
				CFunctions.downloadFileFromURL(SplashActivity.context,"walkingMapSample.pdf", "package", "walkingMapSample.pdf",false);
			} catch (IOException e) {
				e.printStackTrace();
			}
                
			// Download the database only when no local copy can be queried.
			DataHandler dh = null;
			try {
				dh=new DataHandler(SplashActivity.context);
				// A missing or unreadable database makes this query throw, and that is the only
				// path that triggers the download; if the query succeeds, nothing is fetched.
				dh.executeSql("SELECT BoothID from Booth LIMIT 1;");
			} catch (Exception e1){
				HttpClient httpcl = new DefaultHttpClient();
				try{    
					HttpGet httpget = new HttpGet(getChirpESqlDBUrl);
					HttpResponse resp;
					resp = httpcl.execute(httpget);
					// Any status other than 200 leaves the local database untouched; errors are
					// only logged, so the splash still proceeds.
					if (resp.getStatusLine().getStatusCode() == 200) {
						DataHandler.updateDatabase(resp.getEntity().getContent());
					}
				} catch (Exception e) {
					Log.e("SplashActivity - AsyncTask", "Error downloading database", e);
				} finally {
					// Shutting down the connection manager releases the connection whether or not
					// the download succeeded.
					httpcl.getConnectionManager().shutdown();
				}
			}finally{
				// dh stays null when the DataHandler constructor itself throws, so close is
				// skipped in that case.
				if (dh != null)
					dh.close();
			}
        
			try{
				// Keep the splash screen up for a fixed time unless launched from a notification.
				if (!launchedFromNotificationBar)
					Thread.sleep(3000);
				else
					Log.d("****************Splash thread sleep*********************","thread sleep bypassed");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void uselesss) {
			Log.i("Splash onPostexecute","onPostExecute");
			// onPostExecute runs on the UI thread; after a notification launch the buzz list is
			// already open, so navigation is not started.
			if (!launchedFromNotificationBar){
				Intent intent = new Intent(SplashActivity.context,NavigationActivity.class);
				intent.putExtra("Referrer", "Splash");
				intent.putExtra("CheckForDBUpdate", "true");
				startActivity(intent);	
			}
		}
	}
}
