/*
 * Shows one event floor map as a zoomable view with booths drawn onto it. onCreate reads the map,
 * the selected booth and a session marker from the launching intent, and finds the map drawable by
 * name. It decodes the image with a sample size chosen from free memory, shrinks it to at most
 * 2048 pixels a side, and makes a mutable copy to paint on. drawBooths fills and outlines every
 * booth from Booth.getList, writes labels through drawText, and records the selected booth, which
 * onCreate then zooms to after the view is set. The options menu opens the home screen or an
 * exhibitor keyword search.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.Booth;
import a2z.Mobile.DevConnections.Utils.MemUtils;
import a2z.Mobile.DevConnections.Utils.MemUtils.MemoryClass;
import a2z.Mobile.DevConnections.Views.FloorplanView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

public class FloorplanActivity extends Activity {

	private static final String LOG_TAG = "FloorplanActivity";
    /**
     * Drawable id looked up by name in onCreate; 0 means no such drawable, which ends the
     * activity.
     */
    int resourceId = 0;
	/**
	 * Neither side of the decoded map may exceed these limits;
	 * validateBaseImageMeetsGPURequirements rescales anything larger.
	 */
	private static int MAX_ALLOWED_TEXTURE_WIDTH = 2048;
	private static int MAX_ALLOWED_TEXTURE_HEIGHT = 2048;
	
	/**
	 * Zero means no booth is selected; drawBooths and onCreate test for a value above zero.
	 */
	int mapItBoothID = 0;
	int mapID = 0;
	int sessionMapID = 0;
	int sessionCoordX = 0;
	int sessionCoordY = 0;
    /**
     * Decoded map image, already sampled and rescaled; drawBooths uses its size for the mapScale
     * ratio and for bounds checks on markers.
     */
    Bitmap base_image = null;
	Bitmap booth_data = null; // mutable; use this to modify a map
	
	/**
	 * The same config drives both the memory estimate in getMapImagePreferredHeightAndWidth and
	 * the real decode, so the estimate matches the bitmap that is decoded.
	 */
	Config mInPreferredConfig = Config.RGB_565;
	
	/**
	 * Set inside drawBooths when a booth's id matches mapItBoothID, and stays null when none
	 * matches.
	 */
	Booth mapItBooth = null;
	ArrayList<Booth> boothList = new ArrayList<Booth>();
	
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
    }
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
    	// Check for map it request
        Bundle extras =  getIntent().getExtras();
	    if (extras != null) 
	    {
	    	try
	    	{	    	
	    		if (extras.containsKey("MapItBoothID"))
	    			mapItBoothID = extras.getInt("MapItBoothID");
	    		
	    		
	    		// if a session is passed then extract session values
	    		if (extras.containsKey("SessionID") && extras.containsKey("SessionRoomX") && extras.containsKey("SessionRoomY"))
	    		{
	    			sessionMapID = extras.getInt("SessionID");
	    			sessionCoordX = extras.getInt("SessionRoomX");
	    			sessionCoordY = extras.getInt("SessionRoomY");
	    		}
	    	}
	    	catch (Exception e) {mapItBoothID = 0;}
	    }	    
    	// With no extras, getExtras() returns null, and the exception this causes is caught so
    	// that mapID falls back to 0.
    	try {mapID = getIntent().getExtras().getInt("MapID");} catch (Exception e) {mapID = 0;}
    	
    	// Builds the analytics label, e.g. MapID 3 with booth 12 gives "MapID=3||mapItBoothID=12".
    	String evnt = "";
    	if(mapID != 0)
    	{
    		evnt = "MapID=" + Integer.toString(mapID);
    	}
    	if(mapItBoothID!=0)
    	{
    		evnt = evnt + "||mapItBoothID=" + Integer.toString(mapItBoothID);
    	}
    	
    	try
    	{
  		  // A null extras bundle throws here, and the catch records a generic error event in its
  		  // place.
  		  Analytics.TrackEvent("Floorplan", extras.getString("Referrer"), evnt);
    	}
    	catch(Exception ex)
    	{
    		Analytics.TrackEvent("Error in referral to "+ this.getLocalClassName(),null,null);
    		ex.printStackTrace();
    	}
    	FloorplanView iv = new FloorplanView(this);
    	iv.setDrawingCacheEnabled(true);
    	
    	try
    	{
    		// The drawable name joins the map id and the event_ID string resource, e.g. map 3
    		// gives "map3event" followed by that id.
    		resourceId = getResources().getIdentifier(
                    "map" + mapID + "event" + getString(R.string.event_ID),
                    "drawable", getPackageName());
    		// getIdentifier signals a missing resource with 0 rather than an exception, so the
    		// code throws one itself to reach the error path.
    		if (resourceId == 0)
    			throw new Resources.NotFoundException("map" + mapID);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		Toast.makeText(FloorplanActivity.this, "Error - Map Not Found", Toast.LENGTH_SHORT).show();
           	// The return skips setContentView and everything after it, because the activity is
           	// already closing.
           	finish();
           	return;
    	}
    
        try
        {
        	// A separate options object is used for the bounds-only pass, so its
        	// inJustDecodeBounds flag never reaches the real decode below.
        	BitmapFactory.Options preDecodeOptions = new BitmapFactory.Options();
        	
        	getMapImagePreCreationHeightAndWidth(getResources(),
        			resourceId,
        			preDecodeOptions);
        	
        	getMapImagePreferredHeightAndWidth(preDecodeOptions);
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            
            options.inPreferredConfig = mInPreferredConfig;
                
            if(preDecodeOptions.inSampleSize > 1)
            	options.inSampleSize = preDecodeOptions.inSampleSize; 
            
            // inMutable only exists from Honeycomb onward; on older versions the decoded bitmap is
            // immutable and is copied further down.
            if (MemUtils.isHoneycombOrAbove())
            {
              	Log.d(LOG_TAG, "options.inMutable == true");
              	options.inMutable = true;
            }
            
        	base_image = BitmapFactory.
        			decodeResource(getResources(),
        					resourceId,
                            options);
        	
        	// May return a new, scaled bitmap, so the mutability check must come after this call,
        	// not before it.
        	base_image = validateBaseImageMeetsGPURequirements(base_image);
        	
            // A Canvas can only draw into a mutable bitmap, so an immutable result is copied
            // first; otherwise booth_data and base_image are the same object.
            if(!base_image.isMutable())
            {
            	Log.d(LOG_TAG, "base_image is not mutable.");
            	booth_data = base_image.copy(base_image.getConfig(), 
            			true);
            }
            else
            {
            	Log.d(LOG_TAG, "base_image is mutable.");
            	booth_data = base_image;
            }        	
        	
        	Canvas canvas = new Canvas(booth_data); // create canvas on top of the image            
            boothList = Booth.getList(mapID);     

            iv.setMapId(mapID);
            // drawBooths sets mapItBooth, which the setZoom call at the end of onCreate depends
            // on, so it must run before that call.
            drawBooths(canvas, iv);
            iv.draw(canvas);
            iv.setImageBitmap(booth_data);
            iv.boothList = boothList;       
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	Toast.makeText(FloorplanActivity.this, "Error - Map Not Shown", Toast.LENGTH_SHORT).show();
        }
            
    	iv.setMaxZoom(8f);
    	
    	setContentView(iv);
    	
    	 // mapItBooth may still be null here when no booth in the list matched the requested id.
    	 if (mapItBoothID>0)
    	 {
    		 iv.setZoom(1, mapItBooth);      
    	 }
      }
	
	/**
	 * Paints the session marker, every booth's fill, border and text, and the selected-booth
	 * marker onto the canvas over booth_data, all scaled by one factor.
	 */
	private void drawBooths(Canvas canvas, FloorplanView iv)
	{
	    Paint paint = new Paint();
	    paint.setAntiAlias(true);

	    paint.setColor(Color.BLUE);
	    paint.setStyle(Paint.Style.FILL);
	    
	    canvas.drawBitmap(booth_data, 0, 0, paint ); // add bitmap to canvas
	    
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    float mapScale = 1;

	    
	    // Example: a 1024-wide image with an expected width of 2048 gives mapScale 0.5, and the
	    // client modifier then multiplies that.
	    if(iv.getExpectedWidth() > 0)
	    {
	    	Log.d("FloorplanActivity", "FloorplanView.getExpectedWidth(): " + iv.getExpectedWidth());
	    	mapScale = base_image.getWidth() 
	    			/ (float) iv.getExpectedWidth();
	    }
	    
		// Read from a string resource; a value that is not numeric throws, and onCreate's catch
		// handles it.
		float clientMapScaleModifier = Float.parseFloat(getString(R.string.clientMapScaleModifier));
	    
		Log.d("FloorplanActivity", "mapScale: " + mapScale);
		Log.d("FloorplanActivity", "clientMapScaleModifier: " + clientMapScaleModifier);	
		
		mapScale = mapScale * clientMapScaleModifier;
		
	    paint.setColor(Color.BLACK);
	    paint.setStyle(Paint.Style.STROKE);	    
	    
	    		// marker for a session location
	    		if (sessionMapID>0 && sessionCoordX>0 && sessionCoordY>0)
	    		{
	    		    float x = sessionCoordX*mapScale;
	    		    float y = sessionCoordY*mapScale;

	    		    // The marker is drawn only when its scaled top-left corner lies left of and
	    		    // above the image's right and bottom edges.
	    		    if (x < base_image.getWidth() && y < base_image.getHeight())
	    		    {
	    		    	canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.red_dot), x, y, paint);
	    		    }
	    		}
	    	    
	    		for (Booth booth : boothList) {
	    			/*
	    			 * 3 scenarios:
	    			 * 1: default color
	    			 * 2: favorite-brownish
	    			 * 3: selected booth-yellow
	    			 */
	    		    if(mapItBoothID>0 && mapItBoothID==booth.BoothID())
					{  
	    		    	//yellow current selection
						paint.setColor(Color.argb(255, 255, 255, 51));
						
						mapItBooth=booth;
					}
	    		    else if(booth.IsFavorite())
	    		    {
	    		    	paint.setColor(Color.parseColor("#f2be7d"));
	    		    }
	    		    else //default color
	    		    {
						paint.setColor(Color.argb(200, 255, 204, 51));
					}				
			
					paint.setStyle(Paint.Style.FILL);		
					
	    		    if(mapItBoothID>0 && mapItBoothID==booth.BoothID())
					{
	    		    	//yellow current selection
						paint.setColor(Color.argb(255, 255, 255, 51));
						
						mapItBooth=booth;
					}
					// Booth coordinates are in map units and are multiplied by mapScale to become
					// bitmap pixels; the same rectangle is filled here and then stroked below.
					canvas.drawRect(mapScale*booth.CoordLX(), 
							mapScale*booth.CoordLY(), 
							mapScale*booth.CoordRX(), 
							mapScale*booth.CoordRY(), paint);

					paint.setColor(Color.DKGRAY); //border around the booth
				    paint.setStyle(Paint.Style.STROKE);
				    // The size set here carries over to every later booth, since the paint is
				    // shared across the loop.
				    paint.setTextSize(8f); //Font Size
					canvas.drawRect(mapScale*booth.CoordLX(), 
							mapScale*booth.CoordLY(), 
							mapScale*booth.CoordRX(), 
							mapScale*booth.CoordRY(), paint);
					// drawText uses bounds.top as the first baseline, so the booth label's first
					// line sits just above the booth's bottom edge.
					RectF labelBounds = new RectF(mapScale*booth.CoordLX()+2f, 
							mapScale*booth.CoordRY()-2f, 
							mapScale*booth.CoordRX()-2f, 
							mapScale*booth.CoordRY()+12f);
					drawText(canvas, booth.BoothLabel(), labelBounds, paint);
					
					// Booths with an empty company name or "RESERVED" get only their label.
					if (booth.CompanyName().compareTo("")!=0 && booth.CompanyName().compareTo("RESERVED")!=0)
					{
						RectF companyNameBounds = new RectF(mapScale*booth.CoordLX()+2f, 
								mapScale*booth.CoordLY()+12f, 
								mapScale*booth.CoordRX()-2f, 
								mapScale*booth.CoordRY()-15f);
						drawText(canvas, booth.CompanyName(), companyNameBounds, paint);
					}
				}
	    		
	    		// marker on the center of the selected booth
	    		if (mapItBoothID>0 && mapItBooth != null)
	    		{
	    			// Centre of the booth after scaling, shifted left 17 and up 14 pixels; e.g. LX
	    			// 100, RX 200, LY 50, RY 150 at scale 1 gives (133, 86).
	    			float x = ((mapItBooth.CoordLX()+mapItBooth.CoordRX())/2f)*mapScale-17;
	    			float y = ((mapItBooth.CoordLY()+mapItBooth.CoordRY())/2f)*mapScale-14;

	    			if (x < base_image.getWidth() && y < base_image.getHeight())
	    			{
	    				canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.red_dot), x, y, paint);
	    			}
	    		}
	}
	
	// Draws text wrapped to the width of bounds, breaking at whitespace and newlines
	private void drawText( 
            Canvas canvas, 
            CharSequence text, 
            RectF bounds, 
            Paint paint ) 
    {
        // start and end index the rest of the text inclusively; empty text gives end -1, so no
        // line is drawn.
        int     start = 0;
        int     end = text.length() - 1;
        float   x = bounds.left;
        float   y = bounds.top;
        float   w = bounds.width();

        // don't draw if too small
        if ( w < 30 )
            return;


        // With a null argument, getFontMetricsInt returns the recommended line spacing, which is
        // used as the step between baselines.
        int             lineHeight = paint.getFontMetricsInt( null );

        while ( start <= end )
        {
            int count = ( end + 1 ) - start;

            // Shrinks count from the whole remainder until the measured width fits; if not even
            // one character fits, count ends at 0.
            for ( ; count > 0; count-- )
            {
                float   width = paint.measureText( text, start, start + count );
                
                if ( width <= w ) break;
            }
            
            int fitCount = count;
            
            // back up to the last whitespace when the rest doesn't fit
            if ( count < ( ( end + 1 ) - start ) )
            {
                while ( count > 0 && 
                    !Character.isWhitespace( text.charAt( start + count - 1 ) ) )
                {
                    count--;
                }
            }

            boolean newline = false;
            int     lineEnd = start;

            while ( lineEnd < ( start + count ) )
            {
                // An explicit newline inside the chosen span ends the line early; the newline
                // itself is consumed but not drawn.
                if ( text.charAt( lineEnd ) == '\n' )
                {
                    count = lineEnd - start;
                    newline = true;
                    break;
                }

                lineEnd++;
            }

            // no whitespace to break at: cut where the text stops fitting
            if ( count < 1 && !newline )
            {
                // Falls back to the width-fitting cut, so a long word is split mid-word instead of
                // being skipped.
                count = fitCount;
            }

            if ( count > 0 )
            {
               canvas.drawText( text, start, start + count, x, y, paint );
            }

            start += ( count + ( newline ? 1 : 0 ) );
            y += ( lineHeight );

            // Stops when nothing was consumed, e.g. one character wider than the bounds, which
            // would otherwise loop forever on the same position.
            if ( count + ( newline ? 1 : 0 ) < 1 ) break;
        }
    }
	
	private void getMapImagePreCreationHeightAndWidth(Resources res,
			int id, BitmapFactory.Options options)
	{      
		// With this flag, decodeResource only fills outWidth and outHeight and allocates no
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, options);
	}
	
	private void getMapImagePreferredHeightAndWidth(BitmapFactory.Options options) 
	{
		int memoryClassMB = MemUtils.getMemoryClass(this);
		
		Log.d(LOG_TAG,"Total memory allocated per process on this device: " 
				+ memoryClassMB + " MB");
		
		
		boolean isHoneycombOrAbove = MemUtils.isHoneycombOrAbove();
		Log.d(LOG_TAG, "isHoneycombOrAbove:" + isHoneycombOrAbove);
		
		int inSampleSize = 1;
		
		boolean isImageSmallEnough = false;

		int rawHeight = options.outHeight;
		int rawWidth = options.outWidth;
		
		// The estimate is doubled before Honeycomb and taken as is from Honeycomb onward.
		int bytePerPixel = 2;
		if(isHoneycombOrAbove)
			bytePerPixel = 1;

		// halve the image until it fits into free memory, or is down to a pixel
		while(!isImageSmallEnough)
		{
			long rawSize = MemUtils.getBitmapMemoryAllocationSize(rawWidth, 
					rawHeight, 
					mInPreferredConfig);
			
			long totalFreeMemory = MemUtils.FreeMemory();
			
			// Needed memory is the estimate plus a fixed reserve of MEMORY_CEILING_BUFFER
			// megabytes, compared against current free memory on each pass.
			long totalSizeNeeded = rawSize * bytePerPixel 
					+ MemoryClass.MEMORY_CEILING_BUFFER.getValue() * MemUtils.MEGABYTE;
			
			Log.d(LOG_TAG, "rawHeight:" + rawHeight);
			Log.d(LOG_TAG, "rawWidth:" + rawWidth);
			Log.d(LOG_TAG, "rawSize:" + rawSize);
			Log.d(LOG_TAG, "totalFreeMemory:" + totalFreeMemory);
			Log.d(LOG_TAG, "totalSizeNeeded:" + totalSizeNeeded);
			
			// Each pass halves both sides and doubles the sample size; e.g. 4000x3000 halved twice
			// gives 1000x750 with inSampleSize 4. A side of 1 stops the loop.
			if (totalSizeNeeded > totalFreeMemory && rawHeight > 1 && rawWidth > 1)
			{
				inSampleSize *= 2;
				rawHeight /=2;
				rawWidth /= 2;
			}
			else
				isImageSmallEnough = true;
		}
		
		
		
		Log.d(LOG_TAG, "inSampleSize:" + inSampleSize);
		options.inSampleSize = inSampleSize;
	  
	}
	
	private Bitmap validateBaseImageMeetsGPURequirements(Bitmap original)
	{   
	   int height = original.getHeight();
	   int width = original.getWidth();
	   Log.d(LOG_TAG, "base_image height:" + height);
	   Log.d(LOG_TAG, "base_image width:" + width);
	   Log.d(LOG_TAG, "base_image density:" + original.getDensity());
	   
	   // Example: 3000x1500 gives ratio 0.5, so height becomes 1024, and because width is the
	   // longer side the bitmap is scaled to 2048x1024 with its aspect ratio kept.
	   if(width > MAX_ALLOWED_TEXTURE_WIDTH ||
			   height > MAX_ALLOWED_TEXTURE_HEIGHT)
	   {
		   Float ratio;
		   int shorterSide;
		   int longerSide;
		   
		   if(width > height)
		   {
			   longerSide = width;
			   shorterSide = height;
		   }
		   else
		   {
			   longerSide = height;
			   shorterSide = width;
		   }
		   
		   ratio = Float.valueOf(shorterSide) / 
				   Float.valueOf(longerSide);
		   
		   Log.d(LOG_TAG, "calculated heightToWidthRatio:" 
				   + ratio);
		   
		   // Only the shorter side is recomputed; the longer side is set to the maximum in the
		   // createScaledBitmap calls below.
		   if(height == shorterSide)
		   {
			   height = (int) (ratio * MAX_ALLOWED_TEXTURE_HEIGHT);
			   Log.d(LOG_TAG, "calculated height:" 
					   + height);
		   }
		   else
		   {
			   width = (int) (ratio * MAX_ALLOWED_TEXTURE_WIDTH);
			   Log.d(LOG_TAG, "calculated width:" 
					   + width);
		   }		   
		   
		   if(longerSide == height && height > MAX_ALLOWED_TEXTURE_HEIGHT)
		   {
			   Log.d(LOG_TAG, 
					   "calculated height shouldnt be greater then max allowed height:" 
					   + MAX_ALLOWED_TEXTURE_HEIGHT);
			   
			   original = Bitmap.createScaledBitmap(original, 
					   ((width <= MAX_ALLOWED_TEXTURE_HEIGHT) ? 
					   width : 1024), 
					   MAX_ALLOWED_TEXTURE_HEIGHT, 
					   false);
		   }
		   else if(longerSide == width && width > MAX_ALLOWED_TEXTURE_WIDTH)
		   {		  
			   Log.d(LOG_TAG, 
				   "calculated width shouldnt be greater then max allowed width" 
				   + MAX_ALLOWED_TEXTURE_WIDTH);
			   
			   original = Bitmap.createScaledBitmap(original, 
					   MAX_ALLOWED_TEXTURE_WIDTH, 
					   ((height <= MAX_ALLOWED_TEXTURE_HEIGHT) ? 
						   height : 1024), 
					   false);
		   }
		   else
		   {
			   if(longerSide == height)
			   {
				   original = Bitmap.createScaledBitmap(original, 
						   MAX_ALLOWED_TEXTURE_WIDTH, 
						   height, 
						   false);
			   }
			   else
			   {
				   original = Bitmap.createScaledBitmap(original, 
						   width, 
						   MAX_ALLOWED_TEXTURE_HEIGHT, 
						   false);
			   }
		   }
	   }
	   
	   Log.d(LOG_TAG, "final width:" + original.getWidth());
	   Log.d(LOG_TAG, "final height:" + original.getHeight());
	   
	   return original;		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add("Home");    
		return true;   
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Menu items are matched by title text, and every item returns true whether or not it
		// matched.
		if (item.getTitle().equals("Home")) {
	    	Intent myIntent = new Intent(getApplicationContext(), NavigationActivity.class);
	    	myIntent.putExtra("Referrer", "Floorplan");
	    	startActivity(myIntent); 			
 			
		}
	else if(item.getTitle().equals("Locate Me...")) 
	{
		final Intent exhibitorIntent = new Intent(this, ExhibitorListActivity.class);
	    // The dialog's OK button starts an exhibitor search by keyword, using the typed text and
	    // request code 0, and then closes the dialog.
	    final Dialog dialog = new Dialog(this);
	    dialog.setContentView(R.layout.searchdialog);
	    
	    Button button = (Button) dialog.findViewById(R.id.searchDialogButtonOK);
	    final EditText searchDialogEditText = (EditText) dialog.findViewById(R.id.searchDialogEditText);
	    
	    button.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) 
	        {
				String searchString = searchDialogEditText.getText().toString();
				
				exhibitorIntent.putExtra("Referrer", "Floorplan");
				exhibitorIntent.putExtra("searchby", "keyword");
				exhibitorIntent.putExtra("keyword", searchString);
				startActivityForResult(exhibitorIntent, 0); 
				dialog.dismiss();				
	        }
	    });
	    dialog.show();			
	}
		
		return true;
	}
	
	@Override
	protected void onNewIntent(Intent i)
	{
		View mainView = getWindow().getDecorView().findViewById(android.R.id.content);
		mainView.invalidate();
        
		// Afterwards getIntent returns the new intent; the map itself is only built in onCreate.
		setIntent(i);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		View mainView = getWindow().getDecorView().findViewById(android.R.id.content);
		mainView.invalidate();
		System.gc();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		System.gc();
	}
  
  DisplayMetrics dm = new DisplayMetrics();	
}
