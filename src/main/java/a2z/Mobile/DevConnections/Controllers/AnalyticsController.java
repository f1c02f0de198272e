/*
 * Uploads locally stored Analytics records to a tracking web service in the background.
 * doInBackground loads the records from Analytics.getList, picks one of five URL builders by each
 * record's ActivityID, and sends a GET for the resulting URL. It marks a record synced and saves
 * it only when the service answers 200 with a body of exactly "true". Every builder reads service
 * settings through CFunctions.getConfig, so the public context must be set before execute is
 * called.
 */
package a2z.Mobile.DevConnections.Controllers;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.CFunctions;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class AnalyticsController extends AsyncTask<Void, Void, Void> {

	public Context context = null;
	/**
	 * Holds the URL for the record being sent; it is overwritten on each loop pass and read only
	 * by the request that follows.
	 */
	private String wcfCall = "";
	
	@Override
    protected void onPreExecute(){
		
	}
	
	@Override
    protected void onPostExecute(Void result) {
    	
	}

    @Override
    protected Void doInBackground(Void... params) {
    	
    	ArrayList<Analytics> results = new ArrayList<Analytics>();
    	Analytics feature = new Analytics();
    	
    	try {
    		
    		results = feature.getList();
    		
    		// An empty list ends the task before any HTTP client is created.
    		if(results.isEmpty()) { return null; }
    		
    		for(int r = 0; r < results.size(); r++) {
    			
    			// A new client is made for every record, and its connection manager is shut down
    			// in the finally block below, so no connection carries over to the next record.
    			org.apache.http.client.HttpClient httpclient = new org.apache.http.impl.client.DefaultHttpClient();
    			feature = results.get(r);
 
    			// Build the request based on ActivityID
    			
    	    	switch(feature.ActivityID) {
    	    	    case 1: wcfCall = AddToExpoPlan(feature); break;
    	    	    case 2: wcfCall = RemoveFromExpoPlan(feature); break;
    	    	    case 4: wcfCall = AddToItinerary(feature); break;
    	    	    case 5: wcfCall = RemoveFromItinerary(feature); break;
    	    	    // IDs 1, 2, 4 and 5 have their own endpoints; any other value, including 3,
    	    	    // goes to TrackEvent. The builders run outside the inner try, so an exception
    	    	    // while building a URL reaches the outer handler and ends the loop for the
    	    	    // remaining records.
    	    	    default: wcfCall = TrackEvent(feature); break;
    	    	}
    			
    			// Connectivity is checked for each record after its URL is built; a record skipped
    			// here keeps its current IsSynced value and is not retried in this run.
    			if(!CFunctions.IsInternetAvailable(context)) { Log.e("AnalyticsController", ".IsInternetAvailable failed"); continue; }
    			
    			try {
   
    				HttpResponse response = httpclient.execute(new HttpGet(wcfCall));
    				StatusLine status = response.getStatusLine();
    				
    				if(status.getStatusCode() == 200) {
    					
    					HttpEntity entity = response.getEntity();
    					String data = EntityUtils.toString(entity);
    					
    					// Any other body, such as "false" or "true" with a trailing newline,
    					// leaves the record unsynced.
    					if(data.compareTo("true") == 0) {
    						
    						feature.IsSynced = 1;
    						feature.Save();
    						Log.d("AnalyticsController", "Synced LogID: " + feature.LogID);
    					}
    				}
    	        }
    	        catch (Exception ex) {
    	            // A network or read failure affects only this record, and the loop moves on to
    	            // the next one.
    	            Log.e("AnalyticsController - HttpConnectionCheck", "Error loading Http: " + ex.getMessage(), ex);
    	        }
    	        finally {
    	            httpclient.getConnectionManager().shutdown();
    	        }
    		}
        	
    	} 
        catch (Exception e) {
            // Reached when getList or a URL builder throws, which stops processing of any records
            // not yet sent.
            Log.e("AnalyticsController", e.getMessage(), e);
        }

		return null;
    }
    
    /**
     * Joins the service URL and AddToExpoPlan with DBGUID, ApplicationName, UserID, UserSessionID,
     * the record's CoID, EventID, BoothID and Referrer, separated by slashes; only spaces in
     * Referrer are escaped, as %20.
     */
    private String AddToExpoPlan(Analytics feature) {
    	
    	return CFunctions.getConfig(context, "TrackingServiceURL") + 
			   "AddToExpoPlan" + "/" + 
			   CFunctions.getConfig(context, "DBGUID") + "/" + 
			   CFunctions.getConfig(context, "ApplicationName") + "/" + 
			   CFunctions.getConfig(context, "UserID") + "/" + 
			   CFunctions.getConfig(context, "UserSessionID") + "/" +
			   feature.CoID + "/" +
		       CFunctions.getConfig(context, "EventID") + "/" +
		       feature.BoothID + "/" +
		       feature.Referrer.replaceAll(" ", "%20");
	}
    
    /**
     * Follows the expo-plan layout but carries the record's SessionID in place of CoID and has no
     * BoothID segment.
     */
    private String AddToItinerary(Analytics feature) {
    	
        return CFunctions.getConfig(context, "TrackingServiceURL") + 
        	   "AddToItinerary" + "/" + 
        	   CFunctions.getConfig(context, "DBGUID") + "/" + 
        	   CFunctions.getConfig(context, "ApplicationName") + "/" + 
        	   CFunctions.getConfig(context, "UserID") + "/" + 
        	   CFunctions.getConfig(context, "UserSessionID") + "/" +
        	   feature.SessionID + "/" +
        	   CFunctions.getConfig(context, "EventID") + "/" +
        	   feature.Referrer.replaceAll(" ", "%20");
    }
    
    /**
     * Uses the same segment layout as AddToExpoPlan under a different operation name.
     */
    private String RemoveFromExpoPlan(Analytics feature) {
    
    	return CFunctions.getConfig(context, "TrackingServiceURL") + 
		   "RemoveFromExpoPlan" + "/" + 
		   CFunctions.getConfig(context, "DBGUID") + "/" + 
		   CFunctions.getConfig(context, "ApplicationName") + "/" + 
		   CFunctions.getConfig(context, "UserID") + "/" + 
		   CFunctions.getConfig(context, "UserSessionID") + "/" +
	       feature.CoID + "/" +
	       CFunctions.getConfig(context, "EventID") + "/" +
	       feature.BoothID + "/" +
    	   feature.Referrer.replaceAll(" ", "%20");
    	
    }
    
    /**
     * Uses the same layout as AddToItinerary under the RemoveFromItinerary operation.
     */
    private String RemoveFromItinerary(Analytics feature) {
    
        return CFunctions.getConfig(context, "TrackingServiceURL") + 
        	   "RemoveFromItinerary" + "/" + 
        	   CFunctions.getConfig(context, "DBGUID") + "/" + 
        	   CFunctions.getConfig(context, "ApplicationName") + "/" + 
        	   CFunctions.getConfig(context, "UserID") + "/" + 
        	   CFunctions.getConfig(context, "UserSessionID") + "/" +
        	   feature.SessionID + "/" +
        	   CFunctions.getConfig(context, "EventID") + "/" +
        	   feature.Referrer.replaceAll(" ", "%20");
    }
    
    /**
     * After the user segments come two fixed "0" segments, then a value segment, the ActivityID,
     * the EventID and the Referrer.
     */
    private String TrackEvent(Analytics feature) {
    	
    	String feedback = CFunctions.getConfig(context, "TrackingServiceURL") +
    					  "TrackEvent/" + 
    					  CFunctions.getConfig(context, "DBGUID") + "/" +  
						  CFunctions.getConfig(context, "ApplicationName") + "/" +
						  CFunctions.getConfig(context, "UserID") + "/" +
						  CFunctions.getConfig(context, "UserSessionID") + "/" + "0/" + "0/";
    	
    	// The value segment carries feature.Value only for these four activities and only when
    	// SessionID is nonzero; every other case sends %20, so the slot is never empty. For
    	// example, a "Session Search" record with SessionID 0 yields
    	// ".../0/0/%20/<ActivityID>/...".
    	if(feature.ActivityID == Analytics.getActivityID("Exhibitor Profile") || 
    	   feature.ActivityID == Analytics.getActivityID("Exhibitor Search") ||
    	   feature.ActivityID == Analytics.getActivityID("Session Search") ||
    	   feature.ActivityID == Analytics.getActivityID("Session Detail")) {
    		
    		if(feature.SessionID != 0) {
    			feedback += feature.Value + "/";
    		}
    		else {
    			feedback += "%20/";
    		}
    	}
    	else {
    		feedback += "%20/";
    	}
    	
    	feedback += feature.ActivityID + "/" + CFunctions.getConfig(context, "EventID") + "/";
    	
    	if(feature.Referrer != null) {
    		feedback += feature.Referrer.replaceAll(" ", "%20");
    	}
    	else {
    		// A null Referrer becomes the literal "none" instead of an empty final segment.
    		feedback += "none";
    	}
    	
    	return feedback;
    }
}
