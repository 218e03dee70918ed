/*
 * Once registerListener is called, forwards the three values that
 * UpdateChecker.checkVersionWithCallback delivers to the view's showInviteInfo; getSubtitle
 * returns an empty string.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.ConfInviteView;
import com.talnolin.cloundlink.modulev2.utils.UpdateChecker;

public class NetworkStatePresenter extends BasePresenter<ConfInviteView> {

    private void notifyCallResult(String callNumber, String callName, String callApp) {
        getView2().showInviteInfo(callNumber, callName, callApp);
    }

    public void registerListener(){
        UpdateChecker.checkVersionWithCallback((callNumber, callName, callApp) ->
                notifyCallResult(callNumber, callName, callApp));
    }

    public String getSubtitle(){
        return "";
    }
}
