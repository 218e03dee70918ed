/*
 * Shows a full-screen dialog that searches the employees of one organization, given by orgCode, as
 * the user types. Each text change creates a new requestId and schedules a SearchTask 800 ms
 * later. The task runs only if its id is still current, so a burst of typing ends in a single
 * search. Results come back through showSearchResults, which drops any response whose id is no
 * longer current. A remote search is tried first and falls back to a local search when the error
 * is not handled as a base error. Tapping a result loads that user and opens their personal info
 * page.
 */
package com.selnotro.atwork.contact.personal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selnotro.atwork.api.sdk.user.ApiCallbacks;
import com.selnotro.atwork.component.UndoMessageDialog;
import com.selnotro.atwork.contact.adapter.EmployeeSearchAdapter;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.CachedSeniorState;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.utils.KeyboardUtils;

import java.util.List;
import java.util.UUID;

public class SearchFragment extends UndoMessageDialog {

    private static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * This is the id of the latest text change, and both pending tasks and returned results are
     * checked against it.
     */
    private String requestId;
    private String orgCode;

    private View rootLayout;
    private ImageView backButton;
    private ListView listView;
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView noResultText;
    private ImageView noResultImage;
    private TextView searchLabel;
    private ImageView clearIcon;
    private TextView cancelText;
    private View searchIcon;
    private View newSearchIcon;
    private EmployeeSearchAdapter resultAdapter;
    private RelativeLayout resultLayout;
    private RelativeLayout paddingView;

