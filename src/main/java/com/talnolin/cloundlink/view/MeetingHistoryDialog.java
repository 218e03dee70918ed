package com.talnolin.cloundlink.view;

import com.talnolin.cloundlink.bean.meeting.MeetingHistory;
import java.util.ArrayList;

public class MeetingHistoryDialog {
    public void dismiss() {}
    public void setHistoryList(ArrayList<MeetingHistory> a0, Runnable a1) {}
    private boolean showing;
    public boolean isShowing() { return showing; }
    public void show() {}
    private String historyTitle;
    public void setHistoryTitle(String historyTitle) { this.historyTitle = historyTitle; }
    public void setClearButton(String a0, Runnable a1) {}
    public String getHistoryTitle() { return historyTitle; }
}
