package g.l.a;

import android.content.Context;

/**
 * Stand-in for the time-zone backport's init call (shortened name a.a(context)): the JDK's own
 * time-zone rules serve here, so it only records that init ran.
 */
public class a {
    private static volatile boolean initialized;

    public static void a(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
