/*
 * Shows the contacts home screen and lets the user open the enterprise address book, recent calls
 * or the dialer. onCreateView looks up the views, wires the three top text views to onClick and
 * creates a ContactPresenter. Each onResume asks that presenter for a local search with a null
 * keyword. showSearchResult is the only ContactView callback here that changes the screen: a
 * non-empty list is shown under a titled header, and a null or empty one swaps in a three-entry
 * menu whose taps go through onMenuItemClick. The dialer is never opened while MeetingState
 * reports broadcasting or recording; a toast is shown instead.
 */
package com.talnolin.cloundlink.module.contact.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.huawei.ecterminalsdk.base.TsdkPageCookieData;
import com.velbevan.cordova.holder.adapter.base.ItemClickCallback;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.common.TitleTipAdapter;
import com.talnolin.cloundlink.common.adapter.ContactListAdapter;
import com.talnolin.cloundlink.bean.contact.ContactSection;
import com.talnolin.cloundlink.model.ItemInfo;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.utils.ActivityLauncher;
import com.talnolin.cloundlink.contact.presenter.ContactPresenter;
import com.talnolin.cloundlink.ui.view.ContactView;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.view.TryLinearLayoutManager;
import com.talnolin.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactMainFragment extends Fragment implements ContactView, View.OnClickListener {

    private static final String TAG = ContactMainFragment.class.getSimpleName();
    Unbinder unbinder;
    TextView enterpriseBookTextView;
    TextView dialTextView;
    TextView recentCallsTextView;
    TextView collectionTextView;
    RecyclerView recyclerView;
    LinearLayout topLayout;
    SwipeRefreshLayout refreshLayout;
    private ContactListAdapter contactAdapter;
    private ContactPresenter contactPresenter;
    /**
     * Backing list for the contact adapter; it is cleared and refilled on each non-empty search
     * result rather than replaced.
     */
    private List<ContactSection> sections = new ArrayList<>();

    /**
     * Must run before onResume, which calls contactPresenter.searchLocal; onCreateView calls it
     * after the views are found.
     */
    private void initData(){
        contactPresenter = new ContactPresenter(this,getActivity(),TAG);
    }
    /**
     * The order here fixes the positions that onMenuItemClick switches on: 0 is the enterprise
     * address book, 1 is recent calls and 2 is the dialer.
     */
    private List<ItemInfo> buildMenuItems(){
        List<ItemInfo> menuItems = new ArrayList<>();
        menuItems.add(new ItemInfo(getString(R.string.cloudLink_contacts_businessAddressBook), getString(R.string.cloudLink_contacts_businessAddressBookTip), R.mipmap.corporate));
        menuItems.add(new ItemInfo(getString(R.string.cloudLink_contacts_recentCalls), getString(R.string.cloudLink_contacts_recentCallsTip), R.mipmap.recent_calls));
        menuItems.add(new ItemInfo(getString(R.string.dial), getString(R.string.dial_tip), R.drawable.ic_dial));
        return menuItems;
    }

    public static ContactMainFragment newInstance() {
        return new ContactMainFragment();
    }

    private void bindMenuClick(TitleTipAdapter adapter){
        // Forwards every menu tap to onMenuItemClick, which uses only the position.
        adapter.setOnItemClickListener(((item, view, position) -> {
            onMenuItemClick(item,view,position);
        }));
    }
    /**
     * Maps a menu position to a screen using the order from buildMenuItems; any position other
     * than 0, 1 or 2 is ignored.
     */
    private void onMenuItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> itemClickCallback, View view, int position){
        switch (position) {
            case 0:
                Bundle bundle = new Bundle();
                // Same extra key and value that onClick's tv_one branch sends, so both entry
                // points open the address book in the same way.
                bundle.putInt("param_enterprise_address_book", 2);
                ActivityLauncher.startActivityWithExtras(getActivity(),EnterpriseAddressBookActivity.class, bundle);
                break;
            case 1:
                ActivityLauncher.startActivity(getActivity(),RecentCallsActivity.class);
                break;
            case 2:
                // Opening the dialer is refused while MeetingState reports broadcasting or
                // recording; the user sees a toast instead.
                if (MeetingState.getInstance().isBroadcasting() || MeetingState.getInstance().isRecording()){
                    ToastUtils.show(getResources().getString(R.string.cloudLink_meeting_isMeeting));
                }else {
                    ActivityLauncher.startActivity(getActivity(),DialActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ignored by this screen; it only writes a log line.
     */
    @Override
    public void showErrorCode(int error) {
        AppLogger.logParams(TAG, "exportContactsSuccess()", "do nothing");
    }

    @Override
    public void showContacts(List<ContactSection> list) {
        AppLogger.logParams(TAG, "exportContactsSuccess()", "do nothing");
    }

    @Override
    public void notifyReady() {
        AppLogger.logParams(TAG, "exportContactsSuccess()", "do nothing");
    }

    @Override
    public void notifyDone() {
        AppLogger.logParams(TAG, "exportContactsSuccess()", "do nothing");
    }

    /**
     * With a non-empty list, the list is shown behind a header section and the top layout is made
     * visible. With a null or empty list, the three-entry menu is shown. A new adapter is built on
     * every call.
     */
    @Override
    public void showSearchResult(List<ContactSection> list, String searchword) {
        try {
            if (list != null && list.size() > 0) {
                sections.clear();
                // The header section comes first, so a result of two contacts gives three adapter
                // rows: the title and then both contacts.
                ContactSection contactSection = new ContactSection(true, getString(R.string.cloudLink_contacts_collectionContact));
                sections.add(contactSection);
                sections.addAll(list);
                topLayout.setVisibility(View.VISIBLE);
                collectionTextView.setVisibility(View.GONE);

                // A fresh ContactListAdapter of list type 3 is attached on each call, so no
                // earlier adapter state carries over.
                contactAdapter = new ContactListAdapter(R.layout.item_contact_first_name,sections,getActivity(),3,null,false);
                recyclerView.setAdapter(contactAdapter);
            } else {
                // INVISIBLE hides the top layout but still reserves its space, unlike the GONE
                // used for collectionTextView.
                topLayout.setVisibility(View.INVISIBLE);
                TitleTipAdapter adapter = new TitleTipAdapter(R.layout.item_main_content,buildMenuItems());
                // The header view is inflated with a null parent, so it takes no layout parameters
                // from the RecyclerView.
                adapter.addHeaderView(View.inflate(getActivity(),R.layout.item_main_header_view,null));
                bindMenuClick(adapter);
                recyclerView.setAdapter(adapter);
            }
            // Runs after either branch, so the list gets a new TryLinearLayoutManager on every
            // result.
            recyclerView.setLayoutManager(new TryLinearLayoutManager(getActivity()));
        }catch (Exception e){
            AppLogger.logParams(TAG, "catch()", e.getMessage());
        }


    }

    @Override
    public void showLdapResult(List<TsdkLdapContactsInfo> list, int i, ArrayList<TsdkPageCookieData> arrayList) {
        AppLogger.logParams(TAG, "exportContactsSuccess()", "do nothing");
    }

    /**
     * tv_one opens the address book, tv_two opens the dialer and tv_three opens recent calls. The
     * tv_two route has the same meeting guard as menu position 2.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_one) {
            Bundle bundle = new Bundle();
            bundle.putInt("param_enterprise_address_book", 2);
            ActivityLauncher.startActivityWithExtras(getActivity(),EnterpriseAddressBookActivity.class,bundle);
        } else if (viewId == R.id.tv_two) {
            if (MeetingState.getInstance().isBroadcasting()||MeetingState.getInstance().isRecording()){
                ToastUtils.show(getResources().getString(R.string.cloudLink_meeting_isMeeting));
            }else {
                ActivityLauncher.startActivity(getActivity(),DialActivity.class);
            }
        } else if (viewId == R.id.tv_three) {
            ActivityLauncher.startActivity(getActivity(),RecentCallsActivity.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.logParams(TAG, "onCreateView()", "running onCreateView fun");
        View view = inflater.inflate(R.layout.fragment_meeting_contact, container, false);
        // The unbinder is kept for onDestroyView. The views below are still looked up one by one
        // with findViewById.
        unbinder = ButterKnife.bind(this, view);
        enterpriseBookTextView = view.findViewById(R.id.tv_one);
        dialTextView = view.findViewById(R.id.tv_two);
        recentCallsTextView = view.findViewById(R.id.tv_three);
        collectionTextView = view.findViewById(R.id.tv_four);
        recyclerView = view.findViewById(R.id.rec_main);
        topLayout = view.findViewById(R.id.ll_top);
        refreshLayout = view.findViewById(R.id.refresh);
        enterpriseBookTextView.setOnClickListener(this);
        dialTextView.setOnClickListener(this);
        recentCallsTextView.setOnClickListener(this);

        // The presenter is created only after the views exist, because its callbacks update them.
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logParams(TAG, "onDestroy()", "running onDestroy fun");
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        AppLogger.logParams(TAG, "onDestroyView()", "running onDestroyView fun");
        // Releases the ButterKnife binding that was made in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Re-queries local contacts each time the fragment becomes visible, so the list or the
        // menu is rebuilt on return.
        contactPresenter.searchLocal(null);
        // Pull-to-refresh stays disabled; reloading happens only through onResume.
        refreshLayout.setEnabled(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLogger.logParams(TAG, "onViewCreated()", "running onViewCreated fun");
    }
}
