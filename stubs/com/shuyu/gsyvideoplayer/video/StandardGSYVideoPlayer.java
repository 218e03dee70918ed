/*
 * Stand-in for GSYVideoPlayer's standard player view (com.shuyu.gsyvideoplayer, no registry here
 * serves it), a video player that is not rebuilt: the platform's VideoView plays the url, under a
 * title, a back button and a full-screen button.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.c;

public class StandardGSYVideoPlayer extends FrameLayout {

    private final VideoView video;
    private final TextView title;
    private final ImageView back;
    private final ImageView fullscreen;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        title = new TextView(context);
        title.setVisibility(GONE);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        back = new ImageView(context);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setVisibility(GONE);
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        fullscreen = new ImageView(context);
        fullscreen.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        c.add(this);
    }

    /**
     * cacheWithPlay is ignored, unlike GSYVideoPlayer, which can cache the video while it plays.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String titleText) {
        title.setText(titleText);
        video.setVideoURI(Uri.parse(url));
        return true;
    }

    public TextView getTitleTextView() {
        return title;
    }

    public ImageView getBackButton() {
        return back;
    }

    public ImageView getFullscreenButton() {
        return fullscreen;
    }

    public VideoView getVideoView() {
        return video;
    }

    /**
     * Ignored here; in GSYVideoPlayer this turns the sliding gestures for seek, volume and
     * brightness on or off.
     */
    public void setIsTouchWiget(boolean touch) {
    }

    public void setNeedOrientationUtils(boolean need) {
    }

    /**
     * Ignored here; GSYVideoPlayer calls this callback on playback events.
     */
    public void setVideoAllCallBack(Object callBack) {
    }

    public void startPlayLogic() {
        video.start();
    }

    public void onVideoPause() {
        video.pause();
    }

    public void onVideoResume() {
        video.resume();
    }

    public void release() {
        video.stopPlayback();
    }
}
