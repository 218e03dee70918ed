/*
 * Posts Android notifications for a file download and opens the downloaded file.
 * showDownloadProgress builds and posts a progress notification under the caller's notifyId.
 * showDownloadComplete calls cancelNotification with that id, then posts a tappable notification
 * under the same id that launches TransparentHandleCommonFileActivity. Callers should therefore
 * pass the same notifyId for the progress and completion calls of one download. openFile resolves
 * the path through FileDownloadManager, and FileOpenCallback sends images and GIFs to
 * MediaPreviewActivity and every other type to FileDialogFragment's detail view.
 */
package com.selnotro.atwork.manager.filedownload

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import com.selnotro.atwork.cordova.plugin.model.OpenFileDetailRequest
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.ImageItem
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.utils.crypto.FilePathCallback
import com.selnotro.atwork.infrastructure.utils.crypto.FileDownloadManager
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.manager.BaseManager
import com.selnotro.atwork.manager.NumberNotificationBuilder
import com.selnotro.atwork.modules.common.activity.TransparentHandleCommonFileActivity
import com.selnotro.atwork.modules.file.fragement.FileDialogFragment
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity
import com.selnotro.atwork.oct.R
import com.w6s.AppContextHolder

import java.io.File

object FileDownloadNotifier : BaseManager() {

    /**
     * Each call rebuilds the whole notification and posts it under notifyId, so repeated calls
     * with rising progress update one entry in place. Example: max 200 and progress 50 show a bar
     * a quarter full.
     */
    fun showDownloadProgress(context: Context, notifyId: Int, max : Int, progress : Int, filePath: String) {
        val builder = NumberNotificationBuilder(context).apply {
            // Ongoing and not auto-cancelled, so the user cannot swipe or tap the entry away while
            // the download runs.
            setAutoCancel(false)
            setOngoing(true)
            setContentTitle(FileUtil.getFileName(filePath))
            // Lollipop and later get a separate small icon; older versions reuse the logo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setSmallIcon(R.mipmap.icon_notice_small)
            } else {
                setSmallIcon(R.mipmap.icon_logo)
            }
            setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.icon_logo))
            setContentText(context.getString(R.string.downloading_state))
            // Channel ids only exist from Android O onward; progress uses its own channel, while
            // completion uses DEFAULT_CHANNEL_ID.
            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                setChannelId("workplus_other");
            }
            // Passing false makes the bar determinate, filled in the ratio progress to max.
            setProgress(max, progress, false)
        }
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(notifyId, builder.build())
    }

    fun showDownloadComplete(context: Context, notifyId: Int, filePath : String, url: String) {
        cancelNotification(notifyId)
        val intent = TransparentHandleCommonFileActivity.getIntent(context, notifyId, filePath, url)
        // With request code 0 and FLAG_UPDATE_CURRENT, a later call replaces the extras of an
        // earlier pending intent if the intents differ only in extras.
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val builder = NumberNotificationBuilder(context).apply {
            // Tapping the entry both opens the file handler and removes the notification.
            setAutoCancel(true)
            setContentTitle(FileUtil.getFileName(filePath))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setSmallIcon(R.mipmap.icon_notice_small)
            } else {
                setSmallIcon(R.mipmap.icon_logo)
            }
            setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.icon_logo))
            setContentText(context.getString(R.string.file_transfer_status_download_success))
            if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                setChannelId(BaseManager.DEFAULT_CHANNEL_ID);
            }
            setContentIntent(pendingIntent)
        }
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(notifyId, builder.build())
    }

    /**
     * The callback receives the resolved path, but the file type is still judged from the path
     * passed in here.
     */
    fun openFile(path : String) {
        val fileOpenCallback = FileOpenCallback(path)
        FileDownloadManager.getInstance().resolveFilePath(path, false, fileOpenCallback)
    }

    private class FileOpenCallback(private val path : String) : FilePathCallback.Callback {

        override fun onFilePathResolved(filePath: String) {
            // The type comes from the original path and not from filePath, so the path's name
            // decides the branch even if the resolved path differs.
            val fileType = FileData.getFileType(path)
            when(fileType) {
                FileData.FileType.File_Image, FileData.FileType.File_Gif -> {
                    val imageItems = ArrayList<MediaItem>()
                    val imageItem = ImageItem().apply {
                        this.filePath = filePath
                    }
                    imageItems.add(imageItem)

                    // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK to
                    // launch an activity outside an activity.
                    val imageIntent = MediaPreviewActivity.getIntent(AppContextHolder.getContext(), MediaPreviewActivity.FromAction.IMAGE_SELECT)
                    imageIntent.putExtra("fromCordova", true)
                    imageIntent.putExtra("showImages", imageItems)
                    imageIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    AppContextHolder.getContext().startActivity(imageIntent)
                }
                else -> {
                    // The detail request is built from the resolved file; File.length() gives 0 if
                    // nothing exists at that path.
                    val downloadedFile = File(filePath)

                    val openFileDetailRequest = OpenFileDetailRequest().apply {
                        fileName = downloadedFile.name
                        setPath(downloadedFile.path)
                        size = downloadedFile.length()
                        setIsGroup(false)
                        isPrivate = false
                        fileStatus = FileStatus.DOWNLOADED
                    }
                    FileDialogFragment.openFileDetail(openFileDetailRequest)
                }
            }
        }

    }


}
