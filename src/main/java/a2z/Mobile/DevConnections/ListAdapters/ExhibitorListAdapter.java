/*
 * Builds exhibitor rows with a name, a booth label, an expo-plan checkbox and a visited icon, and
 * opens the exhibitor profile when a row is tapped. getView binds the exhibitor at the given
 * position to a recycled or inflated row, then attaches listeners that capture that exhibitor. The
 * checkbox adds the exhibitor to or removes it from the expo plan and logs the change through
 * Analytics with the referrer. The icon flips the visited state through Exhibitor's static
 * visitBooth/unVisitBooth and its _IsVisited field. A row tap starts ExhibitorProfileActivity with
 * BoothID and Referrer.
 */
package a2z.Mobile.DevConnections.ListAdapters;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.Exhibitor;
import a2z.Mobile.DevConnections.ExhibitorProfileActivity;
import a2z.Mobile.DevConnections.R;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ExhibitorListAdapter extends ArrayAdapter<Exhibitor> {

	private ArrayList<Exhibitor> _objExhibitorList;
	private int _textViewResourceId;
	private Context _context;
	/**
	 * Empty by default; listeners read it only when they fire, so a later change also affects rows
	 * already shown.
	 */
	public String referrer;

	public ExhibitorListAdapter(Context context, int textViewResourceId, ArrayList<Exhibitor> objExhibitorList) {
		super(context, textViewResourceId , objExhibitorList);
		_context = context;
		_textViewResourceId = textViewResourceId;
		_objExhibitorList = objExhibitorList;
		referrer="";
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		if (v == null) {
			LayoutInflater vi;

			vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.exhibtior_list_item, null);
		}

		final Exhibitor exhibitor = _objExhibitorList.get(position);


		if (exhibitor != null) {
			// Looks up the platform's holo light checkbox drawable by name at runtime, so the
			// checkbox uses the framework look instead of the app theme.
			int checkBoxId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
			
			CheckBox cb = (CheckBox) v.findViewById(R.id.chkExpoPlan);
			cb.setButtonDrawable(checkBoxId);
			TextView txtExhibitorName = (TextView) v.findViewById(R.id.txtExhibitorName);
			TextView txtBoothNumber = (TextView) v.findViewById(R.id.txtBoothLabel);
			ImageView imgEnhanced = (ImageView) v.findViewById(R.id.exhibitor_list_enhancedBadge);
			final ImageView imgVisisted = (ImageView) v.findViewById(R.id.exhibitor_list_visitedicon);
			if (cb != null) {
				cb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The clicked view is the checkbox itself, and findViewById matches a
						// view's own id, so this returns that same checkbox.
						CheckBox cb = (CheckBox) v.findViewById(R.id.chkExpoPlan);
						// The checkbox has already toggled when onClick runs, so checked means the
						// user just added the exhibitor.
						if(cb.isChecked()) {
							exhibitor.addToExpoPlan();
							Analytics.AddToExpoPlan(exhibitor.BoothID(), exhibitor.CoID(), referrer);
						} else if (!cb.isChecked()) {
							exhibitor.removeFromExpoPlan();
							Analytics.RemoveFromExpoPlan(exhibitor.BoothID(), exhibitor.CoID(), referrer);
						}

					}
				});
				// setChecked does not fire the click listener, so restoring the saved state on a
				// rebind neither changes the plan nor logs analytics.
				cb.setChecked(exhibitor.IsFavorite());
			}
			// INVISIBLE hides the badge but keeps its space in the layout.
			if (imgEnhanced != null) {
				v.findViewById(R.id.exhibitor_list_enhancedBadge).setVisibility(View.INVISIBLE);
			}
			// The icon is set on every bind, so a recycled row never shows the previous
			// exhibitor's state.
			if(exhibitor.IsVisited()) {
				imgVisisted.setImageResource(R.drawable.checkedbox);
			} else {
				imgVisisted.setImageResource(R.drawable.uncheckedbox);
			}

			imgVisisted.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Swaps the icon, records the change through the static method keyed by the
					// booth ID as a string, then updates _IsVisited so the next tap toggles back.
					if(exhibitor.IsVisited()) {
						imgVisisted.setImageResource(R.drawable.uncheckedbox);
						Exhibitor.unVisitBooth(String.valueOf(exhibitor.BoothID()));
						exhibitor._IsVisited = false;
					} else {	
						imgVisisted.setImageResource(R.drawable.checkedbox);
						Exhibitor.visitBooth(String.valueOf(exhibitor.BoothID()));
						exhibitor._IsVisited = true;
					}
				}
			});
			if (txtExhibitorName != null) {
				txtExhibitorName.setText(exhibitor.ExhibitorName());
			}
			if (txtBoothNumber != null) {
				// A BoothLabels value of "512" shows as "Booth: 512".
				txtBoothNumber.setText("Booth: " + exhibitor.BoothLabels());
			}
			
		}
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				Intent i = new Intent(getContext(), ExhibitorProfileActivity.class);
				// The profile screen receives the booth ID and this adapter's current referrer.
				i.putExtra("BoothID", exhibitor.BoothID());
				i.putExtra("Referrer", referrer);
				getContext().startActivity(i);
			}
		});
		

		return v;

	}
}
