/*
 * Backs the profile screen in three ways. It sets the local terminal name through the SDK, capped
 * by byte length. It runs LDAP contact searches and hands results or failures to the
 * LdapSearchView. It picks a card background image and text color from the UI night mode and a
 * type. applyCardBackground reads context directly, so it needs attach first.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.huawei.ecterminalsdk.base.TsdkOnEvtSearchLdapContactsResult;
import com.huawei.ecterminalsdk.base.TsdkTerminalLocalName;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.LdapSearchView;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.AccountUtils;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.callback.LdapSearchCallback;

/**
 * @PackageName: com.talnolin.cloundlink.modulev2.mvp.presenter
 * @Description: 个人中心业务类
 */
public class ProfilePresenter extends BasePresenter<LdapSearchView> {

    private static final String TAG = "b5";

    /**
     * 修改本地终端名称
     */
    public void changeUserName2(String name) {
        TsdkTerminalLocalName myTerminalLocalName = new TsdkTerminalLocalName();
        //按字节数限制名字长度
        int userNameMaxLength = 192;
        if (CommonUtils2.getByteLength(name) > userNameMaxLength) {
            name = CommonUtils2.truncateByBytes(userNameMaxLength, name);
        }
        myTerminalLocalName.setLocalName(name);
        // Without an SDK instance the name is neither applied nor logged.
        if (TsdkManager.getInstance() != null) {
            int i = TsdkManager.getInstance().setConfigParam(myTerminalLocalName);
            AppLogger.logResult(TAG, "changeUserName()", i);
        }
    }

    public void searchLdap(String keyword) {
        AccountUtils.searchLdapContacts(keyword, new LdapSearchCallback() {
            @Override
            public void onSearchResult(TsdkOnEvtSearchLdapContactsResult.Param result) {
                // The keyword is passed back with the result so the view can pair the result with
                // the query that produced it.
                getView2().showSearchResult(keyword, result);
            }

            @Override
            public void onFailure(int code, String errInfo) {
                getView2().showSearchError();
            }
        });
    }

    /**
     * 实现名片背景主题风格个性化
     */
    public int applyCardBackground(String number, int type) {
        // An empty or null number returns 350 without touching the view.
        if (TextUtils.isEmpty(number)) {
            return 350;
        }
        int size = 10;
        // The size is 10 times the first character's code plus type. For "8" (code 56) with type
        // 2, that gives 560 + 2 = 562.
        size *= number.charAt(0);
        size += type;

        int resImage = 0;
        int resColor = 0;
        // In night mode the type does not affect the card, and the return drops it: "8" with type
        // 2 returns 4 + 562 - 2 = 564.
        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            resColor = R.color.white;
            resImage = R.drawable.ic_mine_card_bg_4;
            getView2().showPage(resImage, resColor);
            // 深色模式下不计入 type
            return 4 + size - type;
        }
        switch (type) {
            case 0:
                resImage = R.drawable.ic_mine_card_bg_0;
                resColor = R.color.color_562A0E;
                break;
            case 1:
                resImage = R.drawable.ic_mine_card_bg_1;
                resColor = R.color.color_2A5177;
                break;
            case 2:
                resImage = R.drawable.ic_mine_card_bg_2;
                resColor = R.color.color_2A336E;
                break;
            case 3:
                resImage = R.drawable.ic_mine_card_bg_3;
                resColor = R.color.color_253229;
                break;
            // Types outside 0 to 3 pass 0 for both the image and the color to showPage.
            default:
                break;
        }
        getView2().showPage(resImage, resColor);
        return size;
    }
}
