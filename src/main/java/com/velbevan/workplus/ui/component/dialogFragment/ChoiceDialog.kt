/*
 * Shows a pop-up list of choices whose views are built in code on each onCreateView. The builder
 * setters only store settings and listeners, so they take effect only if called before the view is
 * created. The view is a FrameLayout covering the dialog that holds a centered ScrollView. Inside
 * it is a rounded LinearLayout with an optional title row and one 48dp row per item. A tapped row
 * is re-marked as selected. onItemChosen then writes the choice back into data and hands it to
 * each listener in turn.
 */
package com.velbevan.workplus.ui.component.dialogFragment

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.velbevan.workplus.ui.component.R

/**
 * A pop-up list of choices. A tap on an item marks it selected, tells every listener the item's
 * position and text, and closes the dialog when auto dismiss is on.
 */
open class ChoiceDialog : BaseCommonPopDialogFragment() {

    /** Either callback may be overridden; both are told of each choice. */
    interface ChoiceListener {
        /**
         * Both methods have empty default bodies, so an implementer overrides only the one it
         * needs.
         */
        fun onSelected(position: Int, value: String) {}

        fun onChoiceSelected(index: Int, value: String) {}
    }

    /**
     * As fun interfaces, these two can be given as Kotlin lambdas.
     */
    fun interface OnItemClickListener {
        fun onItemClick(position: Int, text: String)
    }

    fun interface OnSelectListener {
        fun onSelect(index: Int, text: String)
    }

    /**
     * The items and the selected item. onItemChosen writes the choice into this same object, so a
     * caller that keeps the instance it passed in sees the new selection.
     */
    private var data = CommonPopSelectData()
    private var dialogTitle: String? = null
    private var dialogWidthDp = DEFAULT_WIDTH_DP
    private var autoDismiss = true
    private var dialogHeightDp = 0
    private var outsideCancelable = true
    private var choiceListener: ChoiceListener? = null
    private var itemClickListener: OnItemClickListener? = null
    private var selectListener: OnSelectListener? = null
    /**
     * When null, colors come from the fragment's context.
     */
    private var colorResolver: ((Int) -> Int)? = null

    fun setData(data: CommonPopSelectData): ChoiceDialog = apply { this.data = data }

    fun setSelectData(data: CommonPopSelectData): ChoiceDialog = setData(data)

    /** A line above the choices. */
    fun setDialogTitle(title: String): ChoiceDialog = apply { this.dialogTitle = title }

    fun setDialogWidth(widthDp: Int): ChoiceDialog = apply { this.dialogWidthDp = widthDp }

    fun setAutoDismiss(autoDismiss: Boolean): ChoiceDialog = apply { this.autoDismiss = autoDismiss }

    /** The list's height; 0 (the default) fits its items. */
    fun setHeight(heightDp: Int): ChoiceDialog = apply { this.dialogHeightDp = heightDp }

    /** Whether a tap beside the list closes the dialog (the default). */
    fun setOutsideCancelable(cancelable: Boolean): ChoiceDialog = apply { this.outsideCancelable = cancelable }

    fun setChoiceListener(listener: ChoiceListener): ChoiceDialog = apply { this.choiceListener = listener }

    fun setOnItemClickListener(listener: OnItemClickListener): ChoiceDialog = apply { this.itemClickListener = listener }

    fun setOnSelectListener(listener: OnSelectListener): ChoiceDialog = apply { this.selectListener = listener }

    /** How a color resource becomes a color; without one the app's own color is used. */
    fun setColorResolver(resolver: (Int) -> Int) {
        // Unlike the other setters, this returns Unit, so it cannot be chained.
        this.colorResolver = resolver
    }

    /**
     * With a resolver set, the context is not consulted. Without one, requireContext throws if the
     * fragment is not attached.
     */
    private fun color(@ColorRes colorRes: Int): Int =
        colorResolver?.invoke(colorRes) ?: ContextCompat.getColor(requireContext(), colorRes)

    /**
     * dp is converted to pixels by display density and truncated: 8dp at density 2.75 is 22.0,
     * giving 22px, and 16dp at density 1.5 gives 24px.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = FrameLayout(context)
        // The root fills the dialog, so a tap that reaches it rather than a row closes the dialog,
        // but only while outsideCancelable is true.
        root.setOnClickListener { if (outsideCancelable) dismiss() }

        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(color(R.color.skin_surface_background1_normal))
                cornerRadius = dp(8).toFloat()
            }
        }
        // A title row is added only when a title was set.
        dialogTitle?.let { title ->
            list.addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(16), 0, dp(16), 0)
                setTextColor(color(R.color.skin_secondary_text))
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)))
        }
        // Each item row is kept here so that a tap can re-color every row, not just the one
        // tapped.
        val itemViews = mutableListOf<TextView>()
        data.itemList.forEachIndexed { position, text ->
            list.addView(TextView(context).apply {
                itemViews.add(this)
                this.text = text
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(16), 0, dp(16), 0)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                // The initial selection is a text match against data.selectedItem, so two items
                // with the same text both start as selected.
                isSelected = text == data.selectedItem
                setTextColor(color(if (isSelected) R.color.skin_secondary else R.color.skin_primary_text))
                setOnClickListener {
                    // Every row is checked against the tapped text. A duplicate of the tapped text
                    // also shows as selected, and all other rows return to the primary text color.
                    itemViews.forEach { item ->
                        item.isSelected = item.text.toString() == text
                        item.setTextColor(color(if (item.isSelected) R.color.skin_secondary else R.color.skin_primary_text))
                    }
                    onItemChosen(position, text)
                }
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)))
        }

        val scroll = ScrollView(context).apply { addView(list) }
        // The width is always fixed in dp. The height is fixed only when positive, so
        // setHeight(200) at density 2 gives a 400px box that scrolls if the rows are taller.
        // Otherwise the box wraps its rows.
        root.addView(scroll, FrameLayout.LayoutParams(dp(dialogWidthDp),
            if (dialogHeightDp > 0) dp(dialogHeightDp) else ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog window's background becomes the transparent_70 color, which shows around the
        // centered list.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(requireContext(), R.color.transparent_70)))
    }

    /**
     * data is updated before any listener runs, so a listener reading it sees the new choice. The
     * order is onSelected, onChoiceSelected, onItemClick, onSelect, and then dismiss only if
     * autoDismiss is on.
     */
    private fun onItemChosen(position: Int, text: String) {
        data.selectedItem = text
        choiceListener?.onSelected(position, text)
        choiceListener?.onChoiceSelected(position, text)
        itemClickListener?.onItemClick(position, text)
        selectListener?.onSelect(position, text)
        if (autoDismiss) {
            dismiss()
        }
    }

    companion object {
        /**
         * This is the list width used when setDialogWidth is never called.
         */
        private const val DEFAULT_WIDTH_DP = 280
    }
}
