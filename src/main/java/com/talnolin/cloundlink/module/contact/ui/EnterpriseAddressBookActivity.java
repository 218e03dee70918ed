/*
 * Shows one kind of contact list, chosen by an integer intent extra: type 1 loads local contacts
 * through the presenter, and types 2 and 5 page through LDAP directory results. The presenter
 * answers through the ContactView methods. showLdapResult stores the page index and cookies,
 * registers a load-more callback for the next page, and merges the sorted contacts into the
 * adapter's data; showContacts then redraws the list. A failed query turns load-more off until the
 * user scrolls to the last item again. The public static search fields are passed unchanged to
 * every LDAP query.
 */
package com.talnolin.cloundlink.module.contact.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo;
import com.huawei.ecterminalsdk.base.TsdkPageCookieData;
import com.huawei.ecterminalsdk.models.ldap.TsdkLdapFrontstageManager;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.common.adapter.ContactListAdapter;
import com.talnolin.cloundlink.bean.contact.ContactSection;
import com.talnolin.cloundlink.ui.view.ContactView;
import com.talnolin.cloundlink.contact.presenter.ContactPresenter;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.modulev2.utils.ActivityLauncher;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.DialogUtils;
import com.talnolin.cloundlink.utils.ThreadUtils;
import com.talnolin.cloundlink.view.TryLinearLayoutManager;
import com.talnolin.cloundlink.view.TryRecyclerView;
import com.talnolin.common.utils.ToastUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

// 展示某一类联系人列表，如本地通讯录、会议邀请等
public class EnterpriseAddressBookActivity extends BaseMvpActivityV2 implements ContactView {

	TryRecyclerView recyclerView;
	/**
	 * Public static search parameters sent with every LDAP query from this class; the keyword is
	 * the "*" wildcard.
	 */
	public static String wildcardKeyword = "*";
	public static String searchName = "";
	public static String searchNumber = "";
	public static int searchType = 0;

	/**
	 * Sent as the page size on each LDAP request, so a full page holds at most 50 entries.
	 */
	public int pageSize = 50;              // 每页查询的联系人个数
	/**
	 * Overwritten by every showLdapResult; a null cookie list is read by refreshContactList as
	 * meaning no further page exists.
	 */
	public int pageIndex = 0;              // 查询联系人列表的页数
	public ArrayList<TsdkPageCookieData> pageCookies;  // 分页查询的Cookie


	/**
	 * Stays 0 when the intent has no extra; 0 starts no query in loadInitialData and gets the
	 * local-address-book title in initView.
	 */
	private int addressBookType;

 	private LoadingDialog loadingDialog2;
	private Handler handler;
	private ContactPresenter presenter2;

    private ContactListAdapter contactAdapter;

    /**
     * 加载失败后为true，滚动到列表底部时重新启用加载更多
     */
	private boolean loadFailed = false;
    /**
     * Set once the last item has been visible; together with loadFailed it lets onListScrolled
     * turn load-more back on.
     */
    private boolean reachedEnd = false;

    @Override
	public void showContacts(List<ContactSection> list) {
		// The presenter may call from a worker thread, so the refresh is posted to the UI thread;
		// the list argument is not read, and the redraw shows whatever the adapter already holds.
		runOnUiThread(() -> refreshContactList());

	}

	private void refreshContactList() {
		contactAdapter.notifyDataSetChanged();
		contactAdapter.loadMoreComplete();
		// Null cookies are taken as the last page: load-more is ended and disabled, and a footer
		// view is added below the list.
		if (pageCookies == null) {
			contactAdapter.loadMoreEnd();
			contactAdapter.setEnableLoadMore(false);
			contactAdapter.addFooterView(View.inflate(this, R.layout.item_footer_view, null));
		}
	}

	@Override
	public void showErrorCode(int errorCode) {
		// The adapter is touched only on the UI thread, so handling is posted there.
		ThreadUtils.runOnUiThread(()-> onQueryError(errorCode));
	}

