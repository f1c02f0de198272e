/*
 * Shows one speaker's profile for the SpeakerID extra. It builds a Speaker for that id and tracks
 * an analytics event. It loads the logo asynchronously into the thumbnail and fills in name,
 * title, company and biography, hiding each view whose text is empty. It then lists the speaker's
 * sessions as clickable table rows that open SessionDetailActivity, with a thin gray divider
 * between rows. The options menu has a single Home entry that returns to NavigationActivity.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.Session;
import a2z.Mobile.DevConnections.Classes.Speaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class SpeakerProfileActivity extends Activity {

	/**
	 * Holds the speaker for the id in the launching intent; it is set once in onCreate and read by
	 * every later step there.
	 */
	Speaker speaker = null;
	
	private ImageView mSpeakersThumbnail;
	private A2zApplication mApp;
	private ImageLoader mImageLoader;
	
	/**
	 * The application object is fetched at construction, so mApp is ready before onCreate runs and
	 * supplies the shared image loader.
	 */
	public SpeakerProfileActivity(){
		mApp = A2zApplication.getApp();
	}
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setTitle("Speaker Profile");

    	Bundle extras = getIntent().getExtras(); 
		Integer speakerId = extras.getInt("SpeakerID");
		speaker = new Speaker(speakerId);
		
		// If the extras carry no referrer or tracking throws, an error event naming this activity
		// is tracked instead and the profile still loads.
		try{
			Analytics.TrackEvent("Speaker Profile", extras.getString("Referrer"),"SpeakerID=" + speaker.SpeakerID());
		}catch (Exception e){
			Analytics.TrackEvent("Error in referral to "+ this.getLocalClassName(),null,null);
			e.printStackTrace();
		}
		
    	setContentView(R.layout.speaker_profile);

    	mImageLoader = mApp.getImageLoader();
    	mSpeakersThumbnail = (ImageView) findViewById(R.id.speakers_thumbnail);

		// The loader works asynchronously and the listener sets the bitmap only once loading
		// completes; with a null or empty URL the thumbnail keeps whatever the layout defines.
		if (null != speaker.LogoUrl() && !speaker.LogoUrl().isEmpty()){
			mImageLoader.loadImage(speaker.LogoUrl(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					mSpeakersThumbnail.setImageBitmap(bitmap);
				};

			});
		}
    	
    	
    	((TextView)this.findViewById(R.id.speaker_profile_speakerName)).setText(speaker.FirstName() + " " + speaker.LastName() + " " + speaker.Suffix());
    	// compareToIgnoreCase against the empty string returns the string's length, so the test is
    	// true only for non-empty text: a title of "CTO" gives 3 and is shown, while an empty
    	// title gives 0 and its view is removed with GONE.
    	if (speaker.Title().compareToIgnoreCase("") > 0)
    		((TextView)this.findViewById(R.id.speaker_profile_title)).setText(speaker.Title());
    	else{
    		this.findViewById(R.id.speaker_profile_title).setVisibility(View.GONE);
    	}
    	if (speaker.Company().compareToIgnoreCase("") > 0)
    		((TextView)this.findViewById(R.id.speaker_profile_company)).setText(speaker.Company());
    	else{
    		this.findViewById(R.id.speaker_profile_company).setVisibility(View.GONE);
    	}
		
    	if (speaker.Profile().compareToIgnoreCase("") > 0)
    		((TextView)this.findViewById(R.id.speaker_profile_speakerProfile)).setText(speaker.Profile());
    	else{
    		// With no biography, both the text and its label are hidden, so no heading stands over
    		// empty space.
    		this.findViewById(R.id.speaker_profile_speakerProfile).setVisibility(View.GONE);
    		this.findViewById(R.id.speaker_profile_speakerProfileLabel).setVisibility(View.GONE);
    	}

    	
    	TableLayout tl = (TableLayout) findViewById(R.id.speaker_profile_speakerSession);
		
		ArrayList<Session> speakerSessions = Session.getListBySpeaker(speakerId);
		if (speakerSessions.size() > 0){
			

			// Each iteration captures its own final session, so a click on a row opens that row's
			// session rather than the last one in the list.
			for(Integer i = 0; i < speakerSessions.size(); i++){
				final Session session = speakerSessions.get(i);
			    TableRow tr = new TableRow(this);
			    tr.setLayoutParams(new LayoutParams(
			             LayoutParams.FILL_PARENT,
			             LayoutParams.WRAP_CONTENT));
             
			    TextView titleTV = new TextView(this);
			    titleTV.setText(session.Title());
			    titleTV.setLayoutParams(new LayoutParams(
			            LayoutParams.FILL_PARENT,
			            LayoutParams.WRAP_CONTENT));
			    titleTV.setHeight(48);
			    titleTV.setPadding(5, 5, 5, 5);
			    titleTV.setTextColor(Color.BLACK);
             
			    tr.addView(titleTV);

			    
			    // The detail screen receives the session id and a SpeakerProfile referrer for its
			    // analytics.
			    tr.setOnClickListener(new View.OnClickListener() {
			    	public void onClick(View v) {
			    		Intent intent = new Intent(getBaseContext(),SessionDetailActivity.class);;
	                	intent.putExtra("SessionID",session.SessionID());
	                	intent.putExtra("Referrer", "SpeakerProfile");
	                	startActivityForResult(intent,0);
			        }
			      });

        
			    tl.addView(tr, new TableLayout.LayoutParams(
			         LayoutParams.FILL_PARENT,
			         LayoutParams.WRAP_CONTENT));

			    // Dividers go only between rows: with three sessions, separators follow rows 0 and
			    // 1 but not row 2. Each divider is a 2-pixel-high view in light gray
			    // (192,192,192).
			    if (i < speakerSessions.size() -1){
			    View v = new View(this);
			    v.setBackgroundColor(Color.rgb(192, 192, 192));
			    tl.addView(v, new ViewGroup.LayoutParams(
			         LayoutParams.FILL_PARENT,
			         2));
			    }

			}
		}else{
			// With no sessions the table stays empty and its label is hidden.
			this.findViewById(R.id.speaker_profile_speakerSessionLabel).setVisibility(View.GONE);
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The item is matched later by its title, so this text and the check in
		// onOptionsItemSelected must stay identical.
		menu.add("Home");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals("Home")){
			Intent intent = new Intent(this.getApplicationContext(),NavigationActivity.class);
			intent.putExtra("Referrer", "SpeakerProfile");
			startActivityForResult(intent,0);
		}
		// Every item is reported as handled, including any not titled Home.
		return true;
	}
		
	
}
