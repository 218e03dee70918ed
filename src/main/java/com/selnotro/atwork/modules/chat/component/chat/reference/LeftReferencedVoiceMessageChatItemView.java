/*
 * Renders a left-aligned chat row that quotes a voice message together with a reply, and lets the
 * user play or stop the quoted audio from the row. The views are inflated once and handed to the
 * base class through the overridden getters. The class keeps its own VoiceAnimationPresenter
 * field, which shadows the inherited one; the constructor sets both to one instance, so base
 * binding and playback drive the same animation. bindMessage caches the reference message, and
 * also the voice message when the quote is one. The voice-frame tap handler then toggles playback
 * through VoiceRecorder.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.audio.voice.recorder.ChatSelectionManager;
import com.selnotro.atwork.audio.voice.recorder.VoiceRecorder;
import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.MessageStatusBinder;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.FrameHolder;
import com.selnotro.atwork.modules.chat.component.chat.presenter.VoiceAnimationPresenter;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.modules.chat.model.VoicePlayRequest;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

import java.io.File;

/**
 * Meets FrameHolder by exposing the voice icon as the badge, the duration label as the count
 * label, and the voice background as the frame container.
 */
public class LeftReferencedVoiceMessageChatItemView extends LeftBasicReferenceUserChatItemView implements FrameHolder {

    private Session session;
    private View messageRootView;
    private ImageView selectView;
    private FrameLayout voiceBgView;
    private ImageView voiceIconView;
    private TextView nameView;
    private TextView subTitleView;
    private ImageView avatarView;
    private LinearLayout contentRootView;
    private TextView authorNameView;
    private TextView durationView;
    private TextView replyView;
    private FrameLayout replyFrame;
    private LinearLayout someStatusWrapper;
    private LinearLayout someStatusInfo;
    private TextView timeView;
    private ImageView someStatusIcon;
    private PinChatView pinView;
    private LinearLayout tagLayout;

    /**
     * Shadows the base class's presenter field with the concrete type, so playVoice can call
     * stopAnimation and pass it as the play listener.
     */
    private VoiceAnimationPresenter presenter;
    private ReferenceMessage referenceMessage;
    /**
     * Null until a reference quoting a VoiceChatMessage is bound; bindMessage leaves it unchanged
     * for other quotes.
     */
    private VoiceChatMessage voiceMessage;

    public LeftReferencedVoiceMessageChatItemView(Context context, Session session) {
        super(context);
        this.session = session;
        initViews();
        // Listeners attach to fields filled by initViews, so that call has to come first.
        initListeners();

        presenter = new VoiceAnimationPresenter(context, this);
        // Both fields must hold the same instance, or the animation the base class binds would
        // differ from the one playback starts and stops.
        super.presenter = presenter;
    }

    @Override
    public ImageView getBadgeView() {
        return voiceIconView;
    }

    @Override
    TextView getAuthorNameView() {
        return authorNameView;
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @NonNull
    @Override
    protected View getContentRootView() {
        return contentRootView;
    }

    @Override
    protected ChatPostMessage getMessage() {
        return referenceMessage;
    }

    @Override
    protected View getMessageRootView() {
        return messageRootView;
    }

    @Override
    protected TextView getNameView() {
        return nameView;
    }

    @Override
    TextView getReplyView() {
        return replyView;
    }

    @Override
    protected ImageView getSelectView() {
        return selectView;
    }

    @Override
    protected MessageStatusBinder getSomeStatusView() {
        return MessageStatusBinder.create().setContainer(someStatusWrapper).setContentView(replyView).setStatusIcon(someStatusIcon).setTimeView(timeView).setTextColor(SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_secondary_text)).setWidthDifference(replyFrame, someStatusInfo).setStatusLayout(someStatusInfo);
    }

    @Override
    protected TextView getSubTitleView() {
        return subTitleView;
    }

    @Nullable
    @Override
    public View getTagLinerLayout() {
        return tagLayout;
    }

    @Override
    public void bindMessage(ChatPostMessage message) {
        super.bindMessage(message);

        referenceMessage = (ReferenceMessage) message;
        // The instanceof check protects the cast and leaves voiceMessage alone for quotes of other
        // types.
        if(referenceMessage.referencingMessage instanceof VoiceChatMessage) {
            voiceMessage = (VoiceChatMessage) referenceMessage.referencingMessage;
        }

        // Refreshes the pin marker for this message's deliveryId within the row's session.
        PinMessageHelper.refreshPinnedUI(pinView, session, message.deliveryId);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        contentRootView.setOnClickListener(v -> onContentClick(v));
        contentRootView.setOnLongClickListener(v -> onContentLongClick(v));
        voiceBgView.setOnClickListener(v -> onVoiceClick(v));
    }


    @Override
    public TextView getCountLabel() {
        return durationView;
    }

