/*
 * ViewPager adapter with one page per search category. Each page inflates a RecyclerView of that
 * category's results, or a no-data view when the category is empty. addSearchContents must run
 * first: it fills contentList, which sets the page order, and resultMap, which holds one result
 * list per category. It adds a SEARCH_ALL summary page in front unless exactly one category is
 * given. setResults fills a category's list without notifying. On notifyDataSetChanged every page
 * is rebuilt, because getItemPosition returns POSITION_NONE. Taps on a summary page's "more" row
 * ask pageRequestListener to switch to that category's page. Other taps go to
 * SearchResultHandler.openSearchResult when the context is an Activity.
 */
package com.selnotro.atwork.modules.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.selnotro.atwork.feature.search.listener.DoneCallback;
import com.selnotro.atwork.feature.search.util.SearchResultHandler;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.modules.group.module.SelectToHandleAction;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.modules.search.model.SearchMoreItem;
import com.selnotro.atwork.modules.search.model.SearchMoreTipItem;
import com.selnotro.atwork.modules.search.model.SearchShowItemList;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;
import com.selnotro.atwork.oct.R;
import com.velbevan.workplus.skin.theme.resource.SkinResources;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchPagerAdapter extends PagerAdapter {

    /**
     * Insertion order matches contentList, and getCount uses this map's size. A category passed
     * twice to addSearchContents adds two entries to contentList but keeps a single key here.
     */
    protected LinkedHashMap<SearchContent, SearchShowItemList<ShowListItem>> resultMap = new LinkedHashMap<>();

    /**
     * Page index to category; getPageTitle, getItemsForPage and onItemClick all index into it.
     */
    protected List<SearchContent> contentList = new ArrayList<>();

    private String keyword;

    private OnPageRequestListener pageRequestListener;

    private DoneCallback touchCallback;

    private Context context;

    private SearchAction action = SearchAction.DEFAULT;

    /**
     * A single shared instance, so the contains check in getItemsForPage can stop the tip from
     * being added twice.
     */
    private SearchMoreTipItem tipItem = createTipItem();

    private SelectToHandleAction selectHandler;


    public SearchPagerAdapter(Context context) {
        super();

        this.context = context;
    }


    /**
     * A more row is turned into a page index by finding its category in contentList. For example,
     * with [SEARCH_ALL, SEARCH_USER, SEARCH_DISCUSSION], a discussion more row calls
     * onPageRequest(2). The loop does not break, so every matching index is reported.
     * pageRequestListener must be set before a more row can be tapped.
     */
    private void onItemClick(int position, ShowListItem showItem) {
        if (showItem instanceof SearchMoreItem) {
            SearchMoreItem searchMoreItem = (SearchMoreItem) showItem;

            int pageCount = 0;
            for (SearchContent searchContent: this.contentList) {
                if (searchContent.equals(searchMoreItem.searchContent)) {
                    this.pageRequestListener.onPageRequest(pageCount);
                }

                pageCount++;
            }


        } else {
            if (this.context instanceof Activity) {
                SearchResultHandler.openSearchResult((Activity) context, keyword, showItem, this.action, this.selectHandler);
            }

        }
    }


    /**
     * Returns false so the touch is not consumed and the RecyclerView still scrolls and handles
     * clicks.
     */
    private boolean onTouch(View view, MotionEvent motionEvent) {
        if (null != touchCallback) {
            touchCallback.notifyDone();
        }

        return false;
    }

    /**
     * Empties each category's list in place. The tabs and map keys stay, so later setResults calls
     * still find their list.
     */
    public void clearResults() {
        for (List<ShowListItem> tempList : resultMap.values()) {
            tempList.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * The category must already be registered through addSearchContents, because the map lookup is
     * dereferenced directly.
     */
    public void clearContent(SearchContent content) {
        this.resultMap.get(content).clear();

        notifyDataSetChanged();
    }


    /**
     * Builds the summary page fresh on each call, in a fixed order: users, discussions,
     * departments, apps, messages, bing, devices. Each non-empty category adds a title row, then
     * the rows returned by getThresholdList. A "more" row follows only when the category holds
     * more than 3 results. For example, 5 users give a title, the threshold rows and a "more
     * contacts" row.
     */
    public List<ShowListItem> buildShowItems() {
        List<ShowListItem> items = new ArrayList<>();

            SearchContent searchContentUser = SearchContent.SEARCH_USER;
            SearchShowItemList<ShowListItem> userItems = this.resultMap.get(searchContentUser);
            if (!ListUtils.isEmpty(userItems)) {
                items.add(createUserTitle());
                items.addAll(userItems.getThresholdList());
                if (userItems.size() > 3) {
                    items.add(createMoreItem(context.getResources().getString(R.string.more_contacts), searchContentUser));
                }
            }

            SearchContent searchContentDiscussion = SearchContent.SEARCH_DISCUSSION;
            SearchShowItemList<ShowListItem> discussinItems = this.resultMap.get(searchContentDiscussion);
            if (!ListUtils.isEmpty(discussinItems)) {
                items.add(createGroupTitle());
                items.addAll(discussinItems.getThresholdList());
                if (discussinItems.size() > 3) {
                    items.add(createMoreItem(context.getResources().getString(R.string.more_discussion), searchContentDiscussion));
                }
            }

            SearchContent searchContentDepartment = SearchContent.SEARCH_DEPARTMENT;
            SearchShowItemList<ShowListItem> departmentItems = this.resultMap.get(searchContentDepartment);
            if (!ListUtils.isEmpty(departmentItems)) {
                items.add(createDepartmentTitle());
                items.addAll(departmentItems.getThresholdList());
                if (departmentItems.size() > 3) {
                    items.add(createMoreItem(context.getResources().getString(R.string.more_department), searchContentDepartment));
                }
            }

            SearchContent searchContentApp = SearchContent.SEARCH_APP;
            SearchShowItemList<ShowListItem> appItems = this.resultMap.get(searchContentApp);
            if (!ListUtils.isEmpty(appItems)) {
                items.add(createAppTitle());
                items.addAll(appItems.getThresholdList());
                if (appItems.size() > 3) {
                    items.add(createMoreItem(context.getResources().getString(R.string.more_app), searchContentApp));
                }
            }

            SearchContent searchContentMessage = SearchContent.SEARCH_MESSAGES;
            SearchShowItemList<ShowListItem> chatItems = this.resultMap.get(searchContentMessage);
            if (!ListUtils.isEmpty(chatItems)) {
                items.add(createChatTitle());
                items.addAll(chatItems.getThresholdList());
                if (chatItems.size() > 3) {
                    items.add(createMoreItem(context.getResources().getString(R.string.more_chat), searchContentMessage));
                }
            }

            SearchContent searchContentBing = SearchContent.SEARCH_BING;
            SearchShowItemList<ShowListItem> bingItems = this.resultMap.get(searchContentBing);
            if (!ListUtils.isEmpty(bingItems)) {
                items.add(createBingTitle());
                items.addAll(bingItems.getThresholdList());
                if (bingItems.size() > 3) {
                    items.add(createMoreItem(context.getResources().getString(R.string.more_binging_msg), searchContentBing));
                }
            }

            SearchContent searchContentDevice = SearchContent.SEARCH_DEVICE;
            SearchShowItemList<ShowListItem> deviceItems = this.resultMap.get(searchContentDevice);
            if (!ListUtils.isEmpty(deviceItems)) {
                items.add(createDeviceTitle());
                items.addAll(deviceItems.getThresholdList());
                if (deviceItems.size() > 3) {
                    items.add(createMoreItem(context.getResources().getString(R.string.more_devices), searchContentDevice));
                }
        }

        return items;
    }

    public SearchTextTitleItem createAppTitle() {
        return new SearchTextTitleItem(context.getResources().getString(R.string.search_title_app));
    }

    /**
     * Page views are removed from the container here; any exception is only printed, so a failed
     * removal does not crash paging.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SearchTextTitleItem createBingTitle() {
        return new SearchTextTitleItem(context.getResources().getString(R.string.search_title_bing));
    }

    public SearchTextTitleItem createChatTitle() {
        return new SearchTextTitleItem(context.getResources().getString(R.string.search_title_chat));
    }

    public SearchTextTitleItem createDepartmentTitle() {
        return new SearchTextTitleItem(context.getResources().getString(R.string.organization2));
    }

    @Override
    public int getCount() {
        return resultMap.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        SearchContent searchContent = this.contentList.get(position);

        return SearchResultHandler.getSearchTitle(searchContent);
    }

    public SearchTextTitleItem createDeviceTitle() {
        return new SearchTextTitleItem(context.getResources().getString(R.string.device));
    }

    public SearchTextTitleItem createGroupTitle() {
        return new SearchTextTitleItem(context.getResources().getString(R.string.search_title_group));
    }

    /**
     * POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
     * notifyDataSetChanged, so pages always show current results.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent and then added by hand. The container must hold the view
        // because isViewFromObject compares the returned object with the view.
        View resultRoot = LayoutInflater.from(context).inflate(R.layout.item_pager_search_result, null);

        if (resultRoot.getParent() == null){
            container.addView(resultRoot);
        }

        RecyclerView resultList = resultRoot.findViewById(R.id.rv_item_pager_search_result);

        TextView noData = resultRoot.findViewById(R.id.no_data_view);

        // For category pages, this is the list stored in resultMap itself, which the recycler
        // adapter keeps as its data.
        List<ShowListItem> dataList = getItemsForPage(position);
        if (ListUtils.isEmpty(dataList) ) {
            //show no data
            noData.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);

        } else {
            //show list

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
            // Pages built here are never selectable.
            SearchResultRecyclerAdapter recyclerAdapter = new SearchResultRecyclerAdapter(context, dataList, false);
            recyclerAdapter.setKeyword(keyword);
            recyclerAdapter.setAction(action);

            recyclerAdapter.setClickListener((pos,showItem) -> {
                onItemClick(pos, showItem);
            });

            resultList.setLayoutManager(linearLayoutManager);
            resultList.setAdapter(recyclerAdapter);
            //触摸列表时通知 touchCallback
            resultList.setOnTouchListener((view, motionEvent) -> onTouch(view, motionEvent));
        }

        return resultRoot;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public SearchMoreItem createMoreItem(String title, SearchContent searchContent) {
        return new SearchMoreItem(title, searchContent);
    }

    public List<ShowListItem> getResults(SearchContent searchContent) {
        return this.resultMap.get(searchContent);
    }

    /**
     * The SEARCH_ALL page is assembled on demand. The user page gets the tip row appended once it
     * holds 20 or more results; for example, 20 users show 21 rows. The tip is added to the stored
     * list itself, so it stays until setResults or a clear replaces the contents.
     */
    public List<ShowListItem> getItemsForPage(int position) {
        SearchContent searchContent = this.contentList.get(position);
        if (SearchContent.SEARCH_ALL == searchContent) {
            return buildShowItems();
        } else if (SearchContent.SEARCH_USER == searchContent) {
            List<ShowListItem> results = this.resultMap.get(searchContent);
            if (results.size() >= 20 && !results.contains(this.tipItem)){
                results.add(this.tipItem);
            }
            return results;

        } else {

            return this.resultMap.get(searchContent);
        }
    }

    /**
     * Uses the given context when it is non-null and falls back to the adapter's own context
     * otherwise, for both inflation and text color.
     */
    public View createTabView(Context mContext, int position) {

        LayoutInflater layoutInflater = (LayoutInflater) (mContext == null ? context :  mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.custom_tab, null);
        TextView textView = view.findViewById(R.id.tv_custom);

        textView.setText(this.getPageTitle(position));
        textView.setTextColor(SkinResources.getColor(mContext == null ? context : mContext, R.color.skin_primary_text));

        return view;
    }

    public SearchMoreTipItem createTipItem() {
        return new SearchMoreTipItem();
    }

    public SearchTextTitleItem createUserTitle() {
        return new SearchTextTitleItem(context.getResources().getString(R.string.search_title_user));
    }

    /**
     * For example, [SEARCH_USER, SEARCH_APP] gives pages [SEARCH_ALL, SEARCH_USER, SEARCH_APP],
     * while [SEARCH_USER] alone gives a single page. Each call appends to what earlier calls
     * added.
     */
    public void addSearchContents(SearchContent[] supportSearchContentList) {
        if (1 != supportSearchContentList.length) {
            this.contentList.add(SearchContent.SEARCH_ALL);
            this.resultMap.put(SearchContent.SEARCH_ALL, new SearchShowItemList<>());
        }

        for (SearchContent searchContent: supportSearchContentList) {
            this.contentList.add(searchContent);
            resultMap.put(searchContent, new SearchShowItemList<>());
        }

    }

    /**
     * Replaces the category's contents in place and does not notify, so the caller must call
     * notifyDataSetChanged to rebuild the pages. The category must be registered first.
     */
    public void setResults(SearchContent searchContent, List<? extends ShowListItem> results) {
        List<ShowListItem> searchResults = this.resultMap.get(searchContent);

        searchResults.clear();
        searchResults.addAll(results);

    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPageRequestListener(OnPageRequestListener pageRequestListener) {
        this.pageRequestListener = pageRequestListener;
    }

    public void setTouchCallback(DoneCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public void setAction(SearchAction action) {
        this.action = action;
    }

    public void setSelectHandler(SelectToHandleAction selectHandler) {
        this.selectHandler = selectHandler;
    }

    /**
     * Receives the index into contentList of the page a "more" row points to.
     */
    public interface OnPageRequestListener {
        void onPageRequest(int position);
    }
}
