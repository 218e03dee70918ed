/*
 * Serves files from the current skin directory to web content through openFile, opened read-only.
 * The URI path is appended to the skin path from SkinThemeManager and then checked by isInsideDir
 * on canonical paths, so a request that resolves outside the skin directory gets null just like a
 * missing file. The other ContentProvider operations return fixed values and touch no data.
 */
package com.velbevan.workplus.skin.theme.web.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.selnotro.atwork.infrastructure.utils.LogUtil2
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * 为皮肤主题提供本地资源给网页使用
 */
class SkinThemeWebCacheContentProvider: ContentProvider() {

    override fun onCreate(): Boolean {
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return -1
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return -1
    }

    override fun getType(uri: Uri): String? {
        return ""
    }

    override fun query(uri: Uri, projection: Array<String?>?, selection: String?, selectionArgs: Array<String?>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {

        LogUtil2.log("WebCacheContentProvider", "fetching: $uri")

        val skinPath = SkinThemeManager.getCurrentSkinPath()
        // Plain string concatenation with no separator added, so skin path "/a/skin" and URI path
        // "/css/x.css" give "/a/skin/css/x.css".
        val path = "${skinPath}${uri.path}"
        val requestedFile = File(path)
        try {
            // A request such as "/../other" resolves outside the skin directory, so it is thrown
            // here and ends in the same null result as a missing file.
            if (!isInsideDir(File("$skinPath"), requestedFile)) {
                throw FileNotFoundException("$uri")
            }
            // Opening a file that does not exist also throws FileNotFoundException, which the
            // catch below turns into null.
            return ParcelFileDescriptor.open(requestedFile, ParcelFileDescriptor.MODE_READ_ONLY)
        } catch (e: FileNotFoundException) {
            LogUtil2.error("WebCacheContentProvider", "uri $uri", e);
            return null;
        }

    }

    private fun isInsideDir(baseDir: File, file: File): Boolean {
        return try {
            val basePath = baseDir.canonicalPath
            // The trailing separator keeps a sibling such as "/a/skin2/x" from matching the base
            // "/a/skin".
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            val filePath = file.canonicalPath
            filePath == basePath || filePath.startsWith(prefix)
        } catch (e: IOException) {
            false
        }
    }
}
