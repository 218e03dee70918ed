package com.talnolin.cloundlink.modulev2.mvp.presenter.impl;

import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.contract.MeetingView;

/** The meetings tab's presenter: the tab opens its screens itself, so it holds only the view. */
public class MeetingPresenter extends BasePresenter<MeetingView> {
}
