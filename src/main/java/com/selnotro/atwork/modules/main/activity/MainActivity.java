/*
 * Builds the main screen in onCreate. It binds the bottom navigation, the title bar buttons, the
 * two horizontal entry lists and the network error bar, and for a signed-in user it starts the
 * syncs of organisations, employees, contacts, groups and templates. A tab switch goes through
 * onTabSelected, which stores the tab in the static sSelectedTabId and calls showFlowEntries,
 * showTabPiece (app, contact, chat) and showMeTab. Each tab's fragment or adapter is made the
 * first time the tab shows; after that only the visibility of its container changes. The static
 * fields sLaunched, sNeedRecreate and sSelectedTabId are shared by all instances: they answer
 * isLaunched, make onResume rebuild the screen, and bring back the same tab after a rebuild. An
 * intent whose EXTRA_EXIT is true finishes the activity, whether it arrives at onCreate or at
 * onNewIntent.
 */
package com.selnotro.atwork.modules.main.activity;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.W6sApplication;
import com.selnotro.atwork.aboutme.adapter.AboutMeAdapter;
import com.selnotro.atwork.modules.aboutme.model.ListItem;
import com.selnotro.atwork.modules.aboutme.model.TextListItem;
import com.selnotro.atwork.modules.setting.activity.SettingScreenActivity;
import com.selnotro.atwork.modules.setting.activity.SettingsActivity;
import com.selnotro.atwork.modules.downLoad.activity.MyDownLoadActivity;
import com.selnotro.atwork.modules.dropbox.fragment.MyDropboxFragment;
import com.selnotro.atwork.modules.wallet.activity.MyIntegralActivity;
import com.selnotro.atwork.modules.wallet.activity.MyWalletActivity;
import com.selnotro.atwork.login.helper.LoginHelper;
import com.selnotro.atwork.myaccount.ui.MyAccountFragment;
import com.selnotro.atwork.setting.fragment.EmailSettingFragment;
import com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper;
import com.selnotro.atwork.feature.chat.loader.SessionLoader;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity;
import com.selnotro.atwork.modules.chat.adapter.ChatSessionListAdapter;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.services.ImSocketService;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingNoticeData;
import com.selnotro.atwork.meeting.notice.MeetingNoticeDialog;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.OrgApplyManager;
import com.selnotro.atwork.modules.app.fragment.AppFragment;
import com.selnotro.atwork.modules.contact.fragment.ContactFragment;
import com.selnotro.atwork.modules.contact.activity.ContactActivity;
import com.selnotro.atwork.api.sdk.ApiCallback3;
import com.selnotro.atwork.api.sdk.auth.AuthManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.api.sdk.users.responseJson.ContactEntry;
import com.selnotro.atwork.api.sdk.users.responseJson.ContactSyncResponse;
import com.selnotro.atwork.utils.EmailUtils;
import com.selnotro.atwork.broadcast.NetworkBroadcastReceiver;
import com.selnotro.atwork.feature.main.adapter.MainFlowEntryAdapter;
import com.selnotro.atwork.main.fab.MainFlowEntryHelper;
import com.selnotro.atwork.main.fab.NetworkErrorHeader;
import com.selnotro.atwork.main.fab.TabHintAnimator;
import com.selnotro.atwork.main.popup.extension.MainFabPopupExtensionKt;
import com.selnotro.atwork.modules.main.model.MainParentLayout;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.modules.search.activity.NewSearchActivity;
import com.selnotro.atwork.modules.search.model.NewSearchControlAction;
import com.selnotro.atwork.api.sdk.discussion.DiscussionSettingsHelper;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.modules.chat.model.ChatSession;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.selnotro.atwork.main.popup.flow.MainFlowEntries;
import com.selnotro.atwork.modules.main.model.MainFlowEntryItem;
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction;
import com.selnotro.atwork.modules.calendar.service.NewCalendarNoticeFloatPopService;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity;
import com.selnotro.atwork.menuactions.AboutAction;
import com.selnotro.atwork.menuactions.FeedbackAction;
import com.selnotro.atwork.feature.colleaguecircle.launcher.ColleagueCircleLauncher;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.utils.AppLaunchUtil;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.vpn.activity.ModifyVpnSettingActivity;
import com.selnotro.atwork.modules.vpn.activity.VpnListActivity;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.services.ImSocketService;
import com.velbevan.workplus.skin.theme.core.skin.support.view.material.SkinMaterialBottomNavigationView;

