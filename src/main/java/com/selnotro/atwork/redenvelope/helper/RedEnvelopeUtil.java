/*
 * Provides static helpers for red envelope chat messages: the localized coin name, money
 * formatting, and what happens when an envelope is tapped. openRedEnvelope chooses between a
 * toast, the detail activity and requestGrabRedEnvelope from the message's expired, snapped-up,
 * grabbed-money and sender state. The grab request turns server outcomes back into that same
 * state. saveGrabbedMoney and the two mark methods each change the given message, mirror the
 * change onto the matching ChatMessageCache copy, persist through ChatMessageManager, and then
 * call CalendarCacheUtil.notifyRefresh. Dialog and activity launches are skipped when the fragment
 * is not added.
 */
package com.selnotro.atwork.redenvelope.helper;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.cache.ChatMessageCache;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.api.sdk.walletapi.request.GrabRedEnvelopeRequest;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GrabRedEnvelopeResponseJson;
import com.selnotro.atwork.audio.voice.recorder.CalendarCacheUtil;
import com.selnotro.atwork.bing.service.ChatMessageManager;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LocaleUtils.LocaleUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailFragment;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.redenvelope.RedEnvelopeManager;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.wallet.mywallet.GrabRedEnvelopeFragment;
import com.w6s.AppContextHolder;
import com.w6s.base.BasicApplication;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RedEnvelopeUtil {


    public static String getLocalizedDomain() {
        Context applicationContext = AppContextHolder.getContext();

        // The language check ignores case: "zh-cn" selects the simplified name, "zh-rtw" the
        // traditional one, and any other language the default name.
        if("zh-cn".equalsIgnoreCase(LocaleUtil.getLanguage(applicationContext))) {
            return DomainSettingsManager.getInstance().getSimplifiedChineseCoinName();
        } else if("zh-rtw".equalsIgnoreCase(LocaleUtil.getLanguage(applicationContext))){
            return DomainSettingsManager.getInstance().getTraditionalChineseCoinName();
        } else {
            return  DomainSettingsManager.getInstance().getDefaultCoinName();
        }
    }
    public static String getCurrencyUnit() {
        String result = getLocalizedDomain();
        // An empty coin name from the domain settings falls back to the R.string.coin resource.
        if(StringUtils.isEmpty(result)) {
            return BasicApplication.getResourceString(R.string.coin);
        } else {
            return result;
        }
    }

    public static String getCongratulationsHint() {
        return BasicApplication.getResourceString(R.string.give_red_envelope_congratulations_hint);
    }

    /**
     * grabbedMoney is in hundredths of the unit and always prints with two decimals, truncated by
     * FLOOR rather than rounded. Example: 150 gives "1.50" and 0 gives "0.00".
     */
    public static String formatMoney(long grabbedMoney) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        String money = decimalFormat.format(grabbedMoney / 100.0);
        return money;
    }

    public static void requestGrabRedEnvelope(final Fragment fragment, final RedEnvelopeChatMessage message) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(fragment.getActivity());
        // The loading dialog stays up until one of the callbacks below dismisses it.
        loadingDialog.showLoading();
        GrabRedEnvelopeRequest request = GrabRedEnvelopeRequest.newBuilder()
                .setTransactionId(message.mTransactionId)
                .setTo(message.to)
                .setToType(message.mToType.stringValue())
                .build();

        RedEnvelopeManager.grabRedEnvelope(request, new ApiCallback3<GrabRedEnvelopeResponseJson>() {
            @Override
            public void onSuccess(GrabRedEnvelopeResponseJson json) {
                loadingDialog.dismissLoading();
                // Only a ChatDetailFragment gets its keyboard hidden and popped; any other
                // fragment just gets the dialog.
                if(fragment instanceof ChatDetailFragment) {
                    ((ChatDetailFragment)fragment).hideKeyboardAndPop();
                }
                // The amount is stored on the message before the dialog is built, so the dialog
                // receives a message that already carries the grabbed money.
                saveGrabbedMoney(message, json.result.grabbedMoney);
                showGrabDialog(fragment, message);
            }

            @Override
            public void onFailure(int status, String errorMsg) {
                loadingDialog.dismissLoading();
                // Status 207043 marks the envelope snapped up and then opens the detail. Status
                // 207042 opens the detail without changing state.
                if(207043 == status) {
                    markRedEnvelopeSnappedUp(message);
                    showRedEnvelopeDetail(fragment, message);
                } else if(207042 == status) {
                    showRedEnvelopeDetail(fragment,message);
                } else if(207040 == status) {
                    markRedEnvelopeExpired(message);

                    PostTypeMessage postTypeMessage = ((PostTypeMessage)message);
                    final String from = postTypeMessage.from;
                    final Context context = AppContextHolder.getContext();
                    final boolean isFromMe = User.isCurrentUser(context,  from);
                    if(isFromMe) {
                        showRedEnvelopeDetail(fragment, message);
                    } else {
                        ToastUtil.showToast(R.string.red_envelope_expired);
                    }

                } else {
                    // Any other status goes to the shared error handler, leaving the message
                    // unchanged.
                    ErrorHandleUtil.handleError(status, errorMsg);
                }
            }
        });
    }

    public static void openRedEnvelope(Fragment fragement, RedEnvelopeChatMessage message) {
        // An expired envelope shows the toast only when nothing was grabbed and the viewer is not
        // the sender; otherwise it shows the detail.
        if (message.mRedEnvelopeExpired) {
            if (0 >= message.mGrabbedMoney && !User.isCurrentUser(AppContextHolder.getContext(), message.from)) {
                ToastUtil.showToast(R.string.red_envelope_expired);
            } else {
                showRedEnvelopeDetail(fragement, message);
            }
        } else {
            // In a one-to-one chat, the sender or anyone viewing a snapped-up envelope sees the
            // detail, and others grab. A message that is neither a user chat nor a discussion does
            // nothing.
            if (message.isFromUserChat()) {
                if (User.isCurrentUser(AppContextHolder.getContext(),message.from)) {
                    showRedEnvelopeDetail(fragement, message);
                } else {
                    if (message.mSnappedUp) {
                        showRedEnvelopeDetail(fragement, message);
                    } else {
                        requestGrabRedEnvelope(fragement, message);
                    }
                }
            } else if (message.isFromDiscussionChat()) {
                // In a discussion, a grab is requested only when the envelope is not snapped up
                // and nothing has been grabbed yet; a positive mGrabbedMoney opens the detail
                // instead.
                if (message.mSnappedUp) {
                    showRedEnvelopeDetail(fragement, message);
                } else {
                    if (0 >= message.mGrabbedMoney) {
                        requestGrabRedEnvelope(fragement, message);
                    } else {
                        showRedEnvelopeDetail(fragement, message);
                    }

                }
            }
        }
    }

    public static boolean isRedEnvelopeEnabled() {
        // Both switches must be on: the build-time RED_ENVELOPE_CONFIG is checked first, then the
        // domain setting.
        if (!AtworkConfig.RED_ENVELOPE_CONFIG.isEnabled()) {
            return false;
        }
        return DomainSettingsManager.getInstance().isRedEnvelopeEnabled();
    }

    /** The wallet shows wherever red envelopes are enabled. */
    public static boolean isWalletEnabled() {
        return isRedEnvelopeEnabled();
    }

    public static boolean isSelfDiscussionRedEnvelope(RedEnvelopeChatMessage message) {
        // True only for a discussion-chat envelope sent by the current user.
        return message.isFromDiscussionChat() && User.isCurrentUser(AppContextHolder.getContext(), message.from);
    }

    private static void showGrabDialog(Fragment fragment, RedEnvelopeChatMessage message) {
        GrabRedEnvelopeFragment dialogFragment = new GrabRedEnvelopeFragment();
        dialogFragment.setMessage(message);
        // When the fragment is not attached, the dialog is silently not shown.
        if(fragment.isAdded()) {
            dialogFragment.show(fragment.getChildFragmentManager(), "grabRedEnvelope");
        }
    }

    private static void showRedEnvelopeDetail(Fragment fragment, RedEnvelopeChatMessage message) {
        if(fragment.isAdded()) {
            fragment.startActivity(RedEnvelopeDetailActivity.newIntent(fragment.getActivity(),  message));
        }
    }


    public static void sendSuccessBroadcast(List<String> ids) {
        Intent intent = new Intent("ACTION_RED_ENVELOPE_SEND_SUCCESSFULLY");
        // The cast requires ids to actually be an ArrayList; any other List type throws
        // ClassCastException.
        intent.putStringArrayListExtra("DATA_MSG_IDS", (ArrayList<String>)ids);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);
    }

    public static void saveGrabbedMoney(RedEnvelopeChatMessage message, long grabbedMoney) {
        // 手动更新message里的money引用
        message.updateGrabbedMoney(grabbedMoney);

        // The cached copy is updated as well, so in-memory views agree with the message being
        // persisted.
        ChatPostMessage chatPostMessage = ChatMessageCache.getInstance().findSameMessage(message);
        if(null != chatPostMessage) {
            ((RedEnvelopeChatMessage)chatPostMessage).updateGrabbedMoney(grabbedMoney);
        }

        // Persisting comes before notifyRefresh, so the refresh runs after the stored message has
        // been updated.
        ChatMessageManager.getInstance().updateMessage(message);
        CalendarCacheUtil.notifyRefresh();
    }

    public static void markRedEnvelopeExpired(RedEnvelopeChatMessage message) {
        // Follows the same steps as saveGrabbedMoney: the message, then the cached copy, then
        // persistence, then refresh.
        message.updateRedEnvelopeExpiredStatus();
        ChatPostMessage chatPostMessage = ChatMessageCache.getInstance().findSameMessage(message);
        if(null != chatPostMessage) {
            ((RedEnvelopeChatMessage)chatPostMessage).updateRedEnvelopeExpiredStatus();
        }
        ChatMessageManager.getInstance().updateMessage(message);
        CalendarCacheUtil.notifyRefresh();
    }

    public static void markRedEnvelopeSnappedUp(RedEnvelopeChatMessage message) {
        // Mirrors markRedEnvelopeExpired for the snapped-up flag, which openRedEnvelope later
        // reads to show the detail instead of grabbing.
        message.updateSnappedUpStatus();
        ChatPostMessage chatPostMessage = ChatMessageCache.getInstance().findSameMessage(message);
        if(null != chatPostMessage) {
            ((RedEnvelopeChatMessage)chatPostMessage).updateSnappedUpStatus();
        }
        ChatMessageManager.getInstance().updateMessage(message);
        CalendarCacheUtil.notifyRefresh();
    }
}
