/*
 * Shows a chat message's source text beside an icon and a prefix label, and hides itself when the
 * message has no source. Both constructors inflate one layout into this view and cache its
 * children. The two style methods swap background, icon and prefix colour between a burn look and
 * a normal look. bindSource changes only visibility and the source text, so the caller picks the
 * style separately.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.oct.R;

public class MessageSourceView extends RelativeLayout{

    private TextView sourceFlagView;
    private TextView sourcePrefixView;
    private ImageView sourceIconView;
    private View rootView;

    public MessageSourceView(Context context) {
        super(context);
        initViews();
    }

    public MessageSourceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * With this as root, the layout's children attach directly. The cached lookups must find every
     * id, or the style and bind methods later throw NullPointerException.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.component_message_source, this);
        rootView = view.findViewById(R.id.ll_root);
        sourceFlagView = view.findViewById(R.id.source_flag);
        sourceIconView = view.findViewById(R.id.iv_icon_source);
        sourcePrefixView = view.findViewById(R.id.tv_source_flag_prefix);
    }

    public void setBurnStyle() {
        rootView.setBackgroundResource(R.drawable.message_source_burn_bg);
        sourceIconView.setBackgroundResource(R.mipmap.icon_burn_message_source);
        sourcePrefixView.setTextColor(Color.WHITE);
    }

    public void bindSource(ChatPostMessage chatPostMessage) {
        // A null or empty source hides the whole view with GONE so it takes no layout space. The
        // text is still set in both cases.
        setVisibility(TextUtils.isEmpty(chatPostMessage.source) ? GONE : VISIBLE);
        sourceFlagView.setText(chatPostMessage.source);
    }

    public void setNormalStyle() {
        rootView.setBackgroundResource(R.drawable.message_source_bg);
        sourceIconView.setBackgroundResource(R.mipmap.icon_message_source);
        // The prefix colour here comes from a colour resource, unlike the fixed white of the burn
        // style.
        sourcePrefixView.setTextColor(ContextCompat.getColor(getContext(), R.color.grid_line));
    }
}
