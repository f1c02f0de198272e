/*
 * Creates a new account on a background thread and, on success, signs the user in. doInBackground
 * sends the URL-encoded email, password, first name and last name to CreateContact and keeps the
 * Records string from the JSON reply. onPostExecute shows an alert for an empty or "0" result;
 * otherwise it starts a LoginController with the same email and password. The context and text
 * fields must be set before execute.
 */
package a2z.Mobile.DevConnections.Controllers;

import a2z.Mobile.DevConnections.Classes.CFunctions;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NewProfileController extends AsyncTask<Void, Void, Void> {

	public Context context = null;
	public String firstName = "";
	public String lastName = "";
	public String email = "";
	public String password = "";
	public String contactID = "";
	public String contactName = "";
	
	/**
	 * Stays empty until a 200 reply is parsed; doInBackground shadows it with a local
	 * HttpResponse, which is why the assignment below uses this.response.
	 */
	String response = "";
	
    private ProgressDialog progressDialog;
    
	@Override
    protected void onPreExecute(){
		
		progressDialog = ProgressDialog.show(context, "", "Signing in", true);
	}

    @Override
    protected Void doInBackground(Void... params) {

        String a2zExpoURL;
        String SessionID;
 	
        try {
            
            a2zExpoURL = CFunctions.getConfig(context, "a2zExpoServiceUrl");
            SessionID = CFunctions.getConfig(context, "ServiceSessionID");			
        }
        catch (Exception ex) {
        	Log.e("LoginActivity", "Error loading JSON in LoginNewProfileCont (2)", ex);
        	// Returning here leaves response empty, which onPostExecute reports as the generic
        	// failure.
        	return null;
        }

        try {
            
            String query = a2zExpoURL + "/CreateContact/" + SessionID + "/" + Uri.encode(email) + "/" + Uri.encode(password) + "/" + Uri.encode(firstName) + "/" + Uri.encode(lastName);

            org.apache.http.client.HttpClient httpclient = new org.apache.http.impl.client.DefaultHttpClient();
            
    	    HttpResponse response = httpclient.execute(new HttpGet(query));
    	    StatusLine status = response.getStatusLine();
    	    
    	    if(status.getStatusCode() == 200) {
    	        
    	    	HttpEntity entity = response.getEntity();
    	        String data = EntityUtils.toString(entity);
    	        
    	        // Skips the first character of the body before parsing, as LoginController does.
    	        JSONObject json = new JSONObject(data.substring(1));
    	        this.response = json.getJSONObject("a2zRootNode").getJSONObject("Data").getString("Records");
    	    }
        }
        catch (Exception ex) {
            Log.e("LoginActivity", "Error loading JSON in LoginNewProfileCont (1)", ex);
        }

		return null;
    }

    @Override
    protected void onPostExecute(Void result) {

    	progressDialog.dismiss();
    	
		AlertDialog alert = new AlertDialog.Builder(context).create();
		
    	// An empty value means no usable reply came back (config error, network error or a non-200
    	// status), while "0" is reported as the email already being in use.
    	if(response.compareTo("0") == 0 || response.length() == 0) {
    		alert.setTitle("Signup Failed");
			alert.setMessage(response.length() == 0 ? "The account could not be created. Please try again later." : "Email address is already in use");
    		alert.setButton("OK", new DialogInterface.OnClickListener() { 
    			public void onClick(DialogInterface dialog, int which) {}
    		});
    		alert.show();
		}
		else {
			LoginController task = new LoginController();
			task.context = context;
			// A null ecode makes LoginController take its email and password route, and it shows
			// its own progress and result dialogs.
			task.ecode = null;
			task.email = email;
			task.password = password;
			task.execute();
		}
    }
}
