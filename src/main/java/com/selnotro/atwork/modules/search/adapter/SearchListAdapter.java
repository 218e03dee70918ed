/*
 * Flattens several categories of search results (users, devices, discussions, apps, chats and bing
 * items) into one list for a ListView, with a title row before each non-empty category. Every add,
 * set or clear method changes its category list and then calls refresh, which rebuilds
 * displayItems and posts notifyDataSetChanged onto the UI thread through the activity. getView
 * builds a TitleItemView for SearchTextTitleItem rows and a SearchListItemView for all other rows.
 * The view types 0 and 1 match those two classes, so a recycled view always has the class its row
 * needs.
 */
package com.selnotro.atwork.modules.search.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.component.TitleItemView;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.bing.SearchBingItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.modules.search.component.SearchListItemView;
import com.selnotro.atwork.modules.search.model.SearchAction;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;
import com.selnotro.atwork.oct.R;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter {

    /**
     * Grows through addUserItems, which skips ids already present, and is replaced wholesale by
     * setUserItems.
     */
    public List<ShowListItem> userItems = new ArrayList<>();

    private List<Discussion> discussionItems = new ArrayList<>();

    private List<App> appItems = new ArrayList<>();

    private List<ShowListItem> chatItems = new ArrayList<>();

    private List<SearchBingItem> bingItems = new ArrayList<>();

    private List<ShowListItem> deviceItems = new ArrayList<>();

    /**
     * The flat sequence that getCount, getItem and getView read. It is cleared and rebuilt from
     * the category lists on every refresh, so it should not be edited directly.
     */
    private List<ShowListItem> displayItems = new ArrayList<>();

    /**
     * Passed to every list row in getView. setKeyword does not refresh, so the new value reaches
     * only rows bound after it is set.
     */
    private String keyword;

    private Activity activity;

    private SearchAction searchAction;

    /**
     * Applied only when a new SearchListItemView is created in getView. Recycled rows keep
     * whatever value they were built with.
     */
    private boolean needSelectStatus = false;

    /**
     * Title rows are created lazily once and reused, so every rebuild inserts the same instance
     * for a category.
     */
    private SearchTextTitleItem userTitle;
    private SearchTextTitleItem groupTitle;
    private SearchTextTitleItem appTitle;

    private SearchTextTitleItem chatTitle;
    private SearchTextTitleItem bingTitle;

    private SearchTextTitleItem deviceTitle;

    public SearchListAdapter(Activity activity, SearchAction searchAction) {
        this.activity = activity;
        this.searchAction = searchAction;
    }

    /**
     * Sections appear in a fixed order: users, the too-broad tip, devices, discussions, apps,
     * chats, bing. For example, 25 users, no devices and 2 apps give a user title, 25 users, the
     * tip, an app title and 2 apps, which is 30 rows.
     */
    private void rebuildDisplayItems() {
        displayItems.clear();

        if (userItems.size() > 0) {
            displayItems.add(getUserTitle());
            displayItems.addAll(userItems);
        }

        //超过20, 提示搜索太过宽泛
        if (userItems.size() > 20) {
            // The tip goes right after the user rows, ahead of devices. Exactly 20 users does not
            // add it.
            displayItems.add(getTooMuchTitle());
        }

        if (deviceItems.size() > 0) {
            displayItems.add(getDeviceTitle());
            displayItems.addAll(deviceItems);
        }

        if (discussionItems.size() > 0) {
            displayItems.add(getGroupTitle());
            displayItems.addAll(discussionItems);
        }

        if (appItems.size() > 0) {
            displayItems.add(getAppTitle());
            displayItems.addAll(appItems);
        }

        if (chatItems.size() > 0) {
            displayItems.add(getChatTitle());
            displayItems.addAll(chatItems);
        }

        if (bingItems.size() > 0) {
            displayItems.add(getBingTitle());
            displayItems.addAll(bingItems);
        }
    }

    private void notifyListChanged() {
        notifyDataSetChanged();
    }


    /**
     * displayItems is rebuilt on the calling thread; only the adapter notification is posted to
     * the UI thread.
     */
    private void refresh() {
        rebuildDisplayItems();

        activity.runOnUiThread(this::notifyListChanged);
    }

    /**
     * Appends without checking for duplicates, so repeated calls add up until clearAll.
     */
    public void addBingItems(List<SearchBingItem> bingItems) {
        this.bingItems.addAll(bingItems);
        refresh();
    }

    public void addChatItems(List<ShowListItem> chatItems) {
        this.chatItems.addAll(chatItems);
        refresh();
    }

    /**
     * For VOIP searches the current user is taken out of the incoming list; note that this changes
     * the caller's list. Each remaining item is then kept only if its id is not already in
     * this.userItems. For example, existing ids {a, b} and incoming {b, c} add only c. The check
     * runs only against items already stored, so duplicates within one incoming batch are all
     * added.
     */
    public void addUserItems(List<ShowListItem> userItems, SearchAction searchAction) {
        List<ShowListItem> finalUserItems = new ArrayList<>();

        if (SearchAction.VOIP.equals(searchAction)) {
            ShowListItem voipMySelf = null;

            // The loop breaks on the first match, so only one entry for the current user is
            // removed.
            for (ShowListItem showItem: userItems) {
                if (User.isCurrentUser(activity, showItem.getId())) {
                    voipMySelf = showItem;
                    break;
                }
            }

            if (null != voipMySelf) {
                userItems.remove(voipMySelf);
            }
        }


        for (ShowListItem showItem: userItems) {
            boolean isExist = false;

            for (ShowListItem cur : this.userItems) {
                if (showItem.getId().equals(cur.getId())) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                finalUserItems.add(showItem);
            }
        }

        this.userItems.addAll(finalUserItems);
        refresh();
    }

    /**
     * Clears every category, then refreshes so the list shows only nothing. The keyword, the
     * select status and the cached title rows are kept.
     */
    public void clearAll() {
        this.userItems.clear();
        this.discussionItems.clear();
        this.chatItems.clear();
        this.bingItems.clear();
        this.appItems.clear();
        this.deviceItems.clear();

        refresh();
    }

    public SearchTextTitleItem getAppTitle() {
        if(appTitle == null){
            appTitle = new SearchTextTitleItem(activity.getResources().getString(R.string.search_title_app));
        }
        return appTitle;
    }

    public SearchTextTitleItem getBingTitle() {
        if(bingTitle == null){
            bingTitle =  new SearchTextTitleItem(activity.getResources().getString(R.string.search_title_bing));
        }
        return bingTitle;
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    /**
     * Titles are type 0 and all other rows are type 1. These values must stay below
     * getViewTypeCount, which is 2.
     */
    @Override
    public int getItemViewType(int position) {
        ShowListItem item = getItem(position);
        if(item instanceof SearchTextTitleItem){
            return 0;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShowListItem item = getItem(position);

        // A new view is built only when the list has none to recycle. A recycled convertView comes
        // from a row of the same view type, so the casts below match it.
        if (convertView == null) {

            if(item instanceof SearchTextTitleItem) {
                convertView = new TitleItemView(activity);
            } else {
                SearchListItemView listItemView = new SearchListItemView(activity, searchAction);
                listItemView.setNeedSelectStatus(needSelectStatus);

                convertView = listItemView;
            }

        }

        if(item instanceof SearchTextTitleItem) {
            SearchTextTitleItem showItem = (SearchTextTitleItem) item;
            TitleItemView titleItemView = (TitleItemView) convertView;
            titleItemView.setTitle(item.getTitle());

            // Both branches clear the background; they differ only in alignment. Within this
            // adapter only the too-broad tip is centered.
            if(showItem.center) {
                titleItemView.centerTitle();
                titleItemView.clearBackground();
            } else {
                titleItemView.uncenterTitle();
                titleItemView.clearBackground();
            }

        } else {
            SearchListItemView listItemView = (SearchListItemView) convertView;
            listItemView.setItemWithKeyword(item, this.keyword);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    public SearchTextTitleItem getChatTitle() {
        if(chatTitle == null){
            chatTitle =  new SearchTextTitleItem(activity.getResources().getString(R.string.search_title_chat));
        }

        return chatTitle;
    }

    public SearchTextTitleItem getDeviceTitle() {
        if(deviceTitle == null){
            deviceTitle =  new SearchTextTitleItem(activity.getResources().getString(R.string.device));
        }

        return deviceTitle;
    }

    public SearchTextTitleItem getGroupTitle() {
        if(groupTitle == null){
            groupTitle =  new SearchTextTitleItem(activity.getResources().getString(R.string.search_title_group));
        }

        return groupTitle;
    }

    @Override
    public ShowListItem getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes whenever displayItems is rebuilt.
        return position;
    }


    private SearchTextTitleItem tooMuchTitle;
    public SearchTextTitleItem getTooMuchTitle() {
        if(tooMuchTitle == null){
            tooMuchTitle =  new SearchTextTitleItem(activity.getResources().getString(R.string.search_too_much));
            tooMuchTitle.center = true;
        }

        return tooMuchTitle;
    }

    public SearchTextTitleItem getUserTitle() {
        if(userTitle == null){
            userTitle =  new SearchTextTitleItem(activity.getResources().getString(R.string.search_title_user));
        }

        return userTitle;
    }

    /**
     * Keeps the caller's list itself rather than a copy. Later changes the caller makes appear on
     * the next refresh, and clearAll empties the caller's list.
     */
    public void setAppItems(List<App> appItems) {
        this.appItems = appItems;

        refresh();
    }

    public void setDeviceItems(List<ShowListItem> deviceItems) {
        this.deviceItems = deviceItems;

        refresh();
    }

    public void setDiscussionItems(List<Discussion> discussionItems) {
        this.discussionItems = discussionItems;

        refresh();
    }


    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    public void setNeedSelectStatus(boolean needSelectStatus) {
        this.needSelectStatus = needSelectStatus;
    }

    /**
     * Replaces the stored users with the given ones, without the id de-duplication that
     * addUserItems does. It applies the same VOIP removal of the current user to the caller's
     * list.
     */
    public void setUserItems(List<ShowListItem> userItems, SearchAction searchAction) {
        if (SearchAction.VOIP.equals(searchAction)) {
            ShowListItem voipMySelf = null;
            for (ShowListItem showItem: userItems) {
                if (User.isCurrentUser(activity, showItem.getId())) {
                    voipMySelf = showItem;
                    break;
                }
            }
            if (null != voipMySelf) {
                userItems.remove(voipMySelf);
            }
        }
        this.userItems.clear();
        this.userItems.addAll(userItems);
        refresh();
    }


}
