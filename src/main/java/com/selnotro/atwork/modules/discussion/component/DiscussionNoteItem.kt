/*
 * Shows one discussion note as a LinearLayout, with a label and an editable text field. The
 * constructor stores item and index, inflates the layout into itself and binds. setItemContent
 * fills the text and sets editability and colour from the participant check. The example or
 * default branch then sets the label and the 300-character limit. Callers read the text back
 * through itemContent or edItemTextView, relabel the row with setItemNum and watch focus through
 * setOnFocusChanged.
 */
package com.selnotro.atwork.modules.discussion.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.setEditTextMaxCharLengthInput
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.w6s.AppContextHolder
import com.w6s.model.discussion.DiscussionNoteItemContent
import com.w6s.model.discussion.DiscussionNoteParticipant
import kotlinx.android.synthetic.main.item_discussion_note.view.*

class DiscussionNoteItem : LinearLayout {

    // Set once at construction; the shown code never writes user edits back into it.
    val item: DiscussionNoteItemContent
    // Shown as the label of non-example notes; setItemNum changes only the label, not this field.
    val index: Int

    constructor(context: Context, item: DiscussionNoteItemContent, index: Int): super(context) {
        this.item = item
        this.index = index
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as root attaches the layout, so the synthetic ids tvItemNum and
        // edItemContent resolve before bindContent runs.
        inflater.inflate(R.layout.item_discussion_note, this)
        bindContent()
    }

    private fun bindContent() {
        setItemContent()
        // setItemContent runs first, so the text is set twice; the branch then sets the label, for
        // example "3" for index 3, or the example string plus a hint.
        if (item.isExample()) bindExampleContent() else bindDefaultContent()
    }

    private fun bindExampleContent() {
        tvItemNum.text = context.getString(R.string.discussion_note_for_example)
        edItemContent.setText(item.content)
        edItemContent.hint = context.getString(R.string.discussion_note_example_tip)
        edItemContent.setEditTextMaxCharLengthInput(300)
    }

    private fun bindDefaultContent() {
        tvItemNum.text = index.toString()
        edItemContent.setText(item.content)
        edItemContent.setEditTextMaxCharLengthInput(300)
    }


    fun isLoginUser(part: DiscussionNoteParticipant): Boolean {
        // Looks up the login id through the application context on each call; setItemContent calls
        // it twice.
        return part.userId == LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.getAppContext())
    }

    val edItemTextView: EditText
        get() = edItemContent

    fun getItemNum(): String {
        // For example notes this returns the example string, not a number.
        return tvItemNum.text.toString()
    }

    val itemContent: String
        get() = edItemContent.text.toString()

    fun setItemContent() {
        edItemContent.setText(item.content)
        // Only the participant in item.participant whose id matches the logged-in user can edit.
        // Everyone else sees the text greyed in the secondary colour.
        edItemContent.isEnabled = isLoginUser(item.participant)
        if (!isLoginUser(item.participant)) {
            edItemContent.setTextColor(SkinResources.getColor(edItemContent.context, R.color.skin_secondary_text))
        } else {
            edItemContent.setTextColor(SkinResources.getColor(edItemContent.context, R.color.skin_primary_text))
        }
    }

    fun setItemNum(index: Int) {
        // When item.isExample() is true the example label stays, whatever index is passed in.
        tvItemNum.text = if (item.isExample()) context.getString(R.string.discussion_note_for_example) else index.toString()
    }

    fun setOnFocusChanged(listener: View.OnFocusChangeListener?) {
        // Replaces any earlier focus listener; null clears it.
        edItemContent.onFocusChangeListener = listener
    }
}
