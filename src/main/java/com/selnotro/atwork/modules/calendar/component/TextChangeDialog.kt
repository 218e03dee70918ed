/*
 * Shows a full-screen dialog with a title bar and one text field, prefilled with the given text,
 * for editing a single piece of text. onCreateView binds the views, fills them in setupViews and
 * then wires the clicks in registerListener. The title bar's right text acts as the confirm
 * button. Confirming opens a second alert, and only that alert's positive action passes the
 * field's current text to the registered ResultCallback and closes the dialog. The back icon
 * closes the dialog without reporting anything.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment
import com.selnotro.atwork.component.editText.EmojiInputFilter
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.oct.R

/**
 * 文本内容改变弹出的修改layout
 *
 */

class TextChangeDialog(showStr: String, title: String) : BaseCommonPopDialogFragment() {
    /**
     * Initial field text and title text, copied from the constructor arguments in init and read
     * once in setupViews.
     */
    private var contentText = ""
    private var titleText = ""

    private lateinit var titleView: TextView
    private lateinit var backView: ImageView
    private lateinit var rightTextView: TextView
    private lateinit var contentEdit: EditText

    /**
     * Receives the edited text on confirm; while it is null, confirming still dismisses the dialog
     * but reports nothing.
     */
    private var popClick: ResultCallback? = null


    init {
        this.contentText = showStr
        this.titleText = title
    }

    fun getPopClickListener(): ResultCallback? {
        return popClick
    }

    fun setPopClickListener(popClick: ResultCallback) {
        this.popClick = popClick
    }

    private fun setupViews() {
        contentEdit.filters = arrayOf(
                EmojiInputFilter()
        )
        rightTextView.visibility = View.VISIBLE
        rightTextView.text = activity?.getString(R.string.ok)

        // An empty initial text leaves the field as the layout inflated it.
        if (!TextUtils.isEmpty(contentText)) {
            contentEdit.setText(contentText)
        }
        titleView.text = titleText
        // The limit depends on the title: when the title equals the summary-tips string the field
        // accepts at most 128 characters, and any other title allows 512.
        val maxLength = if (titleText == getString(R.string.calednar_summary_tips)) {
            128
        } else {
            512
        }
        // This assignment replaces the filter array set above, keeping the emoji filter alongside
        // the length limit.
        contentEdit.filters = arrayOf(EmojiInputFilter(),InputFilter.LengthFilter(maxLength))
    }

    private fun registerListener() {
        backView.setOnClickListener { dismiss() }

        rightTextView.setOnClickListener {
            AtworkAlertDialog(activity, AtworkAlertDialog.Type.CLASSIC)
                    .setTitleText("提醒")
                    .setContentText("确认修改")
                    .setPositiveListener(AlertDialogActions.DialogConfirmListener {
                        // The text is read only when the user confirms the alert, so it reflects
                        // every edit made up to that moment.
                        popClick?.onResult(contentEdit.text.toString())
                        dismiss()
                    })
                    .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.component_text_change_pop, null)

        titleView = view.findViewById(R.id.title_bar_common_title)
        backView = view.findViewById(R.id.title_bar_common_back)
        rightTextView = view.findViewById(R.id.title_bar_common_right_text)
        contentEdit = view.findViewById(R.id.tvContent)

        // Both calls read the lateinit views assigned just above, so they must stay after the
        // findViewById lines.
        setupViews()
        registerListener()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background leaves the inflated layout to define what is visible.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun setupWindow(view: View) {
        StatusBarUtil.setupStatusBar(dialog?.window)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ResultCallback {
        fun onResult(result: String)
    }
}
