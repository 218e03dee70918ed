package com.selnotro.atwork.infrastructure.model.file;

import java.io.Serializable;
import java.util.Locale;

/** A local file picked to send, and the file kinds told apart by their extension. */
public class FileData implements Serializable {

    public enum FileType {
        File_Image("image"), File_Gif("gif"), File_Audio("audio"), File_Video("video"), File_Pdf("pdf"),
        File_Word("word"), File_Excel("excel"), File_Ppt("ppt"), File_Txt("txt"), File_Archive("archive"),
        File_Apk("apk"), File_Unknown("unknown");

        public final String string;

        FileType(String string) {
            this.string = string;
        }

        public String getString() {
            return string;
        }
    }

    public String title;
    public String filePath;
    public String thumbnailPath;
    public String mediaId;
    public long size;
    public long date;
    public boolean isSelect;
    /** Keys a selection: the file's path, or its media id. */
    public String identifier;
    /** Who sent the file, and to whom (the chat it came in). */
    public String from;
    public String to;
    /** 1 once the file was downloaded here, else 0. */
    public int isDownload;
    public FileType fileType = FileType.File_Unknown;

    /** The text after the name's last dot, lower case; "" when there is none. */
    public static String getFileExtension(String name) {
        if (null == name) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The name without its extension. */
    public static String getFileDisplayName(String name) {
        if (null == name) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static FileType getFileType(String name) {
        return getFileTypeByExtension(getFileExtension(name));
    }

    public static FileType getFileTypeByExtension(String extension) {
        if (null == extension) {
            return FileType.File_Unknown;
        }
        switch (extension.toLowerCase(Locale.ROOT)) {
            case "gif":
                return FileType.File_Gif;
            case "jpg": case "jpeg": case "png": case "bmp": case "webp": case "heic":
                return FileType.File_Image;
            case "mp3": case "amr": case "aac": case "wav": case "m4a": case "ogg":
                return FileType.File_Audio;
            case "mp4": case "3gp": case "mov": case "avi": case "mkv": case "wmv":
                return FileType.File_Video;
            case "pdf":
                return FileType.File_Pdf;
            case "doc": case "docx":
                return FileType.File_Word;
            case "xls": case "xlsx": case "csv":
                return FileType.File_Excel;
            case "ppt": case "pptx":
                return FileType.File_Ppt;
            case "txt": case "log":
                return FileType.File_Txt;
            case "zip": case "rar": case "7z": case "tar": case "gz":
                return FileType.File_Archive;
            case "apk":
                return FileType.File_Apk;
            default:
                return FileType.File_Unknown;
        }
    }

    /**
     * The download center's tab of a file type: 1 documents, 2 images, 3 audio and video, 4 the rest
     * (tab 0 shows every file).
     */
    public static int getFileType(FileType fileType) {
        if (null == fileType) {
            return 4;
        }
        switch (fileType) {
            case File_Pdf: case File_Word: case File_Excel: case File_Ppt: case File_Txt:
                return 1;
            case File_Image: case File_Gif:
                return 2;
            case File_Audio: case File_Video:
                return 3;
            default:
                return 4;
        }
    }

    /** The same file: the same path, or with no path the same media id (the pickers and the recent list match so). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FileData)) {
            return false;
        }
        FileData other = (FileData) o;
        if (null != filePath || null != other.filePath) {
            return java.util.Objects.equals(filePath, other.filePath);
        }
        return null != mediaId && mediaId.equals(other.mediaId);
    }

    @Override
    public int hashCode() {
        return null != filePath ? filePath.hashCode() : java.util.Objects.hashCode(mediaId);
    }
}
