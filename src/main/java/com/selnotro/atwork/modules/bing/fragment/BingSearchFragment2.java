/*
 * Runs a search dialog that starts two searches as the user types, one for contacts and one for
 * Bing items, and shows the results in two tabs of a ViewPager. Each text change stamps a fresh
 * random searchId. The delayed BingSearchTask, each service callback and the delayed applyResults
 * all compare the id they captured with the current one, so only the latest query reaches the
 * screen. searchStates records per section whether results are pending (null), found (true) or
 * empty (false), and the no-result view appears only once every section has come back empty. A
 * local broadcast clears resumeRefresh so the next onResume does not refocus the input.
 */
package com.selnotro.atwork.modules.bing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.skin.theme.view.SkinViewUtils;
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2;
import com.selnotro.atwork.bing.service.BingMessageService;
import com.selnotro.atwork.contact.adapter.SearchPagerAdapter;
import com.selnotro.atwork.component.UndoMessageDialog;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.search.model.NewSearchControlAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.google.android.material.tabs.TabLayout;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Dialog that receives its own key events and is told by the result adapter when a section is
 * chosen.
 */
public class BingSearchFragment2 extends UndoMessageDialog implements DialogInterface.OnKeyListener, SearchPagerAdapter.OnSectionSelectedListener {
    private static final String TAG = BingSearchFragment2.class.getSimpleName();
    private View rootView;
    private View icSearch;
    private View icNewSearch;
    private EditText etSearch;
    private TextView cancelView;
    private TextView noResultText;
    private ImageView noResultImage;
    private ImageView clearView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout resultLayout;
    private SearchPagerAdapter resultAdapter;

    private LoadingDialog2 keyHandler;
    /**
     * Set to true on every text change and then recomputed on every global layout pass by
     * checkKeyboardVisible.
     */
    private boolean keyboardShown;

    /**
     * Token of the latest query, null until the first text change; any task or delayed update
     * carrying a different id is dropped.
     */
    private String searchId;
    /**
     * Index of the page the user is on, updated from swipes and section selections; refreshTabs
     * uses it to pick the tab that gets the selected style.
     */
    private int currentTab = 0;
    /**
     * True by default; the broadcast clears it and onResume sets it back, so one broadcast
     * suppresses exactly one refocus.
     */
    private boolean resumeRefresh = true;

    /**
     * Keys are only SEARCH_BING and SEARCH_CONTACT_WITH_BING; null means pending or reset, true
     * means results were found, false means finished with none.
     */
    private Map<SearchContent, Boolean> searchStates = new HashMap<>();

