package com.selnotro.atwork.api.sdk.employee;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.json.GsonHelper;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import common.thread.pool.ExecutorHolder;

/**
 * The employee calls of the server API; EmployeeManager answers through these callbacks.
 */
public class EmployeeApi {

    private static final EmployeeApi INSTANCE = new EmployeeApi();

    public static EmployeeApi getInstance() {
        return INSTANCE;
    }

    /** Told the employee record looked up, or why none was found. */
    public interface EmployeeCallback2 {
        void onEmployeeLoaded(Employee employee);

        void onError(int errorCode, String errorMsg);
    }

    /** Told that the server took the change. */
    public interface EmployeeCallback extends BaseCallback {
        void onSuccess();
    }

    /** Changes the organization's employee record with the body (its changed fields); told on the main thread. */
    public void modifyEmployeeInfo(Context context, String orgCode, String employeeId, String body, EmployeeCallback callback) {
        String url = String.format(UrlConstantManager.getInstance().getModifyEmployeeUrl(), orgCode, employeeId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        Handler main = new Handler(Looper.getMainLooper());
        ExecutorHolder.getExecutor().execute(() -> {
            HttpResult result = HttpClient2.getInstance().post(url, body);
            if (result.isNetSuccess()) {
                result.setResultResponse(GsonHelper.parseResponse(result.responseText, BasicResponseJSON.class));
            }
            main.post(() -> {
                if (result.isSuccess()) {
                    callback.onSuccess();
                } else {
                    ResponseDispatcher.dispatchResult(result, callback);
                }
            });
        });
    }
}
