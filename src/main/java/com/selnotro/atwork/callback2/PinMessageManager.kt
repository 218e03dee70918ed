/*
 * Pins and unpins chat messages through the remote pin API and keeps the local pin store, the pin
 * cache and listeners in step with the server. The pin and unpin methods start a coroutine, which
 * calls doPin or doUnpin on the IO dispatcher and then shows a toast on the main thread. doPin
 * builds a request model from the session and the message, and fillPinContent adds content that
 * depends on the message type, recursing into quoted messages. doUnpin finds the stored pin in the
 * cache first and then in the repository, and it returns null when neither has one.
 */
package com.selnotro.atwork.callback2

import android.content.Context
import android.text.TextUtils
import com.velbevan.cache.PinMessageCache
import com.velbevan.db.service.dao.pin.PinRepository
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.pin.model.PinDataModel
import com.selnotro.atwork.api.sdk.pin.model.PinDataNewResponse
import com.selnotro.atwork.api.sdk.pinops.PinApi
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.HasMediaChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.infrastructure.utils.crypto.Base64Util
import com.selnotro.atwork.manager.model.MessageBuilder
import com.selnotro.atwork.pinbroadcast.PinMessageBroadcaster
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.ContactShowNameHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object PinMessageManager {

    //构造 pinModel
    private fun buildPinModel(
        session: Session,
        message: ChatPostMessage,
        context: Context
    ): PinDataModel {
        val model = PinDataModel()
        model.sourceId = session.identifier
        // The value is "DISCUSSION" or "USER", taken from getSessionType.
        model.sourceType = getSessionType(session)
        model.sourceDomain = session.domainId
        model.operatorId = message.from
        // The operator is always recorded as a user, using the sender of the message.
        model.operatorType = "USER"
        model.operatorDomain = message.mFromDomain
        val nameBuilder = MessageBuilder.builder()
            .userId(message.from)
            .domainId(message.mFromDomain)
        // The discussion id is added only for discussion sessions. The synchronous name lookup
        // below then runs on whatever thread calls this, which is IO when called from doPin.
        if (session.isDiscussion) {
            nameBuilder.discussionId(session.identifier)
        }
        model.sourceName = ContactShowNameHelper.getReadableNameSync(nameBuilder)
        model.operatorAvatar = message.mMyAvatar
        model.deliveryId = message.deliveryId
        model.deliveryTime = message.deliveryTime
        model.bodyType = message.mBodyType.stringValue()
        model.body = message.chatBody
        // Type-specific keys are written into the map held by model.body after it has been
        // assigned.
        fillPinContent(context, message, model.body)
        // Media of messages that carry media are appended to the model's media list.
        if (message is HasMediaChatPostMessage) {
            val list = model.medias
            list.addAll(message.medias)
        }
        return model
    }

    //填充 pinModel 的内容属性
    private fun fillPinContent(context: Context, message: ChatPostMessage, map: MutableMap<String, Any>){
        // The type checks are separate ifs rather than an else chain, and each one writes into the
        // given map in place.
        if (message is MicroVideoChatMessage) {
            // The thumbnail bytes of a micro video go under "content" as Base64.
            map["content"] = Base64Util.encode(message.thumbnails)
        }
        if (message is ImageChatMessage) {
            // Reads the cached image file for this delivery id on the calling thread and stores it
            // Base64-encoded.
            val bytes = FileCacheUtil.getImageFile(context, message.deliveryId)
            map["content"] = Base64Util.encode(bytes)
        }
        if (message is FileTransferChatMessage) {
            // The local path and status are added only when a path is present. "expired_time" is
            // removed from every file message either way.
            if (!TextUtils.isEmpty(message.filePath)) {
                map["local_file_path"] = message.filePath
                map["local_file_status"] = message.fileStatus
            }
            map.remove("expired_time")
        }
        // Walks map["quote"]["body"] and fills it from the referenced message, so a reply that
        // quotes an image gets "content" inside the quote body. If any level is missing or is not
        // a map, that part is skipped without error.
        if (message is ReferenceMessage) {
            val body = map["quote"]
            if (body != null) {
                val quote = body as? Map<String, Any>
                if (quote != null) {
                    val quoteBody = quote["body"]
                    if (quoteBody != null) {
                        val quoteBodyMap = quoteBody as? MutableMap<String, Any>
                        if (quoteBodyMap != null) {
                            fillPinContent(context, message.referencingMessage, quoteBodyMap)
                        }
                    }
                }
            }
        }
    }

    //获取 session 类型，此处 session类型为 USER  ，DISCUSSION
    private fun getSessionType(session: Session): String {
        return if (session.isDiscussion) "DISCUSSION" else "USER"
    }

    //  发起pin请求
    suspend fun doPin(context: Context, session: Session, message: ChatPostMessage): HttpResult {
        // Building the model, reading files and the network call all run on IO.
        return withContext(Dispatchers.IO) {
            val model = buildPinModel(session, message, context)
            val result = PinApi.createPin(context, model)
            if (result.isSuccess()) {
                // The result is null when the response is not a PinDataNewResponse or has no
                // result. In that case nothing is saved locally, but the HTTP result is still
                // returned.
                val data = (result.resultResponse as? PinDataNewResponse)?.result?.toPinMessageData(session.identifier)
                if (data != null) {
                    // Local storage is updated before the broadcast, so listeners see saved data.
                    PinRepository.getInstance().save(data)
                    PinMessageCache.getInstance().addPins(session.identifier, ListUtils.toList(data))
                    PinMessageBroadcaster.broadcastPinMessage(data)
                }
            }
            return@withContext result
        }
    }

    // 取消 pin
    suspend fun doUnpin(context: Context, session: Session, message: ChatPostMessage): HttpResult? {
        return withContext(Dispatchers.IO) {
            // The in-memory cache is checked first, and the repository is used only when the cache
            // has no entry.
            var data: PinMessageData? =
                PinMessageCache.getInstance().getPin(session.identifier, message.deliveryId)
            if (data == null) {
                data = PinRepository.getInstance().queryPin(session.identifier, message.deliveryId)
            }
            if (data == null) {
                // A null return means no pin is known for this message, so no request is sent.
                return@withContext null
            }
            val sourceType = getSessionType(session)
            val result =
                PinApi.deletePin(context, data.pinId, session.identifier, sourceType)
            if (result.isSuccess()) {
                // The pin is removed using the chat and message ids from the stored record, and
                // the same record is then broadcast.
                PinManager.removePin(data.chatId, data.msgId)
                PinMessageBroadcaster.broadcastPinMessage(data)
            }
            return@withContext result
        }

    }

    fun pin(context: Context, session: Session, message: ChatPostMessage) {
        GlobalScope.launch {
            val result = doPin(context, session, message)
            if (result.isSuccess()) {
                result.resultResponse as? PinDataNewResponse
            }
            // Toasts are shown on the main thread.
            withContext(Dispatchers.Main) {
                if (result.isSuccess()) {
                    ToastUtil.showToastFormatted(R.string.pin_successfully)
                } else {
                    ToastUtil.showToastFormatted(R.string.pin_unsuccessfully)
                }
            }
        }
    }

    fun unpin(context: Context, session: Session, message: ChatPostMessage, needTip: Boolean) {
        GlobalScope.launch {
            val result = doUnpin(context, session, message)
            withContext(Dispatchers.Main) {
                // When needTip is false, no toast is shown. A null result, meaning no pin was
                // found, shows the failure toast.
                if (needTip) {
                    if (result?.isSuccess() == true) {
                        ToastUtil.showToastFormatted(R.string.unpin_successfully)
                    } else {
                        ToastUtil.showToastFormatted(R.string.unpin_unsuccessfully)
                    }
                }
            }
        }
    }


}
