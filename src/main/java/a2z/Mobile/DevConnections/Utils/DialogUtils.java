/*
 * Builds and shows two full-width dialogs from inflated layouts: one edits a note with either an
 * editable or a fixed title, the other composes status-update text. Each method wires click
 * listeners that read the EditText contents at click time, pass them to a caller-supplied
 * callback, then hide the soft keyboard and dismiss the dialog. Window size is set only after
 * show(), and the keyboard is forced open as the last step. A null callback is allowed; the
 * buttons then only close the dialog (and delete also clears the note field).
 */
package a2z.Mobile.DevConnections.Utils;

import a2z.Mobile.DevConnections.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class DialogUtils {
	/**
	 * Gets the typed text when send is pressed, or onCancel when cancel is pressed; the dialog
	 * closes after either call.
	 */
	public interface TwitterStatusUpdateInterface {
		void onSendStatusUpdate(String tweet);
		void onCancel();
	}
	
	/**
	 * Gets the note and title on save; delete calls it too, with both as empty strings, so a
	 * receiver can only tell a delete by the empty values.
	 */
	public interface NoteSaveInterface {
		void onSaveNote(String note, String title);
	}
	
	/**
	 * needsTitleText chooses between an editable title field and a read-only label holding title;
	 * the note is pre-filled with the cursor at its end.
	 */
	public static void NoteInputDialog(final Context context, final String title, String note, final boolean needsTitleText, final NoteSaveInterface callback ) 
	{
	    final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

	    final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    final View layout = inflater.inflate(R.layout.note_input_dialog, null);
	    final TextView titleTextView = (TextView) layout.findViewById( R.id.note_input_dialog_message );
	    final EditText titleEditText = (EditText) layout.findViewById( R.id.note_input_dialog_edittext );
	    if(needsTitleText)
	    {
	    	titleTextView.setVisibility(View.GONE);
	    	titleEditText.setVisibility(View.VISIBLE);
	    	// With a null or empty title the field stays empty and only shows the hint, so a save
	    	// without typing reports "" as the title.
	    	if( title == null || title.isEmpty())
	    	{
	    		titleEditText.setHint("Title");
	    	}
	    	else
	    	{
	    		titleEditText.setText(title);
	    	}
	    }
	    else
	    {
	    	titleTextView.setVisibility(View.VISIBLE);
	    	titleEditText.setVisibility(View.GONE);
	    	titleTextView.setText(title);
	    }
	    
	    final EditText input = (EditText) layout.findViewById(R.id.note_input_dialog_input);
	    input.setText(note);
	    // Putting the cursor after the existing text makes typing append to the note.
	    input.setSelection(input.getText().length());
	    ImageButton saveButton = (ImageButton) layout.findViewById(R.id.note_input_dialog_save_button);
	    saveButton.setOnClickListener(new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	if( callback != null )
	        	{
	        		// The title comes from whichever view is visible, so edits in the title field
	        		// are included; with a fixed title this is the label's text.
	        		String title = needsTitleText ? titleEditText.getText().toString() : titleTextView.getText().toString();
	        		callback.onSaveNote( input.getText().toString(), title );
	        	}
	        	// hide the keyboard
	            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
	        	
	            alertDialog.dismiss();
	        }
	    });
	    
	    ImageButton emailButton = (ImageButton) layout.findViewById(R.id.note_input_dialog_email_button);
	    emailButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("application/octet-stream");
                // The subject uses the edited title only when the title is editable; otherwise it
                // uses the title argument, e.g. "Note: Keynote". This listener leaves the dialog
                // open.
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Note: " + (needsTitleText ? titleEditText.getText().toString() : title));
                shareIntent.putExtra (android.content.Intent.EXTRA_TEXT, input.getText());
                context.startActivity(shareIntent);		
			}
		});
	    
	    ImageButton deleteButton = (ImageButton) layout.findViewById(R.id.note_input_dialog_delete_button);
	    deleteButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if( callback != null)
				{
					// Delete goes through the same save callback with empty strings before the
					// field is cleared.
					callback.onSaveNote( "", "");
				}
				
				input.setText("");
				
				// hide the keyboard
	            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
	            
	            alertDialog.dismiss();	
			}
		});
	    
	    alertDialog.setView(layout);
	    
	    // Copying the window's current attributes means only width and height change; MATCH_PARENT
	    // stretches the dialog across the screen.
	    final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	    params.copyFrom(alertDialog.getWindow().getAttributes());
	    params.width = WindowManager.LayoutParams.MATCH_PARENT;
	    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    
	    // show it so that we may access the window
	    alertDialog.show();
	    
	    // now we can set the LayoutParams...
	    alertDialog.getWindow().setAttributes(params);
	    
	    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Forcing the keyboard open lets the user type at once; the button handlers hide it again.
	    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Hides the keyboard before dismissing, while the layout is still attached and its window
	 * token is valid; a null dialog only hides the keyboard.
	 */
	private static void hideSoftKeyboard(final Context context, final View layout, final AlertDialog dialog) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
		if(dialog != null)
		{
			dialog.dismiss();
		}
	}
	
	/**
	 * A null message leaves the input empty; in both cases the cursor is put at the end of the
	 * text.
	 */
	public static void twitterStatusUpdateDialog(final Context context, final String message, final TwitterStatusUpdateInterface callback) 
	{
	    final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

	    final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    final View layout = inflater.inflate(R.layout.post_to_twitter_dialog_view, null);
	    Button cancelButton = (Button) layout.findViewById( R.id.twitter_post_dialog_cancel_button);
	    Button sendButton = (Button) layout.findViewById( R.id.twitter_post_dialog_send_button);
	    final EditText input = (EditText) layout.findViewById(R.id.twitter_post_dialog_tweet_content);
	    
	    if( message != null ) 
	    {
	    	input.setText( message );
	    }
	    
	    // set the cursor to the end of the text
	    input.setSelection(input.getText().length());
	    
	    sendButton.setOnClickListener(new OnClickListener() 
	    {
			
			@Override
			public void onClick(View v) 
			{
				if(callback != null)
				{
					// Text is read when send is clicked, so it includes every edit made in the
					// dialog.
					callback.onSendStatusUpdate(input.getText().toString());
				}

	            hideSoftKeyboard(context, layout, alertDialog);
				
			}
		});
	    
	    cancelButton.setOnClickListener(new OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				if(callback != null)
				{
					callback.onCancel();
				}
				
	            hideSoftKeyboard(context, layout, alertDialog);
			}
		});
	    
	    alertDialog.setView(layout);
	    
	    final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	    params.copyFrom(alertDialog.getWindow().getAttributes());
	    params.width = WindowManager.LayoutParams.MATCH_PARENT;
	    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    
	    // show it so that we may access the window
	    alertDialog.show();
	    
	    // now we can set the LayoutParams...
	    alertDialog.getWindow().setAttributes(params);
	    
	    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

}
