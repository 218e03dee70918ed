/*
 * Shows a chat's members as a list with optional add and remove action tiles ahead of the member
 * rows, laid out according to a CanOperationType. The adapter holds its own copy of the member
 * items and maps each list position to an item index through the operation type. A paging cap
 * limits how many positions are exposed: 10 at first, then 50 more for each loadMore call. Callers
 * check hasMoreItems to decide whether to offer loadMore, and resetPaging returns to the first
 * cap. The remove-mode flag is passed to every member row when it binds, so toggling it and
 * refreshing redraws all rows in the new mode.
 */
package com.selnotro.atwork.modules.chat.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.modules.chat.fragment.ChatDetailController;
import com.selnotro.atwork.modules.contact.component.ChatInfoContactItemView;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.DisplayInfo;
import com.selnotro.atwork.utils.ImageDisplayKt;

import java.util.ArrayList;
import java.util.List;

public class ChatInfoMemberListAdapter extends BaseAdapter {
    private Activity activity;
    private CanOperationType operationType;
    /**
     * Handed to every member row in getView so the row can report add or remove actions.
     */
    public ChatDetailController.ChatInfoMemberListener addOrRemoveListener;

    /**
     * The adapter keeps its own ArrayList, and setItems clears it and copies into it. Later
     * changes to a list the caller passed in do not appear until setItems is called again.
     */
    private List<ShowListItem> items;
    /**
     * Built lazily and cached, so the same View instance is returned for the add position every
     * time instead of being recycled.
     */
    private View addButtonView;
    private View removeButtonView;
    private boolean removeMode;
    private boolean firstPage = true;
    private int page = 0;

    public ChatInfoMemberListAdapter(Activity activity, CanOperationType operationType, ChatDetailController.ChatInfoMemberListener addOrRemoveListener) {
        this.activity = activity;
        this.items = new ArrayList<>();
        this.operationType = operationType;
        this.addOrRemoveListener = addOrRemoveListener;
    }

    /**
     * Inflates the member row layout and then hides its remove badge and name, so only the icon
     * shows. This lets the action tiles share the member rows' layout.
     */
    private View createActionView(final DisplayInfo disPlayInfo) {
        View view = activity.getLayoutInflater().inflate(R.layout.chat_info_user_list, null);
        ImageView ivAvatar = (ImageView) view.findViewById(R.id.user_list_avatar);
        TextView userListName = (TextView) view.findViewById(R.id.user_list_name);
        view.findViewById(R.id.user_remove).setVisibility(View.GONE);

        ImageDisplayKt.displayImage(ivAvatar, disPlayInfo);

        // INVISIBLE, unlike GONE, keeps the name's space in the layout.
        userListName.setVisibility(View.INVISIBLE);

        return view;
    }

    /**
     * Built once on first use and reused by getView for position 0, whatever convertView is passed
     * in.
     */
    private View getAddView() {
        if (this.addButtonView == null) {
            final DisplayInfo displayInfo = new DisplayInfo();
            displayInfo.setIconRes(R.mipmap.icon_add_discussion_member);
            displayInfo.setIconfontRes(R.string.w6s_skin_icf_chat_info_member_add);
            displayInfo.setIconfontBgColorRes(R.color.skin_surface_background2_normal);
            displayInfo.setIconfontCornerRadius(DensityUtil.getDimension(R.dimen.common_radius));
            displayInfo.setIconfontPaddingPx(DensityUtil.dip2px(12.0F));
            this.addButtonView = createActionView(displayInfo);
        }
        return this.addButtonView;
    }

    private View getRemoveView() {
        if (this.removeButtonView == null) {
            final DisplayInfo displayInfo = new DisplayInfo();
            displayInfo.setIconRes(R.mipmap.icon_remove_discussion_member);
            displayInfo.setIconfontRes(R.string.w6s_skin_icf_chat_info_member_delete);
            displayInfo.setIconfontBgColorRes(R.color.skin_surface_background2_normal);
            displayInfo.setIconfontCornerRadius(DensityUtil.getDimension(R.dimen.common_radius));
            displayInfo.setIconfontPaddingPx(DensityUtil.dip2px(12.0F));
            this.removeButtonView = createActionView(displayInfo);
        }
        return this.removeButtonView;
    }

