/*
 * Shows the user's planner as a list in one of two modes chosen by the Mode extra: "My Itinerary"
 * lists sessions from Session.getItinerary, anything else lists exhibitors from
 * Exhibitor.getExpoPlan. The options menu returns to the dashboard or starts a new PlannerActivity
 * in the other mode, passing the current mode as Referrer. Only the adapter for the active mode is
 * created, and onRestart rebuilds that one from freshly loaded data.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.Exhibitor;
import a2z.Mobile.DevConnections.Classes.Session;
import a2z.Mobile.DevConnections.ListAdapters.ExhibitorListAdapter;
import a2z.Mobile.DevConnections.ListAdapters.SessionListAdapter;

import android.app.ListActivity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;

public class PlannerActivity extends ListActivity {
	
	
		/**
		 * Ends onCreate as "My Itinerary" or "My Expo Plan"; the menu code compares against these
		 * exact strings.
		 */
		String mode = "My Itinerary";
		/**
		 * Only the adapter matching mode is ever non-null, and onRestart relies on that to reload
		 * just one list.
		 */
		SessionListAdapter sessionAdapter = null;
		ExhibitorListAdapter exhibitorAdapter = null;
		DataSetObserver dso, exdso;
		boolean showHint = true;
		
		ArrayList<Session> sessionList = null;
		ArrayList<Exhibitor> exhibitorList = null;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			/************************************************************************************
			 * 	Set mode (Defaults to "My Itinerary" if no extra available )
			 ************************************************************************************/
			try
			{
				
				// With no extras the bundle is null, and the resulting exception falls back to "My
				// Itinerary".
				Intent passedIntent = this.getIntent();
			    Bundle bundle = passedIntent.getExtras();				    
				mode = bundle.getString("Mode");
			}
			catch (Exception e)
			{
				mode = "My Itinerary";
			}
			
			/************************************************************************************
			 * 	Set title and list adapter for the mode
			 ************************************************************************************/
			if (mode.compareTo("My Itinerary")==0)
			{
				this.setTitle("Planner (Itinerary)");
				sessionList = Session.getItinerary();
				sessionAdapter = new SessionListAdapter(this, R.layout.session_list_item, sessionList);
				
				// The referrer tells the adapter this is the first view, as opposed to
				// "BackToMyItinerary" set when onRestart reloads the list.
				sessionAdapter.referrer = "MyItinerary";
				setListAdapter(sessionAdapter);		
				
				dso = new DataSetObserver()
				{
					
				};
				
				sessionAdapter.registerDataSetObserver(dso);
				
		    	try
		    	{
		    		Bundle extras = getIntent().getExtras();
		        	// Absent extras or a missing Referrer land in the catch, which records the
		        	// error with mode as its label.
		        	Analytics.TrackEvent("ViewItinerary", extras.getString("Referrer"), null);
		    	}
		    	catch(Exception e)
		    	{
		        	Analytics.TrackEvent("Error in referral to " + this.getLocalClassName(), null, mode);
		    		e.printStackTrace();
		    	}

			}
			else
			{
				// Any mode other than "My Itinerary" is normalised to "My Expo Plan" so later menu
				// comparisons see a known value.
				mode = "My Expo Plan";

				this.setTitle("Planner (Expo Plan)");
				exhibitorList = Exhibitor.getExpoPlan();
				exhibitorAdapter = new ExhibitorListAdapter(this, R.layout.exhibtior_list_item, exhibitorList);
				exhibitorAdapter.referrer = "MyExpoPlan";
				
				setListAdapter(exhibitorAdapter);

				exdso = new DataSetObserver()
				{
					
				};
				
				exhibitorAdapter.registerDataSetObserver(exdso);

		    	try
		    	{
		    		Bundle extras = getIntent().getExtras();
		        	Analytics.TrackEvent("ViewExpoPlan", extras.getString("Referrer"), null);
		    	}
		    	catch(Exception e)
		    	{
		        	Analytics.TrackEvent("Error in referral to " + this.getLocalClassName(), null, null);
		    		e.printStackTrace();
		    	}
			}
			
		
			/************************************************************************************
			 * 	Formatting tips
			 ************************************************************************************/
			// Give the content frame a light gray background
			getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(Color.LTGRAY);
			
			
			// showHint is never cleared, so the hint toast appears on each creation, including
			// every mode switch.
			if (showHint)
				Toast.makeText(this, "Press the Menu button to change modes", Toast.LENGTH_LONG).show();
			
		}

	
		
		 @Override
		    public boolean onCreateOptionsMenu(Menu menu) {
		        super.onCreateOptionsMenu(menu);
		        
		        menu.add("Home");
		        
		        // Adds Home plus the mode this screen is not in, e.g. in Expo Plan mode the menu
		        // reads Home and My Itinerary.
		        if (mode.compareTo("My Expo Plan")==0)
		        	menu.add("My Itinerary");
		        else
		        	menu.add("My Expo Plan");
		        
		        
		        return true;
		    }	
	 
	     @Override
		 public boolean onOptionsItemSelected(MenuItem item) {

	    	 
	    	/*
	    	 * Create intent for Home (NavigationActivity)
	    	 */
	    	if( item.getTitle().equals("Home")){
	    		// Home starts the dashboard with a Referrer naming the current mode, which
	    		// NavigationActivity records via analytics.
	    		Intent intent = new Intent(getApplicationContext(), NavigationActivity.class);
	    		if ( mode.compareTo("My Expo Plan") == 0 ){
	    			intent.putExtra("Referrer", "MyExpoPlan");
	    		}
	    		else{
	    			intent.putExtra("Referrer", "MyItinerary");
	    		}
	    		startActivityForResult(intent, 0);
	    	}
	    	
	    	/*
	    	 * Create intent for My Itinerary (PlannerActivity)
	    	 */
			 if( item.getTitle().equals("My Itinerary") ){
				 // Switching starts a new PlannerActivity instead of changing this one, with
				 // Referrer naming the mode being left; the checks are separate ifs, but the
				 // titles differ, so at most one branch runs.
				 Intent intent = new Intent(getApplicationContext(), PlannerActivity.class);
				 intent.putExtra("Referrer", "MyExpoPlan");
				 intent.putExtra("Mode", "My Itinerary");
				 startActivityForResult(intent, 0);
			 }
			 
			/* 
			 * Create intent for My Expo Plan (PlannerActivity)
			 */
			 if( item.getTitle().equals("My Expo Plan") ){ 
				 Intent intent = new Intent(getApplicationContext(), PlannerActivity.class);
				 intent.putExtra("Referrer", "MyItinerary");
				 intent.putExtra("Mode", "My Expo Plan");
				 startActivityForResult(intent, 0);
			 }
				 
			 return true;
		 }
	     
	     /* 
	      * Rebuild the list adapters when returning to this activity
	      */
		 @Override
		 	public void onRestart(){
			 // onRestart runs on the UI thread, so runOnUiThread executes this at once, before
			 // super.onRestart; the list is re-read so it reflects the current itinerary or expo
			 // plan.
			 runOnUiThread(new Runnable() {
				 @Override
				 	public void run(){
					 if(sessionAdapter != null){
						 // The old adapter is invalidated and replaced by a new one over a freshly
						 // loaded list rather than updated in place.
						 sessionAdapter.notifyDataSetInvalidated(); 
						 sessionList = Session.getItinerary();
						 sessionAdapter = new SessionListAdapter(PlannerActivity.this, R.layout.session_list_item, sessionList);							
						 sessionAdapter.referrer = "BackToMyItinerary";
						 setListAdapter(sessionAdapter);
					 }
					 if(exhibitorAdapter != null){
						 exhibitorAdapter.notifyDataSetInvalidated(); 
						 exhibitorList = Exhibitor.getExpoPlan();							
						 exhibitorAdapter = new ExhibitorListAdapter(PlannerActivity.this,R.layout.exhibtior_list_item, exhibitorList);							
						 exhibitorAdapter.referrer = "BackToMyExpoPlan";
						 setListAdapter(exhibitorAdapter);
					 }
				 }
			 });
			 
			super.onRestart();
		 }
		 
		 
}
