package com.selnotro.atwork.modules.contact.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.binding.contact.SessionAvatarHelper;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AvatarHelper;

import java.util.List;

/**
 * A contact row: avatar, name and info line, and in select mode a mark that shows whether the
 * contact is picked (selected contacts or its own flag), or can't be picked (not allowed ids).
 */
public class ContactListItemView extends RelativeLayout {

    private final ImageView avatarView;
    private final TextView titleView;
    private final TextView jobView;
    private final TextView infoView;
    private final ImageView selectView;
    private final View lineView;

    private boolean selectedMode;
    private boolean multiSelectStyle;
    private UserSelectActivity.SelectAction selectAction;
    private List<ShowListItem> selectContacts;
    private List<String> notAllowedSelectedContacts;
    private ShowListItem item;

    public ContactListItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.component_contact_list_item, this);
        avatarView = view.findViewById(R.id.contact_list_item_avatar);
        titleView = view.findViewById(R.id.contact_list_item_title);
        jobView = view.findViewById(R.id.contact_list_item_job);
        infoView = view.findViewById(R.id.contact_list_item_info);
        selectView = view.findViewById(R.id.chat_list_select);
        lineView = view.findViewById(R.id.v_line);
    }

    public void setSelectedMode(boolean selectedMode) {
        this.selectedMode = selectedMode;
    }

    public void setSelectAction(UserSelectActivity.SelectAction selectAction) {
        this.selectAction = selectAction;
    }

    public void setSelectContacts(List<ShowListItem> selectContacts) {
        this.selectContacts = selectContacts;
    }

    public void setNotAllowedSelectedContacts(List<String> notAllowedSelectedContacts) {
        this.notAllowedSelectedContacts = notAllowedSelectedContacts;
    }

    public void bind(ShowListItem item) {
        this.item = item;
        SessionAvatarHelper.setItemAvatar(avatarView, titleView, item, true, false);
        showInfo(item.getInfo());
        jobView.setVisibility(GONE);
        refreshSelectMark();
    }

    private void showInfo(String info) {
        infoView.setText(info);
        infoView.setVisibility(TextUtils.isEmpty(info) ? GONE : VISIBLE);
    }

    private void refreshSelectMark() {
        if (!selectedMode && !multiSelectStyle) {
            selectView.setVisibility(GONE);
            return;
        }
        selectView.setVisibility(VISIBLE);
        if (null != notAllowedSelectedContacts && notAllowedSelectedContacts.contains(item.getId())) {
            selectView.setImageResource(R.mipmap.w6s_skin_img_icon_selected_disable);
        } else if (item.isSelect() || (null != selectContacts && selectContacts.contains(item))) {
            selectView.setImageResource(R.mipmap.w6s_skin_img_icon_selected);
        } else {
            selectView.setImageResource(R.mipmap.w6s_skin_img_icon_select_no_circular);
        }
    }

    /** The info line under the name; the mark only in select mode. */
    public void showDefaultStyle() {
        multiSelectStyle = false;
        refreshSelectMark();
    }

    /** The mark is shown whatever the mode, as rows of a list that picks several. */
    public void showMultiSelectStyle() {
        multiSelectStyle = true;
        refreshSelectMark();
    }

    /** Only the name: the info line is hidden. */
    public void showNoGenderStyle() {
        showDefaultStyle();
        infoView.setVisibility(GONE);
    }

    /** The list's users belong to this domain: one without an avatar url is looked up there. */
    public void applyDomainId(String domainId) {
        if (TextUtils.isEmpty(item.getAvatar())) {
            AvatarHelper.displayUserAvatar(avatarView, item.getId(), domainId, true, true);
        }
    }

    public void setLineVisible(boolean visible) {
        lineView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The info line is shown even when the contact has none, as a hint under the last row. */
    public void showFooterHint() {
        infoView.setVisibility(VISIBLE);
    }
}
