/*
 * Turns a stored Favorite into screen actions: opening it by its title type (chat record view,
 * image viewer or file dialog, location or web page, otherwise a detail screen), forwarding it,
 * showing its long-click menu and confirming its deletion. Results go back to the calling screen
 * through the passed Handler as bare message codes: 4 on multi-select, 5 with the favorite on
 * delete, and 6 after a forward or a cancelled delete. Most openers read their data from JSON in
 * favorite.extra and favorite.comment. A finished file download writes its path and status back
 * into comment and sends the local refresh broadcast.
 */
package app.favorite.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Handler
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.atwork.infrastructure.utils.CloneUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteListResult
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.modules.chat.callback.FileStatusCallback
import com.selnotro.atwork.modules.file.fragement.FileDialogFragment
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.audio.voice.recorder.ChatMenuHelper
import com.velbevan.workplus.module.chat.activity.ShowLocationActivity
import com.velbevan.workplus.module.favorite.activity.FavoriteDetailActivity
import com.velbevan.workplus.module.favorite.activity.FavoriteTagsActivity
import com.velbevan.workplus.module.favorite.component.FavoriteItemViewFactory
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.ChoiceDialog
import com.velbevan.workplus.ui.component.dialogFragment.CommonPopSelectData
import com.velbevan.workplus.ui.component.skin.SkinDialogFragment
import com.selnotro.atwork.oct.R
import com.google.gson.Gson
import com.w6s.AppContextHolder
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite
import com.w6s.model.favorite.FavoriteFile
import org.json.JSONObject

object FavoriteActions {
    /**
     * A favorite is forwardable only when three things hold: the item factory gives it a view type
     * other than -1, its postMessage is a ChatPostMessage, and ChatMenuHelper.canForward accepts
     * that message.
     */
    private fun isForwardable(favorite: Favorite): Boolean {
        val fType = FavoriteItemViewFactory.getViewType(favorite)
        if (-1 == fType) return false
        val post = favorite.postMessage
        if (post is ChatPostMessage && ChatMenuHelper.canForward(post, true, true)) return true
        return false
    }

    fun forwardMessages(context: Activity, list: List<ChatPostMessage>) {
        // An empty list starts nothing, so callers may pass a filtered list without checking it
        // first.
        if (ListUtils.isEmpty(list)) return
        // The whole list goes into one SEND-mode action, so a single TransferMessageActivity
        // launch handles every message.
        val action = TransferMessageControlAction().apply {
            sendMessageList = list
            sendMode = TransferMessageMode.SEND
        }
        context.startActivity(
            TransferMessageActivity.TransferMessageIntentFactory.getIntent(
                AppContextHolder.getContext(), action
            )
        )
    }

    private fun openChatRecord(activity: Activity?, favorite: Favorite) {
        // The record message is built from favorite.body and a participant type derived from
        // originId, and is then filled from the keys of the extra JSON.
        val message = MultipartChatMessage.Builder().setFrom(favorite.body)
            .setFromDomain(AtworkConfig.DOMAIN_ID)
            .setFromType(ParticipantType.toParticipantType(favorite.originId))
            .build()
        val map: Map<String, Any> = Gson().fromJson(
            favorite.extra,
            HashMap::class.java
        ) as HashMap<String, Any>

        // A key missing from extra yields null here, and null.toString() is the text "null", so
        // such a field holds "null" rather than staying empty.
        message.mFileId = map["file_id"].toString()
        message.mMyName = map["my_name"].toString()
        message.mTitle = map["title"].toString()
        // participators is set only when present; the cast relies on Gson mapping a JSON array
        // inside an untyped map to an ArrayList.
        map["participators"]?.let {
            message.mParticipators = it as ArrayList<String>
        }
        message.mDisplayName = map["display_name"].toString()
        message.mContent = map["content"].toString()
        message.mMyAvatar = map["my_avatar"].toString()
        // The kept body holds the flag as the message wrote it (true); Gson reads a number 1 as 1.0.
        message.mWatermarkEnable = map["watermark_enable"].toString().let { it == "true" || it.toDoubleOrNull() == 1.0 }
        message.multipartType = MultipartType.FAVORITE

        activity?.startActivity(MultiPartDetailActivity.getIntent(activity, message))
    }

