/*
 * Turns a picked calendar day into a time range and opens one chat at that day's earliest message.
 * onCreateView must run before any pick, because it reads the chat id and the empty-result label
 * that the date callback uses. Each pick starts a load tagged with the day, and only the latest
 * pick's result is acted on.
 */
package com.selnotro.atwork.modules.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selnotro.atwork.bing.service.ChatMessageManager;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.oct.R;

import java.util.Calendar;

/**
 * Finds one chat's messages by day (the "INTENT_SESSION_ID" argument names the chat): a day picked
 * on the calendar opens the chat at that day's first stored message, or says that it has none.
 */
public class SearchChatByCalendarFragment extends Fragment implements CalendarView.OnDateChangeListener {

    private String sessionId;

    /**
     * Tag of the most recent pick; a load whose tag differs from it has been overtaken by a newer
     * pick and is ignored.
     */
    private String day = "";

    private TextView emptyView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_chat_by_calendar, container, false);
        sessionId = requireArguments().getString("INTENT_SESSION_ID");
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(R.string.chat_search_by_date);
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> requireActivity().finish());
        emptyView = view.findViewById(R.id.search_chat_calendar_empty);
        CalendarView calendarView = view.findViewById(R.id.search_chat_calendar);
        // Days after today can't be picked.
        calendarView.setMaxDate(System.currentTimeMillis());
        calendarView.setOnDateChangeListener(this);
        return view;
    }

    /** The messages delivered from the picked day's first to its last millisecond, local time. */
    @Override
    public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
        Calendar start = Calendar.getInstance();
        // clear() zeroes the hour, minute, second and millisecond that getInstance() fills with
        // the current time, so from is the day's midnight; month is zero-based as CalendarView
        // gives it, so 0 picks January.
        start.clear();
        start.set(year, month, dayOfMonth);
        long from = start.getTimeInMillis();
        // The next day's midnight, minus 1 ms in the call below, is the inclusive end: picking the
        // 5th spans 00:00:00.000 to 23:59:59.999 of the 5th.
        start.add(Calendar.DAY_OF_MONTH, 1);
        day = year + "-" + month + "-" + dayOfMonth;
        // Hides a label left from an earlier empty day while the new day loads.
        emptyView.setVisibility(View.GONE);
        ChatMessageManager.getInstance().loadMessagesByRange(requireContext(), day, String.valueOf(from), sessionId,
                String.valueOf(start.getTimeInMillis() - 1), (tag, messages) -> {
                    // Drops the result of a stale pick, and any result that arrives after the
                    // fragment has left its activity, where requireContext() would throw.
                    if (!tag.equals(day) || !isAdded()) {
                        return;
                    }
                    ChatPostMessage first = null;
                    for (ChatPostMessage message : messages) {
                        // Keeps the smallest delivery time; on a tie the message met first stays.
                        if (null == first || message.deliveryTime < first.deliveryTime) {
                            first = message;
                        }
                    }
                    if (null == first) {
                        // Reached only when the loaded list was empty.
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    startActivity(ChatDetailActivity.createIntent(requireContext(), sessionId, first.deliveryId));
                });
    }
}
