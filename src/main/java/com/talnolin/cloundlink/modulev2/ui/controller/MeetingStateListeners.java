package com.talnolin.cloundlink.modulev2.ui.controller;

public interface MeetingStateListeners {
}
