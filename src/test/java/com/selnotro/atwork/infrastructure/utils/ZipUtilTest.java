/*
 * Checks ZipUtil.unzip using zips built on the fly in a temporary folder. A second unzip into the
 * same target replaces the earlier file. An entry whose path climbs out of the target raises
 * IOException and writes nothing outside.
 */
package com.selnotro.atwork.infrastructure.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a one-entry zip in a fresh temporary file with the text in UTF-8. The stream is
     * closed before returning, so the file is complete when unzip reads it.
     */
    private File zip(String entry, String text) throws IOException {
        File zip = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        return zip;
    }

    @Test
    public void unzipsIntoTheFolderReplacingOldFiles() throws IOException {
        File target = new File(folder.getRoot(), "theme");
        ZipUtil.unzip(zip("data/color.json", "old").getPath(), target.getPath(), true);
        ZipUtil.unzip(zip("data/color.json", "new").getPath(), target.getPath(), true);

        assertEquals("new", new String(Files.readAllBytes(new File(target, "data/color.json").toPath())));
    }

    @Test
    public void anEntryOutsideTheFolderIsRefused() throws IOException {
        File target = new File(folder.getRoot(), "widget");
        // "../escaped.txt" would resolve to the temporary root beside "widget", which is the spot
        // the last assertion checks stays empty.
        File zip = zip("../escaped.txt", "x");

        assertThrows(IOException.class, () -> ZipUtil.unzip(zip.getPath(), target.getPath(), true));
        assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
    }
}
