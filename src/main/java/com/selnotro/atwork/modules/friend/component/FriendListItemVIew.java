/*
 * Inflates component_contact_list_item into itself and hides its job line. bind sets the avatar
 * and name through SessionAvatarHelper and the signature line, which is hidden when empty. It
 * shows a select mark only when selectedMode is on and singleContact is off. bind reads both
 * flags, so setSelectedMode and setSingleContact must run before it. The divider is shown or
 * hidden separately by the list.
 */
package com.selnotro.atwork.modules.friend.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.binding.contact.SessionAvatarHelper;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.oct.R;

import java.util.List;

/**
 * A friend's row: avatar, name and signature; a friend whose notifications are off is shown
 * greyed. Picking several, a mark shows whether the friend is picked, or was chosen before (the
 * given ids) and so can't be picked.
 */
public class FriendListItemVIew extends RelativeLayout {

    private final ImageView avatarView;
    private final TextView titleView;
    private final TextView infoView;
    private final ImageView selectView;
    private final View lineView;
    private boolean selectedMode;
    private boolean singleContact;

    public FriendListItemVIew(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.component_contact_list_item, this);
        avatarView = view.findViewById(R.id.contact_list_item_avatar);
        titleView = view.findViewById(R.id.contact_list_item_title);
        infoView = view.findViewById(R.id.contact_list_item_info);
        selectView = view.findViewById(R.id.chat_list_select);
        lineView = view.findViewById(R.id.v_line);
        view.findViewById(R.id.contact_list_item_job).setVisibility(GONE);
    }

    public void setSelectedMode(boolean selectedMode) {
        this.selectedMode = selectedMode;
    }

    public void setSingleContact(boolean singleContact) {
        this.singleContact = singleContact;
    }

    public void bind(ShowListItem item, List<String> selectedIds, boolean notifyEnabled) {
        // !notifyEnabled is passed on, so a friend with notifications off gets the helper's muted
        // look.
        SessionAvatarHelper.setItemAvatar(avatarView, titleView, item, true, !notifyEnabled);
        infoView.setText(item.getInfo());
        // A null or empty signature hides the line, so the name is left alone in the row.
        infoView.setVisibility(TextUtils.isEmpty(item.getInfo()) ? GONE : VISIBLE);
        // The mark's view is hidden here and shown again below, because rows can be reused across
        // modes.
        if (!selectedMode || singleContact) {
            selectView.setVisibility(GONE);
            return;
        }
        selectView.setVisibility(VISIBLE);
        // Ids chosen before take priority over isSelect: a friend in selectedIds whose isSelect is
        // true still gets the disabled mark.
        if (null != selectedIds && selectedIds.contains(item.getId())) {
            selectView.setImageResource(R.mipmap.w6s_skin_img_icon_selected_disable);
        } else if (item.isSelect()) {
            selectView.setImageResource(R.mipmap.w6s_skin_img_icon_selected);
        } else {
            selectView.setImageResource(R.mipmap.w6s_skin_img_icon_select_no_circular);
        }
    }

    public void hideDivider() {
        lineView.setVisibility(GONE);
    }

    public void showDivider() {
        lineView.setVisibility(VISIBLE);
    }
}
