/*
 * Turns incoming chat messages, session updates and email sessions into system notifications.
 * notify and notifySession check the user's notification preferences, build the text and pass it
 * to dispatchNotification. dispatchNotification throttles vibration and sound, then picks the
 * screen to open from the session's entry type: a routable URL, a light app (looked up
 * asynchronously through AppManager), the organization-applying page or the chat detail page. Each
 * path ends in showNotification, which wraps the target Intent in a PendingIntent and posts it
 * through the inherited sendNotification, using the hash of the session identifier as the notify
 * id. Email notifications take a separate route with their own preferences and a randomized id.
 */
package com.selnotro.atwork.manager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.velbevan.cache.DiscussionCache;
import com.velbevan.cache.UserCache;
import com.selnotro.atwork.app.manager.AppManager;
import com.selnotro.atwork.route.dispatch.RouteResolver;
import com.selnotro.atwork.route.model.RouteParams;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.LightApp;
import com.selnotro.atwork.infrastructure.model.chat.VoipChatMessage;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.EmailSyncPreferences;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.DomainParamUtils;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.rom.RomUtil;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.organization.activity.OrgApplyingActivity;
import com.selnotro.atwork.modules.route.activity.SchemaRouteActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AppLaunchUtil;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.w6s.AppContextHolder;
import com.xiaojinzi.component.impl.Router;

import java.util.Random;

public class ChatNotificationManager extends BaseManager {

    private final static String LOG_TAG = "x0";

    /**
     * Created eagerly when the class loads; getInstance hands out this shared object.
     */
    private static ChatNotificationManager instance = new ChatNotificationManager();

    /**
     * Incremented for every PendingIntent built here, so each notification gets its own request
     * code. With FLAG_UPDATE_CURRENT, a reused code would overwrite the extras of an earlier
     * pending intent that has the same target.
     */
    private int requestCode = 0;

    /**
     * Checks and assigns while holding the class lock, so concurrent callers receive the same
     * object.
     */
    public static ChatNotificationManager getInstance() {
        synchronized (ChatNotificationManager.class) {
            if (null == instance) {
                instance = new ChatNotificationManager();
            }
            return instance;
        }
    }

    /**
     * Returns silently when email notifications are off in the sync preferences. Otherwise the
     * session's last message text becomes the notification body.
     */
    public void notifyEmail(Context context, Session Session, String account) {
        if (!EmailSyncPreferences.getInstance().isNotifyEnabled(context)) {
            return;
        }

        showEmailNotification(context, Session.lastMessageText, Session, account);
    }


    /**
     * For session-level updates that have no message object. It always dispatches as
     * non-emergency. The body is either the last message text or a generic "message received"
     * string, depending on the show-detail preference.
     */
    public void notifySession(Context context, Session Session) {
        //应用控制 未开启
        boolean enableNotifySession = PersonalShareInfo.getInstance().isAppNotifyEnabled(AppContextHolder.getContext());
        if (!enableNotifySession) {
            return;
        }

        String name = null;
        String title = PersonalShareInfo.getInstance().isShowNotifyDetail(context) ? Session.lastMessageText : context.getString(R.string.you_received_a_message);
        dispatchNotification(context, name, title, Session, false);
    }


    /**
     * 判断消息是否需要通知
     */
    private boolean shouldNotify(ChatPostMessage chatPostMessage) {
        //应用控制 未开启
        boolean enableNotifySession = PersonalShareInfo.getInstance().isAppNotifyEnabled(AppContextHolder.getContext());

        //紧急消息必提醒
        return chatPostMessage.isEmergency() || enableNotifySession;
    }


