package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage;

import java.util.List;

/**
 * A template line of one piece: its text across the width, aligned as given, with its {{key.DATA}}
 * parts filled from the data list.
 */
public class TemplateContentSingleView extends BaseTemplateContentView {

    private TextView contentView;

    public TemplateContentSingleView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        contentView = new TextView(context);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContent(TemplateMessage.TemplateContent content, List<TemplateMessage.TemplateData> dataList) {
        setViewAlign(contentView, content.align);
        contentView.setText(content.content);
        fillPlaceholders(contentView, null == content.content ? "" : content.content, dataList);
    }
}
