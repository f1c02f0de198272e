/*
 * Shows every saved note from sessions, exhibitors and personal notes in one list split into three
 * sections, and lets the user edit, delete, add or email them. onCreate loads the three source
 * lists and turns each entry into a row map of title, timestamp and content strings, which the
 * SeparatedListAdapter displays. A row click has no link back to its source object, so getItem
 * rebuilds the same strings for every source object and returns the one whose strings match. The
 * note dialog's callback then updates that object and changes the row map in place. The options
 * menu adds a personal note or sends all notes as plain text through ACTION_SEND.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.Exhibitor;
import a2z.Mobile.DevConnections.Classes.PersonalNote;
import a2z.Mobile.DevConnections.Classes.Session;
import a2z.Mobile.DevConnections.ListAdapters.SeparatedListAdapter;
import a2z.Mobile.DevConnections.Utils.DialogUtils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyNotesActivity extends Activity {
	/**
	 * Line written after each note in the email text so that entries stay apart.
	 */
	private static final String NOTE_SEPARATOR = "--------------------";
	/**
	 * The three row-map keys are used by createItem, the SimpleAdapter bindings and getItem, so
	 * all three must use the same keys.
	 */
	public static final String ITEM_TITLE = "title";
	public static final String ITEM_TIMESTAMP = "timestamp";
	public static final String ITEM_CONTENT = "content";
	/**
	 * Menu items are added by title only, with no ids, so onOptionsItemSelected recognises the
	 * choice by comparing these exact strings.
	 */
	public static final String MENU_ITEM_CREATE_PERSONAL_NOTE = "Create Personal Note";
	public static final String MENU_ITEM_EMAIL_ALL_NOTES = "Email all notes";
	
	private static final String LOG_TAG = "MyNotesActivity";
	
	private SeparatedListAdapter mListAdapter;
	/**
	 * Each source list is turned into the matching row list below in the same order; the row lists
	 * are the live data behind the three SimpleAdapters.
	 */
	private List<Session> mSessionList;                        
	private List<Exhibitor> mExhibitorList;
	private List<PersonalNote> mPersonalNotesList;
	private List<Map<String, ?>> mSessionNotesItems;
	private List<Map<String, ?>> mExhibitionNotesItems;
	private List<Map<String, ?>> mPersonalNotesItems;
	
	/**
	 * Formats personal-note timestamps; onCreate must set it before getPersonalNoteStringsHelper
	 * runs.
	 */
	private SimpleDateFormat mSimpleDateFormat;
	private ListView mListView;
	
	/**
	 * Builds the email body as three labelled sections, each entry written as title, timestamp or
	 * booth line, note and separator, taken straight from the source lists rather than the row
	 * maps.
	 */
	private StringBuilder getAllTextForEmail()
	{
		StringBuilder notes = new StringBuilder();
		notes.append(getResources().getString(R.string.my_notes_session_notes_label) + "\n\n");
		for (Session session : mSessionList)
		{
			String title = session.Title();
			String timestamp = "";
			String note = session.SavedNote();
			// compareToIgnoreCase("") > 0 is true only for non-empty strings; for example Date
			// "Day 1", StartTime "9:00", EndTime "10:00" gives "Day 1, 9:00 - 10:00", and an empty
			// Date or StartTime leaves a blank line.
			if (session.Date().compareToIgnoreCase("") > 0 && session.StartTime().compareToIgnoreCase("") > 0)
			{
				timestamp = session.Date() + ", " + session.StartTime() + " - " + session.EndTime();
			}
			notes.append(title + "\n");
			notes.append(timestamp + "\n");
			notes.append(note + "\n");
			notes.append(NOTE_SEPARATOR + "\n");
		}
		// Now the exhibitor notes.
		notes.append("\n\n" + getResources().getString(R.string.my_notes_exhibitor_notes_label) + "\n\n");
		for (Exhibitor exhibitor : mExhibitorList)
		{
			String title = exhibitor.ExhibitorName();
			// The booth line is always written; a BoothID of zero or less leaves just "Booth: ".
			String boothID = "Booth: ";
			if (exhibitor.BoothID() > 0)
			{
				boothID += exhibitor.BoothID();
			}
			String note = exhibitor.SavedNote();
			notes.append(title + "\n");
			notes.append(boothID + "\n");
			notes.append(note + "\n");
			notes.append(NOTE_SEPARATOR + "\n");
		}
		// Now the personal notes.
		notes.append("\n\n" + getResources().getString(R.string.my_notes_personal_notes_label) + "\n\n");
		for (PersonalNote personalNote : mPersonalNotesList)
		{
			String title = personalNote.getTitle();
			String timestamp = "";
			if (personalNote.getTimeStamp() > 0)
			{
				timestamp = mSimpleDateFormat.format(new Date(personalNote.getTimeStamp()));
			}
			String note = personalNote.getContents();
			notes.append(title + "\n");
			notes.append(timestamp + "\n");
			// Skips the extra newline when the contents already end with one, so no blank line
			// appears before the separator.
			notes.append(note.endsWith("\n") ? note : note + "\n");
			notes.append(NOTE_SEPARATOR + "\n");
		}		

		return notes;
	}
	
	/**
	 * Maps a clicked row back to its source object by rebuilding each object's row strings exactly
	 * as onCreate does and comparing them ignoring case, searching sessions, then exhibitors, then
	 * personal notes. The first match wins, so two notes with the same strings resolve to the
	 * earlier one. Any formatting change in onCreate must be copied here or clicks stop finding
	 * their object.
	 */
	private Object getItem(Map<String, String> elem)
	{
		String title = elem.get(ITEM_TITLE);
		String timestamp = elem.get(ITEM_TIMESTAMP);
		String content = elem.get(ITEM_CONTENT);
		// A row map that has been emptied with clear() after a delete returns null here, so a
		// stale row never matches.
		if (title == null || timestamp == null || content == null)
		{
			return null;
		}
		
		for (Session session : mSessionList)
		{
			String someTitle = session.Title();
			String someTimestamp = "";
			String someContent = session.SavedNote();
			if (session.Date().compareToIgnoreCase("") > 0 && session.StartTime().compareToIgnoreCase("") > 0)
			{
				someTimestamp = session.Date() + ", " + session.StartTime() + " - " + session.EndTime();
			}
			if (someTitle != null && someTimestamp != null && someContent != null &&
					title.equalsIgnoreCase(someTitle) && timestamp.equalsIgnoreCase(someTimestamp) &&
					content.equalsIgnoreCase(someContent))
			{
				return session;
			}
		}
		
		for (Exhibitor exhibitor : mExhibitorList)
		{
			String someTitle = exhibitor.ExhibitorName();
			String someTimestamp = "Booth: ";
			if (exhibitor.BoothID() > 0)
			{
				someTimestamp += exhibitor.BoothID();
			}
			String someContent = exhibitor.SavedNote();
			if (someTitle != null && someTimestamp != null && someContent != null &&
					title.equalsIgnoreCase(someTitle) && timestamp.equalsIgnoreCase(someTimestamp) &&
					content.equalsIgnoreCase(someContent))
			{
				return exhibitor;
			}
		}
		
		for (PersonalNote personalNote : mPersonalNotesList)
		{
			// Personal-note rows hold the helper's output with its trailing newlines, so the
			// comparison must use the same helper.
			String[] noteStrings = getPersonalNoteStringsHelper(personalNote);
			String someTitle = noteStrings[0];
			String someTimestamp = noteStrings[1];
			String someContent = noteStrings[2];
			if (someTitle != null && someTimestamp != null && someContent != null &&
					title.equalsIgnoreCase(someTitle) && timestamp.equalsIgnoreCase(someTimestamp) &&
					content.equalsIgnoreCase(someContent))
			{
				return personalNote;
			}
		}

		return null;
	}
	
	/**
	 * Returns {title, timestamp, content} with "\n" added to the title and content; the timestamp
	 * gets a newline only when it is positive, so a timestamp of 0 gives "".
	 */
	private String[] getPersonalNoteStringsHelper(PersonalNote note)
	{
		String title = note.getTitle() + "\n";
		String timeStamp = "";
		if (note.getTimeStamp() > 0)
		{
			timeStamp = mSimpleDateFormat.format(new Date(note.getTimeStamp())) + "\n";
		}
		String content = note.getContents() + "\n";
		String[] results = new String[3];
		results[0] = title;
		results[1] = timeStamp;
		results[2] = content;
		return results;
	}
	
	/**
	 * Builds one row map; values can be null if a getter returns null, and getItem then treats
	 * that row as unmatched.
	 */
	public Map<String, ?> createItem(String title, String timestamp, String content)
	{
		Map<String, String> item = new HashMap<String, String>();
		item.put(ITEM_TITLE, title);
		item.put(ITEM_TIMESTAMP, timestamp);
		item.put(ITEM_CONTENT, content);
		return item;
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.w(LOG_TAG, "onCreate()");
		this.setTitle("Note List");
		
		Bundle extras = getIntent().getExtras();
		// If the launching intent has no extras, getString on a null Bundle throws, and the catch
		// records an error event instead of the referrer.
		try {
			Analytics.TrackEvent("MyNotesActivity", extras.getString("Referrer"), null);
		} catch (Exception e) {
			Analytics.TrackEvent("Error in referral to " + this.getLocalClassName(), null, null);
			e.printStackTrace();
		}
			
		setContentView(R.layout.my_notes_activity);
		
		// Month name, two-digit day, four-digit year and 24-hour time to the second.
		mSimpleDateFormat = new SimpleDateFormat("MMMM dd, yyyy HH:mm:ss");
			
		// Our data structure for this is a bit complex.
		mListAdapter = new SeparatedListAdapter(this);
		mSessionList = Session.getSessionListWithSavedNotes();
		mExhibitorList = Exhibitor.getExhibitorListWithSavedNotes();
		mPersonalNotesList = PersonalNote.getAllPersonalNotes();
		
		// Format all of the session notes.
		mSessionNotesItems = new LinkedList<Map<String, ?>>();
		for (Session session : mSessionList)
		{
			String title = session.Title();
			String timestamp = "";
			String content = session.SavedNote();
			if (session.Date().compareToIgnoreCase("") > 0 && session.StartTime().compareToIgnoreCase("") > 0)
			{
				timestamp = session.Date() + ", " + session.StartTime() + " - " + session.EndTime();
			}
			mSessionNotesItems.add(createItem(title, timestamp, content));
		}

		// Format all of the exhibitor notes.
		mExhibitionNotesItems = new LinkedList<Map<String, ?>>();
		for (Exhibitor exhibitor : mExhibitorList)
		{
			String title = exhibitor.ExhibitorName();
			String timestamp = "Booth: ";
			if (exhibitor.BoothID() > 0)
			{
				timestamp += exhibitor.BoothID();
			}
			String content = exhibitor.SavedNote();
			mExhibitionNotesItems.add(createItem(title, timestamp, content));
		}
		
		// Format all of the personal notes.
		mPersonalNotesItems = new LinkedList<Map<String, ?>>();
		for (PersonalNote personalNote : mPersonalNotesList)
		{
			String[] results = getPersonalNoteStringsHelper(personalNote);
			mPersonalNotesItems.add(createItem(results[0], results[1], results[2]));
		}
		
		// Lets get all of our strings
		Resources res = getResources();
		// The order in which sections are added sets the row positions; each SimpleAdapter binds
		// title, timestamp and content to the three view ids in the same order.
		mListAdapter.addSection(res.getString(R.string.my_notes_session_notes_label), new SimpleAdapter(this, mSessionNotesItems,
				R.layout.my_notes_list_item, new String[] {ITEM_TITLE, ITEM_TIMESTAMP, ITEM_CONTENT
						}, new int[] { R.id.my_note_title, R.id.my_note_booth_or_date_and_time, R.id.my_note_content}));
		mListAdapter.addSection(res.getString(R.string.my_notes_exhibitor_notes_label), new SimpleAdapter(this, mExhibitionNotesItems,
				R.layout.my_notes_list_item, new String[] {ITEM_TITLE, ITEM_TIMESTAMP, ITEM_CONTENT
						}, new int[] { R.id.my_note_title, R.id.my_note_booth_or_date_and_time, R.id.my_note_content}));
		mListAdapter.addSection(res.getString(R.string.my_notes_personal_notes_label), new SimpleAdapter(this, mPersonalNotesItems,
				R.layout.my_notes_list_item, new String[] {ITEM_TITLE, ITEM_TIMESTAMP, ITEM_CONTENT
						}, new int[] { R.id.my_note_title, R.id.my_note_booth_or_date_and_time, R.id.my_note_content}));
		
		mListView = (ListView)findViewById(R.id.my_notes_listview);
		mListView.setAdapter(mListAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position,
						long id)
				{
					// Find the object.
					final Map<String, String> elem = (Map<String, String>) mListAdapter.getItem(position);
					Object obj = getItem(elem);
					if (obj instanceof Session)
					{
						final Session session = (Session)obj;			
						DialogUtils.NoteInputDialog(MyNotesActivity.this,
								session.Title(), session.SavedNote(), false,
								new DialogUtils.NoteSaveInterface()
								{
									public void onSaveNote(final String _localNoteString, final String _localNoteTitle)
									{
										// If the input box was emptied, set the saved note to an empty string.
										// This will remove it from the list.
										if (_localNoteString == null || _localNoteString.isEmpty())
										{
											// Clearing the text deletes a session note: it saves
											// an empty note and drops the row.
											session.saveNote("");
											// remove runs before clear because LinkedList.remove
											// finds the map by equality, which would change once
											// the map is emptied.
											mSessionNotesItems.remove(elem);
											elem.clear();
											mListAdapter.notifyDataSetChanged();
										}
										else	
										{
											session.saveNote(_localNoteString);
											// Only the content changes, so the title and timestamp
											// keep matching what getItem rebuilds for this
											// session.
											elem.put(ITEM_CONTENT, _localNoteString);	
											mListAdapter.notifyDataSetChanged();
										}
									}
								});
					} // if it's a session note.
					else if (obj instanceof Exhibitor)
					{
						final Exhibitor exhibitor = (Exhibitor)obj;
						
						DialogUtils.NoteInputDialog(MyNotesActivity.this,
								exhibitor.ExhibitorName(), exhibitor.SavedNote(), false,
								new DialogUtils.NoteSaveInterface()
								{
									public void onSaveNote(final String _localNoteString, final String _localNoteTitle)
									{
										// Same rules as for sessions: empty text removes the
										// exhibitor note, anything else replaces it.
										if (_localNoteString == null || _localNoteString.isEmpty())
										{
											exhibitor.saveNote("");
											mExhibitionNotesItems.remove(elem);
											elem.clear();
											mListAdapter.notifyDataSetChanged();
										}
										else	
										{
											exhibitor.saveNote(_localNoteString);
											elem.put(ITEM_CONTENT, _localNoteString);	
											mListAdapter.notifyDataSetChanged();
										}
									}
								});
					}
					else if (obj instanceof PersonalNote)
					{
						final PersonalNote personalNote = (PersonalNote)obj;
						
						DialogUtils.NoteInputDialog(MyNotesActivity.this,
								personalNote.getTitle(), personalNote.getContents(), true,
								new DialogUtils.NoteSaveInterface()
								{
									public void onSaveNote(final String _localNoteString, final String _localNoteTitle)
									{
										// A personal note is kept only with a non-empty title,
										// though its content may be empty; all three row values
										// are rewritten from the helper so later clicks still
										// match.
										if (_localNoteString != null && _localNoteTitle != null && !_localNoteTitle.isEmpty())
										{
											personalNote.setContents(_localNoteString);
											personalNote.setTitle(_localNoteTitle);
											// Keep the row in the same format getItem() matches against.
											String[] results = getPersonalNoteStringsHelper(personalNote);
											elem.put(ITEM_CONTENT, results[2]);	
											elem.put(ITEM_TITLE, results[0]);
											elem.put(ITEM_TIMESTAMP, results[1]);
											mListAdapter.notifyDataSetChanged();
										}
										else if (_localNoteString != null && _localNoteTitle != null && _localNoteTitle.isEmpty() && _localNoteString.isEmpty())
										{
											mPersonalNotesItems.remove(elem);
											personalNote.deleteNote();
											elem.clear();
											mListAdapter.notifyDataSetChanged();

										}
									}
								});
					}
				}
			});
		
	} // end onCreate().
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Both items are added on every menu creation and are identified later only by their
		// titles.
		menu.add(MENU_ITEM_CREATE_PERSONAL_NOTE);
		menu.add(MENU_ITEM_EMAIL_ALL_NOTES);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		String itemTitle = item.getTitle().toString();
		if (itemTitle.equals(MENU_ITEM_CREATE_PERSONAL_NOTE))
		{
			// Let's create and display a dialog
			final PersonalNote personalNote = new PersonalNote("", "", System.currentTimeMillis());
			DialogUtils.NoteInputDialog(MyNotesActivity.this,
					personalNote.getTitle(), personalNote.getContents(), true,
					new DialogUtils.NoteSaveInterface()
					{
						public void onSaveNote(String _localNoteString, String _localNoteTitle)
						{
							// A new note needs a non-empty title; it is added to both the source
							// list and the row list so that getItem and the email text can see it.
							if (_localNoteTitle != null && !_localNoteTitle.isEmpty() && _localNoteString != null)
							{
								personalNote.setContents(_localNoteString);
								personalNote.setTitle(_localNoteTitle);
								mPersonalNotesList.add(personalNote);
								String[] results = getPersonalNoteStringsHelper(personalNote);
								mPersonalNotesItems.add(createItem(results[0], results[1], results[2]));
								mListAdapter.notifyDataSetChanged();
							}
						}
					});
		}
		else if (itemTitle.equals(MENU_ITEM_EMAIL_ALL_NOTES))
		{
			// Get all notes.
			StringBuilder notes = getAllTextForEmail();
		
			// The body goes in as EXTRA_TEXT and the subject as EXTRA_SUBJECT; the octet-stream
			// type decides which apps are offered to handle the send.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("application/octet-stream");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "All My Notes:");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, notes.toString());
			startActivity(emailIntent);
			return true;
		}
		// Any other menu item is reported as handled too.
		return true;
	}
	
	@Override
	protected void onResume()
	{
		// Nothing is reloaded here; the lists stay as onCreate loaded them and the dialogs changed
		// them.
		super.onResume();
	}
}
