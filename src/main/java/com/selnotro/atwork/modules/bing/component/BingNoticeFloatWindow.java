/*
 * A floating notice for an incoming message. showMessage picks the layout by message type, fills
 * the title with the sender or an @-mention label, and fills the body with text, a preview or a
 * voice duration. onTouchEvent handles touches itself by comparing the press and release positions
 * in screen coordinates. A move under 5 pixels on both axes counts as a click and goes to the
 * listener from setOnClickListener. A release more than 10 pixels above the press clears the
 * notice through BingRoomManager, as the cancel icon also does.
 */
package com.selnotro.atwork.modules.bing.component;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.bing.helper.BingMessageHelper;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

public class BingNoticeFloatWindow extends FrameLayout {

    private TextView titleText;
    private TextView contentText;
    private TextView voiceText;
    private ImageView cancelImage;


    /**
     * setOnClickListener is overridden, so the listener is stored here rather than registered with
     * View. onTouchEvent calls it when it detects a click.
     */
    private OnClickListener clickListener;

    private WindowManager.LayoutParams windowParams;

    /**
     * Touch position inside the view at ACTION_DOWN, used only for logging.
     */
    private float touchStartXInView, touchStartYInView;
    /**
     * Screen position at ACTION_DOWN, with the status bar height taken off y. The release position
     * is compared against it to tell a click from a swipe.
     */
    private float downXInScreen, downYInScreen;

    /**
     * Latest touch position in the same screen coordinates. After a drag release, rawX is snapped
     * to 0 or to the display width.
     */
    private float rawX, yInScreen;

    /**
     * Set once the first click is delivered. From then on every touch is consumed without being
     * processed.
     */
    private boolean clickHandled;


    Context context;

    WindowManager windowManager;
    Handler handler;


    public BingNoticeFloatWindow(Context context) {
        super(context);
        this.context = context;

        // The window manager comes from the application context and is used only to read the
        // display size during touches.
        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        handler = new Handler(Looper.getMainLooper());

        initView();
    }


    private void initView() {
        View root = LayoutInflater.from(context).inflate(R.layout.component_new_bing_float, this);


        titleText = root.findViewById(R.id.tv_title_label);
        contentText = root.findViewById(R.id.tv_content);
        voiceText = root.findViewById(R.id.tv_voice);
        cancelImage = root.findViewById(R.id.iv_cancel);

        root.setOnClickListener(clickListener);

        cancelImage.setOnClickListener((v) -> {
            // The cancel icon clears the notice through the room manager rather than removing the
            // view here.
            BingRoomManager.getInstance().clearNotice();
        });

    }

