/*
 * Shows a two-row menu for the user's own network drive page. The layout is inflated first, then
 * the list inside it gets labels and icons from resource arrays, and taps are routed by row
 * position to either the user's own file browser or the share screen.
 */
package com.selnotro.atwork.modules.dropbox.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.dropbox.activity.SaveToDropboxActivity
import com.selnotro.atwork.modules.dropbox.activity.MyDropboxShareActivity
import com.selnotro.atwork.settings.adapter.SettingsItemAdapter
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment

/**
 * title: [com.selnotro.atwork.modules.dropbox.fragment.MyDropboxFragment]
 *
 * description: 用于提供「我的网盘」页面内容.
 *
 **/
class MyDropboxFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_dropbox, container, false)
    }

    override fun initViews(rootView: View?) {
        // If the root view or the list is missing, no adapter or click handling is set up.
        rootView?.findViewById<ListView>(R.id.lv_my_dropbox)?.let { listView ->
            listView.adapter = SettingsItemAdapter(mActivity, listView.resources.getStringArray(R.array.my_dropbox_array),
                    listView.resources.obtainTypedArray(R.array.my_dropbox_img_array))

            // Rows are matched by index alone, so the order of the label and icon arrays must stay
            // in step with these cases. Positions other than 0 and 1 do nothing.
            listView.setOnItemClickListener { _, _, position, _ ->
                when (position) {
                    0 -> openUserFiles()
                    1 -> openShareActivity()
                }
            }
        }

    }

    /**
     *
     * 打开个人网盘文件查看窗口.
     */
    private fun openUserFiles() {
        val userId = LoginUserInfo.getInstance().getLoginUserId(context)

        // The file browser opens with the User source type, keyed by the logged-in user's id and
        // the configured domain id.
        SaveToDropboxActivity.forward(mActivity, Dropbox.SourceType.User, userId, AtworkConfig.DOMAIN_ID)
    }

    /**
     *
     * 打开分享查看窗口.
     */
    private fun openShareActivity() {
        MyDropboxShareActivity.start(mActivity)
    }

    override fun isOptionsMenuEnabled(): Boolean {
        return false
    }
}
