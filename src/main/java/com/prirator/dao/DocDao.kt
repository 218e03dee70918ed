/*
 * Stores Doc records in two SQLite tables, doc_center_ for the contents of a folder and
 * doc_expiring_ for an owner's expiring docs, using the databases BaseDao hands out. readDoc and
 * toContentValues use the same column names in opposite directions, and readDocs drives readDoc
 * over a cursor and then closes it. Every write inserts or replaces on conflict, so saving and
 * updating are the same operation. Lookups and deletes bind DocRequest fields as strings in
 * placeholder order, and batch writes run inside a transaction that prints and swallows any
 * exception. The repository-facing names at the end map onto these methods.
 */
package com.prirator.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.velbevan.db.service.BaseDao
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prirator.api.request.DocRequest
import com.prirator.model.Doc
import com.prirator.model.DocShower

class DocDao {

    /**
     * Builds one Doc from the cursor's current row without moving the cursor, so the caller must
     * position it first. Each column is looked up by name, and a missing column (index -1) leaves
     * that field at the Doc's default, so a narrower projection than select * still reads.
     */
    private fun readDoc(cursor: Cursor): Doc {
        val item = Doc()
        var columnIndex = cursor.getColumnIndex("id_")
        if (columnIndex != -1) {
            item.id = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("volume_id_")
        if (columnIndex != -1) {
            item.volumeId = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("volume_type_")
        if (columnIndex != -1) {
            item.volumeType = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("parent_id_")
        if (columnIndex != -1) {
            item.parentId = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("name_")
        if (columnIndex != -1) {
            item.name = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("display_name_")
        if (columnIndex != -1) {
            item.displayName = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("file_type_")
        if (columnIndex != -1) {
            item.fileType = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("remote_path")
        if (columnIndex != -1) {
            item.remotePath = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("mime_type_")
        if (columnIndex != -1) {
            item.mimeType = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("file_size")
        if (columnIndex != -1) {
            item.size = cursor.getLong(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("extension_")
        if (columnIndex != -1) {
            item.extension = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("pinyin_")
        if (columnIndex != -1) {
            item.pinyin = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("initial_")
        if (columnIndex != -1) {
            item.initial = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("state_")
        if (columnIndex != -1) {
            item.state = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("create_time_")
        if (columnIndex != -1) {
            item.createTime = cursor.getLong(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("last_modify_time_")
        if (columnIndex != -1) {
            item.lastModifyTime = cursor.getLong(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("expired_time_")
        if (columnIndex != -1) {
            item.expiredTime = cursor.getLong(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("index_")
        if (columnIndex != -1) {
            item.index = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("md5_")
        if (columnIndex != -1) {
            item.md5 = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("doc_type_")
        if (columnIndex != -1) {
            item.docType = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("owner_id_")
        if (columnIndex != -1) {
            // owner is filled field by field in the object the Doc already holds rather than
            // replaced.
            item.owner.id = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("owner_name_")
        if (columnIndex != -1) {
            item.owner.name = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("owner_username_")
        if (columnIndex != -1) {
            item.owner.username = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("shared_")
        if (columnIndex != -1) {
            // ContentValues writes booleans as 1 or 0, so the text of a true value is "1"; any
            // other value, including NULL, reads as false.
            item.shared = cursor.getString(columnIndex) == "1"
        }
        columnIndex = cursor.getColumnIndex("meta_data_")
        if (columnIndex != -1) {
            // The column holds the JSON that toContentValues wrote. A stored JSON null or an SQL
            // NULL gives a null map; malformed JSON throws out of readDoc, and readDocs catches
            // that and stops with the rows it has already collected.
            val value = cursor.getString(columnIndex)
            val type = object : TypeToken<HashMap<String, String>>() {}.type
            val map = Gson().fromJson<Map<String, String>>(value, type)
            item.metaData = map
        }
        columnIndex = cursor.getColumnIndex("searchable_")
        if (columnIndex != -1) {
            item.searchable = cursor.getString(columnIndex) == "1"
        }
        columnIndex = cursor.getColumnIndex("name_path")
        if (columnIndex != -1) {
            item.namePath = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("owner_code_")
        if (columnIndex != -1) {
            item.ownerCode = cursor.getString(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("downloads_")
        if (columnIndex != -1) {
            item.downloads = cursor.getInt(columnIndex)
        }
        columnIndex = cursor.getColumnIndex("favorite_")
        if (columnIndex != -1) {
            item.favorite = cursor.getString(columnIndex) == "1"
        }
        columnIndex = cursor.getColumnIndex("extension1_")
        if (columnIndex != -1) {
            // These three reads sit in their own try blocks, so a value that cannot be read leaves
            // the field at its default instead of failing the row; extension1_ and extension3_
            // count as true only when the value is exactly 1.
            try {
                item.extension1 = cursor.getInt(columnIndex) == 1
            } catch (e: Exception) {
            }
        }
        columnIndex = cursor.getColumnIndex("extension2_")
        if (columnIndex != -1) {
            try {
                item.extension2 = cursor.getInt(columnIndex)
            } catch (e: Exception) {
            }
        }
        columnIndex = cursor.getColumnIndex("extension3_")
        if (columnIndex != -1) {
            try {
                item.extension3 = cursor.getInt(columnIndex) == 1
            } catch (e: Exception) {
            }
        }
        return item
    }


    /**
     * Writes every column that readDoc reads, under the same names, so a Doc survives a write
     * followed by a read; a column added to one method needs the matching line in the other.
     */
    private fun toContentValues(doc: Doc): ContentValues {
        var values = ContentValues()
        values.put("id_", doc.id)
        values.put("volume_id_", doc.volumeId)
        values.put("volume_type_", doc.volumeType)
        values.put("parent_id_", doc.parentId)
        values.put("name_", doc.name)
        values.put("display_name_", doc.displayName)
        values.put("file_type_", doc.fileType)
        values.put("remote_path", doc.remotePath)
        values.put("mime_type_", doc.mimeType)
        values.put("file_size", doc.size)
        values.put("extension_", doc.extension)
        values.put("pinyin_", doc.pinyin)
        values.put("initial_", doc.initial)
        values.put("state_", doc.state)
        values.put("create_time_", doc.createTime)
        values.put("last_modify_time_", doc.lastModifyTime)
        values.put("expired_time_", doc.expiredTime)
        values.put("index_", doc.index)
        values.put("md5_", doc.md5)
        values.put("doc_type_", doc.docType)
        values.put("owner_id_", doc.owner.id)
        values.put("owner_name_", doc.owner.name)
        values.put("owner_username_", doc.owner.username)
        values.put("shared_", doc.shared)
        // metaData is stored as JSON text, and readDoc parses it back as a String-to-String map.
        values.put("meta_data_", Gson().toJson(doc.metaData))
        values.put("searchable_", doc.searchable)
        values.put("name_path", doc.namePath)
        values.put("owner_code_", doc.ownerCode)
        values.put("downloads_", doc.downloads)
        values.put("favorite_", doc.favorite)
        values.put("extension1_", doc.extension1)
        values.put("extension2_", doc.extension2)
        values.put("extension3_", doc.extension3)
        return values
    }

    /**
     * A null cursor gives an empty list. An exception during iteration stops the loop and returns
     * the docs read so far. The cursor is closed in every case, so callers must not use it
     * afterwards.
     */
    private fun readDocs(cursor: Cursor?): ArrayList<Doc> {
        var list = arrayListOf<Doc>()
        if (cursor == null) {
            return list
        }
        try {
            while (cursor.moveToNext()) {
                val doc = readDoc(cursor)
                if (doc != null) {
                    list.add(doc)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return list
    }

    /**
     * A null or empty list returns before any transaction opens. All deletes share one
     * transaction: if any statement throws, setTransactionSuccessful is skipped, endTransaction
     * rolls every delete back, and the exception is only printed.
     */
    fun deleteDocsByIds(docIds: ArrayList<String>?) {
        if (ListUtils.isEmpty(docIds)) {
            return
        }
        val database = BaseDao.getWritableDb()
        try {
            database.beginTransaction()
            for (id in docIds!!) {
                var sql = "delete from doc_center_ where id_=?"
                database.execSqlWithArgs(sql, arrayOf(id))
            }
            database.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            database.endTransaction()
        }
    }

    fun deleteExpiringDocsByOwnerCode(request: DocRequest) {
        val sql = "delete from doc_expiring_ where owner_code_=?"
        // ownerCode goes through a string template, so a null value binds as the text "null".
        // Unlike the batch methods, there is no try here, so an SQL error reaches the caller.
        BaseDao.getWritableDb().execSqlWithArgs(sql, arrayOf("${request.ownerCode}"))
    }

    /**
     * Returns true once every insertDoc call has returned and the transaction is marked
     * successful, which includes an empty list. insertWithOnConflict reports a rejected row as -1
     * rather than throwing, so that row leaves result true. Only a thrown exception gives false
     * and rolls the batch back.
     */
    fun insertDocs(list: List<Doc>): Boolean {
        val database = BaseDao.getWritableDb()
        var result = false
        database.beginTransaction()
        try {
            for (doc in list) {
                insertDoc(doc)
            }
            database.setTransactionSuccessful()
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // endTransaction has its own guard, so an error while it runs is printed rather than
            // thrown. result is already set by then, so the method can still return true.
            try {
                database.endTransaction()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * The same batch pattern as insertDocs, writing each doc into doc_expiring_ through
     * insertExpiringDoc.
     */
    fun insertExpiringDocs(list: List<Doc>): Boolean {
        val database = BaseDao.getWritableDb()
        var result = false
        database.beginTransaction()
        try {
            for (doc in list) {
                insertExpiringDoc(doc)
            }
            database.setTransactionSuccessful()
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                database.endTransaction()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    fun deleteDocById(id: String) {
        val sql =
            "delete from doc_center_ where id_=?"
        BaseDao.getWritableDb().execSqlWithArgs(sql, arrayOf(id))
    }

    /**
     * Removes the cached contents of one folder: a row must match the volume id, volume type,
     * parent id and owner code all together. Null request fields bind as "null", and an SQL error
     * is printed and swallowed.
     */
    fun deleteDocsByRequest(request: DocRequest) {
        val database = BaseDao.getWritableDb()
        try {
            val sql = "delete from doc_center_ where volume_id_ = ? and volume_type_ = ? and parent_id_ = ? and owner_code_ = ? "
            database.execSqlWithArgs(
                sql,
                arrayOf("${request.volumeId}", "${request.volumeType}", "${request.parentId}", "${request.ownerCode}")
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * CONFLICT_REPLACE deletes any existing row that clashes on a unique constraint and then
     * inserts, so this both adds and updates. It returns the new row id, or -1 on failure.
     */
    fun insertDoc(doc: Doc): Long {
        return BaseDao.getWritableDb().insertWithOnConflict(
            "doc_center_",
            null,
            toContentValues(doc),
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * The same replace-on-conflict write into doc_expiring_; the returned row id is dropped.
     */
    fun insertExpiringDoc(doc: Doc) {
        BaseDao.getWritableDb().insertWithOnConflict(
            "doc_expiring_",
            null,
            toContentValues(doc),
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /**
     * With a null request, each of the four keys binds as "null". The directory filter also
     * applies, because a null type is neither 0 nor 4. Example: type 2 with no fileType runs the
     * four-key query plus "and doc_type_='directory'".
     */
    fun queryDocs(docRequest: DocRequest?): ArrayList<Doc> {
        val sb = StringBuilder("select * from doc_center_ where volume_id_ = ? and volume_type_ = ? and parent_id_ = ? and owner_code_ = ? ")
        val args = arrayListOf(
            "${docRequest?.volumeId}",
            "${docRequest?.volumeType}",
            "${docRequest?.parentId}",
            "${docRequest?.ownerCode}"
        )
        // Optional filters are appended after the fixed clause, and their args are added in the
        // same order, so placeholders and bindings stay aligned.
        if(!TextUtils.isEmpty(docRequest?.fileType)) {
            sb.append(" and file_type_ = ?")
            args.add("${docRequest?.fileType}")
        }
        // except for request types 0 and 4, only directories are listed
        if (docRequest?.type != 0
            && docRequest?.type != 4) {
            sb.append(" and doc_type_='directory'")
        }
        val cursor = BaseDao.getReadableDb().rawQuery(sb.toString(), args.toTypedArray())
        return readDocs(cursor)
    }

    /**
     * Uses only the request's owner code and returns every expiring doc stored under it.
     */
    fun queryExpiringDocs(docCommonReq: DocRequest): ArrayList<Doc> {
        val sb = StringBuilder("select * from doc_expiring_ where owner_code_ = ?")

        val cursor = BaseDao.getReadableDb().rawQuery(sb.toString(), arrayOf("${docCommonReq.ownerCode}"))
        return readDocs(cursor)
    }

    /**
     * The keyword is wrapped in % and bound four times, so it matches anywhere in the display
     * name, pinyin, initial or owner name. Example: "rep" becomes "%rep%". An empty keyword gives
     * "%%", which matches any non-null value, and a % or _ inside the keyword acts as a wildcard.
     */
    fun searchDocs(request: DocRequest, keyword: String): ArrayList<Doc> {
        val sb = StringBuilder(
            "select * from doc_center_ where volume_id_ = ? and volume_type_ = ? and owner_code_ = ? and (display_name_ like ? or pinyin_ like ? or initial_ like ? or owner_name_ like ?)"
        )
        val pattern = "%$keyword%"
        val args = arrayListOf(
            "${request.volumeId}",
            "${request.volumeType}",
            "${request.ownerCode}",
            pattern,
            pattern,
            pattern,
            pattern
        )
        // Without a parent id the search covers the whole volume. Its arg is added last, to match
        // the placeholder that is appended last.
        if (!TextUtils.isEmpty(request.parentId)) {
            sb.append(" and parent_id_ = ?")
            args.add("${request.parentId}")
        }
        val cursor = BaseDao.getReadableDb().rawQuery(sb.toString(), args.toTypedArray())
        return readDocs(cursor)
    }

    // The names the repositories call these by.

    /** A download of the doc, as the detail screen makes it through this DAO. */
    fun createTransfer(docShower: DocShower, transferTag: String, historyId: String) =
        DocTransferDao().createDownloadTransfer(docShower, transferTag, historyId)

    /**
     * saveDoc and updateDoc both go through insertDoc's replace-on-conflict write, so there is no
     * separate update path.
     */
    fun saveDoc(doc: Doc) = insertDoc(doc)

    fun updateDoc(doc: Doc) = insertDoc(doc)

    /**
     * Both batch names call insertDocs and return its success flag.
     */
    fun saveDocs(list: List<Doc>) = insertDocs(list)

    fun saveAll(list: List<Doc>) = insertDocs(list)

    /** Clears the folder the request lists, before its fresh page is saved. */
    fun clearDocs(request: DocRequest) = deleteDocsByRequest(request)

    /**
     * Deletes from doc_center_ only; deleteDocs below clears doc_expiring_ instead.
     */
    fun removeDoc(id: String) = deleteDocById(id)

    /** Clears the owner's expiring docs, before the fresh list is saved. */
    fun deleteDocs(request: DocRequest) = deleteExpiringDocsByOwnerCode(request)
}