    /**
     * With details hidden, the result is a fixed string and buildContentText is skipped, so no
     * unread count or sender prefix is added. Burn-after-reading messages show a generic "new
     * message" text instead of their own title before the count and sender are prepended.
     */
    private String getNotificationContent(Context context, ChatPostMessage chatPostMessage, Session session, boolean isEmergencyMessage) {
        if (!PersonalShareInfo.getInstance().isShowNotifyDetail(context)) {
            return context.getString(R.string.you_received_a_message);
        }
        String title = chatPostMessage.isBurn() ? context.getString(R.string.session_txt_receive_new_msg) : chatPostMessage.getSessionShowTitle();
        return buildContentText(context, title, chatPostMessage, session, isEmergencyMessage);
    }


    /**
     * Throws IllegalArgumentException on a null message or session. A notification is posted only
     * when shouldNotify passes and either vibrate tips or sound tips is off, or the message is a
     * VoIP call. It is then dropped if no user is logged in, or if the session is shielded and the
     * message is not an emergency.
     */
    public void notify(Context context, ChatPostMessage chatPostMessage, Session session, boolean isEmergencyMessage) {
        if (chatPostMessage == null || session == null) {
            throw new IllegalArgumentException("invalid arguments on " + LOG_TAG);
        }

        boolean notify = shouldNotify(chatPostMessage);
        boolean isVibrateTips = PersonalShareInfo.getInstance().isVibrateTips(context);
        boolean isSoundTips = PersonalShareInfo.getInstance().isSoundTips(context);

        // 需要通知栏提示 && (设置不震动 || 不响铃) || 是 voip消息
        //非电话消息 才允许被 屏蔽
        boolean isVoipCall = (chatPostMessage instanceof VoipChatMessage);
        // Example: notifications on, vibrate tips and sound tips both on, and an ordinary text
        // message: the condition is false and nothing is shown. The same settings with a
        // VoipChatMessage make it true.
        if (notify && (!isVibrateTips || !isSoundTips || isVoipCall)) {

            if (!LoginUserInfo.getInstance().isLogin(context)) {
                return;
            }

            //非紧急消息 并且 该session被屏蔽通知 则不提示
            if (!chatPostMessage.isEmergency() && session.shield) {
                return;
            }

            String title = getNotificationContent(context, chatPostMessage, session, isEmergencyMessage);

            // Taken from the sender for user sessions and from the target discussion for
            // discussion sessions. Other session types, or a cache miss, leave it empty.
            String name = "";
            if (SessionType.User.equals(session.type)) {

                User user = UserCache.getInstance().getUser(chatPostMessage.from);

                if (null != user) {
                    name = user.name;
                }
            } else if (SessionType.Discussion.equals(session.type)) {

                Discussion discussion = DiscussionCache.getInstance().getDiscussion(chatPostMessage.to);
                if (null != discussion) {
                    name = discussion.name;
                }

            }

            // An emergency flag on the message forces vibration and sound in dispatchNotification
            // even if the caller passed false. The content text was already built with the
            // caller's flag, so the unread prefix depends only on that flag.
            isEmergencyMessage |= chatPostMessage.isEmergency();
            dispatchNotification(context, name, title, session, isEmergencyMessage);
        }
    }

    /**
     * Example: a discussion session with 3 unread, not emergency, sender name S and title Hi gives
     * "[3条]S: Hi" before formatNotificationContent post-processes it. A single unread message, or
     * the emergency flag, drops the bracketed count. User sessions get no sender prefix.
     */
    private String buildContentText(Context context, String title, ChatPostMessage chatPostMessage, Session session, boolean isEmergencyMessage) {
        StringBuilder sbMsgTip = new StringBuilder();
        if (!isEmergencyMessage && 1 < session.getUnreadCount()) {
            sbMsgTip.append("[");
            sbMsgTip.append(session.getUnreadCount());
            sbMsgTip.append("条]");
        }


        if (SessionType.Discussion == session.type) {
            String requestOpName = ChatMessageSender.getSenderName(context, chatPostMessage);
            sbMsgTip.append(requestOpName);
            sbMsgTip.append(": ");
        }

        sbMsgTip.append(title);


        String content = sbMsgTip.toString();
        content = KeyboardUtils.formatNotificationContent(context, session, content);
        return content;
    }


