/*
 * Keeps a chat's pinned messages in step across an in-memory cache, a local database and a remote
 * pin list. Pin and unpin notifications are matched to a locally stored chat message, enriched
 * with data held only on this device, then saved to or removed from both stores and broadcast.
 * Reads answer from the cache first and fall back to a background database query that refills the
 * cache. refreshPins also pages the remote list and merges it through syncPins, so one listener
 * can be called twice: isRemote is false for local data and true for remote data.
 */
package com.selnotro.atwork.callback2

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import com.velbevan.cache.PinMessageCache
import com.velbevan.db.service.dao.ChatMessageDao
import com.velbevan.db.service.dao.pin.PinRepository
import com.selnotro.atwork.api.sdk.ApiCallback3
import com.selnotro.atwork.api.sdk.pin.model.PinDataRecord
import com.selnotro.atwork.api.sdk.pinops.PinListLoader
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.pin.PinNotifyMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PinRefreshStore
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.infrastructure.utils.crypto.Base64Util
import com.selnotro.atwork.pinbroadcast.PinMessageBroadcaster
import com.selnotro.atwork.chat.pin.PinMessageHelper
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.AppContextHolder
import common.thread.pool.AppExecutors

object PinManager {

    // A pin sent to the current user belongs to the chat with its sender
    private fun resolveChatId(message: PinNotifyMessage): String {
        // For example, if the logged-in user is u1 and a USER pin goes from u2 to u1, the chat id
        // is u2. Any other target, such as a non-USER type, uses the to field.
        return if (message.toType == "USER" &&
            message.to == LoginUserInfo.getInstance().getLoginUserId(AppContextHolder.appContext)) {
            message.from
        } else {
            message.to
        }
    }

    /**
     * Fills in the chat body map in place before it is stored as a pin. Micro videos and images
     * get a base64 thumbnail, and file transfers get their local path and status. Reference
     * messages recurse into the quoted message's body under quote, then body, so a quoted image
     * gets its thumbnail too. The map must be non-null for every handled type, or the !! throws.
     */
    private fun putMessageExtras(context: Context, message: ChatPostMessage, map: MutableMap<String, Any>?) {
        if (message is MicroVideoChatMessage) {
            map!!["content"] = Base64Util.encode(message.thumbnails)
        }
        if (message is ImageChatMessage) {
            // The image thumbnail is read from the file cache by deliveryId.
            val thumbnailFile = FileCacheUtil.getImageFile(context, message.deliveryId)
            map!!["content"] = Base64Util.encode(thumbnailFile)
        }
        if (message is FileTransferChatMessage) {
            // Path and status are copied only when a local path exists.
            if (!TextUtils.isEmpty(message.filePath)) {
                map!!["local_file_path"] = message.filePath
                map["local_file_status"] = message.fileStatus
            }
            // expired_time is dropped for every file transfer, even without a local path.
            map?.remove("expired_time")
        }
        if (message is ReferenceMessage) {
            val quoteMap = map!!["quote"] as Map<*, *>?
            val quoteMessage = message.referencingMessage
            putMessageExtras(context, quoteMessage, quoteMap!!["body"] as MutableMap<String, Any>?)
        }
    }

    /**
     * The repository is queried only on a cache miss, and a repository hit does not fill the
     * cache. The query runs on the calling thread, which is the background executor when it is
     * called from syncPins.
     */
    @SuppressLint("StaticFieldLeak")
    fun isPinned(sessionId: String, messageId: String): Boolean {
        val pin = PinMessageCache.getInstance().getPin(sessionId, messageId)
        if (pin != null) {
            return true
        }
        return PinRepository.getInstance().queryPin(sessionId, messageId) != null
    }

    @SuppressLint("StaticFieldLeak")
    fun handlePinNotify(pinNotifyMessage: PinNotifyMessage) {
        val context = AppContextHolder.appContext
        val chatId = resolveChatId(pinNotifyMessage)
        val message = ChatMessageDao.getInstance().getMessage(context, chatId, pinNotifyMessage.pinnedMsgId)
        if (message != null) {
            val chatBody = message.getChatBody()
            putMessageExtras(context, message, chatBody)
            val entity = PinMessageHelper.buildPinMessageData(chatId, pinNotifyMessage, message, chatBody)
            PinRepository.getInstance().save(entity)
            PinMessageCache.getInstance().addPins(chatId, ListUtils.toList(entity))
            PinMessageBroadcaster.broadcastPinMessage(entity)
        }
    }

