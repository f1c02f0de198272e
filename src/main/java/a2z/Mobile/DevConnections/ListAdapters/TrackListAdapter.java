/*
 * Lists tracks as rows of the form "name (session count)", and a tap opens SessionListActivity for
 * that track. Unlike the date list, the referrer is the fixed value "TrackList", and the context
 * stored by the constructor builds and starts the intent.
 */
package a2z.Mobile.DevConnections.ListAdapters;

import a2z.Mobile.DevConnections.Classes.Track;
import a2z.Mobile.DevConnections.R;
import a2z.Mobile.DevConnections.SessionListActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TrackListAdapter extends ArrayAdapter<Track> {
	
	private ArrayList<Track> _TrackList;
	private Context _context;
	
	public TrackListAdapter(Context context, int textViewResourceId,
			ArrayList<Track> objects) {
		super(context, textViewResourceId, objects);
		_context = context;
		_TrackList = objects;
	}
	
	@Override
	  public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
				
		LayoutInflater vi;
	    if (v == null) {
	        vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.generic_list, null);
	        // The background is cleared only on inflation; a recycled row keeps the transparent
	        // background it got then.
	        v.setBackgroundColor(Color.TRANSPARENT);
	    }
	    final  Track track = _TrackList.get(position);
	    if (track != null) {
	    	
	        final TextView txtGenericListName = (TextView) v.findViewById(R.id.generic_list_name);
	       
	        // A track named "Android" with 8 sessions reads "Android (8)".
	        txtGenericListName.setText(track.Name() +" (" +track.SessionCount().toString() +")");
	                	        
	    }
        
        v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {				
				
				Intent i = new Intent(_context, SessionListActivity.class);
				i.putExtra("TrackID",track.TrackID());
				i.putExtra("TrackName",track.Name());
				// The date extras get -1 and empty, mirroring the track values that the date list
				// sends.
				i.putExtra("SessionDateID",-1);
				i.putExtra("SessionDate","");
				i.putExtra("Referrer","TrackList");
				_context.startActivity(i);				
			}
		});
        
        return v;
         
	}	

}
