/*
 * Feeds ViewPager2 one page per path, loading each image with Glide as a bitmap scaled to fit into
 * a zoomable PhotoView. Taps on the page's frame and on the photo itself both go to a single
 * PreviewClickListener. Handlers are attached during binding only when a listener is already set.
 * So setClickListener has to be called before pages are bound, and pages bound earlier get no tap
 * handling.
 */
package com.talnolin.cloundlink.modulev2.widget.previewphoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talnolin.cloundlink.R;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPreviewAdapter extends RecyclerView.Adapter<PhotoPreviewAdapter.PhotoViewHolder> {
    private Context context;
    private List<String> photoPaths;
    private PreviewClickListener clickListener;

    public PhotoPreviewAdapter(Context context, List<String> photoPaths) {
        this.photoPaths = photoPaths;
        this.context = context;
    }

    /**
     * Registered only when clickListener is non-null, so no null check is made here.
     */
    private void onPhotoClick(View v) {
        clickListener.onTap();
    }

    @Override
    public int getItemCount() {
        // A null list yields zero pages rather than failing.
        return photoPaths != null ? photoPaths.size() : 0;
    }


    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String path = photoPaths.get(position);
        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(new RequestOptions().fitCenter())
                .into(holder.photoView);
        if (clickListener != null) {
            holder.container.setOnClickListener(this::onPhotoClick);
            // The photo view gets its own tap listener next to the frame's click listener, so a
            // tap on the image and a tap on the surrounding frame both reach onTap.
            holder.photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    clickListener.onTap();
                }
            });
        }
    }

    @NonNull
    @Override
    public PhotoPreviewAdapter.PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_view, parent, false));
    }

    public void setClickListener(PreviewClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private PhotoView photoView;

        private FrameLayout container;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_view);
            container = itemView.findViewById(R.id.fl_photo);
        }
    }

    public interface PreviewClickListener {
        void onTap();
    }
}