    fun dispatchPinNotify(pinNotifyMessage: PinNotifyMessage) {
        // Matching is exact and case-sensitive, and other body types are ignored.
        if ("PIN" == pinNotifyMessage.bodyType) {
            handlePinNotify(pinNotifyMessage)
        } else if ("UNPIN" == pinNotifyMessage.bodyType) {
            handleUnpinNotify(pinNotifyMessage)
        }
    }

    @SuppressLint("StaticFieldLeak")
    fun queryPinsFromDb(id: String, listener: Callback2<ArrayList<PinMessageData>>) {
        object : AsyncTask<Void, Void, ArrayList<PinMessageData>>() {
            override fun doInBackground(vararg voids: Void): ArrayList<PinMessageData> {
                return PinRepository.getInstance().queryAllPinListByChatId(id)
            }

            override fun onPostExecute(list: ArrayList<PinMessageData>) {
                if (!list.isEmpty()) {
                    PinMessageCache.getInstance().putPins(id, list)
                }
                listener.onResult(list, false)
            }
        }.executeOnExecutor(AppExecutors.getBackgroundExecutor())
    }

    /**
     * A cache hit calls the listener at once on the calling thread with a copy of the cached list.
     * Otherwise the database answers later, so the listener gets exactly one result either way.
     */
    fun loadPins(identifier: String, listener: Callback2<ArrayList<PinMessageData>>) {
        val result = ArrayList<PinMessageData>()
        val fromCache = PinMessageCache.getInstance().getPins(identifier)

        if (fromCache != null && !fromCache.isEmpty()) {
            result.addAll(fromCache)
            listener.onResult(result, false)
            return
        }

        queryPinsFromDb(identifier, listener)
    }

    /**
     * Unlike loadPins, withDb set to true queries the database even after a cache hit, so the
     * listener can receive two results. With withDb false and an empty cache, the listener is
     * never called.
     */
    fun loadCachedPins(identifier: String, withDb: Boolean, listener: Callback2<ArrayList<PinMessageData>>) {
        val result = ArrayList<PinMessageData>()
        val fromCache = PinMessageCache.getInstance().getPins(identifier)

        if (fromCache != null && !fromCache.isEmpty()) {
            result.addAll(fromCache)
            listener.onResult(result, false)
        }

        if (withDb) {
            queryPinsFromDb(identifier, listener)
        }
    }

    @SuppressLint("StaticFieldLeak")
    fun syncPins(ownerId: String, netPinDataList: ArrayList<PinDataRecord>, listener: Callback2<ArrayList<PinMessageData>>) {
        object : AsyncTask<Void, Void, ArrayList<PinMessageData>>() {
            override fun doInBackground(vararg params: Void): ArrayList<PinMessageData> {
                val result = ArrayList<PinMessageData>()

                // An empty input saves nothing and reports an empty list.
                if (netPinDataList.isEmpty()) {
                    return result
                }

                for (apiData in netPinDataList) {
                    val entity = apiData.toPinMessageData(ownerId)
                    if (!apiData.isDisabled) {
                        result.add(entity)
                    } else if (isPinned(entity.chatId, entity.msgId)) {
                        removePin(entity.chatId, entity.msgId)
                    }
                }

                PinRepository.getInstance().saveAll(result)
                PinMessageCache.getInstance().addPins(ownerId, result)
                // Newest pins first
                result.sortWith(Comparator { o1, o2 ->
                    o2.createTime.compareTo(o1.createTime)
                })
                return result
            }

            override fun onPostExecute(result: ArrayList<PinMessageData>) {
                listener.onResult(result, true)
            }
        }.executeOnExecutor(AppExecutors.getBackgroundExecutor())
    }

