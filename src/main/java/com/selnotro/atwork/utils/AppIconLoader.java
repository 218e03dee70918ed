/*
 * Loads app-store bundle icons into image views through the shared image loader. It turns each
 * icon URL into an authenticated URL with the media client first, then passes display options that
 * cache in memory and on disk and round the corners by the common radius dimension. A loading
 * drawable also serves as the failure image.
 */
package com.selnotro.atwork.utils;

import android.content.Context;
import android.widget.ImageView;

import com.selnotro.atwork.api.sdk.upload.MediaApiClient;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.oct.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class AppIconLoader {


    public static DisplayImageOptions buildDisplayOptions(int drawableIdForLoading, int drawableIdForEmptyUri) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);

        // -1 means no drawable, so the empty-URI image is set to null instead of a resource.
        if (-1 == drawableIdForEmptyUri) {
            builder.showImageForEmptyUri(null);
        } else {
            builder.showImageForEmptyUri(drawableIdForEmptyUri);
        }

        // Without a loading drawable, neither a loading image nor a failure image is set.
        if (-1 != drawableIdForLoading) {
            builder.showImageOnLoading(drawableIdForLoading);
            builder.showImageOnFail(drawableIdForLoading);
        }

        builder.displayer(new RoundedBitmapDisplayer((int)DensityUtil.getDimenPixels(R.dimen.common_radius)));

        return builder.build();
    }


    public static void loadAppBundleIcon(Context context, AppBundles bundle, ImageView baseIconIv, boolean useLoadingIcon) {

        // A null bundle has no URL, so the loading icon is set directly and the loader is skipped.
        if (null == bundle) {
            baseIconIv.setImageResource(R.mipmap.appstore_loading_icon_size);

            return;
        }

        String imgUrl = bundle.iconUrl;
        String authUrl =  MediaApiClient.getInstance().buildAuthenticatedUrl(context, imgUrl);
        // Both branches show the loading icon while loading and on failure. An empty URL also
        // shows it only when useLoadingIcon is true; otherwise it shows nothing.
        if(useLoadingIcon) {
            ImageLoader.displayImage(authUrl, baseIconIv, buildDisplayOptions(R.mipmap.appstore_loading_icon_size, R.mipmap.appstore_loading_icon_size));
        } else {
            ImageLoader.displayImage(authUrl, baseIconIv, buildDisplayOptions(R.mipmap.appstore_loading_icon_size, -1));
        }
    }
}
