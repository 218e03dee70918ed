/*
 * Shows a list of ShowListItem contacts in a RecyclerView, one row per item, with the avatar and
 * title filled by SessionAvatarHelper. In SELECT view mode each row also shows a tick image that
 * follows the item's selected flag; in any other mode that image is hidden. Row taps are passed on
 * as adapter positions to the listener given through setItemClickListener, which must be set
 * before rows can be tapped.
 */
package com.selnotro.atwork.modules.bing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.binding.contact.SessionAvatarHelper;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.bing.model.ContactCommonListViewMode;
import com.selnotro.atwork.oct.R;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter {

    private Context context;
    private final LayoutInflater inflater;

    /**
     * The adapter keeps this reference rather than a copy, so it sees the caller's list as it
     * changes, and getItemCount reads its size each time.
     */
    private List<ShowListItem> items;

    private OnItemClickListener2 itemClickListener;

    private ContactCommonListViewMode viewMode;

    public ContactListAdapter(Context context, List<ShowListItem> items, ContactCommonListViewMode viewMode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.viewMode = viewMode;
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactViewHolder viewHolder = (ContactViewHolder) holder;
        // The info line is hidden on every bind, so its text never appears in this list.
        viewHolder.infoText.setVisibility(View.GONE);

        final ShowListItem item = items.get(position);

        SessionAvatarHelper.setItemAvatar(viewHolder.avatarImage, viewHolder.titleText, item, false, true);

        // Rows are recycled, so both branches set the tick's visibility and image every time;
        // otherwise a reused row would keep whatever its previous bind left.
        if (viewMode == ContactCommonListViewMode.SELECT) {
            viewHolder.selectImage.setVisibility(View.VISIBLE);
            if (item.isSelect()) {
                viewHolder.selectImage.setImageResource(R.mipmap.w6s_skin_img_icon_selected);
            } else {
                viewHolder.selectImage.setImageResource(R.mipmap.w6s_skin_img_icon_select_no_circular);
            }
        } else {
            viewHolder.selectImage.setVisibility(View.GONE);

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_contact_common_list, parent, false);
        ContactViewHolder viewHolder = new ContactViewHolder(view);

        // The listener is attached once per created holder. The position is read at click time
        // rather than captured here, so it still matches after the holder is rebound to another
        // item.
        view.setOnClickListener(v -> onRowClick(viewHolder, v));

        return viewHolder;
    }


    private void onRowClick(ContactViewHolder viewHolder, View v) {
        // getAdapterPosition gives the holder's current place in the adapter. The listener
        // receives this value as itemPos.
        final int position = viewHolder.getAdapterPosition();


        itemClickListener.onItemClick(position);
    }


    private static class ContactViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rootLayout;
        public ImageView avatarImage;
        public TextView titleText;
        public TextView infoText;

        public ImageView selectImage;


        public ContactViewHolder(View contactView) {
            super(contactView);


            rootLayout = contactView.findViewById(R.id.rl_root);
            avatarImage = contactView.findViewById(R.id.iv_avatar);
            titleText = contactView.findViewById(R.id.tv_title);
            infoText = contactView.findViewById(R.id.tv_info);
            selectImage = contactView.findViewById(R.id.iv_select);
        }
    }


    public void setItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Callback for row taps. itemPos is an index into the same list that was passed to the
     * constructor.
     */
    public interface OnItemClickListener2 {

        void onItemClick(int itemPos);
    }
}
