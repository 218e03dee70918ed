/*
 * Has the same layout as FileItemLinearLayoutView, but is filled from a
 * FileDataLoader.FileDataRequest. A folder gets the folder icon and hides both the size and the
 * check box. A file gets an icon from the type that FileData.getFileType derives from its name,
 * and its box follows the entry's checked flag, which FileListAdapter.refreshData sets. checkBox
 * is public, so callers can read or set the mark directly.
 */
package com.selnotro.atwork.modules.file.component;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.FileDataLoader;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.FileSizeUtils;

import fileicons.DocFileIcons;

/**
 * A row of a storage folder: a folder (its name, opened by a tap) or a file (its icon, name and
 * size, and checkBox telling whether it is picked).
 */
public class SDCardFileItemView extends LinearLayout {

    public final CheckBox checkBox;
    private final ImageView iconView;
    private final TextView nameView;
    private final TextView sizeView;

    public SDCardFileItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        int iconSize = (int) (36 * getResources().getDisplayMetrics().density);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        nameView = new TextView(context);
        sizeView = new TextView(context);
        texts.addView(nameView);
        texts.addView(sizeView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        checkBox = new CheckBox(context);
        // A non-clickable, non-focusable box leaves taps to the row, so opening a folder or
        // picking a file is handled by the list.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox);
    }

    public void setItem(FileDataLoader.FileDataRequest item) {
        nameView.setText(item.getName());
        boolean directory = item.isDirectory();
        // The file type comes from the name alone, so a file with no known extension gets whatever
        // icon DocFileIcons returns for that type.
        iconView.setImageResource(directory ? R.mipmap.icon_doc_folder : DocFileIcons.getIconResource(FileData.getFileType(item.getName())));
        // Visibility is set both ways on every bind because rows are reused; a folder row reused
        // for a file has to show its size and box again.
        sizeView.setVisibility(directory ? View.GONE : View.VISIBLE);
        sizeView.setText(FileSizeUtils.formatFileSize(item.size));
        checkBox.setVisibility(directory ? View.GONE : View.VISIBLE);
        // The flag is applied even to folders, where the box is hidden.
        checkBox.setChecked(item.checked);
    }

    public CharSequence getName() {
        return nameView.getText();
    }
}
