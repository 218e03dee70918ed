/*
 * Space-check settings screen built on DocCenterBaseActivity, with one
 * DocSettingCheckSpaceFragment per category, "employee" and "custom and org", and tab titles from
 * a string array resource. Reloading hands the base's current orgCode to every fragment.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.view.View
import androidx.fragment.app.Fragment
import com.selnotro.atwork.oct.R
import com.prirator.model.DocShower
import com.prirator.ui.setting.DocSettingCheckSpaceFragment

class DocSettingCheckSpaceActivity: DocCenterBaseActivity() {

    private val fragments = ArrayList<DocSettingCheckSpaceFragment>()
    override fun getFragments(): MutableList<Fragment> {
        // The cast returns the same list object rather than a copy, so fragments added in
        // initFragmentData are visible through it.
        return fragments as MutableList<Fragment>
    }

    override fun getFragmentTitles(): ArrayList<String> {
        val arr = ArrayList<String>()
        // Titles pair with fragments by position, so the array must keep the order of the two
        // fragments added in initFragmentData.
        arr.addAll(resources.getStringArray(R.array.name_doc_check_space_tab_title))
        return arr
    }

    override fun initFragmentData() {
        fragments.add(DocSettingCheckSpaceFragment("employee"))
        fragments.add(DocSettingCheckSpaceFragment("custom and org"))
    }

    override fun onDocAction(docShower: DocShower, adapterType: String) {
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_doc_setting_check_space
    }

    override fun initArguments() {
        transferListButton?.visibility = View.INVISIBLE
        moreButton?.visibility = View.INVISIBLE
    }

    override fun setupListeners() {

    }

    override fun reloadData() {
        for (fragment in fragments) {
            fragment.onOrganizationSwitched(orgCode)
        }
    }

}
