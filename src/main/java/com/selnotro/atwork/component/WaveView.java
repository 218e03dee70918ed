/*
 * Animates expanding, fading rings. Each ring is kept only as its start time in waveStarts. While
 * running, waveCreator adds a start time, redraws, and reposts itself every speed ms. onDraw turns
 * each ring's age into a fraction of DURATION, draws the ring at that stage, and drops rings that
 * have finished. It keeps asking for frames until no rings are left, so the animation dies out by
 * itself after stop() or once no new rings arrive.
 */
package com.selnotro.atwork.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Circles that swell from the initial radius to the maximum while they fade; one is started
 * every speed ms between start() and stop().
 */
public class WaveView extends View {

    /**
     * Lifetime of each ring in ms; with the default speed of 500 at most four rings (ages 0, 500,
     * 1000 and 1500 ms) are on screen at once.
     */
    private static final long DURATION = 2000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Uptime in ms at which each ring began, oldest first; waveCreator and onDraw both use
     * SystemClock.uptimeMillis, so their ages compare.
     */
    private final List<Long> waveStarts = new ArrayList<>();

    private int initialRadius;

    private int maxRadius;

    private int maxAlpha = 255;

    private int speed = 500;

    /**
     * Guards start() so that a second call does not post a second waveCreator chain, which would
     * double the rate of rings.
     */
    private boolean running;

    /** The waves' centre (px in this view); below 0, the view's centre. */
    private float drawCircleX = -1f;

    private float drawCircleY = -1f;

    /**
     * Each run posts the next one, so rings keep coming until running is false; stop() also
     * removes a run that is already pending.
     */
    private final Runnable waveCreator = new Runnable() {
        @Override
        public void run() {
            if (running) {
                waveStarts.add(SystemClock.uptimeMillis());
                invalidate();
                postDelayed(this, speed);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getInitialRadius() {
        return initialRadius;
    }

    public int getMaxRadius() {
        return maxRadius;
    }

    public int getColor() {
        return paint.getColor();
    }

    public int getSpeed() {
        return speed;
    }

    public float getDrawCircleX() {
        return drawCircleX;
    }

    public void setDrawCircleX(float drawCircleX) {
        this.drawCircleX = drawCircleX;
    }

    public float getDrawCircleY() {
        return drawCircleY;
    }

    public void setDrawCircleY(float drawCircleY) {
        this.drawCircleY = drawCircleY;
    }

    public void setInitialRadius(int initialRadius) {
        this.initialRadius = initialRadius;
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /** The alpha (0 to 255) of a wave as it starts. */
    public void setAlpha(int alpha) {
        this.maxAlpha = alpha;
    }

    /** The time between two waves, in ms. */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void start() {
        if (!running) {
            running = true;
            // Called directly, not posted, so the first ring appears at once rather than speed ms
            // later.
            waveCreator.run();
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(waveCreator);
        // Rings still on screen vanish at once instead of fading out; the invalidate below redraws
        // the view without them.
        waveStarts.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        Iterator<Long> it = waveStarts.iterator();
        while (it.hasNext()) {
            // A ring's age as a share of its lifetime: 500 ms after its start, 500 / 2000 = 0.25.
            float fraction = (now - it.next()) / (float) DURATION;
            if (fraction >= 1f) {
                it.remove();
                continue;
            }
            // Fades linearly from maxAlpha to 0: at fraction 0.25 with maxAlpha 255, the alpha is
            // (int) (255 * 0.75) = 191.
            paint.setAlpha((int) (maxAlpha * (1f - fraction)));
            // The radius grows linearly: with an initial radius of 20 and a maximum of 100, at
            // fraction 0.25 it is 20 + 80 * 0.25 = 40.
            canvas.drawCircle(drawCircleX < 0 ? getWidth() / 2f : drawCircleX, drawCircleY < 0 ? getHeight() / 2f : drawCircleY, initialRadius + (maxRadius - initialRadius) * fraction, paint);
        }
        if (!waveStarts.isEmpty()) {
            // Keeps drawing frames while any ring is alive; once every ring has expired, the view
            // stops redrawing until a new ring is added.
            postInvalidateOnAnimation();
        }
    }
}
