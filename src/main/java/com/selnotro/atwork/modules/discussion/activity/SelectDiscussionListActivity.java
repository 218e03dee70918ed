/*
 * Lets the user pick discussions from DiscussionManager's sorted list in a multiple-choice
 * ListView. The selected list is the state, and setSelected keeps it and the row checkmarks in
 * step. Picks start from the control action's selected ids, or from the ids saved on recreation. A
 * static weak reference to the showing picker lets a search screen push picks into it. maxCount
 * caps picks when positive. Done returns the selected discussions with RESULT_OK.
 */
package com.selnotro.atwork.modules.discussion.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.modules.discussion.model.DiscussionSelectControlAction;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseActivity;
import com.velbevan.workplus.ui.component.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks groups (discussions) from the user's list, up to the control action's maxCount; Done hands
 * the picked ones back under DATA_DISCUSSION_LIST. A search screen opened from here reports its
 * picks through onDiscussionSelectChanged.
 */
public class SelectDiscussionListActivity extends BaseActivity {

    public static final String DATA_SELECT_CONTROL_ACTION = "DATA_DISCUSSION_SELECT_CONTROL_ACTION";
    public static final String DATA_DISCUSSION_LIST = "DATA_DISCUSSION_LIST";
    private static final String STATE_SELECTED_IDS = "STATE_SELECTED_IDS";

    /** The picker on screen, which the search screen's picks go to. */
    private static WeakReference<SelectDiscussionListActivity> sShowing = new WeakReference<>(null);

    private final List<Discussion> discussions = new ArrayList<>();
    private final ArrayList<Discussion> selected = new ArrayList<>();
    private DiscussionSelectControlAction controlAction;
    private ListView listView;
    private TextView doneText;

    public static Intent newIntent(Context context, DiscussionSelectControlAction controlAction) {
        Intent intent = new Intent(context, SelectDiscussionListActivity.class);
        intent.putExtra(DATA_SELECT_CONTROL_ACTION, controlAction);
        return intent;
    }

    /** A group picked or unpicked elsewhere (the search screen) while this picker is open. */
    public static void onDiscussionSelectChanged(Discussion discussion) {
        SelectDiscussionListActivity activity = sShowing.get();
        if (null != activity) {
            activity.setSelected(discussion, discussion.isSelect());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_discussion_list);
        controlAction = getIntent().getParcelableExtra(DATA_SELECT_CONTROL_ACTION);
        if (null == controlAction) {
            controlAction = new DiscussionSelectControlAction();
        }
        // The newest picker takes the slot, so a search screen's picks reach this instance.
        sShowing = new WeakReference<>(this);

        TextView titleText = findViewById(R.id.title_bar_common_title);
        titleText.setText(controlAction.getViewTitle());
        findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        // doneText must exist before any setSelected call below, because each call ends in
        // refreshDone.
        doneText = findViewById(R.id.title_bar_common_right_text);
        doneText.setVisibility(View.VISIBLE);
        doneText.setOnClickListener(v -> onDone());

        findViewById(R.id.select_discussion_search).setOnClickListener(v -> openSearch());
        listView = findViewById(R.id.lv_select_discussion);
        // In multiple-choice mode, ListView flips a row's checked state before calling the item
        // click listener.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<Discussion> all = DiscussionManager.getInstance().getSortedDiscussions();
        if (null != all) {
            discussions.addAll(all);
        }
        List<String> titles = new ArrayList<>();
        for (Discussion discussion : discussions) {
            titles.add(discussion.getTitle());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, titles));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Discussion discussion = discussions.get(position);
            // pick is the state the tap just set. With maxCount 3 and three groups picked, a
            // fourth tap is reverted and shows the tips if any. maxCount 0 or less sets no limit.
            boolean pick = listView.isItemChecked(position);
            if (pick && 0 < controlAction.getMaxCount() && selected.size() >= controlAction.getMaxCount()) {
                listView.setItemChecked(position, false);
                if (!TextUtils.isEmpty(controlAction.getTips())) {
                    ToastUtil.showToastMessage(controlAction.getTips());
                }
                return;
            }
            setSelected(discussion, pick);
        });
        if (null != savedInstanceState) {
            // After recreation the saved ids replace the ids the intent brought, so picks made
            // before recreation come back.
            controlAction.setSelectedIds(savedInstanceState.getStringArrayList(STATE_SELECTED_IDS));
        }
        // Each discussion whose id is listed is selected, which also checks its row and updates
        // Done.
        if (null != controlAction.getSelectedIds()) {
            for (Discussion discussion : discussions) {
                if (controlAction.getSelectedIds().contains(discussion.getId())) {
                    setSelected(discussion, true);
                }
            }
        }
        refreshDone();
    }

    private void setSelected(Discussion discussion, boolean pick) {
        Discussion known = null;
        // Matching is by id, since a discussion reported by the search screen can be a different
        // instance of an already picked one.
        for (Discussion item : selected) {
            if (item.getId().equals(discussion.getId())) {
                known = item;
            }
        }
        if (pick && null == known) {
            selected.add(discussion);
        } else if (!pick && null != known) {
            // The stored instance is removed rather than the one passed in, so removal holds even
            // when the two are different objects.
            selected.remove(known);
        }
        // Every row with this id gets the new checked state, including when the change came from
        // the search screen.
        for (int i = 0; i < discussions.size(); i++) {
            if (discussions.get(i).getId().equals(discussion.getId())) {
                listView.setItemChecked(i, pick);
            }
        }
        refreshDone();
    }

    /** The search screen, picking on from the groups picked here; its picks come back through onDiscussionSelectChanged. */
    private void openSearch() {
        List<String> selectedIds = new ArrayList<>();
        for (Discussion discussion : selected) {
            selectedIds.add(discussion.getId());
        }
        controlAction.setSelectedIds(selectedIds);
        // The control action now carries the current picks, so the search screen starts from them.
        startActivity(DiscussionSearchListActivity.newIntent(this, controlAction));
    }

    private void refreshDone() {
        // Shows the plain done label when nothing is picked, and appends the count otherwise; two
        // picks read as the label followed by "(2)". Done is disabled while nothing is picked.
        doneText.setText(selected.isEmpty() ? getString(R.string.done) : getString(R.string.done) + "(" + selected.size() + ")");
        doneText.setEnabled(!selected.isEmpty());
    }

    private void onDone() {
        Intent data = new Intent();
        // The picked Discussion objects themselves go back as a parcelable list, in the order they
        // were picked.
        data.putParcelableArrayListExtra(DATA_DISCUSSION_LIST, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<String> selectedIds = new ArrayList<>();
        for (Discussion discussion : selected) {
            selectedIds.add(discussion.getId());
        }
        outState.putStringArrayList(STATE_SELECTED_IDS, selectedIds);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the slot still points here, so a newer picker that took it keeps
        // receiving search picks.
        if (this == sShowing.get()) {
            sShowing.clear();
        }
        super.onDestroy();
    }
}
