package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Controllers.NewProfileController;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The NewProfileActivity class displays the input fields for the creation of a new Profile and
 * passes the entered data to the NewProfileController.
 */
public class NewProfileActivity extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.setTitle("Signup");
		
		Bundle extras = getIntent().getExtras();
		
    	try
    	{
        	Analytics.TrackEvent("Login", extras.getString("Referrer"), "NewProfile");

    	}
    	catch(Exception e)
    	{
        	Analytics.TrackEvent("Error in referral to " + this.getLocalClassName(), null, null);
    		e.printStackTrace();
    	}
		
		
		// Set our view to our newly created XML file
		this.setContentView(R.layout.new_profile);
		
		
		// Create submission button listener
		Button submitBtn = (Button)this.findViewById(R.id.profile_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Assign view references to local variables
				TextView inputFirstName = (TextView)NewProfileActivity.this.findViewById(R.id.profile_first_name);
				TextView inputLastName = (TextView)NewProfileActivity.this.findViewById(R.id.profile_last_name);
				TextView inputEmail = (TextView)NewProfileActivity.this.findViewById(R.id.profile_email);
				TextView inputPass = (TextView)NewProfileActivity.this.findViewById(R.id.profile_password);
	    		
	    		// Create controller object - will be submitting this activity's context
	    		NewProfileController controller = new NewProfileController();
	    		controller.context =  NewProfileActivity.this;
	    		controller.firstName = inputFirstName.getText().toString();
	    		controller.lastName = inputLastName.getText().toString();
	    		controller.email = inputEmail.getText().toString();
	    		controller.password = inputPass.getText().toString();
	    		controller.execute();
	    		
	    		// Track analytics
	        	Analytics.TrackEvent("Login", "Login", "NewProfile");  
			}
		});
															
	}
}
