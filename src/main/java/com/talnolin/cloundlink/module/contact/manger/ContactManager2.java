package com.talnolin.cloundlink.module.contact.manger;

import com.huawei.ecterminalsdk.base.TsdkPageCookieData;
import com.huawei.ecterminalsdk.models.TsdkCommonResult;
import com.talnolin.cloundlink.contact.presenter.ContactPresenter;
import com.talnolin.cloundlink.modulev2.mvp.presenter.InviteContactPresenterImpl;
import java.util.ArrayList;

public class ContactManager2 {
    private static final ContactManager2 INSTANCE = new ContactManager2();
    public static ContactManager2 getInstance() { return INSTANCE; }
    public void registerListener(ContactPresenter a0, String a1) {}
    public void unregisterListener(ContactPresenter a0, String a1) {}
    public void searchLdapContacts(String a0, String a1, String a2, int a3, int a4, int a5, ArrayList<TsdkPageCookieData> a6, String a7) {}
    public void addLdapListener(InviteContactPresenterImpl a0, String a1) {}
    public void removeLdapListener(InviteContactPresenterImpl a0, String a1) {}
    public void handleSearchResult(TsdkCommonResult a0, Param a1) {}
}
