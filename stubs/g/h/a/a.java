package g.h.a;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the debug-panel kit's installer (shortened name a.a(app, kits, title)): keeps the
 * kits that the app adds under a title; no floating panel is shown.
 */
public class a {
    private static final List<g.h.a.b.a> kits = new ArrayList<>();
    private static String title;

    public static void a(Application application, List<? extends g.h.a.b.a> customKits, String kitsTitle) {
        kits.clear();
        kits.addAll(customKits);
        title = kitsTitle;
    }

    public static List<g.h.a.b.a> getKits() {
        return kits;
    }
}
