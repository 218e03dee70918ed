/*
 * Supplies the tag views for a TagFlowLayout of search strings: each string becomes a freshly
 * inflated TextView showing it in black.
 */
package com.prirator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.prirator.R
import com.zhy.view.flowlayout.FlowLayout
import app.favorite.list.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class DocSearchTagAdapter(private val context: Context, private val inflater: LayoutInflater, list: List<String>?, private val tagLayout: TagFlowLayout?) : TagAdapter<String?>(list) {
    private var tags: MutableList<String> = ArrayList()

    override fun getView(parent: FlowLayout?, position: Int, tag: String?): View {
        // Inflated against tagLayout for its layout params but not attached (attachToRoot false);
        // the caller attaches the returned view.
        val tv = (if (null != inflater) inflater.inflate(R.layout.doc_search_tag_item, tagLayout, false) else null) as TextView
        tv.text = tag
        tv.setTextColor(context.resources.getColor(R.color.black))
        return tv
    }

}
