/*
 * Holds a play icon, thumbnail and movie player view for one item; no behaviour.
 */
package com.selnotro.atwork.modules.downLoad.component;

import android.widget.ImageView;

import com.selnotro.atwork.modules.chat.component.MoviePlayerView;

public class PlayerViewHolder {
    public ImageView playIcon;
    public ImageView thumbnail;
    public MoviePlayerView player;
}
