/*
 * Decides whether a message's time and status row sits beside its text or drops below it, by
 * switching a LinearLayout container between horizontal and vertical orientation. A caller gets a
 * binder from create() and chains setters for the text view, status views, container and an
 * available width, which is either given directly or taken from two views. updateOrientation reads
 * the display text for the message type, writes it into the content view, measures it and compares
 * it with that width. The tint set by setTextColor and the white style set by applyWhiteStyle act
 * at once, so their target views must be set before they are called.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoFileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoteMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoticeMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.oct.R;

import java.util.HashMap;

public class MessageStatusBinder {

    @DrawableRes
    private int doubleTickRes = R.mipmap.icon_double_tick_blue;

    @DrawableRes
    private int singleTickRes = R.mipmap.icon_one_tick_blue;

    private TextView contentView;

    private TextView commentView;

    private TextView timeView;

    private ImageView statusIcon;

    private LinearLayout statusLayout;

    private ChatPostMessage message;

    private int fallbackTick = -1;

    /**
     * Zero or less, including the default -1, makes updateOrientation use the content view's max
     * width minus a reserved margin instead.
     */
    private int extraWidth = -1;

    private ViewGroup container;

    private int reservedWidth;

    // 结果缓存，只计算一次
    private int getReservedWidth() {
        // A stored value above zero is reused, so the dp conversion runs at most once per binder
        // in the normal case.
        if (reservedWidth > 0) {
            return reservedWidth;
        }

        reservedWidth = DensityUtil.dp2px(30);
        return reservedWidth;
    }

    /**
     * Returns the text a user sees for the six supported message types; a null message or any
     * other type returns def unchanged.
     */
    private String getMessageText(String def) {
        var content = def;

        if (message instanceof TextChatMessage) {
            content = ((TextChatMessage) message).text;
        } else if (message instanceof ReferenceMessage) {
            content = ((ReferenceMessage) message).reply;
        } else if (message instanceof AnnoFileTransferChatMessage) {
            content = ((AnnoFileTransferChatMessage) message).comment;
        } else if (message instanceof AnnoImageChatMessage) {
            content = ((AnnoImageChatMessage) message).comment;
        } else if (message instanceof DiscussionNoticeMessage) {
            content = ((DiscussionNoticeMessage) message).getText();
        } else if (message instanceof DiscussionNoteMessage) {
            content = ((DiscussionNoteMessage) message).getCurrentDisplayContent();
        }

        return content;
    }

    /**
     * True for exactly the types getMessageText reads, so updateOrientation measures only messages
     * whose text getMessageText can supply.
     */
    private boolean hasTextContent() {
        if (message instanceof TextChatMessage) {
            return true;
        } else if (message instanceof ReferenceMessage) {
            return true;
        } else if (message instanceof AnnoFileTransferChatMessage) {
            return true;
        } else if (message instanceof AnnoImageChatMessage) {
            return true;
        } else if (message instanceof DiscussionNoticeMessage) {
            return true;
        } else if (message instanceof DiscussionNoteMessage) {
            return true;
        }

        return false;
    }

    public static MessageStatusBinder create() {
        return new MessageStatusBinder();
    }

    /**
     * This class never applies the tick resources to statusIcon itself; they are only stored and
     * exposed through these getters.
     */
    public int getDoubleTickRes() {
        return doubleTickRes;
    }

    public int getSingleTickRes() {
        return singleTickRes;
    }

    public ImageView getStatusIcon() {
        return statusIcon;
    }

    /**
     * Requires contentView to be set. Writes the message text into contentView only when it
     * differs from what is shown, then returns the width cached for that exact string or measures
     * it.
     */
    public int measureTextWidth() {
        var content = getMessageText("");

        if (!content.equals(contentView.getText().toString())) {
            this.contentView.setText(content);
        }

        var width = widthCache.get(content);
        if (width == null) {
            width = -1;
        }

        if (width <= 0) {
            // Zero arguments are UNSPECIFIED measure specs, so the view reports the width its text
            // wants rather than what a parent allows.
            contentView.measure(0, 0);
            width = contentView.getMeasuredWidth();
        }

        // Example: "hello" measured at 120 px is stored, and the next call with "hello" returns
        // 120 without measuring; a stored 0 is measured again because of the check above.
        widthCache.put(content, width);

        return width;
    }

    public TextView getCommentView() {
        return commentView;
    }

    public TextView getTimeView() {
        return timeView;
    }

    private HashMap<String, Integer> colorCache = new HashMap<>();
    /**
     * Keyed by text, not by message, so two messages with equal text share one cached width for
     * the life of this binder.
     */
    private HashMap<String, Integer> widthCache = new HashMap<>();

    /**
     * Returns without change when the container, content view or message is missing, or the
     * message type has no text. Only a LinearLayout container is reoriented.
     */
    public void updateOrientation() {
        if (this.container == null) {
            return;
        }
        if (this.contentView == null) {
            return;
        }

        if (this.message == null) {
            return;
        }

        if (!hasTextContent()) {
            return;
        }

        if (container instanceof LinearLayout) {
            var layout = ((LinearLayout) container);

            if (extraWidth > 0) {
                // 已指定可用宽度时，与测量出的文本宽度比较
                var contentWidth = measureTextWidth();

                // Example: with extraWidth 200 px, text of 250 px goes vertical and text of 150 px
                // stays horizontal; an equal width also goes vertical.
                if (extraWidth <= contentWidth) {
                    layout.setOrientation(LinearLayout.VERTICAL);
                } else {
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                }
            } else {
                // Example: max width 600 px minus a 90 px reserve leaves 510 px, so text measured
                // at 520 px moves the status row below it.
                if (this.contentView.getMaxWidth() - getReservedWidth() < measureTextWidth()) {
                    layout.setOrientation(LinearLayout.VERTICAL);
                } else {
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                }
            }
        }
    }

    public MessageStatusBinder setMessage(ChatPostMessage message) {
        this.message = message;

        return this;
    }

    /**
     * The tint is applied at once, so timeView and statusIcon must already be set; the icon is
     * tinted only when timeView is present too.
     */
    public MessageStatusBinder setTextColor(@ColorInt int color) {
        if (timeView != null) {
            timeView.setTextColor(color);

            if (statusIcon != null) {
                statusIcon.setColorFilter(color);
            }
        }

        return this;
    }

    public MessageStatusBinder setDoubleTickRes(int doubleTickRes) {
        this.doubleTickRes = doubleTickRes;
        return this;
    }

    public MessageStatusBinder setSingleTickRes(int singleTickRes) {
        this.singleTickRes = singleTickRes;
        return this;
    }

    public MessageStatusBinder setStatusIcon(ImageView statusIcon) {
        this.statusIcon = statusIcon;
        return this;
    }

    public MessageStatusBinder setStatusLayout(LinearLayout statusLayout) {
        this.statusLayout = statusLayout;
        return this;
    }

    public MessageStatusBinder setExtraWidth(int extraWidth) {
        this.extraWidth = extraWidth;
        return this;
    }

    // 以 large 与 small 的宽度差作为可用宽度
    public MessageStatusBinder setWidthDifference(ViewGroup large, LinearLayout small) {
        var width = small.getWidth();
        if (width == 0) {
            small.measure(0, 0);
            width = small.getMeasuredWidth();
        }

        var maxWidth = large.getWidth();
        if (maxWidth == 0) {
            large.measure(0, 0);
            maxWidth = large.getMeasuredWidth();
        }

        setExtraWidth(maxWidth - width);
        return this;
    }

    /**
     * Changes nothing unless setStatusLayout ran first, since both the background and the switch
     * to white ticks depend on statusLayout being present.
     */
    public MessageStatusBinder applyWhiteStyle(Context context) {
        if (statusLayout != null) {
            statusLayout.setBackgroundResource(R.drawable.shape_time_info_som_status_gray_bg);
            // Padding is 5 dp on each side and 3 dp top and bottom, converted to pixels.
            var paddingHorizontal = DensityUtil.dp2px(5);
            var paddingVertical = DensityUtil.dp2px(3);
            statusLayout.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

            setDoubleTickRes(R.mipmap.icon_double_tick_white);
            setSingleTickRes(R.mipmap.icon_one_tick_white);
        }

        return this;
    }

    public MessageStatusBinder setContentView(TextView contentView) {
        this.contentView = contentView;
        return this;
    }

    public MessageStatusBinder setCommentView(TextView commentView) {
        this.commentView = commentView;
        return this;
    }

    public MessageStatusBinder setTimeView(TextView timeView) {
        this.timeView = timeView;
        return this;
    }

    public MessageStatusBinder setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }
}
