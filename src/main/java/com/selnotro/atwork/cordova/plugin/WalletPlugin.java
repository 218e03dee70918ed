/*
 * Bridges Cordova script calls to the wallet features through three actions: returning domain
 * settings, opening a red envelope detail screen, and running a payment. The payment path checks
 * the wallet state first. If a wallet exists, it shows a pay-password dialog on the UI thread. The
 * entered password is added to the request JSON, and the request is posted on a background
 * executor. The server's JSON reply or an error goes back through the same CallbackContext, which
 * each step passes along.
 */
package com.selnotro.atwork.cordova.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.remote.OrganizationSettingsLoader;
import com.selnotro.atwork.api.sdk.walletapi.WalletApi;
import com.selnotro.atwork.cordova.plugin.model.RedEnvelopeDetailParams;
import com.selnotro.atwork.infrastructure.model.domain.DomainConfig;
import com.selnotro.atwork.manager.GlobalSettingsManager;
import com.selnotro.atwork.wallet.mywallet.PayPasswordFragment;
import com.selnotro.atwork.redenvelope.RedEnvelopeManager;
import com.selnotro.atwork.redenvelope.helper.RedEnvelopeUtil;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletBindMobileActivity;
import com.selnotro.atwork.utils.SettingsResultHelper;
import com.w6s.AppContextHolder;
import com.w6s.base.BasicApplication;