    /**
     * Set to false only when a result is tapped, so the next onResume skips refocusing and popping
     * the keyboard once.
     */
    private boolean shouldFocus = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setStyle(0, android.R.style.Theme_Light_NoTitleBar);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_search, container, false);

        rootLayout = rootView.findViewById(R.id.ll_root);
        backButton = (ImageView) rootView.findViewById(R.id.title_bar_chat_search_back);
        listView = (ListView) rootView.findViewById(R.id.search_list_view);
        searchEdit = (EditText) rootView.findViewById(R.id.et_search_content);
        clearButton = (ImageView) rootView.findViewById(R.id.title_bar_chat_search_cancel);
        noResultText = (TextView) rootView.findViewById(R.id.tv_no_result);
        noResultImage = (ImageView) rootView.findViewById(R.id.img_no_result);
        searchLabel = (TextView) rootView.findViewById(R.id.title_ba_search_label);
        searchIcon = rootView.findViewById(R.id.ic_search);
        // The old search icon is hidden and the new one shown.
        searchIcon.setVisibility(View.GONE);
        newSearchIcon = rootView.findViewById(R.id.ic_new_search);
        newSearchIcon.setVisibility(View.VISIBLE);
        clearIcon = (ImageView) rootView.findViewById(R.id.iv_icon_clear);
        cancelText = rootView.findViewById(R.id.tv_cancel);
        resultLayout = (RelativeLayout) rootView.findViewById(R.id.rl_search_result);
        paddingView = (RelativeLayout) rootView.findViewById(R.id.tab_padding_view);

        searchEdit.setHint(R.string.action_search);

        listView.setDivider(null);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Until a keyword is typed, the dialog keeps a translucent background so the screen behind
        // stays visible.
        setTransparentBackground();
        // initData reads the arguments, so they are required; if getArguments() returns null, the
        // getString call throws.
        initData();


    }
    @Override
    public void onStart() {

        super.onStart();

    }
    @Override
    public void onPause() {

        super.onPause();

        // hideKeyboard needs the activity, so it is skipped once the fragment is detached.
        if (this.isAdded()) {
            KeyboardUtils.hideKeyboard(getActivity(), searchEdit);
        }

    }
    @Override
    public void onResume() {

        super.onResume();

        if (shouldFocus) {
            requestFocusDelayed();
        }
        // Resetting after the check means suppression lasts for exactly one resume.
        shouldFocus = true;

    }

    private void initData() {
        orgCode = getArguments().getString("data_org_code");

        registerListener();

        // The adapter is created after the listeners are attached; the listeners only read
        // resultAdapter when they fire.
        resultAdapter = new EmployeeSearchAdapter(getActivity());
    }

    private void closeSearch() {
        KeyboardUtils.hideKeyboard(getActivity(), searchEdit);
        dismiss();
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            searchEdit.requestFocus();
            // requestFocus comes first so the soft input is shown for searchEdit.
            inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
        }
    }

    //设置半透明背景
    private void setTransparentBackground() {

        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_70);

    }
    //注册各控件的监听
    private void registerListener() {

        listView.setOnTouchListener((v, event) -> onListTouch(v, event));
        clearButton.setOnClickListener(v -> onClearClicked(v));
        clearIcon.setOnClickListener(v -> onClearIconClicked(v));
        listView.setOnItemClickListener((parent, view, position, id) -> onResultItemClick(parent, view, position, id));
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A new id is created even when the text is cleared, so any pending task or
                // in-flight result for the old text is ignored.
                requestId = UUID.randomUUID().toString();

                String keyword = s.toString();

                // Empty text resets the screen: the results and clear controls are hidden, and the
                // translucent background is restored.
                if (StringUtils.isEmpty(keyword)) {
                    resultAdapter.clear();

                    clearIcon.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);

                    listView.setVisibility(View.GONE);

                    noResultText.setVisibility(View.GONE);
                    noResultImage.setVisibility(View.GONE);

                    hideLabel();

                    //keyword empty, set transparent background to hide listView
                    setTransparentBackground();

                } else {
                    showLabel();
                    clearIcon.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);

                    // For non-empty text this depends only on isAutoSearch. When it is off, a
                    // search starts from the keyboard's search action or the search label instead.
                    if (!shouldSearch(keyword)) {
                        return;
                    }

                    performSearch(keyword);
                }

            }
        });

        searchEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        searchLabel.setOnClickListener(v -> onSearchLabelClick(v));

        backButton.setOnClickListener(v -> onBackClick(v));

        cancelText.setOnClickListener(v -> onCloseClick(v));

        rootLayout.setOnClickListener(v -> onRootClick(v));

    }

    private void onBackClick(View v) {
        closeSearch();
    }

    private void onCloseClick(View v) {
        closeSearch();
    }

    private void onRootClick(View v) {
        closeSearch();
    }

    private void showLabel() {

        if(AtworkConfig.SEARCH_CONFIG.isShowSearchLabel()) {
            searchLabel.setVisibility(View.VISIBLE);
        }
    }

    private void hideLabel() {
        searchLabel.setVisibility(View.GONE);
    }

    private void requestFocusDelayed() {

        searchEdit.setFocusable(true);
        // Keyboard display is posted 100 ms later on the activity's decor view, not shown at once.
        getActivity().getWindow().getDecorView().postDelayed(() -> showKeyboard(), 100);

    }

    private void performSearch(String keyword) {
        // The white background stays until the text is emptied, when setTransparentBackground
        // restores the translucent one.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.white);

        // The task captures the requestId current at this moment. For example, typing "a" then
        // "ab" within 800 ms means the "a" task sees a newer id and does nothing; only "ab" is
        // searched.
        new Handler().postDelayed(new SearchTask(requestId, keyword), 800);
    }

    private boolean shouldSearch(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            // The watcher calls this only with non-empty text, so this branch is not reached from
            // there.
            return true;
        }

        if (AtworkConfig.SEARCH_CONFIG.isAutoSearch()) {
            return true;
        }

        return false;
    }

    private boolean onListTouch(View v, MotionEvent event) {
        KeyboardUtils.hideKeyboard(getActivity(), searchEdit);
        // Returning false leaves the touch unconsumed, so the list still scrolls and takes clicks.
        return false;
    }

    private void onClearClicked(View v) {
        // Setting empty text fires the watcher's empty branch, which also hides the list and the
        // clear controls.
        searchEdit.setText("");
        resultAdapter.clear();
    }

    private void onClearIconClicked(View v) {
        searchEdit.setText("");
        resultAdapter.clear();
    }

    private void onResultItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object data = parent.getItemAtPosition(position);
        if (data instanceof Employee) {
            // This keeps the keyboard from popping up when the user returns from the personal info
            // page.
            shouldFocus = false;
            Employee employee = (Employee) data;

            UserManager.getInstance().loadUserById(getActivity(), employee.userId, employee.domainId, new ApiCallbacks.UserInfoCallback() {
                @Override
                public void onSuccess(User user) {
                    // A null user, or a fragment no longer attached by the time the load finishes,
                    // opens nothing.
                    if (null == user || !isAdded()) {
                        return;
                    }

                    getActivity().startActivity(PersonalInfoActivity.newIntent(getActivity().getApplicationContext(), user));
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg);
                }
            });

        }
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // This search runs whether or not auto search is on. It uses the current requestId, which
        // belongs to the latest text change, and returns true to mark the action handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils.hideKeyboard(getActivity(), searchEdit);

            String keyword = searchEdit.getText().toString();
            performSearch(keyword);

            return true;
        }
        return false;
    }

    private void onSearchLabelClick(View v) {
        String keyword = searchEdit.getText().toString();
        performSearch(keyword);
    }

    public void showSearchResults(String requestId, List<Employee> employees) {
        // A result for any older id is discarded, so only the latest search fills the list.
        if (!requestId.equals(this.requestId)) {
            return;
        }

        resultAdapter.setEmployees(employees);
        // The adapter is set again here because SearchTask detached it when the search started.
        listView.setAdapter(resultAdapter);
        if (ListUtils.isEmpty(employees)) {
            // With no matches, the no-result text and image are shown and the list and padding
            // view are hidden.
            resultLayout.setVisibility(View.VISIBLE);
            paddingView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            noResultText.setVisibility(View.VISIBLE);
            noResultImage.setVisibility(View.VISIBLE);
        } else {
            resultLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            noResultText.setVisibility(View.GONE);
            noResultImage.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the id and keyword captured when it was scheduled, so on run it can tell whether a
     * newer text change has made it stale.
     */
    public class SearchTask implements Runnable {

        private String requestId;
        private String keyword;

        public SearchTask(String requestId, String keyword) {
            this.requestId = requestId;
            this.keyword = keyword;
        }

        @Override
        public void run() {

            if (requestId.equals(SearchFragment.this.requestId)) {
                // Detaching the adapter empties the visible list while the search is in progress.
                listView.setAdapter(null);

                resultAdapter.setKeyword(keyword);

                // This state, with senior set to false, is shared by the remote search and the
                // local fallback.
                final CachedSeniorState cachedSeniorState = CachedSeniorState.newInstance().setSenior(false);
                // The outer requestId is passed here; it equals the task's own id, because the
                // check above just passed.
                EmployeeManager.getInstance().searchEmployeesRemote(com.w6s.AppContextHolder.getContext(), orgCode, SearchFragment.this.requestId, keyword, cachedSeniorState, new EmployeeManager.EmployeeSearchCallback() {

                    @Override
                    public void onSearchResult(String requestId, List<Employee> employees) {
                        showSearchResults(requestId, employees);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                        // Only errors that handleBaseError does not handle fall back to a local
                        // search; handled errors leave the list empty.
                        if (!ErrorHandleUtil.handleBaseError(errorCode, errorMsg)) {
                            loadMore(cachedSeniorState);
                        }
                    }
                });
            }
        }



        /**
         * Searches locally with the task's own id and keyword. If the text changed meanwhile,
         * showSearchResults drops the result.
         */
        public void loadMore(CachedSeniorState cachedSeniorState) {

            EmployeeManager.getInstance().searchEmployeesLocal(com.w6s.AppContextHolder.getContext(), orgCode, requestId, keyword, cachedSeniorState, new EmployeeManager.EmployeeSearchListener() {

                @Override
                public void onSearchResult(String requestId, List<Employee> employees) {
                    showSearchResults(requestId, employees);
                }
            });

        }
    }
}
