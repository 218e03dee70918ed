package fileicons

import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.oct.R

/**
 * The icon of a file by its kind (image, pdf, word, ...), as the file lists, attachments and
 * file messages show it.
 */
class DocFileIcons {

    companion object {

        /** The icon of a file kind. */
        @JvmStatic
        fun getIconResId(type: FileData.FileType?): Int = when (type) {
            FileData.FileType.File_Image, FileData.FileType.File_Gif -> R.mipmap.icon_file_image
            FileData.FileType.File_Pdf -> R.mipmap.icon_file_pdf
            FileData.FileType.File_Word -> R.mipmap.icon_file_word
            FileData.FileType.File_Excel -> R.mipmap.icon_file_excel
            FileData.FileType.File_Ppt -> R.mipmap.icon_file_ppt
            FileData.FileType.File_Txt -> R.mipmap.icon_file_txt
            FileData.FileType.File_Audio -> R.mipmap.icon_file_audio
            FileData.FileType.File_Video -> R.mipmap.icon_file_video
            FileData.FileType.File_Archive -> R.mipmap.icon_file_archive
            FileData.FileType.File_Apk -> R.mipmap.icon_file_apk
            else -> R.mipmap.icon_file_unknown
        }

        /** The icon of a file message's file. */
        @JvmStatic
        fun getFileIcon(message: FileTransferChatMessage): Int = getIconResId(FileData.getFileType(message.name))

        @JvmStatic
        fun getIconResource(type: FileData.FileType?): Int = getIconResId(type)

        @JvmStatic
        fun getIconResByType(type: FileData.FileType?): Int = getIconResId(type)

        /** The icon of a file by its extension ("pdf", "docx", ...). */
        @JvmStatic
        fun getIconRes(extension: String?): Int = getIconResId(FileData.getFileTypeByExtension(extension))

        @JvmStatic
        fun getIcon(extension: String?): Int = getIconRes(extension)

        /** The icon of a file message, by its file name. */
        @JvmStatic
        fun getIconRes(message: FileTransferChatMessage): Int = getIconResId(FileData.getFileType(message.name))
    }
}
