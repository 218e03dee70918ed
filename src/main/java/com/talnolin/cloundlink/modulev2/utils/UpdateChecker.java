/*
 * Asks the server for the latest version through AccountUtils.requestVersion. When that version is
 * newer than the installed version name, it either shows an update dialog or reports to a
 * ResultListener. The dialog's callback opens DownloadActivity with the url and version, after a
 * second confirmation when the device is on mobile data.
 */
package com.talnolin.cloundlink.modulev2.utils;

import android.content.Context;
import android.content.Intent;

import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.module.mine.ui.DownloadActivity;
import com.talnolin.cloundlink.modulev2.callback.ResultListener;
import com.talnolin.cloundlink.utils.AccountUtils;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.DialogUtils;
import com.talnolin.cloundlink.utils.callback.PairResultCallback;

/**
 * 版本更新
 */
public class UpdateChecker {

    private static final String TAG = "g";

    /**
     * 版本检测
     *
     */
    public static void checkVersion2(Context context) {
        AccountUtils.requestVersion(new PairResultCallback() {
            @Override
            public void onFailure(int errCode, String msg) {
                AppLogger.logParams(TAG, "checkVersion()", "fail:" + msg);
            }

            @Override
            public void onSuccess(String version, String downloadUrl) {
                //版本比较
                String newVersion = version.replace("v", "").replace("V", "");
                // replace removes every v and V, not only a leading one, so "V2.3.1" becomes
                // "2.3.1". Only a compareVersion result of 1 shows the dialog; equal or older
                // versions and request failures show nothing.
                if (CommonUtils2.compareVersion(newVersion, CommonUtils2.getAppVersionName(App.getContext())) == 1) {
                    UpdateChecker.showUpdateDialog(context.getString(R.string.cloudLink_updateInfo), downloadUrl, newVersion, context);
                }
            }
        });
    }

    public static void checkVersionWithCallback(ResultListener l) {
        AccountUtils.requestVersion(new PairResultCallback() {
            @Override
            public void onFailure(int errCode, String msg) {
                AppLogger.logParams(TAG, "checkVersion()", "fail:" + msg);
            }

            @Override
            public void onSuccess(String version, String downloadUrl) {
                //版本比较
                String newVersion = version.replace("v", "").replace("V", "");
                String curnetVersion = CommonUtils2.getAppVersionName(App.getContext());
                // The listener is called only when an update exists, with current version, new
                // version and url. Failures and up-to-date installs produce no call.
                if (CommonUtils2.compareVersion(newVersion, curnetVersion) == 1) {
                    l.onResult(curnetVersion, newVersion, downloadUrl);
                }
            }
        });
    }


    /**
     * 跳转更新
     *
     * @param downloadUrl
     * @param version
     */
    public static void openDownloadPage(String downloadUrl, String version, Context ctx) {
        Intent intent = new Intent(ctx, DownloadActivity.class);
        intent.putExtra("url", downloadUrl);
        intent.putExtra("version", version);
        ctx.startActivity(intent);
    }

    /**
     * 弹窗提示
     *
     * @param description
     * @param downloadUrl
     * @param version
     */
    public static void showUpdateDialog(String description, String downloadUrl, String version, Context ctx) {
        //设置弹窗状态,看门狗状态
        Constant.watchFlag = true;
        // Constant.watchFlag is set before the dialog appears and is not cleared in this class.
        // The callback checks isMobileDataNetwork: on mobile data a second dialog's callback opens
        // the download page, otherwise the page opens at once.
        DialogUtils.showVersionDialog(ctx, ctx.getString(R.string.cloudLink_mine_versionUpdate), description, ctx.getString(R.string.cloudLink_mine_updateImmediately), ctx.getString(R.string.cloudLink_mine_remindLater), (v) -> {
            //判断4G网络
            if (AccountUtils.isMobileDataNetwork()) {
                DialogUtils.showMobileDataDialog(ctx, ctx.getString(R.string.cloudLink_mine_update_4G), ctx.getString(R.string.cloudLink_mine_updateImmediately), ctx.getString(R.string.cloudLink_mine_remindLater), (v1) -> {
                    openDownloadPage(downloadUrl, version, ctx);
                });
            } else {
                openDownloadPage(downloadUrl, version, ctx);
            }
        });
    }

}
