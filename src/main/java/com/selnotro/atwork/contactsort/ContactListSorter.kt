/*
 * Builds one contact list from star users, friends and discussions, skips duplicates, replaces
 * each entry with its cached copy when the cache has one, and sorts the result by pinyin.
 * buildSortedList does this synchronously, and loadShowList runs it on the background executor and
 * hands the result to the callback in onPostExecute. checkChanged compares in-memory friend and
 * discussion counts with database counts off the main thread. The star and friend lists built in
 * buildSortedList are passed to the comparator, which reads them through sortPriority to weight
 * entries that share a first letter.
 */
package com.selnotro.atwork.contactsort

import android.annotation.SuppressLint
import android.os.AsyncTask
import com.velbevan.cache.AppCache
import com.velbevan.cache.DiscussionCache
import com.velbevan.cache.UserCache
import com.velbevan.db.service.dao.DiscussionDao2
import com.velbevan.db.service.dao.RelationshipDao
import com.velbevan.db.service.dao.UserDbService
import com.selnotro.atwork.feature.contact.data.StarUserListDataWrap
import com.selnotro.atwork.discussion.template.DiscussionManager
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.infrastructure.utils.PinyinUtils
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.FriendManager
import com.selnotro.atwork.manager.callback.ResultCallback
import com.w6s.AppContextHolder
import common.task.executor.BackgroundExecutors
import java.util.ArrayList
import java.util.Comparator
import java.util.Locale

/**
 * 构建按拼音排序的联系人列表（星标联系人、好友、群组），并检查好友与群组数量是否变化。
 */
object ContactListSorter {

    fun buildSortedList(): List<ShowListItem> {
        val starList = ArrayList<ShowListItem>()
        // starList was created on the line above and is still empty, so this branch runs on every
        // call and pushes the friend rows from the database into the star wrapper before its users
        // are read.
        if (ListUtils.isEmpty(starList)) {
            StarUserListDataWrap.getInstance().addUsers(UserDbService.getInstance().queryFriends())
        }
        starList.addAll(StarUserListDataWrap.getInstance().getUsers())

        val friendList = ArrayList<ShowListItem>()
        val tempFriendList = FriendManager.getInstance().getFriends()
        if (!ListUtils.isEmpty(tempFriendList)) {
            friendList.addAll(tempFriendList)
        }

        val discussionList = ArrayList<ShowListItem>()
        val tempDiscussionList = DiscussionManager.getInstance().getSortedDiscussions()
        if (!ListUtils.isEmpty(tempDiscussionList)) {
            discussionList.addAll(tempDiscussionList)
        }

        val allList = ArrayList<ShowListItem>()
        // The order is star, then friend, then discussion: an item found in an earlier pass stays,
        // and later copies are skipped.
        addUnique(starList, allList)
        addUnique(friendList, allList)
        addUnique(discussionList, allList)
        // The comparator gets the original star and friend lists, not allList, so its membership
        // tests use the uncached items.
        allList.sortWith(PinyinOrderComparator(starList, friendList))
        return allList
    }

    /**
     * The duplicate test uses the incoming item, but the stored element is the cached copy. A
     * repeat is caught only if ShowListItem equality treats the two as equal. contains is a linear
     * scan, so the cost grows with the square of the list size.
     */
    private fun addUnique(items: List<ShowListItem>, dest: ArrayList<ShowListItem>) {
        for (item in items) {
            if (!dest.contains(item)) {
                dest.add(resolveCached(item))
            }
        }
    }

    /**
     * A cache miss returns the item unchanged, and types other than User, App and Discussion are
     * never looked up.
     */
    private fun resolveCached(item: ShowListItem): ShowListItem = when (item) {
        is User -> UserCache.getInstance().getUser(item.getId()) ?: item
        is App -> AppCache.getInstance().getApp(item.getId()) ?: item
        is Discussion -> DiscussionCache.getInstance().getDiscussion(item.getId()) ?: item
        else -> item
    }

