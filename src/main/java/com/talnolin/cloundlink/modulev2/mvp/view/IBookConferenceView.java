package com.talnolin.cloundlink.modulev2.mvp.view;

import com.huawei.ecterminalsdk.models.TsdkCommonResult;

public interface IBookConferenceView {
    public void onNetworkStateChanged() {}
    public void hideProgress() {}
    public void finish() {}
    public void showLoading() {}
    public void onResult(TsdkCommonResult a0) {}
    public void showErrorCode(Integer a0) {}
    public void showErrorCode(int a0) {}
    void showProgress(String a0);
}
