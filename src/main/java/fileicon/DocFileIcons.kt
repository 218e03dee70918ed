package fileicon

import com.selnotro.atwork.oct.R
import java.util.Locale

/**
 * The file-type icon shown for a document, picked by its file extension (with or without the dot,
 * any case); an unknown or empty extension gets the plain file icon.
 */
object DocFileIcons {

    private val iconsByExtension: Map<String, Int> by lazy {
        val map = HashMap<String, Int>()
        fun put(icon: Int, vararg extensions: String) = extensions.forEach { map[it] = icon }
        put(R.mipmap.icon_doc_file_word, "doc", "docx", "txt", "rtf", "wps", "md")
        put(R.mipmap.icon_doc_file_sheet, "xls", "xlsx", "csv", "et")
        put(R.mipmap.icon_doc_file_slides, "ppt", "pptx", "dps", "key")
        put(R.mipmap.icon_doc_file_pdf, "pdf")
        put(R.mipmap.icon_doc_file_image, "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")
        put(R.mipmap.icon_doc_file_video, "mp4", "mov", "avi", "mkv", "3gp", "wmv")
        put(R.mipmap.icon_doc_file_audio, "mp3", "wav", "amr", "aac", "m4a", "flac")
        put(R.mipmap.icon_doc_file_archive, "zip", "rar", "7z", "tar", "gz")
        map
    }

    @JvmStatic
    fun getIconRes(extension: String?): Int {
        val key = extension.orEmpty().trim().removePrefix(".").lowercase(Locale.ROOT)
        return iconsByExtension[key] ?: R.mipmap.icon_doc_file_other
    }
}
