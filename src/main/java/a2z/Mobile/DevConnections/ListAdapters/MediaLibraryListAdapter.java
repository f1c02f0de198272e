/*
 * Turns a list of MediaLibrary items into rows that show a thumbnail, a title and an upload age
 * with company and booth, and filters those rows by title. The constructor keeps two copies of the
 * input, both sorted oldest first by DateAdded: _objMediaLibraryList is the full set the filter
 * searches, and mFilteredMediaLibraryList is what getView reads by position. VideoAdapterFilter
 * refills the filtered copy and the ArrayAdapter's own contents in the same step, so row positions
 * and getCount stay aligned. Thumbnails load asynchronously through the application's shared
 * ImageLoader and are kept on each item's _Thumbnail field, so later rows reuse them.
 */
package a2z.Mobile.DevConnections.ListAdapters;

import a2z.Mobile.DevConnections.A2zApplication;
import a2z.Mobile.DevConnections.Classes.MediaLibrary;
import a2z.Mobile.DevConnections.NavigationActivity;
import a2z.Mobile.DevConnections.R;
import a2z.Mobile.DevConnections.Utils.LauncherUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class MediaLibraryListAdapter extends ArrayAdapter<MediaLibrary>{

	private A2zApplication mApp;
	private ImageLoader mImageLoader;
	private SimpleDateFormat mSimpleDateFormat;
	private VideoAdapterFilter mVideoAdapterFilter;
	/**
	 * Full sorted set. After the constructor it is only read, by the filter, which copies it for a
	 * search or returns it whole for an empty constraint.
	 */
	private ArrayList<MediaLibrary> _objMediaLibraryList = new ArrayList<MediaLibrary>();
	/**
	 * Positions here must match the adapter's own item order, because getView indexes this list
	 * rather than calling getItem.
	 */
	private ArrayList<MediaLibrary> mFilteredMediaLibraryList = new ArrayList<MediaLibrary>();
	
	public String referrer;
	public boolean netConxn;
	ImageButton videoImgBtn;
	TextView txtVideoTitle;
	/**
	 * Orders items by parsed DateAdded in ascending order, so the oldest item comes first.
	 */
	Comparator<MediaLibrary> mTimestampComparator;

	public MediaLibraryListAdapter(Context context, int textViewResourceId, ArrayList<MediaLibrary> objMediaLibraryList) {
		super(context, textViewResourceId, objMediaLibraryList);
		_objMediaLibraryList.addAll(objMediaLibraryList);
		mFilteredMediaLibraryList.addAll(objMediaLibraryList);
		referrer = "";
		netConxn = true;
		mApp = A2zApplication.getApp();
		mImageLoader = mApp.getImageLoader();
		// One formatter is shared by the comparator, getTimeAgo and getView, so DateAdded strings
		// must follow this pattern to parse.
		mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mTimestampComparator = new Comparator<MediaLibrary>() {
			@Override
			public int compare(MediaLibrary lhs, MediaLibrary rhs) {
				// a missing or unparsable DateAdded sorts as the oldest
				Date lhsDateAdded = lhs.DateAdded() == null ? null : mSimpleDateFormat.parse(lhs.DateAdded(), new ParsePosition(0));
				Date rhsDateAdded = rhs.DateAdded() == null ? null : mSimpleDateFormat.parse(rhs.DateAdded(), new ParsePosition(0));
				// A null date maps to 0, the epoch, which sorts before every real timestamp.
				return Long.compare(lhsDateAdded == null ? 0 : lhsDateAdded.getTime(), rhsDateAdded == null ? 0 : rhsDateAdded.getTime());
			}
		};
		// Both copies are sorted the same way, so the filtered list starts as an exact mirror of
		// the full one.
		Collections.sort(_objMediaLibraryList, mTimestampComparator);
		Collections.sort(mFilteredMediaLibraryList, mTimestampComparator);
		
	}
	
	public static final long SECOND_MILLIS = 1000;
    public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    /**
     * A month is taken as 30 days and a year as 365, so the ages shown are approximate.
     */
    public static final long MONTH_MILLIS = 30 * DAY_MILLIS;
    public static final long YEAR_MILLIS = 365 * DAY_MILLIS;
    
    /**
     * Picks the largest unit whose length the elapsed time strictly exceeds and truncates the
     * count. For example, 90 minutes is 5,400,000 ms, which is above HOUR_MILLIS (3,600,000) and
     * below DAY_MILLIS, so it gives "1 hour". The string must parse; getView checks this before
     * calling.
     */
    private String getTimeAgo(String timestampUploadedAsString){
    	Date timestampUploaded = mSimpleDateFormat.parse(timestampUploadedAsString, new ParsePosition(0));
    	Date timestampCurrent = new Date(System.currentTimeMillis());
    	
    	final long timeElapsedInMillis = timestampCurrent.getTime() - timestampUploaded.getTime();
    	
    	// Because the tests are strict, exactly 365 days is not more than YEAR_MILLIS and falls
    	// through to months: 365 / 30 truncates to "12 months".
    	if (timeElapsedInMillis > YEAR_MILLIS) {
    		int timeElapsedInYears = (int)(timeElapsedInMillis/YEAR_MILLIS);
    		return timeElapsedInYears + " " + (timeElapsedInYears > 1 ? "years" : "year");
    	}
    	else if (timeElapsedInMillis > MONTH_MILLIS) {
    		int timeElapsedInMonths = (int)(timeElapsedInMillis/MONTH_MILLIS);
    		return timeElapsedInMonths + " " + (timeElapsedInMonths > 1 ? "months" : "month");
		}
		else if (timeElapsedInMillis > DAY_MILLIS) {
			int timeElapsedInDays = (int)(timeElapsedInMillis/DAY_MILLIS);
    		return timeElapsedInDays + " " + (timeElapsedInDays > 1 ? "days" : "day");
		}
		else if (timeElapsedInMillis > HOUR_MILLIS) {
			int timeElapsedInHours = (int)(timeElapsedInMillis/HOUR_MILLIS);
    		return timeElapsedInHours + " " + (timeElapsedInHours > 1 ? "hours" : "hour");
		}
		else {
			// Anything under an hour lands here, so 30 seconds yields "0 minute", since only
			// counts above 1 take the plural.
			int timeElapsedInMinutes = (int)(timeElapsedInMillis/MINUTE_MILLIS);
    		return timeElapsedInMinutes + " " + (timeElapsedInMinutes > 1 ? "minutes" : "minute");
		}
    }
    
    /**
     * Wraps getTimeAgo as "uploaded N units ago by companyName", with the same parsing
     * precondition.
     */
    private String getTimeSinceDateAdded(String timestampUploadedAsString, String companyName) {
    	
    	String timeElapsed = getTimeAgo(timestampUploadedAsString);
    	
    	return "uploaded " + timeElapsed + " ago by " + companyName;
    }

	/**
	 * Performs a blocking HTTP fetch and decodes the response body into a Bitmap. It returns null
	 * on any IOException, and the finally block disconnects on both the success path and the
	 * failure path. Because it does network I/O, Android requires it to run off the main thread.
	 */
	public static Bitmap getBitmapFromURL(String src) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			input.close();
			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
	
	@Override
	public Filter getFilter() {
		// Created on first request and reused afterwards, so every caller shares one filter.
		if (mVideoAdapterFilter == null) {
			mVideoAdapterFilter = new VideoAdapterFilter();
        }
		
		return mVideoAdapterFilter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		// Inflates only when the list offers no recycled row; otherwise the old row's views are
		// rebound below.
		if (v == null) {
			LayoutInflater vi;

			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.medialibrary_list_item, null);
		}

		final MediaLibrary mediaLibrary = mFilteredMediaLibraryList.get(position);

		if (mediaLibrary != null) {

			final ImageButton videoImgBtn = (ImageButton) v.findViewById(R.id.mediaLibraryThumbnail);
			final TextView videoTitle = (TextView) v.findViewById(R.id.txtVwVideoTitle);
			final TextView videoTimestamp = (TextView) v.findViewById(R.id.txtVwVideoTimestamp);
			final TextView videoUploader = (TextView) v.findViewById(R.id.txtVwVideoUploadedBy);
			// The tag records which item this possibly recycled button currently shows; the async
			// load callback checks it before drawing.
			videoImgBtn.setTag(mediaLibrary);
			
			// Items with no image URL keep the placeholder icon and skip loading.
			if (mediaLibrary.ExternalAssetImgURL() == null || mediaLibrary.ExternalAssetImgURL().isEmpty()) {
				videoImgBtn.setBackgroundDrawable(NavigationActivity.baseContext.getResources().getDrawable(R.drawable.videogallery_icon));
			} 
			else {
				// Set by an earlier load's callback, so scrolling back to a row uses the stored
				// bitmap instead of loading again.
				if(mediaLibrary.Thumbnail() != null) {
					videoImgBtn.setImageBitmap(mediaLibrary.Thumbnail());
				} 
				else {
					videoImgBtn.setImageDrawable(null); // not the thumbnail of the item this row showed before
					videoImgBtn.setBackgroundDrawable(A2zApplication.getApp().getResources().getDrawable(R.drawable.videogallery_icon));
					new DisplayImageOptions.Builder()
							.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
							.cacheOnDisc().bitmapConfig(Bitmap.Config.ARGB_8888).build();
					// On completion the bitmap is stored on the item. It is drawn only if the
					// button's tag is still this item, because by then the row may have been
					// recycled for another item.
					mImageLoader.loadImage(mediaLibrary.ExternalAssetImgURL(), new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap myBitmap) {
							mediaLibrary._Thumbnail = myBitmap;
							if (videoImgBtn.getTag() == mediaLibrary) // the row still shows this item
								videoImgBtn.setImageBitmap(mediaLibrary.Thumbnail());
						}
					});
				}
			}
			
			if (videoTitle != null) {
				videoTitle.setText(mediaLibrary.Title());
			}
			
			// The parse check guarantees getTimeAgo receives a string it can parse. Otherwise both
			// lines are hidden with INVISIBLE, which keeps their space in the layout.
			if (videoTimestamp != null 
					&& mediaLibrary.DateAdded() != null 
					&& mSimpleDateFormat.parse(mediaLibrary.DateAdded(), new ParsePosition(0)) != null) {
				videoTimestamp.setText("uploaded " + getTimeAgo(mediaLibrary.DateAdded()) + " ago");
				videoUploader.setText("by " + mediaLibrary.CoName() + " (Booth " + mediaLibrary.BoothLabel() + ")");
				videoTimestamp.setVisibility(View.VISIBLE);
				videoUploader.setVisibility(View.VISIBLE);
			} 
			else {
				videoTimestamp.setVisibility(View.INVISIBLE);
				videoUploader.setVisibility(View.INVISIBLE);
			}
			
			if (videoImgBtn != null) {
				// A listener is set again on every bind, replacing the one left on a recycled row,
				// so a click always opens the current item's ExternalAssetURL.
				videoImgBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LauncherUtils.startActionView(mApp, mediaLibrary.ExternalAssetURL());
					}
				});
			}
		}
		return v;
	}

	private class VideoAdapterFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			String charSequence = constraint.toString();
			charSequence = charSequence.toLowerCase();

			// An empty constraint returns the full list itself rather than a copy.
			if (charSequence != null && charSequence.length() > 0) {

				ArrayList<MediaLibrary> arrMediaLibrary = new ArrayList<MediaLibrary>();
				ArrayList<MediaLibrary> arrTempMediaLibList = new ArrayList<MediaLibrary>();
				
				synchronized (this) {
					arrTempMediaLibList.addAll(_objMediaLibraryList);
				}
				
				for (int i = 0, l = arrTempMediaLibList.size(); i < l; i++) {
					MediaLibrary mediaLibrary = arrTempMediaLibList.get(i);
					// Both sides are lowercased, so matching is a case-insensitive substring test:
					// a title "Demo Day" matches "dem".
					if (mediaLibrary.Title().toLowerCase().contains(charSequence)) {
						arrMediaLibrary.add(mediaLibrary);
					}
				}
				
				results.count = arrMediaLibrary.size();
				results.values = arrMediaLibrary;
			}
			else {

				synchronized (this) {
					results.values = _objMediaLibraryList;
					results.count = _objMediaLibraryList.size();
				}
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			ArrayList<MediaLibrary> arlFilteredMediaLibList = (ArrayList<MediaLibrary>) results.values;
			// Keeps the oldest-first order for the filtered rows too.
			Collections.sort(arlFilteredMediaLibList, mTimestampComparator);
			
			// Clearing and re-adding through the ArrayAdapter keeps its count equal to
			// mFilteredMediaLibraryList, which getView indexes.
			MediaLibraryListAdapter.this.clear();
			
			mFilteredMediaLibraryList.clear();
			mFilteredMediaLibraryList.addAll(arlFilteredMediaLibList);
			
			for (int i = 0, l = mFilteredMediaLibraryList.size(); i < l; i++) {
				MediaLibrary mediaLibrary = mFilteredMediaLibraryList.get(i);
				add(mediaLibrary);
			}
			
			notifyDataSetChanged();
			notifyDataSetInvalidated();
		}
	}	
}
