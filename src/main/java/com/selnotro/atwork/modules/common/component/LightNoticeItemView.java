package com.selnotro.atwork.modules.common.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.selnotro.atwork.api.sdk.app.model.LightNoticeData;

/**
 * The badge on an app entry: a count, or a plain red dot for a dot or icon notice; hidden for
 * nothing.
 */
public class LightNoticeItemView extends AppCompatTextView {

    public LightNoticeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.RED);
        setVisibility(GONE);
    }

    public void showLightNotice(LightNoticeData lightNoticeData) {
        if (lightNoticeData.isNum()) {
            setText(lightNoticeData.tip.num);
            setVisibility(VISIBLE);
        } else if (lightNoticeData.isDot() || lightNoticeData.isIcon()) {
            setText("");
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
