/*
 * Watch layouts that MeetingState.getSsrcsForWatch maps to video size requests.
 */
package com.talnolin.cloundlink.modulev2.ui.controller;

public enum SvcWatchStatus {
    None,
    AUX_DATA,
    MINI_WATCH,  //小窗模式观看
    PIP_WATCH,
    GALLERY_WATCH
}
