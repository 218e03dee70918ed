package com.selnotro.atwork.feature.image.edit

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.support.BaseFragment

/**
 * The image of ImageEditActivity, read from the MediaItem that the screen hands on under
 * "data_image" (its file path).
 */
class ImageEditFragment : BaseFragment() {

    override fun createFragmentView(): View {
        val mediaItem = arguments?.getSerializable("data_image") as MediaItem?
        return ImageView(requireContext()).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            mediaItem?.filePath?.let { setImageBitmap(BitmapFactory.decodeFile(it)) }
        }
    }
}
