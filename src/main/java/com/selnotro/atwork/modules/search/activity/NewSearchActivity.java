/*
 * Wires a tabbed result pager to a text field, and each settled edit of the trimmed words runs
 * search. Search tags the new query with a fresh random key, empties the adapter and queries every
 * kind in contents. Answers come back through callbacks that carry the key, and show or
 * showMessages add them to the adapter only while that key is still the current one. The searched
 * kinds and the tap action travel in the starting intent and are read once in onCreate.
 */
package com.selnotro.atwork.modules.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selnotro.atwork.app.repository.AppDataRepository;
import com.selnotro.atwork.bing.service.BingMessageService;
import com.selnotro.atwork.bing.service.ChatMessageManager;
import com.selnotro.atwork.datasync.DiscussionService;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.orgization.Department;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.PinyinUtils;
import com.selnotro.atwork.listener.SimpleTextWatcher;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.search.adapter.SearchPagerAdapter;
import com.selnotro.atwork.modules.search.model.NewSearchControlAction;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.modules.search.model.SearchMessageCompatItem;
import com.selnotro.atwork.modules.search.model.SearchMessageItem;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseActivity;

import java.util.List;
import java.util.UUID;

/**
 * The search screen: the words typed are looked for in the kinds the control action gives, each as the
 * app searches it (the current organization's employees on the server, the groups, the departments, the
 * apps, the messages of each chat, the bings; the app has no search of devices, so that page stays
 * empty). The hits show on an "all" page and a page a kind (SearchPagerAdapter); a hit opens what it
 * names (SearchResultHandler). Each change of the words starts a new search, whose late answers are dropped.
 */
public class NewSearchActivity extends BaseActivity {

    /**
     * Intent extra keys: getIntent writes them and onCreate reads them back with the same casts.
     */
    private static final String DATA_SEARCH_CONTENTS = "DATA_SEARCH_CONTENTS";
    private static final String DATA_SEARCH_ACTION = "DATA_SEARCH_ACTION";

    /**
     * The kinds searched, in the order given by the control action; fixed for the screen's life.
     */
    private SearchContent[] contents;

    private SearchPagerAdapter adapter;

    /**
     * Key of the latest search; any answer tagged with another key is stale.
     */
    private String searchKey;

    public static Intent getIntent(Context context, NewSearchControlAction control) {
        Intent intent = new Intent(context, NewSearchActivity.class);
        intent.putExtra(DATA_SEARCH_CONTENTS, control.getSearchContents());
        intent.putExtra(DATA_SEARCH_ACTION, control.getSearchAction());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search);
        // An enum array is serializable, so it comes back as a SearchContent[].
        contents = (SearchContent[]) getIntent().getSerializableExtra(DATA_SEARCH_CONTENTS);
        adapter = new SearchPagerAdapter(this);
        adapter.addSearchContents(contents);
        adapter.setAction((SearchAction) getIntent().getSerializableExtra(DATA_SEARCH_ACTION));
        ViewPager pager = findViewById(R.id.vp_search_result);
        // Through this the adapter can turn the pager to another page.
        adapter.setPageRequestListener(pager::setCurrentItem);
        pager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabLayout_search)).setupWithViewPager(pager);
        findViewById(R.id.ic_search).setVisibility(View.GONE);
        findViewById(R.id.title_bar_chat_search_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        EditText input = findViewById(R.id.et_search_content);
        input.setHint(R.string.action_search);
        // Emptying the field fires the watcher, which runs an empty search and so hides the
        // results.
        findViewById(R.id.iv_icon_clear).setOnClickListener(v -> input.setText(""));
        input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so spaces alone count as no words.
                search(editable.toString().trim());
            }
        });
    }

    private void search(String keyword) {
        // For example, typing "ab" then "abc" starts key K1 and then K2; a late answer for "ab"
        // still carries K1 and is dropped by show.
        String key = UUID.randomUUID().toString();
        searchKey = key;
        // Cleared before any query, so hits for the previous words never mix with the new ones.
        adapter.clearResults();
        adapter.setKeyword(keyword);
        int shown = keyword.isEmpty() ? View.GONE : View.VISIBLE;
        findViewById(R.id.iv_icon_clear).setVisibility(shown);
        findViewById(R.id.rl_search_result).setVisibility(shown);
        // With no words nothing is queried, and the results area stays hidden until the user
        // types.
        if (keyword.isEmpty()) {
            return;
        }
        for (SearchContent content : contents) {
            if (SearchContent.SEARCH_USER == content) {
                EmployeeManager.getInstance().searchEmployees(this, key, keyword, null, (k, employees) -> show(k, content, employees));
            } else if (SearchContent.SEARCH_DISCUSSION == content) {
                // Groups are matched against the pinyin of the words, not the raw text.
                DiscussionService.getInstance().loadSortedDiscussions(key, PinyinUtils.toPinyin(keyword), (k, discussions) -> show(k, content, discussions));
            } else if (SearchContent.SEARCH_DEPARTMENT == content) {
                OrganizationManager.getInstance().searchDepartments(this, key, keyword, null, new OrganizationManager.DepartmentSearchCallback() {
                    @Override
                    public void onDepartmentsFound(String tag, List<Department> departments) {
                        show(tag, content, departments);
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                    }
                });
            } else if (SearchContent.SEARCH_APP == content) {
                AppDataRepository.getInstance().loadFilteredApps(key, keyword, null, (k, apps) -> show(k, content, apps));
            } else if (SearchContent.SEARCH_MESSAGES == content) {
                // One query per session; each session's answer is added on its own, so chat hits
                // arrive one by one.
                for (Session session : ChatSessionManager.getInstance().getAllSessions()) {
                    // The callback ignores any tag and checks the search's own key, captured
                    // above.
                    ChatMessageManager.getInstance().loadMessagesByKeyword(this, session.identifier, null, keyword, 0,
                            (all, found) -> showMessages(key, session, found));
                }
            } else if (SearchContent.SEARCH_BING == content) {
                BingMessageService.getInstance().loadBingItems(this, key, keyword, (k, bings) -> show(k, content, bings));
            }
        }
    }

    private void show(String key, SearchContent content, List<? extends ShowListItem> found) {
        // Drops the answer when a newer search has begun.
        if (key.equals(searchKey)) {
            adapter.setResults(content, found);
            adapter.notifyDataSetChanged();
        }
    }

    /** A chat with one hit shows the message, one with more shows the chat and how many it holds. */
    private void showMessages(String key, Session session, List<ChatPostMessage> found) {
        // Stale answers and chats without a hit add nothing.
        if (!key.equals(searchKey) || found.isEmpty()) {
            return;
        }
        // Appended to the kind's list rather than set, so the hits of every chat gather there. For
        // example, one hit adds a message row, while four add a chat row whose info is the
        // formatted "found" string with 4.
        adapter.getResults(SearchContent.SEARCH_MESSAGES).add(1 == found.size()
                ? new SearchMessageItem(session, found.get(0))
                : new SearchMessageCompatItem(session, getString(R.string.search_messages_found, found.size())));
        adapter.notifyDataSetChanged();
    }
}
