/*
 * Inflates the recent-use and favorite header layout into itself and exposes its recent-use
 * section, list, load-more label and favorite label as public fields so the owning screen can fill
 * and show them. Tapping the load-more label starts a recent-use activity named explicitly by
 * class inside the app's own package.
 */
package com.prirator.ui.protal.component

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.prirator.R

class RecentAndFavoriteHeader(context: Context) : LinearLayout(context) {

    /**
     * These lateinit fields are assigned by initViews during construction, so they are ready to
     * use once the constructor has returned.
     */
    lateinit var viewRecentUse: View
    lateinit var rvRecentUse: RecyclerView
    lateinit var tvLoadMore: TextView
    lateinit var tvFavorite: TextView

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_recent_and_favorite_header, this)
        initViews(view)
    }

    private fun initViews(view: View) {
        viewRecentUse = view.findViewById(R.id.view_recent_use)
        rvRecentUse = view.findViewById(R.id.rv_recent_use)
        tvLoadMore = view.findViewById(R.id.tv_load_recent_doc_more)
        tvFavorite = view.findViewById(R.id.tv_favorite)

        // The target is an explicit component made from the package name that AppInfoUtil returns
        // and a fixed class name, so no action-based intent resolution takes place.
        tvLoadMore.setOnClickListener {
            context.startActivity(Intent().apply {
                component = ComponentName(
                    AppInfoUtil.getAppPackageName(context),
                    "com.velbevan.workplus.module.docs_center.activity.DocRecentUseActivity"
                )
            })
        }
    }

}
