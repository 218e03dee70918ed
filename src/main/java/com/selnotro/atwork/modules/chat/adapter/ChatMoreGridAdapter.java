/*
 * Shows one page of the chat's "more" action panel as a RecyclerView grid and sends taps to a
 * ChatMoreActionListener according to the tapped item's action. Binding draws each item's icon and
 * title. Edit mode tints the icon and label and dims every action except PHOTO and CAMERA. When
 * each item view is first drawn, its top margin is computed from the panel height, the item height
 * and topOffset, so that two rows are spread down the panel. ChatMorePagerAdapter creates one of
 * these per page and sets edit mode and the offset on it.
 */
package com.selnotro.atwork.modules.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.audio.voice.recorder.PopupWidthHelper;
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager;
import com.selnotro.atwork.infrastructure.shared.AppSettings;
import com.selnotro.atwork.infrastructure.utils.ClickUtils;
import com.selnotro.atwork.modules.chat.component.ChatMoreView;
import com.selnotro.atwork.modules.chat.model.ChatMoreItem;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.DisplayInfo;
import com.selnotro.atwork.utils.ImageDisplayKt;
import com.w6s.AppContextHolder;

import java.util.List;

public class ChatMoreGridAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ChatMoreItem> items;
    private boolean editMode;
    /**
     * Subtracted in the top-margin calculation, which runs on the item's first pre-draw. It must
     * be set before the views are created and drawn to have any effect.
     */
    private int topOffset = 0;

    private ChatMoreView.ChatMoreActionListener actionListener;

    public ChatMoreGridAdapter(Context context, List<ChatMoreItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Used as the available height in the top margin calculation in onCreateViewHolder: the more
     * panel's height (the saved keyboard height, at least 230dp), which the chat screens give the
     * panel too.
     */
    private int getScreenHeight() {
        return PopupWidthHelper.atLeastMinWidth(AppSettings.getDisplayMetrics(context));
    }

    /**
     * Does nothing without a listener. It also drops taps whose holder has no adapter position,
     * such as a row that has been removed while a layout is pending.
     */
    private void dispatchItemClick(ChatMoreViewHolder h, View v) {
        if (actionListener == null) {
            return;
        }

        int position = h.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // The adapter position is used directly as the index into this page's items.
        ChatMoreItem clickedItem = items.get(position);

        if (ChatMoreItem.ChatMoreAction.PHOTO == clickedItem.action) {
            actionListener.onPhotoClick();
        } else if (ChatMoreItem.ChatMoreAction.CAMERA == clickedItem.action) {
            // While a VoIP meeting is being handled, the camera action shows a toast instead of
            // reaching the listener.
            if (VoipMeetingManager.isHandlingVoipMeeting()) {
                ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip);
                return;
            }
            actionListener.onCameraClick();
        } else if (ChatMoreItem.ChatMoreAction.LOCATION.equals(clickedItem.action)) {
            actionListener.onLocationClick();
        } else if (ChatMoreItem.ChatMoreAction.FILE == clickedItem.action) {
            actionListener.onFileClick();
        } else if (ChatMoreItem.ChatMoreAction.MICRO_VIDEO == clickedItem.action) {
            // A tap that ClickUtils.isFastClick reports as too fast within its 3000 ms window is
            // ignored, which keeps the micro-video action from opening twice.
            if (ClickUtils.isFastClick(3000)) {
                return;
            }
            actionListener.onMicroVideoClick();
        } else if (ChatMoreItem.ChatMoreAction.CARD == clickedItem.action) {
            actionListener.onCardClick();
        } else if (ChatMoreItem.ChatMoreAction.VOIP == clickedItem.action) {
            actionListener.onVoipClick();
        } else if (ChatMoreItem.ChatMoreAction.DROPBOX == clickedItem.action) {
            actionListener.onDropboxClick();
        } else if (ChatMoreItem.ChatMoreAction.DOC_CENTER == clickedItem.action) {
            actionListener.onDocCenterClick();
        } else if (ChatMoreItem.ChatMoreAction.BING == clickedItem.action) {
            actionListener.onBingClick();
        } else if (ChatMoreItem.ChatMoreAction.Zoom_Meeting_Immediately == clickedItem.action) {
            actionListener.onZoomMeetingImmediatelyClick();
        } else if (ChatMoreItem.ChatMoreAction.Zoom_Meeting_Reservation == clickedItem.action) {
            actionListener.onZoomMeetingReservationClick();
        } else if (ChatMoreItem.ChatMoreAction.RED_ENVELOPE == clickedItem.action) {
            actionListener.onRedEnvelopeClick();
        } else if (ChatMoreItem.ChatMoreAction.VOTE == clickedItem.action) {
            actionListener.onVoteClick();
        } else if (ChatMoreItem.ChatMoreAction.FAVORITE == clickedItem.action) {
            // Actions not listed here fall through without any effect.
            actionListener.onFavoriteClick();
        }
    }

    public void setActionListener(ChatMoreView.ChatMoreActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Only views whose first pre-draw happens after this call use the new value. Views already
     * laid out keep their margin.
     */
    public void setTopOffset(int offset) {
        this.topOffset = offset;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        ChatMoreViewHolder holder = (ChatMoreViewHolder) h;
        ChatMoreItem item = this.items.get(position);

        // A new DisplayInfo is made on every bind, so a tint set in edit mode is not carried over
        // to a later bind outside edit mode.
        DisplayInfo displayInfo = new DisplayInfo();
        displayInfo.setIconRes(item.iconRes);
        displayInfo.setIconfontRes(item.iconfontRes);

        if(this.editMode) {
            displayInfo.setTintColorInt(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary));
        }

        ImageDisplayKt.displayImage(holder.coverView, displayInfo);

        holder.labelView.setText(item.title);

        // Recycled holders keep their previous alpha and text colour, so both branches set them
        // explicitly.
        if (this.editMode) {
            switch (item.action) {
                case PHOTO:
                case CAMERA:
                    holder.rootLayout.setAlpha(1f);
                    break;
                default:
                    holder.rootLayout.setAlpha(0.3f);
                    break;
            }

            holder.labelView.setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_secondary));
        } else {
            holder.rootLayout.setAlpha(1f);
            holder.labelView.setTextColor(SkinResources.getColor(AppContextHolder.getContext(), R.color.skin_primary_text));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_more,
                parent, false);

        final ChatMoreViewHolder holder = new ChatMoreViewHolder(view);

        ViewTreeObserver observer = holder.rootLayout.getViewTreeObserver();

        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing itself makes the listener run once per holder, on the first draw after
                // layout, when getHeight is known. The margin splits the space left after two item
                // rows and topOffset into three gaps. For example, a panel height of 690, an item
                // height of 200 and an offset of 30 give (690 - 400 - 30) / 3 = 86, with integer
                // division rounding down.
                holder.rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                //计算距顶部的高度
                int margin = (getScreenHeight() - holder.rootLayout.getHeight() * 2 - topOffset) / 3;

                // This cast holds because ChatMorePagerAdapter lays the grid out with a
                // GridLayoutManager.
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) holder.rootLayout.getLayoutParams();
                lp.topMargin = margin;
                holder.rootLayout.setLayoutParams(lp);

                // Returning false cancels this frame's draw. The new layout params trigger a fresh
                // layout, so the item is first shown with its margin already applied.
                return false;
            }
        });

        // The position is read when the tap happens rather than when the holder is created, so the
        // action is still correct after the holder is rebound.
        view.setOnClickListener(view1 -> dispatchItemClick(holder, view1));

        return holder;
    }

    /**
     * This does not notify. ChatMorePagerAdapter calls notifyDataSetChanged right after setting
     * it.
     */
    public void setEditMode(boolean edit) {
        this.editMode = edit;
    }

    private static class ChatMoreViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public TextView labelView;
        public LinearLayout rootLayout;
        public FrameLayout itemFrame;

        public ChatMoreViewHolder(View itemView) {
            super(itemView);

            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_root);
            itemFrame = (FrameLayout) itemView.findViewById(R.id.fl_item);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
            labelView = (TextView) itemView.findViewById(R.id.tv_discussion_label_in_basic_info_area);
        }
    }
}
