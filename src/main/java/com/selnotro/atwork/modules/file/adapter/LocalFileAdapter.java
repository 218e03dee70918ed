/*
 * Builds the local category list from a fixed order: Image, Audio, Video and PhoneRam, plus SDCard
 * if a removable volume is found when the adapter is created. Each row is a padded TextView with
 * the category title. Only the three media rows append a count, read from folderCounts at the enum
 * ordinal. setFolderCounts swaps in a new array and redraws; until it is called, every count shows
 * 0.
 */
package com.selnotro.atwork.modules.file.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnotro.atwork.oct.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The local folder categories: pictures, sounds and videos (with their counts, slots 0 to 2 of
 * setFolderCounts), the phone's storage and, when one is in, the removable card.
 */
public class LocalFileAdapter extends BaseAdapter {

    public enum LocalFileType {
        Image, Audio, Video, PhoneRam, SDCard
    }

    private final Activity activity;
    private final List<LocalFileType> types = new ArrayList<>();
    /**
     * Only slots 0 to 2 are read (the Image, Audio and Video ordinals). An array passed to
     * setFolderCounts needs at least three entries.
     */
    private int[] folderCounts = new int[6];

    public LocalFileAdapter(Activity activity) {
        this.activity = activity;
        types.add(LocalFileType.Image);
        types.add(LocalFileType.Audio);
        types.add(LocalFileType.Video);
        types.add(LocalFileType.PhoneRam);
        // Checked only once here, so a card inserted later appears only in a new adapter.
        if (null != getSdcardPath(activity)) {
            types.add(LocalFileType.SDCard);
        }
    }

    /** The root of the removable card's storage; null when there is none. */
    public static String getSdcardPath(Context context) {
        // Gives one app-specific folder per mounted volume; an entry can be null for a volume that
        // is not available.
        File[] dirs = context.getExternalFilesDirs(null);
        File primary = Environment.getExternalStorageDirectory();
        for (File dir : dirs) {
            // Skips null entries and any folder on primary storage, so only the first other volume
            // can win.
            if (null == dir || dir.getPath().startsWith(primary.getPath())) {
                continue;
            }
            // Cuts the path back to the volume root, so "/storage/XXXX/Android/data/app/files"
            // becomes "/storage/XXXX". If "/Android/" is missing or at index 0, the whole path is
            // kept.
            int index = dir.getPath().indexOf("/Android/");
            return index > 0 ? dir.getPath().substring(0, index) : dir.getPath();
        }
        return null;
    }

    public void setFolderCounts(int[] folderCounts) {
        this.folderCounts = folderCounts;
        notifyDataSetChanged();
    }

    public String getTitle(int position) {
        switch (types.get(position)) {
            case Image:
                return activity.getString(R.string.local_file_image);
            case Audio:
                return activity.getString(R.string.local_file_audio);
            case Video:
                return activity.getString(R.string.local_file_video);
            case PhoneRam:
                return activity.getString(R.string.local_file_phone);
            default:
                // Only SDCard reaches this branch.
                return activity.getString(R.string.local_file_sdcard);
        }
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // Converts 16dp to pixels; at density 2 this gives 32 pixels on each side.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        LocalFileType type = types.get(position);
        String title = getTitle(position);
        // Only ordinals 0 to 2 get a count, e.g. "Pictures (12)"; the storage rows show the bare
        // title.
        row.setText(type.ordinal() <= LocalFileType.Video.ordinal() ? title + " (" + folderCounts[type.ordinal()] + ")" : title);
        return row;
    }
}
