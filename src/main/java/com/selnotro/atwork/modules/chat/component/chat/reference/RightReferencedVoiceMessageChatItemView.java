/*
 * Renders a chat list item, on the right side, for a reference message whose referenced content is
 * a voice message, and lets the user play that voice clip from the item. The constructor inflates
 * the layout and then wires the listeners. bindMessage stores the reference message and, when the
 * referenced content is voice, the voice message that playVoice later reads. The many getters hand
 * this item's views to the base class, which does the shared binding. One VoiceAnimationPresenter
 * is stored both here and in the inherited presenter field, and it is passed into every play
 * request, so playback drives this item's icon animation.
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

import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.audio.voice.recorder.ChatSelectionManager;
import com.selnotro.atwork.audio.voice.recorder.VoiceRecorder;
import com.selnotro.atwork.chat.pin.PinMessageHelper;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.modules.chat.component.chat.MessageSourceView;
import com.selnotro.atwork.modules.chat.component.chat.MessageStatusBinder;
import com.selnotro.atwork.modules.chat.component.chat.PinChatView;
import com.selnotro.atwork.modules.chat.component.chat.presenter.VoiceAnimationPresenter;
import com.selnotro.atwork.modules.chat.component.chat.viewholder.FrameHolder;
import com.selnotro.atwork.modules.chat.data.ChatCounter;
import com.selnotro.atwork.modules.chat.model.VoicePlayRequest;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;

import java.io.File;

public class RightReferencedVoiceMessageChatItemView extends RightBasicReferenceUserChatItemView implements FrameHolder {

    private View rootView;
    private ImageView avatarView;
    private LinearLayout contentRootView;
    private ImageView selectView;
    private TextView titleView;
    private TextView replyView;
    private FrameLayout voiceBgFrame;
    private ImageView voiceIconView;
    private TextView durationView;
    private FrameLayout replyFrame;
    private ChatSendStatusView sendStatusView;
    private LinearLayout statusWrapper;
    private LinearLayout statusInfoView;
    private ImageView statusIconView;
    private TextView timeView;
    private TextView someInfoView;
    private PinChatView pinView;

    private ReferenceMessage referenceMessage;
    /**
     * Stays null until a bound reference points at a VoiceChatMessage, and onVoiceBgClick checks
     * it before any playback.
     */
    private VoiceChatMessage voiceMessage;

    private VoiceAnimationPresenter animationPresenter;
    private Session session;

    public RightReferencedVoiceMessageChatItemView(Context context, Session session) {
        super(context);
        this.session = session;
        // Views must be found before initListeners runs, because the listeners are attached to
        // contentRootView and voiceBgFrame.
        initViews();
        initListeners();

        animationPresenter = new VoiceAnimationPresenter(context, this);
        // White drawables are used for both the still icon and the playing animation.
        animationPresenter.setStaticRes(R.drawable.reference_message_voice_animation_white);
        animationPresenter.setAnimationRes(R.mipmap.reference_voice_play_animation2_white);
        presenter = animationPresenter;
    }

    /**
     * Despite its name, this handles taps on the whole content area, not the avatar. The global
     * selection flag is cleared before the local selectMode is read. So in select mode a tap only
     * flips the item's select flag, and otherwise the tap opens the referenced message.
     */
    private void onAvatarClick(View v) {
        ChatSelectionManager.getInstance().setSelectMode(false);
        if (selectMode) {
            referenceMessage.select = !referenceMessage.select;
            updateSelectState(referenceMessage.select);
        } else {
            chatItemClickListener.onReferenceClick(referenceMessage);
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.chat_right_referenced_voice_message, this);
        rootView = view.findViewById(R.id.rl_root);
        avatarView = view.findViewById(R.id.chat_right_text_avatar);
        contentRootView = (LinearLayout) view.findViewById(R.id.ll_chat_right_content);
        titleView = view.findViewById(R.id.tv_title);
        voiceBgFrame = view.findViewById(R.id.fl_voice_bg);
        voiceIconView = view.findViewById(R.id.iv_voice);
        durationView = view.findViewById(R.id.tv_duration);
        replyFrame = view.findViewById(R.id.fl_reply);
        replyView = view.findViewById(R.id.tv_reply);
        selectView = view.findViewById(R.id.right_text_select);
        sendStatusView = view.findViewById(R.id.chat_right_text_send_status);
        statusWrapper = view.findViewById(R.id.ll_some_status_info_wrapper_parent);
        statusInfoView = view.findViewById(R.id.ll_some_status_info);
        timeView = view.findViewById(R.id.tv_time);
        statusIconView = view.findViewById(R.id.iv_some_status);
        someInfoView = view.findViewById(R.id.tv_some_info);

        pinView = view.findViewById(R.id.view_pin);
    }

    /**
     * Sets the global selection flag and fetches the anchor before checking selectMode. Returning
     * false in select mode leaves the long press unconsumed. Returning true otherwise consumes it
     * after the listener has been told.
     */
    private boolean onItemLongClick(View view) {
        ChatSelectionManager.getInstance().setSelectMode(true);
        ChatCounter chatCounter = getAnchorInfo();
        if (selectMode) {
            return false;
        }

        chatItemLongClickListener.onReferenceLongClick(referenceMessage, chatCounter);
        return true;
    }

    /**
     * In select mode a tap on the voice bubble toggles selection like a tap on the content area.
     * Otherwise it plays or stops the clip, unless a VoIP meeting is in progress, in which case
     * only a toast is shown.
     */
    private void onVoiceBgClick(View view) {
        if (selectMode) {
            referenceMessage.select = !referenceMessage.select;
            updateSelectState(referenceMessage.select);
            return;
        }
        if (this.voiceMessage != null) {
            if (VoipMeetingManager.isHandlingMeeting()) {
                ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip);
                return;
            }


            playVoice();
        }
    }

    @Override
    protected MessageSourceView getMessageSourceView() {
        // Returning null means this item supplies no message-source view to the base class.
        return null;
    }

    /**
     * This getter, getCountLabel and getFrameContainer give the voice icon, duration label and
     * bubble frame to whatever code uses this view as a FrameHolder.
     */
    @Override
    public ImageView getBadgeView() {
        return voiceIconView;
    }

    @Override
    TextView getAuthorNameView() {
        return titleView;
    }

    @Override
    protected ImageView getAvatarView() {
        return avatarView;
    }

    @Override
    protected ChatSendStatusView getChatSendStatusView() {
        return sendStatusView;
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
        return rootView;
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
        // Builds a new binder on each call. The builder points it at white tick icons, and the
        // width difference between the reply frame and the status layout is set on it.
        return MessageStatusBinder.create()
                .setContainer(statusWrapper)
                .setContentView(replyView)
                .setStatusIcon(statusIconView)
                .setCommentView(someInfoView)
                .setDoubleTickRes(R.mipmap.icon_double_tick_white)
                .setSingleTickRes(R.mipmap.icon_one_tick_white)
                .setTimeView(timeView)
                .setWidthDifference(replyFrame, statusInfoView)
                .setStatusLayout(statusInfoView);
    }

    @Override
    public void bindMessage(ChatPostMessage message) {
        super.bindMessage(message);
        // The cast assumes this view is only bound to ReferenceMessage instances, and any other
        // type throws ClassCastException.
        this.referenceMessage = (ReferenceMessage) message;
        ChatPostMessage chatPostMessage = referenceMessage.referencingMessage;
        // When the referenced content is not voice, voiceMessage is left unchanged.
        if (chatPostMessage instanceof VoiceChatMessage) {
            this.voiceMessage = (VoiceChatMessage) chatPostMessage;
        }

        // The pin marker is refreshed from the session and delivery id on every bind.
        PinMessageHelper.refreshPinnedUI(pinView, session, message.deliveryId);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        contentRootView.setOnClickListener(this::onAvatarClick);
        contentRootView.setOnLongClickListener(this::onItemLongClick);
        voiceBgFrame.setOnClickListener(this::onVoiceBgClick);
    }

    @Override
    public TextView getCountLabel() {
        return this.durationView;
    }

    @Override
    public FrameLayout getFrameContainer() {
        return this.voiceBgFrame;
    }

    /**
     * Toggles playback using the shared playing flag on the message. It needs a non-null
     * voiceMessage, which onVoiceBgClick checks but direct callers must ensure.
     */
    public void playVoice() {
        String localPath = VoiceChatMessage.getAudioPath(getContext(), voiceMessage.deliveryId);
        File localFile = new File(localPath);
        // With no local audio file, a stale playing flag is cleared. The tap then starts a new
        // play request rather than only stopping the animation.
        if (!localFile.exists()) {
            voiceMessage.playing = false;
        }

        if (voiceMessage.playing) {
            // Stopping resets the recorder's request id and stops the animation, then returns
            // without building a request.
            VoiceRecorder.resetRequestId();
            voiceMessage.playing = false;
            animationPresenter.stopAnimation();
            return;
        }

        VoicePlayRequest voicePlayRequest = new VoicePlayRequest();
        voicePlayRequest.setContext(getContext());
        voicePlayRequest.setVoiceMessage(voiceMessage);
        // autoPlay false asks for this one clip only. The presenter is passed along so the
        // recorder can animate this item's icon.
        voicePlayRequest.setAutoPlay(false);
        voicePlayRequest.setAnimationPresenter(animationPresenter);

        VoiceRecorder.playVoiceMessage(voicePlayRequest);

        // The flag is set after the request is issued, so the next tap on the same message takes
        // the stop branch above.
        voiceMessage.playing = true;
    }
}