    @Override
    public FrameLayout getFrameContainer() {
        return voiceBgView;
    }


    private void onContentClick(View v) {
        // Resets the shared long-click flag so that this tap is handled as a plain tap.
        ChatSelectionManager.getInstance().setLongClicked(false);
        if(selectMode) {
            referenceMessage.select = !referenceMessage.select;
            updateSelectState(referenceMessage.select);
        } else {
            chatItemClickListener.onReferenceClick(referenceMessage);
        }

    }


    private boolean onContentLongClick(View v) {
        // Outside select mode the long press goes to the reference long-click listener and is
        // consumed. In select mode false is returned, leaving Android free to deliver the tap that
        // toggles selection.
        ChatSelectionManager.getInstance().setLongClicked(true);

        ChatCounter anchorInfo = getAnchorInfo();
        if(!selectMode) {
            chatItemLongClickListener.onReferenceLongClick(referenceMessage, anchorInfo);
            return true;
        }

        return false;
    }


    /**
     * In select mode a tap on the voice frame toggles selection just as a bubble tap does, so the
     * audio never plays while selecting.
     */
    private void onVoiceClick(View v) {

        if(selectMode) {
            referenceMessage.select = !referenceMessage.select;
            updateSelectState(referenceMessage.select);
        } else {
            // Without a bound voice message there is nothing to play, and playVoice would throw on
            // the null field.
            if(null == voiceMessage) {
                return;
            }


            // While a VoIP meeting is being handled, a toast is shown and playback is skipped
            // entirely.
            if(VoipMeetingManager.isHandlingMeeting()) {
                ToastUtil.showToast(R.string.alert_is_handling_voip_meeting_click_voip);
            } else {
                playVoice();
            }

        }

    }


    /**
     * Toggles playback of the quoted voice message, using its playing flag as state. Callers must
     * have bound a voice message first, because voiceMessage is read without a null check. The
     * audio path comes from the voice message's deliveryId.
     */
    public void playVoice() {
        String path = VoiceChatMessage.getAudioPath(getContext(), voiceMessage.deliveryId);
        File file = new File(path);
        // a missing audio file can't be playing
        if (!file.exists()) {
            // Forcing the flag to false makes the branch below issue a new play request instead of
            // a stop whenever the local file is absent.
            voiceMessage.playing = false;
        }

        if (voiceMessage.playing) {
            // Stopping resets the recorder's request id, clears the flag, and stops the icon
            // animation.
            VoiceRecorder.resetRequestId();
            voiceMessage.playing = false;
            presenter.stopAnimation();
        } else {
            VoicePlayRequest request = new VoicePlayRequest();

            request.setContext(getContext());
            request.setVoiceMessage(voiceMessage);
            // Auto-play of following messages is switched off, and the presenter is registered as
            // the play listener so it can run the icon animation.
            request.setAutoPlayNext(false);
            request.setPlayListener(presenter);

            VoiceRecorder.playVoiceMessage(request);

            // The flag is set as soon as the request is issued, not when playback is confirmed.
            voiceMessage.playing = true;

        }
    }


    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.chat_left_referenced_voice_message, this);

        messageRootView = view.findViewById(R.id.rl_root);
        nameView = view.findViewById(R.id.chat_left_text_username);
        subTitleView = view.findViewById(R.id.chat_left_text_sub_title);
        avatarView = view.findViewById(R.id.chat_left_text_avatar);
        contentRootView = view.findViewById(R.id.ll_chat_left_content);
        authorNameView = view.findViewById(R.id.tv_title);
        voiceBgView = view.findViewById(R.id.fl_voice_bg);
        voiceIconView = view.findViewById(R.id.iv_voice);
        // Tints the voice icon once, at inflation time, with the skin's secondary colour.
        voiceIconView.setColorFilter(SkinResources.getColor(getContext(), R.color.skin_secondary));
        durationView = view.findViewById(R.id.tv_duration);
        replyFrame = view.findViewById(R.id.fl_reply);
        replyView = view.findViewById(R.id.tv_reply);
        selectView = view.findViewById(R.id.left_text_select);
        someStatusWrapper = view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        someStatusInfo = view.findViewById(R.id.ll_some_status_info);
        timeView = view.findViewById(R.id.tv_time);
        someStatusIcon = view.findViewById(R.id.iv_some_status);
        tagLayout = view.findViewById(R.id.ll_tags);
        pinView = view.findViewById(R.id.view_pin);
    }

    /**
     * This layout has no message-source view or emergency-confirm view, so both getters return
     * null.
     */
    @Override
    protected com.selnotro.atwork.modules.chat.component.chat.MessageSourceView getMessageSourceView() {
        return null;
    }

    @Override
    protected TextView getConfirmEmergencyView() {
        return null;
    }
}
