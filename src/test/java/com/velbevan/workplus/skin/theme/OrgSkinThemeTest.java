/*
 * Runs SkinThemeManager against a local AppServer. setUp points AtworkConfig.API_URL at the
 * server, signs in user u1 and stores the login token, and sets the skin root to a folder under
 * the app's files dir. It then calls init and waits until a primary_text color exists. Each test
 * seeds the server's skinThemes entry for an org and calls switchOrg. It then checks the stored
 * SkinThemeResponse and the current colors. The theme package is a zip built in memory by themeZip
 * and uploaded to server.media. The id returned by that upload links the patch to the download.
 */
package com.velbevan.workplus.skin.theme;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonParser;
import com.selnotro.atwork.infrastructure.model.skintheme.SkinThemeResponse;
import com.selnotro.atwork.infrastructure.shared.AppSettings2;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.velbevan.workplus.skin.theme.resource.SkinResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.AppServer;

/**
 * The org skin job: switching to an organization that has its own theme fetches the theme list,
 * downloads the theme package, unpacks it and applies its colors.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgSkinThemeTest {

    private AppServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // API_URL is a static field, so every later request in this process goes to this test
        // server.
        AtworkConfig.API_URL = server.url();
        app = RuntimeEnvironment.getApplication();
        LoginUserInfo.LoginToken token = new LoginUserInfo.LoginToken();
        token.userId = "u1";
        token.accessToken = server.signIn("u1");
        LoginUserInfo.getInstance().setLoginToken(app, token);

        SkinThemeManager.INSTANCE.setSkinRootDirPath(new File(app.getFilesDir(), "skin-theme").getPath() + File.separator);
        SkinThemeManager.INSTANCE.init(app);
        // The wait makes sure a color map is in place before any test calls switchOrg.
        waitFor(() -> primaryText() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void switchingToAnOrgWithItsOwnThemeAppliesIt() throws Exception {
        // The "secondary" entry holds a value that is not a color, which the last assertion of
        // this test relies on.
        String mediaId = server.media.put("ocean.zip", themeZip("{\"theme\":\"ocean\",\"version\":2,"
                + "\"color\":{\"primary_text\":\"#FF003366\",\"title_background\":\"#FF0077CC\",\"secondary\":\"blue-ish\"}}"), "u1");
        // The patch's media_id is the id returned by the upload, tying theme t1 to the zip just
        // stored; theme and patch both carry version 2.
        server.content.skinThemes.put("org1", JsonParser.parseString("{"
                + "\"themes\":[{\"theme_id\":{\"id\":\"t1\"},\"name\":\"ocean\",\"version\":2}],"
                + "\"patches\":[{\"theme_id\":\"t1\",\"md5\":\"abc\",\"media_id\":\"" + mediaId + "\",\"version\":2,\"system\":false}]}")
                .getAsJsonObject());

        SkinThemeManager.INSTANCE.switchOrg("org1");
        // The wait ends only when the current colors show the package's primary_text, so
        // everything below runs after the theme was applied.
        waitFor(() -> "#FF003366".equals(primaryText()));

        SkinThemeResponse stored = AppSettings2.getInstance().getSkinThemeResponse(app, "org1");
        assertNotNull(stored);
        assertEquals(mediaId, stored.getSkinThemes().get(0).getMediaId());
        assertEquals("#FF0077CC", SkinThemeManager.INSTANCE.getCurrentSkinColors().get("title_background"));
        // SkinResources resolves skin_primary_text from the applied theme, so the int equals the
        // ARGB value written as "#FF003366" in theme.json.
        assertEquals(0xFF003366, SkinResources.getColor(app, R.color.skin_primary_text));
        // A color the theme spells wrong falls back to the app's own.
        assertEquals(app.getColor(R.color.skin_secondary), SkinResources.getColor(app, R.color.skin_secondary));
    }

    @Test
    public void aPackageThatFailsToDownloadIsNotSavedAndTheDefaultThemeStays() throws Exception {
        // This media_id names nothing stored in server.media, so the download step finds no
        // package.
        server.content.skinThemes.put("org2", JsonParser.parseString("{"
                + "\"themes\":[{\"theme_id\":{\"id\":\"t2\"},\"name\":\"forest\",\"version\":1}],"
                + "\"patches\":[{\"theme_id\":\"t2\",\"md5\":\"def\",\"media_id\":\"no-such-media\",\"version\":1,\"system\":false}]}")
                .getAsJsonObject());

        SkinThemeManager.INSTANCE.switchOrg("org2");
        // A failure changes no value to poll for, so a fixed one-second sleep plus a looper drain
        // gives the job time to end before checking.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        // Nothing may be stored for org2, and primary_text keeps #FF1F2329, the same default that
        // SkinThemeSwitchTest waits for after init.
        assertNull(AppSettings2.getInstance().getSkinThemeResponse(app, "org2"));
        assertEquals("#FF1F2329", primaryText());
    }

    /**
     * Returns null until the manager has a color map, so setUp's wait treats "not loaded yet" and
     * "no primary_text" alike.
     */
    private static String primaryText() {
        Map<String, String> colors = SkinThemeManager.INSTANCE.getCurrentSkinColors();
        return colors == null ? null : colors.get("primary_text");
    }

    /**
     * Builds a zip with a single theme.json entry. Closing the ZipOutputStream at the end of
     * try-with-resources writes the zip trailer, so the bytes are read only after the block.
     */
    private static byte[] themeZip(String themeJson) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("theme.json"));
            zip.write(themeJson.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
