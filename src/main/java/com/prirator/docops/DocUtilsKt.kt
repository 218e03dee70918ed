/*
 * Top-level helpers for the document screens: they classify files by type, trim and reshape
 * slash-separated paths, check folder names, test single bits of an integer flags value, show
 * failure toasts and turn expiry timestamps into relative text. The functions share no state and
 * can be called in any order. Those that need a string resource take the context from
 * AppContextHolder; formatExpireTime returns null when there is none. trimPathSlashes feeds
 * getParentDirName, and formatExpireTime relies on isSameDay and on the same offset-adjusted clock
 * that getDefaultExpireTime uses.
 */
@file:JvmName("DocUtilsKt")

package com.prirator.docops

import android.content.Context
import android.text.TextUtils
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.w6s.AppContextHolder
import com.prirator.R
import com.prirator.model.DocShower
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.regex.Pattern

/**
 * True only for the pdf, word, excel and ppt types that FileData derives from the name; images and
 * every other type give false.
 */
fun isOfficeFile(docName: String): Boolean {
    return when (FileData.getFileType(docName)) {
        FileData.FileType.File_Pdf,
        FileData.FileType.File_Word,
        FileData.FileType.File_Excel,
        FileData.FileType.File_Ppt -> true

        else -> false
    }
}

/**
 * Removes at most one leading and one trailing slash, so "//a/b//" becomes "/a/b/". A lone "/"
 * becomes the empty string because the trailing check runs on the already trimmed text.
 */
fun trimPathSlashes(namePath: String): String {
    return try {
        var dirPath = namePath
        if (namePath.startsWith("/")) {
            dirPath = namePath.substring(1, namePath.length)
        }

        if (dirPath.endsWith("/")) {
            dirPath = dirPath.substring(0, dirPath.length - 1)
        }
        dirPath
    } catch (e: Exception) {
        e.printStackTrace()
        namePath
    }
}

/**
 * Used by getDistPath to reverse the id character by character.
 */
private fun reverseString(s: String): String {
    return StringBuilder().append(s).reverse().toString()
}

/**
 * A code of 0 shows nothing; any other code is formatted into the doc_ops_fail message. The
 * download and upload variants below follow the same rule.
 */
fun showOpsFailToast(code: Int) {
    if (code != 0) {
        ToastUtil.showToastFormatted(R.string.doc_ops_fail, code)
    }
}

fun showDownloadFailToast(code: Int) {
    if (code != 0) {
        ToastUtil.showToastFormatted(
            R.string.doc_ops_download_fail, code

        )
    }
}

fun showUploadFailToast(code: Int) {
    if (code != 0) {
        ToastUtil.showToastFormatted(
            R.string.doc_ops_upload_fail, code

        )
    }
}

fun showNoAuthToast() {
    ToastUtil.showToastFormatted(R.string.doc_ops_no_auth)
}

fun showToast(msg: String) {
    ToastUtil.showToastMessage(msg)
}

/**
 * Both functions would compile to a static showToast(String) on DocUtilsKt, so the extension needs
 * its own JVM name to avoid a signature clash.
 */
@JvmName("showToastOf")
fun String.showToast() = showToast(this)

/**
 * Returns false at the first failed check: more than 50 UTF-16 chars, a match of the first
 * pattern, or any of \ / ? * " | : < > or a space. The toast is shown only when context is
 * non-null, but the result is the same without it. For example "my docs" fails on the space and
 * "reports" passes.
 */
fun checkDirName(context: Context?, dirName: String): Boolean {
    if (dirName.length > 50) {
        context?.let {
            showToast(it.getString(R.string.doc_dir_name_length_invalid))
        }

        return false
    }
    if (Pattern.compile(
            "\"[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]\"",
            Pattern.CASE_INSENSITIVE
        ).matcher(dirName).find()
    ) {
        context?.let {
            showToast(it.getString(R.string.doc_dir_name_error))
        }

        return false
    }

    val p = Pattern.compile(
        "[\\\\]|[\\/]|[\\?]|[\\*]|[\\\"]|[\\|]|[\\:]|[\\<]|[\\>]|[\\?]|[ ]", Pattern.CASE_INSENSITIVE
    ).matcher(dirName)
    if (p.find()) {
        context?.let {
            showToast(it.getString(R.string.doc_dir_name_error))
        }
        return false
    }
    return true
}

