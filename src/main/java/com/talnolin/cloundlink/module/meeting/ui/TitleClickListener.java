package com.talnolin.cloundlink.module.meeting.ui;

public interface TitleClickListener {
}
