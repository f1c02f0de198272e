/*
 * Shows exhibitor categories as one text row each and opens the exhibitor list for the category
 * that is tapped. getView reuses or inflates a generic_list row and labels it with the category or
 * subcategory name plus its exhibitor count. It then attaches a click listener that builds an
 * Intent, and the extras it adds depend on the same SubProdCatID() == 0 test that chooses the
 * label style.
 */
package a2z.Mobile.DevConnections.ListAdapters;

import a2z.Mobile.DevConnections.Classes.ExhibitorCategory;
import a2z.Mobile.DevConnections.ExhibitorListActivity;
import a2z.Mobile.DevConnections.R;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ExhibitorCategoryListAdapter extends ArrayAdapter<ExhibitorCategory> {
	
	private ArrayList<ExhibitorCategory> _ExhibitorCategoryList;
	public String referrer;
	
	public ExhibitorCategoryListAdapter(Context context, int textViewResourceId, ArrayList<ExhibitorCategory> ExhibitorCategoryList) {
        super(context, textViewResourceId , ExhibitorCategoryList);
        // Keeps the same list that is passed to the superclass, so getView reads items by position
        // from it.
        _ExhibitorCategoryList = ExhibitorCategoryList;
        referrer="";
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            
	    View v = convertView;
	    	
	    // A recycled row arrives as convertView; a new one is inflated only when none is offered,
	    // and it is not attached to parent.
	    if (v == null) {
	        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.generic_list, null);
	    }

		final ExhibitorCategory category = _ExhibitorCategoryList.get(position);

		if (category != null) {
				TextView tt = (TextView) v.findViewById(R.id.generic_list_name);
				
				// A SubProdCatID of 0 marks a top-level category: "Software" with count 12 shows
				// "Software (12)" in medium text, while subcategory "Tools" with count 3 shows " -
				// Tools (3)" in small text.
				if( category.SubProdCatID() == 0 ) {
					tt.setText(category.ProdCatName() + " (" + category.ExhibitorCount().toString() + ")");
					// The text style is set in both branches, so a recycled row never keeps the
					// other kind's style.
					tt.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
				} 
				else {
					tt.setText(" - " + category.SubProdCatName() + " (" + category.ExhibitorCount().toString() + ")");
					tt.setTextAppearance(getContext(), android.R.style.TextAppearance_Small);
				}
				
			}
		// The listener captures this position's category and is replaced on every bind, so a
		// recycled row opens the item it now shows.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getContext(), ExhibitorListActivity.class);
				
				// Top-level entries pass ProdCatID and ProdCatName, and subcategories pass
				// SubProdCatID and SubProdCatName, so the activity receives one pair or the other.
				if( category.SubProdCatID() == 0 ) {
					i.putExtra("ProdCatID", category.ProdCatID());
					i.putExtra("ProdCatName", category.ProdCatName());
				} else {
					i.putExtra("SubProdCatID", category.SubProdCatID());
					i.putExtra("SubProdCatName", category.SubProdCatName());
				}
				
				getContext().startActivity(i);
			}
		});

		return v;

    }
}
