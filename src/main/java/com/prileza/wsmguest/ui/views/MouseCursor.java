/*
 * Draws a pointer overlay on the remote desktop view and maps its position back to remote
 * coordinates. The constructor loads the highlight image, sizes the highlight through setScale and
 * loads the default cursor through resetCursor. draw paints a nine-patch highlight square centred
 * on the position, then the cursor bitmap scaled so that its hotspot lands on that position.
 * setCursor swaps in a remote bitmap and hotspot, and a null bitmap restores the default.
 */
package com.prileza.wsmguest.ui.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.prileza.wsmguest.R;

final class MouseCursor
{
	final RemoteDesktopImageView view;
	private Bitmap cursorBitmap;
	private float drawScale;
	private Point hotspot;
	private NinePatchDrawable highlight;
	
	/**
	 * Reused by getRemotePoint, so every call returns this same instance and overwrites the
	 * previous result.
	 */
	private Point mappedPoint;
	/**
	 * Half the edge of the highlight square in view pixels; the full size set in the constructor
	 * is replaced by setScale straight away.
	 */
	private float halfSize;
	
	private PointF position;
	private float scale;
	
	MouseCursor(RemoteDesktopImageView view)
	{
		this.view = view;
		this.scale = 1;
		this.drawScale = view.defaultCursorScale;
		this.halfSize = view.cursorHighlightSize;
		
		position = new PointF();
		hotspot = new Point();
		mappedPoint = new Point();
		
		Bitmap mouseHighlight = BitmapFactory.decodeResource(view.getResources(), R.drawable.mouse_large);
		highlight = new NinePatchDrawable(view.getResources(),mouseHighlight, mouseHighlight.getNinePatchChunk(), new Rect(), null);
		
		setScale(scale);
		resetCursor();
	}
	
	private void resetCursor()
	{
		cursorBitmap = BitmapFactory.decodeResource(view.getResources(),R.drawable.cursor_default);
		// Hotspot in unscaled bitmap pixels; draw divides the position by drawScale before
		// subtracting it.
		hotspot.set(5, 1);
		drawScale = view.defaultCursorScale;
	}
		
	final float getScale()
	{
		return scale;
	}
	
	@SuppressWarnings("boxing")
	final void setScale(float newScale)
	{
		scale = newScale;
		// For example, a highlight size of 100 at scale 1.5 gives a half size of 75.
		halfSize = ((view.cursorHighlightSize * scale) / 2.0f);
		
	}
	
	final void setPosition(float x, float y)
	{
		position.set(x, y);
	}
	
	@SuppressWarnings("boxing")
	final void setCursor(Bitmap bitmap, int x, int y)
	{
		// A null bitmap restores the default bitmap, the default hotspot and the default draw
		// scale together.
		if (bitmap == null)
		{
			resetCursor();
		}
		else
		{
			cursorBitmap = bitmap;
			hotspot.set(x, y);
			drawScale = view.remoteCursorScale;
		}
	}
	
	@SuppressWarnings("boxing")
	final void draw(Canvas canvas)
	{
		canvas.save();
		
		canvas.translate(position.x - halfSize, position.y - halfSize);
		// The cast applies before doubling, so a half size of 37.5 gives a square of 74, not 75.
		highlight.setBounds(0, 0, (int) halfSize * 2, (int) halfSize * 2);
		highlight.draw(canvas);
		
		// Restoring here keeps the highlight translation out of the bitmap drawing.
		canvas.restore();
		
		canvas.save();
		canvas.scale(drawScale, drawScale);
		// Position (100,60) at drawScale 2 with hotspot (5,1) draws at (45,29) in scaled space,
		// which puts the hotspot at (100,60).
		canvas.drawBitmap(cursorBitmap, (position.x / drawScale) - hotspot.x, (position.y / drawScale) - hotspot.y, null);
		
		canvas.restore();
	}
	
	final PointF getPosition()
	{
		// Returns the internal point, so changing it moves the cursor.
		return position;
	}
	
	final boolean contains(float x, float y)
	{
		// Hit test on the highlight square, with its edges included.
		return position.x - halfSize <= x && x <= position.x + halfSize && position.y - halfSize <= y
				&& y <= position.y + halfSize;
	}
	
	final Point getRemotePoint()
	{
		// Entries 2 and 5 are subtracted as offsets and both axes are divided by entry 0: position
		// (300,200), offsets (100,50) and entry 0 equal to 2 give (100,75), truncated to int.
		float mappedX = (position.x - view.matrixValues[2]) / view.matrixValues[0];
		float mappedY = (position.y - view.matrixValues[5]) / view.matrixValues[0];
		
		mappedPoint.set((int) mappedX, (int) mappedY);
		
		return (mappedPoint);
	}
}