    /**
     * Friends are checked first and the method returns true at the first mismatch. For example, 10
     * cached friends against 12 in the database gives true without counting discussions. A null
     * in-memory list is treated as unchanged.
     */
    @SuppressLint("StaticFieldLeak")
    fun checkChanged(callback: ResultCallback<Boolean>) {
        object : AsyncTask<Void, Void, Boolean>() {
            override fun doInBackground(vararg params: Void?): Boolean {
                val friendList = FriendManager.getInstance().getFriendsCache()
                if (friendList != null && friendList.size != RelationshipDao.getInstance().countFriends()) {
                    return true
                }

                val discussions = DiscussionManager.getInstance().getCachedDiscussions()
                if (discussions != null && discussions.size != DiscussionDao2.getInstance().count2()) {
                    return true
                }
                return false
            }

            override fun onPostExecute(result: Boolean) {
                // onPostExecute runs on the main thread, so the callback can touch views.
                callback.onSuccess(result)
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor())
    }

    @SuppressLint("StaticFieldLeak")
    fun loadShowList(callback: ResultCallback<List<ShowListItem>>) {
        object : AsyncTask<Void, Void, List<ShowListItem>>() {
            override fun doInBackground(vararg params: Void?): List<ShowListItem> {
                return buildSortedList()
            }

            override fun onPostExecute(result: List<ShowListItem>) {
                callback.onSuccess(result)
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor())
    }

    /**
     * Nulls sort last and items whose pinyin does not start with a letter fall into a "#" group
     * placed after all letters. Within one first letter, a higher sortPriority comes first, and
     * full pinyin breaks ties. For example, a star-only "li" (100) and a discussion "lu" (96)
     * share "l", the weight is 4, and the star comes first.
     */
    private class PinyinOrderComparator(
        private val starList: ArrayList<ShowListItem>,
        private val friendList: ArrayList<ShowListItem>
    ) : Comparator<ShowListItem?> {
        override fun compare(showListItem1: ShowListItem?, showListItem2: ShowListItem?): Int {
            if (showListItem1 == null) {
                return 1
            }
            if (showListItem2 == null) {
                return -1
            }

            var py1 = showListItem1.titlePinyin
            var py2 = showListItem2.titlePinyin

            // When titlePinyin is empty, the pinyin is built from the localized title instead.
            if (StringUtils.isEmpty(py1)) {
                py1 = PinyinUtils.toPinyin(showListItem1.getTitleI18n(AppContextHolder.getContext()))
            }
            if (StringUtils.isEmpty(py2)) {
                py2 = PinyinUtils.toPinyin(showListItem2.getTitleI18n(AppContextHolder.getContext()))
            }

            // An empty pinyin goes to "#", and so does one whose first character is not a letter,
            // such as a title starting with a digit.
            var head1 = if (py1.isEmpty()) "#" else py1.substring(0, 1).lowercase(Locale.getDefault())
            if (!PinyinUtils.isLetter(head1)) {
                head1 = "#"
            }

            var head2 = if (py2.isEmpty()) "#" else py2.substring(0, 1).lowercase(Locale.getDefault())
            if (!PinyinUtils.isLetter(head2)) {
                head2 = "#"
            }

            // This also matches when both heads are "#", so those items are still ordered by
            // weight and pinyin.
            if (head1.equals(head2, ignoreCase = true)) {
                val weight = sortPriority(showListItem1, starList, friendList) - sortPriority(showListItem2, starList, friendList)
                return when {
                    weight > 0 -> -1
                    weight < 0 -> 1
                    else -> py1.compareTo(py2)
                }
            }

            // Only one side is "#" here, and that side goes after the other.
            if ("#" == head1) {
                return 1
            } else if ("#" == head2) {
                return -1
            }

            return head1.compareTo(head2)
        }
    }

    // 同一首字母内的排序权重，数值越大越靠前
    private fun sortPriority(item: ShowListItem, starList: List<ShowListItem>, friendList: List<ShowListItem>): Int = when (item) {
        is Discussion -> if (item.isPrioritized()) 97 else 96
        else -> when {
            // This test must come before the single-list tests, or an item in both lists would get
            // 100. The resulting order is star-only 100, friend-only 99, both 98, prioritized
            // discussion 97, other discussion 96, and anything else 0.
            starList.contains(item) && friendList.contains(item) -> 98
            starList.contains(item) -> 100
            friendList.contains(item) -> 99
            else -> 0
        }
    }
}
