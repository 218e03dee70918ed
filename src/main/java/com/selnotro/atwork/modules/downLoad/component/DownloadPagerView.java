/*
 * Builds one page of the download center, in code, from a list of files: an empty list gives a
 * padded message and any other list a ListView fed by DownloadFileAdapter. Row taps open the file
 * through FileOpener, while the adapter's item listener and title listener both lead to
 * showProfile, which shows the file's profile dialog.
 */
package com.selnotro.atwork.modules.downLoad.component;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selnotro.atwork.component.viewPager.AdjustHeightViewPager;
import com.selnotro.atwork.feature.download.adapter.DownloadFileAdapter;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.module.download.util.FileOpener;
import com.selnotro.atwork.oct.R;

import java.util.List;

/**
 * One tab of the download center: its files by month (DownloadFileAdapter). A tap opens a file's
 * detail, a row's expand button its profile (FileProfileDialogFragment).
 */
public class DownloadPagerView extends LinearLayout {

    public DownloadPagerView(Context context, List<FileData> fileDatas, int position) {
        super(context);
        setOrientation(VERTICAL);
        if (fileDatas.isEmpty()) {
            TextView emptyView = new TextView(context);
            emptyView.setText(R.string.not_file_so_far);
            // 24 dp converted by hand, for example 48 px at density 2.
            int padding = (int) (24 * getResources().getDisplayMetrics().density);
            emptyView.setPadding(padding, padding, padding, padding);
            // The empty message and the list both carry TAG_BASE plus the page's position, so
            // whichever view a page shows can be found by the same tag.
            emptyView.setTag(AdjustHeightViewPager.TAG_BASE + position);
            addView(emptyView);
            return;
        }
        ListView listView = new ListView(context);
        listView.setTag(AdjustHeightViewPager.TAG_BASE + position);
        // The context must be an Activity here, and a FragmentActivity in showProfile, or the
        // casts throw.
        DownloadFileAdapter adapter = new DownloadFileAdapter((android.app.Activity) context, fileDatas);
        adapter.setItemSelectedListener(this::showProfile);
        adapter.setTitleItemListener(this::showProfile);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, index, id) -> FileOpener.open(context, fileDatas.get(index)));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showProfile(FileData fileData) {
        FileProfileDialogFragment dialog = new FileProfileDialogFragment();
        dialog.setArguments(dialog.createArguments(fileData));
        dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "FILE_PROFILE");
    }
}
