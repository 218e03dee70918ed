/*
 * Supplies five pages, one per file-type filter, to a ViewPager, each page a DownloadPagerView
 * holding the files that filterByType selects for its position. Pages are tagged with their
 * position, and getItemPosition uses that tag with the shared MyDownLoadActivity.currentTab and
 * the static refreshCount to decide which cached pages to rebuild after setFileDatas hands over a
 * new list.
 */
package com.selnotro.atwork.feature.download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.modules.downLoad.activity.MyDownLoadActivity;
import com.selnotro.atwork.modules.downLoad.component.DownloadPagerView;
import com.selnotro.atwork.oct.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class DownloadPagerAdapter extends PagerAdapter {

    /**
     * Static, so the count is shared by every instance; 5 means idle, and setFileDatas resets it
     * to 0.
     */
    private static int refreshCount = 5;
    private final int pageCount = 5;
    private List<FileData> fileDatas;
    private Context context;
    private TabLayout tabLayout;

    public DownloadPagerAdapter(Context context, TabLayout tabLayout, List<FileData> fileDatas) {
        this.context = context;
        this.tabLayout = tabLayout;
        this.fileDatas = fileDatas;
    }
    // type 0 shows every file, other types filter by file type
    private List<FileData> filterByType(int type) {
        List<FileData> selectedFiles = new ArrayList<>();
        if (type == 0) {
            // Returns the stored list itself rather than a copy, so the all-files page sees later
            // changes to that list.
            return fileDatas;
        }
        for (int index = 0; index < fileDatas.size(); index++) {
            if (FileData.getFileType(fileDatas.get(index).fileType) == type) {
                selectedFiles.add(fileDatas.get(index));
            }
        }
        return selectedFiles;
    }

    public View createTabView(Context context, int index) {
        View tabView = LayoutInflater.from(context).inflate(R.layout.custom_tab_info, null);
        ((TextView) tabView.findViewById(R.id.tv_custom)).setText(tabLayout.getTabAt(index).getText());
        return tabView;
    }

    public void setFileDatas(List<FileData> fileDatas) {
        this.fileDatas = fileDatas;
        // let the next getItemPosition calls rebuild the pages other than the current one
        refreshCount = 0;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            container.removeView((View)object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        View view = (View)object;
        // After a reset, each call counts up until 5 is reached; during those calls, pages other
        // than the current tab return POSITION_NONE so the ViewPager destroys them and
        // instantiateItem rebuilds them from the new list. With currentTab 2 and cached pages 1 to
        // 3, three calls give NONE, UNCHANGED, NONE.
        if (refreshCount != 5) {
            refreshCount++;
            int page = (int)view.getTag();
            if (MyDownLoadActivity.currentTab == page) {
                return POSITION_UNCHANGED;
            }
        } else {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int pos) {
        List<FileData> selectedFiles = filterByType(pos);
        LinearLayout linearLayout = new DownloadPagerView(context,selectedFiles, pos);
        linearLayout.setTag(pos);
        container.addView(linearLayout);
        return linearLayout;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
