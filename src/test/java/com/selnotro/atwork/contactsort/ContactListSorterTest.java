/*
 * Builds the contact list from cached friends and discussions and checks the order of the item
 * titles. The single test clears the friend cache and stores four friends. It then replaces the
 * discussion cache with two groups and collects the title of each item from ContactListSorter's
 * result.
 */
package com.selnotro.atwork.contactsort;

import static org.junit.Assert.assertEquals;

import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.discussion.MemberType;
import com.selnotro.atwork.manager.FriendManager;
import com.selnotro.atwork.modules.contact.fragment.ContactFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contact list's order: by the first letter of the pinyin, "#" (no letter) last; within a
 * letter the friends, then the organizations' groups, then the plain groups, each by pinyin.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListSorterTest {

    /**
     * Sets only the id, the name and the type. The test gives one group an empty type and the
     * other MemberType.orgType, so that both kinds of group appear in the list.
     */
    private static Discussion group(String id, String name, String type) {
        Discussion discussion = new Discussion();
        discussion.discussionId = id;
        discussion.name = name;
        discussion.type = type;
        return discussion;
    }

    @Test
    public void friendsComeBeforeGroupsUnderEachLetterAndOthersLast() {
        // Clearing first keeps friends stored by other tests out of the list, because the expected
        // list is exact.
        FriendManager.getInstance().clearCache();
        ContactFragmentTest.keepFriend("o1", "bob");
        ContactFragmentTest.keepFriend("o2", "7up");
        ContactFragmentTest.keepFriend("o3", "bea");
        ContactFragmentTest.keepFriend("o4", "ann");
        DiscussionManager.getInstance().replaceCache(Arrays.asList(
                group("og1", "bz club", ""), group("og2", "beta team", MemberType.orgType)));

        List<String> titles = new ArrayList<>();
        for (ShowListItem item : ContactListSorter.INSTANCE.buildSortedList()) {
            titles.add(item.getTitle());
        }
        // "bea" and "bob" come before "beta team" even though "beta" sorts before "bob" as text,
        // so friends lead the b section. "7up" starts with a digit rather than a letter and comes
        // last.
        assertEquals(Arrays.asList("ann", "bea", "bob", "beta team", "bz club", "7up"), titles);
    }
}
