/*
 * Binds speaker rows that show the full name and a thumbnail, fetched by URL through the
 * application's shared image loader. Tapping a row opens SpeakerProfileActivity with the speaker's
 * ID. A view holder kept in each row's tag saves repeated view lookups when the list recycles
 * rows. Each bind puts the speaker on the thumbnail's tag, so the asynchronous load callback can
 * tell whether the row still shows the same speaker.
 */
package a2z.Mobile.DevConnections.ListAdapters;

import a2z.Mobile.DevConnections.A2zApplication;
import a2z.Mobile.DevConnections.Classes.Speaker;
import a2z.Mobile.DevConnections.R;
import a2z.Mobile.DevConnections.SpeakerProfileActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class SpeakerListAdapter extends ArrayAdapter<Speaker> {
	
	private ArrayList<Speaker> _SpeakerList;
	private ImageLoader mImageLoader;
	/**
	 * Resources and the image loader come from the application object in the constructor, not from
	 * the adapter's context.
	 */
	private A2zApplication mApp = A2zApplication.getApp();
	private Resources mRes;
	
	public String referrer;
	
	public SpeakerListAdapter(Context context, int textViewResourceId,
			ArrayList<Speaker> objects) {
		super(context, textViewResourceId, objects);
		_SpeakerList = objects;
		this.referrer = "";
		mRes = mApp.getResources();
		mImageLoader = mApp.getImageLoader();
	}
	
	/**
	 * Holds the two child views found once at inflation, so later binds skip findViewById.
	 */
	static class SpeakerViewHolder
	{
	    public TextView mSpeakerTextView;
	    public ImageView mSpeakerThumbnail;
	}
	
	@Override
	  public View getView(final int position, View convertView, ViewGroup parent) {		
		
		 View v = convertView;
		 SpeakerViewHolder holder;
		
	    if (v == null) {
	    	LayoutInflater vi =
	    			(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.speaker_list_item, null);
	        v.setBackgroundColor(Color.TRANSPARENT);
	        // Set up view for holding data
	        holder = new SpeakerViewHolder();
	        holder.mSpeakerTextView = (TextView)v.findViewById(R.id.speaker_list_item_name);
	        holder.mSpeakerThumbnail = (ImageView) v.findViewById(R.id.speaker_list_item_thumbnail);
	        
	    } else
	    {
	    	// View is already inflated
	    	holder = (SpeakerViewHolder) v.getTag();
	    }
	    
	    final Speaker speaker = _SpeakerList.get(position);   
	    // the row's image belongs to this speaker now; a late load for an earlier one is dropped
	    holder.mSpeakerThumbnail.setTag(speaker);
	    
	    if (speaker != null) {
	    	
	        // A first name "Jane", last name "Doe" and suffix "Jr." give "Jane Doe Jr.".
	        holder.mSpeakerTextView.setText(speaker.FirstName() + " " +speaker.LastName() +" "+speaker.Suffix());
	        // Look for / Update the logo image view
	        if (!"".equals(speaker.LogoUrl()))
	        {
	        	// The placeholder goes in first, so a recycled row does not keep showing the
	        	// previous speaker's picture while the new one loads.
	        	holder.mSpeakerThumbnail.setImageDrawable(mRes.getDrawable(R.drawable.speakers_icon));
	        	mImageLoader.loadImage(speaker.LogoUrl(), new SimpleImageLoadingListener() {
				
	        		@Override
	        		public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
		    			
		    			// The check is by reference: it passes only if the tag still holds this
		    			// exact Speaker object.
		    			if (holder.mSpeakerThumbnail.getTag() == speaker)
		    				holder.mSpeakerThumbnail.setImageBitmap(loadedImage);
	        		}
	        	});
	        } else
	        {
		    	holder.mSpeakerThumbnail.setImageDrawable(mRes.getDrawable(R.drawable.speakers_icon));
	        }
	        
	    }
		else {
			holder.mSpeakerTextView.setText("");
			holder.mSpeakerThumbnail.setImageDrawable(mRes.getDrawable(R.drawable.speakers_icon));
		}
	    	       
	    // Keep the holder with the view for reuse
	    v.setTag(holder);  	       
    
		// A null entry still gets a click handler, which sends ID 0.
		final Integer speakerID = speaker != null ? speaker.SpeakerID() : 0;
        
        v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {				
				
				Intent i = new Intent(getContext(), SpeakerProfileActivity.class);
				i.putExtra("SpeakerID",speakerID);
				i.putExtra("Referrer", referrer);
				getContext().startActivity(i);				
			}
		});
        
        return v;
         
	}	

}