    /**
     * An emergency turns vibration and sound on regardless of the user's preferences, but the
     * 2-second throttle below still applies to it.
     */
    private void dispatchNotification(Context context, String name, String title, Session session, boolean isEmergencyMessage) {
        long now = System.currentTimeMillis();

        boolean enableVibrate = isEmergencyMessage || PersonalShareInfo.getInstance().isNotifyVibrateEnabled(context);
        boolean enableSound = isEmergencyMessage || PersonalShareInfo.getInstance().isNotifySoundEnabled(context);
        // 判断小于某一时间的 通知拒绝
        if (now - BaseManager.lastNotifyTime < 2000) {
            enableVibrate = false;
            enableSound = false;
        } else {
            BaseManager.lastNotifyTime = now;
        }

        // A URL entry goes to the schema router when the router accepts the URL. Otherwise
        // light-app sessions look up their app, and anything else falls back to
        // showDefaultNotification.
        if (Session.EntryType.To_URL.equals(session.entryType)) {
            RouteParams routeParams = RouteParams.newBuilder().withUrl(session.entryValue).build();
            if (RouteResolver.Companion.canHandle(routeParams)) {
                Intent intent = SchemaRouteActivity.getIntent(context, session.entryValue);
                showNotification(context, intent, title, session, enableVibrate, enableSound);

            } else if (SessionType.LightApp.equals(session.type)) {
                showLightAppNotification(context, session, title, enableVibrate, enableSound);

            } else {
                showDefaultNotification(context, title, session, enableVibrate, enableSound);
            }

        } else if (Session.EntryType.To_ORG_APPLYING.equals(session.entryType)) {
            // Opens the organization-applying screen with no extras of its own beyond what
            // showNotification adds.
            Intent intent = new Intent();
            intent.setClass(context, OrgApplyingActivity.class);
            showNotification(context, intent, title, session, enableVibrate, enableSound);
        } else {
            // Every other entry type, including a null one, opens the chat detail screen for this
            // session.
            showChatDetailNotification(context, session, title, enableVibrate, enableSound);
        }

    }


    /**
     * If the chosen bundle is an offline package whose files are not on disk yet, the notification
     * opens MainActivity with the bundle as an extra instead of the web view. Otherwise it opens
     * WebViewActivity on the session's entry URL, titled with the session name and marked as
     * coming from a session. A null bundle skips both the offline check and setAppBundles.
     */
    public void showAppNotification(Context context, Session session, String notificationTitle, boolean enableVibrate, boolean canEnableSound, AppBundles configDisplayAppBundle) {
        // 离线包尚未下载到本地时, 先打开主界面加载离线数据
        if (null != configDisplayAppBundle && configDisplayAppBundle.isOfflineBundle() && !FileUtil.isFileExist(DomainParamUtils.getOfflineAppPath(context, configDisplayAppBundle))) {
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.putExtra("action_load_offline_data", (android.os.Parcelable) configDisplayAppBundle);
            showNotification(context, mainIntent, notificationTitle, session, enableVibrate, canEnableSound);
            return;
        }


        WebViewControlAction control = WebViewControlAction.create().setUrl(session.entryValue).setTitle(session.name).setSessionId(session.identifier).setFromSession(true);
        if (null != configDisplayAppBundle) {
            control.setAppBundles(configDisplayAppBundle);
        }

        Intent appLaunchIntent = WebViewActivity.getIntent(context, control);

        showNotification(context, appLaunchIntent, notificationTitle, session, enableVibrate, canEnableSound);
    }

