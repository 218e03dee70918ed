/*
 * A RelativeLayout cell for one workbench app slot: it inflates its own layout as it is built,
 * then bindItemData chooses between an "add" placeholder and a real app. When the holder carries a
 * bundle, bindAppBundle loads its icon and localized title and shows the name. The remove badge
 * shows only when the card reports itself removable. The icon background gets a shadow image only
 * when the skin's surface color equals plain white.
 */
package com.selnotro.atwork.modules.workbench.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.AppIconLoader
import com.selnotro.atwork.workbench.state.AppBundlesHolder
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.w6s.AppContext

class WorkbenchAppContainer0ItemView : RelativeLayout {

    constructor(context: Context) : super(context) {
        initView()
        initData()
    }
    
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
        initData()
    }
    
    /**
     * Assigned in initView, so it is ready as soon as either constructor returns.
     */
    lateinit var ivAppRemoveView: ImageView
    
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.component_workbench_item_app_container_0, this)
        
        ivAppRemoveView = findViewById(R.id.ivAppRemove)
    }
    
    private fun initData() {
        
    }
    
    fun bindAppBundle(appBundle: AppBundles) {
        AppIconLoader.loadAppBundleIcon(context, appBundle, findViewById<ImageView>(R.id.ivAppIcon), true)
        findViewById<TextView>(R.id.tvAppName).text = appBundle.getTitleI18n(AppContext.get())
        findViewById<TextView>(R.id.tvAppName).visibility = View.VISIBLE
    }
    
    fun bindItemData(itemDataWrapper: AppBundlesHolder, workbenchCard: WorkbenchCard?) {
        // Each bind sets or clears the background, so a rebound view never keeps a shadow from an
        // earlier skin.
        if(AppContext.get().getColor(R.color.white) == SkinResources.getColor(AppContext.get(), R.color.skin_surface_background1_normal)){
            findViewById<RelativeLayout>(R.id.rlIconBg).setBackgroundResource(R.mipmap.icon_app_shadow_bg)
        }else{
            findViewById<RelativeLayout>(R.id.rlIconBg).setBackgroundResource(0)
        }
        // A null bundle marks an empty slot: the add icon shows, and the name and remove badge are
        // hidden.
        if(itemDataWrapper.bundles == null) {
            findViewById<ImageView>(R.id.ivAppIcon).setImageResource(R.mipmap.icon_item_workbench_card_app_add)
            
            findViewById<TextView>(R.id.tvAppName).text = ""
            findViewById<TextView>(R.id.tvAppName).visibility = View.GONE
            
            findViewById<ImageView>(R.id.ivAppRemove).visibility = View.GONE
        }else {
            // A null card, or one whose isRemovable() is false, hides the badge.
            findViewById<ImageView>(R.id.ivAppRemove).visibility =  if(workbenchCard?.isRemovable() == true) View.VISIBLE else View.GONE
            
            bindAppBundle(itemDataWrapper.bundles!!)
        }
    }
}