    private fun openFile(
        activity: Activity?,
        favorite: Favorite,
        fragmentManager: FragmentManager?
    ) {
        // comment holds the local download state written by the status callback below; when it is
        // absent, both the path and the status fall back to defaults.
        val commentMap = Gson().fromJson(favorite.comment, HashMap::class.java) as HashMap<String, Any>?
        val localFilePath = commentMap?.get("local_file_path")
        val localFileStatus = commentMap?.get("local_file_status")
        val extraMap: Map<String, Any> = Gson().fromJson(
            favorite.extra,
            HashMap::class.java
        ) as HashMap<String, Any>
        val name = extraMap["name"].toString()
        val fileType = FileData.getFileType(name)
        val defPath = FileUtil.resolveFile(name, AppStorageConfig.getInstance().getFileDir(activity)).path
        // Prefers the stored local path, treating an empty one like a missing one, and otherwise
        // uses the file's name resolved in the app file directory.
        val filePath = localFilePath?.toString()?.ifEmpty { null } ?: defPath
        val status =
            if (localFileStatus == null) FileStatus.NOT_DOWNLOAD else FileStatus.fromString(
                localFileStatus.toString()
            )
        val mediaId = extraMap["media_id"].toString()
        // Gson reads untyped numbers as Double, so the size arrives as text like "2048.0"; parsing
        // it as a Float lets toLong give 2048.
        val size = extraMap["size"].toString().toFloat().toLong()
        val fileStatusInfo = FavoriteFile(
            favorite, mediaId, name, size, status, filePath, 0
        )

        // Images and GIFs open in the image viewer instead of the file dialog, with this favorite
        // as the viewer's only entry.
        if (fileType == FileData.FileType.File_Image || fileType == FileData.FileType.File_Gif) {
            // imageMessageList is shared static state read by ImageSwitchInChatActivity; clearing
            // it first keeps images from an earlier opening out of the viewer.
            ImageSwitchInChatActivity.imageMessageList.clear()
            val message = ImageChatMessage().apply {
                mBodyType = BodyType.Image
                // Uses ownerId as the delivery id and falls back to body when ownerId is null.
                deliveryId = favorite.ownerId ?: favorite.body
                this.mediaId = mediaId
                isGif = fileType == FileData.FileType.File_Gif
                info = ImageChatMessage.ImageInfo().apply {
                    this.size = size
                }
            }
            ImageSwitchInChatActivity.imageMessageList.add(message)

            val intent = Intent()
            intent.putExtra(
                "image_count",
                0
            )
            intent.setClass(
                AppContextHolder.getContext(),
                ImageSwitchInChatActivity::class.java
            )
            // The viewer gets a User-type session whose identifier is favorite.body.
            val session = Session().apply {
                identifier = favorite.body
                type = SessionType.User
            }
            intent.putExtra(
                "session",
                session
            )
            activity?.startActivity(intent)
            return
        }

        val fileDialog = FileDialogFragment()

        // The dialog is keyed by favoriteId, which comes back as keyId in the status callback.
        fileDialog.initData(
            favorite.favoriteId,
            fileStatusInfo
        )
        fileDialog.setFileStatusCallback(object : FileStatusCallback {
            override fun onFileStatusChanged(fileStatusInfo: FileStatusInfo) {
                // Only a finished download is stored; every other status change is ignored.
                if (fileStatusInfo.fileStatus == FileStatus.DOWNLOADED) {
                    // Reloads the favorite by its id and replaces its whole comment with the two
                    // keys openFile reads, so the next opening finds the downloaded file.
                    val favorite0 =
                        FavoriteManager.instance.getFavorite(fileStatusInfo.keyId)
                    val jsonObject = JSONObject()
                    jsonObject.put("local_file_path", fileStatusInfo.path)
                    jsonObject.put("local_file_status", fileStatusInfo.fileStatus.toString())
                    favorite0.comment = jsonObject.toString()
                    val listResult = FavoriteListResult()
                    listResult.favorites.add(favorite0)
                    // Saved through a one-item FavoriteListResult; the broadcast that follows
                    // tells list screens to reload.
                    FavoriteManager.instance.saveFavorites(listResult, null)
                    sendRefreshBroadcast(activity?.applicationContext!!)
                }
            }
        })
        fileDialog.setFileDialogListener(object : FileDialogFragment.FileDialogListener {
            override fun onClose() {
            }
        })
        // Without a FragmentManager the dialog is built but never shown.
        fragmentManager?.let {
            fileDialog.show(it, "FILE_DIALOG")
        }
    }

