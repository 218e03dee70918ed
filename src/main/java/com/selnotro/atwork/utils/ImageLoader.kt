package com.selnotro.atwork.utils

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder
import com.nostra13.universalimageloader.core.DisplayImageOptions
import java.io.File

/**
 * The app's image loading: set up once at startup with the application context and the folder
 * that caches downloaded images.
 */
object ImageLoader {

    @Volatile
    var appContext: Context? = null
        private set

    @Volatile
    var cacheDir: File? = null
        private set

    @JvmStatic
    fun init(context: Context) {
        val app = context.applicationContext ?: context
        appContext = app
        cacheDir = File(app.cacheDir, "images").apply { mkdirs() }
        val loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance()
        if (!loader.isInited) {
            loader.init(ImageLoaderConfiguration.createDefault(app))
        }
    }

    /** Options with the gray placeholder while loading (when showLoading), kept in memory and on disk as asked. */
    @JvmStatic
    fun createDisplayOptions(showLoading: Boolean, cacheInMemory: Boolean, cacheOnDisk: Boolean): DisplayImageOptions {
        val builder = DisplayImageOptions.Builder().cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk)
        if (showLoading) {
            builder.showImageOnLoading(com.selnotro.atwork.oct.R.mipmap.loading_gray_holding)
        }
        return builder.build()
    }

    private fun loader(context: Context): com.nostra13.universalimageloader.core.ImageLoader {
        if (null == appContext) {
            init(context)
        }
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance()
    }

    /** The uri Universal Image Loader reads: a bare path is a file; none stays none. */
    private fun toUri(content: String?): String? = when {
        content.isNullOrEmpty() -> null
        content.contains("://") -> content
        else -> "file://$content"
    }

    /** The address of a media file on the server, for the signed-in user. */
    private fun mediaUrl(context: Context, mediaId: String): String =
        String.format(UrlConstantManager.getInstance().getMediaDownloadUrl(false), mediaId,
            LoginUserInfo.getInstance().getLoginUserAccessToken(context))

    /** The address of a media file on the server, for the signed-in user. */
    @JvmStatic
    fun getMediaUrl(mediaId: String?): String = mediaUrl(AppContextHolder.getContext(), mediaId ?: "")

    /** What a load with a callback tells: the image, or that it could not be had. */
    interface BitmapLoadCallback {
        fun onBitmapLoaded(bitmap: Bitmap?)

        fun onLoadFailed()
    }

    /** Options that keep images in memory and on disk; loading and failed images as given (-1 for none). */
    @JvmStatic
    @JvmOverloads
    fun getDefaultOptions(loadingResId: Int = -1, failedResId: Int = loadingResId): DisplayImageOptions {
        val builder = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
        if (loadingResId != -1) {
            builder.showImageOnLoading(loadingResId).showImageForEmptyUri(loadingResId)
        }
        if (failedResId != -1) {
            builder.showImageOnFail(failedResId)
        }
        return builder.build()
    }

    @JvmStatic
    fun defaultOptions(): DisplayImageOptions = getDefaultOptions()

    /** Options showing the drawable while loading and on failure. */
    @JvmStatic
    fun getDisplayOptions(resId: Int): DisplayImageOptions = getDefaultOptions(resId)

    /** getDisplayOptions, as the attachment lists name it. */
    @JvmStatic
    fun buildOptions(resId: Int): DisplayImageOptions = getDisplayOptions(resId)

    /** getDisplayOptions, as the group scan page names it. */
    @JvmStatic
    fun buildDisplayOptions(resId: Int): DisplayImageOptions = getDisplayOptions(resId)

    @JvmStatic
    fun buildDisplayOptions(loadingResId: Int, failedResId: Int): DisplayImageOptions = getDefaultOptions(loadingResId, failedResId)

    @JvmStatic
    fun buildLoadOptions(loadingResId: Int, failedResId: Int): DisplayImageOptions = getDefaultOptions(loadingResId, failedResId)

    /** Options showing the gray placeholder while loading and on failure. */
    @JvmStatic
    fun getPlaceholder(): DisplayImageOptions = getDefaultOptions(R.mipmap.loading_gray_holding)

    /** Options with no placeholder. */
    @JvmStatic
    fun getDisplayOptions(): DisplayImageOptions = getDefaultOptions()

    /** A thumbnail: the gray placeholder while it loads and when it can't. */
    @JvmStatic
    fun getThumbnailOptions(): DisplayImageOptions = getPlaceholder()

    /** A user's avatar: the default photo while it loads and when it can't. */
    @JvmStatic
    fun getDefaultAvatarOptions(): DisplayImageOptions = getDefaultOptions(R.mipmap.icon_default_photo)

    /** As loadImage, telling the callback (on the main thread) the image shown or the failure. */
    @JvmStatic
    fun loadImage(content: String?, view: ImageView, options: DisplayImageOptions?, callback: BitmapLoadCallback) {
        loader(view.context).displayImage(toUri(content), view, options, object : SimpleImageLoadingListener() {
            override fun onLoadingComplete(imageUri: String?, view: android.view.View?, loadedImage: Bitmap?) {
                callback.onBitmapLoaded(loadedImage)
            }

            override fun onLoadingFailed(imageUri: String?, view: android.view.View?, failReason: FailReason?) {
                callback.onLoadFailed()
            }
        })
    }

    /** Shows the app's own drawable or mipmap in the view, in place of any image still loading into it. */
    /** getDefaultOptions for an avatar: the image while it loads and when it can't be had. */
    @JvmStatic
    fun getAvatarOptions(loadingResId: Int, failedResId: Int): DisplayImageOptions = getDefaultOptions(loadingResId, failedResId)

    /** Options for a photo: kept in memory and on disk as asked; with exif, turned as its camera data says. */
    @JvmStatic
    fun getOptions(cacheInMemory: Boolean, cacheOnDisk: Boolean, considerExif: Boolean): DisplayImageOptions =
        DisplayImageOptions.Builder().cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk).considerExifParams(considerExif).build()

    @JvmStatic
    fun displayResource(view: ImageView, resId: Int) {
        loader(view.context).cancelDisplayTask(view)
        view.setImageResource(resId)
    }

    /** Shows the image at the url, path or asset in the view, in the background; with none, the options' empty image. */
    @JvmStatic
    fun loadImage(content: String?, view: ImageView, options: DisplayImageOptions?) {
        loader(view.context).displayImage(toUri(content), view, options)
    }

    @JvmStatic
    fun displayImage(content: String?, view: ImageView, options: DisplayImageOptions?) {
        loadImage(content, view, options)
    }

    @JvmStatic
    fun displayLocal(path: String?, view: ImageView, options: DisplayImageOptions?) = loadImage(path, view, options)

    @JvmStatic
    fun displayUrl(url: String?, view: ImageView, options: DisplayImageOptions?) = loadImage(url, view, options)

    /** Options showing this image while loading and on failure. */
    @JvmStatic
    fun placeholderDrawable(resId: Int): DisplayImageOptions = getDefaultOptions(resId)


    /** Shows the server's media file in the view. */
    /**
     * Loads the image at the url, or the server's media file of that id, without a view; the
     * callback hears it on the main thread.
     */
    @JvmStatic
    fun loadBitmap(content: String?, callback: BitmapLoadCallback) {
        val context = appContext ?: AppContextHolder.getContext()
        val uri = if (content.isNullOrEmpty() || content.contains("://")) content else mediaUrl(context, content)
        loader(context).loadImage(uri, object : SimpleImageLoadingListener() {
            override fun onLoadingComplete(imageUri: String?, view: android.view.View?, loadedImage: Bitmap?) {
                callback.onBitmapLoaded(loadedImage)
            }

            override fun onLoadingFailed(imageUri: String?, view: android.view.View?, failReason: FailReason?) {
                callback.onLoadFailed()
            }
        })
    }

    /** A thumbnail: a url is shown as displayImage shows it, else the media center file of that id (as loadMediaImage). */
    @JvmStatic
    fun displayThumbnail(content: String?, view: ImageView, options: DisplayImageOptions?) {
        if (content.isNullOrEmpty() || content.contains("://")) displayImage(content, view, options) else loadMediaImage(content, view, options)
    }

    @JvmStatic
    fun loadMediaImage(mediaId: String, view: ImageView, options: DisplayImageOptions?) {
        loader(view.context).displayImage(mediaUrl(view.context, mediaId), view, options)
    }

    /** The image at the url, path or asset, loaded on the calling thread; null when it can't be read. */
    @JvmStatic
    fun loadBitmapSync(content: String): Bitmap? {
        val context = appContext ?: return null
        return runCatching { loader(context).loadImageSync(toUri(content)) }.getOrNull()
    }

    @JvmStatic
    fun loadBitmapByMediaSync(mediaId: String): Bitmap? {
        val context = appContext ?: return null
        return runCatching { loader(context).loadImageSync(mediaUrl(context, mediaId)) }.getOrNull()
    }

    /** Shows the image at the url, path or asset in the view, with the default options. */
    @JvmStatic
    fun display(content: String?, view: ImageView) {
        loadImage(content, view, defaultOptions())
    }

    /** Shows the app's own mipmap in the view. */
    @JvmStatic
    fun loadMipmap(view: ImageView, resId: Int) {
        displayResource(view, resId)
    }

    /** As loadMipmap. */
    @JvmStatic
    fun loadImage(view: ImageView, resId: Int) {
        displayResource(view, resId)
    }

    /** Shows the drawable while the image loads. */
    @JvmStatic
    fun showPlaceholder(view: ImageView, resId: Int) {
        view.setImageResource(resId)
    }
}
