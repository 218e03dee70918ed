/*
 * Contact picker for inviting people to a meeting. The intent supplies earlier chosen contacts
 * (pre-marked as selected), accounts to show as disabled, and whether the caller is the attendee
 * list. The main list shows contacts delivered by the presenter, and a horizontal strip above it
 * shows the current selection. Search text waits 500 ms before presenter.filterContacts runs;
 * paging and count results go through presenter.startSearch, guarded by the searching flag.
 * selectedSections is passed to the invite adapter and loaded into the strip, and onSectionToggled
 * keeps both in step. Saving returns the selected TsdkLdapContactsInfo list as RESULT_OK, and a
 * "meeting_destory" broadcast closes the screen.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.bean.contact.ContactSection;
import com.talnolin.cloundlink.modulev2.bean.InviteContactSection;
import com.talnolin.cloundlink.modulev2.contact.adapter.InviteContactListener;
import com.talnolin.cloundlink.modulev2.contact.adapter.SelectedContactAdapter;
import com.talnolin.cloundlink.modulev2.contact.adapter.InviteContactAdapter;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.view.InviteContactView;
import com.talnolin.cloundlink.modulev2.mvp.presenter.InviteContactPresenterImpl;
import com.talnolin.cloundlink.modulev2.utils.EmptyChecks;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.view.TryLinearLayoutManager;
import com.talnolin.cloundlink.view.TryRecyclerView;
import com.talnolin.common.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class InviteContactActivityV2 extends BaseMvpActivityV2<InviteContactPresenterImpl> implements InviteContactView, InviteContactListener {
    /**
     * Events this screen listens for. They are registered in initView and unregistered in
     * onDestroy.
     */
    private static final String[] BROADCAST_EVENTS = {"meeting_destory"};

    Toolbar toolbar;

    TryRecyclerView selectedRecycler;

    NestedScrollView selectedScrollView;

    TryRecyclerView recycler;

    Button saveButton;

    SearchView searchView;

    /**
     * Held in a field so the same listener instance is passed to both register and unregister.
     */
    private final BroadcastListener broadcastListener = this::onBroadcast;
    private InviteContactAdapter inviteAdapter;
    private SelectedContactAdapter selectedAdapter;
    /**
     * Current selection in the order it was picked. Its size drives the save button, and
     * confirmSelection returns it.
     */
    private final List<InviteContactSection> selectedSections = new ArrayList<>(1);
    /**
     * Null when the intent lacks the extra. It is passed to the adapter as-is.
     */
    private ArrayList<String> disabledAccounts;
    /**
     * Current search keyword. It starts empty in initData, is updated by the query listener, and
     * is used by every filter and paging request.
     */
    private String lastKeyword;
    private Handler searchHandler;
    private Runnable searchRunnable;
    /**
     * True while a startSearch request is outstanding. Further paging and count-triggered searches
     * are dropped until resetLoading clears it.
     */
    private boolean searching;
    /**
     * When true, confirmSelection caps the selection at 10.
     */
    private boolean fromAttendeeList;

    @Override
    protected int getLayoutId() {
        return  R.layout.activity_invite_contact;
    }

    @Override
    protected void initComponent() {
        disabledAccounts = getIntent().getStringArrayListExtra("invite_conf_list_data");
        fromAttendeeList = getIntent().getBooleanExtra("is_from_attendeelist", false);
        searchHandler = new Handler();
        searchRunnable = this::runSearchFilter;
        List<ContactSection> contactList = (List<ContactSection>) getIntent().getSerializableExtra(
                "book_conf_list_data");
        if (EmptyChecks.isEmptyList(contactList)) {
          return;
        }
        // Each earlier contact is rewrapped as an InviteContactSection and marked selected, so
        // both lists show it as chosen.
        selectedSections.addAll(contactList.stream().map(x -> {
            InviteContactSection m = new InviteContactSection(x.getLdapContactsInfo());
            m.setSelected(true);
            return m;
        }).collect(Collectors.toList()));
    }

    @Override
    public void showContacts(List<InviteContactSection> contacts, boolean hasMore) {
        // The list update is posted to the UI thread, but the searching flag is cleared right away
        // on the calling thread.
        runOnUiThread(() -> showContactList(contacts, hasMore));
        resetLoading();
    }

    @Override
    public void showContactCount(int total) {
        // A count result starts a search for the current keyword with true as the second argument,
        // unless a search is already running. The total itself is not used.
        if (searching) {
            return;
        }

        searching = true;
        presenter.startSearch(lastKeyword, true);
    }

    @Override
    protected void initData() {
        inviteAdapter = new InviteContactAdapter(this, R.layout.item_contact_first_name, new ArrayList<>(), selectedSections);
        inviteAdapter.setDisabledAccounts(disabledAccounts);
        inviteAdapter.setListener(this);
        inviteAdapter.T(this::loadMore, recycler);
        inviteAdapter.setEmptyView(View.inflate(this, R.layout.empty_view,null));
        recycler.setAdapter(inviteAdapter);
        recycler.setLayoutManager(new TryLinearLayoutManager(this));

        selectedAdapter = new SelectedContactAdapter();
        selectedAdapter.setListener(this);
        // The strip starts out holding the sections passed in through the intent.
        selectedAdapter.replaceData(selectedSections);
        selectedRecycler.setAdapter(selectedAdapter);
        selectedRecycler.setLayoutManager(new TryLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        lastKeyword = "";
        updateSaveButton();
        // With the keyword empty, this first filter call loads the initial list.
        presenter.filterContacts(lastKeyword);

    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        recycler = findViewById(R.id.rec);
        saveButton = findViewById(R.id.save_contact_button);
        selectedRecycler = findViewById(R.id.contacts_select_rv);
        selectedScrollView = findViewById(R.id.contacts_select_nv);
        searchView = findViewById(R.id.search);
        BroadcastManager.getInstance().register(broadcastListener, BROADCAST_EVENTS);
        initToolbar(toolbar, true, getString(R.string.cloudLink_meeting_invite));

        // The SearchView's inner EditText is looked up by its id so its hint and text colours can
        // be restyled.
        EditText editText=searchView.findViewById(R.id.search_src_text);
        editText.setHintTextColor(getColor(R.color.hideColor));
        editText.setTextColor(getColor(R.color.contact_text));
        searchView.setQueryHint(getString(R.string.cloudLink_itemSearch));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Every change cancels any pending search and reschedules it 500 ms later. For
            // example, typing "ab" quickly runs filterContacts once with "ab" after the pause.
            private void scheduleSearch(Handler handler) {
                handler.removeCallbacks(searchRunnable);
                handler.postDelayed(searchRunnable, 500);
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Unchanged text does nothing. Whitespace-only text such as "  " is ignored, while
                // an empty string still reruns the filter. Returning false leaves SearchView's
                // default handling in place.
                if (TextUtils.equals(s, lastKeyword)) {
                    return false;
                }
                if (!s.isEmpty() && s.trim().isEmpty()) {
                    return false;
                }
                lastKeyword = s;
                // Scheduling is skipped while searchHandler is null.
                Optional.ofNullable(searchHandler).ifPresent(this::scheduleSearch);
                return false;
            }
        });

        saveButton.setOnClickListener(this::confirmSelection);
    }

    @Override
    public void onSectionToggled(com.velbevan.cordova.holder.a.a.a callback, InviteContactSection section) {
        // Toggles that arrive before initData has built both adapters are ignored.
        if (inviteAdapter == null || selectedAdapter == null) {
            return;
        }
        // The section's current isSelected value decides whether it is added to or removed from
        // selectedSections.
        boolean selected = section.isSelected();
        if (selected) {
            selectedSections.add(section);
        } else {
            selectedSections.remove(section);
        }
        // A toggle from the main list adds the section to the strip or removes it. A newly added
        // section is scrolled into view at the end of the strip.
        if (callback == inviteAdapter) {
            if (selected) {
                selectedAdapter.addData(section);
                selectedRecycler.scrollToPosition(selectedAdapter.getItemCount() - 1);
            } else {
                selectedAdapter.removeSection(section);
            }
        }
        // A toggle from the strip refreshes that section's row in the main list.
        if (callback == selectedAdapter) {
            section.setSelected(selected);
            inviteAdapter.refreshItem(section);
        }

        adjustSelectWidth();
        updateSaveButton();
    }

    @Override
    public void onHeaderClick() {
        presenter.showAllContacts();
    }

    @Override
    protected InviteContactPresenterImpl createPresenter() {
        return new InviteContactPresenterImpl(this);
    }

    /**
     * The result code is logged and passed to finishLoadMore on the UI thread, and the searching
     * flag is cleared.
     */
    @Override
    public void showSelected(int selectResult) {
        AppLogger.logTagged("InviteContactActivityV2", "getContactFail type : " + selectResult);
        notifyReady();
        runOnUiThread(() -> finishLoadMore(selectResult));
        resetLoading();
    }

    @Override
    protected void onDestroy() {
        BroadcastManager.getInstance().unregister(broadcastListener, BROADCAST_EVENTS);
        // Removes any pending search so it cannot run after the screen is destroyed.
        if (searchHandler != null) {
            searchHandler.removeCallbacks(searchRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void notifyDone() {
        showMessage(getString(R.string.cloudLink_login_loadinig));
    }

    private void loadMore() {
        // Paging requests (second argument false) are dropped while another search is outstanding.
        if (searching) {
            return;
        }
        searching = true;
        presenter.startSearch(lastKeyword, false);
    }

    private void confirmSelection(View v) {
        if (selectedSections.isEmpty()) {
            return;
        }
        // When the caller is the attendee list, more than 10 selections show a toast and keep the
        // screen open. For example, 11 are refused and 10 pass.
        if (fromAttendeeList&&(selectedSections.size()>10)) {
            ToastUtils.showToast(getString(R.string.cloudLink_meeting_invite_mostTenPerson));
            return;
        }
        // Returned under the same "book_conf_list_data" key that initComponent reads, as a
        // Serializable list.
        List<TsdkLdapContactsInfo> data = selectedSections.stream().map(x -> x.t).collect(Collectors.toList());
        Intent intent = new Intent();
        intent.putExtra("book_conf_list_data", (Serializable) data);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    private void applyFilter(InviteContactPresenterImpl presenter) {
        presenter.filterContacts(lastKeyword);
    }

    private void runSearchFilter() {
        // Runs from the handler, so it reads lastKeyword when it fires, not when it was scheduled.
        Optional.ofNullable(presenter).ifPresent(this::applyFilter);
    }

    private void showContactList(List<InviteContactSection> contacts, boolean hasMore) {
        // Skipped while the adapter is not yet built. Otherwise the list is replaced, paging is
        // enabled only if hasMore, and the loading state ends.
        Optional.ofNullable(inviteAdapter).ifPresent(adapter -> {
            adapter.replaceData(contacts);
            adapter.setEnableLoadMore(hasMore);
            adapter.loadMoreComplete();
        });
    }

    private void onBroadcast(String event, Object data) {
        // Any event, whatever its data, finishes the screen on the UI thread.
        runOnUiThread(this::finish);
    }

    private void updateSaveButton() {
        // Gray and disabled when nothing is selected. The label formats the count into
        // cloudLink_completeNormal, e.g. 3 selected gives the argument 3.
        saveButton.setBackgroundResource(selectedSections.isEmpty() ? R.drawable.shape_button_gray : R.drawable.shape_button);
        saveButton.setEnabled(!selectedSections.isEmpty());
        saveButton.setText(String.format(getResources().getString(R.string.cloudLink_completeNormal), selectedSections.size()));
    }

    /**
     * Keeps the strip's scroll container at most half the screen width. On a 1080 px screen the
     * limit is 540. A container measured at 540 or more stays at wrap if it is wider than the
     * recycler, and is fixed at 540 if it is not. A container under 540 wraps its content.
     * Measured widths come from the last layout pass.
     */
    private void adjustSelectWidth() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) selectedScrollView.getLayoutParams();
        int scrollViewWidth = selectedScrollView.getMeasuredWidth();
        RecyclerView.LayoutManager manager = selectedRecycler.getLayoutManager();
        if (manager == null) {
            return;
        }
        int recyclerWidth = manager.getWidth();
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        int defaultWidth = (int) (point.x * 0.5F);
        if (scrollViewWidth >= defaultWidth) {
            if (scrollViewWidth > recyclerWidth) {
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.width = defaultWidth;
            }
        } else {
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        selectedScrollView.setLayoutParams(layoutParams);
    }

    private void finishLoadMore(int selectResult) {
        Optional.ofNullable(inviteAdapter).ifPresent(adapter -> {
            // Result code 2 empties the list and turns off paging. Any other code only ends the
            // loading state.
            if (selectResult == 2) {
                adapter.replaceData(new ArrayList<>());
                adapter.setEnableLoadMore(false);
            }
            adapter.loadMoreComplete();
        });
    }

    private void resetLoading() {
        searching = false;
    }
}
