/*
 * Stand-in for GSYVideoPlayer's video manager under its shortened name (com.shuyu.gsyvideoplayer.c):
 * r() releases every player (releaseAllVideos).
 */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class c {

    private static final List<StandardGSYVideoPlayer> PLAYERS = new ArrayList<>();

    public static void add(StandardGSYVideoPlayer player) {
        PLAYERS.add(player);
    }

    public static void r() {
        for (StandardGSYVideoPlayer player : PLAYERS) {
            player.release();
        }
        PLAYERS.clear();
    }
}
