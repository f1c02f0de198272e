/*
 * Lists floor maps by name and opens the floorplan screen for the map that is tapped. getView
 * binds the map at the given position to a recycled or inflated generic_list row. It then sets a
 * click listener that starts FloorplanActivity with the map's ID and the fixed referrer "MapList".
 */
package a2z.Mobile.DevConnections.ListAdapters;

import a2z.Mobile.DevConnections.Classes.Map;
import a2z.Mobile.DevConnections.FloorplanActivity;
import a2z.Mobile.DevConnections.R;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MapListAdapter extends ArrayAdapter<Map> {
	
	private ArrayList<Map> _MapList;
	
	public MapListAdapter(Context context, int textViewResourceId, ArrayList<Map> MapList) {
        super(context, textViewResourceId , MapList);
        _MapList = MapList;
        
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            
	    View v = convertView;
	    	
	    // A new row is inflated only when no recycled one is passed in.
	    if (v == null) {
	        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.generic_list, null);
	    }

		Map map = _MapList.get(position);

		if (map != null) {
				TextView tt = (TextView) v.findViewById(R.id.generic_list_name);
				
				tt.setText(map.Name());
				
			}
		// The ID is copied into a final local so the anonymous listener can capture it, and each
		// rebind replaces the listener so a recycled row opens the map it now shows.
		final Integer MapID = map.MapID();
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getContext(), FloorplanActivity.class);
				
				i.putExtra("MapID", MapID);
				
				// The referrer here is a constant, not a settable field like the one in the other
				// adapters.
				i.putExtra("Referrer", "MapList");
	
				
				getContext().startActivity(i);
			}
		});

		return v;

    }
	
	
}
