/*
 * Collects a feedback contact text, up to three pictures and, optionally, selected app log files,
 * then packs them into one zip and sends it. After the contact check, submitting runs
 * LogUploadTask, which stages files under AppConstants.ZIP_LOG_DIR and builds the archive in the
 * background. onPostExecute then sends the archive either through TsdkMaintainManager.logUpload or
 * by email through the presenter. The activity and the task share logZipPath: a non-empty value is
 * reused instead of rebuilding. The encrypted preference "feedback_update_3" blocks new
 * submissions from the start of an SDK upload until it fails or a result broadcast arrives.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.allen.library.SuperTextView;
import com.huawei.ecterminalsdk.models.maintain.TsdkMaintainManager;
import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.common.constant.AppConstants;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.presenter.FeedbackPresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.BackView;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.utils.NetworkUtils;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.modulev2.widget.previewphoto.PhotoPreviewActivityV2;
import com.talnolin.cloundlink.modulev2.widget.showpictures.ImageShowPickerView;
import com.talnolin.cloundlink.modulev2.widget.showpictures.PictureActionListener;
import com.talnolin.cloundlink.modulev2.widget.showpictures.PictureItem;
import com.talnolin.cloundlink.handler.permission.CallPermissionHandler;
import com.talnolin.cloundlink.receiver.BroadcastListener;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.BitmapUtils;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.DateUtils;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.FileUtils;
import com.talnolin.cloundlink.utils.OptionPickerDialog;
import com.talnolin.cloundlink.utils.TimerHelper;
import com.talnolin.common.utils.ToastUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 反馈页面
 */
