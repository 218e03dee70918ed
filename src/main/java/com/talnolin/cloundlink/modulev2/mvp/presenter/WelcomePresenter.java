/*
 * Picks the first screen at startup: a non-null Uri opens login with that Uri attached, otherwise
 * the welcome screen opens. It then sets the first-launch flag to false, applies a fade transition
 * and finishes the calling activity. getLocale returns the locale saved through LocaleManager.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.ui.activity.LoginActivityV2;
import com.talnolin.cloundlink.modulev2.ui.activity.WelcomeActivityV2;
import com.talnolin.cloundlink.modulev2.utils.language.LocaleManager;
import com.talnolin.cloundlink.utils.SpHelper;

import java.util.Locale;

public class WelcomePresenter extends BasePresenter {

    public void launchStartPage(Uri data, Activity activity) {
        Intent intent;
        if (data != null){
            intent = new Intent(activity, LoginActivityV2.class);
            intent.setData(data);
        }
        else
            intent = new Intent(activity, WelcomeActivityV2.class);
        activity.startActivity(intent);
        SpHelper.putPref("is_first_in", false);
        // overridePendingTransition is called after startActivity so the fade applies to this
        // launch.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        activity.finish();
    }

    public Locale getLocale(){
        return LocaleManager.getSavedLocale();
    }
}
