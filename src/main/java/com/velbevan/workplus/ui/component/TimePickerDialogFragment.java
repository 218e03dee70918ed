/*
 * Full-screen dialog with a date picker that reports the chosen day as a millisecond timestamp at
 * 23:59:59.000 local time. The start and end times travel in the fragment arguments and are read
 * back in onCreate. initViews then uses them from onCreateView, so onCreate must run first. Cancel
 * and any touch-down on the root view dismiss the dialog, while OK only calls the listener. The
 * listener is a plain field and is not restored when the system recreates the fragment.
 */
package com.velbevan.workplus.ui.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil;

import java.util.Calendar;

public class TimePickerDialogFragment extends DialogFragment {
    private static final String TAG = TimePickerDialogFragment.class.getSimpleName();

    private TextView cancelView;

    private TextView okView;

    private TextView untilView;

    private DatePicker datePicker;

    /**
     * Both default to 0 and are overwritten from the arguments in onCreate. An endTime of 0 means
     * there is no max date.
     */
    private long startTime = 0L;

    private long endTime = 0L;


    public interface OnTimeSelectedListener {
        void onTimeSelected(long passedMillis);
    }

    private OnTimeSelectedListener listener;


    /**
     * Used when the system recreates the fragment. Without arguments, requireArguments in onCreate
     * throws.
     */
    public TimePickerDialogFragment() {
    }

    /**
     * start sets the initially shown date. An end other than 0 caps the selectable date. Both are
     * kept in the arguments, so the dialog the system recreates still has them.
     */
    public TimePickerDialogFragment(long start, long end) {
        Bundle args = new Bundle();
        args.putLong("START_TIME", start);
        args.putLong("END_TIME", end);
        setArguments(args);
    }




    //region 事件监听 & 回调

    /**
     * 取消，移除弹窗
     * @param view
     */
    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * 确定，返回选择的时间
     * @param view
     */
    private void onOkClick(View view) {
        // Starts from the current time, so only the fields set below change. Picking year Y, month
        // M, day D yields that day at 23:59:59.000 in the default time zone.
        Calendar calendar = Calendar.getInstance();

        // DatePicker months are zero-based, like Calendar.MONTH, so they pass through unchanged.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // Milliseconds are zeroed too; otherwise the current time's milliseconds would remain in
        // the result.
        calendar.set(Calendar.MILLISECOND, 0);

        // The dialog stays open after OK, so the caller has to dismiss it if needed.
        if (listener != null) {
            listener.onTimeSelected(calendar.getTimeInMillis());
        }
    }
    //endregion

    private void bindListeners(View view) {
        view.setOnTouchListener((obj, event) -> onOutsideTouch(obj, event));
        cancelView.setOnClickListener(v -> onCancelClick(v));

        okView.setOnClickListener(v -> onOkClick(v));
    }

    private void initViews(View view) {
        cancelView = view.findViewById(R.id.tv_cancel);
        okView = view.findViewById(R.id.tv_ok);
        untilView = view.findViewById(R.id.tv_until);
        datePicker = view.findViewById(R.id.dpPicker);

        // The start time is formatted and split back into parts to seed the picker. A yyyy-MM-dd
        // string splits into a year, a month from 1 to 12 and a day, and Integer.valueOf throws if
        // any part is not a number.
        String year = DateTimeUtil.formatDate(startTime, "yyyy-MM-dd");

        String[] yearMonthDay = year.split("-");
        int realYear = Integer.valueOf(yearMonthDay[0]).intValue();
        int month = Integer.valueOf(yearMonthDay[1]).intValue();
        int day = Integer.valueOf(yearMonthDay[2]).intValue();

        // The min date is one second before the offset-adjusted current time, so days before today
        // cannot be picked.
        datePicker.setMinDate(DateTimeUtil.getCurrentTimeWithOffset() - 1000L);

        if (endTime != 0) {
            datePicker.setMaxDate(endTime);
        }

        // The month is turned back to zero-based. The change listener does nothing, because values
        // are read only when OK is clicked.
        datePicker.init(realYear, month - 1, day, (view12, year1, monthOfYear, dayOfMonth) -> {
        });
    }

    /**
     * 点击指定时间范围外取消选择框
     * @param view
     * @param event
     * @return
     */
    private boolean onOutsideTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN dismisses the dialog. Returning false lets the event continue to normal
        // handling.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        return false;
    }

    /**
     * 设置回调监听
     * @param listener
     */
    public void setOnTimeSetListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    /********** lifecycle **********/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-dialog Holo theme makes the dialog window fill the screen, which is why
        // onViewCreated gives it a translucent background.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar);
        startTime = requireArguments().getLong("START_TIME");
        endTime = requireArguments().getLong("END_TIME");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.view_bottom_time_picker, null);
        initViews(view);
        bindListeners(view);
        this.setCancelable(false);  // 点击 Dialog 外部，弹窗不 Dismiss
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires the fragment to be shown as a dialog, since getDialog() is null otherwise.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);
        StatusBarUtil.setTransparentStatusBar(getDialog().getWindow());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Exceptions from show, such as an IllegalStateException after the state is saved, are
        // printed and swallowed, and the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
