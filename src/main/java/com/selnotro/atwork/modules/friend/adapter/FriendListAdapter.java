/*
 * Feeds a ListView with a flat list in which each letter header is followed by the users whose
 * title pinyin starts with that letter. Any users without a letter initial come last, under a "#"
 * header. setUsers builds that list, and getView inflates a header view or a user row for each
 * entry. User rows are bound with the selection mode, the ids from setSelectedIds and each user's
 * notify setting. getLetterPosition lets a letter side bar jump to the matching header.
 * updateDivider hides a row's divider when the next row is a header or the row is last.
 */
package com.selnotro.atwork.modules.friend.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.PinyinUtils;
import com.selnotro.atwork.manager.SessionNotifySettingManager;
import com.selnotro.atwork.modules.friend.component.FriendListItemVIew;
import com.selnotro.atwork.modules.contact.component.LetterTitleItemView;
import com.selnotro.atwork.modules.friend.model.FirstLetterItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class FriendListAdapter extends BaseAdapter {

	private List<ShowListItem> items = new ArrayList<>();

	private Context context;

	/**
	 * Passed to every user row; it controls whether rows render in selection mode.
	 */
	private boolean selectedMode;

	private List<String> selectedIds;

	private boolean singleContact;

	public FriendListAdapter(Context context, boolean selectedMode, boolean singleContact) {
		this.context = context;

		this.selectedMode = selectedMode;

		this.singleContact = singleContact;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns (0 for headers, 1 for users), so that
		// recycled views have the class the casts in getView expect.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (getItem(position) instanceof FirstLetterItem) {
			return 0;
		}

		return 1;
	}

	@Override
	public ShowListItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports the same id -1, so callers cannot tell rows apart by id.
		return -1;
	}


	/**
	 * Scans headers in order and compares the first character of each upper-cased header with the
	 * given char code. Passing 'B' returns the index of the "B" header; the method returns -1 when
	 * no header matches.
	 */
	public int getLetterPosition(int letter) {
		for (int i = 0; i < getCount(); i++) {
			ShowListItem item = items.get(i);
			if (!(item instanceof FirstLetterItem)) {continue;}
			String name = ((FirstLetterItem) item).letter;
			if (name.toUpperCase().charAt(0) == letter) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ShowListItem item = getItem(position);

		// A recycled view is reused as is, which relies on getItemViewType giving the header and
		// user classes separate pools.
		if (view == null) {
			if (item instanceof FirstLetterItem) {
				view = new LetterTitleItemView(context);
			} else {
				view = new FriendListItemVIew(context);
			}
		}
		if (item instanceof FirstLetterItem) {
			((LetterTitleItemView) view).setText(((FirstLetterItem) item).letter.toUpperCase());
		} else {
			FriendListItemVIew userView = (FriendListItemVIew) view;
			userView.setSelectedMode(this.selectedMode);
			userView.setSingleContact(singleContact);
			// The notify flag is looked up by item id on every bind, so a redraw picks up settings
			// that arrived later.
			boolean notifyEnabled = SessionNotifySettingManager.getInstance().isNotifyEnabled(item.getId());
			userView.bind(item, selectedIds ,notifyEnabled);
			updateDivider(position, userView);
		}
		return view;
	}

	public void updateDivider(int position, FriendListItemVIew userView) {
		try {
			// The divider is hidden on the last row and on any row directly above a header, so the
			// last row of each letter group shows no divider.
			if (position != getCount() - 1) {
				ShowListItem current = getItem(position + 1);
				if (current instanceof FirstLetterItem) {
					userView.hideDivider();
				} else {
					userView.showDivider();
				}
			} else {
				userView.hideDivider();
			}
		} catch (Exception e) {
			// Any exception from the lookup is printed and the row keeps its current divider
			// state.
			e.printStackTrace();
		}

	}

	public void setUsers(List<User> users) {
		items.clear();
		// Sorts the caller's list in place by upper-cased pinyin, so the list passed in is
		// reordered.
		CollectionsKt.sortBy(users, user -> user.getTitlePinyin().toUpperCase());
		List<String> letters = new ArrayList<>();
		List<User> unRuleLetterMembers = new ArrayList<>();
		for (User user : users) {
			// Takes the first pinyin character; an empty title pinyin makes subSequence throw.
			String letter = ((String)user.getTitlePinyin().subSequence(0, 1)).toUpperCase();
			// Sorted pinyins "2B", "AN", "LI" produce A, an, L, li, #, 2b. Non-letter initials are
			// set aside here and appended after the loop.
			if (!PinyinUtils.isLetter(letter)) {
				unRuleLetterMembers.add(user);
				continue;
			}
			// The input is sorted, so each letter's header is added once, before that letter's
			// first user.
			if (!letters.contains(letter)) {
				items.add(new FirstLetterItem(letter));
				letters.add(letter);
			}
			items.add(user);
		}
		if (!ListUtils.isEmpty(unRuleLetterMembers)) {
			items.add(new FirstLetterItem("#"));
			items.addAll(unRuleLetterMembers);
		}
	}

	/**
	 * Stored by reference and handed to each user row on bind.
	 */
	public void setSelectedIds(List<String> selectedIds) {
		this.selectedIds = selectedIds;
	}
}