/**
 * Trims slashes the same way as trimPathSlashes, then turns every remaining slash into a dash, so
 * "/a/b/c/" gives "a-b-c". Empty input is returned unchanged.
 */
fun toSafeFileName(fullNamePath: String): String {
    if (TextUtils.isEmpty(fullNamePath)) {
        return fullNamePath
    }

    var dirPath = fullNamePath
    if (dirPath.startsWith("/")) {
        dirPath = dirPath.substring(1, dirPath.length)
    }

    if (dirPath.endsWith("/")) {
        dirPath = dirPath.substring(0, dirPath.length - 1)
    }

    dirPath =  dirPath.replace("/".toRegex(), "-")

    return dirPath
}

/**
 * True when any of bits 0x8000, 0x4000 or 0x100 is set, or when the device reports no network. For
 * example 0x4100 gives true even online, and 0 gives true only offline.
 */
fun isDocRestricted(i: Int): Boolean {
    return (isFlag0x8000Set(i) || isFlag0x4000Set(i) || isFlag0x100Set(i)
            || !DeviceUtil.isNetworkAvailable(AppContextHolder.getContext()))
}

/**
 * Each isFlag helper masks one bit and ignores all others, so isFlag0x20Set(0x21) is true and
 * isFlag0x20Set(0x1F) is false.
 */
fun isFlag0x20Set(i: Int): Boolean {
    return (i and 0x20) == 0x20
}

fun isFlag0x2000Set(i: Int): Boolean {
    return (i and 0x2000) == 0x2000
}

fun isFlag0x20000Set(i: Int): Boolean {
    return (i and 0x20000) == 0x20000
}

fun isFlag0x2Set(i: Int): Boolean {
    return (i and 0x2) == 0x2
}

fun isFlag0x10Set(i: Int): Boolean {
    return (i and 0x10) == 0x10
}

fun isFlag0x1000Set(i: Int): Boolean {
    return (i and 0x1000) == 0x1000
}

fun isFlag0x4000Set(i: Int): Boolean {
    return (i and 0x4000) == 0x4000
}

fun isFlag0x800Set(i: Int): Boolean {
    return (i and 0x800) == 0x800
}

fun isFlag0x8000Set(i: Int): Boolean {
    return (i and 0x8000) == 0x8000
}

fun isFlag0x40Set(i: Int): Boolean {
    return (i and 0x40) == 0x40
}

fun isFlag0x400Set(i: Int): Boolean {
    return (i and 0x400) == 0x400
}

fun isFlag0x100Set(i: Int): Boolean {
    return (i and 0x100) == 0x100
}

fun isFlag0x1Set(i: Int): Boolean {
    return (i and 1) == 1
}

fun isFlag0x4Set(i: Int): Boolean {
    return (i and 4) == 4
}

fun isFlag0x10000Set(i: Int): Boolean {
    return (i and 0x10000) == 0x10000
}

/**
 * Takes an epoch-millisecond expiry and measures it against the offset-adjusted current time;
 * every branch returns null if AppContextHolder has no context.
 */
fun formatExpireTime(l: Long): String? {
    // An expiry at or before now gives the expired tip, with no number.
    if (l - DateTimeUtil.getCurrentTimeWithOffset() <= 0) {
        return AppContextHolder.getContext()?.getString(R.string.doc_file_expires_tips)
    }

    val cal = Calendar.getInstance()
    cal.timeInMillis = DateTimeUtil.getCurrentTimeWithOffset()
    val calenderExpire = Calendar.getInstance()
    calenderExpire.timeInMillis = l
    val calcTime = calenderExpire.timeInMillis - cal.timeInMillis
    // One day is 86,400,000 ms, which fits in an Int. Dividing the Long gap by it truncates, so 47
    // hours left gives dayGap 1 and 23 hours gives 0.
    val dayTime = 24 * 60 * 60 * 1000
    val dayGap = (calcTime / dayTime).toString().toInt()
    if (dayGap > 0) {
        return AppContextHolder.getContext()?.getString(R.string.docs_expired_after_day)?.let {
            String.format(
                it,
                "" + dayGap
            )
        }
    } else {
        // Under a day left and still today: shows the expiry clock time with the minute
        // zero-padded and the hour not, e.g. 9:05.
        return if (isSameDay(cal, calenderExpire)) {
            var minute = calenderExpire[Calendar.MINUTE].toString()
            if (minute.length == 1) {
                minute = "0$minute"
            }
            return AppContextHolder.getContext()?.getString(R.string.docs_expired_in_days)
                ?.let {
                    String.format(
                        it,
                        "" + calenderExpire[Calendar.HOUR_OF_DAY] + ":" + minute
                    )
                }
        } else {
            // Under a day left but past midnight: expiry hour plus 24, minus the current hour,
            // minus one. With now at 22:30 and expiry at 03:10 the next day, this gives 3 + 24 -
            // 22 - 1 = 4.
            val afterHourTime = calenderExpire[Calendar.HOUR_OF_DAY] + 24 - cal[Calendar.HOUR_OF_DAY] - 1
            return AppContextHolder.getContext()?.getString(R.string.docs_expired_afer_hours)
                ?.let {
                    String.format(
                        it,
                        afterHourTime.toString()
                    )
                }
        }

    }
}

