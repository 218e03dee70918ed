/*
 * A file search screen: each edit in the search box schedules a delayed lookup through
 * FileDataLoader, and the results fill a DownloadSearchAdapter list, with a no-result layout shown
 * when nothing matches. A random token kept in searchToken marks the newest search. A SearchTask
 * runs 800 ms later and, like its loader callback, acts only while its token still equals
 * searchToken, so results from older keystrokes are dropped. bindViews must fill the view fields
 * before onViewCreated attaches listeners and builds the adapter. A local broadcast sets
 * focusOnResume to false, so the next onResume does not open the keyboard.
 */
package com.selnotro.atwork.filesearch;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.feature.download.adapter.DownloadSearchAdapter;
import com.selnotro.atwork.module.download.util.FileOpener;
import com.selnotro.atwork.infrastructure.filequery.FileDataLoader;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.w6s.AppContextHolder;

import java.util.List;
import java.util.UUID;

public class FileSearchFragment extends BaseFragment {

    /**
     * Set to false by toastInputReceiver and back to true at the end of every onResume, so one
     * broadcast skips the keyboard for only one resume.
     */
    private boolean focusOnResume = true;

    private ListView resultList;
    private View historyView;

    private Activity activity;

    private AutoCompleteTextView searchKeyInput;
    private LinearLayout noResultLayout;

    private ImageView backButton;

    private TextView noResultText;

    private TextView cancelText;

    private TextView emptyHistoryText;

    private ImageView clearButton;

    private EditText searchInput;

    private ImageView noResultImage;
    private ImageView cancelButton;

    private ListView historyList;

    private DownloadSearchAdapter adapter;

    /**
     * Replaced on every performSearch call, empty keywords included, so any task still pending
     * from earlier typing finds a different token and does nothing.
     */
    private String searchToken;

    /**
     * Earlier tasks are never removed from the handler; they still run but return at the token
     * check.
     */
    private SearchTask currentSearchTask;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; SearchTask touches views from there.
     */
    private Handler handler = new Handler();

    private FileDetailDialogFragment selectedFileFragment;


    /**
     * For example, typing "a" then "ab" within 800 ms posts tasks with tokens T1 and T2;
     * searchToken ends as T2, so only the "ab" search runs.
     */
    private void performSearch(String keyword) {

        searchToken = UUID.randomUUID().toString();

        // An empty keyword schedules nothing; the list is cleared and the no-result views hidden
        // right away.
        if (StringUtils.isEmpty(keyword)) {

            adapter.clearResults();

            noResultText.setVisibility(View.GONE);
            noResultImage.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);

            historyList.setVisibility(View.VISIBLE);

            return;

        }



        currentSearchTask = new SearchTask(searchToken, keyword);

