/*
 * Holds one ImageView reference that callers set and read back; it has no other behaviour.
 */
package com.selnotro.atwork.modules.app.adapter;

import android.widget.ImageView;

public final class AppIconHolder {

    private ImageView imageView;

    public final ImageView getImageView() {
        return this.imageView;
    }

    public final void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
