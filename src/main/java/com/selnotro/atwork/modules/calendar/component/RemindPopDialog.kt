/*
 * Presents a full-screen pop-up for choosing a reminder offset from one of two option sets, picked
 * by isAlternate. onCreateView inflates the layout, then setupList fills the labels, highlights
 * the row matching selectedTime and wires the clicks. indexOfRemindTime and the click handler are
 * mirror mappings between row positions and offsets in seconds, so the label order in setupList
 * must match both. A row click dismisses the dialog and passes the position, the offset as a
 * string and the shown label to the listener given through setOnItemClickListener.
 */
package com.selnotro.atwork.modules.calendar.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.BaseCommonPopDialogFragment
import com.selnotro.atwork.calendar.adapter.RemindChoiceAdapter
import com.selnotro.atwork.calendar.schedule.ScheduleTimeUtil
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.oct.R

class RemindPopDialog(
    private var selectedTime: Long,
    private var isAlternate: Boolean
) : BaseCommonPopDialogFragment() {

    private var options: ArrayList<String> = ArrayList()
    private lateinit var rvChoice: RecyclerView
    private lateinit var rlRoot: RelativeLayout

    private lateinit var remindListAdapter: RemindChoiceAdapter
    var itemClickListener: RemindChoiceAdapter.RemindClickListener? = null
        private set

    /**
     * Maps an offset in seconds to its row position; position 0 is the off row and also takes any
     * value not in the table. For example, with isAlternate false 900 gives 3, but with it true
     * 900 is not listed and gives 0.
     */
    private fun indexOfRemindTime(l1: Long): Int {
        if (!isAlternate) {
            when (l1) {
                0L -> {
                    return 1
                }
                300L -> {
                    return 2
                }
                900L -> {
                    return 3
                }
                3600L -> {
                    return 4
                }
                86400L -> {
                    return 5
                }
                else -> return 0
            }
        } else {
            when (l1) {
                0L -> {
                    return 1
                }
                86400L -> {
                    return 2
                }
                172800L -> {
                    return 3
                }
                604800L -> {
                    return 4
                }
                else -> return 0
            }

        }

    }

    private fun setupList() {
        // Labels are appended in row order, six rows in the first set and five in the alternate
        // set.
        if (!isAlternate) {
            options.add(ScheduleTimeUtil.getRemindOffLabel())
            options.add(ScheduleTimeUtil.getRemindNowLabel())
            options.add(ScheduleTimeUtil.getRemindFiveMinLabel())
            options.add(ScheduleTimeUtil.getRemindFifteenMinLabel())
            options.add(ScheduleTimeUtil.getRemindOneHourLabel())
            options.add(ScheduleTimeUtil.getRemindOneDayLabel())
        } else {
            options.add(ScheduleTimeUtil.getRemindOffLabel())
            options.add(ScheduleTimeUtil.getFullRemindNowLabel())
            options.add(ScheduleTimeUtil.getFullRemindOneDayLabel())
            options.add(ScheduleTimeUtil.getFullRemindTwoDayLabel())
            options.add(ScheduleTimeUtil.getFullRemindOneWeekLabel())
        }

        // Vertical scrolling is turned off, so the list does not scroll.
        val mLayoutManager = object : LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        remindListAdapter =
            RemindChoiceAdapter(
                options, context!!,
                indexOfRemindTime(selectedTime)
            )
        rvChoice.layoutManager = mLayoutManager
        rvChoice.adapter = remindListAdapter

        remindListAdapter.setItemClickListener(object : RemindChoiceAdapter.RemindClickListener {
            override fun onItemClick(i: Int, data: String, showStr: String) {

                // The dialog is dismissed before the result is passed on.
                dismiss()
                // Remind offset in seconds for the chosen position
                val time = when (i) {
                    1 -> {
                        if (!isAlternate) "0" else "0"
                    }
                    2 -> {
                        if (!isAlternate) "300" else "86400"
                    }
                    // For example, with isAlternate true row 3 yields "172800", which
                    // indexOfRemindTime maps back to 3.
                    3 -> {
                        if (!isAlternate) "900" else "172800"
                    }
                    4 -> {
                        if (!isAlternate) "3600" else "604800"
                    }
                    // Position 5 exists only in the first set, so it always maps to 86400 seconds;
                    // position 0 and any other value yield an empty string.
                    5 -> {
                        "86400"
                    }
                    else -> {
                        ""
                    }
                }

                itemClickListener?.onItemClick(i, time, showStr)
            }

        })

        // A tap on the root layout outside the list closes the dialog without notifying the
        // listener.
        rlRoot.setOnClickListener {
            dismiss()
        }


    }

    fun setOnItemClickListener(itemClick: RemindChoiceAdapter.RemindClickListener) {
        itemClickListener = itemClick
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is built, for the no-title theme
        // to apply.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.component_schedule_remind_pop, null)

        rvChoice = view.findViewById(R.id.rvChoice)
        rlRoot = view.findViewById(R.id.rlRoot)

        // setupList needs rvChoice and rlRoot, so it runs only after both lookups.
        setupList()


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A transparent window background leaves only the inflated layout visible.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun setupWindow(view: View) {
        // Applies StatusBarUtil's light status bar setting to this dialog's window.
        StatusBarUtil.setLightStatusBar(dialog?.window)


    }
}
