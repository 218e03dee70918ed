/*
 * Shows a full-screen pop dialog that lists conflicting calendar events for a given time, and
 * passes the attendee and owner data on to ConflictsListAdapter. The secondary constructor stores
 * the time text, events, attendees and owner in the fragment arguments. The private properties
 * read these values back from that Bundle on every access. onCreateView binds the views, then
 * setupViews builds the adapter before registerListener hooks its item click. A tapped event goes
 * to the ConflictSelectListener, if one is set, and the dialog closes; the back button closes it
 * without a callback.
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
import com.selnotro.atwork.api.sdk.calendar.model.CalendarEventData
import com.selnotro.atwork.calendar.adapter.ConflictsListAdapter
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttendeesData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesOwnerData
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.oct.R

/**
 * The framework calls the no-argument constructor when it recreates the fragment, and that
 * constructor leaves arguments unset. The first instance must therefore come from the secondary
 * constructor, or the getters below fail.
 */
class ConflictListDialog() : BaseCommonPopDialogFragment() {

    // Kept in the arguments, so the dialog the system recreates still has them.
    constructor(time: String, items: ArrayList<CalendarEventData>, attendees: ArrayList<SchedulesAttendeesData>,
                owner: SchedulesOwnerData) : this() {
        // These keys must match the getters below. The owner type is accepted here only as a
        // Serializable, and the list elements must be serializable when the Bundle is saved.
        arguments = Bundle().apply {
            putString("TIME", time)
            putSerializable("ITEMS", items)
            putSerializable("ATTENDEES", attendees)
            putSerializable("OWNER", owner)
        }
    }

    /**
     * Each getter reads the Bundle again on every access. A missing key makes the !! or the cast
     * throw.
     */
    private val time: String
        get() = arguments!!.getString("TIME")!!
    /**
     * The cast is unchecked because generics are erased, so only the ArrayList type is verified at
     * runtime.
     */
    @Suppress("UNCHECKED_CAST")
    private val items: ArrayList<CalendarEventData>
        get() = arguments!!.getSerializable("ITEMS") as ArrayList<CalendarEventData>
    @Suppress("UNCHECKED_CAST")
    private val attendees: ArrayList<SchedulesAttendeesData>
        get() = arguments!!.getSerializable("ATTENDEES") as ArrayList<SchedulesAttendeesData>
    private val owner: SchedulesOwnerData
        get() = arguments!!.getSerializable("OWNER") as SchedulesOwnerData

    private lateinit var titleView: TextView
    private lateinit var backButton: ImageView
    private lateinit var calendarList: RecyclerView
    private lateinit var timeView: TextView
    private lateinit var adapter: ConflictsListAdapter
    /**
     * Optional. When it is null, a tapped event still dismisses the dialog without being reported.
     */
    private var clickListener: ConflictSelectListener? = null

    /**
     * Runs from onCreateView after the views are bound. Each argument-backed property used here
     * triggers a fresh Bundle read.
     */
    private fun setupViews() {
        titleView.setText("冲突详情")
        timeView.setText(time)
        var manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        calendarList.setLayoutManager(manager)
        // context!! needs the fragment to be attached, which holds during onCreateView.
        adapter = ConflictsListAdapter(items, attendees, owner, context!!)
        calendarList.setAdapter(adapter)
    }

    private fun registerListener() {
        backButton.setOnClickListener { v: View ->
            dismiss()
        }
        adapter.setItemClick(object : ConflictsListAdapter.ConflictItemClickListener {
            override fun onItemClick(v: View, position: Int, data: CalendarEventData) {
                // Reports the event object the adapter supplies for the tapped row before closing.
                clickListener?.onItemSelected(data)
                dismiss()
            }
        })
    }

    fun setClickListener(stateClick: ConflictSelectListener) {
        clickListener = stateClick
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is STYLE_NORMAL, and the theme drops the title bar.
        setStyle(0, android.R.style.Theme_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.component_conflict_list_pop, null)
        titleView = rootView.findViewById<TextView>(R.id.title_bar_common_title)
        backButton = rootView.findViewById<ImageView>(R.id.title_bar_common_back)
        timeView = rootView.findViewById<TextView>(R.id.tvTime)
        calendarList = rootView.findViewById(R.id.rlList)
        setupViews()
        registerListener()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the window background transparent so the layout's own background is what shows.
        this.dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun setupWindow(view: View) {
        StatusBarUtil.setStatusBar(dialog?.window)
    }

    /**
     * Declared as a fun interface so callers can pass a lambda to setClickListener.
     */
    fun interface ConflictSelectListener {
        fun onItemSelected(data: CalendarEventData)
    }
}
