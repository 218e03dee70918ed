/*
 * Shows one chat member as an avatar and a name, with an optional remove button. bind records the
 * item and shows the remove button only when isSelf is true; SessionAvatarHelper then fills the
 * avatar and name from that item. A tap on remove is dropped when ClickUtils.isFastClick(3000)
 * reports a fast click. Otherwise the bound item goes to the listener set through
 * setAddOrRemoveListener.
 */
package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.binding.contact.SessionAvatarHelper;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.utils.ClickUtils;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailController;
import com.selnotro.atwork.oct.R;

public class ChatInfoContactItemView extends RelativeLayout {

    private ImageView avatarView;
    private TextView nameView;
    private View removeView;

    private ChatDetailController.ChatInfoMemberListener addOrRemoveListener;
    private ShowListItem item;

    public ChatInfoContactItemView(Context context ) {
        super(context);
        initView();
        initListeners();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contactItemView = inflater.inflate(R.layout.chat_info_user_list, this);
        avatarView = (ImageView) contactItemView.findViewById(R.id.user_list_avatar);
        nameView = (TextView) contactItemView.findViewById(R.id.user_list_name);
        removeView = contactItemView.findViewById(R.id.user_remove);
    }

    private void initListeners() {
        removeView.setOnClickListener(this::onRemoveClick);
    }

    /**
     * With no listener set, the click does nothing. The item passed is the one bound last, so bind
     * must run before any tap.
     */
    private void onRemoveClick(View view) {
        if (ClickUtils.isFastClick(3000)) {
            return ;
        }
        if (addOrRemoveListener != null) {
            addOrRemoveListener.onMemberRemove(item);
        }
    }


    public void bind(ShowListItem listItem, boolean isSelf) {
        this.item = listItem;
        if (isSelf){
            removeView.setVisibility(VISIBLE);
        } else {
            removeView.setVisibility(GONE);
        }
        // item is assigned above before this call, so the helper and later remove clicks refer to
        // the same entry.
        SessionAvatarHelper.setItemAvatar(avatarView, nameView, item, true,true);
        nameView.setVisibility(View.VISIBLE);
    }

    public ChatDetailController.ChatInfoMemberListener getAddOrRemoveListener() {
        return addOrRemoveListener;
    }

    /**
     * Replaces any earlier listener; passing null turns remove taps into no-ops.
     */
    public void setAddOrRemoveListener(ChatDetailController.ChatInfoMemberListener addOrRemoveListener) {
        this.addOrRemoveListener = addOrRemoveListener;
    }
}
