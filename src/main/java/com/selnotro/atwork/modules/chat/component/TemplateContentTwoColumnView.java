package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage;

import java.util.List;

/**
 * A template line of several pieces side by side, each taking an equal share of the width, aligned
 * and filled as a single line is.
 */
public class TemplateContentTwoColumnView extends BaseTemplateContentView {

    public TemplateContentTwoColumnView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        setOrientation(HORIZONTAL);
    }

    public void setContent(List<TemplateMessage.TemplateContent> contents, List<TemplateMessage.TemplateData> dataList) {
        removeAllViews();
        for (TemplateMessage.TemplateContent content : contents) {
            TextView column = new TextView(context);
            addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            setViewAlign(column, content.align);
            column.setText(content.content);
            fillPlaceholders(column, null == content.content ? "" : content.content, dataList);
        }
    }
}
