/*
 * Renders one search-result row for a downloaded file. The constructors inflate the row layout
 * into this LinearLayout and keep the icon, name and size views. setFile then fills those views
 * from a FileData and colours the search key inside the displayed name with the skin accent
 * colour. The highlight works on the abbreviated name, so a key that falls only in a
 * shortened-away part of the title is not coloured.
 */
package com.selnotro.atwork.modules.downLoad.component;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import fileicons.DocFileIcons;

public class DownloadSearchResultItemView extends LinearLayout {

    private ImageView fileIcon;  //文件的图标
    private TextView fileName;   //文件名
    private TextView fileSize;  //文件的大小

    public DownloadSearchResultItemView(Context context) {
        super(context);
        initView(context);
    }

    public DownloadSearchResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DownloadSearchResultItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Reads the text already set on the view, so it must run after the text is assigned. It
     * colours only the first match, and the match is case-sensitive because it uses indexOf. An
     * empty key matches at 0 and gives a zero-length span, which shows nothing. The key must not
     * be null.
     */
    private void highlightText(TextView textView, String key) {
        int color = SkinResources.getColor(getContext(), R.color.skin_accent0);
        String str = textView.getText().toString();
        if (!StringUtils.isEmpty(str)) {
            int start = str.indexOf(key);
            if (start != -1) {
                // Example: text "report.pdf" with key "port" gives start 2 and end 6, so
                // characters 2 to 5 are coloured.
                int end = start + key.length();
                SpannableString spannableString = new SpannableString(str);
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            }
        }
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated children directly to this layout, so
        // itemView is this view and the lookups below search its children.
        View itemView = layoutInflater.inflate(R.layout.item_download_search_result, this);
        fileIcon = (ImageView) itemView.findViewById(R.id.file_icon);
        fileName = (TextView) itemView.findViewById(R.id.file_name);
        fileSize = (TextView) itemView.findViewById(R.id.file_size);
    }

    public void setFile(FileData file, String key) {
        fileIcon.setImageResource(DocFileIcons.getIconResource(file.fileType));

        StringBuilder nameadd = new StringBuilder(StringUtils.abbreviateName(file.title, 26, 6, 4, 7));

        fileName.setText(nameadd.toString());

        fileSize.setText(FileUtil.formatFileSize(file.size));
        // This comes last so that it highlights the final abbreviated name; a later setText on
        // fileName would drop the span.
        highlightText(fileName, key);
    }
}
