/*
 * Inflates the external-member row layout into this LinearLayout and checks the typed member id
 * whenever the input field loses focus. The constructor inflates first, then binds the child
 * views, then attaches the focus listener; this order is needed because the listener reads the
 * field that the bind step assigns.
 */
package com.prirator.ui.assistant.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.selnotro.atwork.infrastructure.utils.MobileFormatUtil
import com.prirator.R

/**
 * 外部成员编辑 item
 *
 * @ClassName AddMemberExternalItemView
 */
class AddMemberExternalItemView : LinearLayout {

    private lateinit var memberIdInput: EditText

    private lateinit var deleteButton: ImageView

    constructor(context: Context) : super(context) {

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val requireView = layoutInflater.inflate(R.layout.view_add_external_member_item, this)

        bindViews(requireView)
        setupFocusListener()

    }

    private fun setupFocusListener() {

        memberIdInput.onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {

                // Gaining focus needs no check, so validation runs only when the user leaves the
                // field.
                if (hasFocus) {

                    return

                }

                // 失去焦点, 判断与否

                val inputText = memberIdInput.text.toString()

                val isEmailCorrect = MobileFormatUtil.isEmail(inputText)

                val isMobileCorrect = MobileFormatUtil.isMobile(inputText)


                // Text that passes either the email check or the mobile check is accepted. Only
                // text that fails both gets the error message set on the field.
                if (!(isEmailCorrect || isMobileCorrect)) {

                    memberIdInput.setError(context.getString(R.string.doc_email_or_mobile_error_tip))

                }


            }
        }


    }

    private fun bindViews(view: View) {

        this.memberIdInput = view.findViewById(R.id.ed_member_id)
        this.deleteButton = view.findViewById(R.id.iv_delete_member)


    }

}