import java.util.List;

/**
 * The main screen: the bottom navigation with the app's tabs, the selected tab's title, the entries
 * above the chat list and the chat list (on the chat tab) and the network error bar. An exit intent (W6sApplication.exitAll) closes it and so the app.
 */
public class MainActivity extends AppCompatActivity {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * isExitIntent reads this extra, and getExitIntent sets it to true.
     */
    public static final String EXTRA_EXIT = "extra_exit";
    /**
     * getExitIntent sets this from its loginOut argument.
     */
    public static final String EXTRA_LOGIN_OUT = "extra_login_out";
    /**
     * getMainIntent sets this from its fromLogin argument.
     */
    public static final String EXTRA_FROM_LOGIN = "extra_from_login";

    /**
     * Becomes true in an onCreate that passes the exit check and false in onDestroy. Because it is
     * static, isLaunched can answer without an instance.
     */
    private static boolean sLaunched = false;

    /** Set when the language or text size changed: the screen is rebuilt when it shows again. */
    private static boolean sNeedRecreate = false;

    /**
     * Static, so the chosen tab survives recreate() and new instances. resetState sets it back to
     * the chat tab.
     */
    private static int sSelectedTabId = R.id.main_tab_chat;

    private SkinMaterialBottomNavigationView bottomNavigationView;
    private TextView tabTitleView;
    private RecyclerView flowEntriesView;
    private MainFlowEntryAdapter flowEntryAdapter;
    private RecyclerView fabEntriesView;
    private MainFlowEntryAdapter fabEntryAdapter;
    private NetworkErrorHeader networkErrorHeader;
    private NetworkBroadcastReceiver networkReceiver;
    private AboutMeAdapter meItemsAdapter;
    private ChatSessionListAdapter sessionAdapter;
    /**
     * Makes ImSocketService.connect run at most once per instance. The call comes either from the
     * first session load or from onCreate when the chat tab is not the first tab shown.
     */
    private boolean connectionStarted;

