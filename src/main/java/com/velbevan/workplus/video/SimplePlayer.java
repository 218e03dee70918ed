/*
 * Activity that plays a single video URL. Callers build the intent with createIntent or launch,
 * both of which store the URL under the "url" extra. onCreate inflates the layout, and init sets
 * up the player and starts playback. The lifecycle callbacks pause and resume playback with the
 * activity, and onDestroy releases the orientation listener.
 */
package com.velbevan.workplus.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.c;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class SimplePlayer extends AppCompatActivity {
    StandardGSYVideoPlayer player;
    OrientationUtils orientationUtils;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, SimplePlayer.class);
        intent.putExtra("url", url);
        return intent;
    }

    public static void launch(Context context, String url) {
        context.startActivity(createIntent(context, url));
    }

    private void init() {
        player = findViewById(R.id.video_player);
        String url = getIntent().getStringExtra("url");

        player.setUp(url, true, "");
        player.getTitleTextView().setVisibility(View.VISIBLE);
        player.getBackButton().setVisibility(View.VISIBLE);

        // Created before the fullscreen click listener below, which uses it to handle rotation.
        orientationUtils = new OrientationUtils(this, player);
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationUtils.resolveByClick();
            }
        });
        player.setIsTouchWiget(true);
        player.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Turns off the player's own orientation handling; here rotation goes only through
        // orientationUtils via the fullscreen button.
        player.setNeedOrientationUtils(false);

        player.startPlayLogic();
    }

    @Override
    public void onBackPressed() {
        // Removes the player's callbacks before the activity closes, so none of them run against a
        // closing screen.
        player.setVideoAllCallBack(null);

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_play);

        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        c.r();

        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.onVideoResume();
    }
}
