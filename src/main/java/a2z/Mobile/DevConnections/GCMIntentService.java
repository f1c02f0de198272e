/*
 * Handles Google Cloud Messaging callbacks for the app. Each incoming message is prepended to the
 * "BuzzMessages" shared preference and announced with a notification that opens SplashActivity
 * aimed at BuzzListActivity. On registration, the id is stored under "GCMID" and sent to the app
 * server in an HTTP GET whose path is built from configuration values; the reply's Status field is
 * then parsed and logged. Errors and unregistration are only logged.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.CFunctions;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GCMIntentService extends GCMBaseIntentService {
    private static final String LOG_TAG = "a2z::GCMIntentService";
    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Captured once when the class is initialized; handleRegistration reads configuration through
     * this context rather than the callback's own.
     */
    private static Context context = SplashActivity.context;

	/**
	 * Set in onMessage and onRegistered before use; handleRegistration writes through it, so
	 * onRegistered must assign it first.
	 */
	private SharedPreferences appSharedPrefs;

    public GCMIntentService() {
        super(GCM_SENDER_ID);
        Log.i(LOG_TAG, "GCMIntentService constructor called");
    }

    @Override
    protected void onError(Context ctx, String err) {
        Log.i(LOG_TAG, "GCMIntentService onError called: " + err);
    }

    @Override
    protected void onMessage(Context ctx, Intent intent) {
        Log.i(LOG_TAG, "GCMIntentService onMessage called");

        String message = intent.getStringExtra("message");
        Log.i(LOG_TAG, "Message is: " + message);
        appSharedPrefs = ctx.getSharedPreferences("a2z.Mobile.DevConnections",Context.MODE_PRIVATE);
        if (message != null) // kept for BuzzListActivity, one per line, newest first
        	appSharedPrefs.edit().putString("BuzzMessages", message + "\n" + appSharedPrefs.getString("BuzzMessages", "")).apply();
       
        // The notification is posted even when the message extra is null.
        handleMessage(intent); // For Push Notifications
    }


    @Override
    protected void onRegistered(Context ctx, String regId) {
        Log.i(LOG_TAG, "GCMIntentService onRegistered called");
        Log.i(LOG_TAG, "Registration id is: " + regId);

        appSharedPrefs = ctx.getSharedPreferences("a2z.Mobile.DevConnections",Context.MODE_PRIVATE);
        
        // Only registration_id is put into this intent, so the unregistered and error branches in
        // handleRegistration see null when called from here.
        Intent theIntent = new Intent();
        theIntent.putExtra("registration_id", regId);
        handleRegistration(theIntent);
    }

    @Override
    protected void onUnregistered(Context ctx, String regId) {
        Log.i(LOG_TAG, "GCMIntentService onUnregistered called");
        Log.i(LOG_TAG, "Registration id is: " + regId);
    }

    /**
     * Handling GCM registration ID and passing to appserver
     */
    private void handleRegistration(Intent intent) {
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        String unregistered = intent.getStringExtra("unregistered");

        if (registrationId != null) {
        	
        	appSharedPrefs.edit().putString("GCMID", registrationId).apply();
        	// Path segments in order: service base URL, the method name, session id, DB GUID,
        	// event id, the second event id, platform, and the registration id.
        	String serviceUrl = CFunctions.getConfig(context,"a2zExpoServiceUrl") 
        	+ "/" +  "registerDeviceForPushNotification" 
        	+ "/" +  CFunctions.getConfig(context, "ServiceSessionID") 
        	+ "/" +  CFunctions.getConfig(context, "DBGUID") 
        	+ "/" +  CFunctions.getConfig(context, "EventID")
        	+ "/" +  CFunctions.getConfig(context, "ChirpeEventID") 
        	+ "/" +  "Android" 
        	+ "/" +  registrationId;      			
    		Log.i(LOG_TAG, "serviceUrl = " + serviceUrl);
    		
    	    HttpResponse httpResponse = null;

	    	try {
	    		HttpGet httpGet = new HttpGet(serviceUrl);
	    	    HttpClient httpclient = new DefaultHttpClient();
	    		httpResponse = httpclient.execute(httpGet);
		        if (httpResponse.getStatusLine().getStatusCode() == 200) {
		        	String respStr = EntityUtils.toString(httpResponse.getEntity());
		            // indexOf(",") finds the first comma anywhere in the body, so parsing only
		            // works when Status comes before every comma; otherwise substring throws and
		            // the catch logs it.
		            int lastIndexOfStatus = respStr.indexOf("Status");
		            int commaAfterStatus = respStr.indexOf(",");
		            String status = respStr.substring(lastIndexOfStatus, commaAfterStatus);
		            Log.d("Status raw ", status); // Prints: Status":"Success" if Device ID was successfully passed to server
		            Log.d("status.length()",Integer.toString(status.length()));
		            status = status.substring(9, status.length()-1); // Getting rid of Status": and "
		            Log.d("Status : ", status);
		            
		            // IF SUCCESSFUL REG ID MATCH
		            if (status.equals("Success")) {
		                Log.i(LOG_TAG, "RegID passed to server");
		            } else {
		                Log.e(LOG_TAG, "RegID pass to server failed:");
		            }

		        }//end_if
		        httpclient.getConnectionManager().shutdown();
		    } catch (Exception e) {
		    	Log.e("LOG_TAG", "Error passing GCM RegID", e);
		    } //end-catch

        }//end_if
        if (unregistered != null) {
        	appSharedPrefs.edit().putString("GCMID", "").apply();
        }//end_if
        if (error != null && !"SERVICE_NOT_AVAILABLE".equals(error)) {
            Log.i("MyIntentService", "Received error: " + error);
        }//end_if
    }//end handleRegistration

    /**
     * Handling incoming GCM messages
     */
    private void handleMessage(Intent intent) {
        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        long when = System.currentTimeMillis();
        Context context = getApplicationContext();
        
        String appName = context.getString(R.string.app_name);
        Intent notifyIntent = new Intent(this, SplashActivity.class);
        notifyIntent.putExtra("target", "BuzzListActivity");
        
        // Request code 0 with no flags lets an existing matching PendingIntent be reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);
        Notification mNotification = new Notification.Builder(context).setSmallIcon(R.drawable.icon).setTicker("New Buzz Message").setWhen(when)
        		.setContentTitle(appName).setContentText("New Buzz Message - Click to View").setContentIntent(pendingIntent).build();
        
        mNotification.defaults |= Notification.DEFAULT_LIGHTS;
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        mNotification.flags |= (Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL);

        // The fixed id 1 makes each new message replace the previous notification rather than add
        // another.
        nm.notify(1, mNotification);
    }
}
