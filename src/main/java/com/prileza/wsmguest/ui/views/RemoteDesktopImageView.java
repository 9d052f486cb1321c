package com.prileza.wsmguest.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.prileza.wsmguest.ui.DirtyRegionQueue;
import com.prileza.wsmguest.util.AppPreferences;
import com.prileza.wsmguest.wguest.WGuestControl;

/**
 * Shows the host screen bitmap through a pan and zoom matrix, with the local mouse cursor on top,
 * and turns touches into host mouse events at the cursor (SendMouseEvent(x, y, buttons, wheel),
 * buttons 1 = left, 2 = right, wheel in steps of 120). With gestures on: a drag pans, a pinch
 * zooms, a tap moves the cursor there, a tap on the cursor clicks, a drag from the cursor moves
 * the mouse, a long press on the cursor holds the left button until the finger lifts, a
 * two-finger tap right-clicks, a two-finger drag scrolls, and a pinch on the cursor resizes it.
 * With gestures off only panning and zooming remain and nothing is sent to the host. The zoom and
 * the cursor's host position are kept in the control, so they outlive the activity.
 */
public class RemoteDesktopImageView extends View {
	private static final int BUTTON_LEFT = 1;
	private static final int BUTTON_RIGHT = 2;
	/**
	 * One wheel notch is sent per wheelStep of two-finger drag; 120 is the usual delta for one
	 * notch.
	 */
	private static final int WHEEL_DELTA = 120;
	private static final float MAX_ZOOM = 4f;
	/**
	 * Milliseconds from first down to last up. A scroll or a pinch also cancels the right click.
	 */
	private static final long TWO_FINGER_TAP_TIME = 300;

	/** Draw scale of the built-in cursor image, which is already decoded for the screen density. */
	float defaultCursorScale;
	/** Side of the cursor highlight square at cursor scale 1, in screen pixels. */
	float cursorHighlightSize;
	/** Draw scale of the host's cursor image, whose pixels are host pixels. */
	float remoteCursorScale;
	/** The values of matrix, kept current for MouseCursor.getRemotePoint. */
	float[] matrixValues = new float[9];

	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect dirty = new Rect();
	private final RectF mapped = new RectF();
	private final float wheelStep;
	private final MouseCursor cursor;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	private WGuestControl control;
	private Bitmap bitmap;
	private boolean gesturesEnabled;
	private boolean downOnCursor;
	private boolean scaleOnCursor;
	/**
	 * True from a long press until the finger lifts; the host's left button stays down all that
	 * time.
	 */
	private boolean buttonHeld;
	private boolean twoFingerTap;
	private float wheelDistance;
	private float lastX;
	private float lastY;