    // Pages through the remote pin list 100 at a time, then syncs everything collected
    fun fetchRemotePins(context: Context, pinType: String, identifierId: String, fetchTime: Long, offset: Int,
                        pinRemoteAccumulateDataList: ArrayList<PinDataRecord>, listener: Callback2<ArrayList<PinMessageData>>) {
        // The page size is 100 and the offset grows by 100 for each page. The accumulator list is
        // shared across the recursive calls, so the caller must pass a fresh one. Example: 250
        // records come as pages of 100, 100 and 50; the short third page stores the refresh time
        // and syncs all 250. Exactly 200 records need a third, empty page to finish.
        PinListLoader.loadPinList(context, pinType, identifierId, fetchTime, offset, 100,
            object : ApiCallback3<ArrayList<PinDataRecord>> {
            override fun onSuccess(data: ArrayList<PinDataRecord>?) {
                // An empty first page reports an empty remote result without touching the stored
                // refresh time or syncing. An empty later page ends the loop like a short page.
                if (data == null || data.isEmpty()) {
                    if (pinRemoteAccumulateDataList.isEmpty()) {
                        listener.onResult(ArrayList(), true)
                    } else {
                        PinRefreshStore.setPinRefreshTime(context, identifierId, fetchTime)
                        syncPins(identifierId, pinRemoteAccumulateDataList, listener)
                    }
                    return
                }

                pinRemoteAccumulateDataList.addAll(data)

                // A full page means more records may follow, so the next page is requested.
                if (data.size >= 100) {
                    fetchRemotePins(context, pinType, identifierId, fetchTime, offset + 100, pinRemoteAccumulateDataList, listener)
                } else {
                    PinRefreshStore.setPinRefreshTime(context, identifierId, fetchTime)
                    if (!pinRemoteAccumulateDataList.isEmpty()) {
                        syncPins(identifierId, pinRemoteAccumulateDataList, listener)
                    }
                }
            }

            // On error the listener is not called and the refresh time is not stored, so pages
            // already accumulated are discarded. The next refresh starts again from the previous
            // refresh time.
            override fun onError(errorCode: Int, errorMessage: String?) {
                ErrorHandleUtil.handleError(errorCode, errorMessage)
            }
        })
    }

    /**
     * The database read and the remote fetch both start at once, so the local and remote results
     * reach the listener in whichever order they finish. The stored refresh time is the fetch
     * time, and startTime is used as the first page offset.
     */
    fun refreshPins(context: Context, pinType: String, identifier: String, startTime: Int, listener: Callback2<ArrayList<PinMessageData>>) {
        queryPinsFromDb(identifier, listener)
        val accumulated = ArrayList<PinDataRecord>()
        fetchRemotePins(context, pinType, identifier, PinRefreshStore.getPinRefreshTime(context, identifier), startTime, accumulated,
            object : Callback2<ArrayList<PinMessageData>> {
            override fun onResult(result: ArrayList<PinMessageData>, isRemote: Boolean) {
                listener.onResult(result, isRemote)
            }
        })
    }

    @SuppressLint("StaticFieldLeak")
    fun searchPins(id: String, searchValue: String, listener: Callback2<ArrayList<PinMessageData>>) {
        object : AsyncTask<Void, Void, ArrayList<PinMessageData>>() {
            override fun doInBackground(vararg voids: Void): ArrayList<PinMessageData> {
                return PinRepository.getInstance().queryBySearch(id, searchValue)
            }

            override fun onPostExecute(list: ArrayList<PinMessageData>) {
                listener.onResult(list, false)
            }
        }.executeOnExecutor(AppExecutors.getBackgroundExecutor())
    }

    @SuppressLint("StaticFieldLeak")
    fun handleUnpinNotify(pinNotifyMessage: PinNotifyMessage) {
        val context = AppContextHolder.appContext
        val chatId = resolveChatId(pinNotifyMessage)
        val message = ChatMessageDao.getInstance().getMessage(context, chatId, pinNotifyMessage.pinnedMsgId)
        if (message != null) {
            putMessageExtras(context, message, message.getChatBody())
            val chatBody = message.getChatBody()
            val entity = PinMessageHelper.buildPinMessageData(chatId, pinNotifyMessage, message, chatBody)
            removePin(entity.chatId, entity.msgId)
            PinMessageBroadcaster.broadcastPinMessage(entity)
        }
    }

    /**
     * The cache entry is removed first. The return value reflects only the repository delete.
     */
    fun removePin(sessionId: String, messageId: String): Boolean {
        PinMessageCache.getInstance().removePin(sessionId, messageId)
        return PinRepository.getInstance().deletePin(sessionId, messageId)
    }
}
