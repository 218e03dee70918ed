/*
 * Callbacks for an operation that reports an SDK result, loading, errors and closing.
 */
package com.talnolin.cloundlink.modulev2.mvp.view;

import com.huawei.ecterminalsdk.models.TsdkCommonResult;
import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;

/**
 * @PackageName: com.talnolin.cloundlink.modulev2.mvp.view
 */
public interface ResultView extends SettingsView {

    void showLoading();

    void onResult(TsdkCommonResult result);

    void finish();

    void showErrorCode(int code);
}
