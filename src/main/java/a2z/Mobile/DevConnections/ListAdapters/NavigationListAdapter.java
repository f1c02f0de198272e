/*
 * Binds a list of Navigation entries to list rows: for each position it fills a reused or newly
 * inflated row with the entry's name and a bitmap obtained through CFunctions.getBitmapFromURL
 * from the entry's image URL. The adapter keeps the same list object it hands to ArrayAdapter, so
 * both read the same entries.
 */
package a2z.Mobile.DevConnections.ListAdapters;

import a2z.Mobile.DevConnections.Classes.CFunctions;
import a2z.Mobile.DevConnections.Classes.Navigation;
import a2z.Mobile.DevConnections.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class NavigationListAdapter extends ArrayAdapter<Navigation> {

	private ArrayList<Navigation> _objNavigationList;

	public String referrer;
	
	public NavigationListAdapter(Context context, int textViewResourceId,
			ArrayList<Navigation> objects) {
		super(context, textViewResourceId, objects);
		_objNavigationList = objects;
		this.referrer = "";
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
				
		LayoutInflater vi;
	    // A new row is inflated only when there is no recycled one to reuse, and it is inflated
	    // without a parent.
	    if (v == null) {
	        vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.exhibtior_list_item, null);
	    }
	    final Navigation nav = _objNavigationList.get(position);
	    // A null entry leaves a recycled row showing whatever it held before.
	    if (nav != null) {
	    	
	    	CheckBox chkMyExpoPlan = (CheckBox)v.findViewById(R.id.chkExpoPlan);
	                        
	        TextView txtMenuName = (TextView) v.findViewById(R.id.navigation_menuName);
	        
	        ImageView imgLogo = (ImageView) v.findViewById(R.id.navigation_logo);

	        // Each view is null-checked because the inflated layout might not contain that id.
	        if (chkMyExpoPlan != null)
	        {
	        	// Swallow clicks on the checkbox; it has no action of its own
	        	chkMyExpoPlan.setOnClickListener(new View.OnClickListener() {
	       
			    	@Override
					public void onClick(View v) {
					};
				});
	        }
	                	        
	        if (txtMenuName != null) {
	            txtMenuName.setText(nav.Name());
	        }


	                	       
	         if (imgLogo != null)
            {
               // The bitmap is fetched on every bind, so a row that scrolls back into view fetches
               // its image again.
               Bitmap bitmap = CFunctions.getBitmapFromURL(nav.ImageURL());

               imgLogo.setImageBitmap(bitmap);
            }
	                	        
	    }
        
        // The listener is empty, so the row is clickable but its own click does nothing.
        v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

			}
		});
        
        return v;
         
	}	

}
