/*
 * Binds BingRoom items into rows of the bing list. For each row, convert first sets the reply and
 * confirm status area, then the sender title, the text or voice content, the link, attachment and
 * star icons, and the time. It finishes with the confirm summary, which also decides whether the
 * row looks read or unread. Every branch sets visibility both ways, because recycled holders keep
 * the state of the row they showed before.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.component.UnreadImageView;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingType;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.manager.BingRoomManager;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.selnotro.atwork.modules.bing.model.BingRoom;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.DateTimeFormatUtil;
import com.w6s.AppContextHolder;

import java.util.Collections;
import java.util.List;

public class BingListAdapter extends BaseQuickAdapter<BingRoom, BingListAdapter.BingRoomViewHolder> {

    public Context context;


    public BingListAdapter(Context context, List<BingRoom> data) {
        super(R.layout.item_bing_in_list, data);
        this.context = context;
    }

    /**
     * Sorts the caller's list in place, newest first, before handing it to the adapter. Any other
     * holder of that list sees the new order.
     */
    public void setSortedData(List<BingRoom> data) {
        // The arguments are swapped (o2, o1), so the order is the reverse of the one
        // DateTimeUtil.compareDate gives.
        Collections.sort(data, (o1, o2) -> DateTimeUtil.compareDate(o2.time, o1.time));
        setNewData(data);
    }

    @Override
    protected void convert(BingRoomViewHolder helper, BingRoom item) {
        // Runs first; it only touches the reply image, the reply and @ texts, and not the avatar
        // or the content colour.
        updateConfirmStatus(helper, item);

        // 左侧图片
        helper.avatar.setIcon(R.mipmap.icon_bing_message);
        helper.avatar.setIconSize(45, 45);
        // The builder gathers the title view, the sender's user and domain ids, the org code and
        // the title template. bindSenderView then receives it to fill the title.
        MessageBuilder builder = MessageBuilder.newInstance()
                .setTextView(helper.titleText)
                .setUserId(item.senderId)
                .setDomainId(item.senderDomainId)
                .setOrgCode(item.orgCode)
                .setTemplate(context.getString(R.string.bing_msg_receive_title));
        BingRoomManager.getInstance().bindSenderView(builder);


        // 内容
        updateContentView(helper, item);


        // 链接图标
        ViewUtil.setVisible(helper.linkIcon, !ListUtils.isEmpty(item.links));
        // 附件图标
        ViewUtil.setVisible(helper.attachIcon, !ListUtils.isEmpty(item.attachments));
        // 标星图标
        ViewUtil.setVisible(helper.starIcon, item.starred);

        helper.timeText.setText(DateTimeFormatUtil.formatRelativeDateWithLabel(context, item.time));


        // Runs last because setReadStatus may replace the default message icon set above with the
        // read icon; run earlier, that icon would be overwritten and every row would look unread.
        updateConfirmInfo(helper, item);
    }

    /**
     * A type other than TEXT or VOICE changes neither view, so the row keeps whatever visibility
     * and text the recycled holder last had.
     */
    private void updateContentView(BingRoomViewHolder helper, BingRoom bingRoom) {
        if (BingType.TEXT == bingRoom.type) {
            helper.contentText.setVisibility(View.VISIBLE);
            helper.voiceText.setVisibility(View.GONE);
            helper.contentText.setText(bingRoom.content);

        } else if (BingType.VOICE == bingRoom.type) {
            helper.contentText.setVisibility(View.GONE);
            helper.voiceText.setVisibility(View.VISIBLE);
            // The duration is followed by a double quote mark as a seconds sign; a voiceDuration
            // of 12 shows as 12".
            helper.voiceText.setText(bingRoom.voiceDuration + "\"");
        }
    }

    /**
     * Chooses between the confirm summary and the user's own confirm state. In the summary branch
     * the row always looks read and the self-confirm label is hidden.
     */
    private void updateConfirmInfo(BingRoomViewHolder helper, BingRoom bingRoom) {
        // When the summary shows, its text is either the all-confirmed message or the count of
        // people not yet confirmed, in the same colour.
        if(bingRoom.shouldShowConfirmInfo(context)) {
            helper.confirmInfoText.setVisibility(View.VISIBLE);
            if(bingRoom.isAllConfirmed()) {
                // 已全部确认

                helper.confirmInfoText.setText(R.string.bing_all_confirm);
                helper.confirmInfoText.setTextColor(SkinResources.getColor(context, R.color.skin_secondary));
                setReadStatus(helper, true);
            } else {
                // 未全部确认
                helper.confirmInfoText.setText(context.getString(R.string.bing_not_confirm_sum, bingRoom.getNotConfirmedCount()));
                helper.confirmInfoText.setTextColor(SkinResources.getColor(context, R.color.skin_secondary));
                setReadStatus(helper, true);
            }

            setSelfConfirmVisibility(helper, View.GONE);
        } else {
            // 自己确认过
            if(BingRoom.ConfirmStatus.CONFIRMED == bingRoom.getConfirmStatus(context)) {
                // The self-confirm label shows and the row looks read only when the user's own
                // status is CONFIRMED; any other status gives the unread dot.
                setSelfConfirmVisibility(helper, View.VISIBLE);
                setReadStatus(helper, true);
            } else {
                setSelfConfirmVisibility(helper, View.GONE);
                setReadStatus(helper, false);
            }


            helper.confirmInfoText.setVisibility(View.GONE);
        }
    }

    private void setSelfConfirmVisibility(BingRoomViewHolder helper, int visibility) {
        helper.selfConfirmText.setVisibility(visibility);
    }

    /**
     * Only the read case changes the avatar icon. The unread case adds a dot on the icon convert
     * already set and keeps that icon.
     */
    private void setReadStatus(BingRoomViewHolder helper, boolean isRead) {
        if (isRead) {
            helper.avatar.setIcon(R.mipmap.icon_bing_message_read);
            helper.avatar.hideUnread();
            helper.contentText.setTextColor(context.getResources().getColor(R.color.skin_secondary_text));
        } else {
            helper.avatar.showUnreadDot();
            helper.contentText.setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary_text));
        }
    }

    /**
     * Sets the reply image and the reply or @ text on the right of the row, based on the user's
     * confirm status and the room's replies.
     */
    private void updateConfirmStatus(BingRoomViewHolder helper, BingRoom bingRoom) {
        if (BingRoom.ConfirmStatus.NOT_CONFIRMED == bingRoom.getConfirmStatus(context)) {
            helper.unreadImage.hideUnread();
            helper.replyInfoText.setTextColor(SkinResources.getColor(context, R.color.skin_secondary));
            helper.atText.setVisibility(View.GONE);
            helper.replyInfoText.setVisibility(View.VISIBLE);
            helper.replyInfoText.setText(R.string.confirm_received);

            // These two visibility calls override the ones above, so an unconfirmed room ends with
            // the reply image invisible, still holding its space, and the reply text gone.
            helper.unreadImage.setVisibility(View.INVISIBLE);
            helper.replyInfoText.setVisibility(View.GONE);
        } else {
            // Once the room is not NOT_CONFIRMED, the reply icon always shows, with or without an
            // unread dot.
            helper.unreadImage.setIcon(R.mipmap.icon_bing_reply);
            helper.replyInfoText.setTextColor(SkinResources.getColor(context, R.color.skin_secondary));
            helper.unreadImage.setVisibility(View.VISIBLE);

            // With new replies the dot shows. The @ label replaces the reply text when atMe is
            // set, and the count of new replies is put in the reply text, for example 2 new
            // replies.
            if (bingRoom.hasNewReply()) {
                helper.unreadImage.showUnreadDot();
                if (bingRoom.atMe) {
                    helper.replyInfoText.setVisibility(View.GONE);
                    helper.atText.setVisibility(View.VISIBLE);
                } else {
                    helper.replyInfoText.setVisibility(View.VISIBLE);
                    helper.atText.setVisibility(View.GONE);
                }

                String replyText = context.getString(R.string.bing_new_reply, bingRoom.newReplies.size());
                helper.replyInfoText.setText(replyText);
            } else {
                // Without new replies the dot is hidden; the text shows the total reply count if
                // there are replies, otherwise a prompt to reply.
                if (bingRoom.hasReply()) {
                    helper.replyInfoText.setVisibility(View.VISIBLE);
                    helper.atText.setVisibility(View.GONE);
                    helper.unreadImage.hideUnread();
                    helper.replyInfoText.setText(context.getString(R.string.bing_reply_sum, bingRoom.replies.size()));
                } else {
                    helper.replyInfoText.setVisibility(View.VISIBLE);
                    helper.atText.setVisibility(View.GONE);
                    helper.unreadImage.hideUnread();
                    helper.replyInfoText.setText(R.string.bing_click_to_reply);
                }
            }
        }
    }

    /**
     * Holds every view of one row, found once when the holder is created, so convert can use the
     * fields directly instead of looking views up on each bind.
     */
    public static class BingRoomViewHolder extends BaseViewHolder {

        private RelativeLayout rootLayout;

        public UnreadImageView avatar;
        public TextView titleText;

        public TextView contentText;
        public TextView voiceText;
        public ImageView linkIcon;
        public ImageView attachIcon;
        public ImageView starIcon;
        public TextView timeText;

        public LinearLayout statusLayout;
        public TextView replyInfoText;
        public TextView atText;
        public TextView confirmInfoText;
        public TextView selfConfirmText;
        public UnreadImageView unreadImage;


        /**
         * Each id must exist in item_bing_in_list; a missing id leaves its field null, and the
         * first use of it in convert throws.
         */
        public BingRoomViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.rl_root);
            avatar = itemView.findViewById(R.id.iv_avatar);
            titleText = itemView.findViewById(R.id.tv_title);
            contentText = itemView.findViewById(R.id.tv_content);
            voiceText = itemView.findViewById(R.id.tv_voice);
            linkIcon = itemView.findViewById(R.id.iv_link);
            attachIcon = itemView.findViewById(R.id.iv_attach);
            starIcon = itemView.findViewById(R.id.iv_star);
            timeText = itemView.findViewById(R.id.tv_time);

            replyInfoText = itemView.findViewById(R.id.tv_reply_info);
            atText = itemView.findViewById(R.id.tv_at);
            confirmInfoText = itemView.findViewById(R.id.tv_confirm_info);
            statusLayout = itemView.findViewById(R.id.ll_status_rightest);
            selfConfirmText = itemView.findViewById(R.id.tv_self_confirm);
            unreadImage = itemView.findViewById(R.id.v_unread_imageview);
        }

    }

}
