/*
 * ImageView that draws a floor plan through its own Matrix, with pinch zoom between 1 and maxZoom,
 * dragging, and tap-to-open of a booth's exhibitor profile. Every matrix change ends in fitMatrix,
 * which clamps the offset and applies the matrix. Booth coordinates are in map units and are
 * converted to image pixels by mapScale, which needs setMapId to be called first. setZoom can be
 * called before layout; the request is stored and applied in onSizeChanged once the view has a
 * size.
 */
package a2z.Mobile.DevConnections.Views;

import a2z.Mobile.DevConnections.Classes.Booth;
import a2z.Mobile.DevConnections.Classes.Map;
import a2z.Mobile.DevConnections.ExhibitorProfileActivity;
import a2z.Mobile.DevConnections.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.util.ArrayList;

public class FloorplanView extends ImageView {

	public ArrayList<Booth> boothList;
	private int mapId = 0;
	private int expectedWidth = 0;
	private float maxZoom = 1f;
	private float zoom = 1f; // 1 = whole map fits the view
	private Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private boolean pendingZoom = false;
	private float pendingScale = 1f;
	private Booth pendingBooth = null;

	public FloorplanView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The new zoom is clamped to [1, maxZoom] and turned back into a relative factor.
				// For example, with zoom 2, maxZoom 3 and a gesture factor of 2, min(3, 4) / 2
				// gives 1.5, and zoom ends at 3.
				float factor = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor())) / zoom;
				zoom *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fitMatrix();
				return true;
			}
		});
		scaleDetector.setQuickScaleEnabled(false); // no double-tap gestures, so a tap opens its booth at once
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The scroll distances point opposite to the finger's motion, so negating them
				// makes the image follow the finger.
				matrix.postTranslate(-distanceX, -distanceY);
				fitMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				openBoothAt(e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setMapId(int mapId) {
		this.mapId = mapId;
		// A map width of 0 or less makes mapScale use a base of 1 image pixel per unit before the
		// modifier is applied.
		expectedWidth = Map.getMapByMapId(mapId).getMapw();
	}

	// width of the map in the map data; booth coordinates are in these units
	public int getExpectedWidth() {
		return expectedWidth;
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	// zoom onto the booth (or the centre of the map) once the view has its size
	public void setZoom(float scale, Booth booth) {
		pendingScale = scale;
		pendingBooth = booth;
		pendingZoom = true;
		// Before layout the width is 0, so the zoom waits for onSizeChanged.
		if (getWidth() > 0)
			applyZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (getDrawable() == null)
			return;
		// A resize returns to the fitted view and drops any zoom or pan. Only a setZoom request
		// that has not yet been applied is then replayed.
		zoom = 1f;
		matrix.setScale(baseScale(), baseScale());
		fitMatrix();
		if (pendingZoom)
			applyZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when there is no image lets the touch reach other views.
		if (getDrawable() == null)
			return false;
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	private void applyZoom() {
		pendingZoom = false;
		if (getDrawable() == null)
			return;
		// Clamped to the same range as pinch zoom, so a scale below 1 still shows the whole map.
		zoom = Math.max(1f, Math.min(maxZoom, pendingScale));
		float scale = baseScale() * zoom;
		float x = getDrawable().getIntrinsicWidth() / 2f;
		float y = getDrawable().getIntrinsicHeight() / 2f;
		if (pendingBooth != null) {
			x = (pendingBooth.CoordLX() + pendingBooth.CoordRX()) / 2f * mapScale();
			y = (pendingBooth.CoordLY() + pendingBooth.CoordRY()) / 2f * mapScale();
		}
		matrix.setScale(scale, scale);
		// Places the target point, in image pixels, at the view's centre. fitMatrix may then pull
		// it back to avoid a gap at an edge, so booths near the border end up off-centre.
		matrix.postTranslate(getWidth() / 2f - x * scale, getHeight() / 2f - y * scale);
		fitMatrix();
	}

	// scale at which the whole image fits the view
	private float baseScale() {
		return Math.min(getWidth() / (float) getDrawable().getIntrinsicWidth(),
				getHeight() / (float) getDrawable().getIntrinsicHeight());
	}

	// image pixels per map unit, as FloorplanActivity.drawBooths draws them
	private float mapScale() {
		float mapScale = 1;
		if (getExpectedWidth() > 0)
			mapScale = getDrawable().getIntrinsicWidth() / (float) getExpectedWidth();
		// The clientMapScaleModifier string is parsed on every call and must hold a decimal
		// number, or parseFloat throws.
		return mapScale * Float.parseFloat(getContext().getString(R.string.clientMapScaleModifier));
	}

	// keeps the image on screen: centred when smaller than the view, edge to edge when larger
	private void fitMatrix() {
		float[] v = new float[9];
		matrix.getValues(v);
		float w = getDrawable().getIntrinsicWidth() * v[Matrix.MSCALE_X];
		float h = getDrawable().getIntrinsicHeight() * v[Matrix.MSCALE_Y];
		// Example: an image shown 500 wide in a 400-wide view may be offset only between -100 and
		// 0, while one shown 300 wide is centred at an offset of 50.
		float dx = w <= getWidth() ? (getWidth() - w) / 2f : Math.min(0, Math.max(getWidth() - w, v[Matrix.MTRANS_X]));
		float dy = h <= getHeight() ? (getHeight() - h) / 2f : Math.min(0, Math.max(getHeight() - h, v[Matrix.MTRANS_Y]));
		// Only the offset is corrected; the scale is left unchanged.
		matrix.postTranslate(dx - v[Matrix.MTRANS_X], dy - v[Matrix.MTRANS_Y]);
		setImageMatrix(matrix);
	}

	private void openBoothAt(float x, float y) {
		Matrix inverse = new Matrix();
		// Maps the tap from screen coordinates back into image pixels, then dividing by mapScale
		// turns them into map units for the booth lookup.
		getImageMatrix().invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		int boothId = Booth.getBoothByCoord(mapId, point[0] / mapScale(), point[1] / mapScale());
		// Only an id above 0 opens a profile, so a tap outside every booth does nothing.
		if (boothId > 0) {
			Intent intent = new Intent(getContext(), ExhibitorProfileActivity.class);
			intent.putExtra("BoothID", boothId);
			intent.putExtra("Referrer", "Floorplan");
			getContext().startActivity(intent);
		}
	}
}
