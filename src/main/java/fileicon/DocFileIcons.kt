package fileicon

import com.selnotro.atwork.oct.R
import com.selnotro.atwork.infrastructure.model.file.FileData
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

    /** The icon of a file kind, the same as its usual extension's (an apk or unknown kind: the plain file icon). */
    @JvmStatic
    fun getIconResource(type: FileData.FileType?): Int = when (type) {
        FileData.FileType.File_Image, FileData.FileType.File_Gif -> getIconRes("png")
        FileData.FileType.File_Pdf -> getIconRes("pdf")
        FileData.FileType.File_Word, FileData.FileType.File_Txt -> getIconRes("doc")
        FileData.FileType.File_Excel -> getIconRes("xls")
        FileData.FileType.File_Ppt -> getIconRes("ppt")
        FileData.FileType.File_Audio -> getIconRes("mp3")
        FileData.FileType.File_Video -> getIconRes("mp4")
        FileData.FileType.File_Archive -> getIconRes("zip")
        else -> R.mipmap.icon_doc_file_other
    }
}
