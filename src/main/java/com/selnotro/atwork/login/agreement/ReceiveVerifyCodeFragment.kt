/*
 * Shows the screen for receiving a verification code, whose only wired control is a back arrow in
 * the title bar that closes the host activity. onAttach stores the activity, and onViewCreated
 * runs initViews and then registerListener. registerListener attaches the click handler only if
 * findViews has already set backButton; otherwise the arrow does nothing.
 */
package com.selnotro.atwork.login.agreement

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment

class ReceiveVerifyCodeFragment : BaseFragment() {

    private var hostActivity: Activity? = null

    private var backButton: ImageView? = null

    /**
     * Finishes the whole host activity instead of popping the fragment, and returns true even when
     * no activity is attached.
     */
    override fun onBackPressed(): Boolean {
        hostActivity?.finish()
        return true
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Kept so onBackPressed can finish the activity; it stays null until the fragment is
        // attached.
        hostActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_receive_verify_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        registerListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun initViews() {
    }

    fun registerListener() {
        backButton?.setOnClickListener {
            onBackPressed()
        }
    }

    override fun findViews(view: View?) {
        val titleBar = view?.findViewById<View>(R.id.title_bar)
        // The back arrow is searched for only inside the title bar view, so if the layout has no
        // title_bar, backButton stays null.
        backButton = titleBar?.findViewById(R.id.title_bar_common_back)
    }
}
