/*
 * A SurfaceView that tracks its drawing surface for advertisement video playback. The constructor
 * registers a SurfaceHolder callback. Creation and resizing store the holder and mark the surface
 * ready, and creation also tells the listener. Destruction clears both and, when the player is
 * playing, records its position and stops it.
 */
package com.selnotro.atwork.modules.advertisement.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.selnotro.atwork.component.WorkplusSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdvertiseMoviePlayerView extends WorkplusSurfaceView {

    private Context context;
    private ExecutorService executor;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder holder;
    private boolean surfaceReady = false;
    private SurfaceReadyListener readyListener;
    /**
     * -1 until a position is saved on surface destruction.
     */
    private int savedPosition = -1;

    public interface SurfaceReadyListener {
        void onSurfaceReady();
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            holder = surfaceHolder;
            surfaceReady = true;
            if (readyListener != null) {
                // Fires only on creation, so a listener set after the surface exists is not called
                // for that surface.
                readyListener.onSurfaceReady();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            holder = surfaceHolder;
            surfaceReady = true;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            holder = null;
            surfaceReady = false;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Read before stop(), while the player still reports its playing position.
                savedPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
            }
        }
    };

    public AdvertiseMoviePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSurface();
        executor = Executors.newSingleThreadExecutor();
    }

    private void initSurface() {
        holder = this.getHolder();
        holder.addCallback(surfaceCallback);
        // Deprecated flag; Android ignores it from API 11 on and picks the surface type itself.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setOnSurfaceReadyListener(SurfaceReadyListener listener) {
        this.readyListener = listener;
    }
}
