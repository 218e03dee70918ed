package com.talnolin.cloundlink.modulev2.mvp.contract;

public interface MeetingView {
}