    private void showChatNotice(ChatPostMessage chatPostMessage) {

        // Only a plain text chat message can mark an @-mention of the current user; every other
        // chat type uses the sender title.
        boolean atMe = false;
        if (chatPostMessage instanceof TextChatMessage) {
            atMe = ((TextChatMessage) chatPostMessage).isAtMe(AppContextHolder.getContext());
        }


        if (atMe) {
            titleText.setText(R.string.at);

            int color = SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_accent0);
            titleText.setTextColor(color);
        } else {
            // A discussion id is passed only when the message was addressed to a discussion, and
            // null otherwise.
            String discussionId = (ParticipantType.Discussion == chatPostMessage.mToType) ? chatPostMessage.to : null;

            MessageBuilder messageBuilder = MessageBuilder.newBuilder()
                    .setTextView(titleText)
                    .setUserId(chatPostMessage.from)
                    .setDomainId(chatPostMessage.mFromDomain)
                    .setDiscussionId(discussionId)
                    .setTemplate(context.getString(R.string.bing_reply_receive_title));
            // The room manager fills titleText from the sender's id and domain, using the
            // reply-receive template.
            BingRoomManager.getInstance().bindSenderView(messageBuilder);

            titleText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.skin_secondary_text));
        }

        String content = BingMessageHelper.getMessagePreview(chatPostMessage);
        contentText.setText(content);
    }


    private void showBingTextNotice(ChatPostMessage chatPostMessage) {
        // showMessage sends only BingTextMessage instances here, which is what makes this cast
        // hold.
        BingTextMessage message = (BingTextMessage) chatPostMessage;

        MessageBuilder messageBuilder = MessageBuilder.newBuilder()
                .setTextView(titleText)
                .setUserId(message.from)
                .setDomainId(message.mFromDomain)
                .setDiscussionId(message.getDiscussionId())
                .setTemplate(context.getString(R.string.bing_msg_receive_title));
        BingRoomManager.getInstance().bindSenderView(messageBuilder);

        // Bing text shows its raw content, whereas other chat messages use a generated preview.
        contentText.setText(message.mContent);

        titleText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.skin_secondary_text));
    }


    private void showVoiceNotice(BingVoiceMessage message) {
        // The view is reused for each message, so the voice layout hides the text body and shows
        // the duration line. showMessage does the opposite for every other type.
        contentText.setVisibility(GONE);
        voiceText.setVisibility(VISIBLE);


        MessageBuilder messageBuilder = MessageBuilder.newBuilder()
                .setTextView(titleText)
                .setUserId(message.from)
                .setDomainId(message.mFromDomain)
                .setDiscussionId(message.getDiscussionId())
                .setTemplate(context.getString(R.string.bing_msg_receive_title));
        BingRoomManager.getInstance().bindSenderView(messageBuilder);

        voiceText.setText(message.getShowDuration());

        titleText.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.skin_secondary_text));
    }


    public void showMessage(ChatPostMessage chatPostMessage) {
        if (chatPostMessage instanceof BingVoiceMessage) {
            showVoiceNotice((BingVoiceMessage) chatPostMessage);

        } else {
            contentText.setVisibility(VISIBLE);
            voiceText.setVisibility(GONE);

            if (chatPostMessage instanceof BingTextMessage) {
                showBingTextNotice(chatPostMessage);

            } else {
                showChatNotice(chatPostMessage);

            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickHandled) {
            return true;
        }


        /** 获取状态栏高度 **/
        Rect frame = new Rect();
        // The top of the visible display frame is taken as the status bar height and subtracted
        // from raw y, so all y values share one origin.
        getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        Log.d("BingNoticeFloatWindow", "statusBar: " + statusBarHeight);


        // The display width is needed only for the left/right snap when a drag is released.
        int width = windowManager.getDefaultDisplay().getWidth();
        windowManager.getDefaultDisplay().getHeight();

        rawX = event.getRawX();
        yInScreen = event.getRawY() - statusBarHeight;


        Log.i("onTouchEvent", "x: " + rawX + ", y: " + yInScreen);


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartXInView = event.getX();
                touchStartYInView = event.getY();


                downXInScreen = rawX;
                downYInScreen = yInScreen;

                Log.i("ACTION_DOWN", "mXInView: " + touchStartXInView + ", mTouchStartY: " + touchStartYInView);
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                yInScreen = event.getRawY() - statusBarHeight;


                Log.i("ACTION_MOVE", "mXInScreen: " + rawX + ", mYInScreen: " + yInScreen + ", mXInView: " + touchStartXInView + ", mYInView: " + touchStartYInView);

                break;
            case MotionEvent.ACTION_UP:
                boolean isClick = false;
                float xOffset = Math.abs(rawX - downXInScreen);
                float yOffset = Math.abs(yInScreen - downYInScreen);
                // Both axes must move under 5 pixels for a click. For example, down at (100, 300)
                // and up at (103, 302) is a click, while up at (120, 302) is a drag.
                if (xOffset < 5 && yOffset < 5) {
                    isClick = true;
                }

                if (isClick) {

                    // With no listener set, a click does nothing and clickHandled stays false.
                    if (null != clickListener) {
                        clickListener.onClick(this);
                        clickHandled = true;
                        Log.i("BingNoticeFloatWindow", "click floating window");
                    }
                } else {
                    // A drag that ends left of centre snaps rawX to 0, otherwise to the display
                    // width. For example, on a 1080-pixel display a release at x 400 gives 0.
                    if (rawX < width / 2) {
                        rawX = 0;
                    } else {
                        rawX = width;
                    }
                }

                // Positive when the finger ended above where it went down. For example, down at y
                // 300 and up at 280 gives 20, which clears the notice. A click moves less than 5
                // pixels, so it never reaches this threshold.
                float downYOffset = downYInScreen - yInScreen;
                // an upward swipe dismisses the notice
                if (10 < downYOffset) {
                    BingRoomManager.getInstance().clearNotice();
                }
                break;
            default:
                break;
        }

        // Every touch is reported as consumed, so events handled here are not passed on to the
        // parent.
        return true;
    }


    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }


    public void setParams(WindowManager.LayoutParams floatingWindowLayoutParams) {
        this.windowParams = floatingWindowLayoutParams;
    }
}
