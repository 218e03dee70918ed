/*
 * Searches the user's discussions by keyword and lets the user toggle results as selected, keeping
 * the chosen ids in selectedIds seeded from the control action. Each text change makes a new
 * currentSearchId and posts a SearchTask 800 ms later. The task queries only if its id is still
 * current, and applies the results only if the callback's request id still matches, so superseded
 * searches are dropped. Each toggle is reported to SelectDiscussionListActivity. onDestroyView
 * removes pending tasks and clears the id so late callbacks are ignored.
 */
package com.selnotro.atwork.modules.discussion.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.mapping.SelectActionHandler;
import com.selnotro.atwork.datasync.DiscussionService;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.modules.discussion.activity.SelectDiscussionListActivity;
import com.selnotro.atwork.modules.discussion.adapter.DiscussionRecyclerAdapter;
import com.selnotro.atwork.modules.discussion.model.DiscussionSelectControlAction;
import com.selnotro.atwork.modules.group.module.SelectToHandleAction;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.KeyboardUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class DiscussionSearchFragment extends BaseFragment {

    public interface SelectCallback {
        void onDiscussionSelected(Discussion discussion);
    }

    /**
     * Holds the most recently posted task; older tasks are not removed and simply fail the id
     * check when they run.
     */
    private SearchTask searchTask;
    /**
     * Created on the thread that builds the fragment, so delayed searches run on that thread's
     * looper.
     */
    private Handler handler = new Handler();

    private EditText searchInput;
    private ImageView clearView;
    private RelativeLayout resultLayout;
    private LinearLayout noResultLayout;
    private RecyclerView resultList;
    private View backView;
    private DiscussionRecyclerAdapter resultAdapter;
    /**
     * Survives across searches, so selections made in earlier results are re-marked in later ones.
     */
    private Set<String> selectedIds = new HashSet<>();


    /**
     * Stays 0 without a control action, which makes every non-delegated selection exceed the
     * limit.
     */
    private int limit;
    private DiscussionSelectControlAction controlAction;
    private SelectToHandleAction selectToHandleAction;
    private String currentSearchId;

    @Override
    protected boolean onBackPressed() {

        finish();
        return false;
    }

    @Override
    protected void initViews(View contentView) {
        backView = contentView.findViewById(R.id.title_bar_chat_search_back);
        searchInput = (EditText) contentView.findViewById(R.id.title_bar_chat_search_key);
        clearView = (ImageView) contentView.findViewById(R.id.title_bar_chat_search_cancel);
        resultLayout = (RelativeLayout) contentView.findViewById(R.id.rl_search_result);
        resultList = (RecyclerView) contentView.findViewById(R.id.rv_result);
        noResultLayout = (LinearLayout) contentView.findViewById(R.id.ll_no_result);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_discussion, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupResultList();
        registerListener();
        initData();
        setupSearchHint();
    }

    @Override
    public void onDestroyView() {
        // Passing null drops every pending SearchTask, and clearing the id makes any load still in
        // flight fail its request-id check.
        handler.removeCallbacksAndMessages(null);
        currentSearchId = null;
        super.onDestroyView();
    }

    private void initData() {

        if (getArguments() != null) {
            controlAction = getArguments().getParcelable("DATA_DISCUSSION_SELECT_CONTROL_ACTION");
            if (controlAction != null) {
                List<String> selectedIds = controlAction.getSelectedIds();
                // A null id list from the control action leaves the set empty.
                if (selectedIds != null) {
                    this.selectedIds.addAll(selectedIds);
                }
                selectToHandleAction = controlAction.getHandleAction();
                limit = controlAction.getMaxCount();
            }
        }
    }

    // returns true when the discussion must not be selected
    private boolean canSelectDiscussion(Discussion contact) {
        if (hasSelectToHandle()) {
            return SelectActionHandler.INSTANCE.handleDiscussionSelect(selectToHandleAction, contact);

        }
        boolean hasReachedLimit = selectedIds.size() + 1 > limit;
        if (hasReachedLimit) {
            showToastMessage(controlAction.getTips());
        }
        return hasReachedLimit;
    }

    /**
     * Empties the adapter and shows the result area instead of the no-result view; used when the
     * input becomes empty.
     */
    private void showResultView() {
        resultAdapter.clearDiscussions();
        resultLayout.setVisibility(View.VISIBLE);
        noResultLayout.setVisibility(View.GONE);

    }

    private void setupResultList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        resultList.setLayoutManager(layoutManager);
        resultAdapter = new DiscussionRecyclerAdapter(getActivity());
        resultList.setAdapter(resultAdapter);
    }

    private void setupSearchHint() {
        searchInput.setHint(R.string.search_discussion);
    }

    private boolean hasSelectToHandle() {
        return selectToHandleAction != null;
    }


    private void registerListener() {

        backView.setOnClickListener(view -> onBackPressed());
        clearView.setOnClickListener(view -> clearSearchInput(view));
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                // The clear icon shows only while there is text, and every change reschedules the
                // search.
                if (!StringUtils.isEmpty(s.toString())) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }
                scheduleSearch(s.toString());
            }
        });


        resultAdapter.setListener(discussion -> toggleDiscussionSelect(discussion));
        resultList.setOnTouchListener((view, motionEvent) -> onListTouch(view, motionEvent));


    }

    private void clearSearchInput(View view) {
        searchInput.setText("");
        showResultView();
    }

    /**
     * Deselecting is always allowed, while selecting needs canSelectDiscussion to return false.
     * Each change updates selectedIds, redraws the whole adapter, and notifies the list activity.
     */
    private void toggleDiscussionSelect(Discussion discussion) {
        if (discussion.isSelect() || !canSelectDiscussion(discussion)) {
            discussion.select(!discussion.isSelect());
            if (discussion.isSelect()) {
                selectedIds.add(discussion.getId());
                showToast(R.string.add_successfully);
            } else {
                selectedIds.remove(discussion.getId());
            }
            resultAdapter.notifyDataSetChanged();
            SelectDiscussionListActivity.onDiscussionSelectChanged(discussion);
        }
    }

    /**
     * Returns false so the list still scrolls after the keyboard is hidden.
     */
    private boolean onListTouch(View view, MotionEvent motionEvent) {
        KeyboardUtils.hideSoftInput(getActivity(), searchInput);
        return false;
    }

    /**
     * A fresh id invalidates older pending tasks and loads, even for an empty keyword. For
     * example, typing "a" then "ab" quickly posts two tasks; when the first runs, its id no longer
     * matches and it does nothing.
     */
    private void scheduleSearch(String keyword) {
        currentSearchId = UUID.randomUUID().toString();
        if (StringUtils.isEmpty(keyword)) {
            showResultView();
        } else {
            searchTask = new SearchTask(currentSearchId, keyword);
            handler.postDelayed(searchTask, 800);
        }

    }

    public class SearchTask implements Runnable {

        private String searchId;
        private String keyword;

        public SearchTask(String searchId, String keyword) {
            this.searchId = searchId;
            this.keyword = keyword;
        }

        @Override
        public void run() {
            // First guard: skips the query if a newer keyword arrived during the 800 ms delay.
            if (searchId.equals(currentSearchId)) {
                resultAdapter.clearDiscussions();
                // The search id is passed as the request id and comes back in the callback for the
                // second guard.
                DiscussionService.getInstance().loadDiscussionsByOwner(searchId, keyword,
                        (requestId, discussions) -> applyResult(requestId, discussions)
                );
            }
        }

        private void applyResult(String requestId, List<Discussion> discussions) {

            // Second guard: drops results of a load that a newer search has replaced, or that
            // finished after the view was destroyed.
            if (requestId.equals(currentSearchId)) {

                markSelected(discussions);

                updateResults(discussions);

                updateEmptyState(discussions);
            }
        }

        /**
         * Only sets flags on, for ids already in selectedIds, so earlier picks show as checked in
         * the new results.
         */
        public void markSelected(List<Discussion> discussions) {
            for (Discussion discussion : discussions) {
                if (selectedIds.contains(discussion.getId())) {
                    discussion.select(true);
                }
            }
        }

        public void updateResults(List<Discussion> discussions) {
            resultAdapter.setDiscussions(discussions);
        }

        private void updateEmptyState(List<Discussion> discussions) {

            // A null or empty result swaps the result area for the no-result view.
            if (ListUtils.isEmpty(discussions)) {
                noResultLayout.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
            } else {

                noResultLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);

            }
        }
    }
}
