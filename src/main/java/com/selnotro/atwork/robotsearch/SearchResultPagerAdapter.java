/*
 * Pager adapter with one page per search category tab, where each page lists that tab's results in
 * a RecyclerView or shows an empty-state image and text. The tab order lives in contents and each
 * tab's result list in resultMap, so the page count comes from the map while titles and positions
 * index the list, and both must stay the same size. Callers register tabs with setSearchContents
 * or addSearchContent, then push results with updateResults. Each notifyDataSetChanged rebuilds
 * every page because getItemPosition returns POSITION_NONE. In mode 1, taps go to EmailRoute, and
 * a page holding exactly one result opens it at once.
 */
package com.selnotro.atwork.robotsearch;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.selnotro.atwork.menuactions.EmailRoute;
import com.selnotro.atwork.feature.search.listener.DoneCallback;
import com.selnotro.atwork.feature.search.util.SearchResultHandler;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.group.module.SelectToHandleAction;
import com.selnotro.atwork.modules.search.adapter.SearchResultRecyclerAdapter;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchContent;
import com.selnotro.atwork.oct.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchResultPagerAdapter extends PagerAdapter {



    /**
     * Keys are the registered tabs. Their lists are cleared and refilled in place, never replaced,
     * by updateResults and clearResults.
     */
    protected LinkedHashMap<SearchContent, List<ShowListItem>> resultMap = new LinkedHashMap<>();
    protected List<SearchContent> contents = new ArrayList<>();
    /**
     * Notified on any touch of a result list; when null, touches only pass through.
     */
    private DoneCallback touchCallback;
    private Context context;
    private String keyword;
    private SelectToHandleAction selectToHandleAction;
    private SearchAction searchAction = SearchAction.DEFAULT;
    private boolean noAllTab = false;
    private int mode = 0; // 1: email mode

    public SearchResultPagerAdapter(Context context, boolean noAllTab) {
        this.context = context;
        this.noAllTab = noAllTab;
    }

    /**
     * Callback for EmailRoute when a lone result is opened automatically. It shows the no-mailbox
     * toast only when the flag is false and stays silent when it is true.
     */
    private void showNoMailboxToast(boolean onlyOneEmailContact) {
        if (!onlyOneEmailContact)
            Toast.makeText(context, "此用户无邮箱", Toast.LENGTH_SHORT).show();
    }

    /**
     * Callback for EmailRoute on a tapped result. It shows the no-mailbox toast when the flag is
     * false and the feature-unavailable toast when it is true.
     */
    private void showFeatureUnavailableToast(boolean onlyOneEmailContact) {
        if (!onlyOneEmailContact) {
            Toast.makeText(context, "此用户无邮箱", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "未开放此功能", Toast.LENGTH_SHORT).show();
        }

    }

    private void onItemClick(int position, ShowListItem result) {
        // Routing needs an Activity, so with any other context a tap does nothing. Mode 1 sends
        // only the result's title to EmailRoute; every other mode hands the keyword, action and
        // selection handler to SearchResultHandler.
        if (context instanceof Activity)
            if (mode == 1) {
                new EmailRoute(result.getTitle(), this::showFeatureUnavailableToast).send((Activity) context);
            } else {
                SearchResultHandler.openSearchResult((Activity) context, keyword, result, searchAction, selectToHandleAction);
            }
    }

    /**
     * Returns false so the touch is not consumed and the list keeps scrolling and taking clicks as
     * usual.
     */
    private boolean onListTouch(View v, MotionEvent event) {

        if (null != touchCallback) {
            touchCallback.notifyDone();

        }
        return false;
    }

    /**
     * 添加tab标签
     */
    public void addSearchContent(SearchContent searchContent) {
        // Matching is by reference, so a tab already present is not added a second time.
        boolean contains = false;
        for (SearchContent content : contents) {
            if (searchContent == content) {
                contains = true;
            }
        }
        if (!contains) {
            // The user tab is put first, ahead of any All tab; every other tab is appended. No
            // notification is sent here, so the new tab appears only after the next
            // notifyDataSetChanged, such as the one from updateResults.
            if (searchContent.equals(SearchContent.SEARCH_USER))
                contents.add(0, searchContent);
            else
                contents.add(searchContent);
            resultMap.put(searchContent, new ArrayList<>());
        }
    }

    /**
     * 清除所有的tab
     */
    public void clearSearchContents() {
        contents.clear();
        resultMap.clear();
        notifyDataSetChanged();
    }

    /**
     * 清除所有的结果，保留tab
     */
    public void clearResults() {
        // Each list is emptied in place and the keys are kept, so the tabs survive with
        // empty-state pages.
        final Collection<List<ShowListItem>> lists = resultMap.values();
        for (List<ShowListItem> list : lists) {
            list.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * 删除tab标签
     */
    public void removeSearchContent(SearchContent searchContent) {
        boolean contains = false;
        for (SearchContent content : contents) {
            if (content == searchContent) {
                contains = true;
            }
        }
        if (contains) {
            contents.remove(searchContent);
            resultMap.remove(searchContent);
            notifyDataSetChanged();
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A failed removeView is printed and swallowed, so teardown never throws.
        try {
            container.removeView((View) object);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public List<ShowListItem> getResults(SearchContent content) {
        return resultMap.get(content);
    }

    public List<ShowListItem> getResultsAt(int position) {
        // An out-of-range position throws from contents.get, and a tab with no map entry yields
        // null.
        final SearchContent searchContent = contents.get(position);
        return resultMap.get(searchContent);
    }

    public View getTabView(Context context, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The tab view is inflated with a null parent and returned unattached for the caller to
        // place.
        View tabView = inflater.inflate(R.layout.custom_tab, null);
        TextView txt_name = (TextView) tabView.findViewById(R.id.tv_custom);
        txt_name.setText(getPageTitle(position));
        txt_name.setTextColor(ContextCompat.getColor(context, R.color.skin_secondary_text));
        return tabView;
    }

    @Override
    public int getCount() {
        // The count comes from the map while titles come from contents, so a mismatch in size
        // would index past contents.
        return resultMap.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return SearchResultHandler.getSearchTitle(contents.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and recreate every page on each
        // notifyDataSetChanged, which is how new results reach pages already built.
        return POSITION_NONE;
    }

    public void setSearchContents(SearchContent... searchContents) {
        // Tabs are appended without clearing, and the All tab goes first unless noAllTab is set. A
        // repeated tab gets a fresh empty list in resultMap, while contents gains another entry.
        if (!noAllTab) {
            contents.add(SearchContent.SEARCH_ALL);
            resultMap.put(SearchContent.SEARCH_ALL, new ArrayList<>());
        }
        for (SearchContent searchContent : searchContents) {

            contents.add(searchContent);
            resultMap.put(searchContent, new ArrayList<>());
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key returned by instantiateItem is the root view itself.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent and attached to the container here, which makes it
        // the key checked by isViewFromObject.
        final View rootView = LayoutInflater.from(context).inflate(R.layout.item_pager_robot_search_result, null);
        if (rootView.getParent() == null) {
            container.addView(rootView);
        }
        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.rv_item_pager_search_result);
        final ImageView iv = (ImageView) rootView.findViewById(R.id.ivNullData);
        final TextView tvNullData = (TextView) rootView.findViewById(R.id.tvNullData);

        final List<ShowListItem> results = getResultsAt(position);
        // An empty list hides the RecyclerView and shows the empty-state image and text.
        if (results.isEmpty()) {

            rv.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            tvNullData.setVisibility(View.VISIBLE);
        } else {

            rv.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
            tvNullData.setVisibility(View.GONE);

            //只有一个邮件联系人强制转入邮箱页面
            if (mode == 1 && results.size() == 1) {
                // This runs on every instantiation, so each rebuild after notifyDataSetChanged
                // fires the route again while the page still holds one result.
                new EmailRoute(results.get(0).getTitle(), this::showNoMailboxToast).send((Activity) context);
            }
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

            // A new recycler adapter is made for each page build and gets the current keyword and
            // action, so later setters only affect pages built afterwards.
            final SearchResultRecyclerAdapter recyclerAdapter = new SearchResultRecyclerAdapter(context, results, noAllTab);
            recyclerAdapter.setKeyword(keyword);
            recyclerAdapter.setAction(searchAction);
            recyclerAdapter.setClickListener((position1, result) -> {
                onItemClick(position1, result);
            });
            rv.setLayoutManager(linearLayoutManager);
            rv.setAdapter(recyclerAdapter);
            rv.setOnTouchListener((v, event) -> onListTouch(v, event));
        }

        return rootView;
    }

    public void updateResults(SearchContent content, List<? extends ShowListItem> list) {
        // The content must already be registered, or get returns null and clear throws. For
        // example, updateResults(SEARCH_USER, three items) refills that list to size 3 and
        // rebuilds the pages, so that tab now shows the list.
        List<ShowListItem> listItems = resultMap.get(content);
        listItems.clear();
        listItems.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Only value 1 switches taps and single results to EmailRoute; any other value uses
     * SearchResultHandler.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The keyword goes to each new recycler adapter and to SearchResultHandler when a result is
     * tapped.
     */
    public void setSearchValue(String key) {
        this.keyword = key;
    }


    public void setSearchAction(SearchAction searchAction) {
        this.searchAction = searchAction;
    }
}
