/*
 * Builds the exhibitor profile screen for the booth id passed in the launching intent. Optional
 * fields are shown only when non-empty, and the exhibitor's phone, email, site and map get tap
 * handlers. onCreate also sets up notes, a booth-visited toggle and a meeting flow that runs date
 * picker, time picker and note dialog, then saves the meeting, opens a calendar insert and
 * composes an email. When the device is online, it loads the booth's videos and logo
 * asynchronously. The options menu switches its favorite item between add and remove, and the
 * item's title decides what the next tap does.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.CFunctions;
import a2z.Mobile.DevConnections.Classes.CustomTimePickerDialog;
import a2z.Mobile.DevConnections.Classes.DateDialogFragment;
import a2z.Mobile.DevConnections.Classes.Exhibitor;
import a2z.Mobile.DevConnections.Classes.MediaLibrary;
import a2z.Mobile.DevConnections.ListAdapters.MediaLibraryListAdapter;
import a2z.Mobile.DevConnections.Utils.DialogUtils;
import a2z.Mobile.DevConnections.Utils.LauncherUtils;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ExhibitorProfileActivity extends FragmentActivity {
	private static final String LOG_TAG = "ExhibitorProfileActivity";
	private A2zApplication mApp = A2zApplication.getApp();
	private ImageLoader mImageLoader;
	private MediaLibraryListAdapter mAdapter;
	
	/**
	 * Keeps "" unless the intent carries a Referrer extra.
	 */
	private String referrer = "";
	
	
	/**
	 * Shared by the meeting listeners. meetingDate holds the chosen day at midnight. finalDate is
	 * set to that same Date object with the chosen hour and minute applied.
	 */
	private Date meetingDate, finalDate, meetingStartTime;
	private ImageView  mNotes, mFavoriteStar, mMeeting;
	private CheckBox mBoothVisitedCheckBox;
	private TextView tvMeeting,tvFavLbl;
	private ImageView mVisited;

	// sets up sharable object
	Exhibitor  exhibitor  = null, noteExhibitor = null;
	
	
	/**
	 * Opens url with whatever app handles ACTION_VIEW. The two try blocks are separate, so if
	 * parsing fails the intent is still launched without data, and a launch failure is logged
	 * rather than thrown.
	 */
	public void goToVideo(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		try { 
			intent.setData(Uri.parse(url));
		} catch (Exception e) {            
			Log.e("goToVideo", "goToVideo() intent assign failed");
			e.printStackTrace();
		}
		try {
			startActivity(intent);
		} catch (Exception e) {
			Log.e("goToVideo", "goToVideo() intent launch failed");
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		int boothId = 0;
		mImageLoader = mApp.getImageLoader();
		setTitle("Exhibitor Profile");

		// Retrieve booth id from bundle
		boothId = getIntent().getExtras().getInt("BoothID");

		// instantiate booth
		exhibitor = new Exhibitor(boothId);
		noteExhibitor = new Exhibitor();
		
		// Runs before the Referrer null check below. If extras is null, the exception is caught
		// and an error event is tracked instead.
		try{
        	String strBoothID = "BoothID=" + exhibitor.BoothID() + "&CoID=" + exhibitor.CoID();
        	Analytics.TrackEvent("ExhibitorProfile", extras.getString("Referrer"), strBoothID);
        }
        catch (Exception ex){
        	Analytics.TrackEvent("Error in referral to " + this.getLocalClassName(), null, null) ;
        	ex.printStackTrace();
        }
		
		if(extras != null){
			if(extras.containsKey("Referrer")){
				referrer = extras.getString("Referrer");
			}
		}

		// reference appropriate layout for view
		setContentView(R.layout.exhibitor_profile);

		// create textviews in layout to hold info
		TextView txtExhibName = (TextView) findViewById(R.id.exhibitor_profile_exhibitorName);
		txtExhibName.setText(exhibitor.ExhibitorName());


		// determine if appropriate textviews should be displayed based on the
		// values for the exhibitor
		if (exhibitor.Profile().compareToIgnoreCase("") > 0) {
			TextView txtExhibProfile = (TextView) findViewById(R.id.exhibitor_profile_exhibitorProfile);
			txtExhibProfile.setText(exhibitor.Profile());
		} else {
			findViewById(R.id.exhibitor_profile_exhibitorProfile).setVisibility(
					View.GONE);
			findViewById(R.id.exhibitor_profile_exhibitorProfileLabel)
					.setVisibility(View.GONE);

		}
		if (exhibitor.BoothLabel().compareToIgnoreCase("") > 0) {
			TextView txtExhib_boothLabelValue = (TextView) findViewById(R.id.exhibitor_profile_boothLabel);
			txtExhib_boothLabelValue.setText("Booth: " + exhibitor.BoothLabel());
		} else {
			findViewById(R.id.exhibitor_profile_boothLabel).setVisibility(
					View.GONE);

		}
		if (exhibitor.Phone().compareToIgnoreCase("") > 0) {
			TextView txtExhibitorPhone = (TextView) findViewById(R.id.exhibitor_profile_phone);
			txtExhibitorPhone.setText(exhibitor.Phone());

			// set and Handle Click
			txtExhibitorPhone.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
                    // A "+" is prepended to the stored number, so a stored "15551234" dials
                    // "tel:+15551234".
                    intent.setData(Uri.parse("tel:+" + exhibitor.Phone()));
                    Analytics.TrackEvent("Call", "Exhibitor Profile", null); 
					startActivity(intent);
				}
			});
		} else {
			findViewById(R.id.exhibitor_profile_phone).setVisibility(
					View.GONE);

		}
		if (exhibitor.Email().compareTo("") > 0) {
			TextView txtExhibitorEmail = (TextView) findViewById(R.id.exhibitor_profile_email);
			txtExhibitorEmail.setText(exhibitor.Email());

			// Set and Handle Click
			txtExhibitorEmail.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, exhibitor.Email());
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, R.string.exhib_email_subject);
                    // The mailto URI carries the encoded address and the subject string, so mail
                    // apps that read only the URI still get both.
                    emailIntent.setData(Uri.parse("mailto:" + Uri.encode(exhibitor.Email())
                    		       + "?subject=" + Uri.encode(getResources().getString(R.string.exhib_email_subject))));
                    Analytics.TrackEvent("Email", "Exhibitor Profile", null); 
					startActivity(emailIntent);                   
				}
			});

		} else {
			findViewById(R.id.exhibitor_profile_email).setVisibility(
					View.GONE);

		}
		if (exhibitor.Url().compareTo("") > 0) {
			TextView txtExhibitorURL = (TextView) findViewById(R.id.exhibitor_profile_url);
			txtExhibitorURL.setText(exhibitor.Url());

			// handle click on Url
			txtExhibitorURL.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(exhibitor.Url()));
                    Analytics.TrackEvent("URL Click Thru", "Exhibitor Profile", null); 
					startActivity(intent);
				}
			});
		} else {
			findViewById(R.id.exhibitor_profile_url).setVisibility(
					View.GONE);

		}
		
		if (exhibitor.Category().compareToIgnoreCase("") > 0) {
			TextView txtExhibitorCategory = (TextView) findViewById(R.id.exhibitor_profile_exhibitorCategory);
			txtExhibitorCategory.setText(exhibitor.Category());
		} else {
			findViewById(R.id.exhibitor_profile_exhibitorCategory).setVisibility(
					View.GONE);
			findViewById(R.id.exhibitor_profile_exhibitorCategoryLabel).setVisibility(
					View.GONE);

		}

		// Map It Button Click
		ImageButton mapItBtn = (ImageButton) findViewById(R.id.exhibitor_profile_mapIt);
		// Passes the booth's map ids to the floor plan, with "ExhibitorProfile" as the referrer;
		// the "Map It" menu item sends the same extras.
		mapItBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// find the intent
				Intent mapIntent = new Intent(
						getApplicationContext(), FloorplanActivity.class);

				// pass booth
				mapIntent.putExtra("MapItBoothID", exhibitor.MapItBoothID());
				mapIntent.putExtra("MapID", exhibitor.MapID());
				mapIntent.putExtra("Referrer", "ExhibitorProfile");
				startActivity(mapIntent);
			}
		});

		// Setup Notes Button
		mNotes = ((ImageButton) findViewById(R.id.exhibitor_profile_notes));
		mNotes.setImageResource(R.drawable.pencil);

		// Set listeners
		mNotes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The callback stores the edited note, or "" when the dialog returns null, so a
				// cleared note overwrites the old one.
				DialogUtils.NoteInputDialog(ExhibitorProfileActivity.this,
						exhibitor.ExhibitorName(), exhibitor.SavedNote(), false, new DialogUtils.NoteSaveInterface(){
							public void onSaveNote(String note, String email){
								if(note != null){
									exhibitor.saveNote(note);
								}else{
									exhibitor.saveNote("");
								}
							}
						});
			}
		});
		
		// setup the booth visited button and initial value of ExhibVisited
		mVisited = (ImageButton)findViewById(R.id.exhibitor_profile_booth_visited_btn);
		// The button keeps its layout image unless the booth is already marked visited.
		if(exhibitor.IsVisited()) mVisited.setImageResource(R.drawable.checkedbox);
		// set listener
		mVisited.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				// Each tap flips the visited state: it swaps the box image, records or removes the
				// visit through the static Exhibitor method keyed by the booth id string, and sets
				// _IsVisited to match.
				if(exhibitor.IsVisited()){
					mVisited.setImageResource(R.drawable.uncheckedbox);
					Exhibitor.unVisitBooth(exhibitor.BoothID() + "");
					
					exhibitor._IsVisited = false;
				}else{
					mVisited.setImageResource(R.drawable.checkedbox);
					Exhibitor.visitBooth(exhibitor.BoothID() + "");
					exhibitor._IsVisited = true;
				}
				
			}
			
		});

		// setup meeting button
		final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		mMeeting = ((ImageButton) findViewById(R.id.exhib_meeting_icon));
		// Built once at creation and used as the calendar event title.
		final String meetingTitle = "Meeting With " + exhibitor.ExhibitorName();
		// One listener serves both the icon and its text label. It opens the date dialog and the
		// time dialog together, and adds the exhibitor to the expo plan as soon as it is tapped,
		// whatever the user later picks.
		View.OnClickListener meeting = new View.OnClickListener() {

			public void onClick(View v) {

				// today, where the date dialog starts, until another date is set
				try {
					// Formatting then parsing today's date gives today at midnight, so a meeting
					// date exists even if no date is picked in the dialog.
					meetingDate = dateFormat.parse(dateFormat.format(new Date()));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Launch date picker dialog add event calendar
				DateDialogFragment fragment = DateDialogFragment.newInstance(
						ExhibitorProfileActivity.this, R.string.set_date,
						Calendar.getInstance());
				fragment.setDateDialogFragmentListener(new DateDialogFragment.DateDialogFragmentListener() {

					// Rebuilds the chosen day as a zero-padded string and parses it back. For
					// example, day 5 with Calendar.MONTH 2 becomes "05/03/" plus the year.
					public void dateDialogFragmentDateSet(Calendar calendar) {
						try {
							// Calendar.MONTH is zero-based, the "MM" pattern is not
							meetingDate = dateFormat.parse(
									(calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0"
											+ calendar
													.get(Calendar.DAY_OF_MONTH)
											: calendar
													.get(Calendar.DAY_OF_MONTH))
											+ "/"
											+ (calendar.get(Calendar.MONTH) + 1 < 10 ? "0"
													+ (calendar
															.get(Calendar.MONTH) + 1)
													: (calendar
															.get(Calendar.MONTH) + 1))
											+ "/"
											+ (calendar.get(Calendar.YEAR) < 10 ? "0"
													+ calendar.get(Calendar.YEAR)
													: calendar
															.get(Calendar.YEAR)));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Throws if meetingDate is still null here, which can happen when parsing
						// failed on both tries.
						Log.d("", meetingDate.toString());
					}

				});
				fragment.show(getSupportFragmentManager(),
						"date picker dialog fragment");

				// display time picker dialog

				TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

					// Combines the chosen time with meetingDate, asks for a message, and then
					// saves and sends the meeting.
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						Log.d("", hourOfDay + ":" + minute);
						long startTime = ((hourOfDay * 60) + minute) * (60 * 1000);
						// finalDate refers to the same object as meetingDate, so setHours and
						// setMinutes also change meetingDate.
						finalDate = meetingDate;
						finalDate.setHours(hourOfDay);
						finalDate.setMinutes(minute);
						// The meeting is fixed at one hour: a 14:30 start gives a 15:30 end.
						long endTime = finalDate.getTime() + (3600 * 1000);
						final Date dateEnd = new Date(endTime);				

						DialogUtils.NoteInputDialog(ExhibitorProfileActivity.this,
								"Message to " + exhibitor.ExhibitorName(),
								noteExhibitor.SavedNote(), false,
								new DialogUtils.NoteSaveInterface() {
									public void onSaveNote(String note,
											String email) {
										if (note != null) {
											// A null note is stored as "" so the later
											// concatenation and Uri.encode calls get a string.
											noteExhibitor.SetSavedNote(note);
										} else {
											noteExhibitor.SetSavedNote("");
										}
										// Saves the meeting as a string array holding a title,
										// name, booth label, date text, time and note. The title
										// falls back to "Exhibitor (Booth ...)" when the name is
										// empty. The time pads only the minutes, so 9 hours and 5
										// minutes gives "9:05".
										exhibitor
										.addMeetingToExpoPlan(new String[] {
												"Meeting with "
														+ (!"".equals(exhibitor
																.ExhibitorName()) ? exhibitor
																.ExhibitorName()
																+ " (Booth "
																: "Exhibitor (Booth ")
														+ exhibitor.BoothLabel()
														+ ")",
												exhibitor.ExhibitorName(),
												exhibitor.BoothLabel(),
												meetingDate.toString(),
												finalDate.getHours()
														+ (finalDate.getMinutes() < 10 ? ":0" : ":")
														+ finalDate
																.getMinutes(),
												noteExhibitor.SavedNote() });
										
										Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
										emailIntent.setType("plain/text");
										emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, exhibitor.Email());
										emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, R.string.exhib_meeting_email_subject);
										// Subject and body go into the mailto URI. Each resource
										// string and the note are URI-encoded, while
										// finalDate.toString() is appended as is.
										emailIntent.setData(Uri.parse("mailto:" + Uri.encode(exhibitor.Email())
								                    		       + "?subject=" + Uri.encode(getResources().getString(R.string.meeting_request_email_subject_1)) + " " + Uri.encode(getResources().getString(R.string.app_name))
								                    		       + "&body=" + Uri.encode(getResources().getString(R.string.meeting_request_email_body_1)) + " "
								                    		       + finalDate.toString() + "."
								                    			   		+ Uri.encode(getResources()
								                                                 .getString(R.string.meeting_request_email_notes_label)) + " " + Uri.encode(noteExhibitor.SavedNote())));
										Analytics.TrackEvent("Email", "Exhibitor Profile", null);				                    
										                                             
										// The calendar insert is started before the email intent,
										// using the same start, the one-hour end, the fixed title
										// and the note.
										LauncherUtils.startAddToCalenderAction(ExhibitorProfileActivity.this, finalDate.getTime(), dateEnd.getTime(), meetingTitle, noteExhibitor.SavedNote());
										
										startActivity(emailIntent); 
									}
								});
					}

				};
				Calendar now = Calendar.getInstance();
				// The start minute is ten minutes ahead of now, rounded by CustomTimePickerDialog.
				// It can reach 60 or more, so whole hours are carried into the hour and the hour
				// wraps at 24; a rounded 65 at 23:xx opens at 0:05.
				int startMinute = CustomTimePickerDialog.getRoundedMinute(now.get(Calendar.MINUTE) + 10); // 60 and on go into the next hour
				CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(
						ExhibitorProfileActivity.this, mTimeSetListener,
						(now.get(Calendar.HOUR_OF_DAY) + startMinute / 60) % 24, 
						startMinute % 60,
								false);
				timePickerDialog.setTitle("Select Time");
				timePickerDialog.show();
				
				// Runs right after the dialogs are shown, not after a time is chosen.
				exhibitor.addToExpoPlan();
				
			}
		};
		mMeeting.setOnClickListener(meeting);
		tvMeeting = (TextView)findViewById(R.id.exhibitor_profile_meeting_text);
		tvMeeting.setOnClickListener(meeting);
		
		final TextView medialibVideoListSectionHead = ((TextView) findViewById(R.id.exhibitor_profile_videoSectionLabel));
		// Set whenever there is no network, the fetch returns null, or the list has no items; it
		// then hides the video section heading.
		boolean listEmpty = false;
		ArrayList<MediaLibrary> videosforlist = null;
		if (CFunctions.IsInternetAvailable(getApplicationContext())) {
			final LinearLayout linLayParent = new LinearLayout(this);
			linLayParent.setOrientation(LinearLayout.VERTICAL);
			
			try {
				// A thrown fetch leaves videosforlist null, which takes the empty branch below.
				videosforlist = MediaLibrary.getListByBoothID(boothId, true);
			} catch (Exception e) {
				Log.e("ExhibProfileActivity", String.valueOf(e.getMessage()));
				e.printStackTrace();
			}

			if (videosforlist != null) {
				if (videosforlist.size() == 0) {
					listEmpty = true;

				} else {
					// Walks the list from last to first and inserts each row at index 0, so the
					// rows end up in list order: for A, B, C it adds C, then B before it, then A
					// before that.
					for (int i = videosforlist.size() - 1; i >= 0; i--) {

						// Final so each row's click handler keeps its own URL.
						final String vidURL = videosforlist.get(i)
								.ExternalAssetURL();

						try {
							LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
									.getSystemService(LAYOUT_INFLATER_SERVICE);
							View view = layoutInflater.inflate(
									R.layout.medialibrary_list_item, null);
							TextView videoTitle = (TextView) view
									.findViewById(R.id.txtVwVideoTitle);
							videoTitle.setText(videosforlist.get(i).Title());
							try {
								final ImageButton thumbnail = (ImageButton) view
										.findViewById(R.id.mediaLibraryThumbnail);
								// The thumbnail is filled in asynchronously; until loading
								// completes the button keeps its layout image.
								mImageLoader.loadImage(videosforlist
										.get(i).ExternalAssetImgURL(),
										new SimpleImageLoadingListener() {											
											@Override
											public void onLoadingComplete(
													String imageUri, View imageView, Bitmap loadedImage) {
												thumbnail
														.setImageBitmap(loadedImage);
											}
										});

								try {
									thumbnail
											.setOnClickListener(new OnClickListener() {
												public void onClick(View v) {
													try {
														
														// Opens the video first and then tracks the event
														// with the URL as its label.
														goToVideo(vidURL);
														Analytics.TrackEvent("Video Detail","Exhibitor Profile", vidURL);
														
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
								} catch (Exception e) {
									try {
										e.printStackTrace();
									} catch (Exception ex) {
										ex.printStackTrace();
									}

								}

								try {
									// Each row goes into the layout container already on screen;
									// linLayParent is not used for this.
									final ViewGroup linLayout = (ViewGroup) findViewById(R.id.medialibrary_listing_linearLayout);
									linLayout
									.addView(
											view,
											0,
											new ViewGroup.LayoutParams(
													android.view.ViewGroup.LayoutParams.MATCH_PARENT,
													android.view.ViewGroup.LayoutParams.FILL_PARENT));
								} catch (Exception e) {
									e.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			} else {
				listEmpty = true;
				Log.e("ExhibProfileActivity", "videosforlist array is empty");
			}
		} else {
			listEmpty = true;
			Log.e("ExhibProfileActivity", "Internet not available");
		}

		if (listEmpty) {
			// INVISIBLE hides the heading but keeps its space in the layout.
			medialibVideoListSectionHead.setVisibility(View.INVISIBLE);
		}

		final ImageView ivLogo = (ImageView) findViewById(R.id.exhibitor_profile_exhibitorLogo);
		// "".equals(null) is false, so the separate null test is what keeps a null URL from
		// reaching the loader. The logo loads only when online.
		if (!"".equals(exhibitor.LogoUrl()) && exhibitor.LogoUrl() != null && CFunctions.IsInternetAvailable(this)) {
			mImageLoader.loadImage(exhibitor.LogoUrl(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
							ivLogo.setImageBitmap(loadedImage);
						}
					});
		}
	}

	/**
	 * Optional method if you want to use Menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are added with titles only, and onOptionsItemSelected matches on those exact
		// titles, so a title must match in both methods.
		super.onCreateOptionsMenu(menu);

		// Standard to all, return to home
		menu.add("Home");

		// Toggle favorite
		if(exhibitor.IsFavorite()){
			menu.add("Remove from Favorite");
		}else{
			menu.add("Add to Favorite");
		}

		// Map It Click
		menu.add("Map It");
		return true;
	}

	/**
	 * If you use menu, this will process the menu clicks.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home
		if (item.getTitle().equals("Home")) {
			// Goes to NavigationActivity with this screen as the referrer.
			Intent intent = new Intent(getApplicationContext(),
					NavigationActivity.class);
			intent.putExtra("Referrer", "ExhibitorProfile");
			startActivity(intent);
			
		} else if (item.getTitle().equals("Map It")) {

			// find the intent
			Intent mapIntent = new Intent(getApplicationContext(),
					FloorplanActivity.class);

			// pass booth
			mapIntent.putExtra("MapItBoothID", exhibitor.MapItBoothID());
			mapIntent.putExtra("MapID", exhibitor.MapID()); 
			mapIntent.putExtra("Referrer", "ExhibitorProfile");
			startActivity(mapIntent);
		} else if (item.getTitle().equals("Remove from Favorite")) {
			// Removes the booth from the expo plan, tracks the removal, and retitles the item so
			// its next tap adds the booth back.
			exhibitor.removeFromExpoPlan();
			
			Analytics.RemoveFromExpoPlan(exhibitor.BoothID(), exhibitor.CoID(), "ExhibitorProfile");
			
			item.setTitle("Add to Favorite");
		} else if (item.getTitle().equals("Add to Favorite")) {
			// Adds the booth to the expo plan, tracks it, and retitles the item so its next tap
			// removes the booth.
			exhibitor.addToExpoPlan();
			
			Analytics.AddToExpoPlan(exhibitor.BoothID(), exhibitor.CoID(), "ExhibitorProfile");
			
			item.setTitle("Remove from Favorite");
		}

		return true;
	}
}
