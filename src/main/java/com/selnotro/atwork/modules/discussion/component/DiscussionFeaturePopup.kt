/*
 * Shows a small popup with delete and recall actions for one DiscussionFeature, and does all of
 * its setup in the initializer. The window sizes itself to the inflated content, takes focus and
 * closes when touched outside. When canRecall is false, the recall row and its divider are hidden.
 * Each action first passes the feature to the optional listener and then dismisses the popup, so
 * the callback runs while the window is still showing.
 */
package com.selnotro.atwork.modules.discussion.component

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.oct.R

class DiscussionFeaturePopup(activity: Activity, canRecall: Boolean, discussionFeature: DiscussionFeature, listener: FeatureActionListener?): PopupWindow(activity) {
    init {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.component_feature_popup, null)
        val popupWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        val popupHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        width = popupWidth
        height = popupHeight
        isFocusable = true
        contentView = view
        isOutsideTouchable = true
        // The transparent background lets only the inflated layout draw.
        setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.transparent))

        val recallView = view.findViewById<TextView>(R.id.tvRecall)
        val diverView = view.findViewById<View>(R.id.vDiver)
        // GONE removes the space these views take, so the wrap-content popup shrinks to the delete
        // action.
        if(!canRecall) {
            recallView.visibility = View.GONE
            diverView.visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.tvDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With a null listener, a click only dismisses the popup.
                listener?.onDelete(discussionFeature)
                dismiss()
            }

        })

        recallView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onRecall(discussionFeature)
                dismiss()
            }

        })
    }

    /**
     * Both callbacks receive the same feature instance the popup was built with.
     */
    interface FeatureActionListener {
        /**
         * recall the feature
         */
        fun onRecall(discussionFeature: DiscussionFeature)

        /**
         * delete the feature
         */
        fun onDelete(discussionFeature: DiscussionFeature)
    }
}
