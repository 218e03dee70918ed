/*
 * Extracts every entry of a zip archive into a target folder, making folders as needed. Each
 * entry's canonical path is checked against the folder's before anything is written, so the first
 * entry that escapes stops the unpack with an IOException and leaves earlier files in place. The
 * overwrite flag decides whether existing files are kept or written again.
 */
package com.selnotro.atwork.infrastructure.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Unpacks zip files. */
public class ZipUtil {

    /**
     * Unpacks the zip into the folder, replacing files of the same name. An entry that would
     * land outside the folder is refused. Throws when the zip can't be read.
     */
    public static void unzip(String zipPath, String targetDir, boolean overwrite) throws IOException {
        File target = new File(targetDir);
        target.mkdirs();
        // The trailing separator matters: with target /data/out, entry "../out2/a" becomes
        // /data/out2/a, which would pass a bare prefix test.
        String targetRoot = target.getCanonicalPath() + File.separator;
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(targetRoot) && !out.getCanonicalPath().equals(target.getCanonicalPath())) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // With overwrite false an existing file is kept unchanged.
                if (out.exists() && !overwrite) {
                    continue;
                }
                // Entries can arrive without their folder entries, so parents are made here.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
            }
        }
    }
}
