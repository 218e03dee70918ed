/*
 * Exercises the skin system with its bundled default theme. setUp grants storage read permission,
 * initializes the iconfont library and points SkinThemeManager at a files-dir folder. It then
 * calls init, waits until primary_text is #FF1F2329 and drains the main looper. The tests check
 * that views inflated in an Activity are SkinCompatSupportable and take theme colors, and that
 * ThemeModeHelper.setFlags plus reloadSkin recolors them and flips the status bar. They also check
 * how icons and non-skin colors resolve, and how the skin stylesheet is served to web pages
 * through a content provider. All tests share the SkinThemeManager.INSTANCE singleton.
 */
package com.velbevan.workplus.skin.theme;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotro.atwork.infrastructure.utils.OpenScreens;
import com.velbevan.workplus.skin.theme.mode.ThemeModeHelper;
import com.mikepenz.iconics.utils.IconicsDrawableExtensionsKt;
import com.velbevan.workplus.skin.theme.resource.SkinResources;
import com.velbevan.workplus.skin.theme.view.SkinViewUtilsKt;
import com.velbevan.workplus.ui.component.skin.SkinStatusBar;
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView;
import com.velbevan.workplus.ui.iconfont.lib.Iconfont;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import skin.support.widget.SkinCompatSupportable;

/**
 * The skin job: the bundled default theme is loaded at start, views inflated in an Activity are
 * skinnable, and a switch to the dark theme recolors them.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinThemeSwitchTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Iconics is initialized here so the icon tests below can resolve skin icons.
        Iconfont.Companion.initIconics(app);
        File root = new File(app.getFilesDir(), "skin-theme");
        SkinThemeManager.INSTANCE.setSkinRootDirPath(root.getPath() + File.separator);
        SkinThemeManager.INSTANCE.init(app);
        waitFor(() -> {
            Map<String, String> colors = SkinThemeManager.INSTANCE.getCurrentSkinColors();
            return colors != null && "#FF1F2329".equals(colors.get("primary_text"));
        });
        // Draining the looper runs any work init posted to the main thread before a test builds
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void darkThemeRecolorsInflatedViews() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Inflation goes through the Activity's own inflater, so its installed factory creates the
        // views; the instanceof check below confirms a skinnable view came out.
        View page = LayoutInflater.from(activity).inflate(com.velbevan.workplus.ui.component.R.layout.view_bottom_time_picker, null);
        activity.setContentView(page);
        TextView until = page.findViewById(com.velbevan.workplus.ui.component.R.id.tv_until);

        assertTrue(until instanceof SkinCompatSupportable);
        assertEquals(Color.parseColor("#FF1F2329"), until.getCurrentTextColor());
        SkinStatusBar.applyStatusBarTheme(activity);
        // Under the default theme the light-status-bar flag is set, which in Android means dark
        // status bar icons.
        assertTrue(lightStatusBar(activity));

        // setFlags switches the theme mode and reloadSkin reapplies colors; the wait polls the
        // live view until its text color changes.
        ThemeModeHelper.setFlags(null, true);
        SkinThemeManager.INSTANCE.reloadSkin();
        waitFor(() -> until.getCurrentTextColor() == Color.parseColor("#FFE6E8EB"));

        assertEquals(Color.parseColor("#FFE6E8EB"), until.getCurrentTextColor());
        // The same dark value must also come back through SkinResources, not just on the already
        // inflated view.
        assertEquals(Color.parseColor("#FFE6E8EB"), SkinResources.getColor(app, R.color.skin_primary_text));
        // Over the dark title bar the status bar icons turn light.
        SkinStatusBar.applyStatusBarTheme(activity);
        assertFalse(lightStatusBar(activity));
    }

    @Test
    public void iconMissingFromTheSkinFontIsNotLegal() {
        // An icon the skin font lacks draws no glyph, so the icon views don't show it.
        assertFalse(SkinViewUtilsKt.skinIconfontLegal(SkinResources.SkinResourceResolver.getIconDrawable(app, "w6s_skin_icf_missing")));
    }

    @Test
    public void iconViewFromALayoutShowsTheSkinIcon() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.iiv_icon, "w6s_skin_icf_star")
                .build();

        // Calling the inflater's Factory2 with the full class name mimics inflating that tag from
        // XML, with iiv_icon naming the skin icon.
        View view = LayoutInflater.from(activity).getFactory2()
                .onCreateView(null, "com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView", activity, attrs);

        W6sIconicImageView iconView = (W6sIconicImageView) view;
        assertTrue(iconView instanceof SkinCompatSupportable);
        // Both the glyph character and the drawable's color are checked, so a mapping to the wrong
        // icon and an unskinned color would each fail.
        assertEquals('\u2605', iconView.getIcon().l().getCharacter());
        assertEquals(Color.parseColor("#FF1A98FF"), IconicsDrawableExtensionsKt.getColorInt(iconView.getIcon()));
    }

    @Test
    public void colorsOutsideTheSkinKeepTheAppValue() {
        // Only skin_ resources are looked up in the theme; others come from the app's resources.
        assertEquals(app.getColor(R.color.transparent_70), SkinResources.getColor(app, R.color.transparent_70));
    }

    @Test
    public void skinnedStylesheetIsServedToWebPagesFromTheSkin() throws Exception {
        // A URL whose file is w6s_skin_theme.css is rewritten to a content URI of the skin web
        // cache provider.
        String url = SkinThemeManager.INSTANCE.getSkinThemeWebHandler().mapResourceName("https://app.example/css/w6s_skin_theme.css");
        assertEquals("content://com.selnotro.atwork.oct.skinThemeWebCacheProvider/w6s_skin_theme.css", url);

        // Reading that URI through the ContentResolver returns the stylesheet, which must carry
        // the default primary text as a CSS variable.
        try (InputStream in = app.getContentResolver().openInputStream(Uri.parse(url))) {
            String css = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(css.contains("--w6s-skin-primary-text: #1F2329"));
        }
        // A page's own files are left alone, and a path out of the skin folder is refused.
        assertEquals("https://app.example/main.css", SkinThemeManager.INSTANCE.getSkinThemeWebHandler().mapResourceName("https://app.example/main.css"));
        // A real file is created in the files dir, so the null below cannot come from the file
        // simply being absent.
        assertTrue(new File(app.getFilesDir(), "secret.txt").createNewFile());
        // The dot-dot segments would climb out of the provider's folder to that file;
        // openFileDescriptor must return null rather than open it.
        assertNull(app.getContentResolver().openFileDescriptor(
                Uri.parse("content://com.selnotro.atwork.oct.skinThemeWebCacheProvider/../../../../../../secret.txt"), "r"));
    }

    private static boolean lightStatusBar(AppCompatActivity activity) {
        // Reads the decor view's system UI flags; a set SYSTEM_UI_FLAG_LIGHT_STATUS_BAR bit means
        // dark icons on the status bar.
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }
}
