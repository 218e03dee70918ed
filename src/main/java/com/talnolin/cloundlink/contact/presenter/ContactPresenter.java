/*
 * Builds contact lists for a ContactView from two sources: a keyword query on the local contact
 * store and an LDAP search run through ContactManager2. The constructor registers this presenter
 * with ContactManager2 under ownerId. LDAP results then arrive through onLdapEvent, which ignores
 * events tagged with a different owner. Local queries run on an io thread and return rows on the
 * main thread, with a header row (type 1) before each group of contacts (type 2) that share a
 * first letter. sortContacts2 adds each new LDAP page to lists the caller keeps and sorts them
 * again; unregister detaches the presenter.
 */
package com.talnolin.cloundlink.contact.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSearchLdapContactsResult;
import com.huawei.ecterminalsdk.base.TsdkPageCookieData;
import com.talnolin.cloundlink.bean.contact.ContactSection;
import com.talnolin.cloundlink.module.contact.manger.ContactManager2;
import com.talnolin.cloundlink.ui.listener.LdapEventListener;
import com.talnolin.cloundlink.ui.view.ContactView;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.constant.LdapFrontstageConstant;
import com.talnolin.cloundlink.utils.contact.ContactDao;
import com.talnolin.cloundlink.utils.contact.ContactNameUtils;

