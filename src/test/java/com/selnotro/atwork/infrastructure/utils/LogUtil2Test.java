/*
 * Checks that LogUtil2 writes logged lines to day files under a temporary log folder and exports
 * them as a zip through a callback that runs asynchronously. Each test points the log folder at
 * the temporary folder, logs one or more lines, and calls exportLogs with a range and a Result. It
 * then polls with waitFor until the callback has recorded an outcome.
 */
package com.selnotro.atwork.infrastructure.utils;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class LogUtil2Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Records every callback outcome in a list that can be written from another thread and read by
     * the test. A failure is stored as "failed", so the wait also ends on failure.
     */
    private static class Result implements LogUtil2.LogExportCallback {
        final List<String> zips = new java.util.concurrent.CopyOnWriteArrayList<>();

        @Override
        public void onZipReady(String zipUri) {
            zips.add(zipUri);
        }

        @Override
        public void onZipFailed() {
            zips.add("failed");
        }
    }

    @Test
    public void loggedLinesAreExportedAsAZipOfTheDayFiles() throws Exception {
        LogUtil2.setLogDir(folder.getRoot().getPath());
        LogUtil2.log("tag", "hello");
        LogUtil2.error("tag", "broken");

        Result result = new Result();
        // With -1 for both bounds, the test expects a single zip that holds exactly one entry.
        LogUtil2.exportLogs(-1, -1, result);
        waitFor(() -> !result.zips.isEmpty());

        assertEquals(1, result.zips.size());
        assertNotNull(result.zips.get(0));
        try (ZipFile zip = new ZipFile(result.zips.get(0))) {
            assertEquals(1, zip.size());
            // The text is read from the matching file under the "log" subfolder, not from the zip
            // stream. For "tag hello ... tag broken ...", split gives 3 pieces, so the count of
            // "tag" is 3 - 1 = 2.
            String text = new String(java.nio.file.Files.readAllBytes(
                    new File(folder.getRoot(), "log/" + zip.entries().nextElement().getName()).toPath()));
            // lines other background work logged meanwhile are not counted
            assertEquals(2, text.split("tag").length - 1);
        }
    }

    @Test
    public void withoutLogsInTheRangeTheZipIsNull() throws Exception {
        LogUtil2.setLogDir(folder.getRoot().getPath());
        LogUtil2.log("tag", "today");

        Result result = new Result();
        // Today's line lies outside the 0 to 0 range, so the callback is expected to report null
        // rather than "failed".
        LogUtil2.exportLogs(0, 0, result);
        waitFor(() -> !result.zips.isEmpty());

        assertNull(result.zips.get(0));
    }
}