    /** The chat tab's sessions, loaded by SessionLoader (the held ones, else those stored), the latest first. */
    private final LoaderManager.LoaderCallbacks<List<Session>> sessionLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<Session>>() {
        @Override
        public Loader<List<Session>> onCreateLoader(int id, Bundle args) {
            // Every load, first or restarted, gets a new SessionLoader bound to this activity.
            return new SessionLoader(MainActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<List<Session>> loader, List<Session> sessions) {
            // The list is sorted before the adapter receives it, so the rows follow
            // ChatSessionManager's order.
            ChatSessionManager.getInstance().sortSessions(sessions);
            sessionAdapter.setSessions(sessions);
            // Once the stored sessions are held, the chat connection starts (it pulls what the server kept).
            if (!connectionStarted) {
                connectionStarted = true;
                ImSocketService.connect(MainActivity.this);
            }
        }

        // Left empty, so the adapter keeps the last list it was given when the loader resets.
        @Override
        public void onLoaderReset(Loader<List<Session>> loader) {
        }
    };

    /** Loads the chat tab's sessions again when they changed. */
    private final BroadcastReceiver sessionRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // restartLoader drops the current load and its result. forceLoad then starts the new
            // fetch at once, whatever SessionLoader does on start.
            LoaderManager.getInstance(MainActivity.this).restartLoader(R.id.main_tab_chat_sessions, null, sessionLoaderCallbacks).forceLoad();
        }
    };

    /** A meeting that a colleague's card invites to has started or waits (MeetingNoticeManager): its notice shows. */
    private final BroadcastReceiver meetingNoticeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the extra is missing, notice is null and goes to the dialog unchanged.
            MeetingNoticeData notice = intent.getParcelableExtra("action_show_meeting_notify_data");
            // commitAllowingStateLoss lets the dialog be added after onSaveInstanceState. The
            // receiver stays registered until onDestroy, so a broadcast can arrive then; in that
            // case the dialog is not restored with the state.
            getSupportFragmentManager().beginTransaction().add(new MeetingNoticeDialog(MainActivity.this, notice), "meeting_notice").commitAllowingStateLoss();
        }
    };

    public static Intent getMainIntent(Context context, boolean fromLogin) {
        // No flags are set, so the caller's context decides the task. getMainActivityIntent and
        // getIntent return this same intent.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_FROM_LOGIN, fromLogin);
        return intent;
    }

    public static Intent getMainActivityIntent(Context context, boolean fromLogin) {
        return getMainIntent(context, fromLogin);
    }

    public static Intent getIntent(Context context, boolean fromLogin) {
        return getMainIntent(context, fromLogin);
    }

    /**
     * Brings MainActivity to the top of a new or existing task and clears what is above it; on
     * receiving it, MainActivity finishes.
     */
    public static Intent getExitIntent(Context context, boolean loginOut) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_EXIT, true);
        intent.putExtra(EXTRA_LOGIN_OUT, loginOut);
        // With CLEAR_TOP, the intent reaches either onNewIntent of the running instance or
        // onCreate of a new one. Both paths check isExitIntent and finish.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * True while an instance from a normal launch has not yet been destroyed.
     */
    public static boolean isLaunched() {
        return sLaunched;
    }

    /** Back to the first tab, and the screen is rebuilt when it shows again. */
    public static void resetState() {
        sSelectedTabId = R.id.main_tab_chat;
        sNeedRecreate = true;
    }

    public static void refreshLanguage() {
        // The rebuild happens in the next onResume of a live instance. A fresh onCreate clears the
        // flag instead, because a new build already shows the change.
        sNeedRecreate = true;
    }

    public static void notifyTextSizeChanged() {
        sNeedRecreate = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exit intent finishes before any view or receiver is set up. onDestroy's null checks
        // let this early return through.
        if (isExitIntent(getIntent())) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        // Set only after the exit check, so an exit launch never counts as launched.
        sLaunched = true;
        // A fresh build already uses the current language and text size, so any pending rebuild is
        // dropped.
        sNeedRecreate = false;

        tabTitleView = findViewById(R.id.main_tab_title);
        flowEntriesView = findViewById(R.id.main_flow_entries);
        // The horizontal bar of entries above the chat list. Its items come from showFlowEntries.
        flowEntriesView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        flowEntryAdapter = new MainFlowEntryAdapter(this);
        // Taps are dispatched with IN_CHAT_LIST, since only the chat tab gives this bar items.
        flowEntryAdapter.setOnItemClickListener(action -> MainFlowEntryHelper.dispatchAction(this, action, MainParentLayout.IN_CHAT_LIST, null));
        flowEntriesView.setAdapter(flowEntryAdapter);
        // The floating + shows the tab's main entries below it (TabHintAnimator); a tap opens the entry's screen.
        fabEntriesView = findViewById(R.id.main_fab_entries);
        fabEntriesView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fabEntryAdapter = new MainFlowEntryAdapter(this);
        fabEntryAdapter.setOnItemClickListener(action -> {
            // The entry list closes before the tapped action runs.
            fabEntriesView.setVisibility(View.GONE);
            MainFlowEntryHelper.handleAction(this, action);
        });
        fabEntriesView.setAdapter(fabEntryAdapter);
        findViewById(R.id.main_fab).setOnClickListener(v -> toggleFabEntries());
        // The title bar's + drops down the tab's other entries (MainFabPopUpHelper).
        findViewById(R.id.main_title_more).setOnClickListener(v -> MainFlowEntryHelper.dispatchAction(this, MainFlowEntryAction.POP_MORE, titleBarLayout(), v));
        // The title bar's search (MainFlowEntries' SEARCH) searches the tab's kinds (startSearch).
        findViewById(R.id.main_title_search).setOnClickListener(v -> MainFlowEntryHelper.dispatchAction(this, MainFlowEntryAction.SEARCH, titleBarLayout(), v));
        bottomNavigationView = findViewById(R.id.main_bottom_navigation);
        // The title and the panes are set directly below, so the screen is right whether or not
        // setSelectedItemId calls this listener.
        bottomNavigationView.setOnNavigationItemSelectedListener(this::onTabSelected);
        bottomNavigationView.setSelectedItemId(sSelectedTabId);
        // findItem returns null for an id that is not in this menu. The title then stays as the
        // layout set it.
        MenuItem selected = bottomNavigationView.getMenu().findItem(sSelectedTabId);
        if (selected != null) {
            tabTitleView.setText(selected.getTitle());
        }
        // The same three steps as onTabSelected, run for the restored tab.
        showFlowEntries(sSelectedTabId);
        showTabPiece(sSelectedTabId);
        showMeTab(sSelectedTabId);

        // Two watchers feed the same header: the header's own receiver, and a
        // NetworkBroadcastReceiver whose callback passes hasNetwork() to refreshNetworkStatusUI.
        networkErrorHeader = new NetworkErrorHeader(findViewById(android.R.id.content));
        networkErrorHeader.registerNetworkReceiver(this);
        networkReceiver = new NetworkBroadcastReceiver(netWorkType -> networkErrorHeader.refreshNetworkStatusUI(netWorkType.hasNetwork()));
        registerReceiver(networkReceiver, NetworkBroadcastReceiver.getIntentFilter());
        // The global network type is read once here, so it holds a value before the first
        // broadcast arrives.
        W6sApplication.sNetWorkType = NetworkBroadcastReceiver.getNetWorkType(this);
        // Registered with LocalBroadcastManager, so only broadcasts from inside this process reach
        // it. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(meetingNoticeReceiver, new IntentFilter("action_show_meeting_notify_view"));

        // The signed-in user's organisations: the first one becomes current when none is, and its apps follow.
        if (LoginUserInfo.getInstance().isLogin(this)) {
            OrgApplyManager.getInstance().syncOrgApplies(this);
            // The user's own employee records (their positions open the org's features, such as mail).
            LoginHelper.refreshEmployees();
            // The users one follows are stored as friends, so the contact tab lists them.
            new AuthManager(this).syncContacts(new ApiCallback3<ContactSyncResponse>() {
                @Override
                public void onSuccess(ContactSyncResponse response) {
                    // Runs only on success. The response's result entries are turned into users
                    // before they are saved.
                    UserManager.getInstance().saveUsersAndNotify(MainActivity.this, ContactEntry.toUsers(response.result), true);
                }
            });
            // The groups the user is in are stored, so the contact tab's Groups lists them.
            new AuthManager(this).loadDiscussions(new ApiCallback3<List<Discussion>>() {
                @Override
                public void onSuccess(List<Discussion> discussions) {
                    // Stores the list exactly as the server returned it.
                    DiscussionManager.getInstance().saveDiscussions(MainActivity.this, discussions);
                }
            });
            MainFabPopupExtensionKt.syncDiscussionTemplates(this);
            // Shows schedule reminders over other screens (ScheduleNotifier's float pop).
            startService(new Intent(this, NewCalendarNoticeFloatPopService.class));
            // Another tab shows first: no sessions load now, so the chat connection starts here.
            if (null == sessionAdapter) {
                // Setting the flag here stops a second connect later, when the chat tab first
                // shows and its first load finishes.
                connectionStarted = true;
                ImSocketService.connect(this);
            }
        }
        // An app's notification whose offline package is not here yet (ChatNotificationManager) opens it as the Apps tab does.
        AppBundles offlineBundle = getIntent().getParcelableExtra("action_load_offline_data");
        // Read only from the intent that created the activity. An intent that arrives later at
        // onNewIntent is not checked for this bundle.
        if (null != offlineBundle) {
            AppLaunchUtil.startLightApp(this, offlineBundle, AppLaunchUtil.DEFAULT_REQUEST_CODE);
        }
    }

    private boolean onTabSelected(MenuItem item) {
        // The static id is written first, because toggleFabEntries, titleBarLayout and the show
        // methods read it.
        sSelectedTabId = item.getItemId();
        tabTitleView.setText(item.getTitle());
        showFlowEntries(sSelectedTabId);
        showTabPiece(sSelectedTabId);
        showMeTab(sSelectedTabId);
        // Returning true makes the navigation view mark this item as selected.
        return true;
    }

    /** The chat tab's ("im") or the contact tab's entries show or hide under the floating +. */
    private void toggleFabEntries() {
        // A second tap on the + closes an open list.
        if (View.VISIBLE == fabEntriesView.getVisibility()) {
            fabEntriesView.setVisibility(View.GONE);
            return;
        }
        // Every tab except contact asks for the "im" entries. The + shows only on the chat and
        // contact tabs, as set in showFlowEntries.
        TabHintAnimator.showEntries(sSelectedTabId == R.id.main_tab_contact ? "contact" : "im", fabEntryAdapter);
        fabEntriesView.setVisibility(View.VISIBLE);
    }

    private MainParentLayout titleBarLayout() {
        // Every tab except contact counts as the chat list, the same split that toggleFabEntries
        // uses.
        return sSelectedTabId == R.id.main_tab_contact ? MainParentLayout.IN_CONTACT_LIST : MainParentLayout.IN_CHAT_LIST;
    }

    /** Opens the search screen over these kinds. */
    public void startSearch(SearchContent... contents) {
        NewSearchControlAction control = new NewSearchControlAction();
        // The kinds arrive as varargs; a call with no arguments passes an empty array.
        control.setSearchContents(contents);
        startActivity(NewSearchActivity.getIntent(this, control));
    }

    /**
     * The group picker's answer (MainFabPopupExtension, request code 1): the people picked make a group,
     * as the template screen makes one (DiscussionTemplatesFragment.handleCreateDiscussion), and its chat opens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 1 with RESULT_OK; a cancelled pick does nothing.
        if (1 != requestCode || RESULT_OK != resultCode) {
            return;
        }
        // The picked people come from the static UserListCache. The returned data intent is not
        // read.
        List<ShowListItem> members = UserListCache.getShowListItems();
        // Exactly one person opens a one-to-one chat: the session is fetched or created, then its
        // chat opens. With no one picked, size 0 falls through to createDiscussion.
        if (1 == members.size()) {
            ChatSessionManager.getInstance().getOrCreateSession(ChatSession.create(SessionType.User, members.get(0)));
            startActivity(ChatDetailActivity.newIntent(this, members.get(0).getId()));
            return;
        }
        // The group is created asynchronously. Its chat opens only in onDiscussionUpdated, using
        // the new discussion's id.
        DiscussionManager.getInstance().createDiscussion(this, members, null, null, null, null, true, new DiscussionSettingsHelper.DiscussionUpdateCallback() {
            @Override
            public void onDiscussionUpdated(Discussion discussion) {
                startActivity(ChatDetailActivity.newIntent(MainActivity.this, discussion.discussionId));
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                // On failure, the shared error handler reports the code and message, and no chat
                // opens.
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });
    }

    /** The chat tab shows the entries above the chat list; the bar hides when there are none. */
    private void showFlowEntries(int tabId) {
        // Only the chat tab asks MainFlowEntries for items; every other tab passes null to the
        // adapter.
        List<MainFlowEntryItem> items = tabId == R.id.main_tab_chat
                ? MainFlowEntries.toFlowItems(MainFlowEntries::getVisibleAboveChatActions) : null;
        flowEntryAdapter.setItems(items);
        // Both null and an empty list hide the bar. On the contact tab, for example, items is null
        // and the bar becomes GONE.
        flowEntriesView.setVisibility(items == null || items.isEmpty() ? View.GONE : View.VISIBLE);
        // The + buttons serve the chat and contact tabs.
        int plusVisibility = tabId == R.id.main_tab_chat || tabId == R.id.main_tab_contact ? View.VISIBLE : View.GONE;
        findViewById(R.id.main_fab).setVisibility(plusVisibility);
        findViewById(R.id.main_title_more).setVisibility(plusVisibility);
        // Search shows only when the + buttons do and SEARCH is available. On the app tab it is
        // GONE whether or not SEARCH is available.
        findViewById(R.id.main_title_search).setVisibility(MainFlowEntries.isActionAvailable(MainFlowEntryAction.SEARCH) ? plusVisibility : View.GONE);
        // Any open + entry list closes on every tab change.
        fabEntriesView.setVisibility(View.GONE);
    }

    /** The app tab shows the app screen (AppFragment), made the first time it shows. */
    private void showTabPiece(int tabId) {
        boolean appTab = tabId == R.id.main_tab_app;
        if (appTab && null == getSupportFragmentManager().findFragmentById(R.id.main_tab_app_view)) {
            // commitNow adds the fragment synchronously, so the next findFragmentById finds it and
            // no second AppFragment is added.
            getSupportFragmentManager().beginTransaction().add(R.id.main_tab_app_view, new AppFragment()).commitNow();
        }
        // Once added, the fragment stays attached; only its container's visibility changes.
        findViewById(R.id.main_tab_app_view).setVisibility(appTab ? View.VISIBLE : View.GONE);
        showContactTab(tabId == R.id.main_tab_contact);
        showChatSessions(tabId == R.id.main_tab_chat);
    }

    /** The contact tab shows the contact screen (ContactFragment), made the first time it shows. */
    private void showContactTab(boolean contactTab) {
        if (contactTab && null == getSupportFragmentManager().findFragmentById(R.id.main_tab_contact_view)) {
            // Committed at once for the same reason as the app tab: a later switch finds the
            // fragment and adds no second one.
            getSupportFragmentManager().beginTransaction().add(R.id.main_tab_contact_view, new ContactFragment()).commitNow();
        }
        findViewById(R.id.main_tab_contact_view).setVisibility(contactTab ? View.VISIBLE : View.GONE);
    }

    /**
     * The chat tab lists the sessions; tapping one opens its chat. The list follows each change.
     */
    private void showChatSessions(boolean chatTab) {
        RecyclerView sessionsView = findViewById(R.id.main_tab_chat_sessions);
        // A non-null sessionAdapter means the chat list has been built. onCreate also reads it to
        // decide whether to connect at once.
        if (chatTab && null == sessionAdapter) {
            sessionsView.setLayoutManager(new LinearLayoutManager(this));
            // A tap opens that session's chat by its identifier.
            sessionAdapter = new ChatSessionListAdapter(session -> startActivity(ChatDetailActivity.createIntent(this, session.identifier)));
            sessionsView.setAdapter(sessionAdapter);
            // The refresh receiver is registered only after the chat tab has shown. onDestroy
            // calls unregister either way.
            LocalBroadcastManager.getInstance(this).registerReceiver(sessionRefreshReceiver, new IntentFilter(ChatMessageHelper.ACTION_REFRESH_SESSION_LIST));
            // initLoader reuses a loader with this id if one exists; forceLoad then fetches again
            // anyway.
            LoaderManager.getInstance(this).initLoader(R.id.main_tab_chat_sessions, null, sessionLoaderCallbacks).forceLoad();
        }
        sessionsView.setVisibility(chatTab ? View.VISIBLE : View.GONE);
    }

    /**
     * The me tab shows the user's own profile (MyAccountFragment) above the "me" list
     * (AboutMeAdapter), whose rows open their screens.
     */
    private void showMeTab(int tabId) {
        boolean meTab = tabId == R.id.main_tab_about_me;
        // A non-null meItemsAdapter means the me tab has been built. replace, not add, leaves a
        // single MyAccountFragment in its container.
        if (meTab && null == meItemsAdapter) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_tab_me_account, new MyAccountFragment()).commitNow();
            ListView meItemsView = findViewById(R.id.main_tab_me_items);
            meItemsAdapter = new AboutMeAdapter(this);
            meItemsView.setAdapter(meItemsAdapter);
            // The row is looked up by its position in the adapter at tap time.
            meItemsView.setOnItemClickListener((parent, view, position, id) -> openMeItem(meItemsAdapter.getItem(position)));
        }
        findViewById(R.id.main_tab_me).setVisibility(meTab ? View.VISIBLE : View.GONE);
    }

    /**
     * The rows whose screens are in the build open them; the dark mode row is its switch. My
     * calendar opens the device's calendar, where the mail accounts' appointments are written.
     */
    private void openMeItem(ListItem item) {
        // Types not listed fall to the default branch and do nothing.
        switch (item.type) {
            case SETTING:
                startActivity(SettingsActivity.newIntent(this));
                break;
            case WALLET:
                startActivity(MyWalletActivity.newIntent(this));
                break;
            case INTEGRAL:
                startActivity(MyIntegralActivity.newIntent(this));
                break;
            case DOCS_CENTER:
                DocsCenterActivity.DocsCenterCompanion.start(this);
                break;
            case FAVORITE:
                startActivity(FavoriteActivity.newIntent(this));
                break;
            case MAIL:
                EmailUtils.INSTANCE.openEmailEntry(this, false);
                break;
            case MAIL_SETTING:
                startActivity(SettingScreenActivity.newIntent(this, EmailSettingFragment.class));
                break;
            case CONTACT:
                startActivity(ContactActivity.getStartIntent(this));
                break;
            case DOWNLOAD:
                startActivity(MyDownLoadActivity.newIntent(this));
                break;
            case DROPBOX:
                startActivity(SettingScreenActivity.newIntent(this, MyDropboxFragment.class));
                break;
            case FEEDBACK:
                new FeedbackAction(null).execute2(this);
                break;
            case CALENDAR:
                // Appends "time" and the current time in milliseconds to the calendar provider's
                // URI, so the device calendar opens at the present moment.
                startActivity(new Intent(Intent.ACTION_VIEW, ContentUris.appendId(CalendarContract.CONTENT_URI.buildUpon().appendPath("time"),
                        System.currentTimeMillis()).build()));
                break;
            case VPN_OPEN:
                startActivity(VpnListActivity.newIntent(this));
                break;
            case VPN_SETTING:
                // Precondition: a VPN_SETTING row is a TextListItem whose extra holds VpnSettings;
                // the casts depend on it.
                startActivity(ModifyVpnSettingActivity.newIntent(this, (VpnSettings) ((TextListItem) item).extra));
                break;
            case ABOUT:
                new AboutAction(null).execute2(this);
                break;
            case VOTE:
                // The vote page opens in the in-app web view at the URL from the app config.
                startActivity(WebViewActivity.getIntent(this, WebViewControlAction.create().setUrl(AtworkConfig.VOTE_CONFIG.getUrl())));
                break;
            case POINT_NUM_STORE:
                // The point store opens in the in-app web view at the URL from the BeeWorks
                // config.
                startActivity(WebViewActivity.getIntent(this, WebViewControlAction.create().setUrl(BeeWorks.getInstance().config.pointNumStore.url)));
                break;
            case CIRCLE:
                ColleagueCircleLauncher.openMain(this);
                break;
            default:
                break;
        }
    }

    private static boolean isExitIntent(Intent intent) {
        // A null intent counts as no exit.
        return intent != null && intent.getBooleanExtra(EXTRA_EXIT, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this intent instead of the one that
        // launched the activity.
        setIntent(intent);
        if (isExitIntent(intent)) {
            // CLEAR_TOP has already removed the screens above; finishing this one closes the
            // task's main screen.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sNeedRecreate) {
            // The flag is cleared before recreate, and the rebuilt instance's onCreate clears it
            // too, so the rebuild does not repeat.
            sNeedRecreate = false;
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver is released here, matching where it was registered in onCreate or
        // showChatSessions.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionRefreshReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(meetingNoticeReceiver);
        if (networkErrorHeader != null) {
            networkErrorHeader.unregisterNetworkReceiver(this);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        // From here on, isLaunched returns false.
        sLaunched = false;
    }
}
