/*
 * Shows one volume as a child row of an expandable list. init inflates the layout and hides the
 * more icon. setTitle then fills the name, picks an icon by volume type, and wires the more icon
 * to the listener.
 */
package com.prirator.ui.protal.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.prirator.R
import com.prirator.fragment.listener.DocExpandableListener
import com.prirator.model.Volume

class DocExpandableChildItemView(context: Context, val listener: DocExpandableListener?, val moveMode: Int) : RelativeLayout(context) {

    private lateinit var ivType: ImageView
    private lateinit var ivMore: ImageView
    private lateinit var tvName: TextView

    init {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_doc_expandable_child, this)
        initView(view)
    }

    private fun initView(view: View?) {
        tvName = view!!.findViewById(R.id.tv_child_name)
        ivType = view.findViewById(R.id.iv_doc_expand_type)
        ivMore = view.findViewById(R.id.iv_more)
        // The more icon starts GONE, and nothing in this class makes it visible.
        ivMore.visibility = View.GONE
    }

    fun setTitle(volume: Volume?) {
        tvName.text = volume?.name

        // Volume type maps to an icon: "employee" gives the employee icon, and "custom" or "org"
        // give the share-space icon. Anything else, including a null volume, gives the associate
        // icon.
        val drawResource: Int = when (volume?.getVolumeType()) {
            "employee" -> R.mipmap.icon_doc_employee
            "custom", "org" -> R.mipmap.icon_doc_sharespace
            else -> R.mipmap.icon_doc_associate
        }
        ivType.setImageResource(drawResource)

        ivMore.setOnClickListener {
            // The listener receives the volume exactly as passed in, which may be null.
            listener?.showVolumeOperations(volume)
        }
    }

}
