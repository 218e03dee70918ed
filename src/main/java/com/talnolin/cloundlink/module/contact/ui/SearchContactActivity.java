/*
 * Searches contacts as the user types, either locally through ContactPresenter.searchContacts or,
 * when searchMode is 2, as a paged LDAP query through searchLdapContacts2. Keystrokes and the IME
 * search key post message 123 to SearchHandler. That message restarts a one-second delay before
 * message 124 runs the query. requestIdle is cleared when a query starts and set again by the
 * result and error callbacks. For LDAP, handleSearchResult keeps the page cookies and sets a
 * load-more listener that calls loadPage, and firstPage decides whether the adapter is cleared or
 * extended. Presenter callbacks are moved onto the UI thread with runOnUiThread before they touch
 * the adapter.
 */
package com.talnolin.cloundlink.module.contact.ui;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.huawei.ecterminalsdk.base.TsdkPageCookieData;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.common.adapter.ContactListAdapter;
import com.talnolin.cloundlink.bean.contact.ContactSection;
import com.talnolin.cloundlink.contact.presenter.ContactPresenter;
import com.talnolin.cloundlink.ui.view.ContactView;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.view.TryLinearLayoutManager;
import com.talnolin.cloundlink.view.TryRecyclerView;
import com.talnolin.common.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联系人
 */
public class SearchContactActivity extends BaseMvpActivityV2 implements ContactView {

    /**
     * Log tag, also passed to the ContactPresenter in initParams.
     */
    public static String TAG2 = SearchContactActivity.class.getSimpleName();
    private SearchHandler handler;
    private View contactsFooterView;
    private View defaultFooterView;
    TryRecyclerView recyclerView;
    private ContactListAdapter adapter;
    private ImageView backButton;
    private ImageView clearButton;
    private EditText searchEditText;

    private ContactPresenter contactPresenter;

    /**
     * Set true whenever the keyword changes or a search is submitted; it is passed to
     * searchContacts in local mode.
     */
    private boolean searchRequested;
    /**
     * Read from the param_search_contact extra. The value 2 selects LDAP search, and any other
     * value selects local search.
     */
    private int searchMode;
    /**
     * When true, the next LDAP result replaces the list. loadPage sets it false so the next page
     * is appended.
     */
    private boolean firstPage = true;
    /**
     * False while a query is in flight. Message 123 schedules a new query only while this is true.
     */
    private boolean requestIdle = true;
    /**
     * Cookies from the last LDAP page. A null value makes showEndOfList end load-more.
     */
    public ArrayList<TsdkPageCookieData> pageCookies;
    /**
     * Default LDAP keyword; message 124 also turns a single space into "*" in LDAP mode.
     */
    public String keyword = "*";
    public String searchBase = "";
    public String searchFilter = "";
    public int pageOffset = 0;
    public int pageSize = 50;
    public int pageIndex = 0;
    /**
     * Set after a failed query disables load-more; onListScrolled clears it once the user reaches
     * the bottom again.
     */
    private boolean noMoreData = false;
    private boolean atBottom = false;

    /**
     * Holds the activity only through a WeakReference, so a pending delayed message does not keep
     * a finished activity in memory. Messages that arrive after the activity has been collected
     * are dropped.
     */
    public static class SearchHandler extends Handler {

        private WeakReference<SearchContactActivity> activityRef;