    private fun openLink(activity: Activity?, favorite: Favorite) {
        val json = JSONObject(favorite.extra)
        val shareMessage = json.optJSONObject("share_message")
        // share_type is compared with the location type ignoring case; every other share type
        // opens as a web page.
        if (json.optString("share_type")
                .equals(ShareChatMessage.ShareType.Loc.toString(), ignoreCase = true)
        ) {
            // 位置分享
            val shareBody = ShareChatMessage.LocationBody().apply {
                // Missing fields give an empty string for text and NaN for coordinates, as the
                // JSONObject opt methods return.
                mAddress = shareMessage.optString("address")
                mName = shareMessage.optString("name")
                mLatitude = shareMessage.optDouble("latitude")
                mLongitude = shareMessage.optDouble("longitude")
            }

            // message stays null when the stored post is not a ChatPostMessage, and
            // ShowLocationActivity then receives null.
            var message: ChatPostMessage? = null
            val post = favorite.postMessage
            if (post is ChatPostMessage) {
                message = CloneUtil.cloneFrom(post)
            }
            ShowLocationActivity.start(activity!!, "", message, shareBody)
            return
        }
        val webViewType = 4
        // A missing title or url becomes an empty string rather than failing.
        val title = shareMessage.optString("title", "")
        val url = shareMessage.optString("url", "")
        val webViewControlAction = WebViewControlAction.create()
            .setUrl(url)
            .setDescription(title)
            .setVisible(true)
            .setDisplayType(webViewType)
        activity?.startActivity(
            WebViewActivity.getIntent(
                activity,
                webViewControlAction
            )
        )
    }

    fun forwardFavorites(
        context: Activity,
        favorites: List<Favorite>,
        skipTipOrCannotForward: Boolean,
        handler: Handler
    ) {
        // Keeps only forwardable favorites and passes on the CloneUtil.cloneFrom results instead
        // of the stored posts.
        val list: MutableList<ChatPostMessage> = arrayListOf()
        for (f in favorites) {
            val postMessage = f.postMessage
            if (isForwardable(f) && postMessage is ChatPostMessage) {
                list.add(CloneUtil.cloneFrom(postMessage))
            }
        }
        // A tip appears only when some favorites were dropped: with 3 selected and 1 not
        // forwardable, the list holds 2 and the sizes differ.
        val tip =
            if (favorites.size != list.size) context.getString(R.string.delete_file_auth_close_tip) else ""
        // With a tip and no skip, the alert waits for confirmation before it forwards the rest and
        // sends code 6; otherwise code 6 goes out first and the forward starts at once. If every
        // favorite was dropped, forwardMessages does nothing, but code 6 is still sent.
        if (!TextUtils.isEmpty(tip) && !skipTipOrCannotForward) {
            val d = AtworkAlertDialog(context)
            d.setContentText(tip)
            d.setPositiveText(R.string.ok)
            d.setPositiveListener(object : AlertDialogActions.DialogConfirmListener {
                override fun onConfirm(dialog: AlertDialogActions) {
                    forwardMessages(context, list)
                    handler.obtainMessage(6).sendToTarget()
                    d.dismiss()

                }
            })
            d.show()
        } else {
            handler.obtainMessage(6).sendToTarget()
            forwardMessages(context, list)
        }
    }

    private fun handleMenuItem(
        activity: Activity?,
        item: String,
        favorite: Favorite,
        handler: Handler
    ) {
        // The choice is matched by its localized text; with a null activity the right-hand side is
        // null, so no branch runs.
        if (item == activity?.getString(R.string.forwarding_item)) {
            // The menu path passes skip as true, so the dropped-item alert never shows here; the
            // menu offers forwarding only when isForwardable holds.
            forwardFavorites(activity, listOf(favorite), true, handler)
        } else if (item == activity?.getString(R.string.tag)) {
            // Opens the tag editor for a result under request code 1000, which the calling
            // activity receives.
            activity.startActivityForResult(
                FavoriteTagsActivity.getIntent(activity, favorite),
                1000
            )
        } else if (item == activity?.getString(R.string.delete_item)) {
            // Deletion is left to the handler's owner, which gets code 5 with the favorite as obj.
            handler.obtainMessage(5, favorite).sendToTarget()
        } else if (item == activity?.getString(R.string.multi_select)) {
            handler.obtainMessage(4).sendToTarget()
        }
    }

