/*
 * Backs a picture grid: one cell per PictureItem, followed by an add cell while fewer than
 * maxCount pictures are held. Cells are FrameLayouts built in code, holding an image view of
 * imageSize pixels and a delete badge in the top-right corner. Image taps go through
 * notifyItemClick to the listener as either an add request or a preview request. Delete taps
 * remove the item from the list passed to the constructor, then notify the view item by item or
 * wholesale depending on incrementalUpdate, then report the free slots. The setters take effect at
 * the next bind or, for imageSize, the next holder creation.
 */
package com.talnolin.cloundlink.modulev2.widget.showpictures;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.talnolin.cloundlink.R;

import java.util.List;

public class ShowPicturesAdapter extends RecyclerView.Adapter<ShowPicturesAdapter.PictureViewHolder> {
    private int maxCount;
    /**
     * Side length of each image cell in raw pixels; it is read when a holder is created, so it
     * must be set before the grid is laid out.
     */
    private int imageSize = 80;
    private boolean incrementalUpdate;
    private Context context;
    private boolean showDeleteButton;
    private List<PictureItem> pictures;
    private int deleteIconRes;
    private int addIconRes;
    private final PictureActionListener listener;

    public ShowPicturesAdapter(int maxCount, Context context, List<PictureItem> pictures, PictureActionListener listener) {
        this.maxCount = maxCount;
        this.context = context;
        this.pictures = pictures;
        this.listener = listener;
    }

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout frameLayout = new FrameLayout(context);
        PictureViewHolder holder = new PictureViewHolder(frameLayout, imageSize);
        frameLayout.addView(holder.imageView);
        frameLayout.addView(holder.deleteView);
        return holder;
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        // An empty list, or the position just past the last picture, is the add cell; getItemCount
        // creates that extra position only while the list is below maxCount.
        if ((pictures.size() == 0) || (pictures.size() == position)) {
            loadResourceImage(addIconRes, holder.imageView);
            holder.deleteView.setVisibility(View.GONE);
        } else {
            // Items without a path show the drawable resource returned by getType instead of a
            // loaded file.
            if ((pictures.get(position).getPath() == null) || ("".equals(pictures.get(position).getPath()))) {
                loadResourceImage(pictures.get(position).getType(), holder.imageView);
            } else {
                loadImage(context, pictures.get(position).getPath(), holder.imageView);
            }

            if (showDeleteButton) {
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.deleteView.setImageResource(deleteIconRes);
            } else {
                holder.deleteView.setVisibility(View.GONE);
            }
        }
        // The handlers read the position at click time, so recycled holders report where they are
        // now. A delete reads the adapter position, which a second tap before the next layout finds
        // already removed.
        holder.imageView.setOnClickListener(v -> onImageClick(holder, v));
        holder.deleteView.setOnClickListener(v -> onDeleteClick(holder, v));
    }

    public void setAddIconRes(int addIconRes) {
        this.addIconRes = addIconRes;
    }

    public void setDeleteIconRes(int deleteIconRes) {
        this.deleteIconRes = deleteIconRes;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setIncrementalUpdate(boolean incrementalUpdate) {
        this.incrementalUpdate = incrementalUpdate;
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        this.showDeleteButton = showDeleteButton;
    }

    private void loadImage(Context context, String path, ImageView imageView) {
        final RequestBuilder<Drawable> q = Glide.with(context).load(path);
        q.fitCenter().into(imageView);
    }

    /**
     * Takes a boxed resource id, so Glide loads it as an Android resource rather than as a path.
     */
    private void loadResourceImage(Integer res, ImageView imageView) {
        final RequestBuilder<Drawable> q = Glide.with(context).load(res);
        q.fitCenter().into(imageView);
    }

    private void removeItem(int position) {
        pictures.remove(position);
        if (incrementalUpdate) {
            this.notifyItemRemoved(position);
            // A full grid had no add cell; one less than maxCount brings it back at the end.
            if (pictures.size() == maxCount - 1) {
                this.notifyItemInserted(pictures.size());
            }
            // After removal, refreshes the new last item when it is null, or the single remaining
            // item when only one is left.
            if ((pictures.size() - 1 >= 0) && (pictures.get(pictures.size() - 1) == null)) {
                this.notifyItemChanged(pictures.size() - 1);
            } else if ((pictures.size() - 1) == 0) {
                this.notifyItemChanged(0);
            }
        } else {
            this.notifyDataSetChanged();
        }
        // Reports the removed index and the free slots; with maxCount 9, deleting one of 5
        // pictures reports 9 - 4 = 5.
        listener.onItemDeleted(position, maxCount - pictures.size());
    }

    private void notifyItemClick(int position) {
        final int bytesSize = pictures.size();
        // An index equal to the list size can only be the add cell, which getItemCount places
        // after the last picture.
        if (position == bytesSize) {
            if (listener != null) {
                listener.onAddClick(maxCount - position - 1);
            }
        } else {
            if (listener != null) {
                // Derives the preview start number: with maxCount 9 and 4 pictures it is 9 - 4 - 1
                // = 4. When the list has reached maxCount, it is 0 unless the item at index
                // maxCount - 1 is null, and then it is 1.
                int startNum = 0;
                if (maxCount > pictures.size()) {
                    startNum = maxCount - pictures.size() - 1;
                } else if (pictures.get(maxCount - 1) != null) {
                    startNum = 0;
                } else {
                    startNum = 1;
                }
                listener.onPreviewClick(pictures, position, startNum);
            }
        }
    }

    private void onImageClick(PictureViewHolder holder, View v) {
        final int position = holder.getLayoutPosition();
        notifyItemClick(position);
    }

    private void onDeleteClick(PictureViewHolder holder, View v) {
        final int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            removeItem(position);
        }
    }


    @Override
    public int getItemCount() {
        // With maxCount 9, 4 pictures give 5 cells, the last being the add cell; 9 pictures give 9
        // cells and no add cell.
        return pictures.size() < maxCount ? pictures.size() + 1 : pictures.size();
    }

    public static class PictureViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView deleteView;

        public PictureViewHolder(View parent, int imageSize) {
            super(parent);
            // 创建展示图片的 ImageView
            imageView = new ImageView(parent.getContext());
            final FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(imageSize, imageSize);
            // Margins and padding are raw pixels, not density-scaled, and the image is fixed at
            // imageSize in both directions.
            imgParams.setMargins(10, 10, 10, 10);
            imageView.setLayoutParams(imgParams);

            // 创建删除按钮的 ImageView
            deleteView = new ImageView(parent.getContext());
            FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            );
            deleteParams.gravity = Gravity.END | Gravity.TOP;
            deleteView.setPadding(5, 5, 5, 5);
            deleteView.setLayoutParams(deleteParams);
            // Every cell reuses these two ids, so each id identifies a view only within its own
            // cell.
            imageView.setId(R.id.iv_image_show_picker_pic);
            deleteView.setId(R.id.iv_image_show_picker_del);
        }
    }
}