public class FeedbackActivityV2 extends BaseMvpActivityV2<FeedbackPresenter> implements BackView,
        BroadcastListener {

    /**
     * Tag passed to AppLogger for every log line written by this activity and its upload task.
     */
    private static final String logTag = FeedbackActivityV2.class.getSimpleName();

    /**
     * Appended to ZIP_LOG_DIR to name the folder that FileUtils.zipFolder packs into the archive.
     */
    private final String rootDirSuffix = "/HWCloudLink/";

    /**
     * Start of the zip file name, placed directly after AppConstants.LOG_DIR.
     */
    private final String zipNamePrefix = "/HWCloudLink_";

    /**
     * Relative folder holding the app log files: listed under getFilesDir() in initData and handed
     * to handleSelectedLogs under ZIP_LOG_DIR.
     */
    private final String appDirPath = "HWCloudLink/App";

    private final String appDirSuffix = "/HWCloudLink/App";

    private final String hwCloudLinkDir = "HWCloudLink/";

    /**
     * File inside the staging folder that receives the trimmed contact text.
     */
    private final String contactFileName = "Feedback_contact.txt";

    /**
     * Separator used to cut each listed log path down to the name after it.
     */
    private final String appSubDir = "App/";

    Toolbar toolbar;
    EditText feedbackContact;
    TextView contactNumText;
    TextView imgNumText;
    SuperTextView logSwitch;
    Button submitButton;
    ImageShowPickerView imagePicker;
    CheckBox checkOne;
    CheckBox checkTwo;
    CheckBox checkThree;

    /**
     * Read from the "before_login" intent extra; when true the archive always goes by email,
     * whatever the login state.
     */
    private boolean fromBeforeLogin = false;

    private LoadingDialog zipLoadingDialog;

    private LoadingDialog sendLoadingDialog;

    /**
     * Kept so onDestroy can cancel a run that is still working.
     */
    private LogUploadTask logUploadTask;

    /**
     * Archive path shared by the activity and LogUploadTask; empty or null means the next run must
     * build a new archive, and any other value is reused as is.
     */
    private String logZipPath;

    /**
     * Registered in initView and unregistered in onDestroy; onBroadcastReceived reacts only to
     * this action.
     */
    private String[] logReceiverActions = {"com.talnolin.cloundlink.loguploading"};

    /**
     * Filled in initView with the photograph text at index 0 and the album text at index 1;
     * onPickOptionClick branches on that index.
     */
    private List<String> pickOptions = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initComponent() {

    }

    @Override
    public void onBroadcastReceived(String action, Object result) {
        // result must be a Boolean for this action, since it is unboxed without a check.
        if (action.equals("com.talnolin.cloundlink.loguploading") && !isFinishing()) {
            runOnUiThread(() -> {
                boolean isSucceed = (boolean) result;

                // Cleared on both outcomes, so the upload guard checked in startLogUpload is
                // lifted once the result arrives.
                EncryptedSPTool.putBoolean("feedback_update_3", false);
                if (isSucceed) {
                    ToastUtils.showToast(App.getContext().getString(R.string.cloudLink_mine_logUploadSuccess));
                } else {
                    ToastUtils.showToast(App.getContext().getString(R.string.cloudLink_mine_logUploadFail));
                }
            });
        }
    }

    @Override
    public void showExitHint() {
        // sendLoadingDialog is created only in sendLogByEmail, so this must not run before that
        // method. Clearing the path makes the next submission build a new archive.
        sendLoadingDialog.f();
        logZipPath = "";
    }

    @Override
    public void goBack() {
        this.finish();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        fromBeforeLogin = intent.getBooleanExtra("before_login", false);

        // Directories are created first so the listing below works on a fresh install.
        presenter.createDirectories();

        List<String> appFileNames = new ArrayList<>();
        List<String> appFilePaths = presenter
                .listFilePaths(App.getContext().getFilesDir() + "/" + appDirPath);
        for (int i = 0; i < appFilePaths.size(); i += 1) {
            // Keeps the part after the first "App/", e.g. "/data/files/HWCloudLink/App/a.log"
            // gives "a.log".
            appFileNames.add(appFilePaths.get(i).split(appSubDir)[1]);
        }
        List<String> latestThreeFiles = presenter
                .getLatestThreeFiles(appFileNames);

        // The latest-files list is computed once here and captured by the listener, so log files
        // written later do not appear until the activity is opened again.
        logSwitch.e0(
            (superTextView, isChecked) -> onLogSwitchChanged(latestThreeFiles, superTextView, isChecked));
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        feedbackContact = findViewById(R.id.edt_feedback_contact);
        contactNumText = findViewById(R.id.tv_contact_num);
        imgNumText = findViewById(R.id.tv_img_num);
        logSwitch = findViewById(R.id.log_switch);
        submitButton = findViewById(R.id.btn_submit);
        imagePicker = findViewById(R.id.it_picker_view);
        checkOne = findViewById(R.id.ck_one);
        checkTwo = findViewById(R.id.ck_two);
        checkThree = findViewById(R.id.ck_three);

        initToolbar(toolbar, true, getString(R.string.cloudLink_login_collectLog));
        toolbar.inflateMenu(R.menu.menu_activity_local_share);
        setSupportActionBar(toolbar);
        // Must pair with the unregister in onDestroy.
        BroadcastManager.getInstance().register(this, logReceiverActions);

        pickOptions = Arrays.asList(new String[]{
                getString(R.string.cloudLink_mine_photograph),
                getString(R.string.cloudLink_mine_album)});

        imagePicker.setShowAnim(true);
        // Matches the "/3" shown in imgNumText wherever the picture count is updated.
        imagePicker.setMaxNum(3);
        imagePicker.setPickerListener(new PictureActionListener() {
            @Override
            public void onAddClick(int position) {
                onPickerAddClick(position);
            }

            @Override
            public void onPreviewClick(List<PictureItem> dataList, int position, int type) {
                ArrayList<String> imgPaths = new ArrayList<>();
                for (PictureItem item : dataList) {
                    imgPaths.add(item.getPath());
                }
                // With no pictures the preview screen is not opened.
                if (imgPaths.size() > 0) {
                    PhotoPreviewActivityV2.launch(FeedbackActivityV2.this, position, imgPaths);
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onItemDeleted(int position, int type) {
                imgNumText.setText(imagePicker.getDataList().size() + "/3");
            }
        });
        imagePicker.show();

        submitButton.setOnClickListener(this::onSubmitClick);

        feedbackContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // The counter counts raw characters, spaces included; the 200 is only the shown
                // limit.
                String content = feedbackContact.getText().toString();
                contactNumText.setText(content.length() + "/200");
                // Enables the button for any non-empty text, even spaces only; startLogUpload then
                // rejects blank text with a toast.
                updateSubmitState(!TextUtils.isEmpty(content));
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // 233: album picker result, 234: camera result
        if (requestCode == 233) {
            List<Uri> paths = Matisse.obtainResult(data);
            // A single pick goes through addItem and a multiple pick through one addItems call;
            // both then refresh the counter.
            if (paths.size() == 1) {
                String picPath = presenter.getPathFromUri(this, paths.get(0));
                imagePicker.addItem(new PictureItem(picPath));
            }
            else {
                List<PictureItem> pictures = new ArrayList<>();
                for (Uri uri : paths) {
                    String picPath = presenter.getPathFromUri(this, uri);
                    pictures.add(new PictureItem(picPath));
                }
                imagePicker.addItems(pictures);
            }
            imgNumText.setText(imagePicker.getDataList().size() + "/3");
        }
        else if (requestCode == 234) {
            // The bitmap from the "data" extra is used only when the result has no Uri. It is then
            // inserted into MediaStore so it can be resolved to a file path like the album
            // results.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            Uri uri;
            if (data.getData() != null) {
                uri = data.getData();
            }
            else {
                uri = Uri.parse(
                        MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
            }

            String picPath = presenter.getPathFromUri(this, uri);
            imagePicker.addItem(new PictureItem(picPath));
            imgNumText.setText(imagePicker.getDataList().size() + "/3");
        }
    }

    @Override
    public void onBackPressed() {
        // Non-blank contact text makes back ask through the presenter's give-up dialog instead of
        // leaving at once.
        if (!TextUtils.isEmpty(feedbackContact.getText().toString().trim())) {
            presenter.showGiveUpDialog();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        BroadcastManager.getInstance().unregister(this, logReceiverActions);
        super.onDestroy();
        // Stops a zip run still in progress so it does not finish against a destroyed activity.
        if (logUploadTask != null && !logUploadTask.isCancelled()) {
            logUploadTask.cancel(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // finishView runs on every stop, not only when the activity is finishing.
        finishView();
    }

    @Override
    protected FeedbackPresenter createPresenter() {
        return new FeedbackPresenter();
    }

    private void onSubmitClick(View v) {
        // Rapid repeat taps are rejected with a toast before the network is checked.
        if (!CommonUtils2.isNotFastClick()) {
            ToastUtils.showToast(getString(R.string.cloudLink_fast_click));
            return;
        }
        if (NetworkUtils.isNetworkConnected()) {
            startLogUpload();
        }
        else {
            ToastUtils.showToast(getString(R.string.cloudLink_contacts_networkError));
        }
    }

    private void startLogUpload() {
        // Checked in order: an SDK upload still pending, then blank contact text, and only then is
        // the zip built.
        if (EncryptedSPTool.getBooleanOrDefault("feedback_update_3", false)) {
            ToastUtils.showToast(getString(R.string.cloudLink_feedback_update_3));
        }
        else if (TextUtils.isEmpty(feedbackContact.getText().toString().trim())) {
            ToastUtils.showToast(getString(R.string.cloudLink_mine_feedbackContactNull));
        }
        else {
            // The dialog must exist before execute(), because onPreExecute and onPostExecute use
            // zipLoadingDialog.
            zipLoadingDialog = new LoadingDialog(this).p(
                getString(R.string.cloudLink_zipLog)).n(true);

            logUploadTask = new LogUploadTask();
            logUploadTask.execute();
        }
    }

    private void onLogSwitchChanged(List<String> threeFiles, View v, boolean isChecked) {
        // A null list hides all three boxes whatever the switch state.
        if (threeFiles != null) {
            if (isChecked) {
                updateCheckBoxes(threeFiles, threeFiles.size());
            }
            else {
                updateCheckBoxes(threeFiles, 0);
            }
        }
        else {
            checkOne.setVisibility(View.GONE);
            checkTwo.setVisibility(View.GONE);
            checkThree.setVisibility(View.GONE);
        }
    }

    private void updateCheckBoxes(List<String> threeFiles, int size) {
        // Only the first visible box is ticked here; the second and third keep their previous
        // checked state. Sizes outside 0 to 3 leave the boxes untouched.
        switch (size) {
            case 0:
                checkOne.setVisibility(View.GONE);
                checkTwo.setVisibility(View.GONE);
                checkThree.setVisibility(View.GONE);
                break;
            case 1:
                checkOne.setVisibility(View.VISIBLE);
                checkOne.setText(threeFiles.get(0));
                checkOne.setChecked(true);
                checkTwo.setVisibility(View.GONE);
                checkThree.setVisibility(View.GONE);
                break;
            case 2:
                checkOne.setVisibility(View.VISIBLE);
                checkOne.setText(threeFiles.get(0));
                checkOne.setChecked(true);

                checkTwo.setVisibility(View.VISIBLE);
                checkTwo.setText(threeFiles.get(1));

                checkThree.setVisibility(View.GONE);
                break;
            case 3:
                checkOne.setVisibility(View.VISIBLE);
                checkOne.setText(threeFiles.get(0));
                checkOne.setChecked(true);

                checkTwo.setVisibility(View.VISIBLE);
                checkTwo.setText(threeFiles.get(1));

                checkThree.setVisibility(View.VISIBLE);
                checkThree.setText(threeFiles.get(2));
                break;
            default:
                break;
        }
    }

    private void onPickerAddClick(int type) {
        // The picker position is passed on as type so the chosen source knows which slot it fills.
        OptionPickerDialog.OptionClickListener listener = (adapterView, view, position, id) -> onPickOptionClick(
            type,
            adapterView, view, position, id);
        showOptionDialog(listener, pickOptions);
    }

    private void showOptionDialog(OptionPickerDialog.OptionClickListener listener,
            List<String> pickOptions) {
        OptionPickerDialog dialog = new OptionPickerDialog(this,
                R.style.transparentFrameWindowStyle, listener, pickOptions);
        // The dialog is built either way but shown only while the activity is not finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void onPickOptionClick(int type, AdapterView<?> adapterView, View view, int position,
            long id) {
        // Position 1, the second entry of pickOptions, goes straight to presenter.openImagePicker.
        // Any other position first requests permissions through CallPermissionHandler and runs
        // openAlbum on success, or showPermissionDialog otherwise.
        if (position == 1) {
            presenter.openImagePicker(this, type);
        }
        else {
            requestPermissionsWithCallback(this::openAlbum,
                (result, callback) -> showPermissionDialog(result, callback),
                CallPermissionHandler.class);
        }
    }

    private void openAlbum() {
        presenter.openCamera(this);
    }

    private void updateSubmitState(boolean contentNotNull) {
        // Colour and clickability change together, so a disabled button also looks disabled.
        submitButton.setBackgroundColor(
                getColor(contentNotNull ? R.color.saveButtonBackground : R.color.hideColor));
        submitButton.setClickable(contentNotNull);
    }

    @SuppressLint("StaticFieldLeak")
    class LogUploadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            // The staging folder is deleted with FileUtils.deleteDir and created again on each
            // run, so files from an earlier run do not end up in a new archive.
            File zipLogDir = new File(AppConstants.ZIP_LOG_DIR + hwCloudLinkDir);

            if (zipLogDir.exists()) {
                FileUtils.deleteDir(AppConstants.ZIP_LOG_DIR + hwCloudLinkDir);
            }
            if (!zipLogDir.exists()) {
                zipLogDir.mkdirs();
            }

            // A path left by an earlier run is returned without staging or zipping again, e.g.
            // after a failed SDK upload, which keeps logZipPath.
            if (!TextUtils.isEmpty(logZipPath)) {
                return logZipPath;
            }

            List<PictureItem> items = imagePicker.getDataList();
            for (PictureItem item : items) {
                // Each picked picture is written into the staging folder under a name made of the
                // current time in milliseconds.
                BitmapUtils.saveAsPng(item.getPath(),
                        AppConstants.ZIP_LOG_DIR + hwCloudLinkDir + System.currentTimeMillis() + ".jpg");
                AppLogger.logParams(logTag, "saveMyBitmap()",
                        "send picture name" + item.getPath());
            }

            String contentFilePath = AppConstants.ZIP_LOG_DIR;
            // The trimmed contact text is written into the staging folder so it travels inside the
            // archive.
            FileUtils.writeFile(contentFilePath + hwCloudLinkDir, contactFileName,
                    feedbackContact.getText().toString().trim());
            AppLogger.logParams(logTag, "writeData()",
                    "write data feedback content: " + feedbackContact.getText()
                            .toString().trim());

            if (logSwitch.getSwitchIsChecked()) {
                // An unticked box contributes an empty string, so keptFileNames always has three
                // entries.
                String logOne = checkOne.isChecked() ? checkOne.getText().toString() : "";
                String logTwo = checkTwo.isChecked() ? checkTwo.getText().toString() : "";
                String logThree = checkThree.isChecked() ? checkThree.getText().toString() : "";
                boolean isFilesCopied;

                List<String> keptFileNames = new ArrayList<>();

                // Dashes are removed before matching copied file names, e.g. box text "a-b"
                // becomes "ab".
                keptFileNames.add(logOne.replace("-", ""));
                keptFileNames.add(logTwo.replace("-", ""));
                keptFileNames.add(logThree.replace("-", ""));
                try {
                    isFilesCopied = FileUtils
                            .copyLogFiles(App.getContext().getFilesDir() + "/" + hwCloudLinkDir,
                                    contentFilePath + "/" + hwCloudLinkDir, keptFileNames);
                    // A failed copy returns null, which onPostExecute reports as an upload
                    // failure.
                    if (!isFilesCopied) {
                        return null;
                    }

                    FileUtils.handleSelectedLogs(contentFilePath + appDirPath, logOne, logTwo,
                            logThree);
                    // Name is LOG_DIR, "/HWCloudLink_", the formatted account, "_", the current
                    // time, "_", then a six-digit random number. For example, Math.random() of 0.5
                    // gives (0.5*9+1)*100000 = 550000; the result always lies from 100000 to
                    // 999999.
                    logZipPath = AppConstants.LOG_DIR + zipNamePrefix + CommonUtils2
                            .formatAccount(LoginStateManager.getInstance().getAccount()) + "_"
                            + DateUtils.getCurrentTime() + "_"
                            + (int) ((Math.random() * 9 + 1) * 100000) + ".zip";

                    FileUtils.zipFolder(contentFilePath + rootDirSuffix, logZipPath);
                    return logZipPath;
                }
                catch (Exception e) {
                    return null;
                }
            }

            // Without the log switch no log files are copied; the archive is built from the same
            // folder under the same naming rule.
            logZipPath = AppConstants.LOG_DIR + zipNamePrefix + CommonUtils2
                    .formatAccount(LoginStateManager.getInstance().getAccount()) +
                    "_" + DateUtils.getCurrentTime() + "_"
                    + (int) ((Math.random() * 9 + 1) * 100000) + ".zip";
            try {
                FileUtils.zipFolder(contentFilePath + rootDirSuffix, logZipPath);
            }
            catch (Exception e) {
                return null;
            }
            return logZipPath;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            zipLoadingDialog.f();

            // Failure is decided from the returned value s. A failed run drops the path, so the
            // next submission rebuilds the archive.
            if (TextUtils.isEmpty(s)) {
                logZipPath = "";
                ToastUtils.showToast(getString(R.string.cloudLink_mine_logUploadFail));
                return;
            }
            // An archive whose FileUtils.getFileSize value with argument 3 is above 600 is not
            // sent; logZipPath is left set.
            double zipSize = FileUtils.getFileSize(logZipPath, 3);
            if (zipSize > 600) {
                ToastUtils.showToast(getString(R.string.cloudLink_mine_logUploadFail_tolong));
                return;
            }

            // The before-login route takes precedence over the login check below.
            if (fromBeforeLogin) {
                sendLogByEmail();
                AppLogger.logParams(logTag, "onPostExecute()",
                        "isFromBeforeLogin onPostExecute");
                return;
            }

            if (CommonUtils2.isLoggedIn()) {
                // With logs attached the user confirms first; without them the SDK upload starts
                // at once.
                if (logSwitch.getSwitchIsChecked()) {
                    CustomAlertDialog confirmDialog = new CustomAlertDialog(
                            FeedbackActivityV2.this);
                    confirmDialog.setMessage(getString(R.string.cloudLink_confirmUpdateLog),
                            null);
                    confirmDialog.setYesButton(getString(R.string.cloudLink_sure),
                            getColorStateList(R.color.saveButtonBackground), () -> uploadLogLater(confirmDialog));
                    confirmDialog.setNoButton(getString(R.string.cloudLink_cancel), null, () -> cancelUpload(confirmDialog));
                    confirmDialog.show();
                }
                else {
                    // A return code of 0 counts as accepted. Any other code clears the upload
                    // guard again and keeps logZipPath, so a retry reuses the archive.
                    int code = TsdkMaintainManager.getObject().logUpload(logZipPath);
                    showMessage(getString(R.string.cloudLink_log_uploading));

                    // Set before the code is checked; on success it stays set until
                    // onBroadcastReceived clears it.
                    EncryptedSPTool.putBoolean("feedback_update_3", true);
                    AppLogger.logParams(logTag, "logUpload()",
                            "code :" + code + "logZiName:" + logZipPath);
                    if (code != 0) {
                        ToastUtils.showToast(getString(R.string.cloudLink_mine_logUploadFail));

                        EncryptedSPTool.putBoolean("feedback_update_3", false);
                        finishView();
                    }
                    else {
                        logZipPath = "";
                        finishView();
                        finish();
                    }
                }
            }
            else {
                sendLogByEmail();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // zipLoadingDialog was created in startLogUpload just before execute().
            zipLoadingDialog.v();
        }

        /**
         * Mirrors the direct-upload branch of onPostExecute and additionally closes the
         * confirmation dialog at the end.
         */
        private void uploadLog(CustomAlertDialog confirmDialog) {
            int code = TsdkMaintainManager.getObject().logUpload(logZipPath);
            showMessage(getString(R.string.cloudLink_log_uploading));

            EncryptedSPTool.putBoolean("feedback_update_3", true);
            AppLogger.logParams(logTag, "logUpload()",
                    "code:" + code + "logZiName: " + logZipPath);
            if (code != 0) {
                ToastUtils.showToast(getString(R.string.cloudLink_mine_logUploadFail));

                EncryptedSPTool.putBoolean("feedback_update_3", false);
                finishView();
            }
            else {
                logZipPath = "";
                finishView();
                FeedbackActivityV2.this.finish();
            }
            confirmDialog.dismiss();
        }

        private void uploadLogLater(CustomAlertDialog confirmDialog) {
            // Run through TimerHelper with a delay of 0 rather than called inside the yes-button
            // callback.
            TimerHelper.postDelayed(0, () -> uploadLog(confirmDialog));
        }

        private void cancelUpload(CustomAlertDialog confirmDialog) {
            // Dropping the path means a later submission builds a fresh archive.
            logZipPath = "";
            confirmDialog.dismiss();
        }
    }

    private void sendLogByEmail() {
        sendLoadingDialog = new LoadingDialog(this).p(
                getString(R.string.cloudLink_sendLogEmail)).n(false);
        sendLoadingDialog.v();

        String sendContent = feedbackContact.getText().toString().trim();

        AppLogger.logParams(logTag, "sendLog()",
                "send email zipName: " + logZipPath + "send content: " + sendContent);
        // Sends the current archive path and the trimmed contact text; showExitHint later clears
        // logZipPath and acts on sendLoadingDialog.
        presenter.sendFeedbackEmail(logZipPath, sendContent);
    }
}