        public SearchHandler(SearchContactActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            switch (msg.what) {
                // Debounce: each 123 cancels any pending 124 and, if no request is running,
                // schedules a new one 1000 ms later. Typing "a" at t=0 and "b" at t=300 gives a
                // single query at t=1300 for "ab". If a request is running, the 124 is only
                // cancelled and this keystroke starts no query.
                case 123:
                    removeMessages(124);
                    if (activityRef.get().requestIdle) {
                        sendEmptyMessageDelayed(124,
                                1000);
                    }

                    break;
                // Runs the query. It marks the request busy and the result as a first page before
                // calling the presenter.
                case 124:
                    activityRef.get().requestIdle = false;
                    activityRef.get().firstPage = true;
                    if (activityRef.get().searchMode == 2) {
                        // Takes the switch-to-directory footer off the list before an LDAP search,
                        // since that search already queries the directory.
                        if (activityRef.get().adapter.getFooterLayout() != null
                                && activityRef.get().adapter.getFooterLayout().indexOfChild(activityRef.get().contactsFooterView) > -1) {
                            activityRef.get().adapter.removeFooterView(activityRef.get().contactsFooterView);
                        }

                        int ret = 0;
                        if (activityRef.get().keyword.equals(" ")) {
                            activityRef.get().keyword = "*";
                        }
                        // First LDAP page: page index 0, no cookies, and a final true flag that
                        // loadPage passes as false.
                        ret = activityRef.get().contactPresenter.searchLdapContacts2(activityRef.get().keyword,
                                activityRef.get().searchBase, activityRef.get().searchFilter, activityRef.get().pageOffset, activityRef.get().pageSize, 0,
                                null, true);
                        // A non-zero return means the request was not started. The toast wording
                        // depends on MeetingState.isNotAutoStart.
                        if (ret != 0) {
                            if (MeetingState.getInstance().isNotAutoStart()) {
                                ToastUtils.show(activityRef.get().getString(R.string.cloudLink_network_anomaly_contact_query_failed));
                            } else {
                                ToastUtils.show(activityRef.get().getString(R.string.cloudLink_contacts_companyContactFailed));
                            }
                        }
                    } else {

                        // In local mode a lone space becomes an empty keyword, whereas LDAP mode
                        // turns it into "*".
                        if (activityRef.get().keyword.equals(" ")) {
                            activityRef.get().keyword = "";
                        }
                        activityRef.get().contactPresenter.searchContacts(activityRef.get().keyword, activityRef.get().searchRequested);
                    }

                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Hands the current adapter rows, the adapter's initials and the new page to sortContacts2,
     * which is what places LDAP results in the list.
     */
    private void updateAdapterData(List list) {
        contactPresenter.sortContacts2(adapter.getData(), adapter.getInitials(), list);

    }

    /**
     * Called for showContacts. It ends the load-more spinner and frees the request flag. With no
     * page cookies, it also stops further paging and shows only the end-of-list footer.
     */
    private void showEndOfList() {
        firstPage = true;
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
        if (pageCookies == null) {
            adapter.loadMoreEnd();
            adapter.setEnableLoadMore(false);
            adapter.removeAllFooterView();
            adapter.addFooterView(View.inflate(SearchContactActivity.this,
                    R.layout.item_footer_view, null));
        }
        requestIdle = true;
    }

    /**
     * requestIdle is reset before the null check, so a new search can start even if the adapter is
     * not built yet. Codes 1 and other non-2 values disable load-more and set noMoreData so that
     * scrolling can re-enable it.
     */
    private void showQueryError(int code) {
        requestIdle = true;
        if (adapter == null) {
            return;
        }

        switch (code) {
            // In LDAP mode, the toast wording depends on MeetingState.isNotAutoStart; in every
            // other case the company-contact failure message is used.
            case 1:
                adapter.loadMoreComplete();

                if (searchMode == 2
                        && MeetingState.getInstance().isNotAutoStart()) {
                    ToastUtils.show(getString(R.string.cloudLink_network_anomaly_contact_query_failed));
                } else {
                    ToastUtils.show(getString(R.string.cloudLink_contacts_companyContactFailed));
                }

                noMoreData = true;
                adapter.setEnableLoadMore(false);
                break;
            // Empty result. On the first page the list shows the empty view. On later pages the
            // loaded list is kept and a footer is added only if none exists yet.
            case 2:
                if (firstPage) {
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();

                    adapter.removeAllFooterView();
                    adapter.setEmptyView(View.inflate(SearchContactActivity.this,
                            R.layout.empty_view, null));
                } else {
                    adapter.notifyDataSetChanged();

                    if (adapter.getFooterLayout() == null) {
                        if (searchMode == 2) {
                            adapter.addFooterView(View.inflate(SearchContactActivity.this,
                                    R.layout.item_footer_view, null));
                        } else {
                            // In local mode, the footer that switches to a directory search is
                            // added only when MeetingState reports auto start enabled.
                            if (MeetingState.getInstance().isAutoStartEnabled()){
                                View contactsFooterView = View.inflate(SearchContactActivity.this,
                                        R.layout.item_footer_to_contacts, null);
                                adapter.addFooterView(contactsFooterView);
                                bindFooterSwitch(contactsFooterView);
                            }
                        }
                    }
                }
                break;
            // Any code other than 1 or 2 shows the generic search-failure toast.
            default:
                adapter.loadMoreComplete();

                ToastUtils.show(getString(R.string.cloudLink_mine_searchFail));

                noMoreData = true;
                adapter.setEnableLoadMore(false);
                break;

        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Returns true only for the IME search action, which consumes it; other editor actions are
     * left to the default handling.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchRequested = true;
            keyword = v.getText().toString();
            handler.sendEmptyMessage(123);
            return true;
        }
        return false;
    }

    private void onClearClicked(View v) {
        searchEditText.setText("");
    }

    /**
     * Re-enables load-more after an error. Once the last item has been visible (atBottom) and
     * noMoreData is set, both flags are cleared so that the next load-more attempt can retry.
     */
    private void onListScrolled(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 先判断是不是LinearLayoutManager
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int last = layoutManager.findLastVisibleItemPosition();
            int count = layoutManager.getItemCount();
            // findLastVisibleItemPosition is zero-based, so with 30 items the bottom is reached
            // when last is 29.
            if (last == count - 1) {
                atBottom = true;
            }
            if (atBottom && noMoreData && last != count) {
                atBottom = false;
                noMoreData = false;
                adapter.setEnableLoadMore(true);
            }
        }
    }

    /**
     * Turns the current screen into an LDAP search. It switches the mode and the adapter's list
     * type to 2, removes the switch footer and re-runs the current keyword through the debounce.
     */
    private void onSwitchToContacts(View v) {
        AppLogger.logTagged(TAG2, "switchToContact: ");
        searchMode = 2;
        adapter.setListType(2);

        if (adapter.getFooterLayout() != null
                && adapter.getFooterLayout().indexOfChild(contactsFooterView) > -1) {
            adapter.removeFooterView(contactsFooterView);
        }

        handler.sendEmptyMessage(123);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initComponent() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_contact;
    }

    /**
     * Order matters: initParams sets searchMode and the presenter before bindViews uses searchMode
     * for the hint, the footers and the adapter type.
     */
    @Override
    protected void initView() {
        recyclerView = (TryRecyclerView) findViewById(R.id.rec_contact);
        initParams();
        bindViews();
        bindListeners();
    }

    private void initParams() {
        // Without this extra, searchMode keeps its default of 0 (local). With the extra but no int
        // value, it becomes -1, which is also treated as local.
        if (getIntent().hasExtra("param_search_contact")) {
            searchMode = getIntent().getExtras().getInt("param_search_contact", -1);
        }

        contactPresenter = new ContactPresenter(this, this, TAG2);
        handler = new SearchHandler(this);
    }

    private void bindViews() {
        backButton = findViewById(R.id.iv_back);
        clearButton = findViewById(R.id.clear_text);
        searchEditText = findViewById(R.id.et_search);
        searchEditText.setFocusable(true);
        searchEditText.setFocusableInTouchMode(true);
        searchEditText.requestFocus();

        // contactsFooterView is inflated only outside LDAP mode, so in mode 2 it stays null.
        if (searchMode == 2) {
            searchEditText.setHint(getString(R.string.cloudLink_contacts_searchText));
        } else {
            searchEditText.setHint(getString(R.string.cloudLink_contacts_searchTextLocal));
            contactsFooterView = View.inflate(SearchContactActivity.this,
                    R.layout.item_footer_to_contacts, null);
        }
        defaultFooterView = View.inflate(SearchContactActivity.this,
                R.layout.item_footer_view, null);
        List<ContactSection> list = new ArrayList<>();
        // The adapter starts with an empty list and gets the search mode as its list type,
        // together with the search field.
        adapter = new ContactListAdapter(R.layout.item_contact_first_name, list, this, searchMode, searchEditText, true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new TryLinearLayoutManager(this));
        // The scroll listener drives the retry logic in onListScrolled.
        recyclerView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> onListScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    private void bindFooterSwitch(View contactProsView) {
        contactProsView.setOnClickListener(v -> onSwitchToContacts(v));
    }

    private void bindListeners() {
        backButton.setOnClickListener(v -> onBackClicked(v));
        searchEditText.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int before) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while there is text. Clearing the field therefore
                // hides it and also queues a search for the empty keyword.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // Every text change goes through the same debounce as the IME search key.
                searchRequested = true;
                keyword = s.toString();
                handler.sendEmptyMessage(123);
            }
        });
        clearButton.setOnClickListener(v -> onClearClicked(v));
    }

    /**
     * Requests the next LDAP page with the saved index and cookies. Setting firstPage to false
     * makes the result extend the list instead of replacing it.
     */
    private void loadPage(int i, ArrayList cook) {
        firstPage = false;
        contactPresenter.searchLdapContacts2(keyword,
                searchBase,
                searchFilter,
                pageOffset,
                pageSize,
                i,
                cook, false);
    }

    /**
     * Saves the paging state from an LDAP result and decides whether more pages can be loaded. It
     * must run before updateAdapterData so that the first page clears the old rows before new ones
     * are merged.
     */
    private void handleSearchResult(int i, ArrayList cook, List list) {
        pageIndex = i;
        pageCookies = cook;
        // Paging continues only when a full page of 50 entries came back together with a next
        // index and cookies. For example, 50 rows with i=1 enable load-more, while 20 rows show
        // the end footer.
        if (list != null && list.size() >= 50 && i > 0 && cook != null) {
            if (adapter.getFooterLayout() != null && adapter.getFooterLayout().indexOfChild(defaultFooterView) > -1) {
                adapter.getFooterLayout().removeView(defaultFooterView);
            }
            adapter.setOnLoadMoreListener(() -> loadPage(i, cook), recyclerView);
        } else {
            // The end footer is added only when a footer layout already exists and does not yet
            // contain it, which avoids adding it twice.
            if (adapter.getFooterLayout() != null && adapter.getFooterLayout().indexOfChild(defaultFooterView) < 0) {

                adapter.addFooterView(defaultFooterView);
            }

        }
        if (firstPage) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void notifyReady() {

    }

    @Override
    public void notifyDone() {

    }

    @Override
    public void showErrorCode(int error) {
        // Presenter callbacks may arrive on any thread; runOnUiThread makes sure the adapter is
        // changed only on the UI thread.
        runOnUiThread(() -> {
            showQueryError(error);
        });
    }

    @Override
    public void showContacts(List<ContactSection> list) {
        // The list argument is not used; this callback only finishes the load-more state.
        runOnUiThread(() -> {
            showEndOfList();
        });

    }

    @Override
    public void showSearchResult(List<ContactSection> list, String searchword) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Local results replace the adapter data in full. The switch-to-directory footer
                // is added once, when auto start is enabled and no footer is present yet.
                requestIdle = true;
                adapter.replaceData(list);
                if (MeetingState.getInstance().isAutoStartEnabled()){
                    if (adapter.getFooterLayoutCount() == 0) {
                        adapter.addFooterView(contactsFooterView);
                        bindFooterSwitch(contactsFooterView);
                    }
                }
            }
        });
    }

    @Override
    public void showLdapResult(List<TsdkLdapContactsInfo> list, int i, ArrayList<TsdkPageCookieData> arrayList) {
        // handleSearchResult runs first, then the page is merged into the adapter, both on the UI
        // thread.
        runOnUiThread(() -> {
            handleSearchResult(i, arrayList, list);
            updateAdapterData(list);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        contactPresenter.unregister();
        // Drops any pending debounce or query message, so no search runs after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }
}
