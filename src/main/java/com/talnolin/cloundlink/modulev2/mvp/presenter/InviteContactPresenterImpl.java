/*
 * Builds the invite contact list by merging local contacts read through ContactDao with paged
 * directory results that arrive later through ContactManager2. filterContacts runs queryContacts
 * on an io thread to rebuild contactSections, the local block. startSearch requests a directory
 * page, and onLdapEvent passes its result to handleSearchResult, which appends it to
 * pendingContacts. buildSections returns the local sections followed by the directory sections, so
 * directory pages and showAllContacts both hand the same combined list to showContacts. Paging
 * state in cookieLength, pageCookies and lastKeyword is shared between a request and its response,
 * and a 30-second timer hides loading if no event cancels it first.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.huawei.ecterminalsdk.base.TsdkOnEvtSearchLdapContactsResult;
import com.huawei.ecterminalsdk.base.TsdkPageCookieData;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.ui.listener.LdapEventListener;
import com.talnolin.cloundlink.module.contact.manger.ContactManager2;
import com.talnolin.cloundlink.modulev2.bean.InviteContactSection;
import com.talnolin.cloundlink.modulev2.mvp.baseview.SettingsView;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.InviteContactView;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.utils.EmptyChecks;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.constant.LdapFrontstageConstant;
import com.talnolin.cloundlink.utils.contact.ContactDao;
import com.talnolin.cloundlink.utils.contact.ContactNameUtils;

import com.trello.rxlifecycle2.RxLifecycle;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class InviteContactPresenterImpl extends BasePresenter<InviteContactView> implements LdapEventListener
{
    /**
     * Paging cookie from the last directory page, sent back with the next request; null before any
     * page arrives and after a keyword change.
     */
    private ArrayList<TsdkPageCookieData> pageCookies;

    /**
     * Length reported with pageCookies; a value above zero together with a non-null pageCookies
     * means another page can be requested.
     */
    private int cookieLength;

    /**
     * Cache of the unfiltered local contact list, filled only by the first empty-keyword query
     * that finds it empty and never cleared here.
     */
    private final List<TsdkLdapContactsInfo> allContacts = new ArrayList<>();

    /**
     * Local-contact sections last built by queryContacts or showAllContacts; buildSections copies
     * them ahead of the directory sections.
     */
    private final List<InviteContactSection> contactSections = new ArrayList<>();

    /**
     * Local contacts matching the current keyword, kept so showAllContacts can regroup them
     * without querying again.
     */
    private final List<TsdkLdapContactsInfo> searchResults = new ArrayList<>();

    /**
     * Directory contacts accumulated across pages for the current keyword; each page is appended
     * and the whole list regrouped, and startSearch clears it when the keyword changes.
     */
    private final List<TsdkLdapContactsInfo> pendingContacts = new ArrayList<>();

    private final Context context2;

    /**
     * Keyword of the current directory paging run, starting as the empty string; startSearch and
     * filterContacts compare against it to detect a new search.
     */
    private String lastKeyword;

    /**
     * Set by showAllContacts and never reset here, so later empty-keyword queries also list every
     * local contact instead of the first five.
     */
    private boolean showAllFlag;

    private Disposable timeoutSubscription;

    public InviteContactPresenterImpl(final Context context)
    {
        this.context2 = context;
        this.lastKeyword = "";
        // Registers under the same tag that every search request carries, so onLdapEvent can drop
        // events for other tags; detach unregisters with that tag.
        ContactManager2.getInstance().registerListener(this, "InviteContactPresenterImpl");
    }

    /**
     * Timer callback run on the main thread, reached only when no directory event cancelled the
     * timer within 30 seconds.
     */
    private void onTimeout(final Long v) throws Exception
    {
        this.runOnView(SettingsView::hideLoading);
    }

    private void runOnView(final Consumer<InviteContactView> onnext)
    {
        // getView2() is null once the presenter is detached, and calls made then are dropped.
        Optional.ofNullable(this.getView2()).ifPresent(onnext);
    }

    /**
     * Stores the paging state before building sections, because buildSections reads cookieLength
     * and pageCookies to decide whether to add the end-of-list row.
     */
    private void handleSearchResult(final TsdkOnEvtSearchLdapContactsResult.Param searchParamResult)
    {
        AppLogger.logTagged("InviteContactPresenterImpl", "extracted searchParamResult : " + searchParamResult.toString());
        final ArrayList<TsdkLdapContactsInfo> contactList = searchParamResult.getSearchResultData().getLdapContactList();
        // A page without a contact list is treated as empty, so only the paging state changes and
        // the sections are rebuilt from what is already pending.
        final ArrayList<TsdkLdapContactsInfo> contacts = (contactList == null) ? new ArrayList<>() : contactList;
        this.cookieLength = searchParamResult.getCookieLen();
        this.pageCookies = searchParamResult.getPageCookie();
        final List<InviteContactSection> sections = this.buildSections(contacts);
        // A further page exists while the server returns a page cookie
        final boolean hasMore = this.cookieLength > 0 && this.pageCookies != null;
        this.runOnView(view -> view.showContacts(sections, hasMore));
    }

    /**
     * Synchronized because it mutates pendingContacts from both SDK callbacks and main-thread
     * calls. Contacts with an empty UC account are dropped and the rest grouped by upper-cased
     * index letter in first-seen order; for pending names Anna, bob, Alex the groups are A with
     * Anna and Alex, then B with bob, each preceded by a header row, and the directory title goes
     * at index 0.
     */
    private synchronized List<InviteContactSection> buildSections(final ArrayList<TsdkLdapContactsInfo> contacts)
    {
        this.pendingContacts.addAll(contacts);
        final List<InviteContactSection> sections = new ArrayList<InviteContactSection>();
        this.pendingContacts.stream().filter(info -> !TextUtils.isEmpty(info.getUcAcc())).collect(Collectors.groupingBy(info -> ContactNameUtils.getIndexLetter(info.getName()).toUpperCase(), LinkedHashMap::new, Collectors.toList())).forEach((groupKey, items) -> {
            // The header text is the first contact's index letter as returned, without the
            // upper-casing applied to the grouping key.
            sections.add(new InviteContactSection(false, ContactNameUtils.getIndexLetter(items.stream().findFirst().map(TsdkLdapContactsInfo::getName).orElse(""))));
            sections.addAll(items.stream().map(info -> {
                                final InviteContactSection section = new InviteContactSection(info);
                                final String localNumber = LoginStateManager.getInstance().getNumber();
                                final String localAccount = LoginStateManager.getInstance().getAccount();
                                // Marks the signed-in user's own entry, matched by either the
                                // login number or the account.
                                if (info.getUcAcc().equals(localNumber) || info.getUcAcc().equals(localAccount)) {
                                    section.setSelf(true);
                                }
                                return section;
                            }).collect(Collectors.toList()));
        });
        if (!sections.isEmpty()) {
            sections.add(0, new InviteContactSection(true, this.context2.getString(R.string.cloudLink_contacts_businessAddressBook)));
            // The no-more-data row is appended only when the last page carried no cookie at all.
            if (this.cookieLength == 0 && this.pageCookies == null) {
                sections.add(new InviteContactSection(false, this.context2.getString(R.string.cloudLink_contacts_noMoreData), 4));
            }
        }
        // Local contact sections come first, followed by the directory results
        final List<InviteContactSection> updated = new ArrayList<InviteContactSection>(this.contactSections);
        updated.addAll(sections);
        return updated;
    }

    /**
     * Groups local contacts the same way as buildSections but without the UC-account filter. Empty
     * input returns an empty list, so no title row appears. With displayAll false at most five
     * contacts are grouped and a more row is appended when the source held more; eight contacts
     * give five entries plus the more row.
     */
    private List<InviteContactSection> groupContacts(final List<TsdkLdapContactsInfo> source, final boolean displayAll)
    {
        final List<InviteContactSection> sections = new ArrayList<InviteContactSection>();
        if (EmptyChecks.isEmptyList(source)) {
            return sections;
        }
        // Without displayAll only the first five contacts are shown
        (displayAll ? source.stream().collect(Collectors.groupingBy(info -> ContactNameUtils.getIndexLetter(info.getName()).toUpperCase(), LinkedHashMap::new, Collectors.toList())) : source.stream().limit(5L).collect(Collectors.groupingBy(info -> ContactNameUtils.getIndexLetter(info.getName()).toUpperCase(), LinkedHashMap::new, Collectors.toList()))).forEach((groupKey, items) -> {
            sections.add(new InviteContactSection(false, ContactNameUtils.getIndexLetter(items.stream().findFirst().map(TsdkLdapContactsInfo::getName).orElse(""))));
            sections.addAll(items.stream().map(info -> {
                                final InviteContactSection section = new InviteContactSection(info);
                                final String localNumber = LoginStateManager.getInstance().getNumber();
                                final String localAccount = LoginStateManager.getInstance().getAccount();
                                if (info.getUcAcc().equals(localNumber) || info.getUcAcc().equals(localAccount)) {
                                    section.setSelf(true);
                                }
                                return section;
                            }).collect(Collectors.toList()));
        });
        if (!sections.isEmpty()) {
            // The title row is inserted only when at least one contact was grouped.
            sections.add(0, new InviteContactSection(true, this.context2.getString(R.string.cloudLink_contacts_collectionContact)));
            if (!displayAll && source.size() > 5) {
                sections.add(new InviteContactSection(false, this.context2.getString(R.string.cloudLink_contacts_collectionContactMore), 3));
            }
        }
        return sections;
    }

    /**
     * Runs on an io thread from filterContacts. The cached full list is reused only for an empty
     * keyword with reuseCache set and a non-empty cache; otherwise ContactDao is queried. Emits
     * the new local section count, with title, header and more rows included.
     */
    private synchronized void queryContacts(final boolean reuseCache, final String keyword, final ObservableEmitter<Integer> emitter) throws Exception
    {
        this.searchResults.clear();
        if (reuseCache && TextUtils.isEmpty(keyword) && !this.allContacts.isEmpty()) {
            this.searchResults.addAll(this.allContacts);
        }
        else {
            final ArrayList<TsdkLdapContactsInfo> matched = ContactDao.searchContacts(this.context2, keyword);
            // Only an empty-keyword result primes the cache, and only while it is still empty.
            if (TextUtils.isEmpty(keyword) && this.allContacts.isEmpty()) {
                this.allContacts.addAll(matched);
            }
            this.searchResults.addAll(matched);
        }
        // A non-empty keyword lists every match; the five-contact cap applies only to the
        // unfiltered list until showAllContacts is called.
        final boolean shouldShowAll = !TextUtils.isEmpty(keyword) || this.showAllFlag;
        final List<InviteContactSection> sections = this.groupContacts(this.searchResults, shouldShowAll);
        this.contactSections.clear();
        this.contactSections.addAll(sections);
        emitter.onNext(this.contactSections.size());
    }

    /**
     * Passing an empty list leaves pendingContacts unchanged, so the view receives the refreshed
     * local sections followed by the directory sections already loaded.
     */
    private void updateView(final boolean hasMore, final InviteContactView target)
    {
        final List<InviteContactSection> sections = this.buildSections(new ArrayList<TsdkLdapContactsInfo>());
        target.showContacts(sections, hasMore);
    }

    /**
     * Expands the local block to every current match without a new query, keeping the directory
     * paging state as it was.
     */
    public synchronized void showAllContacts()
    {
        this.showAllFlag = true;
        final List<InviteContactSection> sections = this.groupContacts(this.searchResults, true);
        this.contactSections.clear();
        this.contactSections.addAll(sections);
        final boolean hasMore = this.cookieLength > 0 && this.pageCookies != null;
        this.runOnView(view -> this.updateView(hasMore, view));
    }

    /**
     * Cancels any pending timer first so at most one timeout is outstanding at a time.
     */
    public void startTimeout()
    {
        this.cancelTimeout();
        this.timeoutSubscription = Observable.timer(30L, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> this.onTimeout(v));
    }

    /**
     * Callback from ContactManager2 for directory searches. A tagged event of any kind closes the
     * loading view via finishView and stops the timer before its outcome is dispatched.
     */
    @Override
    public void onLdapEvent(final LdapFrontstageConstant.Event eventCode, final Object eventData, final String tag)
    {
        AppLogger.logTagged("InviteContactPresenterImpl", "onEntLdapFrontStageNotify event : " + eventCode.toString());
        // finishView, cancelTimeout and the result handling below are limited to this presenter's
        // tag. Events raised for other tags are ignored.
        if (tag == null || !tag.equals("InviteContactPresenterImpl")) {
            return;
        }
        this.runOnView(SettingsView::finishView);
        this.cancelTimeout();
        switch (eventCode) {
            case SEARCH_CONTACTS_FAILED: {
                // Failed, not-found and unrecognised events map to showSelected values 1, 2 and 3;
                // an immediate request failure in startSearch also uses 1.
                this.runOnView(view -> view.showSelected(1));
                break;
            }
            case SEARCH_CONTACTS_NOT_FOUND: {
                this.runOnView(view -> view.showSelected(2));
                break;
            }
            case SEARCH_CONTACTS_COMPLETE: {
                // The completion event's data is cast to the search result parameter without a
                // type check.
                this.handleSearchResult((TsdkOnEvtSearchLdapContactsResult.Param)eventData);
                break;
            }
            default: {
                this.runOnView(view -> view.showSelected(3));
                break;
            }
        }
    }

    @Override
    public void detach()
    {
        // Stops the timer and unregisters with the constructor's tag before the base detach.
        this.cancelTimeout();
        ContactManager2.getInstance().unregisterListener(this, "InviteContactPresenterImpl");
        super.detach();
    }

    public void cancelTimeout()
    {
        if (this.timeoutSubscription != null && !this.timeoutSubscription.isDisposed()) {
            this.timeoutSubscription.dispose();
            this.timeoutSubscription = null;
        }
    }

    /**
     * Requests a directory page for the keyword, passing the stored paging state so repeating the
     * same keyword continues from the last page. Results arrive later through onLdapEvent.
     */
    public void startSearch(final String keyword, final boolean silent)
    {
        // A new keyword restarts paging from the first page
        if (!TextUtils.equals(keyword, this.lastKeyword)) {
            this.cookieLength = 0;
            this.pageCookies = null;
            this.pendingContacts.clear();
            this.lastKeyword = keyword;
        }
        if (silent) {
            // A silent call signals notifyDone before the request is sent.
            this.runOnView(SettingsView::notifyDone);
        }
        this.startTimeout();
        final int result = ContactManager2.getInstance().searchLdapContacts(keyword, "", "", 0, 50, this.cookieLength, this.pageCookies, "InviteContactPresenterImpl");
        // A non-zero return is reported at once by hiding loading and showing failure value 1.
        if (result != 0) {
            this.runOnView(SettingsView::hideLoading);
            this.runOnView(view -> view.showSelected(1));
        }
    }

    /**
     * Refreshes the local contact block off the main thread and reports the new section count to
     * the view. Whether the keyword differs from lastKeyword is passed to queryContacts as its
     * cache flag; lastKeyword itself is not updated here.
     */
    public void filterContacts(final String keyword)
    {
        final boolean newSearch = !TextUtils.equals(keyword, this.lastKeyword);
        this.runOnView(SettingsView::notifyDone);
        final BehaviorSubject disposer = BehaviorSubject.create();
        Observable.<Integer>create(emitter -> this.queryContacts(newSearch, keyword, emitter)).compose(RxLifecycle.bind(disposer)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.internal.observers.a<Integer>() {
            @Override
            public void onNext(final Integer count) {
                // Runs on the main thread because of observeOn.
                InviteContactPresenterImpl.this.runOnView(view -> view.showContactCount(count));
            }

            @Override
            public void onError(final Throwable throwable) {
                // A failed query closes the view rather than showing a partial list.
                InviteContactPresenterImpl.this.runOnView(SettingsView::finishView);
            }
        });
    }
}
