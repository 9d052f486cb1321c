/*
 * Runnable that frees a bitmap's pixel memory, skipping bitmaps that are already recycled, so
 * running it twice does nothing more.
 */
package com.prileza.wsmguest.wguest;

import android.graphics.Bitmap;

final class BitmapRecycleTask implements Runnable
{
	final WGuestControl control;
	final Bitmap bitmap;
	
	@Override
	public final void run()
	{
		if (!bitmap.isRecycled())
		{
			bitmap.recycle();
		}
	}
	
	BitmapRecycleTask(WGuestControl control, Bitmap bitmap)
	{
		this.control = control;
		this.bitmap = bitmap;
	}
}
