/*
 * Builds one picker row in code: a 36dp icon, a column with the name and the size, and a check box
 * at the end. setFileData fills the row from a FileData. The icon comes from its fileType, the
 * size goes through FileSizeUtils, and the check mirrors isSelect, which FileListAdapter.setData
 * computes. The mark changes only through setChecked or setFileData.
 */
package com.selnotro.atwork.modules.file.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.utils.FileSizeUtils;

import fileicons.DocFileIcons;

/** A row of the pickers' file lists: the file's icon, name and size, and whether it is picked. */
public class FileItemLinearLayoutView extends LinearLayout {

    private final ImageView iconView;
    private final TextView nameView;
    private final TextView sizeView;
    private final CheckBox checkBox;

    public FileItemLinearLayoutView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp converted to pixels with the screen density, used around the row and beside the
        // texts.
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
        // Width 0 with weight 1 lets the texts take all the space between the icon and the box,
        // which pushes the box to the row's end.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        checkBox = new CheckBox(context);
        // With the box neither clickable nor focusable, a tap goes to the row or list item instead
        // of toggling the box.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox);
    }

    public void setFileData(FileData fileData) {
        iconView.setImageResource(DocFileIcons.getIconResource(fileData.fileType));
        nameView.setText(fileData.title);
        sizeView.setText(FileSizeUtils.formatFileSize(fileData.size));
        setChecked(fileData.isSelect);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public CharSequence getName() {
        return nameView.getText();
    }
}
