package com.selnotro.atwork.component.beeworks;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.selnotro.atwork.infrastructure.beeworks.BeeWorksImageInfo;
import com.selnotro.atwork.utils.ImageLoader;

/** One image of the switcher, loaded from the address the BeeWorks layout gives. */
public class BeeWorksImageView extends AppCompatImageView {

    public BeeWorksImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setImage(BeeWorksImageInfo imageInfo) {
        ImageLoader.INSTANCE.displayImage(imageInfo.image, this, ImageLoader.INSTANCE.defaultOptions());
    }
}
