/*
 * Shows a red-envelope chat message as an inflated card with a remark line and an action line.
 * bindMessage fills the remark, falling back to a stock hint when the message has none.
 * updateActionText then picks the action string from the chat kind, the sender, and the message's
 * snapped-up, expired and grabbed-amount values.
 */
package com.selnotro.atwork.modules.wallet.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.redenvelope.helper.RedEnvelopeUtil;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

public class RedEnvelopeInChatView extends RelativeLayout {



    public RedEnvelopeInChatView(Context context) {
        super(context);
        initViews();
    }


    public RedEnvelopeInChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout directly inside this view, so the
        // lookups below search the inflated children.
        View redEnvelopeInChatView = inflater.inflate(R.layout.component_red_envelope_in_chat, this);

        contentRoot = (RelativeLayout) redEnvelopeInChatView.findViewById(R.id.fl_content_root);
        remarkView = (TextView)redEnvelopeInChatView.findViewById(R.id.tv_congratulations);
        actionView = (TextView)redEnvelopeInChatView.findViewById(R.id.tv_handle_red_envelope);
    }

    /**
     * Public so callers can reach the card's root layout directly.
     */
    public RelativeLayout contentRoot;
    private TextView remarkView;
    private TextView actionView;

    /**
     * A message that is neither a user chat nor a discussion chat leaves the action line as it
     * was.
     */
    private void updateActionText(RedEnvelopeChatMessage redEnvelopeChatMessage) {
        // In a one-to-one chat the sender sees "grabbed" once the envelope is taken and the check
        // text otherwise; the receiver sees grabbed, then rolled back if expired, then the
        // click-to-gain prompt.
        if (redEnvelopeChatMessage.isFromUserChat()) {
            if (User.isCurrentUser(AppContextHolder.getAppContext(), redEnvelopeChatMessage.from)) {
                if (redEnvelopeChatMessage.mSnappedUp) {
                    actionView.setText(R.string.red_envelope_had_been_grabbed);

                } else {
                    setViewClickCheckText(redEnvelopeChatMessage);
                }
            } else {
                if (redEnvelopeChatMessage.mSnappedUp) {
                    actionView.setText(R.string.red_envelope_had_been_grabbed);
                } else if (redEnvelopeChatMessage.mRedEnvelopeExpired) {
                    actionView.setText(R.string.red_envelope_had_rollback);
                } else {
                    actionView.setText(R.string.click_to_gain);
                }
            }

        } else if (redEnvelopeChatMessage.isFromDiscussionChat()) {
            if (redEnvelopeChatMessage.mSnappedUp) {
                actionView.setText(R.string.red_envelope_had_been_grabbed_out);
            } else {
                if (0 >= redEnvelopeChatMessage.mGrabbedMoney) {
                    if (redEnvelopeChatMessage.mRedEnvelopeExpired) {
                        actionView.setText(R.string.red_envelope_had_rollback);
                    } else {
                        actionView.setText(R.string.click_to_gain);
                    }

                } else {
                    setViewClickCheckText(redEnvelopeChatMessage);
                }
            }
        }
    }

    private void setViewClickCheckText(RedEnvelopeChatMessage redEnvelopeChatMessage) {
        if (RedEnvelopeUtil.isSelfDiscussionRedEnvelope(redEnvelopeChatMessage)) {
            actionView.setText(R.string.click_to_check);
        } else {
            actionView.setText(R.string.click_to_check);
        }
    }

    public void bindMessage(RedEnvelopeChatMessage message) {
        // An empty remark falls back to the shared congratulations hint.
        if (StringUtils.isEmpty(message.mRemark)) {
            remarkView.setText(RedEnvelopeUtil.getCongratulationsHint());
        } else {
            remarkView.setText(message.mRemark);
        }

        updateActionText(message);
    }
}
