package com.selnotro.atwork.component

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData

/**
 * A pop-up list to pick one item from; the current choice is marked. Picking an item tells the
 * listener its position and text and closes the list.
 */
class CommonPopSelectDialog : DialogFragment() {

    interface OnSelectListener {
        fun onSelect(position: Int, value: String)
    }

    var data: CommonPopSelectData? = null

    private var onSelectListener: OnSelectListener? = null

    fun setOnSelectListener(listener: OnSelectListener) {
        onSelectListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = data?.itemList ?: emptyList()
        val checked = items.indexOf(data?.selectedItem)
        return AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(items.toTypedArray(), checked) { dialog, which ->
                onSelectListener?.onSelect(which, items[which])
                dialog.dismiss()
            }
            .create()
    }
}
