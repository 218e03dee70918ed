/*
 * Supports a feedback screen: it prepares two log directories, keeps the three newest entries of a
 * path list, and resolves picked-image URIs to file paths. It also launches an image picker or the
 * camera and sends a zipped log with text through an ACTION_SEND intent. No state is kept between
 * calls; each method works from its arguments plus the context and BackView supplied by
 * BasePresenter. Output from listFilePaths can be passed to getLatestThreeFiles, which sorts that
 * list in place. sendFeedbackEmail prefers apps whose package or activity name contains "email",
 * falls back to a general chooser, and in both cases tells the view to go back.
 */
package com.talnolin.cloundlink.modulev2.mvp.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.talnolin.cloundlink.GlideImageEngine;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.common.constant.AppConstants;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;
import com.talnolin.cloundlink.modulev2.mvp.view.BackView;
import com.talnolin.cloundlink.modulev2.utils.BackgroundExecutor;
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.FileUtils;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.b;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FeedbackPresenter extends BasePresenter<BackView> {
    private static final String TAG = "q4";

    /** Creates the two working directories on a background thread. */
    public void createDirectories() {
        // The directory work runs off the calling thread. Each directory goes through
        // FileUtils.ensureDirectory and is then created with mkdirs if it still does not exist.
        BackgroundExecutor.INSTANCE.execute(new Thread(() ->
        {
            FileUtils.ensureDirectory(AppConstants.LOG_DIR);
            File fileLogDir = new File(AppConstants.LOG_DIR);
            if (!fileLogDir.exists()) {
                fileLogDir.mkdirs();
            }

            FileUtils.ensureDirectory(AppConstants.ZIP_LOG_DIR);
            File fileZipLogDir = new File(AppConstants.ZIP_LOG_DIR);
            if (!fileZipLogDir.exists()) {
                fileZipLogDir.mkdirs();
            }
        }
        ));
    }
    /** Returns absolute file paths under directory. */
    public List<String> listFilePaths(String rootDir) {
        File[] files = new File(rootDir).listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, and this
        // method passes that null on. A real but empty directory yields an empty list. Callers
        // must check for null before sorting the result.
        if (files == null) {
            AppLogger.logParams(TAG, "getFilesAllName()", "files is empty directory");
            return null;
        }
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            final File file = files[i];
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /** Sorts by date, newest first, and returns at most three entries. */
    @SuppressLint("SimpleDateFormat")
    public List<String> getLatestThreeFiles(List<String> paths) {
        // Sorts the caller's list in place, newest first. Each string is parsed from its start
        // with the "yyyy-MM-dd" pattern, and trailing text is ignored. When either string does not
        // start with a date, the ParseException is caught and the pair compares as equal, so its
        // relative order is left as the sort finds it.
        Collections.sort(paths, (o1, o2) -> {
            Date dt1;
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                dt1 = sdf.parse(o1);
                Date dt2 = sdf.parse(o2);
                if (dt1.getTime() > dt2.getTime()) {
                    return -1;
                } else if (dt1.getTime() < dt2.getTime()) {
                    return 1;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        });
        int cropIndex = 3;
        if (paths.size() > cropIndex) {
            // Returns a subList view backed by the sorted list; for example, five paths give the
            // first three. Lists of three or fewer are returned whole.
            return paths.subList(0, cropIndex);
        }
        return paths;
    }

    /** Resolves a file or content URI to a filesystem path. */
    public String getPathFromUri(Context context, Uri uri) {
        String ret = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A URI without a scheme is treated as a plain path, exactly like a file: URI.
        if (scheme == null)
            ret = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            ret = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // For content: URIs, the DATA column is queried and only the first row is used. An
            // empty cursor or a missing column (index -1) leaves the result null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        ret = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found. If the query returns no
                // cursor, the method returns null.
                cursor.close();
            }
        }
        return ret;
    }

    /** Opens the Matisse image picker. */
    public void openImagePicker(Activity activity, int imageSelectCount) {
        // Configures the picker through a chained builder. The chain passes an image-only MIME
        // set, the app's FileProvider authority string, the Matisse_Dracula style, a count derived
        // from imageSelectCount, and a GlideImageEngine.
        com.zhihu.matisse.a.b(activity).a(MimeType.ofImage(), false).
                b(false)
                .c(new com.zhihu.matisse.internal.entity.a(true, "com.talnolin.cloundlink"))
                .i(com.talnolin.cloundlink.R.style.Matisse_Dracula)
                .d(true)
                .g(imageSelectCount + 1)
                .a(new com.zhihu.matisse.d.a() {
                    @Override
                    public b a(Context context, Item item) {
                        // The filter callback decodes only the image bounds (inJustDecodeBounds),
                        // so no pixels are loaded. It always returns null, and an IOException is
                        // printed and ignored.
                        InputStream in = null;
                        try {
                            in = activity.getContentResolver().openInputStream(item.a());
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(in, null, options);
                            in.close();
                        } catch (final IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                })
                .h(1)
                .j(0.87f)
                .f(new GlideImageEngine())
                .e(233);
    }


    /** Sends feedback via email intent when possible, else share sheet. */
    public void sendFeedbackEmail(String zipLogPath, String feedbackContent) {
        File file = new File(zipLogPath);
        // Builds a content URI with the app's FileProvider authority so the receiving app can read
        // the zip. FileProvider throws IllegalArgumentException if the file lies outside the paths
        // configured for that provider.
        Uri zipFileUri = FileProvider.getUriForFile(getContext().getApplicationContext(), "com.talnolin.cloundlink", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        List<ResolveInfo> resInfo = getContext().getPackageManager().queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            for (ResolveInfo info : resInfo) {
                Intent targeted = new Intent(Intent.ACTION_SEND);
                targeted.setType("text/plain");
                ActivityInfo activityInfo = info.activityInfo;
                // The match is a case-sensitive substring test for "email" on either the package
                // name or the activity class name.
                if (activityInfo.packageName.contains("email") || activityInfo.name.contains("email")) {
                    targeted.setPackage(activityInfo.packageName);
                    targeted.putExtra(Intent.EXTRA_STREAM, zipFileUri);
                    targeted.putExtra(Intent.EXTRA_TEXT, feedbackContent);
                    targetedShareIntents.add(targeted);
                }
            }
            // When no installed sender matched, a general chooser is built with the same zip
            // stream and text.
            if (targetedShareIntents.size() == 0) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_STREAM, zipFileUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, feedbackContent);
                Intent chooserIntent = Intent.createChooser(shareIntent, file.getName());
                getContext().startActivity(chooserIntent);
                getView2().goBack();
            } else {
                // The first matched email intent becomes the chooser's base intent. If
                // createChooser returns null, the method exits before going back or showing the
                // hint.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), file.getName());
                if (chooserIntent == null) {
                    return;
                }
                getContext().startActivity(chooserIntent);
                getView2().goBack();
            }
        }
        // This is reached both after a chooser launch and when no activity handles text/plain. In
        // the first case, goBack has already been called before the hint.
        getView2().showExitHint();
        AppLogger.logParams(TAG, "sendLogTask()", "send email zipLogPath : " + zipLogPath
                + "feedbackContent : " + feedbackContent);
    }

    /** Confirms discarding unsaved feedback and navigates back. */
    public void showGiveUpDialog() {
        // The give-up button dismisses the dialog and then navigates back. Cancel only dismisses,
        // leaving the feedback screen open.
        CustomAlertDialog dialog1 = new CustomAlertDialog(getContext());
        dialog1.setMessage(getContext().getString(R.string.cloudLink_mine_feedbackBackTip), null);
        dialog1.setYesButton(getContext().getString(R.string.cloudLink_mine_giveup), ContextCompat.getColorStateList(getContext(), R.color.saveButtonBackground), () -> dismissAndGoBack(dialog1));
        dialog1.setNoButton(getContext().getString(R.string.cloudLink_cancel), null, dialog1::dismiss);
        dialog1.show();
    }
    private void dismissAndGoBack(CustomAlertDialog dialog) {
        dialog.dismiss();
        getView2().goBack();
    }
    /** Launches the system camera for a photo result. */
    public void openCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Result code 234 identifies the capture in the activity's onActivityResult. No
        // EXTRA_OUTPUT is set, so the camera returns only a small bitmap in the result data.
        activity.startActivityForResult(intent, 234);
    }

}
