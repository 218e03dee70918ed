package com.selnotro.atwork.api.sdk.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.BaseCallback;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.ApiResult;

import common.thread.pool.AppExecutors;

/**
 * The callbacks of the user API, and the loads that answer through them: each load runs on the
 * executor and answers on the main thread.
 */
public class ApiCallbacks {

    private static final ApiCallbacks INSTANCE = new ApiCallbacks();

    public static ApiCallbacks getInstance() {
        return INSTANCE;
    }

    /** Receives the user that was found. */
    public interface UserInfoCallback extends BaseCallback {
        /** By default told as onLoginSuccess, as the register screen names it. */
        default void onUserLoaded(User user) {
            onLoginSuccess(user);
        }

        /** By default told as onSuccess. */
        default void onLoginSuccess(User user) {
            onSuccess(user);
        }

        default void onSuccess(User user) {
        }

        /** By default told as onFailure. */
        @Override
        default void networkFail(int errorCode, String errorMsg) {
            onFailure(errorCode, errorMsg);
        }

        /** By default told as onError. */
        default void onFailure(int errorCode, String errorMsg) {
            onError(errorCode, errorMsg);
        }

        /** By default told as onFail. */
        default void onError(int errorCode, String errorMsg) {
            onFail(errorCode, errorMsg);
        }

        default void onFail(int errorCode, String errorMsg) {
        }
    }

    /** An action the server accepted. */
    public interface ActionCallback extends BaseCallback {
        void onSuccess();

        /** By default told as onFail. */
        @Override
        default void networkFail(int errorCode, String errorMsg) {
            onFail(errorCode, errorMsg);
        }

        default void onFail(int errorCode, String errorMsg) {
        }
    }

    /** Receives what was loaded, or the error code and message of a failed load. */
    public interface DataCallback {
        void onDataLoaded(Object... dataObjects);

        void onError(int code, String errorMessage);
    }

    /** The login user, as the server knows it now (cache and database are not asked). */
    public void fetchSelfInfo(Context context, UserInfoCallback callback) {
        String domainId = LoginUserInfo.getInstance().getLoginUserDomainId(context);
        fetchUser(context, LoginUserInfo.getInstance().getLoginUserId(context),
                TextUtils.isEmpty(domainId) ? AtworkConfig.DOMAIN_ID : domainId, callback::onUserLoaded, callback);
    }

    /** The login user fetched again and stored; the callback, when given, hears of it. */
    public void refresh(Context context, UserInfoCallback callback) {
        fetchUser(context, LoginUserInfo.getInstance().getLoginUserId(context),
                TextUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserDomainId(context)) ? AtworkConfig.DOMAIN_ID : LoginUserInfo.getInstance().getLoginUserDomainId(context),
                user -> {
                    UserManager.getInstance().notifyUserUpdated(user);
                    if (null != callback) {
                        callback.onUserLoaded(user);
                    }
                }, null != callback ? callback : (errorCode, errorMsg) -> { });
    }

    /** The user's details from the server, handed to onDataLoaded as its one User. */
    public void fetchUserDetail(Context context, String userId, String domainId, DataCallback callback) {
        fetchUser(context, userId, domainId, user -> callback.onDataLoaded(user), callback::onError);
    }

    private interface Found {
        void onFound(User user);
    }

    @SuppressLint("StaticFieldLeak")
    private void fetchUser(Context context, String userId, String domainId, Found found, BaseCallback callback) {
        new AsyncTask<Void, Void, ApiResult<User>>() {
            @Override
            protected ApiResult<User> doInBackground(Void... params) {
                ApiResult<User> apiResult = new ApiResult<>();
                apiResult.result = ApiManager.getInstance().queryUser(context, userId + "@" + domainId, "id");
                return apiResult;
            }

            @Override
            protected void onPostExecute(ApiResult<User> apiResult) {
                User user = UserManager.getInstance().extractUser(apiResult);
                if (null != user) {
                    found.onFound(user);
                } else if (apiResult.result.isSuccess()) {
                    // The server answered with no valid user.
                    callback.networkFail(-3, "");
                } else {
                    ResponseDispatcher.dispatchResult(apiResult.result, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }
}
