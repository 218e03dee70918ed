/*
 * Binds each ItemInfo to a row, writing its name to tv_title and its value to tv_tip, and passing
 * its count as the image resource of iv_draw_left, so count must hold a drawable resource id.
 */
package com.talnolin.cloundlink.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.cordova.holder.a.a.a;
import com.velbevan.cordova.holder.a.a.c;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.model.ItemInfo;

import java.util.List;

public class TitleTipAdapter extends a<ItemInfo, c> {
    public TitleTipAdapter(int layoutResId, @Nullable List<ItemInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void B(@NonNull c helper, ItemInfo item) {
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_tip, item.getValue());
        helper.setImageResource(R.id.iv_draw_left, item.getCount());
    }
}