/**
 * 生成相對路徑：文件分隔符 + 反轉後的 docShower id + 文件分隔符
 */
fun getDistPath(docShower: DocShower): String {
    AppContextHolder.getContext()
    // With "/" as the separator, an id of "abc" gives "/cba/".
    val fileToDeal =
        StringBuilder(File.separator).append(reverseString(docShower.getId()))
            .append(File.separator).toString()

    return fileToDeal
}

fun formatDate(
    l: Long,
    format: String
): String {
    // Builds a new formatter on each call, using the default locale and time zone.
    val df = SimpleDateFormat(format)
    val cal = Calendar.getInstance()
    cal.timeInMillis = l
    val timeStr = df.format(cal.time)
    return timeStr
}

private fun isSameDay(
    calendar: Calendar,
    calendar1: Calendar
): Boolean {
    // Compares the year, month and day-of-year fields. Both calendars come from
    // Calendar.getInstance, so they share the default zone.
    return calendar[Calendar.YEAR] == calendar1[Calendar.YEAR] && calendar[Calendar.MONTH] == calendar1[Calendar.MONTH] && calendar[Calendar.DAY_OF_YEAR] == calendar1[Calendar.DAY_OF_YEAR]
}

/**
 * Returns the second-to-last segment after trimming, so "/a/b/c/" gives "b". A path with one
 * segment makes the index -1; that throws, is caught, and gives the empty string.
 */
fun getParentDirName(namePath: String): String {

    return try {
        val dirPath = trimPathSlashes(namePath)
        val dirNameArray = dirPath.split("/".toRegex())
        dirNameArray[dirNameArray.size - 2]
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * 將遠端路徑轉為 "A > B" 形式的導航文字，第二段為 "0" 時顯示為我的文件
 */
fun formatRemotePath(remotePath: String): String {

    if (TextUtils.isEmpty(remotePath)) {
        return remotePath
    }

    val pathArray = remotePath.split("/")

    // A path without any slash splits into one element and comes back unchanged.
    if (ListUtils.isEmpty(pathArray) || pathArray.size < 2) {
        return remotePath
    }
    val result = StringBuilder()
    // Appends segments from index 1 up to size - 3, dropping the first and the last two. For
    // "/0/x/y/f.txt" the split is ["", "0", "x", "y", "f.txt"], so only "0" and "x" are appended,
    // with "0" shown as the my_docs string.
    for (i in pathArray.withIndex()) {
        if (i.index == 0) {
            continue
        }

        if (i.index == pathArray.size - 2) {
            break
        }

        val name = if (("0".equals(i.value, true) && i.index == 1)) {
            AppContextHolder.getContext()?.getString(R.string.my_docs)
        } else {
            i.value
        }

        result.append(name)
        result.append(" > ")
    }

    result.deleteCharAt(result.length - 2)

    return result.toString()
}

/**
 * Uses the same offset-adjusted clock as formatExpireTime, so a fresh default shows there as a day
 * count.
 */
fun getDefaultExpireTime(): Long {
    // 48 小時後
    return DateTimeUtil.getCurrentTimeWithOffset() + 172800000
}

/**
 * The extension is the text after the last dot, so "a.b.PNG" yields "PNG". A name without a dot
 * passes the empty string to FileData.
 */
fun isImageFile(displayName: String): Boolean {
    var fileExt = ""
    if (displayName.contains(".")) {
        val arr = displayName.split(".")
        fileExt = arr[arr.size - 1]
    }
    return FileData.getFileTypeByExtension(fileExt) == FileData.FileType.File_Image
}
