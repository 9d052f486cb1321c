/*
 * Checks MouseCursor against a RemoteDesktopImageView whose matrix fields are set by hand: the
 * host point it maps a screen position to, and that drawing restores the canvas.
 */
package com.prileza.wsmguest.ui.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rule of J56: the cursor's host point under the view's zoom and pan (uniform scale, truncated). */
@RunWith(RobolectricTestRunner.class)
public class MouseCursorTest {
    private final RemoteDesktopImageView view = new RemoteDesktopImageView(RuntimeEnvironment.getApplication(), null);

    @Test
    public void remotePointUndoesZoomAndPan() {
        // The scale is 2 on both axes, with a pan of -100 in x and 40 in y, so the expected point
        // is (screen - pan) / scale, truncated: (301 + 100) / 2 = 200.5 → 200 and (241 - 40) / 2 =
        // 100.5 → 100, while (100, 40) gives exactly (100, 0).
        view.matrixValues = new float[] {2, 0, -100, 0, 2, 40, 0, 0, 1};
        MouseCursor cursor = new MouseCursor(view);
        cursor.setPosition(301, 241);
        assertEquals(new Point(200, 100), cursor.getRemotePoint());
        cursor.setPosition(100, 40);
        assertEquals(new Point(100, 0), cursor.getRemotePoint());
    }

    @Test
    public void drawLeavesTheCanvasAsItFoundIt() {
        view.remoteCursorScale = 2;
        MouseCursor cursor = new MouseCursor(view);
        cursor.setCursor(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0, 0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // One save on a new canvas makes the count 2; draw must leave it there with an identity
        // matrix, so any scale it applies for remoteCursorScale has to be undone.
        canvas.save();
        cursor.draw(canvas);
        assertEquals(2, canvas.getSaveCount());
        assertTrue(canvas.getMatrix().isIdentity());
    }
}
