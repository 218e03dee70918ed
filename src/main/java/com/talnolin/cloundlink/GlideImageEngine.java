/*
 * Image loader built on Glide, shared as one lazily created instance and implementing
 * com.zhihu.matisse.c.a. Each call starts a new Glide request tied to the given context and puts
 * the result into the given ImageView. loadImage loads a path center-cropped. Of the four
 * interface methods, a and c load images scaled to fit a given size at high priority, and a also
 * forces GIF decoding. b and d load square, center-cropped bitmaps with a placeholder.
 */
package com.talnolin.cloundlink;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageEngine implements com.zhihu.matisse.c.a {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * object.
     */
    private static volatile GlideImageEngine INSTANCE;
    public static GlideImageEngine getInstance() {

        if (INSTANCE == null) {
            synchronized (GlideImageEngine.class) {
                // The second check, made under the lock, stops two threads that both saw null from
                // creating two instances.
                if (INSTANCE == null) {
                    INSTANCE = new GlideImageEngine();
                }
            }
        }
        return INSTANCE;
    }

    public void loadImage(Context context, ImageView imageView, String imagePath){
        // No size override, so Glide sizes the image from the ImageView, and centerCrop fills the
        // view by cropping what spills over.
        RequestBuilder<Drawable> builder = Glide.with(context).load(imagePath).centerCrop();
        builder.into(imageView);
    }

    @Override
    public void a(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // asGif decodes an animated GIF; override sets the size to resizeX by resizeY, e.g. 1080
        // by 720, and fitCenter keeps the whole image inside it.
        Glide.with(context).asGif()
                .load(uri)
                .apply(new RequestOptions().override(resizeX, resizeY).priority(Priority.HIGH).fitCenter())
                .into(imageView);
    }

    @Override
    public void b(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Decodes a bitmap at resize by resize, e.g. 300 by 300, cropped to fill that square; the
        // placeholder shows until loading ends.
        Glide.with(context).asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void c(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // Same as a without asGif, so Glide chooses the decoder from the data.
        Glide.with(context).load(uri)
                .apply(new RequestOptions().override(resizeX, resizeY).priority(Priority.HIGH).fitCenter())
                .into(imageView);
    }

    @Override
    public void d(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Same request as b.
        Glide.with(context).asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

}
