/*
 * A compound view that inflates a source-label layout into itself and shows a text label and an
 * icon, each taken from a resource id. Both constructors inflate the layout in the same way, so
 * the child fields are looked up before setSource can be called.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.oct.R;

public class MessageSourceV2View extends RelativeLayout {


    private View rootLayout;
    private TextView sourceFlagView;
    private ImageView sourceIconView;

    public MessageSourceV2View(Context context) {
        super(context);
        this.initViews();
    }

    public MessageSourceV2View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    /**
     * Inflating with this view as the root attaches the layout's children directly to it. The
     * lookups must find these ids in that layout; otherwise the fields stay null and setSource
     * throws.
     */
    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.component_message_source_v2, this);
        rootLayout = layout.findViewById(R.id.ll_root);
        sourceFlagView = layout.findViewById(R.id.tv_source_flag);
        sourceIconView = layout.findViewById(R.id.iv_icon_source);


    }

    /**
     * Each argument is optional. A null leaves that child's current text or image unchanged, so
     * calling setSource(null, null) keeps whatever an earlier call showed. Non-null values are
     * resource ids, so setText shows the string resource, not the number.
     */
    public void setSource(@Nullable Integer sourceFlaRes, @Nullable Integer sourceIconRes){

        if(sourceFlaRes != null) {
            this.sourceFlagView.setText(sourceFlaRes);
        }

        if(sourceIconRes != null) {
            this.sourceIconView.setImageResource(sourceIconRes);
        }
    }

}
