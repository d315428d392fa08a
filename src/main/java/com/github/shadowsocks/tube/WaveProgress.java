/*
 * Draws a dark circle, then the same circle in a lighter colour clipped to its lower value
 * percent, then the text in the centre. setValue and setDownloadComplete redraw at once. time()
 * starts a Runnable that rewrites the text as elapsed hh:mm:ss each second, and only
 * setDownloadComplete removes it.
 */
package com.github.shadowsocks.tube;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** The round connect button: filled to value percent, with "点击连接", "已连接" or the connected time in its centre. */
public class WaveProgress extends View {
    float value;
    String text = "点击连接";
    private long start;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long s = (SystemClock.elapsedRealtime() - start) / 1000;
            // Elapsed seconds split into hours, minutes and seconds, so 3725 s gives 01:02:05.
            text = String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
            invalidate();
            postDelayed(this, 1000);
        }
    };

    public WaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 to 100. */
    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setDownloadComplete(boolean complete) {
        removeCallbacks(tick);
        text = complete ? "已连接" : "点击连接";
        invalidate();
    }

    /** Shows the time since now, ticking each second. */
    public void time() {
        start = SystemClock.elapsedRealtime();
        // The first tick runs at once, so 00:00:00 shows before a second has passed.
        tick.run();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f, cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setColor(Color.parseColor("#2B2D42"));
        canvas.drawCircle(cx, cy, r, paint);
        canvas.save();
        // The clip keeps what lies below y = cy + r − 2r·value/100. 0 puts that line at the
        // circle's bottom, so no fill shows, 50 at the centre, and 100 at the top, which fills the
        // whole circle.
        canvas.clipRect(0, cy + r - 2 * r * value / 100, getWidth(), getHeight());
        paint.setColor(Color.parseColor("#5B5FEF"));
        canvas.drawCircle(cx, cy, r, paint);
        canvas.restore();
        paint.setColor(Color.WHITE);
        paint.setTextSize(r / 4);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, cx, cy + r / 8, paint);
    }
}