    private BroadcastReceiver toastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are not read; receiving it only marks the next resume to skip
            // focusing.
            resumeRefresh = false;
        }
    };


    /**
     * Posted 800 ms after a text change, carrying the id and keyword it was created with so it can
     * tell whether a newer query replaced it.
     */
    public class BingSearchTask implements Runnable {
        private String searchId;
        private String keyword;

        public BingSearchTask(String searchId, String keyword) {
            this.searchId = searchId;
            this.keyword = keyword;
        }

        @Override
        public void run() {
            // If the user typed again during the delay, searchId was replaced and this run does
            // nothing, which debounces fast typing.
            if (searchId.equals(BingSearchFragment2.this.searchId)) {
                // Clearing before setting the new keyword keeps rows from the previous query out
                // of the new result set.
                resultAdapter.clearResults();
                resultAdapter.setKeyword(keyword);
                // Both searches start back to back; their callbacks may arrive in either order,
                // and each updates only its own section.
                searchContacts();
                searchBing();
            }
        }


        private void searchContacts() {
            BingMessageService.getInstance().loadBingContacts(AppContextHolder.getAppContext(), searchId, keyword, this::onContactResult);
        }

        private void onContactResult(String resultId, List contacts) {
            // Compares the id captured by this task, not the callback's resultId, with the current
            // one, so a reply to a superseded query is discarded.
            if (!searchId.equals(BingSearchFragment2.this.searchId)) {
                return;
            }
            // Passing true records in searchStates whether this section found anything before the
            // delayed view update runs.
            showSearchResults(SearchContent.SEARCH_CONTACT_WITH_BING, contacts, true);

        }

        private void searchBing() {
            BingMessageService.getInstance().loadBingItems(AppContextHolder.getAppContext(), searchId, keyword, this::onBingResult);
        }

        private void onBingResult(String resultId, List items) {
            if (!searchId.equals(BingSearchFragment2.this.searchId)) {
                return;
            }
            showSearchResults(SearchContent.SEARCH_BING, items, true);

        }
    }

    @Override
    public void onSectionSelected(int position) {
        // Selecting the tab also switches the pager, since the two were linked by
        // setupWithViewPager in initData.
        this.currentTab = position;
        tabLayout.selectTab(tabLayout.getTabAt(position));
    }

    /**
     * Replaces the adapter's data for one section at once; the visible update follows 300 ms later
     * through dispatchSearchResult.
     */
    public void showSearchResults(SearchContent type, List<? extends ShowListItem> results, boolean refreshTabs) {
        resultAdapter.replaceItems(type, results);
        dispatchSearchResult(type, results, refreshTabs);
    }

    private void dispatchSearchResult(SearchContent type, List<?> results, boolean refreshTabs) {
        if (refreshTabs) {
            searchStates.put(type, !ListUtils.isEmpty(results));
        }
        // The id is captured now and checked again after the delay, so results that arrive just
        // before a new keystroke are never shown.
        final String id = searchId;
        viewPager.postDelayed(() -> {
            applyResults(id, type, results);
        }, 300);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
        // Registered in onCreate and unregistered in onDestroy, so broadcasts are heard for the
        // fragment's whole life and not only while it is visible.
        registerToastReceiver();
    }


    private void registerToastReceiver() {
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).registerReceiver(toastReceiver, new IntentFilter("action_handle_toast_input"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        rootView = view.findViewById(R.id.ll_root);
        etSearch = view.findViewById(R.id.et_search_content);
        cancelView = view.findViewById(R.id.tv_cancel);
        noResultText = view.findViewById(R.id.tv_no_result);
        noResultImage = view.findViewById(R.id.img_no_result);
        tabLayout = view.findViewById(R.id.tabLayout_search);
        viewPager = view.findViewById(R.id.vp_search_result);
        resultLayout = view.findViewById(R.id.rl_search_result);
        icSearch = view.findViewById(R.id.ic_search);
        // The plain search icon is hidden and the new-search icon shown in its place.
        icSearch.setVisibility(View.GONE);
        icNewSearch = view.findViewById(R.id.ic_new_search);
        icNewSearch.setVisibility(View.VISIBLE);
        clearView = view.findViewById(R.id.iv_icon_clear);
        etSearch.setHint(R.string.action_search);
        keyHandler = new LoadingDialog2(getActivity());
        // onKey returns false, so key events such as back still get their default handling.
        getDialog().setOnKeyListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterToastReceiver();
    }

    private void unregisterToastReceiver() {
        LocalBroadcastManager.getInstance(AppContextHolder.getAppContext()).unregisterReceiver(toastReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the keyboard needs the activity, which is only available while the fragment is
        // attached.
        if (isAdded()) {
            KeyboardUtils.hideSoftInput(getActivity(), etSearch);
        }
    }

    // After a toast input broadcast, skip requesting focus once
    @Override
    public void onResume() {
        super.onResume();

        if (resumeRefresh) {
            requestFocusDelayed();
        }
        resumeRefresh = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The window starts with the translucent background; a non-empty query switches it to
        // white, and clearing the text does not switch it back.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);
        initData();

    }

    /**
     * Order matters here: resultAdapter must exist and be on the pager before setupWithViewPager
     * creates the tabs refreshTabs decorates, and listeners come last because text changes call
     * into the adapter.
     */
    private void initData() {
        List<SearchContent> contents = new ArrayList<>();
        contents.add(SearchContent.SEARCH_CONTACT_WITH_BING);
        contents.add(SearchContent.SEARCH_BING);
        NewSearchControlAction control = new NewSearchControlAction();
        resultAdapter = new SearchPagerAdapter(getActivity());
        resultAdapter.setSearchAction(control.getSearchAction());
        resultAdapter.setSelectAction(control.getSelectAction());
        // Tab order follows this array: index 0 is contacts, index 1 is Bing items.
        resultAdapter.setContents(contents.toArray(new SearchContent[0]));
        resultAdapter.setTouchListener(this::hideKeyboard);
        resultAdapter.setSectionListener(this);
        viewPager.setAdapter(resultAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(secondaryTextColor(), primaryTextColor());
        refreshTabs();
        resetSearchStates();
        registerListener();

    }

    /**
     * Attaches the adapter's custom view to each tab the first time it is seen, then restyles
     * every tab against currentTab; it runs again after each result update.
     */
    private void refreshTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            if (tab.getCustomView() == null) {
                tab.setCustomView(resultAdapter.createTabView(getActivity(), i));
            }
            if (currentTab == i) {
                selectTabStyle(tab);
            } else {
                deselectTabStyle(tab);
            }
        }
    }

    /**
     * Seeds both sections as pending so allResultsEmpty returns false until each one has reported.
     */
    private void resetSearchStates() {
        searchStates.put(SearchContent.SEARCH_BING, null);
        searchStates.put(SearchContent.SEARCH_CONTACT_WITH_BING, null);
    }

    /**
     * Resets existing keys to null without adding or removing any, so the key set stays the two
     * sections seeded by resetSearchStates.
     */
    private void clearSearchStates() {
        for (Map.Entry<SearchContent, Boolean> entry : searchStates.entrySet()) {
            entry.setValue(null);
        }
    }

    private void registerListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps currentTab in step with swipes so the next refreshTabs styles the right
                // tab.
                currentTab = i;
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a custom view keep TabLayout's own styling; refreshTabs attaches
                // the custom views.
                if (tab.getCustomView() != null) {
                    selectTabStyle(tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    deselectTabStyle(tab);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    selectTabStyle(tab);
                }
            }

        });
        // Fires on every layout pass of the root view, keeping keyboardShown current.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this::checkKeyboardVisible);
        cancelView.setOnClickListener(this::onCancelClick);
        clearView.setOnClickListener(this::onClearClick);
        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                onSearchTextChanged(editable);
            }
        });
    }

    /**
     * Every edit, including clearing, gets a new searchId, cancelling in effect any pending task
     * or delayed result. Example: typing "a" then "b" quickly posts a task with id X, then one
     * with id Y; when X's task runs, searchId is Y, so only Y's task searches.
     */
    private void onSearchTextChanged(Editable editable) {
        resultLayout.setVisibility(View.GONE);
        searchId = UUID.randomUUID().toString();
        keyboardShown = true;
        clearSearchStates();
        // Empty text stops here with everything hidden and nothing scheduled.
        if (StringUtils.isEmpty(editable.toString())) {
            resultAdapter.clearResults();
            resultLayout.setVisibility(View.GONE);
            noResultText.setVisibility(View.GONE);
            noResultImage.setVisibility(View.GONE);
            clearView.setVisibility(View.GONE);
            return;
        }
        clearView.setVisibility(View.VISIBLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.white);
        // The Handler is bound to the looper of the thread running the text watcher, so the task
        // runs on that same thread.
        new Handler().postDelayed(new BingSearchTask(searchId, editable.toString()), 800);

    }

    private void selectTabStyle(TabLayout.Tab tab) {
        TextView tv = tab.getCustomView().findViewById(R.id.tv_custom);
        tv.setTextColor(primaryTextColor());
        tv.getPaint().setFakeBoldText(true);
    }

    private void deselectTabStyle(TabLayout.Tab tab) {
        TextView tv = tab.getCustomView().findViewById(R.id.tv_custom);
        SkinViewUtils.applyAppTypeface(tv);
        tv.setTextColor(secondaryTextColor());
    }

    /**
     * Waits 100 ms before showing the keyboard so the request comes after the window has settled.
     */
    private void requestFocusDelayed() {
        etSearch.setFocusable(true);
        getActivity().getWindow().getDecorView().postDelayed(this::showKeyboard, 100);
    }


    private void showKeyboard() {
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, in which case focus is not requested either.
        if (manager != null) {
            etSearch.requestFocus();
            manager.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
        }
    }

    private void hideKeyboard() {
        KeyboardUtils.hideSoftInput(getActivity(), etSearch);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    private void onCancelClick(View view) {
        dismissDialog();
    }

    private void onClearClick(View view) {
        clearView.setVisibility(View.GONE);
        // Setting empty text fires onSearchTextChanged, which issues a new searchId and hides the
        // result layout.
        etSearch.setText("");
        resultAdapter.clearResults();
    }

    private void dismissDialog() {
        KeyboardUtils.hideSoftInput(getActivity(), etSearch);
        dismiss();
    }

    /**
     * Makes the pager rebind its pages to the data replaced earlier, then restyles the tabs.
     */
    private void refreshResults() {
        resultAdapter.notifyDataSetChanged();
        refreshTabs();
    }

    // A visible frame more than 100px shorter than the root view means the soft keyboard is shown
    private void checkKeyboardVisible() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // Example: a root view 2000 px tall with a visible frame from 0 to 1200 gives 800, above
        // the threshold, so the keyboard counts as shown.
        int heightDiff = rootView.getRootView().getHeight() - (r.bottom - r.top);
        if (heightDiff > 100) {
            keyboardShown = true;
        } else {
            keyboardShown = false;
        }
    }

    /**
     * Runs 300 ms after dispatch; the id check drops results that belong to an earlier query.
     */
    private <V> void applyResults(String searchId, SearchContent searchContent, List<V> results) {
        if (!this.searchId.equals(searchId)) {
            return;
        }
        refreshResults();
        updateResultVisibility(searchContent, results);
    }

    /**
     * Example: contacts come back empty while Bing is pending, giving {contacts: false, bing:
     * null}; neither branch fires, so the screen keeps its previous state until Bing reports. If
     * Bing is also empty the no-result view appears; if either section has items the pager is
     * shown.
     */
    private <V> void updateResultVisibility(SearchContent searchContent, List<V> results) {
        searchStates.put(searchContent, !ListUtils.isEmpty(results));
        resultLayout.setVisibility(View.VISIBLE);
        if (ListUtils.isEmpty(results) && allResultsEmpty()) {
            noResultText.setVisibility(View.VISIBLE);
            noResultImage.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        } else if (!ListUtils.isEmpty(results)) {
            noResultText.setVisibility(View.GONE);
            noResultImage.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    // True only when every search section has finished and returned nothing
    private boolean allResultsEmpty() {
        for (Boolean flag : searchStates.values()) {
            if (flag == null || true == flag) {
                return false;
            }
        }
        return true;
    }

    /**
     * Colors are read from the skin resources on every call rather than cached.
     */
    private int primaryTextColor() {
        int textColor = SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_primary_text);
        return textColor;
    }

    private int secondaryTextColor() {
        return SkinResources.getColor(AppContextHolder.getAppContext(), R.color.skin_secondary_text);
    }
}
