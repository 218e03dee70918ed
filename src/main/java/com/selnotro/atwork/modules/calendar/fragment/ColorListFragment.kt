/*
 * Shows the preset color palette as a vertical list driven by ColorAdapter. The adapter gets the
 * colors list itself and the current selectedColor, both passed in initData once the views are
 * bound. registerListener is empty for now, and the back action ends the screen.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.biz.calendar.adapter.ColorChoiceAdapter
import com.selnotro.atwork.calendar.adapter.ColorAdapter
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment

class ColorListFragment : BaseFragment() {

    private lateinit var rlColorList: RecyclerView
    private lateinit var tvTitle: TextView
    private lateinit var backButton: ImageView
    private lateinit var adapter: ColorAdapter
    /**
     * The adapter gets this string when initData runs; assigning a new value to the field
     * afterwards does not change what the adapter already holds.
     */
    private var selectedColor = ""
    /**
     * The adapter holds this instance, so entries must be added to it, not to a replacement list.
     * It starts with the preset palette the color picker offers.
     */
    private val colors = ArrayList(ColorChoiceAdapter.PALETTE)

    private fun initData() {
        tvTitle.text =  getString(R.string.calednar_color) as String
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rlColorList.layoutManager = linearLayoutManager
        // The !! throws if the fragment is not attached when the view is created.
        adapter = ColorAdapter(colors, context!!, selectedColor)
        rlColorList.adapter = adapter
    }

    private fun registerListener() {
    }

    /**
     * Ends the screen and returns false.
     */
    override fun handleBackPressed(): Boolean {
        finish()
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        return layoutInflater.inflate(
            R.layout.fragment_color_list,
            viewGroup, false
        )
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // registerListener runs before initData, so it must not use adapter, which is lateinit and
        // assigned only in initData.
        registerListener()
        initData()
    }

    /**
     * rlColorList and tvTitle must be set here before initData reads them; backButton is looked up
     * but has no listener in this class.
     */
    override fun bindViews(view: View) {
        rlColorList = view.findViewById(R.id.rlColorList)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        backButton = view.findViewById(R.id.title_bar_common_back)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
