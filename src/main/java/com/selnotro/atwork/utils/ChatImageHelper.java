/*
 * Loads chat images and stickers into image views and sizes those views to each image's
 * proportions. For an image message, the view is first tagged with the message's delivery id.
 * Loading then tries the memory cache, then a background cache lookup, then a throttled download
 * of the thumbnail or the original media. Each result is drawn only while the view's tag still
 * matches, so a view reused for another message keeps its new image. View sizes come from the
 * message's recorded width and height, or from the bitmap, scaled by ScaledSize within limits
 * derived from the screen width. Stickers go through Glide, from a local theme file or a remote
 * URL.
 */
package com.selnotro.atwork.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.velbevan.cache.BitmapCache;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.net.RequestThrottle;
import com.selnotro.atwork.api.sdk.upload.MediaApiClient;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageContentInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage;
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig;
import com.selnotro.atwork.infrastructure.utils.BitmapUtil;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil;
import com.selnotro.atwork.infrastructure.utils.ScreenUtil;
import com.selnotro.atwork.infrastructure.utils.crypto.FileDownloadManager;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;
import common.thread.pool.ExecutorProvider;

import java.io.File;

public class ChatImageHelper {

    /**
     * Longest side of a scaled chat image: a third of the screen width, but at least 200 px. It is
     * set once in the static block.
     */
    private static int maxImageSize;
    /**
     * Smallest side allowed after scaling: 20 dp converted to pixels.
     */
    private static int minImageSize;
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
        void onLoadFailed();
    }

    /**
     * Holds an image's original height and width and, after scaleToFit, the view size to use. The
     * constructor takes height first. The scaled getters return 0 until scaleToFit has run.
     */
    public static class ScaledSize {
        private int originalHeight;
        private int originalWidth;

        public ScaledSize(int height, int width) {
            this.originalHeight =height;
            this.originalWidth = width;
        }

        private int scaledHeight;
        private int scaledWidth;

        public int getScaledHeight() {
            return scaledHeight;
        }

        public int getScaledWidth() {
            return scaledWidth;
        }

        // Scales so that the longer side equals maxImageSize, keeping each side at least minImageSize
        public ScaledSize scaleToFit() {
            final float scaleFactor;
            // Either side larger than max means shrink. For example, with maxImageSize 360, an
            // image 1200 wide and 800 high gets factor 360/1200 = 0.3 and becomes 360 by 240.
            if (maxImageSize < originalWidth || maxImageSize < originalHeight) {
                float dimToScaleBy;
                if (originalWidth > originalHeight) {
                    dimToScaleBy = maxImageSize / (float) originalWidth;
                } else {
                    dimToScaleBy = maxImageSize / (float) originalHeight;
                }
                scaleFactor = dimToScaleBy;
            } else if (maxImageSize > originalWidth && maxImageSize > originalHeight) {
                // Both sides below max means enlarge the same way, so 100 by 50 gets factor 3.6
                // and becomes 360 by 180. A longest side exactly equal to max falls to the else
                // branch and keeps factor 1.
                float dimToScaleBy;
                if (originalWidth > originalHeight) {
                    dimToScaleBy = maxImageSize / (float) originalWidth;
                } else {
                    dimToScaleBy = maxImageSize / (float) originalHeight;
                }
                scaleFactor = dimToScaleBy;
            } else {
                scaleFactor = 1;
            }

            scaledWidth = (int) (originalWidth * scaleFactor);
            scaledHeight = (int) (originalHeight * scaleFactor);

            // The floor is applied after scaling and to each side separately, so a thin strip
            // loses its ratio. For example, 2000 by 100 scales to 360 by 18, and the 18 is then
            // raised to minImageSize.
            if (minImageSize > scaledWidth) {
                scaledWidth = minImageSize;
            }

            if (minImageSize > scaledHeight) {
                scaledHeight = minImageSize;
            }
            return this;
        }
    }

    static {
        // Runs once at class load, using the application context's screen width. A width of 1080
        // gives 360; a width of 480 gives 160, which the next line raises to 200.
        maxImageSize = ScreenUtil.getScreenWidth(AppContextHolder.getContext()) / 3;
        maxImageSize = maxImageSize < 200 ? 200 : maxImageSize;
        minImageSize = DensityUtil.dpToPx(20);
    }

    public static void loadImage(final ImageChatMessage chatPostMessage, final ImageView imageView) {
        loadChatImage(chatPostMessage, imageView,null, true);
    }

    /**
     * The plain tag set here is the delivery id that isSameDelivery checks when each asynchronous
     * result arrives. A later call for another message on the same view replaces it, and results
     * for the earlier message are then dropped.
     */
    public static void loadChatImage(final ImageChatMessage chatPostMessage, final ImageView imageView, @DrawableRes Integer loadingImageId, boolean isSetViewSize) {
        imageView.setTag(chatPostMessage.deliveryId);

        final Context context = imageView.getContext();

        // A hit in this synchronous cache is drawn at once, and no background work starts.
        Bitmap bitmap = BitmapCache.getInstance().getCachedBitmap(chatPostMessage);

        if (bitmap != null) {
            showBitmap(imageView, bitmap, chatPostMessage, isSetViewSize);
            return;
        }

        // The placeholder and info-based sizing happen only when a loading image id is passed.
        // loadImage passes null, so the view keeps its previous content until a result arrives.
        if (loadingImageId != null) {
            ImageLoader.showPlaceholder(imageView, loadingImageId);

            if (isSetViewSize) {
                setViewSizeFromInfo(chatPostMessage, imageView);
            }
        }

        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Runs on the ExecutorProvider executor. When nothing is cached and there is no
                // media id to download, the gray holder is decoded here so that onPostExecute
                // still has a bitmap to show.
                final Bitmap cachedBitmap = BitmapCache.getInstance().getChatBitmap(context, chatPostMessage);
                if (cachedBitmap == null && TextUtils.isEmpty(chatPostMessage.thumbnailMediaId) && TextUtils.isEmpty(chatPostMessage.mediaId)) {
                    return BitmapFactory.decodeResource(context.getResources(), R.mipmap.loading_gray_holding);
                }
                return cachedBitmap;
            }

            @Override
            protected void onPostExecute(Bitmap cachedBitmap) {
                // Back on the main thread, the order is: cached bitmap first, then a thumbnail
                // download (original false), then the original media.
                if (cachedBitmap != null) {
                    showBitmap(imageView, cachedBitmap, chatPostMessage, isSetViewSize);

                } else if (!TextUtils.isEmpty(chatPostMessage.thumbnailMediaId)) {
                    loadMediaWithHolder(context, imageView, chatPostMessage, false, isSetViewSize);

                } else if (!TextUtils.isEmpty(chatPostMessage.mediaId)) {
                    loadMediaWithHolder(context, imageView, chatPostMessage, true, isSetViewSize);
                }
            }
        }.executeOnExecutor(ExecutorProvider.getExecutor());

    }

    public static void loadSticker(final StickerChatMessage chatPostMessage, final ImageView imageView) {
        Context context = imageView.getContext();
        String stickerUrl;
        // Sticker-type messages resolve to a local file in the theme's sticker storage. Any other
        // body type builds a URL from the sticker base URL.
        if (BodyType.Sticker.equals(chatPostMessage.mBodyType)) {
            String drawableName = chatPostMessage.getStickerName();
            // Only the part before the first dot is used, so smile.png becomes smile.
            if (drawableName.contains(".")) {
                stickerUrl = AppStorageConfig.getInstance().getStickerFilePath(chatPostMessage.getThemeName(), drawableName.split("\\.")[0]);
            } else {
                stickerUrl =  AppStorageConfig.getInstance().getStickerFilePath(chatPostMessage.getThemeName(), drawableName);
            }
        } else {
            stickerUrl = chatPostMessage.getChatStickerUrl(context, UrlConstantManager.getInstance().getStickerBaseUrl());
        }

        // Glide keeps the result in memory and caches the decoded resource on disk. The gray
        // holder is shown both for a null model and on error.
        RequestOptions requestOption = new RequestOptions()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fallback(R.mipmap.loading_gray_holding)
                .error(R.mipmap.loading_gray_holding);

        Glide.with(context).
                load(stickerUrl).
                apply(requestOption).
                into(imageView);

    }

    /**
     * Reads the view's plain tag, not the keyed tag that loadImageWithPlaceholder sets.
     */
    private static boolean isSameDelivery(ChatPostMessage chatPostMessage, ImageView imageView) {
        return imageView.getTag() != null && imageView.getTag().equals(chatPostMessage.deliveryId);
    }

    /**
     * Writes the scaled size straight into the view's layout params, so the view must already have
     * them. The parameters come height first, then width.
     */
    private static void setViewSize(int height, int width, ImageView imageView) {
        ScaledSize imageViewSize = (new ScaledSize(height, width)).scaleToFit();
        int viewWidth = imageViewSize.getScaledWidth();
        int viewHeight = imageViewSize.getScaledHeight();
        imageView.getLayoutParams().width = viewWidth;
        imageView.getLayoutParams().height = viewHeight;
    }

    public static void setViewSizeFromBitmap(Bitmap bitmap, ImageView imageView) {
        setViewSize(bitmap.getHeight(), bitmap.getWidth(), imageView);
    }

    /**
     * Uses the message's recorded dimensions. It returns false when either one is zero or
     * negative, so the caller can fall back to the bitmap's size.
     */
    public static boolean setViewSizeFromInfo(ImageChatMessage chatPostMessage, ImageView imageView) {
        int width = chatPostMessage.info.width;
        int height = chatPostMessage.info.height;
        if (width > 0 && height > 0) {
            setViewSize(height, width, imageView);
            return true;
        }
        return false;
    }

    /**
     * The recorded info takes priority over the bitmap, so a thumbnail is laid out with the
     * dimensions stored in the message whenever they are present.
     */
    public static void setViewSizeFromBitmapOrInfo(ImageChatMessage chatPostMessage, Bitmap bitmap, ImageView imageView) {
        if (!setViewSizeFromInfo(chatPostMessage, imageView)) {
            setViewSizeFromBitmap(bitmap, imageView);
        }
    }

    /**
     * original chooses the full media id over the thumbnail id. Both callbacks run on the main
     * thread after loadMediaBitmap's task ends, and each touches the view only while its tag still
     * matches the message.
     */
    public static void loadMediaWithHolder(final Context context, final ImageView imageView, final ImageChatMessage chatPostMessage, boolean original, final boolean isSetViewSize) {
        loadMediaBitmap(context, chatPostMessage, original, new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (bitmap != null) {
                    showBitmap(imageView, bitmap, chatPostMessage, isSetViewSize);
                }
            }

            @Override
            public void onLoadFailed() {
                if (isSameDelivery(chatPostMessage, imageView)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.loading_gray_holding);
                    imageView.setImageBitmap(bitmap);

                }
            }
        });
    }

    /**
     * The tag check keeps a late result from being drawn into a view that has moved on to another
     * message.
     */
    private static void showBitmap(ImageView imageView, Bitmap bitmap, ImageChatMessage chatPostMessage, boolean isSetViewSize) {
        if (isSameDelivery(chatPostMessage, imageView)) {
            imageView.setImageBitmap(bitmap);
            if (isSetViewSize) {
                setViewSizeFromBitmapOrInfo(chatPostMessage, bitmap, imageView);
            }
        }
    }

    /**
     * Reads size, height, width and type from the local file for filePath and copies them into the
     * message's info, which must not be null. setViewSizeFromInfo later uses these dimensions.
     */
    public static void fillImageInfo(ImageChatMessage chatPostMessage, String filePath) {
        File originFile = FileDownloadManager.getInstance().getLocalFile(filePath, false);
        BitmapUtil.ImageMeta imageMeta = BitmapUtil.getImageInfo(originFile);

        chatPostMessage.info.size = imageMeta.size;
        chatPostMessage.info.height = imageMeta.height;
        chatPostMessage.info.width = imageMeta.width;
        chatPostMessage.info.type = imageMeta.type;

    }

    /**
     * Does the same as fillImageInfo, but writes the metadata into an ImageContentInfo's info.
     */
    public static void fillImageContentInfo(ImageContentInfo imageContent, String filePath) {
        File originFile = FileDownloadManager.getInstance().getLocalFile(filePath, false);
        BitmapUtil.ImageMeta imageMeta = BitmapUtil.getImageInfo(originFile);

        imageContent.info.size = imageMeta.size;
        imageContent.info.height = imageMeta.height;
        imageContent.info.width = imageMeta.width;
        imageContent.info.type = imageMeta.type;

    }

    /**
     * Always sizes the view to the image.
     */
    public static void loadImageWithProgress(Context context, final ImageView imageView, final ImageView progressImageView, final ImageChatMessage chatPostMessage) {
        loadImageWithPlaceholder(context, imageView, progressImageView, chatPostMessage, true);
    }

    public static void loadImageWithPlaceholder(Context context, final ImageView imageView, final ImageView progressImageView, final ImageChatMessage chatPostMessage, final boolean isSetViewSize) {
        // Sets a keyed tag, which is separate from the plain tag that loadChatImage sets and
        // isSameDelivery reads.
        imageView.setTag(R.id.key_image_loading, chatPostMessage.deliveryId);

        // The listener only resizes the view and toggles the progress view; ProgressImageLoader is
        // handed the image view and the message.
        ProgressImageLoader.loadWithProgress(context, imageView, chatPostMessage, isSetViewSize, new ProgressImageLoader.ProgressListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                if (isSetViewSize) {
                    setViewSizeFromBitmapOrInfo(chatPostMessage, bitmap, imageView);
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

                // The progress view is visible while loading and GONE otherwise, so it takes no
                // layout space when hidden.
                if (isLoading) {
                    progressImageView.setVisibility(View.VISIBLE);
                } else {
                    progressImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onBitmapUpdated(Bitmap bitmap) {
                if (isSetViewSize) {
                    setViewSizeFromBitmapOrInfo(chatPostMessage, bitmap, imageView);
                }
            }

            @Override
            public void onLoadComplete() {

            }
        });
    }

    /**
     * The lint warning is suppressed for the anonymous task, which holds the context until it
     * finishes.
     */
    @SuppressLint("StaticFieldLeak")
    public static void loadMediaBitmap(final Context context, final ImageChatMessage chatPostMessage, final boolean original, final BitmapCallback callback) {
        AsyncTask<Void, Void, Bitmap> extractTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... Voids) {
                Bitmap bitmap = null;

                // The throttle is asked per media id. A refusal returns null, which leads to
                // onLoadFailed.
                String mediaId = original ? chatPostMessage.mediaId : chatPostMessage.thumbnailMediaId;
                if (!RequestThrottle.instance.isAllowed(mediaId)) {
                    return null;
                }

                MediaApiClient mediaApiClient = MediaApiClient.getInstance();
                // Downloads into the thumbnail or original cache file, copies those bytes into the
                // image file for the delivery id, and decodes that file. A thumbnail download and
                // an original download therefore end in the same file. A non-zero status code
                // leaves the bitmap null.
                String originFilePath = original ? FileCacheUtil.getOriginalFile(context, chatPostMessage.deliveryId) : FileCacheUtil.getThumbnailFile(context, chatPostMessage.deliveryId);
                if (mediaApiClient.downloadMedia(AppContextHolder.getContext(), mediaId, originFilePath, MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.ORIGINAL).statusCode == 0) {
                    byte[] originImageBytes = FileCacheUtil.readFileBytes(originFilePath);
                    FileCacheUtil.saveFileBytes(context, chatPostMessage.deliveryId, originImageBytes);
                    bitmap = BitmapUtil.decodeFile(FileCacheUtil.getImageFile(context, chatPostMessage.deliveryId));
                }

                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Runs on the main thread: a bitmap goes to onBitmapLoaded, and null goes to
                // onLoadFailed.
                if (bitmap != null) {
                    callback.onBitmapLoaded(bitmap);
                } else {
                    callback.onLoadFailed();
                }
            }
        };
        extractTask.executeOnExecutor(ExecutorProvider.getExecutor());
    }

}
