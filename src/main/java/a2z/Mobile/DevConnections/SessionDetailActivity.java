/*
 * Shows the details of one session, picked by the "SessionID" intent extra, and wires up the
 * actions a user can take on it. onCreate loads the Session, sets the layout, and then fills the
 * text fields, the speaker rows and the handout rows in that order. fillSessionHandouts also wires
 * the map, notes, calendar and rating buttons. The shared session field is read by every click
 * handler and both menu methods. The alert field holds the latest download notice so the OK
 * button, onPause and onStop can all dismiss it.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.DownloadFilesTask;
import a2z.Mobile.DevConnections.Classes.Exhibitor;
import a2z.Mobile.DevConnections.Classes.Handout;
import a2z.Mobile.DevConnections.Classes.Session;
import a2z.Mobile.DevConnections.Classes.Speaker;
import a2z.Mobile.DevConnections.Utils.DialogUtils;
import a2z.Mobile.DevConnections.Utils.DialogUtils.NoteSaveInterface;
import a2z.Mobile.DevConnections.Utils.LauncherUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SessionDetailActivity extends Activity {
	/**
	 * Set once in onCreate before any view is filled, so every later handler and menu method can
	 * read it without a null check.
	 */
	Session session = null;
	private Context context;
	/**
	 * Null until a handout row is tapped; each tap replaces it with the new dialog.
	 */
	private AlertDialog alert;

	private LayoutInflater mInflater;
	private TableLayout mHandoutsTableLayout;
	private ArrayList<Handout> mHandouts = new ArrayList<Handout>();
	/**
	 * Created in fillTextViews but only used by the calendar button handler, so fillTextViews must
	 * run before that button can be tapped.
	 */
	private SimpleDateFormat mSimpleDateFormat;
	private ImageButton mMapit;
	private ImageButton mNotesImageButton;
	private ImageButton mCalenderImageButton;
	private Button mRateThisSessionButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Session Details");

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Bundle extras = getIntent().getExtras();
		// getInt returns 0 when the key is absent, and ID 0 is the meeting case that the menu and
		// rating button treat specially.
		Integer sessionID = extras.getInt("SessionID");

		this.session = new Session(sessionID);
		this.context = this;
		this.alert = null;

		// Any exception from tracking is caught and logged as an error event, so screen setup goes
		// on either way.
		try {
			Analytics.TrackEvent("Session Detail", extras.getString("Referrer"), sessionID.toString());
		}
		catch(Exception e){
			Analytics.TrackEvent("Error in referral to " + this.getLocalClassName(), null, null);
			e.printStackTrace();
		}

		// The layout must be set before the fill methods run, because they look up its views by
		// ID.
		setContentView(R.layout.session_detail);

		fillTextViews();
		fillSessionSpeakers(sessionID);
		fillSessionHandouts(sessionID);
	}

	private void fillTextViews(){
		mSimpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm aa");

		TextView title = (TextView)findViewById(R.id.session_detail_title);
		title.setText(this.session.Title());

		// compareToIgnoreCase("") > 0 is true for any non-empty string, so an empty room hides its
		// view instead of showing a bare "Room: " label.
		if(this.session.RoomNumber().compareToIgnoreCase("") > 0){
			TextView roomNumber = (TextView)findViewById(R.id.session_detail_roomNumber);
			roomNumber.setText("Room: " + this.session.RoomNumber());
		}else{
			findViewById(R.id.session_detail_roomNumber).setVisibility(View.GONE);
		}

		if(this.session.Date().compareToIgnoreCase("") > 0){
			TextView date = (TextView)findViewById(R.id.session_detail_date);
			// The trailing comma and space come before the time text set in the next block.
			date.setText(this.session.Date() + ", ");
		}else{
			findViewById(R.id.session_detail_date).setVisibility(View.GONE);
		}

		if(this.session.StartTime().compareToIgnoreCase("") > 0){
			TextView time = (TextView)findViewById(R.id.session_detail_time);
			time.setText(this.session.StartTime() + " - " + this.session.EndTime());
		}else{
			findViewById(R.id.session_detail_time).setVisibility(View.GONE);
		}

		if(this.session.Description().compareToIgnoreCase("") > 0){
			TextView description = (TextView)findViewById(R.id.session_detail_description);
			description.setText(this.session.Description());
		}
		else{
			// The label is hidden along with the text so no empty heading is left.
			findViewById(R.id.session_detail_description).setVisibility(View.GONE);
			findViewById(R.id.session_detail_descriptionLabel).setVisibility(View.GONE);
		}
	}

	private void fillSessionSpeakers(Integer sessionID){
		ArrayList<Speaker>  sessionSpeakers = Speaker.getListBySession(sessionID);

		if(sessionSpeakers.size() > 0){
			TableLayout sessionSpeakersTableLayout = (TableLayout)findViewById(R.id.session_detail_sessionSpeakers);

			// Each iteration makes its own final speaker, so each row's click handler opens the
			// speaker of that row.
			for(Integer i = 0; i < sessionSpeakers.size(); i++){
				final Speaker speaker = sessionSpeakers.get(i);

				TableRow tableRow= new TableRow(this);
				tableRow.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				TextView textView = new TextView(this);
				textView.setText(speaker.FirstName() + " " + speaker.LastName() + " " + speaker.Suffix() );
				textView.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// setHeight takes pixels, so each row is a fixed 48 px tall.
				textView.setHeight(48);
				textView.setPadding(5, 5, 5, 5);
				textView.setTextColor(Color.BLACK);
				tableRow.addView(textView);

				tableRow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(getBaseContext(), SpeakerProfileActivity.class);
						i.putExtra("SpeakerID", speaker.SpeakerID());
						i.putExtra("Referrer", "SessionDetail");
					    // The speaker's ID and a "SessionDetail" referrer go to the profile
					    // screen.
					    startActivityForResult(i, 0); 
					}
				});

				sessionSpeakersTableLayout.addView(tableRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


				// Dividers go only between rows: 3 speakers give 3 rows and 2 grey 2‑pixel lines,
				// and 1 speaker gives no line.
				if(i < sessionSpeakers.size() -1){
					View s = new View(this);
					s.setBackgroundColor(Color.rgb(192, 192, 192));
					sessionSpeakersTableLayout.addView(s, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2));
				}
			}

		}else{
			findViewById(R.id.session_detail_sessionSpeakers).setVisibility(View.GONE);
			findViewById(R.id.session_detail_sessionSpeakerLabel).setVisibility(View.GONE);
		}
	}

	private void fillSessionHandouts(Integer sessionID){
		// Replaces the empty list from the field initializer with this session's handouts.
		mHandouts = Handout.getListBySession(sessionID);

		mHandoutsTableLayout = (TableLayout)findViewById(R.id.session_detail_session_hanouts_tableLayout);

		if(mHandouts.size() > 0){
			for(int i = 0; i < mHandouts.size(); i++){

				final Handout handout = mHandouts.get(i);

				// Inflated with no parent, so the table's default row parameters apply when the
				// row is added.
				TableRow tableRow = (TableRow) mInflater.inflate(R.layout.session_table_row, null);
				TextView textView = (TextView)tableRow.findViewById(R.id.session_table_row_textview);    
				textView.setText(handout.getHandoutTitle());

				tableRow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						String file = handout.getHandoutURL();
						// The saved name is the handout title plus the URL's extension from its
						// last dot, so title "Intro" with a URL ending "notes.pdf" gives
						// "Intro.pdf".
						String filename = handout.getHandoutTitle() + file.substring(file.lastIndexOf("."));

						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("Downloading file.  When ready, the file will launch in your device's PDF viewer.  If you have no PDF viewer installed, you can download Adobe Reader free from Google Play.")
						.setCancelable(true)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Goes through the field, so it closes the most recently created
								// notice.
								alert.dismiss();
							}
						});
						// Stored in the field so onPause and onStop can close it if the activity
						// leaves the screen while it is open.
						alert = builder.create();
						alert.show();

						DownloadFilesTask download = new DownloadFilesTask(context, filename, file, filename, false);
						download.execute("");
					}
				});
				mHandoutsTableLayout.addView(tableRow);

				if(i < mHandouts.size() -1){
					View s = new View(this);
					s.setBackgroundColor(Color.rgb(192, 192, 192));
					mHandoutsTableLayout.addView(s, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2));
				}
			}
		}else{
			mHandoutsTableLayout.setVisibility(View.GONE);
			findViewById(R.id.session_detail_sessionHandoutsLabel).setVisibility(View.GONE);
		}

		// The buttons below are wired whatever the handout count, so this code must stay after the
		// if/else above.
		mMapit = (ImageButton)findViewById(R.id.session_detail_mapIt);
		mMapit.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), FloorplanActivity.class);
				i.putExtra("SessionID", session.SessionID());
				i.putExtra("SessionRoomX", session.SessionRoomX());
				i.putExtra("SessionRoomY", session.SessionRoomY());
				i.putExtra("MapID", session.MapID());
				i.putExtra("Referrer", "SessionDetail");
				// SINGLE_TOP reuses the floor plan activity if it is already on top of the stack,
				// rather than stacking a second copy.
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		});

		// A map ID or room coordinate below 1 counts as unknown, so the button is hidden even
		// though its listener was set.
		if(session.MapID() < 1 || session.SessionRoomX() < 1 || session.SessionRoomY() < 1){
			mMapit.setVisibility(View.GONE);

		}
		mNotesImageButton = (ImageButton)findViewById(R.id.session_detail_notes);
		mNotesImageButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {

				DialogUtils.NoteInputDialog(SessionDetailActivity.this, session.Title(), 
						session.SavedNote(), false, 
						new NoteSaveInterface() {

							@Override
							public void onSaveNote(String note, String json) {
								// A null note is saved as an empty string, so the stored note is
								// cleared rather than left unchanged.
								if (note != null) {
									session.saveNote(note);                        
								}
								else {
									session.saveNote("");
								}
							}
						});

			}
		});

		mCalenderImageButton = (ImageButton)findViewById(R.id.session_detail_add_to_calendar);
		mCalenderImageButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {

				// Date and time are joined with a space and parsed with the "EEE, dd MMM yyyy
				// hh:mm aa" pattern, so the session's date and time strings must together match
				// it.
				String strStartDateTime = session.Date() + " " + session.StartTime();
				String strEndDateTime = session.Date() + " " + session.EndTime();

				long longStartDateTime = mSimpleDateFormat.parse(strStartDateTime, new ParsePosition(0)).getTime();
				long longEndDateTime = mSimpleDateFormat.parse(strEndDateTime, new ParsePosition(0)).getTime();

				LauncherUtils.startAddToCalenderAction(SessionDetailActivity.this, longStartDateTime, longEndDateTime, session.Title(), session.Description());
				// Adding to the calendar also adds the session to the itinerary.
				session.addToItinerary();

			}
		});

		mRateThisSessionButton = (Button)findViewById(R.id.rate_this_session);
		// Session ID 0 is a meeting, which has no rating.
		if (session.SessionID() == 0) {
			mRateThisSessionButton.setVisibility(View.GONE);
		}
		else {
			mRateThisSessionButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					LauncherUtils.startRateThisSessionActivity(SessionDetailActivity.this);
				}
			});
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        // onOptionsItemSelected matches these literal titles, so any change to the text must be
        // made in both places.
        menu.add("Home");

        // Meetings (session ID 0) can be cancelled but not added to favorites
        if (session.SessionID() == 0) {
        	menu.add("Cancel Meeting");
        }
        else {
			if(session.IsFavorite()){
				menu.add("Remove from Favorites");
			}
			else{
				menu.add("Add to Favorites");
			}
        }

        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Home falls through to the final return true.
    	if(item.getTitle().equals("Home")) 
	    {
	        Intent i = new Intent(getApplicationContext(), NavigationActivity.class);
	        startActivityForResult(i, 0);
	    }
    	else if (item.getTitle().equals("Cancel Meeting")) {

            // The meeting is found by title, date and start time, since every meeting has session
            // ID 0.
            String[] meetingInfo = {session.Title(), session.Date(), session.StartTime()};
    		Exhibitor.DeleteMeeting(meetingInfo);
    		// The screen closes because the meeting it showed is now deleted.
    		finish();
    		return true;
    	}
    	else if (item.getTitle().equals("Remove from Favorites")){
    		session.removeFromItinerary();
    		Analytics.RemoveFromItinerary(session.SessionID(), "SessionDetail");
    		// Renaming the item flips the toggle in place, so the next tap runs the add branch
    		// without rebuilding the menu.
    		item.setTitle("Add to Favorites");
    		return true;
    	}
    	else if (item.getTitle().equals("Add to Favorites")){
    		session.addToItinerary();
    		Analytics.AddToItinerary(session.SessionID(), "SessionDetail");
    		item.setTitle("Remove from Favorites");
    		return true;
    	}
    	
        return true;
    }
	
	@Override
	protected void onPause() {
		super.onPause();

		// The null check covers the case where no handout was tapped; onStop repeats the same
		// dismissal.
		if ((this.alert != null) && (this.alert.isShowing())) {
			this.alert.dismiss();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();

		if ((this.alert != null) && (this.alert.isShowing())) {
			this.alert.dismiss();
		}
	}
}