        // The 800 ms delay lets fast typing collapse into a single lookup for the last text.
        handler.postDelayed(currentSearchTask, 800);

    }







    /**
     * Listens for the "action_handle_toast_input" action registered in registerToastReceiver.
     */
    private BroadcastReceiver toastInputReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            focusOnResume = false;
        }
    };




    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_download_search, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration made in onViewCreated.
        unregisterToastReceiver();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(focusOnResume) {
            focusSearchInput();
        }

        focusOnResume = true;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerListener();
        registerToastReceiver();
        initData();

        // performSearch and the item click listener both use this adapter.
        adapter = new DownloadSearchAdapter(activity);

        resultList.setAdapter(adapter);

    }

    /**
     * The history list and empty-history text are looked up inside historyView, so that layout
     * must contain those ids.
     */
    @Override
    protected void bindViews(View view) {

        resultList = (ListView) view.findViewById(R.id.search_list_view);
        searchKeyInput = view.findViewById(R.id.title_bar_chat_search_key);
        backButton = view.findViewById(R.id.title_bar_chat_search_back);
        noResultText = view.findViewById(R.id.tv_no_result);
        TextView msgImageNoResultText = (TextView) view.findViewById(R.id.tv_no_file);
        msgImageNoResultText.setText(getString(R.string.not_file_so_far));
        noResultImage = view.findViewById(R.id.img_no_result);
        cancelButton = view.findViewById(R.id.title_bar_chat_search_cancel);
        historyView = view.findViewById(R.id.search_history_view);
        historyList = historyView.findViewById(R.id.search_history_list);
        emptyHistoryText = historyView.findViewById(R.id.empty_history_view);
        emptyHistoryText.setVisibility(View.GONE);

        cancelText = view.findViewById(R.id.tv_cancel);
        clearButton = view.findViewById(R.id.iv_icon_clear);
        searchInput = view.findViewById(R.id.et_search_content);
        noResultLayout = view.findViewById(R.id.ll_no_result);

    }

    /**
     * 点击back
     */
    @Override
    public boolean handleBackPressed() {
        // Closes the whole activity rather than popping the fragment; the result is false.
        activity.finish();
        return false;
    }


    /**
     * The 100 ms post on the decor view delays showing the keyboard; showSoftInput checks isAdded
     * again because the fragment may be detached by then.
     */
    private void focusSearchInput() {

        searchInput.setFocusable(true);
        getActivity().getWindow().getDecorView().postDelayed(() -> {
            showSoftInput();
        }, 100);

    }

    private void unregisterToastReceiver() {
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(toastInputReceiver);
    }



    private void initData() {
        searchInput.setHint(R.string.search_hint);
        refreshHistory();
    }



    /**
     * Hides the keyboard before the activity finishes.
     */
    private void closeSearch() {

        KeyboardUtils.hideSoftInput(getActivity(), searchInput);

        handleBackPressed();
    }



    private void refreshHistory() {

    }


    /**
     * Hides history and shows the list. An empty or null list shows noResultLayout and returns
     * without touching the adapter, which SearchTask has already cleared.
     */
    private void showSearchResults(List<FileData> results) {

        historyView.setVisibility(View.GONE);

        if (ListUtils.isEmpty(results)) {

            noResultText.setVisibility(View.GONE);
            noResultImage.setVisibility(View.GONE);

            noResultLayout.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.VISIBLE);

            return;
        }

        noResultText.setVisibility(View.GONE);
        noResultImage.setVisibility(View.GONE);

        noResultLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);


        // Every text change renews the token, so the text read here matches the keyword this
        // search used.
        adapter.setSearchResults(results, searchInput.getText().toString());
    }


    /**
     * Carries the token current at scheduling time plus the keyword; compared with searchToken
     * when it runs.
     */
    public class SearchTask implements Runnable {
        private String token;
        private String keyword;

        public SearchTask(String token, String keyword) {
            this.token = token;
            this.keyword = keyword;
        }

        @Override
        public void run() {
            // only the latest search may update the list
            if (token.equals(searchToken)) {

                adapter.clearResults();
                // The token is checked again inside the callback because a newer search may have
                // started before the loader replies.
                FileDataLoader.getInstance().searchFiles(keyword, new FileDataLoader.FileDataCallback() {
                    @Override
                    public void onFilesLoaded(List<FileData> files) {

                        if (token.equals(searchToken)) {
                            showSearchResults(files);
                        }

                    }
                });
            }
        }
    }


    private void registerListener() {


        resultList.setOnItemClickListener((parent, view, position, id) -> onResultItemClick(parent, view, position, id));

        clearButton.setOnClickListener(v -> onClearClick(v));


        cancelText.setOnClickListener(v -> onCancelClick(v));

        searchInput.setOnFocusChangeListener((v, hasFocus) -> onSearchFocusChanged(v, hasFocus));

        // Runs on every edit: toggles the clear button by emptiness, then starts or cancels a
        // search.
        searchInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {


                if (StringUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }

                performSearch(s.toString());

            }
        });

        emptyHistoryText.setOnClickListener(v -> {

        });

        historyList.setOnItemClickListener((parent, view, position, id) -> {

        });






    }


    /**
     * Hides the keyboard before opening the tapped file; the returned dialog fragment is kept in
     * selectedFileFragment.
     */
    private void onResultItemClick(AdapterView<?> parent, View view, int position, long id) {

        FileData fileData = adapter.getItem(position);

        KeyboardUtils.hideKeyboard(getActivity());

        selectedFileFragment = FileOpener.open(view.getContext(), fileData);

    }



    private void onClearClick(View v) {

        // Setting empty text fires the text watcher, which calls performSearch with an empty
        // keyword and so renews the token and cancels pending searches.
        searchInput.setText("");

        adapter.clearResults();


        // The history view is shown again here because performSearch on empty input does not
        // change its visibility.
        historyView.setVisibility(View.VISIBLE);


        refreshHistory();

    }

    private void onCancelClick(View view) {
        closeSearch();
    }

    /**
     * The clear button shows only while the input has focus and holds text; losing focus hides it
     * even if text remains.
     */
    private void onSearchFocusChanged(View v, boolean hasFocus) {

        if (hasFocus && !StringUtils.isEmpty(searchInput.getText().toString())) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }


    }



    private void showSoftInput() {
        if (!isAdded()) return;
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            searchInput.requestFocus();
            // SHOW_FORCED asks for the keyboard even when the input method would not show it on
            // its own.
            imm.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
        }
    }

    private void registerToastReceiver() {
        // Registered on the application context through LocalBroadcastManager, so only broadcasts
        // sent inside this app reach it.
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(toastInputReceiver, new IntentFilter("action_handle_toast_input"));
    }
}
