/*
 * Pages through a list of images. init builds one PhotoView per URL up front. instantiateItem
 * loads that page's image into its view through Glide and adds the view to the container.
 * destroyItem only removes the view, so a revisited page reuses the same PhotoView. Tapping a
 * photo finishes the hosting activity.
 */
package com.prirator.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.prirator.R
import com.prirator.remote.VolumeApi
import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher

class PhotoPagerAdapter(val activity: Activity?, private val imageUrls: List<String>) : PagerAdapter() {
    /**
     * Same size and order as imageUrls; index i holds the view for page i.
     */
    private var photoViews: MutableList<PhotoView>?

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(photoViews!![position])
    }

    override fun getCount(): Int {
        return imageUrls.size
    }

    /**
     * This identity check works because instantiateItem returns the PhotoView itself as the page
     * key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): PhotoView {
        val photoView = photoViews!![position]
        // Keeps the decoded resource in the disk cache; a null model or a failed load shows the
        // no-photo icon instead.
        val options: RequestOptions = RequestOptions()
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .fallback(R.mipmap.icon_doc_no_photo)
            .error(R.mipmap.icon_doc_no_photo)
        // Each imageUrls entry goes through getMediaDownloadUrl before loading; activity must be
        // non-null here.
        Glide.with(activity!!)
            .load(VolumeApi.getInstance().getMediaDownloadUrl(imageUrls[position]))
            .apply(options)
            .into(photoView)
        container.addView(photoViews!![position])
        // tapping the photo closes the viewer
        photoView.setOnPhotoTapListener(object : PhotoViewAttacher.OnPhotoTapListener {
            override fun onPhotoTap(view: View?, x: Float, y: Float) {
                activity!!.finish()
            }
        })
        return photoView
    }

    init {
        // one PhotoView per image
        photoViews = ArrayList()
        for (ignored in imageUrls) {
            val photoView = PhotoView(activity)
            photoViews!!.add(photoView)
        }
    }
}