import com.trello.rxlifecycle2.RxLifecycle;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactPresenter implements LdapEventListener {
    private static final String logTag = "f";
    /**
     * Number of rows that cover the first five local contacts, header rows included. searchLocal
     * resets it to 5, and loadLocalContacts sets the final count when its query finishes.
     */
    public int sectionOffset = 5;

    protected ContactView view;
    protected Context context;
    private final String ownerId;
    /**
     * Registration happens inside the constructor, so LDAP events can reach this instance as soon
     * as it exists; unregister undoes it.
     */
    public ContactPresenter(ContactView view, Context context, String ownerId) {
        this.view = view;
        this.context = context;
        this.ownerId = ownerId;
        ContactManager2.getInstance().registerListener(this, this.ownerId);
    }
    /**
     * 获取本地联系人，并计算分组偏移量
     */
    private void loadLocalContacts(String keyword, ObservableEmitter subscriber) throws Exception {
        // A header is added whenever a contact's first letter differs from the one before it. A
        // letter therefore gets a single header only if the store returns contacts with the same
        // initial next to each other.
        ArrayList<TsdkLdapContactsInfo> contactsList = ContactDao.queryContacts(context, keyword);
        List<ContactSection> contactSectionList = new ArrayList<>();
        // Starts at 5 for the first five contact rows and gains one for each header placed among
        // them.
        int offset = 5;
        for (int i = 0; i < contactsList.size(); i++) {
            if ((i == 0) || !ContactNameUtils.getFirstLetter(contactsList.get(i).getName()).equals(ContactNameUtils.getFirstLetter(contactsList.get(i - 1).getName()))) {
                // 初始化首字母分组
                contactSectionList.add(new ContactSection(1, contactsList.get(i)));
                // Example: contacts Anna, Alan, Bob, Carl, Cleo, Cora give headers at i=0, 2 and
                // 3, so offset is 8. That is the row count of [A, Anna, Alan, B, Bob, C, Carl,
                // Cleo].
                if (i < 5) {
                    offset++;
                }
            }
            // 添加联系人
            contactSectionList.add(new ContactSection(2, contactsList.get(i)));
        }
        if (contactSectionList.size() > offset && contactSectionList.get(offset - 1).getItemType() == 1) {
            offset--;
        }
        sectionOffset = offset;
        // Emits the list once. An exception thrown by the query inside Observable.create reaches
        // the subscriber's onError instead.
        subscriber.onNext(contactSectionList);
    }
    /**
     * 获取本地联系人
     */
    private void loadContacts(String keyword, ObservableEmitter subscriber) throws Exception {
        // Same grouping as loadLocalContacts, but it leaves sectionOffset alone; searchContacts
        // uses it.
        ArrayList<TsdkLdapContactsInfo> contactsList = ContactDao.queryContacts(context, keyword);
        List<ContactSection> contactSectionList = new ArrayList<>();
        for (int i = 0; i < contactsList.size(); i++) {
            if ((i == 0) || !ContactNameUtils.getFirstLetter(contactsList.get(i).getName()).equals(ContactNameUtils.getFirstLetter(contactsList.get(i - 1).getName()))) {
                // 初始化首字母分组
                contactSectionList.add(new ContactSection(1, contactsList.get(i)));
            }
            // 添加联系人
            contactSectionList.add(new ContactSection(2, contactsList.get(i)));
        }
        subscriber.onNext(contactSectionList);
    }
    /**
     * 按首字母对联系人进行排序
     */
    private int compareSections(ContactSection lhs, ContactSection rhs) {
        // Only two non-header company entries are ordered by initial; every other pair returns 1.
        if (lhs.isCompany() && rhs.isCompany() && !lhs.isHeader && !rhs.isHeader) {
            if (ContactNameUtils.getFirstLetter(lhs.getLdapContactsInfo().getName())
                    .compareTo(ContactNameUtils.getFirstLetter(rhs.getLdapContactsInfo().getName())) == 0) {
                return compareByInitial(lhs, rhs);
            } else {
                // Different initials decide the order directly, e.g. "A" against "B" gives a
                // negative result, so A sorts first.
                return ContactNameUtils.getFirstLetter(lhs.getLdapContactsInfo().getName())
                        .compareTo(ContactNameUtils.getFirstLetter(rhs.getLdapContactsInfo().getName()));
            }
        } else {
            return 1;
        }
    }
    /**
     * 首字母分组排在同字母联系人前面；否则按名称首字符比较
     */
    private int compareByInitial(ContactSection lhs, ContactSection rhs) {
        // A type-1 lhs compares as -1 (0 against another type-1) and a type-1 rhs as 1. charAt(0)
        // below needs non-empty names; sortContacts2 adds only entries with non-empty names.
        if (lhs.getItemType() == 1) {
            return rhs.getItemType() == 1 ? 0 : -1;
        } else if (rhs.getItemType() == 1) {
            return 1;
        } else {
            // Only the first character of each raw name is compared, so "Zhang" and "Zhao" compare
            // as equal here.
            if (String.valueOf(lhs.getLdapContactsInfo().getName().charAt(0))
                    .compareTo(String.valueOf(rhs.getLdapContactsInfo().getName().charAt(0))) > 0) {
                return 1;
            } else if (String.valueOf(lhs.getLdapContactsInfo().getName().charAt(0))
                    .compareTo(String.valueOf(rhs.getLdapContactsInfo().getName().charAt(0))) < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }
    @Override
    public void onLdapEvent(LdapFrontstageConstant.Event event, Object object, String ownerId) {
        AppLogger.logTagged(logTag, "onEntLdapFrontStageNotify event : " + event.toString());
        // An event with a null ownerId goes to every registered presenter; an event with another
        // owner's id is dropped.
        if (ownerId != null && !ownerId.equals(this.ownerId)) {
            return;
        }
        switch (event) {
            case SEARCH_CONTACTS_FAILED:
                view.notifyReady();
                view.showErrorCode(1);
                AppLogger.logParams(logTag, "onEntLdapFrontStageNotify()", "event：SEARCH_CONTACTS_FAILED");
                break;
            case SEARCH_CONTACTS_NOT_FOUND:
                view.notifyReady();
                view.showErrorCode(2);
                AppLogger.logParams(logTag, "onEntLdapFrontStageNotify()", "event：SEARCH_CONTACTS_NOT_FOUND");
                break;
            case SEARCH_CONTACTS_COMPLETE:
                // For this event the object is cast to the SDK's search-result Param; any other
                // payload type would throw ClassCastException.
                TsdkOnEvtSearchLdapContactsResult.Param param = (TsdkOnEvtSearchLdapContactsResult.Param) object;
                ArrayList<TsdkLdapContactsInfo> contactList = param.getSearchResultData().getLdapContactList();
                int normalSearchCookieLen = param.getCookieLen();
                ArrayList<TsdkPageCookieData> normalSearchCookie =  param.getPageCookie();
                // The cookie length and page cookie go to the view unchanged. They are the same
                // TsdkPageCookieData list type that searchLdapContacts2 takes for paging.
                view.showLdapResult(contactList,normalSearchCookieLen,normalSearchCookie);
                AppLogger.logParams(logTag, "onEntLdapFrontStageNotify()", "search complete for result："+param.toString());
                break;

            // Any event not matched above ends loading and shows error code 3.
            default:
                view.notifyReady();
                view.showErrorCode(3);
                AppLogger.logParams(logTag, "onEntLdapFrontStageNotify()", "event：could not find it");
        }
    }
    public void unregister() {
        // The view is cleared before unregistering. searchLdapContacts2 and the local searches'
        // onNext test view for null before using it.
        view = null;
        ContactManager2.getInstance().unregisterListener(this, ownerId);
    }
    /**
     * notifyDone is called before the query starts. Results come back on the main thread through
     * showSearchResult.
     */
    public void searchLocal(final String keyword) {
        AppLogger.logParams(logTag, "getLocalContacts()", "search params keyword：" + keyword);
        view.notifyDone();

        BehaviorSubject lifecycle = BehaviorSubject.create();
        // Reset before each search; loadLocalContacts sets the final value when it completes.
        sectionOffset = 5;
        Observable.<List<ContactSection>>create(emitter -> loadLocalContacts(keyword, emitter))
                .compose(RxLifecycle.bind(lifecycle))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.internal.observers.a<List<ContactSection>>() {
            @Override
            public void onNext(List<ContactSection> contactSectionList) {
                if (view == null) {
                    return;
                }
                view.showSearchResult(contactSectionList, keyword);
                AppLogger.logParams(logTag, "getLocalContacts()", "search result：" + new Gson().toJson(contactSectionList));
            }
            @Override
            public void onError(Throwable e) {
                view.notifyReady();
                AppLogger.logParams(logTag, "getLocalContacts()", "onError msg：" + e.getMessage());
            }
        });
    }
    /**
     * isFirst only decides whether notifyDone is called. Unlike searchLocal, this method does not
     * reset sectionOffset.
     */
    public void searchContacts(final String keyword, boolean isFirst) {
        AppLogger.logParams(logTag, "getLocalContacts()", "search params keyword：" + keyword);
        if (isFirst) {
            view.notifyDone();
        }
        BehaviorSubject lifecycle = BehaviorSubject.create();
        Observable.<List<ContactSection>>create(emitter -> loadContacts(keyword, emitter))
                .compose(RxLifecycle.bind(lifecycle))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.internal.observers.a<List<ContactSection>>() {
            @Override
            public void onNext(List<ContactSection> contactSectionList) {
                if (view == null) {
                    return;
                }
                view.showSearchResult(contactSectionList, keyword);
                AppLogger.logParams(logTag, "getLocalContacts()", "search result：" + new Gson().toJson(contactSectionList));
            }
            @Override
            public void onError(Throwable e) {
                view.notifyReady();
                AppLogger.logParams(logTag, "getLocalContacts()", "onError msg：" + e.getMessage());
            }
        });
    }
    /**
     * Returns the code from ContactManager2.searchLdapContacts. The matching rows arrive later
     * through onLdapEvent as SEARCH_CONTACTS_COMPLETE for this ownerId.
     */
    public int searchLdapContacts2(String tmpSearchFilter, final String tmpSearchBase, String tmpSearchAttr, int pageSize, int searchType, final int searchRows, ArrayList<TsdkPageCookieData> pageCookie, boolean isFirst) {
        final String searchFilter = tmpSearchFilter;
        final String searchBase = tmpSearchBase;
        final String searchAttr = tmpSearchAttr;
        AppLogger.logParams(logTag, "searchLdapContacts()", "search params: {" + searchFilter + "," + searchBase + "," + searchAttr + "," + pageSize + "," + searchType + "," + searchRows + "," + pageCookie + "}");
        if (isFirst && view != null) {
            view.notifyDone();
        }
        int firstResult =  ContactManager2.getInstance().searchLdapContacts(searchFilter, searchBase, searchAttr, pageSize, searchType, searchRows, pageCookie, ownerId);

        // A non-zero start code is shown to the view as error code 1, the same code as the
        // SEARCH_CONTACTS_FAILED event.
        if (firstResult != 0) {
            if (view != null) {
                view.notifyReady();
                view.showErrorCode(1);
                AppLogger.logParams(logTag, "searchLdapContacts()", "result code："+ firstResult);
            }
        }
      return firstResult;
    }
    // 将分页数据叠加到原数据集合并排序
    public void sortContacts2(List<ContactSection> tmpContactList, List<String> tmpInitialList, final List<TsdkLdapContactsInfo> contactList) {
        // A null page leaves the existing list as it is and only shows it again.
        if (contactList == null) {
            // 无需排序
            view.notifyReady();
            view.showContacts(tmpContactList);
            AppLogger.logParams(logTag, "sortContacts()", "No sorting required");
            return;
        }
        for (int i = 0; i < contactList.size(); i++) {
            // Contacts without a name are skipped completely: no header and no row.
            if (!TextUtils.isEmpty(contactList.get(i).getName())) {
                String firstLetter = ContactNameUtils.getFirstLetter(contactList.get(i).getName());
                // Example: page one adds a header for "A" with Anna. When page two brings Alan,
                // "A" is already in tmpInitialList, so only his contact row is added.
                if (!tmpInitialList.contains(firstLetter)) {
                    tmpContactList.add(new ContactSection(1, contactList.get(i), true));
                    tmpInitialList.add(firstLetter);
                }
                tmpContactList.add(new ContactSection(2, contactList.get(i), true));
            }
        }
        // 排序
        Collections.sort(tmpContactList, (lhs, rhs) -> compareSections(lhs, rhs));
        // 显示联系人内容
        view.notifyReady();
        // The whole merged, sorted list is passed to the view, not just the new page.
        view.showContacts(tmpContactList);
        AppLogger.logParams(logTag, "sortContacts()", "sort result："+ new Gson().toJson(tmpContactList));
    }
}
