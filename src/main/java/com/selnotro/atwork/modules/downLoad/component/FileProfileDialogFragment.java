/*
 * A dialog that shows details for one file: its name, size, creator, last-modified time and
 * folder. A caller builds the argument Bundle with createArguments and passes it to setArguments
 * before showing the dialog. onCreateView inflates the layout, binds the views, wires the close
 * button and then calls initData. initData reads the FileData back from the arguments and fills
 * each text. The creator line shows the name of the logged-in user, not a value taken from the
 * FileData.
 */
package com.selnotro.atwork.modules.downLoad.component;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.user.UserAccount;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.FileSizeUtils;
import com.w6s.AppContextHolder;

public class FileProfileDialogFragment extends DialogFragment {

    private TextView fileNameView; //文件名
    private TextView creatorView;  //上传者的名称|
    private TextView lastModifyTimeView; //文件的最后一次修改时间
    private TextView directoryPathView; //文件存放位置
    private TextView fileSizeView;
    private TextView closeView;
    private FileData fileData;

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments, the labels keep their layout defaults and fileData stays null.
        if (bundle == null) {
            return;
        }
        // This key must match the one written in createArguments.
        fileData = (FileData) bundle.getSerializable("BUNDLE_KEY_FILE_DATA");

        StringBuilder name = new StringBuilder(fileData.title);
        fileNameView.setText(name);

        String formatSize = FileSizeUtils.formatFileSize(fileData.size);
        fileSizeView.setText(String.format(getString(R.string.file_size), formatSize));

        UserAccount loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(AppContextHolder.getAppContext());
        creatorView.setText(String.format(getString(R.string.creator),loginUserBasic.name));

        String fileTime = DateTimeUtil.formatDate(fileData.date, DateTimeUtil.getDateTimeFormatPattern(AppContextHolder.getAppContext()));
        lastModifyTimeView.setText(String.format(getString(R.string.last_modify_time), fileTime));

        String directoryPath = fileData.filePath;
        //去掉首字符和文件名，保留目录部分
        directoryPath = !TextUtils.isEmpty(directoryPath) ? directoryPath.substring(1, directoryPath.lastIndexOf("/")) : directoryPath;
        directoryPathView.setText(String.format(getString(R.string.dir_path), directoryPath));

    }

    private void registerListener() {
        closeView.setOnClickListener((v) -> dismiss());
    }

    private void bindViews(View view) {

        fileNameView = view.findViewById(R.id.file_name);
        creatorView = view.findViewById(R.id.creator);
        fileSizeView = view.findViewById(R.id.file_size);
        lastModifyTimeView = view.findViewById(R.id.last_modify_time);
        directoryPathView = view.findViewById(R.id.directory_path);
        closeView = view.findViewById(R.id.close);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the dialog with no title bar, using the Holo light min-width dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, layout params declared on the XML root element are not applied.
        View rootView = inflater.inflate(R.layout.component_download_file_profile, null);

        // The fields must be bound first, because registerListener and initData both use them.
        bindViews(rootView);
        registerListener();
        // Lets the back key dismiss the dialog, as the close button does.
        setCancelable(true);
        initData();
        return rootView;
    }

    /**
     * Wraps the file for setArguments. It is an instance method, so callers need an instance to
     * build the Bundle.
     */
    public final Bundle createArguments(FileData fileData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_KEY_FILE_DATA", fileData);
        return bundle;
    }

}
