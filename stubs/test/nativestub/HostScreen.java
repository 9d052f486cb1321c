/*
 * Stand-in for the native library: the picture of a remote host's screen. The library decodes the
 * host's screen into the bitmap the app gives it (onBitmapCreate) and the host's cursor into the
 * cursor bitmap (onCursorCreate); the stand-in draws a plain desktop instead: a solid background,
 * one window with a title bar naming the host, and an arrow cursor.
 */
package nativestub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

final class HostScreen {
    static final int CURSOR_WIDTH = 16;
    static final int CURSOR_HEIGHT = 24;
    /** The arrow's tip, drawn at the bitmap's corner. */
    static final int CURSOR_HOTSPOT_X = 0;
    static final int CURSOR_HOTSPOT_Y = 0;

    private HostScreen() {
    }

    static void drawDesktop(Bitmap bitmap, String hostName) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0x2f, 0x6f, 0x8f));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float left = w * 0.12f;
        float top = h * 0.12f;
        float right = w * 0.72f;
        float bottom = h * 0.70f;
        float titleBar = Math.max(12f, h * 0.05f);
        paint.setColor(Color.rgb(0x20, 0x20, 0x20));
        canvas.drawRect(left + 4, top + 4, right + 4, bottom + 4, paint);
        paint.setColor(Color.rgb(0xf4, 0xf4, 0xf4));
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(Color.rgb(0x1f, 0x3f, 0x7f));
        canvas.drawRect(left, top, right, top + titleBar, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(titleBar * 0.6f);
        canvas.drawText(hostName, left + titleBar * 0.4f, top + titleBar * 0.72f, paint);
    }

    static void drawCursor(Bitmap bitmap) {
        Path arrow = new Path();
        arrow.moveTo(0, 0);
        arrow.lineTo(0, 17);
        arrow.lineTo(4, 13);
        arrow.lineTo(7, 20);
        arrow.lineTo(10, 19);
        arrow.lineTo(7, 12);
        arrow.lineTo(12, 12);
        arrow.close();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPath(arrow, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.BLACK);
        canvas.drawPath(arrow, paint);
    }
}
