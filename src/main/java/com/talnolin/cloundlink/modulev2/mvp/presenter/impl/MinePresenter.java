package com.talnolin.cloundlink.modulev2.mvp.presenter.impl;

public class MinePresenter {
}
