/*
 * Page through the static imageMessageList one message at a time. A static helper fills the list
 * and starts the activity with the start index. Tapping the right or left half of the image or
 * video calls show with the next or previous index. show queues findOrDownload on one background
 * thread, which can download synchronously. The result is then posted to the main thread and drawn
 * only if the user has not paged on meanwhile.
 */
package com.selnotro.atwork.modules.image.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.AtworkBaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the images of a conversation one at a time, starting at "image_count". The opening
 * screen fills imageMessageList first. A tap on the right half shows the next image, on the left
 * half the one before. An image that is not on the device yet is downloaded into the image cache; a
 * micro video is downloaded into the micro video folder and plays in place of the image.
 */
public class ImageSwitchInChatActivity extends AtworkBaseActivity {

    /** The image messages to page through, in the order shown. */
    public static final List<ChatPostMessage> imageMessageList = new ArrayList<>();

    /**
     * One thread, so downloads run one after another in the order the user paged.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    /**
     * Carries results back to the main thread, which alone may touch the views.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private ImageView imageView;
    private VideoView videoView;
    private TextView indexView;
    /**
     * The position last asked for. Background results compare against it to drop pages the user
     * has left.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        imageView = new ImageView(this);
        imageView.setId(R.id.iv_image_switch);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        indexView = new TextView(this);
        indexView.setId(R.id.tv_image_switch_index);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView = new VideoView(this);
        videoView.setId(R.id.vv_image_switch);
        videoView.setVisibility(View.GONE);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        root.addView(indexView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        View.OnTouchListener pager = (v, event) -> {
            if (MotionEvent.ACTION_UP == event.getAction()) {
                // The midpoint decides the direction. On a 1080-pixel-wide view a lift at x 700 is
                // past 540, so index+1 is shown. At either end show ignores the out-of-range
                // index, so paging stops rather than wraps.
                show(event.getX() > v.getWidth() / 2f ? index + 1 : index - 1);
            }
            // Consumes every event so the view keeps getting the gesture until ACTION_UP.
            return true;
        };
        imageView.setOnTouchListener(pager);
        videoView.setOnTouchListener(pager);
        // Defaults to 0 when no start index was passed; an out-of-range start leaves the screen
        // blank.
        show(getIntent().getIntExtra("image_count", 0));
    }

    private void show(int position) {
        // Bounds the index against the current list. This guards both taps past the ends and a
        // start index larger than the list.
        if (position < 0 || position >= imageMessageList.size()) {
            return;
        }
        index = position;
        indexView.setText((position + 1) + "/" + imageMessageList.size());
        // Clears the previous image at once, so it does not linger while the new one loads.
        imageView.setImageBitmap(null);
        ChatPostMessage message = imageMessageList.get(position);
        loader.execute(() -> {
            // Runs on the loader thread, since it may block on a network download.
            String path = findOrDownload(message);
            main.post(() -> {
                // If the user paged on before this finished, index no longer matches and the stale
                // file is dropped. A null path leaves the page empty.
                if (index != position || null == path) {
                    return;
                }
                // The views swap per message, so paging from a video back to an image hides the
                // video again.
                boolean video = message instanceof MicroVideoChatMessage;
                imageView.setVisibility(video ? View.GONE : View.VISIBLE);
                videoView.setVisibility(video ? View.VISIBLE : View.GONE);
                if (video) {
                    videoView.setVideoPath(path);
                    videoView.start();
                } else {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(path));
                }
            });
        });
    }

    /** The image's (or video's) file on the device, downloaded first when needed; null when it can't be had. */
    private String findOrDownload(ChatPostMessage message) {
        String mediaId;
        // The image cache path, keyed by deliveryId. Images and file messages download here; micro
        // videos replace it below.
        String path = FileCacheUtil.getImagePath(this, message.deliveryId);
        if (message instanceof MicroVideoChatMessage) {
            MicroVideoChatMessage video = (MicroVideoChatMessage) message;
            // A video whose own filePath already exists on the device is used as is, with no
            // download.
            if (!FileUtil.notExist(video.filePath)) {
                return video.filePath;
            }
            mediaId = video.mediaId;
            // Videos go to the micro video folder as deliveryId plus ".mp4", not to the image
            // cache.
            path = AppStorageConfig.getInstance().getMicroVideoDir(this) + message.deliveryId + ".mp4";
        } else if (message instanceof FileTransferChatMessage) {
            FileTransferChatMessage fileMessage = (FileTransferChatMessage) message;
            if (!FileUtil.notExist(fileMessage.filePath)) {
                return fileMessage.filePath;
            }
            mediaId = fileMessage.mediaId;
        } else if (message instanceof ImageChatMessage) {
            mediaId = ((ImageChatMessage) message).mediaId;
        } else {
            return null;
        }
        // Downloads only when nothing is at the target path yet and there is a non-empty mediaId
        // to fetch. A file already there is reused.
        if (FileUtil.notExist(path) && null != mediaId && !mediaId.isEmpty()) {
            MediaCenterNetManager.syncDownloadFile(mediaId, message.deliveryId, path);
        }
        // Checks the disk again after the download, so a failed download yields null and nothing
        // is drawn.
        return FileUtil.notExist(path) ? null : path;
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a running download and drops queued ones, so no results are
        // posted after the screen closes.
        loader.shutdownNow();
        super.onDestroy();
    }

    /** The messages a video or image viewer pages through; the same list as imageMessageList. */
    public static final List<ChatPostMessage> messageList = imageMessageList;

    /** Shows one image message. */
    public static void showImage(android.content.Context context, ChatPostMessage message, Integer position) {
        if (null == message) {
            return;
        }
        List<ChatPostMessage> single = new ArrayList<>();
        single.add(message);
        showPictureListInConversation(context, message, single, position);
    }

    /** Shows the images of a list, starting at the message given (or at position, when given). */
    public static void showPictureListInConversation(android.content.Context context, ChatPostMessage message, List<ChatPostMessage> list, Integer position) {
        // Replaces the shared list before starting. A second call while the viewer is open changes
        // what that viewer pages through.
        imageMessageList.clear();
        imageMessageList.addAll(list);
        // An explicit position wins. Otherwise the message's own index is used, e.g. 2 if it is
        // third. A message not in the list gives indexOf -1, which is clamped to 0.
        int start = null != position ? position : Math.max(0, imageMessageList.indexOf(message));
        android.content.Intent intent = new android.content.Intent(context, ImageSwitchInChatActivity.class).putExtra("image_count", start);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
