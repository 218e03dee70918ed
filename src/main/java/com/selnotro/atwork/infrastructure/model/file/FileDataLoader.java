package com.selnotro.atwork.infrastructure.model.file;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One folder of the device's storage, read into the list it is given: its folders first, then its files, each by
 * name. Hidden entries are left out; a filter, when given, leaves out more.
 */
public class FileDataLoader {

    /** The folder shown. */
    public String path;

    public final List<FileDataRequest> files;

    public FileDataLoader(List<FileDataRequest> files, FileFilter filter, String path) {
        this.files = files;
        this.path = path;
        File[] entries = null == path ? null : new File(path).listFiles();
        if (null == entries) {
            return;
        }
        List<FileDataRequest> folders = new ArrayList<>();
        List<FileDataRequest> plain = new ArrayList<>();
        for (File entry : entries) {
            if (entry.isHidden() || (null != filter && !filter.accept(entry))) {
                continue;
            }
            (entry.isDirectory() ? folders : plain).add(new FileDataRequest(entry.getPath()));
        }
        Collections.sort(folders, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        Collections.sort(plain, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        files.addAll(folders);
        files.addAll(plain);
    }

    /** One entry of a folder: its path and size, and whether it is picked. */
    public static class FileDataRequest {

        public String path;

        public long size;

        public boolean checked;

        public FileDataRequest(String path) {
            this.path = path;
            File file = new File(path);
            this.size = file.isFile() ? file.length() : 0;
        }

        public String getName() {
            return new File(path).getName();
        }

        public boolean isDirectory() {
            return new File(path).isDirectory();
        }

        /** The file the request names, as a FileData; null when no such file is here. */
        public FileData toFileData(FileDataRequest request) {
            File file = new File(request.path);
            if (!file.isFile()) {
                return null;
            }
            FileData data = new FileData();
            data.title = file.getName();
            data.filePath = request.path;
            data.identifier = request.path;
            data.size = file.length();
            data.date = file.lastModified();
            data.isSelect = request.checked;
            data.fileType = FileData.getFileType(file.getName());
            return data;
        }

        public FileData loadFileData(FileDataRequest request) {
            return toFileData(request);
        }
    }
}