	private void onQueryError(int errorCode) {
        // Returns quietly when no adapter exists yet.
        if (contactAdapter == null) {
            return;
        }
        // Stops the load-more spinner before any branch, including the empty case.
        contactAdapter.loadMoreComplete();
		switch (errorCode) {
			// Any code other than 1 or 2, for example 3, lands here: a generic failure toast, and
			// loadFailed is set so that scrolling to the end can retry.
			default:
                ToastUtils.showToast(getString(R.string.cloudLink_mine_searchFail));
                loadFailed = true;
                contactAdapter.setEnableLoadMore(false);
				break;
			case 1: // error
				if (MeetingState.getInstance().isNotAutoStart()) {
					ToastUtils.showToast(getString(R.string.cloudLink_network_anomaly_contact_query_failed));
				} else {
					ToastUtils.showToast(getString(R.string.cloudLink_contacts_companyContactFailed));
				}

                loadFailed = true;
                contactAdapter.setEnableLoadMore(false);
                break;
			// An empty result only shows a toast; load-more is left enabled.
			case 2: // empty
				ToastUtils.showToast(getString(R.string.cloudLink_mine_noData));
				break;
		}
	}

	/**
	 * Replaces the list with a new adapter over search results, adding the same footer view that
	 * refreshContactList uses.
	 */
	private void bindContactAdapter(List data) {
		contactAdapter = new ContactListAdapter(R.layout.item_contact_first_name,
				data, this, addressBookType, null, false);
		contactAdapter.addFooterView(View.inflate(this, R.layout.item_footer_view, null));
		recyclerView.setAdapter(contactAdapter);
		recyclerView.setLayoutManager(new TryLinearLayoutManager(this));
	}

	@Override
	public void showLdapResult(List<TsdkLdapContactsInfo> contacts,
	                           int pageIndex, ArrayList<TsdkPageCookieData> pageCookies) {
		this.pageIndex = pageIndex;
		this.pageCookies = pageCookies;
		// The callback captures this call's pageIndex and pageCookies parameters, so the next
		// load-more asks for the page after this result.
		contactAdapter.T(() -> {
			// 加载更多时查询下一页
			requestContacts(pageIndex, pageCookies);
		}, recyclerView);
		// 将查询结果排序后合并到列表
		presenter2.sortContacts2(contactAdapter.getData(), contactAdapter.getInitials(), contacts);
	}

	@Override
	public void showSearchResult(List<ContactSection> results, String initials) {
		// The initials argument is not read; the results become the data of a freshly built
		// adapter.
		runOnUiThread(() -> bindContactAdapter(results));
	}

	@Override
	public void notifyReady() {
		runOnUiThread(() -> dismissLoading());
	}

	// close the loading dialog
	private void dismissLoading() {
		loadingDialog2.f();
	}

