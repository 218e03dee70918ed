// Stand-in for the Android-skin-support library's skin resources (shortened name skin.support.c.a.d).
// Colors and drawables come from the loader strategy set up last, else from the app's own resources.
package skin.support.c.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import skin.support.a.c;

public class d {

    private static final d INSTANCE = new d();

    private Resources resources;
    private String packageName;
    private String skinName = "";
    private c strategy;

    public static d e() {
        return INSTANCE;
    }

    /** Sets up the skin: its resources, package, name and the strategy that answers for it. */
    public void t(Resources resources, String packageName, String skinName, c strategy) {
        this.resources = resources;
        this.packageName = packageName;
        this.skinName = skinName;
        this.strategy = strategy;
    }

    /** The strategy of the skin set up last, or null. */
    public c l() {
        return strategy;
    }

    public String getSkinName() {
        return skinName;
    }

    public static int b(Context context, int resId) {
        c s = INSTANCE.strategy;
        if (s != null) {
            ColorStateList list = s.f(context, INSTANCE.skinName, resId);
            if (list != null) return list.getDefaultColor();
        }
        return ContextCompat.getColor(context, resId);
    }

    public static ColorStateList c(Context context, int resId) {
        c s = INSTANCE.strategy;
        if (s != null) {
            ColorStateList list = s.h(context, INSTANCE.skinName, resId);
            if (list != null) return list;
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable d(Context context, int resId) {
        c s = INSTANCE.strategy;
        if (s != null) {
            Drawable drawable = s.c(context, INSTANCE.skinName, resId);
            if (drawable != null) return drawable;
        }
        return AppCompatResources.getDrawable(context, resId);
    }
}
