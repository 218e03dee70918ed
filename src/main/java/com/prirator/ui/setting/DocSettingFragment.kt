/*
 * Settings screen with a back button that finishes the host activity and a check-space row that
 * starts the check-space activity by explicit component name.
 */
package com.prirator.ui.setting

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.prirator.R
import com.prirator.ui.BaseDocFragment

class DocSettingFragment : BaseDocFragment() {
    private lateinit var backButton: ImageView
    private lateinit var checkSpaceView: TextView
    private lateinit var titleView: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        // Must run after bindViews, since both listeners go on lateinit views assigned there.
        bindClicks()
    }

    private fun bindClicks() {
        backButton.setOnClickListener {
            activity?.finish()
        }
        checkSpaceView.setOnClickListener {
            val intent = Intent()
            // The target is named by the package from AppInfoUtil and a fixed class-name string,
            // so the compiler cannot check it. If no such activity is declared, startActivity
            // throws ActivityNotFoundException.
            val componentName = ComponentName(
                AppInfoUtil.getPackageName(
                    context
                ),
                "com.velbevan.workplus.module.docs_center.activity.DocSettingCheckSpaceActivity"
            )
            intent.component = componentName
            startActivity(intent)

        }

    }

    private fun bindViews(view: View) {
        backButton = view.findViewById(R.id.title_bar_common_back)
        titleView = view.findViewById(R.id.title_bar_common_title)
        titleView.text = getString(R.string.doc_check_size)
        checkSpaceView = view.findViewById(R.id.tv_check_space)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_doc_setting
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
