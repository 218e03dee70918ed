/*
 * Moves DocCollection objects to and from rows of the doc_collection_ table through BaseDao's read
 * and write databases. Writes go through toContentValues and insertWithOnConflict with replace, so
 * save, update and insert-or-update all overwrite a conflicting row. Reads build parameterized
 * selects from a DocRequest, and cursorToList then turns each row into a DocCollection with
 * cursorToDocCollection. The extension map is stored as JSON in extension1_, and its
 * EXTENSION_KEY_MD5 entry carries the md5 field both ways. The delete and batch-save methods print
 * exceptions instead of throwing them.
 */
package com.prirator.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.velbevan.db.service.BaseDao
import com.selnotro.atwork.infrastructure.utils.MapUtils
import com.google.gson.Gson
import com.prirator.api.request.DocRequest
import com.prirator.model.DocCollection

class DocCollectionDao {

    /**
     * Copies the row the cursor is on without moving the cursor. Each column is found by name and
     * read only when getColumnIndex does not return -1, so a select with fewer columns leaves
     * those fields at DocCollection's defaults.
     */
    private fun cursorToDocCollection(cur : Cursor) : DocCollection {
        val docCollection = DocCollection()
        var index: Int


        index = cur.getColumnIndex("id_")
        if (index != -1) {
            docCollection.id = cur.getString(index)
        }


        index = cur.getColumnIndex("volume_id_")
        if (index != -1) {
            docCollection.volumeId = cur.getString(index)
        }

        index = cur.getColumnIndex("volume_type_")
        if (index != -1) {
            docCollection.volumeType = cur.getString(index)
        }

        index = cur.getColumnIndex("owner_code_")
        if (index != -1) {
            docCollection.ownerCode = cur.getString(index)
        }

        index = cur.getColumnIndex("owner_id_")
        if (index != -1) {
            docCollection.ownerId = cur.getString(index)
        }

        index = cur.getColumnIndex("collection_id_")
        if (index != -1) {
            docCollection.collectionId = cur.getString(index)
        }
        index = cur.getColumnIndex("collection_type_")
        if (index != -1) {
            docCollection.collectionType = cur.getString(index)
        }

        index = cur.getColumnIndex("item_type_")
        if (index != -1) {
            docCollection.itemType = cur.getString(index)
        }

        index = cur.getColumnIndex("item_name_")
        if (index != -1) {
            docCollection.itemName = cur.getString(index)
        }

        index = cur.getColumnIndex("item_owner_id_")
        if (index != -1) {
            docCollection.itemOwnerId = cur.getString(index)
        }

        index = cur.getColumnIndex("item_owner_")
        if (index != -1) {
            docCollection.itemOwner = cur.getString(index)
        }

        index = cur.getColumnIndex("item_file_type_")
        if (index != -1) {
            docCollection.itemFileType = cur.getString(index)
        }
        index = cur.getColumnIndex("item_pinyin")
        if (index != -1) {
            docCollection.itemPinyin = cur.getString(index)
        }
        index = cur.getColumnIndex("item_initial")
        if (index != -1) {
            docCollection.itemInitial = cur.getString(index)
        }

        index = cur.getColumnIndex("item_name_path_")
        if (index != -1) {
            docCollection.itemNamePath = cur.getString(index)
        }


        index = cur.getColumnIndex("item_create_time_")
        if (index != -1) {
            docCollection.itemCreateTime = cur.getLong(index)
        }


        index = cur.getColumnIndex("item_expire_time_")
        if (index != -1) {
            docCollection.itemExpireTime = cur.getLong(index)
        }


        index = cur.getColumnIndex("extension3_")
        if (index != -1) {
           docCollection.extension3 = cur.getLong(index)
        }

        index = cur.getColumnIndex("cost_")
        if (index != -1) {
            docCollection.cost = cur.getLong(index)
        }

        index = cur.getColumnIndex("favorite_time_")
        if (index != -1) {
            docCollection.favoriteTime = cur.getLong(index)
        }

        // toContentValues stores this Boolean as an integer, so the text read back is normally "1"
        // or "0". Both "true" and "1" count as reachable, and anything else, null included, gives
        // false. Example: saving true stores 1, which is read back as "1" and becomes true.
        index = cur.getColumnIndex("reachable_")
        if (index != -1) {
            docCollection.reachable =
                cur.getString(index) == "true" || cur.getString(index) == "1"
        }

        // A null or empty column skips parsing, and malformed JSON is caught and printed. In both
        // cases extension and md5 keep their defaults, and an empty parsed map is ignored in the
        // same way.
        index = cur.getColumnIndex("extension1_")
        if (index != -1) {
            try {
                val str = cur.getString(index)
                if (!TextUtils.isEmpty(str)) {
                    val  stepLocusMap: HashMap<String, String> =
                        Gson().fromJson(str, CollectionMapToken().type)

                    if (!MapUtils.isEmpty(stepLocusMap)) {
                        docCollection.extension = stepLocusMap
                        // Example: {"EXTENSION_KEY_MD5":"a1"} sets md5 to "a1". Without that key,
                        // md5 keeps its default.
                        if (docCollection.extension.containsKey("EXTENSION_KEY_MD5")) {
                            docCollection.md5 = docCollection.extension["EXTENSION_KEY_MD5"]!!
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return docCollection
    }



    /**
     * Produces the inverse of cursorToDocCollection, so a column added here must be read there
     * under the same name or its value is lost on load.
     */
    private fun toContentValues(docCollection: DocCollection): ContentValues {
        val cv = ContentValues()
        cv.put("id_", docCollection.id)
        cv.put("volume_id_", docCollection.volumeId)
        cv.put("volume_type_", docCollection.volumeType)
        cv.put("owner_code_", docCollection.ownerCode)
        cv.put("owner_id_", docCollection.ownerId)
        cv.put("collection_id_", docCollection.collectionId)
        cv.put("collection_type_", docCollection.collectionType)


        cv.put("item_type_", docCollection.itemType)
        cv.put("item_name_", docCollection.itemName)
        cv.put("item_owner_id_", docCollection.itemOwnerId)
        cv.put("item_owner_", docCollection.itemOwner)
        cv.put("item_file_type_", docCollection.itemFileType)
        cv.put("item_name_path_", docCollection.itemNamePath)
        cv.put("item_create_time_", docCollection.itemCreateTime)
        cv.put("item_expire_time_", docCollection.itemExpireTime)
        cv.put("cost_", docCollection.cost)

        cv.put("favorite_time_", docCollection.favoriteTime)

        cv.put("item_pinyin", docCollection.itemPinyin)
        cv.put("item_initial", docCollection.itemInitial)
        cv.put("reachable_", docCollection.reachable )

        // Writes md5 into the caller's own extension map before serializing. The passed object
        // therefore gains this key, and a later read can restore md5 from extension1_.
        docCollection.extension.put("EXTENSION_KEY_MD5", docCollection.md5)
        // stored as JSON so that it can be read back with Gson
        cv.put("extension1_", Gson().toJson(docCollection.extension))

        cv.put("extension3_", docCollection.extension3)

        return cv
    }



    /**
     * A null cursor gives an empty list. If converting a row throws, the rows read so far are
     * still returned, and the cursor is closed in every case.
     */
    private fun cursorToList(cursor: Cursor?): ArrayList<DocCollection> {
        val documents: ArrayList<DocCollection> = ArrayList<DocCollection>()
        if (cursor == null) {
            return documents
        }
        try {
            while (cursor.moveToNext()) {
                val doc: DocCollection = cursorToDocCollection(cursor)
                documents.add(doc)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return documents
    }

    /**
     * Runs one delete per item, matching its id and the given collectionType. If any statement
     * throws, setTransactionSuccessful is skipped and endTransaction ends the transaction without
     * marking it successful. An empty list deletes nothing.
     */
    fun deleteCollections(collectionIds : List<DocCollection>, collectionType : String) {
        val db = BaseDao.writeDb()
        try {
            db.beginTransaction()
            collectionIds.forEach {
                db.execSqlWithArgs("delete from doc_collection_ where id_=? and collection_type_= ?", arrayOf(it.id, collectionType))
            }
            db.setTransactionSuccessful()
        } catch (e : Exception) {
            e.printStackTrace()
        }finally {
            db.endTransaction()
        }
    }

    /**
     * Each item goes through insert, which replaces conflicting rows. An exception skips
     * setTransactionSuccessful, and errors from endTransaction are caught as well.
     */
    fun saveCollections(list : ArrayList<DocCollection>) {
        val db = BaseDao.writeDb()

        db.beginTransaction()
        try {
            for(docCollection in list) {
                insert(docCollection)
            }
            db.setTransactionSuccessful()
        } catch (e : Exception) {
            e.printStackTrace()
        } finally {
            try {
                db.endTransaction()
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Removes every row of one collection type for one owner code. A null request field becomes
     * the text "null" through toString and is compared as that text.
     */
    fun deleteByCollectionType(request: DocRequest) {
        val db = BaseDao.writeDb()
        try {
            db.execSqlWithArgs(
                "delete from doc_collection_ where collection_type_= ? and owner_code_= ?",
                arrayOf(request.collectionType.toString(), request.ownerCode.toString())
            )
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }


    /**
     * A row is removed only when all five values match, with itemId compared against id_.
     */
    fun deleteByRequest(request: DocRequest) {
        val db = BaseDao.writeDb()
        try {
            db.execSqlWithArgs(
                "delete from doc_collection_ where volume_id_ = ? and volume_type_ = ? and owner_code_ = ? and collection_type_ = ?  and id_ = ?",
                arrayOf(
                    request.volumeId.toString(),
                    request.volumeType.toString(),
                    request.ownerCode.toString(),
                    request.collectionType.toString(),
                    request.itemId.toString()
                )
            )

        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    /**
     * CONFLICT_REPLACE deletes any row that breaks a unique or primary-key constraint before
     * inserting. The result is the new row id, or -1 on error.
     */
    fun insert(docCollection: DocCollection): Long {
        val db = BaseDao.writeDb()
        return db.insertWithOnConflict(
            "doc_collection_", null,
            toContentValues(docCollection),
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }


    fun queryByVolume(request: DocRequest): MutableList<DocCollection> {
        val builder = StringBuilder()
        val args = ArrayList<String>()
        builder.append("select * from doc_collection_ where volume_id_ = ? and owner_code_ = ? ")
        args.add(request.volumeId.toString())
        args.add(request.ownerCode.toString())

        // Example: a null or empty itemId leaves only two placeholders and two args, so every item
        // of that volume and owner is returned.
        if (!TextUtils.isEmpty(request.itemId)) {
            builder.append(" and id_ = ?")
            args.add(request.itemId.toString())
        }
        val sql = builder.toString()

        val db = BaseDao.readDb()
        val cursor = db.rawQuery(sql, args.toTypedArray())
        return cursorToList(cursor)
    }



    /**
     * Optional filters append their clause and argument together so placeholders stay aligned.
     * Example: fileType "pdf" with an empty id gives args [collectionType, ownerCode, "pdf"].
     */
    fun queryByCollectionType(request: DocRequest): ArrayList<DocCollection> {
        val builder = StringBuilder()
        val args = ArrayList<String>()
        builder.append("select * from doc_collection_ where collection_type_ = ? and owner_code_ = ? ")
        args.add(request.collectionType.toString())
        args.add(request.ownerCode.toString())

        if (!TextUtils.isEmpty(request.fileType)) {
            builder.append(" and item_file_type_ = ?")
            args.add(request.fileType.toString())
        }

        if (!TextUtils.isEmpty(request.id)) {
            builder.append(" and id_ = ?")
            args.add(request.id.toString())
        }

        val db = BaseDao.readDb()
        val cursor = db.rawQuery(builder.toString(), args.toTypedArray())
        return cursorToList(cursor)
    }

    /**
     * Updates reuse insert, so they replace the whole row, and fields left at defaults overwrite
     * stored values.
     */
    fun updateDocCollection(docCollection: DocCollection) = insert(docCollection)

    fun deleteDocCollections(collections: List<DocCollection>, collectionType: String) = deleteCollections(collections, collectionType)

    fun insertOrUpdate(docCollection: DocCollection) = insert(docCollection)

    fun delete(request: DocRequest) = deleteByRequest(request)
}