    fun showLongClickMenu(
        activity: Activity?,
        fragmentManager: FragmentManager?,
        favorite: Favorite,
        handler: Handler
    ) {
        val items: MutableList<String> = arrayListOf()
        val res: Resources = activity?.resources!!
        // The base entries come from the favorite_item_long_click array; forwarding is placed
        // first, and only for forwardable favorites.
        val rawItems: List<String> = res.getStringArray(R.array.favorite_item_long_click).asList()
        if (isForwardable(favorite)) {
            items.add(activity.getString(R.string.forwarding_item))
        }
        items.addAll(rawItems)
        val d = SkinDialogFragment()
        fragmentManager?.let {
            // Uses a fixed width of 140 and auto dismiss; the menu shows only when a
            // FragmentManager is given.
            d.setData(CommonPopSelectData(items, null))
                .setDialogWidth(140)
                .setAutoDismiss(true)
                .setChoiceListener(object : ChoiceDialog.ChoiceListener {
                    override fun onSelected(position: Int, value: String) {
                        // position indexes the same items list that the menu shows, so the chosen
                        // text reaches handleMenuItem exactly as displayed.
                        handleMenuItem(activity, items[position], favorite, handler)
                    }

                })
                .show(
                    it, "w6sSelectDialogFragment"
                )
        }
    }

    fun sendRefreshBroadcast(context: Context) {
        // Sent through LocalBroadcastManager, so only receivers registered in this process for
        // this action get it.
        val intent = Intent("ACTION_REFRESH_FAVORITE_LIST")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    fun confirmDelete(
        activity: Activity?,
        ids: List<String>,
        handler: Handler
    ) {
        val d = AtworkAlertDialog(activity)
        d.setTitleText(R.string.delete_fav)
        d.setContentText(R.string.delete_fav_tip)
        d.setPositiveText(R.string.delete)
        d.setNegativeText(R.string.cancel)

        // Confirming hands the ids and the same handler to FavoriteManager.deleteFavorites.
        d.setPositiveListener(object : AlertDialogActions.DialogConfirmListener {
            override fun onConfirm(dialog: AlertDialogActions) {
                FavoriteManager.instance.deleteFavorites(activity, ids, handler)
                d.dismiss()
            }
        })
        d.setNegativeListener(object :
            AlertDialogActions.DialogActionListener {
            override fun onAction(dialog: AlertDialogActions) {
                // Cancelling sends code 6, the same code that is sent after forwarding.
                handler.obtainMessage(6).sendToTarget()
                d.dismiss()
            }
        })
        d.show()
    }

    fun openFavorite(
        activity: Activity?,
        fragmentManager: FragmentManager?,
        favorite: Favorite
    ) {
        // A favorite without a known view type opens nothing, the same check isForwardable makes.
        val item = FavoriteItemViewFactory.getViewType(favorite)
        if (-1 == item) return

        // Dispatch compares favorite.title with each FavoriteType's string value; FILE and
        // ANNO_FILE both use openFile, and any unmatched title opens FavoriteDetailActivity.
        when (favorite.title) {
            FavoriteType.CHAT_RECODE.StringValueOf() -> {
                openChatRecord(activity, favorite)
            }
            FavoriteType.FILE.StringValueOf() ->
                openFile(activity, favorite, fragmentManager)
            FavoriteType.ANNO_FILE.StringValueOf() -> {
                openFile(activity, favorite, fragmentManager)

            }
            FavoriteType.LINK.StringValueOf() -> {
                //链接收藏其实是分享消息，先组装，再打开
                openLink(activity, favorite)
            }
            else -> {
                activity?.startActivity(FavoriteDetailActivity.getIntent(activity, favorite))
            }
        }
    }
}
