/*
 * Renders one cell of a media picker grid: a square thumbnail, a selection checkbox, and an
 * overlay that marks videos with their duration or images as GIFs. Every constructor calls
 * initView, so the child view fields are bound before setData or the checkbox methods run. setData
 * first syncs the checkbox and the overlay, then chooses a thumbnail source: a local file path
 * when one exists, otherwise the chat message attached to the item.
 */
package com.selnotro.atwork.modules.image.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.file.ImageItem;
import com.selnotro.atwork.infrastructure.model.file.MediaItem;
import com.selnotro.atwork.infrastructure.model.file.VideoItem;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.utils.MicroVideoThumbUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtil;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ChatImageHelper;
import com.selnotro.atwork.utils.DateTimeFormatUtil;
import com.selnotro.atwork.utils.ImageLoader;
import com.w6s.AppContextHolder;

public class MediaSelectItemView extends FrameLayout {

    private static final String TAG = MediaSelectItemView.class.getSimpleName();

    private ImageView imageView;
    private CheckBox checkBox;

    private RelativeLayout mediaTagLayout;
    private ImageView videoTagView;
    private TextView videoDurationView;
    private TextView gifTagView;

    /**
     * Holds the last item given to setData; a null argument never reaches the assignment, so the
     * earlier item is kept.
     */
    private MediaItem mediaItem;

    public MediaSelectItemView(Context context) {
        super(context);
        initView(context);
    }

    public MediaSelectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MediaSelectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Uses GONE, and no method here makes the checkbox visible again, so a view reused after this
     * call keeps it hidden.
     */
    public void setCheckBoxUnShow(){
        checkBox.setVisibility(GONE);
    }

    public void setChecked(boolean isChecked){
        checkBox.setChecked(isChecked);
    }

    public void setData(MediaItem mediaItem) {
        // Returning early clears nothing, so the checkbox, tags and image of the previous item
        // stay on screen.
        if (mediaItem == null) {
            return;
        }
        checkBox.setChecked(mediaItem.isSelected);

        updateTags(mediaItem);

        this.mediaItem = mediaItem;
        // A non-empty filePath takes priority over any attached message, so the message is only
        // consulted when no local path exists.
        if (!TextUtils.isEmpty(mediaItem.filePath)) {
            ImageLoader.displayImage(mediaItem.filePath, imageView, ImageLoader.getDisplayOptions());
        } else {
            ChatPostMessage message = this.mediaItem.message;
            if (message != null) {

                // Micro videos try a locally cached thumbnail first, then a remote load by
                // thumbnailMediaId, and finally the gray placeholder when there is no id. Only a
                // local bitmap or the placeholder is applied below; the remote branch leaves
                // thumbnail null because displayThumbnail fills imageView itself.
                if(message instanceof MicroVideoChatMessage){
                    MicroVideoChatMessage microVideoChatMessage = (MicroVideoChatMessage) message;
                    Bitmap thumbnail = MicroVideoThumbUtil.getLocalThumbnail(getContext(), microVideoChatMessage);
                    if(null == thumbnail){
                        if(!TextUtils.isEmpty(microVideoChatMessage.thumbnailMediaId)){
                            ImageLoader.displayThumbnail(microVideoChatMessage.thumbnailMediaId, imageView, ImageLoader.getThumbnailOptions());
                        } else {
                            thumbnail = BitmapFactory.decodeResource(getResources(), R.mipmap.loading_gray_holding);
                        }

                    }
                    if(null != thumbnail){
                        imageView.setImageBitmap(thumbnail);
                    }

                } else if(message instanceof ImageChatMessage){
                    // Image messages use the same placeholder; message types other than these two
                    // leave imageView unchanged.
                    ChatImageHelper.loadChatImage((ImageChatMessage)message, imageView, R.mipmap.loading_gray_holding, false);
                }

            }
        }
    }

    /**
     * The video check runs first, so a VideoItem never takes the GIF branch. Each visible branch
     * sets every child's visibility explicitly because a reused view may have shown the other tag
     * type before; the last branch only hides the container, which also hides its children.
     */
    private void updateTags(MediaItem mediaItem) {
        if (mediaItem instanceof VideoItem) {
            VideoItem videoItem = (VideoItem) mediaItem;
            mediaTagLayout.setVisibility(VISIBLE);
            gifTagView.setVisibility(GONE);
            videoTagView.setVisibility(VISIBLE);
            videoDurationView.setVisibility(VISIBLE);
            videoDurationView.setText(DateTimeFormatUtil.formatDuration(videoItem.getDuration(), true));

        } else if (mediaItem instanceof ImageItem && ((ImageItem) mediaItem).isGif()) {
            mediaTagLayout.setVisibility(VISIBLE);
            gifTagView.setVisibility(VISIBLE);
            videoTagView.setVisibility(GONE);
            videoDurationView.setVisibility(GONE);

        } else {
            mediaTagLayout.setVisibility(GONE);
        }
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout directly under this FrameLayout.
        View view = layoutInflater.inflate(R.layout.item_media_select, this);
        imageView = (ImageView) view.findViewById(R.id.media_item);
        checkBox = (CheckBox) view.findViewById(R.id.media_select);

        mediaTagLayout = view.findViewById(R.id.rl_media_tag);
        videoTagView = view.findViewById(R.id.iv_video_tag);
        videoDurationView = view.findViewById(R.id.tv_video_duration);
        gifTagView = view.findViewById(R.id.tv_gif_tag);

        // each item takes a quarter of the screen width
        int width = ScreenUtil.getScreenWidth(AppContextHolder.getAppContext()) / 4;
        ViewUtil.setSize(imageView, width, width);
        // The overlay gets the same width as the thumbnail so it spans the whole image; its height
        // is left to the layout.
        ViewUtil.setWidth(mediaTagLayout, width);

    }
}
