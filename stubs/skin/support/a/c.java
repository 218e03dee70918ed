// Stand-in for the Android-skin-support library's skin loader strategy (shortened name skin.support.a.c).
package skin.support.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public interface c {

    /** Loads the skin of that name; returns the name loaded, or null when it can't be loaded. */
    String d(Context context, String skinName);

    /** The resource entry name the skin uses for resId. */
    String e(Context context, String skinName, int resId);

    /** The skin's color for resId, or null to use the app's own. */
    ColorStateList f(Context context, String skinName, int resId);

    /** The skin's color list for resId, or null to use the app's own. */
    ColorStateList h(Context context, String skinName, int resId);

    /** The skin's drawable for resId, or null to use the app's own. */
    Drawable c(Context context, String skinName, int resId);

    int getType();
}
