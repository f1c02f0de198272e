/*
 * Turns a list of session dates into rows labelled with each date's name and session count, and
 * makes each row open SessionListActivity for that date. The owning screen may set referrer after
 * construction, and it is sent along with the date's ID and name when a row is tapped.
 */
package a2z.Mobile.DevConnections.ListAdapters;

import a2z.Mobile.DevConnections.Classes.SessionDate;
import a2z.Mobile.DevConnections.R;
import a2z.Mobile.DevConnections.SessionListActivity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SessionDateListAdapter extends ArrayAdapter<SessionDate> {
	
	private ArrayList<SessionDate> _SessionDateList;
	/**
	 * Empty until a caller assigns it. The click listener reads the field at tap time, so a later
	 * change still reaches rows already on screen.
	 */
	public String referrer;
	
	public SessionDateListAdapter(Context context, int textViewResourceId,
			ArrayList<SessionDate> objects) {
		super(context, textViewResourceId, objects);
		_SessionDateList = objects;
		this.referrer = "";
	}
	
	@Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
				
		LayoutInflater vi;
	    // A recycled row already holds the inflated generic_list layout, so only a new row is
	    // inflated.
	    if (v == null) {
	        vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.generic_list, null);
	    }
	    final SessionDate sessiondate = _SessionDateList.get(position);
	    if (sessiondate != null) {
	    	
	        final TextView txtGenericListName = (TextView) v.findViewById(R.id.generic_list_name);
	       
	        // A date named "Monday" with a count of 12 shows as "Monday (12)".
	        txtGenericListName.setText(sessiondate.Name()+" (" +sessiondate.SessionCount().toString()+")");
	                	        
	    }
        
        v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {				
				
				Intent i = new Intent(getContext(), SessionListActivity.class);
				i.putExtra("SessionDateID",sessiondate.SessionDateID());
				i.putExtra("SessionDate",sessiondate.Name());
				// The track extras get the fixed values -1 and empty, mirroring the date extras
				// that the track list sends.
				i.putExtra("TrackID",-1);
				i.putExtra("TrackName", "");
				i.putExtra("Referrer", referrer);
				getContext().startActivity(i);				
			}
		});
        
        return v;
         
	}	

}
