/*
 * Base for chat rows that show the logged-in user's own messages. It adds send-status binding,
 * own-avatar loading and a lazily built system-message line to the row behaviour of
 * BasicUserChatItemView. bindMessage runs the parent binding first, then hands the message and the
 * stored resend listener to the status view that the subclass supplies. getSystemMessageView
 * builds its text view once and attaches it according to whether the message root is a
 * RelativeLayout or a LinearLayout.
 */
package com.selnotro.atwork.modules.chat.component.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.callback.ChatPostListener;
import com.selnotro.atwork.chat.listener.ReSendHost;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.chat.component.ChatSendStatusView;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AvatarHelper;
import com.velbevan.workplus.skin.theme.resource.SkinResources;

/**
 * 右侧消息
 */
public abstract class RightBasicUserChatItemView extends BasicUserChatItemView implements ReSendHost{


    /**
     * Held here until the next bind, so changing it does not update a status view that is already
     * bound.
     */
    private ChatPostListener mReSendListener;
    private TextView systemMessageView;


    public RightBasicUserChatItemView(Context context) {
        super(context);
    }

    public RightBasicUserChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    /**
     * A subclass may return null, and then send status is simply not bound.
     */
    protected abstract ChatSendStatusView getChatSendStatusView();


    /**
     * Padding is converted from dp by DensityUtil, and setTextSize uses sp by default. Each call
     * builds a new view, so getSystemMessageView caches the result.
     */
    private TextView createSystemMessageView() {
        final TextView tvSystemMsg = new TextView(getContext());
        tvSystemMsg.setPadding(DensityUtil.dp(5.0F),DensityUtil.dp(2.0F),DensityUtil.dp(5.0F), DensityUtil.dp(7.0F));
        tvSystemMsg.setTextSize(13.0F);
        tvSystemMsg.setTextColor(SkinResources.getColor(getContext(), R.color.skin_secondary_text));
        tvSystemMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        return tvSystemMsg;
    }


    @Override
    public void bindMessage(ChatPostMessage chatMessage) {
        super.bindMessage(chatMessage);

        bindSendStatus(chatMessage);

    }



    private void bindSendStatus(ChatPostMessage chatMessage) {
        final ChatSendStatusView chatSendStatusView = getChatSendStatusView();
        if(null == chatSendStatusView){
            return;
        }


        chatSendStatusView.setChatPostMessage(chatMessage);
        chatSendStatusView.setReSendListener(mReSendListener);
    }

    @Override
    protected void loadAvatar(ChatPostMessage chatPostMessage) {
        // The avatar is looked up from the logged-in user's id and domain rather than from the
        // message's sender.
        AvatarHelper.displayUserAvatar(getAvatarView(), LoginUserInfo.getInstance().getLoginUserId(getContext()), LoginUserInfo.getInstance().getLoginUserDomainId(getContext()), false, true);
    }

    /**
     * Returns null in three cases: no root view, a RelativeLayout root without a total-content
     * view to anchor below, or a root of neither layout type. Nothing is cached then, so the next
     * call tries again.
     */
    protected TextView getSystemMessageView() {
        if(null == systemMessageView){
            final View rootView = getMessageRootView();
            if(null == rootView){
                return null;
            }
            if(rootView instanceof RelativeLayout){
                if(null == getMessageRootTotalContent()){
                    return null;
                }
                // The 50dp side margins keep the notice narrower than the row. The BELOW rule
                // anchors on getId(), so the notice sits under the content only if that view has
                // an id.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtil.dp(50.0F), 0,DensityUtil.dp(50.0F), DensityUtil.dp(10.0F));

                RelativeLayout rootPanel = (RelativeLayout)rootView;
                TextView tvSystemMsg = createSystemMessageView();
                params.addRule(RelativeLayout.BELOW, getMessageRootTotalContent().getId());
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rootPanel.addView(tvSystemMsg, params);
                systemMessageView = tvSystemMsg;


            }else if(rootView instanceof LinearLayout){

                // In a LinearLayout the notice is appended after the existing children, so its
                // place follows the layout's orientation rather than a rule.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityUtil.dp(50.0F), 0,DensityUtil.dp(50.0F), DensityUtil.dp(10.0F));

                LinearLayout rootPanel = (LinearLayout)rootView;
                TextView tvSystemMsg = createSystemMessageView();
                rootPanel.addView(tvSystemMsg, params);
                systemMessageView = tvSystemMsg;
            }
        }
        return systemMessageView;
    }

    @Override
    public void setReSendListener(ChatPostListener reSendListener) {
        // Only stored here; bindSendStatus passes it on at the next bindMessage, so set it before
        // binding.
        mReSendListener = reSendListener;
    }

}
