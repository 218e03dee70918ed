/*
 * Shows a full-screen pop dialog that lists preset hex color strings in a vertical RecyclerView,
 * and hands the constructor's color to ColorAdapter as the current selection. onCreateView binds
 * the views, then calls setupViews before registerListener, because the item listener is attached
 * to the adapter that setupViews creates. Tapping a row stores that color, passes it to the
 * ColorSelectListener if one was set, and dismisses the dialog. The back button dismisses without
 * any callback.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment
import com.selnotro.atwork.calendar.adapter.ColorAdapter
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.oct.R

class ColorPickerDialog(color: String) : BaseCommonPopDialogFragment() {
    private lateinit var titleView: TextView
    private lateinit var backButton: ImageView
    private lateinit var colorList: RecyclerView
    private lateinit var adapter: ColorAdapter
    /**
     * Starts as the constructor argument and is replaced by the tapped color just before the
     * listener is notified.
     */
    private var selectedColor: String = color
    /**
     * Optional. When it is null, a tap still dismisses the dialog but reports nothing.
     */
    private var clickListener: ColorSelectListener? = null
    private var colors = arrayListOf<String>()

    /**
     * Fills the color list and wires the RecyclerView. It runs from onCreateView only after the
     * lateinit views have been found.
     */
    private fun setupViews() {
        // Preset colors offered for selection
        colors.add("#FB0055")
        colors.add("#FD8207")
        colors.add("#FEC30A")
        colors.add("#56D72B")
        colors.add("#1BADF8")
        colors.add("#BF57DA")
        colors.add("#D49D55")
        colors.add("#1A98FF")
        titleView.setText("显示颜色")
        var manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        colorList.setLayoutManager(manager)
        // context!! requires the fragment to be attached, which is the case during onCreateView.
        adapter = ColorAdapter(colors, context!!, selectedColor)
        colorList.setAdapter(adapter)
    }

    private fun registerListener() {
        backButton.setOnClickListener { v: View ->
            dismiss()
        }
        adapter.setItemClickListener(object : ColorAdapter.ColorItemListener {
            override fun onItemClick(v: View, position: Int, data: String) {
                selectedColor = data
                // The listener receives the string the adapter passed for the tapped row, and it
                // is called before dismiss.
                clickListener?.onResult(selectedColor)
                dismiss()
            }
        })
    }

    fun setClickListener(stateClick: ColorSelectListener) {
        clickListener = stateClick
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is DialogFragment.STYLE_NORMAL, and the no-title theme removes the dialog's
        // title bar.
        setStyle(0, android.R.style.Theme_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.component_color_list_pop, null)
        titleView = rootView.findViewById<TextView>(R.id.title_bar_common_title)
        backButton = rootView.findViewById<ImageView>(R.id.title_bar_common_back)
        colorList = rootView.findViewById<RecyclerView>(R.id.rlList)
        setupViews()
        registerListener()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the window background so only the inflated layout's own background shows. The
        // dialog window exists by the time onViewCreated runs.
        this.dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun setupWindow(view: View) {
        // Hook from BaseCommonPopDialogFragment that passes the dialog window, which may be null,
        // to StatusBarUtil.
        StatusBarUtil.setStatusBar(dialog?.window)
    }

    /**
     * Callback for the chosen color string, fired once per tap.
     */
    interface ColorSelectListener {
        fun onResult(color: String)
    }
}
