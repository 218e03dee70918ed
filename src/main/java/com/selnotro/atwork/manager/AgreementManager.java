package com.selnotro.atwork.manager;

import android.app.Activity;

import com.selnotro.atwork.api.sdk.agreement.responseJson.AgreementStatusResponse;
import com.selnotro.atwork.api.sdk.auth2.AuthApi;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.modules.login.activity.LoginSignAgreementActivity;

import common.thread.pool.AppExecutors;

/**
 * The login agreement at sign-in: asks the server whether the signed-in user still has to sign it.
 * If so, the agreement screen (LoginAgreementFragment) shows and sign-in goes on only once it is
 * signed; otherwise sign-in goes on at once.
 */
public class AgreementManager implements SignAgreementChecker {

    /** The login agreement was signed in this run of the app (LoginAgreementFragment sets it). */
    public static boolean agreementSigned = false;

    /** What sign-in goes on with once the agreement showing now is signed. */
    private static Runnable pendingSignIn;

    private final Activity activity;

    private final Runnable goOn;

    public AgreementManager(Activity activity, Runnable goOn) {
        this.activity = activity;
        this.goOn = goOn;
    }

    @Override
    public void checkSignAgreement() {
        AppExecutors.getExecutor().execute(() -> {
            HttpResult result = AuthApi.getAgreementStatus(activity);
            activity.runOnUiThread(() -> onStatus(result));
        });
    }

    private void onStatus(HttpResult result) {
        // A status the server could not give asks for nothing: sign-in goes on.
        if (result.isRequestSuccess() && result.resultResponse instanceof AgreementStatusResponse
                && !((AgreementStatusResponse) result.resultResponse).isSigned()) {
            agreementSigned = false;
            pendingSignIn = goOn;
            activity.startActivity(LoginSignAgreementActivity.newLoginIntent(activity));
            return;
        }
        goOn.run();
    }

    /** The login agreement screen closed: signed, sign-in goes on; refused, it is dropped. */
    public static void onAgreementClosed() {
        Runnable signIn = pendingSignIn;
        pendingSignIn = null;
        if (agreementSigned && signIn != null) {
            signIn.run();
        }
    }
}
