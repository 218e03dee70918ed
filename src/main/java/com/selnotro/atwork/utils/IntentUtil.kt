package com.selnotro.atwork.utils

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.atwork.infrastructure.utils.FileUriUtil
import java.io.File

/** Intents to other apps. */
object IntentUtil {

    /**
     * Opens the device's camera app for one photo, written to a new file in the app's image
     * folder; the result comes back under requestCode. Returns the photo's path.
     */
    fun camera(activity: Activity, requestCode: Int): String {
        val photo = File(AppStorageConfig.getInstance().getImagePath(activity) + System.currentTimeMillis() + ".jpg")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getFileUri(activity, photo))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, requestCode)
        return photo.path
    }

    /** Lets the app the intent opens read (and write) the content uri it carries. */
    fun grantUriPermission(intent: Intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }
}
