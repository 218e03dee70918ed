/*
 * Shows the user's discussions in a list and, on a tap, either opens that discussion's chat or, in
 * select mode inside UserSelectActivity, picks it. Arguments read in initData set the select mode
 * before onViewCreated builds the adapter. The cached list is shown first, then a loader reloads
 * on every start. The field discussions holds the list on screen: loader results are merged with
 * it, shown and written back to the cache, and the selection callbacks flip flags on those same
 * objects before redrawing.
 */
package com.selnotro.atwork.modules.discussion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selnotro.atwork.discussion.loader.DiscussionListLoader;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.listener.result.ShowItemListener;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSession;
import com.selnotro.atwork.modules.discussion.adapter.DiscussionSelectAdapter;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity.SelectAction;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity.SelectMode;
import com.selnotro.atwork.modules.group.module.UserSelectControlAction;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DiscussionListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<Discussion>>, ShowItemListener {
    private static final String TAG = DiscussionListFragment.class.getSimpleName();
    private View friendsTitleView;
    private ListView listView;
    private ImageView backButton;
    private TextView noDataTextView;
    private View noDiscussionsLayout;
    private DiscussionSelectAdapter adapter;
    /**
     * Stays null unless the arguments carry it; select mode can only come from it, so the toast in
     * the click handler never reads it while null.
     */
    private UserSelectControlAction userSelectParams;
    private List<Discussion> discussions;
    /**
     * Defaults to NO_SELECT and changes only in initData, so any other mode implies
     * userSelectParams was present.
     */
    private SelectMode selectMode = SelectMode.NO_SELECT;
    private SelectAction selectAction;
    /**
     * Replaced by the host activity's own lists in initData when a select mode is set.
     */
    private List<String> selectedIds = new ArrayList<>();
    private List<String> unselectableIds = new ArrayList<>();

    /**
     * 将缓存中讨论组的状态合并到新加载的数据中
     */
    private void mergeDiscussionStates(List<Discussion> discussions) {
        // With no earlier list (first load and an empty cache) there is nothing to carry over, so
        // loaded states stay as they are.
        if (this.discussions == null) {
            return;
        }

        for (Discussion aDiscussion : discussions) {
            for (Discussion curDiscussion : this.discussions) {
                // Only a loaded entry whose state is "0" takes the earlier state; any other loaded
                // state wins. Example: earlier "1" and loaded "0" gives "1", while loaded "2"
                // stays "2". The first match ends the inner scan.
                if (aDiscussion.discussionId.equals(curDiscussion.discussionId) && "0".equals(aDiscussion.state)) {
                    aDiscussion.state = curDiscussion.state;
                    break;
                }
            }
        }
    }

    private void onDiscussionItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In select mode a tap never opens a chat; it returns here even when the host is not
        // UserSelectActivity.
        if (isSelectMode()) {
            Discussion discussion = (Discussion) (parent.getItemAtPosition(position));
            if (getActivity() instanceof UserSelectActivity) {
                UserSelectActivity userSelectActivity = (UserSelectActivity) getActivity();
                // An item the activity already holds is ignored, so a second tap does not add it
                // twice.
                if (userSelectActivity.getSelectedItems().contains(discussion)) {
                    return;
                }

                // A discussion already flagged as selected always passes; an unflagged one needs
                // room left in the activity's limit, otherwise the configured tip is shown.
                if (discussion.selected || userSelectActivity.isAllowedToSelectMore()) {
                    // A block stops only new picks, not items already flagged.
                    if (!discussion.selected && userSelectActivity.isSelectBlocked()) {
                        return;
                    }

                    discussion.select();
                    userSelectActivity.selectItem(discussion);
                } else {
                    toast(userSelectParams.getTips());
                }
            }
            return;
        }

        Discussion discussion = (Discussion) parent.getItemAtPosition(position);
        ChatSession chatSession = ChatSession.create(SessionType.Discussion, discussion)
                .setTitle(discussion.getTitle());
        // Makes sure a session for this discussion exists, on this thread, before the chat screen
        // starts.
        ChatSessionManager.getInstance().getOrCreateSessionSync(chatSession);

        Intent intent = ChatDetailActivity.newIntent(getActivity(), discussion.discussionId);
        intent.putExtra("return_back", true);
        startActivity(intent);
    }

    private void initData() {
        if (getArguments() != null) {
            userSelectParams = getArguments().getParcelable("DATA_USER_SELECT_PARAMS");
            if (userSelectParams != null) {
                selectMode = userSelectParams.getSelectMode();
                selectAction = userSelectParams.getSelectAction();
            }
        }

        // Every mode other than NO_SELECT hides the title, but isSelectMode accepts only SELECT,
        // so in any other mode taps still open the chat.
        if (!SelectMode.NO_SELECT.equals(selectMode)) {
            friendsTitleView.setVisibility(View.GONE);
            if (getActivity() instanceof UserSelectActivity) {
                UserSelectActivity userSelectActivity = (UserSelectActivity) getActivity();
                selectedIds = userSelectActivity.getSelectedIds();
                unselectableIds = userSelectActivity.getUnselectableIds();
            }
        }
    }

    private void showDiscussions(List<Discussion> discussions) {
        // Clearing first makes the adapter show exactly the given list instead of adding to old
        // rows.
        adapter.clear();
        adapter.addAll(discussions);
        adapter.notifyDataSetChanged();

        // An empty list swaps the list view for the no-discussions layout.
        if (ListUtils.isEmpty(discussions)) {
            noDiscussionsLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noDiscussionsLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isSelectMode() {

        return SelectMode.SELECT == selectMode;
    }

    private void registerListener() {
        // The back button and the back key both just finish the screen.
        backButton.setOnClickListener((view) -> finish());

        listView.setOnItemClickListener((parent, view, position, id) -> onDiscussionItemClick(parent, view, position, id));
    }

    @Override
    protected boolean onBackPressed() {
        finish();
        return false;
    }

    @Override
    public void onItemAdded(ShowListItem item) {
        if (discussions == null) {
            return;
        }
        // Matches by getId; only the first match is flagged, and an item not in the list changes
        // nothing but still triggers a redraw.
        for (Discussion aDiscussion : discussions) {
            if (aDiscussion.getId().equals(item.getId())) {
                // the same object, so the adapter will load it automatically
                aDiscussion.selected = true;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRemoved(ShowListItem item) {
        if (discussions == null) {
            return;
        }
        // Same lookup as onItemAdded, clearing the flag instead.
        for (Discussion aDiscussion : discussions) {
            if (aDiscussion.getId().equals(item.getId())) {
                // the same object, so the adapter will load it automatically
                aDiscussion.selected = false;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<List<Discussion>> loader) {
    }

    @Override
    public void onLoadFinished(final Loader<List<Discussion>> loader, List<Discussion> discussions) {
        // The merge must run before showing and caching, so the cached states survive the reload.
        // this.discussions then takes the new list, so selection changes reach the shown items.
        mergeDiscussionStates(discussions);
        this.discussions = discussions;
        showDiscussions(discussions);
        // Writing the merged list to the cache lets the next onActivityCreated show it at once,
        // before the loader returns.
        DiscussionManager.getInstance().replaceCache(discussions);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter already exists because onViewCreated runs before onActivityCreated; a null
        // cache leaves the list empty until the loader finishes.
        discussions = DiscussionManager.getInstance().getCachedDiscussions();
        if (discussions != null) {
            showDiscussions(discussions);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Loader<List<Discussion>> onCreateLoader(int id, Bundle args) {
        return new DiscussionListLoader(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discussion_list, container, false);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // forceLoad makes every start reload, even when loader 0 already holds data from an
        // earlier start.
        getLoaderManager().initLoader(0, null, this).forceLoad();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        adapter = new DiscussionSelectAdapter(getActivity());
        // The adapter takes the mode set by initData, so initData must run before this line.
        adapter.setSelectMode(selectMode);
        listView.setAdapter(adapter);
        registerListener();
    }

    @Override
    protected void initViews(View view) {
        noDiscussionsLayout = view.findViewById(R.id.layout_no_discussions);
        noDataTextView = noDiscussionsLayout.findViewById(R.id.tv_no_data);
        listView = view.findViewById(R.id.lw_items);
        backButton = (ImageView) view.findViewById(R.id.title_bar_common_back);
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(getResources().getString(R.string.title_discussion));
        friendsTitleView = view.findViewById(R.id.friends_title);

        // Clears the list's divider lines.
        listView.setDivider(null);
        noDataTextView.setText(R.string.no_discussion);
    }

    @Override
    public void onListLoaded(List<? extends ShowListItem> list) {
    }

    @Override
    public void onListUpdated(List<? extends ShowListItem> list) {
    }
}
