/*
 * Fills each session row with its title, room, date and time range. A checkbox adds the session to
 * the itinerary or removes it, and reports the change through Analytics with the referrer. Tapping
 * the row itself opens SessionDetailActivity for that session. The list recycles rows, so every
 * call rebinds the fields and replaces both click listeners, and a reused row acts on its current
 * session rather than the one it showed before.
 */
package a2z.Mobile.DevConnections.ListAdapters;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.Session;
import a2z.Mobile.DevConnections.R;
import a2z.Mobile.DevConnections.SessionDetailActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public class SessionListAdapter extends ArrayAdapter<Session> {

	private ArrayList<Session> _objSessionList;
	public String referrer;
	
	public SessionListAdapter(Context context, int textViewResourceId,
			ArrayList<Session> objects) {
		super(context, textViewResourceId, objects);
		_objSessionList = objects;
		this.referrer = "";
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
				
		LayoutInflater vi;
	    if (v == null) {
	        vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.session_list_item, null);
	        v.setBackgroundColor(Color.TRANSPARENT);
	    }
	    final Session session = _objSessionList.get(position);
	    if (session != null) {
	    	
	        CheckBox chkItinerary = (CheckBox)v.findViewById(R.id.chkItinerary);
	        
	        int btnid;
	        
	        // A session with ID 0 gets the calendar36 image instead of the platform's holo check
	        // box image, which is looked up by name in the system resources.
	        if (session.SessionID() == 0) {
	        	btnid = R.drawable.calendar36;
	        }
	        else {
		        btnid = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
	        }
	        
	        chkItinerary.setButtonDrawable(btnid);
	        
	        TextView txtTitle = (TextView) v.findViewById(R.id.session_list_item_title);
	        
	        TextView txtRoomNumber = (TextView) v.findViewById(R.id.session_list_item_roomNumber);
	        
	        TextView txtDate = (TextView) v.findViewById(R.id.session_list_item_date);
	        
	        TextView txtTimeRange = (TextView) v.findViewById(R.id.session_list_item_time);
	        
	        if (chkItinerary != null)
	        {
	        	// The listener is attached before setChecked below. An OnClickListener fires only
	        	// on a user click, so restoring the saved state does not add or remove anything.
	        	chkItinerary.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					CheckBox chk = (CheckBox)v.findViewById(R.id.chkItinerary);
				    	
					// isChecked already holds the new state here, because a click toggles the box
					// before the listener runs.
					if (chk.isChecked()) {
						session.addToItinerary();
						Analytics.AddToItinerary(session.SessionID(), SessionListAdapter.this.referrer);
					}
					else {
						session.removeFromItinerary();
						Analytics.RemoveFromItinerary(session.SessionID(), SessionListAdapter.this.referrer);
					}
				};
			});
	        	
	        	chkItinerary.setChecked(session.IsFavorite());
	        }
	        
	        if (txtTitle != null) {
	            txtTitle.setText(session.Title());
	        }
	        
	        if (txtRoomNumber != null) {
	        	// compareTo against the empty string returns the length, so this is true for any
	        	// non-empty room; "B12" gives 3 and shows "Room: B12".
	        	if (session.RoomNumber().compareTo("") > 0) {
	        		txtRoomNumber.setText("Room: " +session.RoomNumber());
	        		// The room line is made visible again because a recycled row may have hidden
	        		// it for an earlier session.
	        		txtRoomNumber.setVisibility(View.VISIBLE);
	        	}
	        	else {
	        		// There is no room number
	        		v.findViewById(R.id.session_list_item_roomNumber).setVisibility(View.GONE);
	        	}
	        }
	        
	        if (txtDate != null) {
	        	txtDate.setText(session.Date());
	        }
	        
	        if (txtTimeRange != null) {
	        	// A start of "09:00" and an end of "10:00" show as "09:00 - 10:00".
	        	txtTimeRange.setText(session.StartTime() + " - " + session.EndTime());
	        }	                	        
	    }
	    
	    v.setLongClickable(true);
        
        v.setOnClickListener(new View.OnClickListener() {         			
		
        	@Override
			public void onClick(View view) {
        		Intent i = new Intent(getContext(), SessionDetailActivity.class);
				i.putExtra("SessionID", session.SessionID());
				i.putExtra("Referrer", referrer);
				getContext().startActivity(i);
				
				
			}
		});
        
        return v;
         
	}	

}
