/*
 * Each public method calls findFiles, which walks external storage depth first from its root
 * through collect and keeps the files whose FileData type, derived from the name, is one of those
 * asked for. The count methods take that list's size; the item methods turn each File into a
 * FileData, AudioItem or VideoItem. Nothing is kept between calls, so a count and a list taken one
 * after the other can differ if files change in between.
 */
package com.selnotro.atwork.infrastructure.manager;

import android.os.Environment;

import com.selnotro.atwork.infrastructure.model.file.AudioItem;
import com.selnotro.atwork.infrastructure.model.file.FileData;
import com.selnotro.atwork.infrastructure.model.file.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures, sounds and videos of the device's storage, told apart by their extension. Each call
 * walks the storage again (hidden folders left out), so it runs off the main thread.
 */
public class FileAlbumService {

    private static final FileAlbumService INSTANCE = new FileAlbumService();

    public static FileAlbumService getInstance() {
        return INSTANCE;
    }

    public int getImageCount() {
        // GIFs count as images, so a.png and b.gif give 2.
        return findFiles(FileData.FileType.File_Image, FileData.FileType.File_Gif).size();
    }

    public int getAudioCount() {
        return findFiles(FileData.FileType.File_Audio).size();
    }

    public int getVideoCount() {
        return findFiles(FileData.FileType.File_Video).size();
    }

    public List<FileData> getImageFiles() {
        List<FileData> images = new ArrayList<>();
        for (File file : findFiles(FileData.FileType.File_Image, FileData.FileType.File_Gif)) {
            FileData fileData = new FileData();
            // The type is taken again per file, so a GIF keeps File_Gif rather than a single image
            // type.
            fileData.fileType = FileData.getFileType(file.getName());
            fileData.filePath = file.getPath();
            fileData.title = file.getName();
            fileData.size = file.length();
            fileData.date = file.lastModified();
            images.add(fileData);
        }
        return images;
    }

    public List<AudioItem> getAudioItems() {
        List<AudioItem> items = new ArrayList<>();
        for (File file : findFiles(FileData.FileType.File_Audio)) {
            AudioItem item = new AudioItem();
            item.path = file.getPath();
            item.title = file.getName();
            item.size = file.length();
            items.add(item);
        }
        return items;
    }

    public List<VideoItem> getVideoItems() {
        List<VideoItem> items = new ArrayList<>();
        for (File file : findFiles(FileData.FileType.File_Video)) {
            VideoItem item = new VideoItem();
            // The path doubles as the identifier, so two items share one only when they share a
            // path.
            item.identifier = file.getPath();
            item.filePath = file.getPath();
            item.title = file.getName();
            item.size = file.length();
            items.add(item);
        }
        return items;
    }

    private static List<File> findFiles(FileData.FileType... types) {
        List<File> found = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), types, found);
        return found;
    }

    private static void collect(File dir, FileData.FileType[] types, List<File> found) {
        // A null directory, or one whose listing fails so that listFiles gives null, is skipped
        // and the walk goes on with its siblings.
        File[] entries = null == dir ? null : dir.listFiles();
        if (null == entries) {
            return;
        }
        for (File entry : entries) {
            // This check comes before the directory test, so a hidden folder's whole subtree is
            // never entered.
            if (entry.isHidden()) {
                continue;
            }
            if (entry.isDirectory()) {
                collect(entry, types, found);
                continue;
            }
            FileData.FileType type = FileData.getFileType(entry.getName());
            // Each wanted type is checked in turn, so a type passed twice adds the same file
            // twice.
            for (FileData.FileType wanted : types) {
                if (wanted == type) {
                    found.add(entry);
                }
            }
        }
    }
}