    private void showLightAppNotification(Context context, Session session, String notificationTitle, boolean enableVibrate, boolean canEnableSound) {
        // Asynchronous: the notification is posted from the callback, after dispatchNotification
        // has returned. If the query fails with what ErrorHandleUtil reports as a network error,
        // no notification is posted at all.
        AppManager.getInstance().queryApp(context, session.identifier, session.orgCode, new AppManager.AppFetchCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                boolean isNetError = ErrorHandleUtil.handleError(errorCode, errorMsg);
                if (!isNetError) {
                    //选用默认样式
                    showDefaultNotification(context, notificationTitle, session, enableVibrate, canEnableSound);
                }
            }

            @Override
            public void onSuccess(@NonNull App app) {

                if (app instanceof LightApp) {

                    if (ListUtils.isEmpty(app.bundles)) {
                        //选用默认样式
                        showDefaultNotification(context, notificationTitle, session, enableVibrate, canEnableSound);
                        return;
                    }
                    AppBundles configMainAppBundle = null;
                    AppBundles configDisplayAppBundle = null;
                    // Bundles are picked in this order: one whose id matches session.entryId
                    // ignoring case, then the main bundle, then the first bundle. If several
                    // bundles match, the last matching one in the list wins, because the loop
                    // never breaks.
                    for (AppBundles appBundles : app.bundles) {

                        if (appBundles.getBundleId().equalsIgnoreCase(session.entryId)) {
                            configDisplayAppBundle = appBundles;
                        }

                        if (appBundles.isMainBundle()) {
                            configMainAppBundle = appBundles;
                        }
                    }

                    if (null != configDisplayAppBundle) {
                        showAppNotification(context, session, notificationTitle, enableVibrate, canEnableSound, configDisplayAppBundle);

                    } else if (null != configMainAppBundle) {
                        showAppNotification(context, session, notificationTitle, enableVibrate, canEnableSound, configMainAppBundle);

                    } else {
                        showAppNotification(context, session, notificationTitle, enableVibrate, canEnableSound, app.bundles.get(0));
                    }

                } else {
                    //选用默认样式
                    showDefaultNotification(context, notificationTitle, session, enableVibrate, canEnableSound);
                }
            }
        });
    }


    /**
     * With a non-empty entry URL, the session opens as a web app with no bundle. Without one, it
     * opens the chat detail screen.
     */
    private void showDefaultNotification(Context context, String notificationTitle, Session session, boolean enableVibrate, boolean canEnableSound) {
        if (!StringUtils.isEmpty(session.entryValue)) {
            showAppNotification(context, session, notificationTitle, enableVibrate, canEnableSound, null);
        } else {
            showChatDetailNotification(context, session, notificationTitle, enableVibrate, canEnableSound);
        }
    }

    private void showChatDetailNotification(Context context, Session session, String notificationTitle, boolean enableVibrate, boolean canEnableSound) {
        Intent mainIntent = new Intent();
        mainIntent.putExtra("Identifier", session.identifier);
        mainIntent.setClass(context, ChatDetailActivity.class);
        showNotification(context, mainIntent, notificationTitle, session, enableVibrate, canEnableSound);
    }


    /**
     * Common end point for chat notifications. It tags the intent as coming from a notification
     * and makes it start a new task and clear activities above an existing instance. If the
     * PendingIntent cannot be created, it gives up quietly.
     */
    @SuppressLint("WrongConstant")
    private void showNotification(Context context, Intent intent, String notificationTitle, Session session, boolean enableVibrate, boolean canEnableSound) {
        intent.putExtra("from_source", "notification");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent resultPendingIntent = null;
        try {
            resultPendingIntent = PendingIntent.getActivity(context, requestCode++, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultPendingIntent == null) {
            return;
        }
        NotificationCompat.Builder builder = new NumberNotificationBuilder(context);
        builder.setAutoCancel(true);

        // The session name is the bold title, and the text built by the callers is the body.
        builder.setContentTitle(session.name);
        // From Lollipop on, a dedicated small icon is used; earlier versions use the app logo.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.icon_notice_small);
        } else {
            builder.setSmallIcon(R.mipmap.icon_logo);
        }

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_logo));
        builder.setContentText(notificationTitle);
        builder.setTicker(session.name + ":" + notificationTitle);


        builder.setContentIntent(resultPendingIntent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setFullScreenIntent(null, false);
        }

        builder.setWhen(System.currentTimeMillis());
        // Notification channels exist only from API 26. channelId is inherited from BaseManager.
        if (26 <= Build.VERSION.SDK_INT) {
            builder.setChannelId(channelId);
        }

        Notification notification = builder.build();

        // The badge mirrors the session's unread count, but only on ROMs that report badge
        // support.
        if (RomUtil.isNotificationBadgeSupported()) {
            AppLaunchUtil.setBadgeCount(notification, session.getUnreadCount());
        }


        // The notify id is the hash of the session identifier, so it stays the same for every
        // notification of one session. Different identifiers can still share a hash.
        NotificationConfig config = NotificationConfig.create().context(context).notifyId(session.identifier.hashCode()).vibrate(enableVibrate).sound(canEnableSound).notification(notification);

        sendNotification(config);

    }

    /**
     * Does nothing when email is disabled for the domain. It uses the email sync preferences for
     * vibration and sound, under the same shared 2-second throttle as chat notifications. It opens
     * the router's mail message list for the account's INBOX.
     */
    private void showEmailNotification(Context context, String notificationTitle, Session session, String account) {

        if (!DomainSettingsManager.getInstance().isEmailEnabled()) {
            return;
        }

        long now = System.currentTimeMillis();

        boolean enableVibrate = EmailSyncPreferences.getInstance().isVibrateEnabled(context);
        boolean enableSound = EmailSyncPreferences.getInstance().isSoundEnabled(context);

        // 判断小于某一时间的 通知拒绝
        if (now - BaseManager.lastNotifyTime < 2000) {
            enableVibrate = false;
            enableSound = false;
        } else {
            BaseManager.lastNotifyTime = now;
        }

        Intent appLaunchIntent = Router.newProxyIntentBuilder().host("mail").path("MessageList").putString("Identifier", session.identifier).putString("account", account).putString("folder","INBOX").addIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).buildProxyIntent();

        PendingIntent pendingIntent = null;
        try {
            // FLAG_ONE_SHOT lets this pending intent fire only once.
            pendingIntent = PendingIntent.getActivity(context, requestCode++, appLaunchIntent,PendingIntent.FLAG_ONE_SHOT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pendingIntent == null) {
            return;
        }

        Notification notification = createNotification(context, session.name, notificationTitle, context.getString(R.string.my_email), pendingIntent);

        // The random term gives each email notification its own id, so mails in one session do not
        // replace each other. If the sum exceeds the int range, Java arithmetic simply wraps it.
        int id = session.identifier.hashCode() + new Random().nextInt();

        LogUtil2.log("key", "" + id);


        NotificationConfig config = NotificationConfig.create().context(context).notifyId(id).vibrate(enableVibrate).sound(enableSound).notification(notification);

        sendNotification(config);
    }

    /**
     * Builds a plain auto-cancel notification with the logo as both small and large icon. Unlike
     * showNotification, it sets no version-specific icon, no visibility and no badge.
     */
    public Notification createNotification(Context context, String title, String notificationTitle, String ticker, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NumberNotificationBuilder(context);

        builder.setAutoCancel(true);

        builder.setContentTitle(title);
        builder.setSmallIcon(R.mipmap.icon_logo);

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_logo));
        builder.setContentText(notificationTitle);
        builder.setTicker(ticker);


        builder.setContentIntent(pendingIntent);

        builder.setWhen(System.currentTimeMillis());

        if (26 <= Build.VERSION.SDK_INT) {
            builder.setChannelId(channelId);
        }

        Notification notification = builder.build();
        return notification;
    }
}
