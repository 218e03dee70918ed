/*
 * A ViewPager adapter that shows one page of search results per SearchContent category, and each
 * page is a vertical RecyclerView backed by a SearchResultAdapter. setContents must be called
 * first. It fixes the page order in contents and gives every category an empty list in resultMap.
 * Callers then fill categories through replaceItems and call notifyDataSetChanged; because
 * getItemPosition returns POSITION_NONE, every page is then rebuilt. A SEARCH_ALL page is built on
 * demand from the bing-contact and bing categories. Clicking its "more" rows reports the matching
 * tab index to the section listener, and other clicks open the result through the activity.
 */
package com.selnotro.atwork.contact.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.feature.search.listener.DoneCallback;
import com.selnotro.atwork.feature.search.util.SearchResultHandler;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.modules.bing.activity.BingMessageListActivity;
import com.selnotro.atwork.modules.group.module.SelectToHandleAction;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.modules.search.model.SearchMoreItem;
import com.selnotro.atwork.modules.search.model.SearchShowItemList;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;
import com.selnotro.atwork.oct.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchPagerAdapter extends PagerAdapter {

    private Activity activity;

    private String keyword;
    /**
     * Page order: page i shows contents.get(i). When SEARCH_ALL is added it sits at index 0, ahead
     * of the given categories.
     */
    protected List<SearchContent> contents = new ArrayList<>();

    private List<BingWithContactSearch> bingContacts = new ArrayList<>();
    private List<SearchBingItem> bingItems = new ArrayList<>();
    private List<SearchBingItem> bingMsgItems = new ArrayList<>();

    /**
     * Insertion order matches contents, and getCount reads its size. The page count therefore
     * equals contents.size() only while setContents has received distinct categories and has been
     * called once.
     */
    protected LinkedHashMap<SearchContent, SearchShowItemList<ShowListItem>> resultMap = new LinkedHashMap<>();

    /**
     * Not null-checked where it is used, so it must be set before any "more" row can be clicked.
     */
    private OnSectionSelectedListener sectionListener;

    /**
     * Notified on every touch of any page's result list.
     */
    private DoneCallback touchListener;

    private SearchAction searchAction = SearchAction.DEFAULT;

    private SelectToHandleAction selectAction;

    public SearchPagerAdapter (Activity activity) {
        this.activity = activity;
    }

    /**
     * position is not read here. For a SearchMoreItem, the code finds the tab of its category. For
     * example, with contents [SEARCH_ALL, SEARCH_CONTACT_WITH_BING, SEARCH_BING], a more item for
     * SEARCH_BING reports index 2. The loop does not stop at the first match.
     */
    private void onResultItemClicked(int position, ShowListItem showListItem) {
        if (showListItem instanceof SearchMoreItem) {
            SearchMoreItem pSearchMore = (SearchMoreItem) showListItem;
            int index = 0;

            for (SearchContent searchContent : contents) {

                if  (searchContent.equals(pSearchMore.searchContent)) {
                    sectionListener.onSectionSelected(index);
                }

                index ++;
            }

            return ;
        }

        // Bing contacts open the message list for that contact with the current keyword; every
        // other item goes to SearchResultHandler with the current search and select actions.
        if (activity != null) {
            if (showListItem instanceof BingWithContactSearch) {
                BingWithContactSearch bingWithContactSearch = (BingWithContactSearch) showListItem;
                Intent intent = BingMessageListActivity.Launcher.createIntent(activity, bingWithContactSearch, keyword);
                activity.startActivity(intent);

            } else {
                SearchResultHandler.openSearchResult(activity, keyword, showListItem, searchAction, selectAction);
            }
        }
    }

    /**
     * Returns false so the RecyclerView still handles the touch for scrolling and clicks; the
     * listener is only told that a touch happened.
     */
    private boolean onResultTouch(View v, MotionEvent event) {
        if (touchListener != null) {
            touchListener.notifyDone();
        }
        return false;
    }

    /**
     * Lists are emptied in place rather than removed, so the page count stays the same and
     * adapters that hold these same list objects see them empty after the rebuild.
     */
    public void clearResults() {
        for (List<ShowListItem> values : resultMap.values()) {
            values.clear();
        }

        notifyDataSetChanged();
    }



    /**
     * Builds a fresh list on every call, so the SEARCH_ALL entry in resultMap is never what gets
     * shown. For example, 5 bing contacts and 2 bing items give: sender title, the contacts'
     * threshold list, a "more sender" row, bing title, then the bing threshold list. No more row
     * is added for bing because 2 is not greater than 3.
     */
    public List<ShowListItem> buildAllItems() {
        List<ShowListItem> list = new ArrayList<>();

        SearchContent bingContactKey = SearchContent.SEARCH_CONTACT_WITH_BING;
        SearchShowItemList<ShowListItem> bingContacts = this.resultMap.get(bingContactKey);

        if (!ListUtils.isEmpty(bingContacts)) {
            list.add(createSenderTitle());
            list.addAll(bingContacts.getThresholdList());

            if (bingContacts.size() > 3) {
                list.add(createMoreItem(this.activity.getResources().getString(R.string.more_sender), bingContactKey));
            }
        }

        SearchContent bingKey = SearchContent.SEARCH_BING;
        SearchShowItemList<ShowListItem> bingItems = this.resultMap.get(bingKey);

        if (!ListUtils.isEmpty(bingItems)) {
            list.add(createBingTitle());
            list.addAll(bingItems.getThresholdList());

            if (bingItems.size() > 3) {
                list.add(createMoreItem(this.activity.getResources().getString(R.string.more_binging_msg), bingKey));
            }
        }

        return list;
    }

    public SearchTextTitleItem createSenderTitle() {
        return new SearchTextTitleItem(this.activity.getResources().getString(R.string.sender));
    }

    public SearchTextTitleItem createBingTitle() {
        return new SearchTextTitleItem(this.activity.getResources().getString(R.string.search_title_bing));
    }

    public SearchMoreItem createMoreItem(String name, SearchContent searchContent) {
        return new SearchMoreItem(name, searchContent);
    }

    /**
     * Inflated with a null parent, so the custom tab layout's root layout params are not applied.
     * The text comes from getPageTitle and the colour from the current skin.
     */
    public View createTabView(final Context context, int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        TextView tv = v.findViewById(R.id.tv_custom);
        tv.setText(getPageTitle(position));

        tv.setTextColor(SkinResources.getColor(context, R.color.skin_primary_text));
        return v;
    }

    @Override
    public int getCount() {
        return resultMap.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A failed removal only prints its stack trace, so tearing down a page never throws out of
        // the ViewPager.
        try {
            container.removeView((View) object);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view and a new adapter are built each time the page is instantiated. The returned
        // view also serves as the page key, which isViewFromObject checks by identity.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.item_pager_search_result, null);

        if (view.getParent() == null) {
            container.addView(view);
        }

        RecyclerView recyclerView = view.findViewById(R.id.rv_item_pager_search_result);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);

        // A category page gets the live list from resultMap, while SEARCH_ALL gets a snapshot. The
        // keyword and search action are copied at creation, so later changes to them appear only
        // after the pages are rebuilt.
        SearchResultAdapter adapter = new SearchResultAdapter(this.activity, getItemsAt(position), false);
        adapter.setKeyword(keyword);
        adapter.setSearchAction(searchAction);

        adapter.setOnItemClickListener((position1, item) -> {
            onResultItemClicked(position1, item);
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnTouchListener((v, event) -> onResultTouch(v, event));

        return view;
    }

    public List<ShowListItem> getItemsAt(int position) {
        SearchContent searchContent = contents.get(position);

        if (SearchContent.SEARCH_ALL == searchContent) {
            return buildAllItems();
        }
        return resultMap.get(searchContent);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Appends without resetting. For example, [A] gives contents [A] with no combined page, and
     * [A, B] gives [SEARCH_ALL, A, B]. An empty array also passes the length check and yields only
     * SEARCH_ALL.
     */
    public void setContents(SearchContent[] contents) {
        if (1 != contents.length) {
            this.contents.add(SearchContent.SEARCH_ALL);
            this.resultMap.put(SearchContent.SEARCH_ALL, new SearchShowItemList<>());
        }

        for (SearchContent content : contents) {
            this.contents.add(content);
            this.resultMap.put(content, new SearchShowItemList<>());
        }
    }

    /**
     * Reuses the same list object so that adapters already holding it see the new items after
     * notifyDataSetChanged. A category that setContents never registered makes get return null,
     * and clear then throws NullPointerException.
     */
    public void replaceItems(SearchContent searchContent, List<? extends ShowListItem> showListItems) {
        SearchShowItemList<ShowListItem> search = resultMap.get(searchContent);
        search.clear();
        search.addAll(showListItems);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager destroy and recreate every page on each
        // notifyDataSetChanged, which is how new results reach the pages.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        SearchContent searchContent = contents.get(position);
        return SearchResultHandler.getSearchTitle(searchContent);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSectionListener(OnSectionSelectedListener sectionListener) {
        this.sectionListener = sectionListener;
    }

    public void setTouchListener(DoneCallback touchListener) {
        this.touchListener = touchListener;
    }

    public void setSearchAction(SearchAction searchAction) {
        this.searchAction = searchAction;
    }

    public void setSelectAction(SelectToHandleAction selectAction) {
        this.selectAction = selectAction;
    }

    public interface OnSectionSelectedListener {
        void onSectionSelected(int position);
    }

}
