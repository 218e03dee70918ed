package com.selnotro.atwork.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.selnotro.atwork.app.manager.AppManager;
import com.selnotro.atwork.audio.voice.recorder.AppLaunchHelper;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.model.app.AppBundles;
import com.selnotro.atwork.infrastructure.model.app.appEnum.BundleType;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.oct.R;

/**
 * Opens an app's bundle: a light app's page in WebViewActivity, a system bundle by its URL, a native
 * bundle by its Android package.
 */
public class AppLaunchUtil {

    public static final int DEFAULT_REQUEST_CODE = -1;

    /** The crop intent's extra naming the path of the file its result goes to (EXTRA_OUTPUT is its content uri). */
    public static final String EXTRA_CROP_OUTPUT_PATH = "crop_output_path";

    /**
     * Opens the camera to take a photo for the fragment, which gets the result under requestCode.
     * The photo goes to a new file of the app's files folder; its path is returned.
     */
    public static String takePhoto(Fragment fragment, int requestCode) {
        Context context = fragment.requireContext();
        java.io.File photo = new java.io.File(context.getFilesDir(), "atwork/photo/" + System.currentTimeMillis() + ".jpg");
        photo.getParentFile().mkdirs();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.CAN_NOT_FOUND_CAMERA, Toast.LENGTH_SHORT).show();
        }
        return photo.getPath();
    }

    /** Opens the link with the app that claims it; false when none does. */
    public static boolean openUri(Context context, Uri uri) {
        if (null == uri) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Calls the number at once (the phone app asks for the call permission it needs). */
    public static boolean makeCall(Context context, String mobile) {
        return openUri(context, Uri.parse("tel:" + mobile));
    }

    /** Opens the messages app with a new message to the number. */
    public static boolean sendSms(Context context, String mobile) {
        return openUri(context, Uri.parse("smsto:" + mobile));
    }

    /** Opens the messages app with a new message to the number, holding the text. */
    public static boolean sendSms(Context context, String mobile, String text) {
        try {
            context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile))
                    .putExtra("sms_body", text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Calls the number (makeCall). */
    public static boolean dialPhone(Activity activity, String mobile) {
        return makeCall(activity, mobile);
    }

    /** A tapped phone value of a card: calls it (makeCall). */
    public static boolean openValue(Context context, String value) {
        return makeCall(context, value);
    }

    /** Opens the mail app with a new mail to the address. */
    public static boolean sendEmail(Context context, String email) {
        return openUri(context, Uri.parse("mailto:" + email));
    }

    /** Puts the count on the notification, where launchers that show badges read it. */
    public static void setBadgeCount(android.app.Notification notification, int count) {
        notification.number = count;
    }

    /** Opens the bundle; false when it can't be opened here. */
    public static boolean startApp(Context context, AppBundles bundle) {
        if (null != bundle && bundle.isLightApp()) {
            startLightApp(context, bundle, DEFAULT_REQUEST_CODE);
            return true;
        }
        if (null == bundle || !bundle.isNativeApp()) {
            return false;
        }
        if (BundleType.System.equals(bundle.bundleType)) {
            return startSystemApp(context, bundle.url);
        }
        return startNativeApp(context, bundle.androidPackage, true, bundle);
    }

    /**
     * Opens the light app's page, titled with the bundle's name; a request code of 0 or more asks the
     * activity for a result. An offline bundle whose package is not here yet asks to download it first.
     */
    public static void startLightApp(Context context, AppBundles bundle, int requestCode) {
        WebViewControlAction action = WebViewControlAction.create()
                .setAppBundles(bundle)
                .setDescription(bundle.getTitleI18n(context))
                .setArticle(null);
        Intent intent = WebViewActivity.getIntent(context, action);
        if (AppManager.getInstance().needsUpdate(bundle)) {
            AppLaunchHelper.showUpdateDialog(context, bundle, intent);
        } else if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            startIntent(context, intent, !(context instanceof Activity));
        }
    }

    /** Opens the URL with whatever handles it. */
    public static boolean startSystemApp(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), true);
    }

    /**
     * Starts the installed package at the bundle's launch activity, or at the package's own launcher;
     * a package that is not installed gets a toast.
     */
    public static boolean startNativeApp(Context context, String packageName, boolean newTask, AppBundles bundle) {
        Intent intent = TextUtils.isEmpty(packageName) ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (null == intent) {
            Toast.makeText(context, R.string.tip_search_app_not_installed, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (null != bundle && !TextUtils.isEmpty(bundle.androidLaunchActivity)) {
            intent.setClassName(packageName, bundle.androidLaunchActivity);
        }
        return startIntent(context, intent, newTask);
    }

    private static boolean startIntent(Context context, Intent intent, boolean newTask) {
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.tip_search_app_not_installed, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /** Opens the system's share sheet for the file at path (a file of the app's atwork folders). */
    public static void shareFile(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new java.io.File(path));
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("application/zip")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startIntent(context, Intent.createChooser(intent, null), true);
    }

    /** Opens the gallery to pick a photo for the fragment, which gets the result under requestCode. */
    public static void pickPhoto(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(fragment.requireContext(), R.string.tip_search_app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the system's page of this app's details, where its permissions are granted. */
    public static void openAppDetailSettings(Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        startIntent(activity, intent, false);
    }

    /** Opens the system's Bluetooth settings. */
    public static void openBluetoothSetting(Activity activity) {
        startIntent(activity, new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS), false);
    }

    /** A gallery pick given as a media document ("image:12") as the media store's own uri; null for others. */
    public static Uri getMediaDocumentUri(Uri documentUri) {
        String[] parts = android.provider.DocumentsContract.getDocumentId(documentUri).split(":");
        if (parts.length != 2 || !"image".equals(parts[0])) {
            return null;
        }
        return android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(parts[1]));
    }

    /** The system crop screen for the image at source, a square whose result goes to a new file of the app's files. */
    public static Intent getPhotoCropIntent(Context context, Uri source) {
        java.io.File output = new java.io.File(context.getFilesDir(), "atwork/crop/" + System.currentTimeMillis() + ".jpg");
        output.getParentFile().mkdirs();
        Uri outputUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", output);
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
                .putExtra(EXTRA_CROP_OUTPUT_PATH, output.getPath())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setClipData(android.content.ClipData.newRawUri(null, outputUri));
        return intent;
    }
}
