/*
 * A list row with an icon, a title and an optional subtitle. The icon view is set up once when the
 * layout is inflated, and bindItem fills the texts and loads the icon from the entry's URL.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchImageType
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListContent
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ViewUtils
import kotlinx.android.synthetic.main.component_workbench_item_list_1.*

class WorkbenchListCard1ItemView: RelativeLayout {

    // Both constructors inflate the layout, so ivIcon and the text views exist before bindItem is
    // called.
    constructor(context: Context?): super(context) {
        inflateLayout()
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.component_workbench_item_list_1, this)
        // This must run after inflation, because ivIcon only exists once the layout has been
        // inflated into this view.
        ViewUtils.setupImageView(ivIcon)
    }

    fun bindItem(workbenchListItem: WorkbenchListContent) {
        // The title is assigned as it comes, with no empty check.
        tvTitle.text = workbenchListItem.title

        // An empty subtitle hides its view. The else branch sets VISIBLE again, so binding this
        // view with a later entry that has a subtitle shows it even after an earlier entry hid it.
        if (StringUtils.isEmpty(workbenchListItem.subTitle)) {
            tvSubTitle.visibility = View.GONE
        } else {
            tvSubTitle.text = workbenchListItem.subTitle
            tvSubTitle.visibility = View.VISIBLE
        }


        // The icon URL is loaded as a URL image, with the loading icon as the default.
        loadIcon(ivIcon, WorkbenchImageType.URL.name, workbenchListItem.iconUrl, R.mipmap.appstore_loading_icon_size)
    }

}
