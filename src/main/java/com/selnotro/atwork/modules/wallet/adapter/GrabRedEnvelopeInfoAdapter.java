/*
 * Binds red envelope grab records to rows of the item_red_envelope_grabbed_info layout. For each
 * record, convert shows the grabber's name through ChatSessionUtil, scoped by the conversation id.
 * It also shows the grab time in the app's time pattern, the formatted money, the user avatar, and
 * a crown label on the luckiest record only. Call setConversationId before rows are bound, because
 * convert reads the field at bind time.
 */
package com.selnotro.atwork.modules.wallet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.component.recyclerview.BaseViewHolder;
import com.selnotro.atwork.infrastructure.model.wallet.RedEnvelopeGrabRecord;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.manager.model.MessageBuilder;
import com.selnotro.atwork.redenvelope.helper.RedEnvelopeUtil;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ChatSessionUtil;
import com.w6s.AppContextHolder;

import java.util.List;

public class GrabRedEnvelopeInfoAdapter extends BaseQuickAdapter<RedEnvelopeGrabRecord, GrabRedEnvelopeInfoAdapter.RedEnvelopeGrabbedInfoItemViewHolder> {

    private String conversationId;
    private List<RedEnvelopeGrabRecord> items;

    public GrabRedEnvelopeInfoAdapter(@Nullable List<RedEnvelopeGrabRecord> data) {
        super(R.layout.item_red_envelope_grabbed_info, data);
        this.items = data;
    }


    @Override
    protected void convert(final RedEnvelopeGrabbedInfoItemViewHolder helper, RedEnvelopeGrabRecord item) {
        // ChatSessionUtil.showName writes the name into nameText, so the name is not set directly
        // here. conversationId is null until setConversationId has been called.
        MessageBuilder messageBuilder = MessageBuilder.newBuilder().setUserId(item.userId).setDomainId(item.domainId).setNameView(helper.nameText);
        messageBuilder.setConversationId(conversationId);
        ChatSessionUtil.showName(messageBuilder);

        // The time pattern is looked up from the application context on every bind, so a change to
        // that setting shows on the next bind.
        helper.timeText.setText(DateTimeUtil.formatDate(item.grabTime, DateTimeUtil.getTimePattern(AppContextHolder.getContext())));

        helper.moneyText.setText(RedEnvelopeUtil.formatMoney(item.money));

        AvatarHelper.displayUserAvatar(helper.avatar, item.userId, item.domainId, false, true);

        // Both branches are needed because holders are recycled. Without GONE, a row reused from a
        // luckiest record would keep showing the crown.
        if (item.luckiest) {
            helper.crownText.setVisibility(View.VISIBLE);
        } else {
            helper.crownText.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the five row views by id once per inflated item, so convert can use them directly
     * on every bind.
     */
    public static class RedEnvelopeGrabbedInfoItemViewHolder extends BaseViewHolder {

        public ImageView avatar;

        public TextView nameText;

        public TextView timeText;

        public TextView moneyText;

        public TextView crownText;



        public RedEnvelopeGrabbedInfoItemViewHolder(View itemView) {
            super(itemView);


            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            moneyText = (TextView) itemView.findViewById(R.id.tv_money);
            crownText = (TextView) itemView.findViewById(R.id.tv_the_crown);
        }
    }

    /**
     * This only takes effect for rows bound after the call; rows already on screen keep their
     * names until they are bound again.
     */
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
}
