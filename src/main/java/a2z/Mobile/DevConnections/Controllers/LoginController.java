/*
 * Signs a user in on a background thread and reports the outcome in a dialog. doInBackground picks
 * one of three login URLs from ecode, email and password, reads the returned contact ID, and
 * stores it in config as ContactID. For a nonzero ID it also fetches the contact's name and runs
 * the expo plan and itinerary sync. onPostExecute then shows either a failure alert or a welcome
 * alert whose OK button opens NavigationActivity. Callers set the public fields, context included,
 * before execute; contactID starts at "0", and that value marks failure when no request succeeds.
 */
package a2z.Mobile.DevConnections.Controllers;

import a2z.Mobile.DevConnections.Classes.CFunctions;
import a2z.Mobile.DevConnections.Classes.Exhibitor;
import a2z.Mobile.DevConnections.Classes.Session;
import a2z.Mobile.DevConnections.NavigationActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoginController extends AsyncTask<Void, Void, Void> {

	public Context context = null;
	public String ecode = "";
	public String email = "";
	public String password = "";
	/**
	 * Stays "0" unless the login response supplies another value; onPostExecute treats "0" as
	 * failure.
	 */
	public String contactID = "0";
	public String contactName = "";
	
    private ProgressDialog progressDialog;
    
	@Override
    protected void onPreExecute(){
		
		// The dialog is indeterminate and owned by the context; it is dismissed in onPostExecute,
		// which also runs when doInBackground returns early.
		progressDialog = ProgressDialog.show(context, "", "Signing in", true);
	}

    @Override
    protected Void doInBackground(Void... params) {

        String a2zExpoURL;
        String SessionID;
        String query = "";

    	try {
            
            a2zExpoURL = CFunctions.getConfig(context, "a2zExpoServiceUrl");
            SessionID = CFunctions.getConfig(context, "ServiceSessionID");			
            String EventID = CFunctions.getConfig(context, "EventID");			
            
            // A null ecode means email and password login. A numeric ecode above zero, such as
            // "42", goes to doLoginWithBadgeID. Zero, negative numbers and non-numeric codes such
            // as "AP12345" (the last through NumberFormatException) go to doLogin with the code in
            // the seventh path slot.
            try {
            	if(ecode != null) {
            		if(Integer.parseInt(ecode) > 0) {
            			                                                       //"/doLoginWithBadgeID/5/18/IntegrationName/AP12345"
            			query = a2zExpoURL + "/doLoginWithBadgeID/" + SessionID + "/" + EventID + "/IntegrationName/" + Uri.encode(ecode);
            		}
            		else {
            			query = a2zExpoURL + "/doLogin/" + SessionID + "/null/null/null/null/null/" + Uri.encode(ecode) + "/null/0";
            		}
            	}
            	else {
            		// Password and email are URL-encoded into fixed positions among literal "null"
            		// placeholders, and the path ends with 7 where the ecode variants end with 0.
            		query = a2zExpoURL + "/doLogin/" + SessionID + "/null/" + Uri.encode(password) + "/null/" + Uri.encode(email) + "/null/null/null/7";
            	}
            }
            catch(NumberFormatException e) {
            	query = a2zExpoURL + "/doLogin/" + SessionID + "/null/null/null/null/null/" + Uri.encode(ecode) + "/null/0";
            }
        }
        catch (Exception ex) {
        	Log.e("LoginActivity", "Error loading JSON in LoginCont (2)", ex);
        	// A config failure skips every request, so contactID stays "0" and the user sees the
        	// failed-login alert.
        	return null;
        }
            
        try {

            org.apache.http.client.HttpClient httpclient = new org.apache.http.impl.client.DefaultHttpClient();

    	    HttpResponse response = httpclient.execute(new HttpGet(query));
    	    StatusLine status = response.getStatusLine();
    	    
    	    if(status.getStatusCode() == 200) {
    	        
    	    	HttpEntity entity = response.getEntity();
    	        String data = EntityUtils.toString(entity);
    	        
    	        // Parsing starts at the second character of the body, and the contact ID is read
    	        // as a string from a2zRootNode.Data.Records.
    	        JSONObject json = new JSONObject(data.substring(1));
    	        contactID = json.getJSONObject("a2zRootNode").getJSONObject("Data").getString("Records");
    	        // This is written before the check below, so a failed login stores "0" as well.
    	        CFunctions.setConfig(context, "ContactID", contactID);
    	        
    	        if(contactID.compareTo("0") != 0) {
    	        	
    	        	// The same client is reused for the detail request; here Records is an object
    	        	// holding ContactFName and ContactLName.
    	        	query = CFunctions.getConfig(context, "a2zExpoServiceUrl") + "/getContactDetails/" + SessionID + "/" + contactID;
    	        	response = httpclient.execute(new HttpGet(query));
    	        	
    	        	entity = response.getEntity();
    	        	data = EntityUtils.toString(entity);
    	        	
    	        	json = new JSONObject(data.substring(1));
    	        	JSONObject object = json.getJSONObject("a2zRootNode").getJSONObject("Data").getJSONObject("Records");
    	        	
    	        	contactName = object.getString("ContactFName") + " " + object.getString("ContactLName");

    	        	// Sync user account with local app
    	        	Exhibitor.syncExpoPlan(context); 
    	        	// These syncs run on this background thread before onPostExecute, so the
    	        	// welcome dialog appears only after they return.
    	        	Session.syncItinerary(context);
    	        }
    	    }
        }
        catch (Exception ex) {
            // Any failure here leaves contactID at its last assigned value, so if the first
            // request failed it is still "0".
            Log.e("LoginActivity", "Error loading JSON in LoginCont (1)", ex);
        }

		return null;
    }

    @Override
    protected void onPostExecute(Void result) {
    	
    	progressDialog.dismiss();
    	
		AlertDialog alert = new AlertDialog.Builder(context).create();
		
    	if(contactID.compareTo("0") == 0) {
    		alert.setTitle("Login Failed");
    		// ecode chooses the wording the same way it chose the login route: null means the
    		// email form was used.
    		if(ecode != null) {
    			alert.setMessage("Incorrect BadgeID / ECode");
    		}
    		else {
    			alert.setMessage("Incorrect Email / Password");
    		}
    		alert.setButton("OK", new DialogInterface.OnClickListener() { 
    			public void onClick(DialogInterface dialog, int which) {}
    		});
		}
		else {
			alert.setTitle("Welcome, " + contactName);
			alert.setMessage("You expo plan and itinerary have been synchronized.");
			
			// Click on OK
			alert.setButton("OK", new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent(context, NavigationActivity.class);
					context.startActivity(i);
				}
			});
		}
		alert.show();
    }
}
