/*
 * Lists the user's shared cloud-disk files under a top view, which by default is a search text
 * that opens DropboxShareSearchActivity. initViews first draws whatever TempDropboxShareStore
 * already holds. It then calls DropboxNetService.syncShares on an executor thread and, only if
 * that returns true, draws again on the UI thread. Each draw parses the stored JSON, keeps the
 * names that match the keyword and passes the result through timeLine to a new
 * DropboxShareItemAdapter. createFragmentView must run before initViews or showShares, because
 * both of them need shareList.
 */
package com.selnotro.atwork.modules.dropbox.fragment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.selnotro.atwork.api.sdk.dropbox.DropboxNetService
import com.selnotro.atwork.infrastructure.model.dropbox.ShareItem
import com.selnotro.atwork.infrastructure.shared.TempDropboxShareStore
import com.selnotro.atwork.modules.dropbox.activity.DropboxShareSearchActivity
import com.selnotro.atwork.modules.dropbox.adapter.DropboxShareItemAdapter
import com.selnotro.atwork.modules.dropbox.route.ShareTimeLineList
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import common.thread.pool.ExecutorHolder
import java.util.Calendar

/**
 * The files the user shared from the cloud disk (TempDropboxShareStore, then the server's), newest
 * first under their days. The search row above them opens the share search.
 */
open class MyDropboxShareFragment : BaseFragment() {

    /**
     * Assigned only in createFragmentView; calling showShares before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var shareList: RecyclerView

    override fun createFragmentView(): View {
        val root = LinearLayout(mActivity)
        root.orientation = LinearLayout.VERTICAL
        root.addView(createTopView(), LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        shareList = RecyclerView(mActivity)
        shareList.layoutManager = LinearLayoutManager(mActivity)
        // A height of 0 with weight 1 makes the list fill whatever height the top view leaves.
        root.addView(shareList, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun initViews(view: View?) {
        // An empty keyword matches every non-null file name, so this shows all stored shares that
        // have a name.
        showShares("")
        ExecutorHolder.getExecutor().execute {
            // A false result leaves the first list on screen unchanged.
            if (DropboxNetService.syncShares(mActivity)) {
                mActivity.runOnUiThread { showShares("") }
            }
        }
    }

    protected open fun createTopView(): View {
        val searchView = TextView(mActivity)
        searchView.setText(R.string.action_search)
        searchView.setOnClickListener { DropboxShareSearchActivity.start(mActivity) }
        return searchView
    }

    /** Shows the shares whose file name holds the keyword. */
    protected fun showShares(keyword: String) {
        // The match ignores case, so "rep" keeps "Report.pdf". A null fileName makes the safe call
        // yield null, which is not true, so such a share is dropped.
        val shares = loadShares(mActivity).filter { true == it.fileName?.contains(keyword, true) }
        shareList.adapter = DropboxShareItemAdapter(timeLine(shares))
    }

    companion object {

        @JvmStatic
        fun loadShares(context: Context): List<ShareItem> {
            val json = TempDropboxShareStore.getInstance().getTempDropboxShareData(context)
            // A blank string gives an empty list without calling Gson; anything else is parsed as
            // a JSON array of ShareItem.
            return if (json.isBlank()) emptyList() else Gson().fromJson(json, Array<ShareItem>::class.java).toList()
        }

        /** The shares newest first, a header before the first share of each day. */
        @JvmStatic
        fun timeLine(shares: List<ShareItem>): ShareTimeLineList<ShareItem> {
            val list = ShareTimeLineList<ShareItem>()
            // Sorting newest first means shares from the same day sit next to each other, so one
            // header per run of days is enough.
            for (share in shares.sortedByDescending { it.shareTime }) {
                // Truncates shareTime to midnight in the device's time zone, so any share at 14:35
                // maps to that day's 00:00.
                val day = Calendar.getInstance()
                day.timeInMillis = share.shareTime
                day.set(Calendar.HOUR_OF_DAY, 0)
                day.set(Calendar.MINUTE, 0)
                day.set(Calendar.SECOND, 0)
                day.set(Calendar.MILLISECOND, 0)
                // The first share always adds a header, so later searches with last { it.p } find
                // one. For shares at A 18:00, A 09:00 and B 20:00 this gives header A, share,
                // share, header B, share.
                if (list.isEmpty() || list.last { it.p }.g != day.timeInMillis) {
                    val header = ShareItem()
                    header.p = true
                    header.g = day.timeInMillis
                    list.add(header)
                }
                list.add(share)
            }
            return list
        }
    }
}
