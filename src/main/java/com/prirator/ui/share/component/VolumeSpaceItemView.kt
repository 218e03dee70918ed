/*
 * Shows one storage volume as a row: its name, a progress bar of used space as a percentage of
 * total, and a "used / total" size label formatted by FileUtil. The constructor locates the views,
 * so setData can be called any time after construction.
 */
package com.prirator.ui.share.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.prirator.R
import com.prirator.model.Volume

class VolumeSpaceItemView(context: Context) : RelativeLayout(context) {

    private lateinit var tvVolumeName: TextView
    private lateinit var pbVolumeSize: ProgressBar
    private lateinit var tvVolumeSize: TextView

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_volume_space_item, this)
        initViews(view)
    }

    private fun initViews(view: View) {
        tvVolumeName = view.findViewById(R.id.tv_volume_name)
        pbVolumeSize = view.findViewById(R.id.pb_size)
        tvVolumeSize = view.findViewById(R.id.tv_volume_size)
    }

    fun setData(volume: Volume) {
        tvVolumeName.text = volume.name
        // Zero usage shows an empty bar. Otherwise the percent uses Long arithmetic, multiplying
        // before dividing. For example, 5 used of 1000 total gives 500 / 1000 = 0, which is raised
        // to 1 so that any usage stays visible.
        if (volume.usedSize == 0L) {
            pbVolumeSize.progress = 0
        } else {
            val percent = (volume.usedSize * 100 / volume.totalSize).toInt()

            pbVolumeSize.progress = if (percent == 0) {
                1  // 已有使用则至少显示最小进度
            } else {
                percent
            }
        }
        tvVolumeSize.text = FileUtil.formatSize(volume.usedSize) +
                " / " + FileUtil.formatSize(volume.totalSize)
    }
}