    /**
     * Uses the same cap formula as getCount: page 0 gives 10, page 2 gives 10 + 2*50 = 110. It is
     * true only when the operation type's total count is larger than the cap, which is exactly the
     * case where getCount is cutting rows off.
     */
    public boolean hasMoreItems() {
        int max;
        if(this.page > 0) {
            max = 10 + this.page * 50;
        } else {
            max = 10;
        }
        return operationType.getCount(items.size()) > max;
    }

    public boolean isRemoveMode() {
        return this.removeMode;
    }

    /**
     * Raises the cap by 50 and refreshes so the extra rows appear.
     */
    public void loadMore() {
        this.page++;
        this.firstPage = false;
        notifyDataSetChanged();
    }

    public void toggleRemoveMode() {
        this.removeMode = !this.removeMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int max;
        if(this.page > 0) {
            max = 10 + this.page * 50;
        } else {
            max = 10;
        }
        if(operationType.getCount(items.size()) >= max) {
            return max;
        } else {
            return operationType.getCount(items.size());
        }
    }

    @Override
    public Object getItem(int position) {
        // The adapter position is first translated by the operation type into an index into items.
        int realPosition = operationType.getFixedPosition(position);
        return items.get(realPosition);
    }

    @Override
    public long getItemId(int position) {
        return operationType.getFixedPosition(position);
    }

    @Override
    public int getViewTypeCount() {
        // Three types: 0 is the add tile, 1 is the remove tile, and 2 is a member row. Because
        // they are separate types, a cached action tile is never handed back as convertView for a
        // member row, which getView casts to ChatInfoContactItemView.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (operationType == CanOperationType.CanAddAndRemove) {
            if (position == 0) {
                return 0;
            } else if (position == 1) {
                return 1;
            } else {
                return 2;
            }
        } else if (operationType == CanOperationType.OnlyCanAdd) {
            if (position == 0) {
                return 0;
            } else {
                return 2;
            }
        } else {
            return 2;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Action positions return their cached views before any member binding takes place.
        if (operationType == CanOperationType.CanAddAndRemove) {
            if (position == 0) {
                return getAddView();
            } else if (position == 1) {
                return getRemoveView();
            }
        } else if (operationType == CanOperationType.OnlyCanAdd) {
            if (position == 0) {
                return getAddView();
            }
        }

        // Only member rows reach this point, so a recycled convertView is always a member row
        // view.
        if (convertView == null) {
            convertView = new ChatInfoContactItemView(this.activity);
        }

        int realPosition = operationType.getFixedPosition(position);

        // When the mapped index is negative, the view is returned without being bound.
        if (realPosition >= 0) {
            ShowListItem item = this.items.get(realPosition);

            ChatInfoContactItemView contactItemView = (ChatInfoContactItemView) convertView;

            // Binding passes removeMode on every call, so toggleRemoveMode or exitRemoveMode
            // followed by a refresh redraws each visible row.
            contactItemView.bind(item, removeMode);
            contactItemView.setAddOrRemoveListener(addOrRemoveListener);

        }


        return convertView;
    }

    /**
     * Unlike toggleRemoveMode, this always ends with remove mode off, even if it was already off.
     */
    public void exitRemoveMode() {
        removeMode = false;
        notifyDataSetChanged();
    }


    /**
     * Changes the layout type and the items with a single refresh, because only setItems notifies.
     */
    public void setOperationAndItems(CanOperationType canOperationType, List<? extends ShowListItem> items) {
        this.operationType = canOperationType;
        setItems(items);
    }

    public void setItems(List<? extends ShowListItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Brings the cap back to 10 rows.
     */
    public void resetPaging() {
        this.page = 0;
        this.firstPage = true;
        notifyDataSetChanged();
    }

    /**
     * Changing the type moves the action tiles and shifts how positions map to items, so the list
     * is refreshed.
     */
    public void setOperationType(CanOperationType operationType) {
        this.operationType = operationType;
        notifyDataSetChanged();
    }
}
