/*
 * Keeps decoded or supplied Android bitmaps in a map keyed by integer IDs, with an optional
 * name-to-ID map on top. Each take-over method stores a bitmap under a new or given ID and records
 * that ID as lastID. So setNameForLastAddedBitmap names whatever the most recent take-over stored,
 * and must follow it directly. removeAt and gc recycle the stored bitmaps and drop their entries.
 */
package a2z.Mobile.DevConnections.Classes;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map.Entry;

public class BitmapGC {
	private Context context;

	private HashMap<String, Integer> names;
	private HashMap<Integer, Bitmap> bitmapsWithIntegerID;
	/**
	 * ID of the most recent take-over, set through generateID or directly by
	 * takeOverBitmap(Bitmap, int); setNameForLastAddedBitmap reads it.
	 */
	private int lastID;
	private String TAG;
	/**
	 * Counter behind generated IDs, which start at 1 and count up; IDs passed in explicitly do not
	 * move it.
	 */
	private int genID = 0;

	public BitmapGC(Context context) {
		this.context = context;
		this.bitmapsWithIntegerID = new HashMap<Integer, Bitmap>();
		this.names = new HashMap<String, Integer>();
		this.TAG = context.getClass().getName();
		this.lastID = 0;
		this.genID = 0;
	}

	private void err(String err) {
		Log.e(TAG, err);
	}

	private int generateID() {
		// Pre-increment makes the first ID 1, and copying it into lastID makes every generating
		// take-over the target of the next setNameForLastAddedBitmap.
		lastID = ++genID;
		return lastID;
	}

	private void log(String log) {
		Log.i(TAG, log);
	}

	public void gc() {
		for (Entry<Integer, Bitmap> entry : this.bitmapsWithIntegerID
				.entrySet()) {
			// Recycles every stored bitmap, including ones handed in by callers, so none of them
			// can be drawn afterwards.
			entry.getValue().recycle();
		}
		this.bitmapsWithIntegerID.clear();
		this.bitmapsWithIntegerID = null;
		this.names.clear();

		Runtime.getRuntime().gc();
	}

	public Bitmap getBitmapWhichNameIs(String name) {
		if (names.containsKey(name))
			return bitmapsWithIntegerID.get(names.get(name));
		return null;
	}

	public Bitmap getBitmapWithID(int id) {
		if (bitmapsWithIntegerID.containsKey(id))
			return bitmapsWithIntegerID.get(id);
		err("Bitmap with ID = " + id + " doesn't exist in this container");
		return null;
	}

	public int getLastID() {
		return lastID;
	}

	public void removeAt(int id) {
		bitmapsWithIntegerID.get(id).recycle();
		bitmapsWithIntegerID.remove(id);
		// Only the first name found for this ID is removed, and the break ends iteration right
		// after the map has been changed.
		for (Entry<String, Integer> entry : names.entrySet()) {
			if (entry.getValue().intValue() == id) {
				names.remove(entry.getKey());
				break;
			}
		}
	}

	public void setNameForLastAddedBitmap(String name) {
		// The first ID given a name keeps it, and reusing that name is ignored, while one ID may
		// collect several names.
		if (!names.containsKey(name))
			names.put(name, lastID);
	}

	// TAKE OVER FUNCTIOS

	public Bitmap takeOverAsset(String file) {
		AssetManager am = context.getAssets();
		InputStream is = null;
		try {
			is = am.open(file);
			// The ID is generated only after open succeeds, so a missing asset consumes no ID and
			// leaves lastID unchanged.
			int id = generateID();
			if (!bitmapsWithIntegerID.containsKey(id)) {
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				bitmapsWithIntegerID.put(id, bitmap);
			}
			return bitmapsWithIntegerID.get(id);
		} catch (IOException e) {
			err("Can't open this file: " + file
					+ " which may not exist in assets");
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}

		return null;
	}

	public Bitmap takeOverBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			log("Bitmap is null - I don't add such bitmaps");
			return null;
		}
		int id = generateID();
		if (!bitmapsWithIntegerID.containsKey(id)) {
			bitmapsWithIntegerID.put(lastID, bitmap);
		}
		return bitmapsWithIntegerID.get(lastID);
	}
	public Bitmap takeOverBitmap(Bitmap bitmap, int id) {
		if (bitmap == null) {
			log("Bitmap is null - I don't add such bitmaps");
			return null;
		}
		// If the ID is already in use, the stored bitmap is returned and the argument is not kept;
		// e.g. taking over A with ID 5 and then B with ID 5 returns A both times.
		lastID = id;
		if (!bitmapsWithIntegerID.containsKey(lastID)) {
			bitmapsWithIntegerID.put(lastID, bitmap);
		}
		return bitmapsWithIntegerID.get(lastID);
	}

	public Bitmap takeOverDrawable(int drawable) {
		lastID = generateID();
		if (!bitmapsWithIntegerID.containsKey(lastID)) {
			bitmapsWithIntegerID.put(lastID,
					BitmapFactory.decodeResource(context.getResources(), drawable));
		}
		return bitmapsWithIntegerID.get(lastID);
	}
	
	public Bitmap takeOverOverlayBitmap(Bitmap bitmap10ID, Bitmap bitmapUserPlaceID){
        lastID = generateID();
        // The result takes the first bitmap's size and config; both are drawn at the origin with
        // an identity matrix, the second on top, so any part of the second beyond that size is cut
        // off.
        bitmapsWithIntegerID.put(lastID, Bitmap.createBitmap(bitmap10ID.getWidth(), bitmap10ID.getHeight(), bitmap10ID.getConfig()));
        Canvas canvas = new Canvas(bitmapsWithIntegerID.get(lastID));
        canvas.drawBitmap(bitmap10ID, new Matrix(), null);
        canvas.drawBitmap(bitmapUserPlaceID, new Matrix(), null);
        return bitmapsWithIntegerID.get(lastID);
	}
	
	//Funkcja do zmiany wielkosci obrazka
	public Bitmap takeOverResize(Bitmap map, int newWidth, int newHeigt){
		if(map == null)
			return null;
		
		int width = map.getWidth();
		int height = map.getHeight();
		// Example: resizing 200x100 to 100x50 gives scales 0.5 and 0.5; the true passed to
		// createBitmap turns on filtering.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeigt) / height;
		Matrix matrix = new Matrix();
		
		matrix.postScale(scaleWidth, scaleHeight);
		
		int id = generateID();
		bitmapsWithIntegerID.put(id, Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getHeight(), matrix, true));
		
		
		return bitmapsWithIntegerID.get(id);
	}
}
