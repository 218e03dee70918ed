package com.selnotro.atwork.audio.voice.recorder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity;

/**
 * What a tap on a shared message (a share card in a chat, a pin or a favorite) opens: a link in the app's
 * web view, a shared schedule in its detail screen.
 */
public class ChatMessageActions {

    /** Opens the shared message by its share type; a type with nothing to open does nothing. */
    public static void handleShareClick(Context context, ShareChatMessage message) {
        if (null == message) {
            return;
        }
        String type = message.getShareType();
        if (ShareChatMessage.ShareType.ScheduleInvite.toString().equalsIgnoreCase(type)) {
            openSchedule(context, message);
        } else {
            openShareLink(context, message);
        }
    }

    public static void onShareMessageClick(Context context, ShareChatMessage message) {
        handleShareClick(context, message);
    }

    public static void openMessage(Context context, ShareChatMessage message) {
        handleShareClick(context, message);
    }

    public static void openShareMessage(Context context, ShareChatMessage message) {
        handleShareClick(context, message);
    }

    public static void openLink(Context context, ShareChatMessage message) {
        openShareLink(context, message);
    }

    /** Opens the link of a shared link (or an org invite's page) in the app's web view. */
    public static void openShareLink(Context context, ShareChatMessage message) {
        if (null == message) {
            return;
        }
        String url = message.mLinkShareBody.mUrl;
        if (TextUtils.isEmpty(url) && null != message.mArticleItem) {
            url = message.mArticleItem.url;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebViewControlAction action = WebViewControlAction.newAction().setUrl(url).setTitle(message.mLinkShareBody.mTitle);
        Intent intent = WebViewActivity.getIntent(context, action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens a shared schedule's detail screen. */
    public static void openSchedule(Context context, ShareChatMessage message) {
        if (null == message || null == message.mScheduleItem) {
            return;
        }
        Intent intent = SchedulesDetailActivity.createIntent(context)
                .putExtra(SchedulesDetailActivity.EXTRA_SCHEDULES_DATA, message.mScheduleItem);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