import common.thread.pool.AppExecutors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletPlugin extends CordovaPlugin {

    /**
     * Returns true for the three handled actions and false otherwise, so Cordova reports any other
     * action as invalid. The routeRedEnvelopeDetail action never calls the callback.
     */
    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        if ("getSettings".equals(action)) {
            getSettings(callbackContext);
            return true;
        }

        if ("routeRedEnvelopeDetail".equals(action)) {
            openRedEnvelopeDetail(args);
            return true;
        }

        if ("transactions".equals(action)) {
            openTransactions(args, callbackContext);
            return true;
        }

        return false;
    }

    /**
     * Expects args to be a JSON array whose first element holds amount and display_name. Any
     * exception in parsing or in the fragment lookup ends in one error callback. It shows a
     * fragment, so callers post it to the UI thread.
     */
    private void showPayPasswordDialog(String args, final CallbackContext callbackContext) {
        try {
            //解析 arg[0]
            JSONArray params = new JSONArray(args);
            final JSONObject postData = params.getJSONObject(0);
            if (postData == null) {
                callbackContext.error();
                return;
            }

            //获取 fragment 及 fragmentManger
            Fragment fragment = cordova.getFragment();
            if (fragment == null) {
                callbackContext.error();
                return;
            }
            FragmentManager fragmentManager = fragment.getFragmentManager();
            if (fragmentManager == null) {
                callbackContext.error();
                return;
            }

            String targetDisplayName = postData.optString("display_name"); //向谁转账
            // The amount stays in cents and is passed unchanged to formatMoney for display. A
            // missing amount makes getLong throw, which the catch below turns into an error.
            long cents = postData.getLong("amount"); // 转账金额 cents, 分

            //设置支付密码对话框
            final PayPasswordFragment payPasswordFragment = new PayPasswordFragment();
            payPasswordFragment.putArguments(PayPasswordFragment.PayPasswordMode.PAY_WITH_TRANSACTION_INFO, RedEnvelopeUtil.formatMoney(cents), targetDisplayName);
            // The listener captures the same postData object, so the password is added to the data
            // that was parsed here.
            payPasswordFragment.setPasswordInputListener(password -> submitPayPassword(payPasswordFragment, postData, callbackContext, password));
            payPasswordFragment.show(fragmentManager, "inputPayPassword");

        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error();
        }
    }

    private void openRedEnvelopeDetail(String args) {
        // A null parse result opens nothing and sends no callback.
        RedEnvelopeDetailParams params = GsonHelper.parseJsonArrayText(args, RedEnvelopeDetailParams.class);
        if (params != null) {
            Intent intent = RedEnvelopeDetailActivity.newIntentById(cordova.getActivity(), params.id);
            Activity activity = cordova.getActivity();
            activity.startActivity(intent);
        }
    }

    private void getSettings(final CallbackContext callbackContext) {
        // A cached domain config answers at once. Otherwise each of the three loader outcomes
        // answers the callback once, with the settings or with an error.
        if (BasicApplication.sDomainSettings.getDomainConfig() != null) {
            SettingsResultHelper.sendSettings(BasicApplication.sDomainSettings.getDomainConfig(), callbackContext);
        } else {
            GlobalSettingsManager.getInstance().loadDomainSettings(AppContextHolder.getAppContext(), true, new OrganizationSettingsLoader.DomainCallback() {
                @Override
                public void onDomainLoaded(final DomainConfig s) {
                    SettingsResultHelper.sendSettings(s, callbackContext);

                }

                @Override
                public void onError() {
                    callbackContext.error();
                }

                @Override
                public void networkFail(int code, String result) {
                    callbackContext.error();
                }
            });
        }
    }

    private void submitPayPassword(final PayPasswordFragment payPasswordFragment, JSONObject postData, CallbackContext callbackContext, String password) {
        // The password dialog is closed before the request starts, so the loading dialog in
        // postWalletRequest replaces it on screen.
        payPasswordFragment.dismiss();

        //设置支付密码,然后返回 结果
        try {
            // The password goes into the same JSON that becomes the request body, and it
            // overwrites any existing password key.
            postData.put("password", password);
            postWalletRequest(postData, callbackContext);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error();
        }
    }

    /**
     * 检查钱包状态, 已开通则弹出支付密码框, 否则跳转到绑定手机号页面
     */
    private void openTransactions(String args, final CallbackContext callbackContext) {
        // onChecking shows a loading dialog and onResult closes it, so both steps share the
        // loadingDialog field on this callback object.
        RedEnvelopeManager.checkWalletState(new RedEnvelopeManager.WalletCheckCallback() {
            private final Activity activity = cordova.getActivity();
            LoadingDialog2 loadingDialog = null;

            @Override
            public void onChecking() {
                loadingDialog = new LoadingDialog2(activity);
                loadingDialog.showLoading();
            }

            @Override
            public void onResult(boolean hasWallet) {
                // The null check covers a result that arrives without onChecking having run.
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }
                if (hasWallet) {
                    // The dialog is posted to the UI thread because fragment transactions need the
                    // main thread, whichever thread delivers the result.
                    activity.runOnUiThread(() -> showPayPassword(args, callbackContext));


                } else {
                    // Without a wallet the user is sent to bind a mobile number, and the script
                    // callback gets no reply on this branch.
                    Intent intent = WalletBindMobileActivity.newIntent(activity, WalletBindMobileActivity.ActionCode.ACTION_NONE);
                    activity.startActivity(intent);
                }
            }

            private void showPayPassword(String args, final CallbackContext callbackContext) {
                showPayPasswordDialog(args, callbackContext);
            }
        });
    }


    @SuppressLint("StaticFieldLeak")
    private void postWalletRequest(JSONObject postData, CallbackContext callbackContext) {
        final LoadingDialog2 loadingDialog = new LoadingDialog2(cordova.getActivity());
        // A non-dismissible dialog keeps the user from acting again while the request runs.
        loadingDialog.setDismissible(false);
        loadingDialog.showLoading();

        // doInBackground runs the network call on the shared AppExecutors executor. onPostExecute
        // then runs on the main thread, where closing the dialog and answering the callback
        // happen.
        new AsyncTask<Void, Void, com.selnotro.atwork.api.sdk.net.HttpResult>() {

            @Override
            protected HttpResult doInBackground(Void... voids) {
                return WalletApi.setWalletPassword(AppContextHolder.getAppContext(), postData.toString());
            }

            @Override
            protected void onPostExecute(com.selnotro.atwork.api.sdk.net.HttpResult result) {
                loadingDialog.dismissLoading();

                // Success needs both a successful HTTP result and a body that parses as a JSON
                // object. A successful response with a non-JSON body throws JSONException and
                // falls through to the single error call below.
                if (result.isSuccess()) {
                    try {
                        JSONObject json = new JSONObject(result.resultText);
                        callbackContext.success(json);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callbackContext.error();
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }
}
