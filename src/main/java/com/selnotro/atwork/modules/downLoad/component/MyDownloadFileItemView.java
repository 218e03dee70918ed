/*
 * A list row for a downloaded file. setFileData fills the name, icon, size and modified date, then
 * always hides the group-title view. setFileItemListener binds a click on the expand icon to a
 * specific FileData. The click is forwarded to the listener set with setOnItemSelectedListener.
 * That listener is read at click time, so the two setters can be called in any order.
 */
package com.selnotro.atwork.modules.downLoad.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import fileicons.DocFileIcons;

public class MyDownloadFileItemView extends RelativeLayout {

    private ImageView expandIcon; //为item扩展的按钮
    private ImageView fileIcon;  //文件的图标
    private TextView nameView;   //文件名
    private TextView groupTimeView; //分组标题
    private TextView modifyTimeView; //文件的将近修改时间
    private TextView sizeView;  //文件的大小
    private Context context;    //上下文

    private String fileName = "";         //文件名
    private OnItemSelectedListener itemSelectedListener;

    public MyDownloadFileItemView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.item_my_download_file, this);
        expandIcon = itemView.findViewById(R.id.file_expand_icon);
        fileIcon = itemView.findViewById(R.id.file_icon);
        nameView = itemView.findViewById(R.id.file_name);
        modifyTimeView = itemView.findViewById(R.id.file_modify_time);
        sizeView = itemView.findViewById(R.id.file_size);
        groupTimeView = itemView.findViewById(R.id.file_group_time);


    }


    /**
     * Does nothing when no listener is registered.
     */
    private void notifyItemSelected(FileData fileData, View v) {

        if (itemSelectedListener != null) {

            itemSelectedListener.onItemSelected(fileData);
        }
    }

    /**
     * A date of 0 hides the time view, but the formatted text is still written into it. Any other
     * value shows the view with a "yyyy-MM-dd HH:mm" string.
     */
    public void setDate(long date) {
        if (date == 0) {
            modifyTimeView.setVisibility(GONE);
        } else {
            modifyTimeView.setVisibility(VISIBLE);
        }
        String formatDate = DateTimeUtil.formatDate(date, "yyyy-MM-dd HH:mm");
        modifyTimeView.setText(formatDate);
    }

    public void setFileData(FileData fileData) {
        // A null file returns early and leaves the row showing whatever it held before.
        if (fileData == null) {
            return;
        }
        setName(fileData.title);
        setIcon(fileData.fileType);
        setSize(fileData.size);
        setDate(fileData.date);
        setGroupTime();
    }

    public void setFileItemListener(FileData fileData) {
        // The lambda captures this fileData. Calling the method again replaces the click listener,
        // so a reused row reports the most recently bound file.
        expandIcon.setOnClickListener(v -> notifyItemSelected(fileData, v));
    }

    public void setGroupTime() {
        // The group title is hidden for every row.
        groupTimeView.setVisibility(GONE);

    }

    public void setIcon(FileData.FileType fileType) {
        fileIcon.setImageResource(DocFileIcons.getIconResource(fileType));

    }

    public void setName(String name) {
        // Uses the same abbreviation arguments as the search-result row, so a file's name is
        // shortened the same way in both lists.
        nameView.setText(StringUtils.abbreviateName(name, 26, 6, 4, 7));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setSize(long size) {
        String fileSize = FileUtil.formatFileSize(size);
        this.sizeView.setText(fileSize);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(FileData fileData);
    }
}