	private void hideLoadingDialog() {
		// Guarded because notifyDone may not have created the dialog yet.
		if (loadingDialog2 != null) {
			loadingDialog2.n(false);
		}
	}

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_local_contact;
	}

	@Override
	protected void initComponent() {
		handler = new Handler();
        // Without the extra the type keeps its default of 0; an extra that is present but not an
        // int reads as -1.
        if (getIntent().hasExtra("param_enterprise_address_book")) {
            addressBookType = getIntent().getExtras().getInt("param_enterprise_address_book", -1);
        }
        AppLogger.logParams("EnterpriseAddressBookActivity", " getIntent()", "type: "+addressBookType);
		presenter2 = new ContactPresenter(this, this, "EnterpriseAddressBookActivity");
	}

	@Override
	protected void initData() {

		// When isNotAutoStart is true, only a tip dialog is shown and no contact query is sent.
		if (MeetingState.getInstance().isNotAutoStart()) {
			DialogUtils.showTipDialog(this,
					getString(R.string.cloudLink_contacts_networkError),
					getString(R.string.cloudLink_meeting_iKnow));
		} else {
			loadInitialData();
		}
	}

	private void loadInitialData() {
		// Type 1 searches local contacts. Types 2 and 5 ask for the first LDAP page with the
		// current pageIndex and cookies, passing true where requestContacts passes false.
		if (addressBookType == 1) {
			presenter2.searchLocal(null);
		} else if (addressBookType == 5 || addressBookType == 2) {
			int errCode = presenter2.searchLdapContacts2(wildcardKeyword,
					searchName, searchNumber, searchType, pageSize, pageIndex, pageCookies,
					true);
			if (errCode == 0) {
				int seqNo = TsdkLdapFrontstageManager.getObject().getSeqNo();
			}
		}
	}

    /**
     * Called only from the load-more callback registered in showLdapResult, with the same static
     * search fields.
     */
    private void requestContacts(int index, ArrayList cookies) {
        presenter2.searchLdapContacts2(wildcardKeyword,
                searchName, searchNumber, searchType, pageSize, index, cookies,
                false);
    }

    @Override
	protected void initView() {
		recyclerView = findViewById(R.id.rec_contact);

        Toolbar toolbar = findViewById(R.id.toolbar);
        String title;
		// The default label sits just before case 1, so any other type, including 0 and -1, falls
		// through to the local-address-book title.
		switch (addressBookType) {
			case 5:
				title = getString(R.string.cloudLink_meeting_invitation);
				break;
			case 2:
				// 企业通讯录
				title = getString(R.string.cloudLink_contacts_companyAddressBook);
				break;
			default:
			case 1: {
				title = getString(R.string.cloudLink_contacts_localAddressBook);
				break;
			}
		}
		initToolbar(toolbar, true, title);
		setSupportActionBar(toolbar);

        ArrayList<ContactSection> group = new ArrayList<>();
		contactAdapter = new ContactListAdapter(R.layout.item_contact_first_name,
				group, this, addressBookType, null, false);
        // Called while the list is still empty, before any query result arrives.
        contactAdapter.disableLoadMoreIfNotFullPage(recyclerView);
		recyclerView.setAdapter(contactAdapter);
		recyclerView.setLayoutManager(new TryLinearLayoutManager(this));
		recyclerView.setFocusableInTouchMode(false);
		recyclerView.requestFocus();
		// Every scroll event runs onListScrolled, which is the only place a failed load-more gets
		// turned back on.
		recyclerView.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
			onListScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY);
        });
	}

    private void onListScrolled(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
	    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
            int itemCount = layoutManager.getItemCount();
            // With 51 items, lastVisibleItemPos 50 equals itemCount - 1 and marks the end as
            // reached.
            if (lastVisibleItemPos == itemCount-1) {   // 最后一个item可见
                reachedEnd = true;
            }
            // findLastVisibleItemPosition returns at most itemCount - 1, or -1 when the list is
            // empty, so the third test holds and re-enabling happens on the first scroll event
            // after both flags are set.
            if (reachedEnd && loadFailed && lastVisibleItemPos != itemCount) {  // 上一次加载失败，重新启用加载更多
                reachedEnd = false;
                loadFailed = false;
                contactAdapter.setEnableLoadMore(true);
            }
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_activity_local_contact, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
	    // Null when initComponent has not run.
	    if (presenter2 != null) {
			presenter2.unregister();
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Opens SearchContactActivity with the same address-book type.
		if (id == R.id.action_search) {
		    Bundle bundle = new Bundle();
		    bundle.putInt("param_search_contact", addressBookType);
            ActivityLauncher.startActivityWithExtras(this, SearchContactActivity.class, bundle);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void notifyDone() {
		// Each call builds a new dialog; the hide is posted 2000 ms later on the handler created
		// in initComponent, so initComponent must run first.
		loadingDialog2 = new LoadingDialog(this)
				.p(getString(R.string.cloudLink_login_loadinig))
				.n(false);
		loadingDialog2.v();
		loadingDialog2.n(true);

		handler.postDelayed(() -> hideLoadingDialog(), 2000);

	}
}
