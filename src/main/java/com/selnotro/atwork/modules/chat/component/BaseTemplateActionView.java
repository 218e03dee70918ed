/*
 * Base view for template-message actions: setAction styles a TextView with an action's color and
 * name and makes a click pass the action's value, the template data and the session to
 * TemplateActionHandler.
 */
package com.selnotro.atwork.modules.chat.component;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.audio.voice.recorder.TemplateActionHandler;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.TemplateMessage;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

import java.util.List;

public abstract class BaseTemplateActionView extends LinearLayout {
    public Context context;

    public BaseTemplateActionView(Context context) {
        super(context);
        this.context = context;
    }

    private void dispatchAction(TemplateMessage.TemplateAction action, List<TemplateMessage.TemplateData> dataList, Session session, View view){
        TemplateActionHandler.handleActionUrl(context, action.value, dataList, session);
    }

    /**
     * If action.color is null or not a format Color.parseColor accepts, such as "#FF0000", the
     * skin's secondary text color is used instead.
     */
    public void setAction(TextView view, TemplateMessage.TemplateAction action, List<TemplateMessage.TemplateData> dataList, Session session) {
        int color = 0;
        try {
            color = Color.parseColor(action.color);
        } catch (Exception e) {
            color = SkinResources.getColor(AppContextHolder.getAppContext(),R.color.skin_secondary_text);
        }

        view.setTextColor(color);
        view.setText(action.name);
        view.setOnClickListener(view1 -> dispatchAction(action,dataList,session, view1));
    }
}
