/*
 * Turns a flat contact list into an alphabetical index: contacts grouped under letter header rows,
 * with contacts whose first character is not a letter gathered under a final '#' header.
 * setContacts builds the combined list of headers and contacts and refreshes the list. getView
 * then draws headers with LetterTitleItemView and contacts with ContactListItemInSimpleModeView.
 * findLetterPosition maps a character code to the row of that letter's header. The selection mode
 * and single-contact flags are fixed at construction, while the disallowed list can be replaced
 * and is applied to contact rows each time they are drawn.
 */
package com.selnotro.atwork.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.infrastructure.utils.PinyinUtils;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.ViewUtil;
import com.selnotro.atwork.modules.contact.component.ContactListItemInSimpleModeView;
import com.selnotro.atwork.modules.contact.component.LetterTitleItemView;
import com.selnotro.atwork.modules.friend.model.FirstLetterItem;
import com.w6s.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public class LetterIndexAdapter extends BaseAdapter {

    private Context context;
    /**
     * Holds header rows and contacts interleaved in display order; only setContacts rebuilds it.
     */
    private List<ShowListItem> items = new ArrayList<>();
    private boolean selectedMode;
    private boolean singleContact;
    private List<String> notAllowedContacts;


    public LetterIndexAdapter(Context context, boolean selectedMode, boolean singleContact) {
        this.context = context;
        this.selectedMode = selectedMode;
        this.singleContact = singleContact;

    }

    /**
     * The first row's header gets no top gap, and every later header gets 6dp converted to pixels
     * to set it apart from the group above.
     */
    private void setTitleTopMargin(int position, LetterTitleItemView letterTitleItemView) {
        if (position == 0) {
            ViewUtil.setTopMargin(letterTitleItemView.getTitleView(), 0);
        } else {
            ViewUtil.setTopMargin(letterTitleItemView.getTitleView(), DensityUtil.dip2px(6.0F));
        }
    }

    @Override
    public ShowListItem getItem(int position) {
        return items.get(position);
    }


    @Override
    public long getItemId(int position) {
        return -1;
    }

    /**
     * Compares the uppercased header letter with code as given, so callers pass uppercase: 'A'
     * (65) finds the A header and '#' (35) finds the final group, while 'a' (97) does not match
     * the A header. Returns the first match, or -1 when no header matches.
     */
    public int findLetterPosition(int code) {
        for (int i = 0; i < getCount(); i++) {
            ShowListItem item = items.get(i);
            if (item instanceof FirstLetterItem) {
                char firstCode = ((FirstLetterItem) item).letter.toUpperCase().charAt(0);
                if (firstCode == code) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * CollectionsKt.sortBy sorts the caller's list in place, so the list passed in must be mutable
     * and is left reordered.
     */
    public void setContacts(List<ShowListItem> contacts) {

        items.clear();
        List<String> letters = new ArrayList<>();
        List<ShowListItem> emptyFirstLetterList = new ArrayList<>();


        // Two stable sorts, first by full pinyin and then by first letter, leave contacts grouped
        // by letter and in pinyin order within each letter. For example, pinyin "Bo", "an", "Ba"
        // end up as an, Ba, Bo.
        CollectionsKt.sortBy(contacts,  ShowListItem::getTitlePinyin);
        CollectionsKt.sortBy(contacts, this::getFirstLetter);

        for (ShowListItem info : contacts) {
            String firstLetter;

            // Uses the same rule as getFirstLetter, so the letter groups built here follow the
            // order the sort produced.
            if (!StringUtils.isEmpty(info.getTitlePinyin())) {
                String firstPinyin = (String) info.getTitlePinyin().subSequence(0, 1);
                firstLetter = firstPinyin.toUpperCase();
            } else {
                firstLetter = PinyinUtils.getFirstLetter(info.getTitleI18n(AppContextHolder.getContext()));
                firstLetter = firstLetter.toUpperCase();
            }

            // Contacts whose first character PinyinUtils does not count as a letter are held back,
            // in sorted order, for the '#' group.
            boolean isChar = PinyinUtils.isLetter(firstLetter);
            if (!isChar) {
                emptyFirstLetterList.add(info);
                continue;
            }

            // Since the contacts are sorted by letter, a header is added the first time a letter
            // appears; the letters list keeps a second header for the same letter from being
            // added.
            if (!letters.contains(firstLetter)) {
                FirstLetterItem item = new FirstLetterItem(firstLetter);
                items.add(item);

                letters.add(firstLetter);
            }

            items.add(info);
        }

        // The '#' header and its group are added only when such contacts exist.
        if (!ListUtils.isEmpty(emptyFirstLetterList)) {
            items.add(new FirstLetterItem("#"));
            items.addAll(emptyFirstLetterList);

        }

        this.notifyDataSetChanged();
    }

    /**
     * Sort key for the second sort: the uppercased first pinyin character, or, if the pinyin is
     * empty, the uppercased first letter PinyinUtils derives from the localised title.
     */
    private String getFirstLetter(ShowListItem info) {
        if (!StringUtils.isEmpty(info.getTitlePinyin())) {
            return ((String) info.getTitlePinyin().subSequence(0, 1)).toUpperCase();
        }
        return PinyinUtils.getFirstLetter(info.getTitleI18n(AppContextHolder.getContext())).toUpperCase();
    }

    public void setNotAllowedContacts(List<String> notAllowedContacts) {
        this.notAllowedContacts = notAllowedContacts;
    }

    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Headers are type 0 and contacts type 1, within the two declared types, so recycled views
     * come back with the class the casts in getView expect.
     */
    @Override
    public int getItemViewType(int position) {
        ShowListItem info = getItem(position);
        if (info instanceof FirstLetterItem) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShowListItem info = getItem(position);

        View view;
        if (convertView == null) {
            if (info instanceof FirstLetterItem) {
                view = new LetterTitleItemView(context);
            } else {
                view = new ContactListItemInSimpleModeView(context);
            }
        } else {
            view = convertView;
        }

        if(info instanceof FirstLetterItem) {
            LetterTitleItemView titleItemView = (LetterTitleItemView) view;
            // Set on every bind because a recycled header may have been shown at position 0
            // before.
            setTitleTopMargin(position, titleItemView);

            String letter = ((FirstLetterItem) info).letter;
            letter = letter.toUpperCase();
            titleItemView.setText(letter);

        } else {

            ContactListItemInSimpleModeView contactSelectView = (ContactListItemInSimpleModeView) view;

            // The flags are applied again before each bind, so a recycled row takes the adapter's
            // current settings.
            contactSelectView.setSelectedMode(selectedMode);
            contactSelectView.setSingleContact(singleContact);
            contactSelectView.setNotAllowedSelectedContacts(notAllowedContacts);
            contactSelectView.bind(info);
        }

        return view;
    }
}
