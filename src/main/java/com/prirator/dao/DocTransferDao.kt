/*
 * Maps transfer records between DocTransfer objects and rows of the doc_transfer_ table, and
 * builds new upload, download and chat-derived transfers. Reads go through cursorToTransferList,
 * which walks and closes the cursor and turns each row into an object with cursorToTransfer.
 * Writes go through toContentValues and an insert that replaces on conflict. The state_ code
 * groups the rows: 0 is waiting, 1 to 3 are uploads and 4 to 6 are downloads, with 3 and 6 the
 * finished ones. The create methods only build objects, apart from the empty local file a download
 * gets, so a separate insert is needed to store them.
 */
package com.prirator.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import org.apache.commons.lang3.RandomStringUtils
import android.text.TextUtils
import com.velbevan.db.service.BaseDao
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.atwork.infrastructure.utils.MapUtils
import com.selnotro.atwork.infrastructure.utils.crypto.FileDownloadManager
import com.selnotro.atwork.infrastructure.utils.file.MD5Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.w6s.AppContext
import com.prirator.api.request.DocRequest
import com.prirator.docops.getDistPath
import com.prirator.model.DocShower
import com.prirator.model.DocTransfer
import java.io.File

class DocTransferDao {

    /**
     * Each column is read only when the cursor has it, so a query that leaves a column out keeps
     * the DocTransfer default for that field.
     */
    private fun cursorToTransfer(cursor: Cursor): DocTransfer {
        val transfer = DocTransfer()

        var columnIndex: Int
        columnIndex = cursor.getColumnIndex("transfer_id")
        if (columnIndex != -1) {
            transfer.transferId = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("volume_id_")
        if (columnIndex != -1) {
            transfer.volumeId = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("item_id_")
        if (columnIndex != -1) {
            transfer.itemId = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("volume_type_")
        if (columnIndex != -1) {
            transfer.volumeType = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("owner_code_")
        if (columnIndex != -1) {
            transfer.ownerCode = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("display_name_")
        if (columnIndex != -1) {
            transfer.displayName = cursor.getString(columnIndex)
        }

        // item_id_ must be read before this block, because the running-state checks look up
        // transfer.itemId. For example, a row stored as state 1 whose item "a1" is not a key of
        // uploadingMap comes back with state 2. The row itself keeps 1 until the object is saved
        // again.
        columnIndex = cursor.getColumnIndex("state_")
        if (columnIndex != -1) {
            transfer.state = cursor.getInt(columnIndex)
            // A stored running state whose item is no longer in the active map is moved to the following state
            if (transfer.state == 1 && !MediaCenterHttpURLConnectionUtil.uploadingMap.containsKey(transfer.itemId)) {
                transfer.state = 2
            }

            if (transfer.state == 4 && !MediaCenterHttpURLConnectionUtil.downloadingMap.containsKey(transfer.itemId)) {
                transfer.state = 5
            }
        }

        columnIndex = cursor.getColumnIndex("progress_")
        if (columnIndex != -1) {
            transfer.progress = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("file_size_")
        if (columnIndex != -1) {
            transfer.fileSize = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("digest_")
        if (columnIndex != -1) {
            transfer.digest = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("finish_time_")
        if (columnIndex != -1) {
            transfer.finishTime = cursor.getLong(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("local_path_")
        if (columnIndex != -1) {
            transfer.localPath = cursor.getString(columnIndex)
        }

        columnIndex = cursor.getColumnIndex("transfer_tag_")
        if (columnIndex != -1) {
            transfer.transferTag = cursor.getString(columnIndex)
        }

        // fileSum holds the digest set by createUploadTransfer, which is either an MD5 of the
        // local file or the media id.
        columnIndex = cursor.getColumnIndex("file_sum_")
        if (columnIndex != -1) {
            transfer.fileSum = cursor.getString(columnIndex)
        }

        // extension1_ holds a JSON object of string keys and values, written by toContentValues.
        columnIndex = cursor.getColumnIndex("extension1_")
        if (columnIndex != -1) {
            try {
                val extension1 = cursor.getString(columnIndex)
                if (!TextUtils.isEmpty(extension1)) {
                    // A parse failure is caught below and only skips the extension fields; every
                    // column read above is kept, and md5, historyId, parentId and mediaId keep
                    // their defaults.
                    val extMap = Gson().fromJson<Any>(extension1, ExtendMapTypeToken().type) as HashMap<String, String>
                    if (!MapUtils.isEmpty(extMap)) {
                        // The whole parsed map is kept, so keys with no field of their own, such
                        // as the reset flags set for uploads, still come back and are written
                        // again on the next save.
                        transfer.extension = extMap
                        if (extMap.containsKey("EXTENSION_KEY_MD5")) {
                            // Each field is taken from the map only when its key is present;
                            // otherwise it keeps its default.
                            transfer.md5 = transfer.extension["EXTENSION_KEY_MD5"]!!
                        }

                        if (extMap.containsKey("EXTEND_KEY_HISTORY_ID")) {
                            transfer.historyId = transfer.extension["EXTEND_KEY_HISTORY_ID"]!!
                        }

                        if (extMap.containsKey("EXTEND_KEY_PARENT_ID")) {
                            transfer.parentId = transfer.extension["EXTEND_KEY_PARENT_ID"]!!
                        }

                        if (extMap.containsKey("EXTEND_KEY_MEDIA_ID")) {
                            transfer.mediaId = transfer.extension["EXTEND_KEY_MEDIA_ID"]!!
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return transfer

    }

    private fun toContentValues(docTransfer: DocTransfer): ContentValues {
        val values = ContentValues()
        // These column names must match the ones cursorToTransfer reads. Note that transfer_id has
        // no trailing underscore, unlike the others.
        values.put("transfer_id", docTransfer.transferId)
        values.put("volume_id_", docTransfer.volumeId)
        values.put("item_id_", docTransfer.itemId)
        values.put("owner_code_", docTransfer.ownerCode)
        values.put("volume_type_", docTransfer.volumeType)
        values.put("display_name_", docTransfer.displayName)
        values.put("state_", docTransfer.state)
        values.put("progress_", docTransfer.progress)
        values.put("file_size_", docTransfer.fileSize)
        values.put("digest_", docTransfer.digest)
        values.put("finish_time_", docTransfer.finishTime)
        values.put("local_path_", docTransfer.localPath)
        values.put("transfer_tag_", docTransfer.transferTag)
        values.put("file_sum_", docTransfer.fileSum)
        // The table has no parent or media id column; both are kept with the extension values.
        docTransfer.extension["EXTEND_KEY_PARENT_ID"] = docTransfer.parentId
        docTransfer.extension["EXTEND_KEY_MEDIA_ID"] = docTransfer.mediaId
        values.put("extension1_", Gson().toJson(docTransfer.extension))
        return values
    }

    /**
     * The subclass keeps the generic map type at run time, so Gson can deserialize into
     * HashMap<String, String>.
     */
    private class ExtendMapTypeToken : TypeToken<HashMap<String, String>>() {}

    /**
     * A null cursor gives an empty list. If reading fails partway, the rows already read are
     * returned, and the cursor is closed in every case.
     */
    private fun cursorToTransferList(cursor: Cursor?): ArrayList<DocTransfer> {
        val list = ArrayList<DocTransfer>()
        if (cursor == null) {
            return list
        }

        try {
            while (cursor.moveToNext()) {
                val transfer = cursorToTransfer(cursor)
                list.add(transfer)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return list
    }

    fun createDownloadTransfer(docShower: DocShower, transferTag: String, historyId: String): DocTransfer {
        val transfer = DocTransfer()
        // The id is 32 random letters and digits, unlike chat-derived transfers, which reuse the
        // delivery id.
        val transferId = RandomStringUtils.random(32, true, true)
        transfer.transferId = transferId
        transfer.itemId = docShower.itemId
        transfer.volumeId = docShower.volumeId
        transfer.volumeType = docShower.volumeType
        transfer.ownerCode = docShower.ownerCode
        transfer.displayName = docShower.displayName
        transfer.md5 = docShower.md5
        // State 4 is the running-download state that getDownloadTransfers and
        // queryDownloadingTransfers select.
        transfer.state = 4
        transfer.progress = 0L
        transfer.fileSize = docShower.fileSize
        val dist = getDistPath(docShower)
        // The name is the md5 and the display name joined by an underscore, for example
        // "ab12_report.pdf".
        val fileName = String.format("%s_%s", docShower.md5, docShower.displayName)
        // A separator in the name would add directory levels to the path built below, so such a
        // name throws instead of creating a file.
        if (fileName.indexOf(File.separatorChar) >= 0 || fileName.indexOf('/') >= 0) {
            throw IllegalArgumentException("Invalid document file name: $fileName")
        }
        // The user's doc path for this dist and the file name are joined with no separator added
        // between them.
        val localPath = String.format("%s%s", AppStorageConfig.getInstance().getDocPath(LoginUserInfo.getInstance().getLoginUserUserName(AppContext.getContext()),
            dist),
                fileName)
        val file = File(localPath)
        val parent = file.parentFile
        if (!parent.exists()) {
            parent.mkdir()
        }
        // Creates an empty placeholder file. If the file already exists, createNewFile returns
        // false and nothing is thrown.
        file.createNewFile()
        transfer.localPath = file.absolutePath
        transfer.transferTag = transferTag
        // md5 and history id have no column of their own, so they are also put in the extension
        // map, from which cursorToTransfer restores them.
        transfer.extension["EXTENSION_KEY_MD5"] = transfer.md5
        transfer.extension["EXTEND_KEY_HISTORY_ID"] = historyId
        transfer.historyId = historyId
        return transfer
    }

    fun createUploadTransfer(request: DocRequest, fileData: FileData, parentId: String, transferTag: String, isResetDoc: String, historyId: String): DocTransfer {
        val transfer = DocTransfer()
        val transferId = RandomStringUtils.random(32, true, true)
        transfer.transferId = transferId
        transfer.volumeId = request.volumeId
        transfer.volumeType = request.volumeType
        transfer.ownerCode = request.ownerCode
        val file = File(fileData.filePath)
        val fileName: String
        // When the file is on disk, its own name is used; otherwise the title from fileData is
        // used.
        if (file.exists()) {
            fileName = file.name
        } else {
            fileName = fileData.title
        }
        transfer.displayName = fileName
        // State 1 is the running-upload state. It reads back as 2 once the item is no longer in
        // uploadingMap.
        transfer.state = 1
        transfer.progress = 0L
        // A zero length covers both a missing file and an empty one. For example, with no file on
        // disk and fileData.size 2048, fileSize is 2048.
        transfer.fileSize = if (file.length() == 0L) fileData.size else file.length()
        transfer.localPath = FileDownloadManager.getInstance().getLocalPath(fileData.filePath, true)
        val digest: String
        // The existence check is on fileData.filePath, but the MD5 is taken from the path returned
        // by FileDownloadManager.
        if (file.exists()) {
            digest = MD5Utils.getDigest(transfer.localPath)
        } else {
            digest = fileData.mediaId
        }
        transfer.fileSum = digest
        // An empty media id leaves the DocTransfer default untouched.
        if (!TextUtils.isEmpty(fileData.mediaId)) {
            transfer.mediaId = fileData.mediaId
        }
        transfer.transferTag = transferTag
        transfer.parentId = parentId
        // The reset flag and the item to reset are kept only in the extension map.
        // cursorToTransfer sets no field from them, but the map itself carries them.
        transfer.extension["EXTEND_KEY_IS_RESET_DOC"] = isResetDoc
        transfer.extension["EXTEND_KEY_RESET_ITEM_ID"] = request.itemId
        transfer.extension["EXTEND_KEY_HISTORY_ID"] = historyId
        transfer.historyId = historyId
        return transfer
    }

    /**
     * Builds a waiting transfer, state 0, from a chat message. Its id is the message's delivery id
     * and its finish time is the current time.
     */
    fun createFromChatMessage(request: DocRequest, message: ChatPostMessage): DocTransfer {
        val transfer = DocTransfer()
        val transferId = message.deliveryId
        transfer.transferId = transferId
        transfer.volumeId = request.volumeId
        transfer.volumeType = request.volumeType
        transfer.ownerCode = request.ownerCode
        transfer.parentId = request.parentId
        transfer.state = 0
        transfer.finishTime = System.currentTimeMillis()
        // The three type checks are independent. A message of any other type leaves the display
        // name, size and item id at their defaults.
        if (message is FileTransferChatMessage) {
            transfer.displayName = message.name
            transfer.fileSize = message.size
            transfer.itemId = message.mediaId
        }

        if (message is MicroVideoChatMessage) {
            transfer.displayName = message.mediaId + ".mp4"
            transfer.fileSize = message.size
            transfer.itemId = message.mediaId
        }

        if (message is ImageChatMessage) {
            // For example, a GIF image with media id "m1" is named "m1.gif"; any other image is
            // named "m1.jpg".
            transfer.displayName = message.mediaId + if (message.isGif) ".gif" else ".jpg"
            transfer.fileSize = message.info.size
            transfer.itemId = message.mediaId
        }

        return transfer

    }

    fun deleteTransfer(id: String) {
        val sql = "delete from doc_transfer_ where transfer_id =?"
        BaseDao.getWritableDatabase().execSQL(sql, arrayOf(id))
    }

    fun insertTransfer(docTransfer: DocTransfer): Long {
        // A row that clashes on a unique or primary key is replaced rather than rejected. The
        // return value is the new row id, or -1 if the insert fails.
        return BaseDao.getWritableDatabase().insertWithOnConflict("doc_transfer_", null, toContentValues(docTransfer), SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun getWaitingTransfers(): ArrayList<DocTransfer> {
        // Selects rows with stored state 0, which createFromChatMessage sets.
        return this.cursorToTransferList(BaseDao.getReadableDatabase().rawQuery("select * from doc_transfer_ where state_ = ?", arrayOf("0")))
    }

    fun getDownloadTransfers(): ArrayList<DocTransfer> {
        // Covers every download row, finished ones included. The filter uses the stored state,
        // while the returned objects may show 5 where 4 is stored.
        return this.cursorToTransferList(BaseDao.getReadableDatabase().rawQuery("select * from doc_transfer_ where state_ = ? or state_ = ? or state_ = ?",
            arrayOf("4", "5", "6")))
    }

    /**
     * Covers every upload row, finished ones included. Stored state 1 may come back as 2.
     */
    fun getUploadTransfers(): ArrayList<DocTransfer> {
        return this.cursorToTransferList(BaseDao.getReadableDatabase().rawQuery("select * from doc_transfer_ where state_ = ? or state_ = ? or state_ = ?",
            arrayOf("1", "2", "3")))
    }

    // The names the repositories call these by.

    fun saveTransfer(docTransfer: DocTransfer) = insertTransfer(docTransfer)

    /**
     * The three save-style aliases all use the same replacing insert, so calling any of them for
     * an existing transfer_id overwrites that row.
     */
    fun createTransfer(docShower: DocShower, transferTag: String, historyId: String) =
        createDownloadTransfer(docShower, transferTag, historyId)

    fun insertOrUpdate(docTransfer: DocTransfer) = insertTransfer(docTransfer)

    fun delete(id: String) = deleteTransfer(id)

    fun deleteById(id: String) = deleteTransfer(id)

    fun queryUploadTransfers() = getUploadTransfers()

    /** Downloads still to finish (running or paused). */
    fun queryDownloadingTransfers(): ArrayList<DocTransfer> {
        // The filter uses stored states 4 and 5 only, so a row stored as 4 is returned even when
        // it reads back as 5.
        return cursorToTransferList(BaseDao.getReadableDatabase().rawQuery("select * from doc_transfer_ where state_ = ? or state_ = ?",
            arrayOf("4", "5")))
    }

    /** Finished transfers, uploads (3) and downloads (6), the latest first. */
    fun queryDownloadedTransfers(): ArrayList<DocTransfer> {
        // Rows are sorted by finish_time_, newest first. Rows that never had a finish time set
        // keep whatever default DocTransfer gives.
        return cursorToTransferList(BaseDao.getReadableDatabase().rawQuery("select * from doc_transfer_ where state_ = ? or state_ = ? order by finish_time_ desc",
            arrayOf("3", "6")))
    }

    fun queryAll(): ArrayList<DocTransfer> {
        // Returns every row with no filter and no defined order. The state adjustment still
        // applies to each row.
        return cursorToTransferList(BaseDao.getReadableDatabase().rawQuery("select * from doc_transfer_", arrayOf()))
    }
}
