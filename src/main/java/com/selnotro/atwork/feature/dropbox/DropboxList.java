/*
 * Builds a dropbox screen's display list, all at once in the constructor. Only entries whose
 * parentId matches the keyword (ignoring case) are kept. In time mode, a month header item goes in
 * before the first entry of each new month label. In name mode, the kept entries are sorted by
 * their natural ordering. The results go into displayItems, so a new source, keyword or mode needs
 * a new instance.
 */
package com.selnotro.atwork.feature.dropbox;

import com.w6s.AppContextHolder;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.modules.dropbox.fragment.UserDropboxFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DropboxList {


    public int offset;
    public int limit;

    /**
     * Holds the month labels that already have a header, so each label gets only one header even
     * if its entries are not next to each other.
     */
    private List<String> timeLabels = new ArrayList<>();

    public List<Dropbox> displayItems = new ArrayList<>();

    public DropboxList(List<Dropbox> dropboxes, ArrayList<String> currentLoadedIds, String searchKW, UserDropboxFragment.SortedMode sortedMode) {
        this.sortedMode = sortedMode;
        // Null arguments become empty values. A null dropbox list then returns early and leaves
        // displayItems empty.
        this.sourceDropboxes = dropboxes == null ? new ArrayList<Dropbox>() : dropboxes;
        this.fileIds = currentLoadedIds == null ? new ArrayList<String>() : currentLoadedIds;
        this.keyword = searchKW == null ? "" : searchKW;

        if (dropboxes == null) {
            return;
        }

        ArrayList<Dropbox> boxes = new ArrayList<>(dropboxes);
        for (Dropbox dropbox : boxes) {
            // Null entries are skipped, and so are entries with a null parentId, because
            // equalsIgnoreCase returns false for null.
            if (dropbox == null || !keyword.equalsIgnoreCase(dropbox.parentId)) continue;
            if (this.sortedMode == UserDropboxFragment.SortedMode.Time) {
                // insert a month header item before the first entry of each month
                String monthStr = DateTimeUtil.formatDate(dropbox.modifyTime, DateTimeUtil.getMonthPattern(AppContextHolder.getContext()));
                String formatStr = DateTimeUtil.formatMonthLabel(AppContextHolder.getContext(), DateTimeUtil.getCurrentTimeWithOffset(), monthStr);
                // For example, entries from months A, A and B, in that order, give [header A, a1,
                // a2, header B, b1].
                if (!this.timeLabels.contains(formatStr)) {
                    this.timeLabels.add(formatStr);
                    Dropbox fd = new Dropbox();
                    fd.isTimeHeader = true;
                    fd.fileName = formatStr;
                    displayItems.add(fd);
                }
            }
            this.displayItems.add(dropbox);
        }

        if (this.sortedMode == UserDropboxFragment.SortedMode.Name) {
            Collections.sort(this.displayItems);
        }
    }

    private List<Dropbox> sourceDropboxes;

    private List<String> fileIds;

    public String keyword;

    private UserDropboxFragment.SortedMode sortedMode;
}
