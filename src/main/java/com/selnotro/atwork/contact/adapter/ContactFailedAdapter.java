/*
 * Backs a list of ShowListItem rows, each showing an avatar, the item's title and a phone number
 * taken from the item. getView inflates the row layout only when no recycled view is given, keeps
 * the row's child views in a ViewHolder stored as the view's tag, and then fills them from the
 * item at the position. The list is kept as given, not copied, so changes the caller makes to it
 * show the next time the list redraws.
 */
package com.selnotro.atwork.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.AvatarHelper;

import java.util.ArrayList;

public class ContactFailedAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ShowListItem> items;

    public ContactFailedAdapter(Context context, ArrayList<ShowListItem> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports -1 as its id, so item ids cannot tell rows apart.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder attached as the tag; the else branch relies on that tag to skip the child view
        // lookups on reuse.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout's root layout parameters are not applied to the
            // inflated row.
            convertView = inflater.inflate(R.layout.item_contact_failed, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShowListItem item = items.get(position);
        AvatarHelper.displayUserAvatar(holder.avatar, item.getId(), item.getDomainId(), false, true);
        holder.nameView.setText(item.getTitle());
        // Only a User (its phone field) or an Employee (its mobile field) writes the mobile text;
        // any other item type leaves the view's current text as it is.
        if(item instanceof User){
            holder.mobileView.setText(((User) item).phone);
        } else if (item instanceof Employee){
            holder.mobileView.setText(((Employee) item).mobile);
        }

        return convertView;
    }

    /**
     * Caches the three child views of one inflated row so a recycled row can be refilled without
     * looking them up again; itemView keeps the row itself.
     */
    public static class ViewHolder {
        public final View itemView;

        public final ImageView avatar;

        public final TextView nameView;

        public final TextView mobileView;

        public ViewHolder(View itemView) {
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            mobileView = (TextView) itemView.findViewById(R.id.tv_mobile);
            this.itemView = itemView;
        }

    }

}
