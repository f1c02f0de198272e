/*
 * Builds and displays the navigation menu. getList reads visible Navigation rows in SortOrder and
 * turns each row into a Navigation holding its id, name, icon resource id and sort order. The
 * result is stored in a static list that every adapter instance shares; the constructor also
 * overwrites that list, so whichever of the two ran last decides the rows shown. getView chooses
 * each icon in turn from a bundled resource, then a bitmap file on external storage, then a
 * download from the configured NavigationIconURL.
 */
package a2z.Mobile.DevConnections.ListAdapters;

import a2z.Mobile.DevConnections.A2zApplication;
import a2z.Mobile.DevConnections.Classes.CFunctions;
import a2z.Mobile.DevConnections.Classes.DataHandler;
import a2z.Mobile.DevConnections.Classes.Navigation;
import a2z.Mobile.DevConnections.NavigationActivity;
import a2z.Mobile.DevConnections.R;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class NavigationAdapter extends BaseAdapter {

	/**
	 * Static, so getCount and getView of every instance read whatever list was assigned most
	 * recently.
	 */
	private static ArrayList<Navigation> navigationList; 
	private Activity context = null;
	
	public LayoutInflater inflater;
	
	public NavigationAdapter(Activity context, ArrayList<Navigation> navigationList) {
		NavigationAdapter.navigationList = navigationList;
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces the shared static list with a fresh query result and returns it.
	 */
	public static ArrayList<Navigation> getList() { 
		DataHandler dh = new DataHandler(null); 
		Cursor cr = dh.executeSql("SELECT * FROM Navigation WHERE IsVisible = 1 ORDER BY SortOrder"); 
		String imageName = "";
		navigationList = new ArrayList<Navigation>(); 
		Integer iImage = 0; 
		String URL; 
		int sortOrder = 0;
		int navID = 0;
		String menuName = "";
		String navScreenName = "";
		String additionalInfo = "";
		
		if(cr != null) { 
			// An empty result makes moveToFirst return false, leaving an empty list.
			if(cr.moveToFirst()) { 
				do {
					// get image name from database
					if(!(cr.getString(cr.getColumnIndex("ImageName")) == null)) {
						imageName = cr.getString(cr.getColumnIndex("ImageName"));
						URL = CFunctions.getConfig(NavigationActivity.baseContext, "NavigationIconURL") + imageName + ".png"; 
					} else {
						imageName = "";
					}
					
					// get sort order
					sortOrder = cr.getInt(cr.getColumnIndex("SortOrder")); 
					
					// get nav id
					navID = cr.getInt(cr.getColumnIndex("NavID"));
					
					// get menu name
					if(!(cr.getString(cr.getColumnIndex("Name")) == null)) { 
						menuName = cr.getString(cr.getColumnIndex("Name"));
					} else {
						menuName = "";
					}
					
					// get nav screen name
					if(!(cr.getString(cr.getColumnIndex("AndroidScreenName")) == null)) { 
						navScreenName = cr.getString(cr.getColumnIndex("AndroidScreenName"));
					}
					
					// get additional info
					if(!(cr.getString(cr.getColumnIndex("AdditionalInfo")) == null)) { 
						additionalInfo = cr.getString(cr.getColumnIndex("AdditionalInfo"));
					} 
					
					// get icon resource id
					iImage = CFunctions.getResourceID(imageName.replace("-", "_").toLowerCase());
					
					// The icon id comes from the image name with hyphens turned to underscores and
					// lowercased, matching Android resource naming: "Map-Icon" looks up
					// "map_icon".
					navigationList.add(new Navigation(navID, menuName, iImage, sortOrder));
				}while(cr.moveToNext());
			}
		} 
		cr.close(); 
		dh.close();
		return navigationList;
	}

	@Override
	public int getCount() {
		// Counts the shared static list, not a per-instance copy.
		return navigationList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			
	    View v = convertView;
	    	
	    if (v == null) {
	        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.navigation_item, null);
	    }

		Navigation navigation = navigationList.get(position);

		if (navigation != null) {
				ImageView logo = (ImageView)v.findViewById(R.id.navigation_logo);
				TextView menuName = (TextView)v.findViewById(R.id.navigation_menuName);
				
				// A nonzero id means a bundled drawable was found; zero falls back to an image
				// stored outside the app.
				if(navigation.Image() != 0) {
					logo.setImageResource(navigation.Image());
				} else {
					// Checks for a locally saved .bmp first; without one, the image loader fetches
					// the .png from the configured icon URL into the view.
					File file = new File("/mnt/sdcard/a2z/images/" + navigation.ImageName() + ".bmp");
					Bitmap bmImg;
					if(file.exists()) {
						bmImg = BitmapFactory.decodeFile(file.getAbsolutePath());
						logo.setImageBitmap(bmImg);
					}
					else {
						A2zApplication.getApp().getImageLoader().displayImage(CFunctions.getConfig(NavigationActivity.baseContext, "NavigationIconURL") + navigation.ImageName() + ".png", logo);
					}
				}
				
				menuName.setText(navigation.Name());
		}
		return v;
	}
}