	public RemoteDesktopImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		defaultCursorScale = 1f;
		// Host cursor pixels are multiplied by density: a 32-pixel host cursor is 64 pixels at
		// density 2.
		remoteCursorScale = density;
		cursorHighlightSize = 40 * density;
		// Two-finger drag per wheel notch: 40 pixels at density 2.
		wheelStep = 20 * density;
		// MouseCursor reads the three fields above when it is made.
		cursor = new MouseCursor(this);
		// The size left by the last pinch on the cursor.
		cursor.setScale(AppPreferences.getCursorScale(context));
		gestureDetector = new GestureDetector(context, new Gestures());
		// Taps are taken as they end; two quick taps on the cursor are then a double click.
		gestureDetector.setOnDoubleTapListener(null);
		scaleDetector = new ScaleGestureDetector(context, new Pinch());
	}

	public void setControl(WGuestControl control) {
		this.control = control;
	}

	/**
	 * Shows a new host screen bitmap (or none), with the zoom kept in the control or else fitted
	 * to the view.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Once the view has a size, a non-null bitmap needs the control set, since layout reads
		// the saved zoom from it.
		layoutBitmap();
		invalidate();
	}

	/** A null bitmap puts back the built-in cursor. */
	public void setHostCursor(Bitmap bitmap, Point hotspot) {
		cursor.setCursor(bitmap, hotspot.x, hotspot.y);
		invalidate();
	}

	/** Redraws the part of the view that shows the regions the queue collected. */
	public void takeDirtyRegion(DirtyRegionQueue queue) {
		// The region is taken even with no bitmap, so the queue drops it. It is in bitmap pixels
		// and is mapped to the view, rounded outward. At scale 2 and offset 10, bitmap x 5..8
		// becomes view x 20..26.
		if (queue.takeRegion(dirty) && bitmap != null) {
			mapped.set(dirty);
			matrix.mapRect(mapped);
			mapped.roundOut(dirty);
			invalidate(dirty);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutBitmap();
	}

	private void layoutBitmap() {
		// onSizeChanged and setBitmap both call this again once a size and a bitmap are both
		// present.
		if (bitmap == null || getWidth() == 0)
			return;
		Matrix saved = control.getDesktopScale();
		if (saved != null) {
			matrix.set(saved);
		} else {
			// Fits the whole bitmap: a 1920x1080 host in a 960x720 view gives min(0.5, 0.667) =
			// 0.5.
			matrix.setScale(fitScale(), fitScale());
		}
		matrixChanged();
		Point remote = control.getCursorPosition();
		if (remote != null) {
			// Host point to view point as x * scale + offset, using the values after the clamp.
			moveCursorTo(remote.x * matrixValues[0] + matrixValues[2], remote.y * matrixValues[0] + matrixValues[5]);
		} else {
			moveCursorTo(getWidth() / 2f, getHeight() / 2f);
		}
	}

	private float fitScale() {
		return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
	}

	/**
	 * Keeps the bitmap on screen (centred on an axis where it is smaller than the view), then
	 * refreshes matrixValues, hands a copy of the matrix to the control and redraws.
	 */
	private void matrixChanged() {
		matrix.getValues(matrixValues);
		// Pan and zoom here scale both axes alike, so value 0 is used as the scale for both.
		float scale = matrixValues[0];
		matrix.postTranslate(limit(matrixValues[2], getWidth() - bitmap.getWidth() * scale),
				limit(matrixValues[5], getHeight() - bitmap.getHeight() * scale));
		// Read again after the clamp so matrixValues matches what is drawn.
		matrix.getValues(matrixValues);
		// A copy, so later changes to matrix do not alter what the control holds.
		control.setDesktopScale(new Matrix(matrix));
		invalidate();
	}

	/** The shift that brings an offset into range; room is view size less bitmap size. */
	private static float limit(float offset, float room) {
		if (room >= 0)
			return room / 2 - offset;
		// When the bitmap is wider, the offset stays within room..0. With room -400, offset 50
		// shifts to 0 and offset -500 shifts to -400.
		return Math.max(room, Math.min(0, offset)) - offset;
	}

	/** Moves the cursor to a view point, kept on the part of the view that shows the desktop. */
	private void moveCursorTo(float x, float y) {
		float right = getWidth(), bottom = getHeight();
		if (bitmap != null) {
			// The last bitmap pixel in view coordinates, so the cursor never sits past the
			// desktop's right or bottom edge.
			right = Math.min(right, matrixValues[2] + (bitmap.getWidth() - 1) * matrixValues[0]);
			bottom = Math.min(bottom, matrixValues[5] + (bitmap.getHeight() - 1) * matrixValues[0]);
		}
		cursor.setPosition(Math.max(Math.max(0, matrixValues[2]), Math.min(right, x)),
				Math.max(Math.max(0, matrixValues[5]), Math.min(bottom, y)));
		invalidate();
	}

	private void sendMouse(int buttons, int wheel) {
		// getRemotePoint reuses one Point, so the control gets a copy.
		Point point = cursor.getRemotePoint();
		control.SendMouseEvent(point.x, point.y, buttons, wheel);
		control.setCursorPosition(new Point(point));
	}

	private void click(int button) {
		// A click is a report with the button pressed, then one with no button, both at the
		// cursor.
		sendMouse(button, 0);
		sendMouse(0, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The service recycles the bitmap when the session stops, before the activity hears of it.
		if (bitmap == null || bitmap.isRecycled())
			return;
		canvas.drawBitmap(bitmap, matrix, paint);
		// MouseCursor.draw restores once more than it saves; that ends this save.
		canvas.save();
		cursor.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false declines the gesture, so its later events are not delivered either.
		if (bitmap == null)
			return false;
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Read on each new gesture, so a settings change applies from the next touch.
			gesturesEnabled = AppPreferences.isGesturesEnabled(getContext());
			// A long press means click-and-hold only on the cursor; elsewhere it must not stop
			// the drag that pans.
			gestureDetector.setIsLongpressEnabled(gesturesEnabled && cursor.contains(event.getX(), event.getY()));
		}
		// Both detectors run before the switch below, so flags they set for this event are already
		// current.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				// Only exactly two fingers start a possible right click; a third finger cancels
				// it.
				twoFingerTap = event.getPointerCount() == 2;
				break;
			case MotionEvent.ACTION_MOVE:
				// After a long press the gesture detector reports no more scrolls.
				if (buttonHeld) {
					PointF position = cursor.getPosition();
					// lastX and lastY belong to the previous event, so the cursor moves by the
					// finger's own step.
					moveCursorTo(position.x + event.getX() - lastX, position.y + event.getY() - lastY);
					sendMouse(BUTTON_LEFT, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (buttonHeld) {
					buttonHeld = false;
					sendMouse(0, 0);
				} else if (gesturesEnabled && twoFingerTap && event.getEventTime() - event.getDownTime() < TWO_FINGER_TAP_TIME) {
					click(BUTTON_RIGHT);
				}
				twoFingerTap = false;
				// Scroll left over below one step is dropped between gestures.
				wheelDistance = 0;
				break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	/** The soft keyboard sends its input as key events, which the activity passes to the host. */
	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.inputType = InputType.TYPE_NULL;
		return new BaseInputConnection(this, false);
	}

	private final class Gestures extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Recorded at touch down, so a drag that starts on the cursor keeps moving it after
			// the finger leaves the cursor.
			downOnCursor = cursor.contains(e.getX(), e.getY());
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (!gesturesEnabled)
				return false;
			if (cursor.contains(e.getX(), e.getY())) {
				click(BUTTON_LEFT);
			} else {
				moveCursorTo(e.getX(), e.getY());
				sendMouse(0, 0);
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Only reachable on the cursor with gestures on, since long press is enabled only
			// then.
			buttonHeld = true;
			sendMouse(BUTTON_LEFT, 0);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			twoFingerTap = false;
			// A pinch owns two-finger movement while it lasts.
			if (scaleDetector.isInProgress())
				return false;
			if (gesturesEnabled && e2.getPointerCount() > 1) {
				// Fingers moving up scroll the host content down, as a wheel turned toward the user.
				wheelDistance += distanceY;
				while (Math.abs(wheelDistance) >= wheelStep) {
					// Each full step sends one notch. 50 pixels with a 40-pixel step sends one
					// notch and keeps 10.
					sendMouse(0, wheelDistance > 0 ? -WHEEL_DELTA : WHEEL_DELTA);
					wheelDistance -= Math.signum(wheelDistance) * wheelStep;
				}
			} else if (gesturesEnabled && downOnCursor) {
				PointF position = cursor.getPosition();
				// The distances are previous minus current position, hence the subtraction.
				moveCursorTo(position.x - distanceX, position.y - distanceY);
				sendMouse(0, 0);
			} else {
				matrix.postTranslate(-distanceX, -distanceY);
				matrixChanged();
			}
			return true;
		}
	}

	private final class Pinch extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			twoFingerTap = false;
			// Decided once per pinch, from where the pinch starts.
			scaleOnCursor = gesturesEnabled && cursor.contains(detector.getFocusX(), detector.getFocusY());
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			if (scaleOnCursor) {
				// The cursor stays between half and three times its base size.
				cursor.setScale(Math.max(0.5f, Math.min(3f, cursor.getScale() * factor)));
				invalidate();
			} else {
				// From fitting the view up to MAX_ZOOM screen pixels per host pixel.
				float scale = matrixValues[0];
				// With fit 0.5 the zoom stays in 0.5..4. If fit exceeds MAX_ZOOM, both bounds are
				// fit and zoom stays fixed.
				float target = Math.max(fitScale(), Math.min(Math.max(fitScale(), MAX_ZOOM), scale * factor));
				// Scaling by the ratio about the focus point keeps the point under the fingers
				// still.
				matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				matrixChanged();
			}
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			if (scaleOnCursor)
				AppPreferences.setCursorScale(getContext(), cursor.getScale());
		}
	}
}
