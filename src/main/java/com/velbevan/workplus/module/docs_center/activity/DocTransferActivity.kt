/*
 * Transfer list screen with three tabs, uploading, downloading and done, each a fragment in a
 * ViewPager linked to a TabLayout. Opening it clears the saved new-transfer flag and sends
 * ACTION_REFRESH_TRANSFER_DOT as a local broadcast. Tab labels are custom views whose text color
 * follows selection. currentTab records the selected page, refreshTabs recolors every tab from it,
 * and applySkin repeats that coloring without rebuilding the views.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.google.android.material.tabs.TabLayout
import com.w6s.AppContextHolder
import com.prirator.adapter.TabFragmentAdapter
import com.prirator.transfer.list.DoneTransferFragment
import com.prirator.transfer.list.DownloadingTransferFragment
import com.prirator.transfer.list.UploadingTransferFragment

class DocTransferActivity : AtworkBaseActivity() {

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var adapter: TabFragmentAdapter
    /**
     * Starts at 0, the uploading tab, and is updated by onPageSelected.
     */
    private var currentTab = 0
    private val tabTitles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DocTransferActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_docs_transfer)
        // initView must run before initListeners, which uses the lateinit ivBack; initTabs sets
        // the lateinit adapter that refreshTabs needs.
        initView()
        initTabs()
        initListeners()
        PersonalShareInfo.getInstance().setHasNewDocTransfer(this, false)
        val broadIntent = Intent("ACTION_REFRESH_TRANSFER_DOT")
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadIntent)
    }

    private fun initView() {
        ivBack = findViewById(R.id.title_bar_common_back)
        tvTitle = findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.docs_transfer_list)
    }

    private fun getSecondaryColor(): Int =
        SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_secondary)

    private fun getSecondaryTextColor(): Int =
        SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_secondary_text)

    private fun initTabs() {
        // Titles match fragments by position, so the array order must be uploading, downloading,
        // done, as added below.
        tabTitles.addAll(resources.getStringArray(R.array.doc_transfer_title))
        val uploadFragment = UploadingTransferFragment()
        val downloadFragment = DownloadingTransferFragment()
        val doneFragment = DoneTransferFragment()
        fragments.addAll(listOf(uploadFragment, downloadFragment, doneFragment))
        adapter = TabFragmentAdapter(supportFragmentManager, tabTitles, fragments)
        findViewById<ViewPager>(R.id.vp_doc_transfer).also {
            // A limit of fragments.size - 1, here 3 - 1 = 2, keeps all three pages attached, so
            // switching tabs does not recreate a list.
            it.offscreenPageLimit = fragments.size - 1
            it.adapter = adapter
        }
        // The TabLayout creates its tabs from the adapter here, so refreshTabs must come after
        // this call or it would find no tabs.
        findViewById<TabLayout>(R.id.tl_transfer).setupWithViewPager(findViewById(R.id.vp_doc_transfer))
        refreshTabs()
    }

    private fun initListeners() {
        ivBack.setOnClickListener {
            finish()
        }
        // These listeners only recolor views, and they depend on refreshTabs having given each tab
        // a customView, since the apply helpers use !! on it.
        findViewById<TabLayout>(R.id.tl_transfer)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.applySelectedTab()
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.applySelectedTab()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.applyUnselectedTab()
            }

        })
        findViewById<ViewPager>(R.id.vp_doc_transfer)?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Keeping currentTab in step with the page lets a later applySkin mark the right
                // tab as selected.
                currentTab = position
            }

        })
    }

    /**
     * With withCustomView true, each tab gets a new view from adapter.createTabView; with false,
     * only the colors are reset. For example, if currentTab is 1, the downloading tab gets the
     * secondary color and tabs 0 and 2 get the secondary text color.
     */
    private fun refreshTabs(withCustomView: Boolean = true) {
        val tabs = findViewById<TabLayout>(R.id.tl_transfer)
        val tabCount = tabs?.tabCount ?: 0
        repeat(tabCount) { i ->
            val tab = tabs.getTabAt(i) ?: return@repeat
            if (withCustomView)
                tab.customView = adapter.createTabView(this, i)
            if (currentTab == i) {
                tab.applySelectedTab()
            } else {
                tab.applyUnselectedTab()
            }
        }
    }

    override fun applySkin() {
        super.applySkin()
        // Passing false keeps the existing custom views and recolors them with the new skin's
        // values.
        refreshTabs(false)
    }

    private fun TabLayout.Tab.applySelectedTab() {
        customView!!.findViewById<TextView>(R.id.tv_custom).setTextColor(getSecondaryColor())
    }

    private fun TabLayout.Tab.applyUnselectedTab() {
        customView!!.findViewById<TextView>(R.id.tv_custom).setTextColor(getSecondaryTextColor())
    }
}
