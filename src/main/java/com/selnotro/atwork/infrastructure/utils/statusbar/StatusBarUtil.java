package com.selnotro.atwork.infrastructure.utils.statusbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colors the status bar of activities and dialog windows, or makes it transparent with the
 * content drawn below it.
 */
public class StatusBarUtil {

    public static boolean isSupportTransparent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    private static int dimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return 0 < id ? resources.getDimensionPixelSize(id) : 0;
    }

    /** True when the display's real size is larger than the app's area, i.e. a bar is drawn. */
    public static boolean hasNavigationBar(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return real.y != usable.y || real.x != usable.x;
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity.getWindow(), color);
    }

    public static void setStatusBarColor(Window window, int color) {
        if (null == window) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Colors the dialog's status bar and pads the root below it. */
    public static void setStatusBarColor(ViewGroup root, Window window, int color) {
        setStatusBarColor(window, color);
        if (null != root && null != window) {
            root.setPadding(root.getPaddingLeft(), getStatusBarHeight(window.getContext()), root.getPaddingRight(),
                    root.getPaddingBottom());
        }
    }

    /** Dark status bar icons for a light background, or light ones. */
    public static void setLightMode(Window window, boolean light) {
        if (null == window || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setLightStatusBar(Window window) {
        setLightMode(window, true);
    }

    /** A transparent status bar with the content drawn below it. */
    public static void setTransparent(Window window) {
        if (null == window) {
            return;
        }
        setStatusBarColor(window, Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Makes the activity's status bar transparent; the view, when given, is padded below it. */
    public static void setTransparent(Activity activity, View paddingView) {
        setTransparent(activity.getWindow());
        if (null != paddingView) {
            paddingView.setPadding(paddingView.getPaddingLeft(), getStatusBarHeight(activity), paddingView.getPaddingRight(),
                    paddingView.getPaddingBottom());
        }
    }

    public static void setTransparentStatusBar(Window window) {
        setTransparent(window);
    }

    public static void transparentStatusBar(Window window) {
        setTransparent(window);
    }

    public static void applyToWindow(Window window) {
        setTransparent(window);
    }

    public static void setStatusBar(Window window) {
        setTransparent(window);
    }

    public static void setupStatusBar(Window window) {
        setTransparent(window);
    }

    public static void setDialogWindowStatusBar(Window window) {
        setTransparent(window);
    }

    public static void setDialogWindowStyle(Window window) {
        setTransparent(window);
    }

    /** The activity's status bar in the window's own color scheme, with dark icons. */
    public static void applyStatusBar(Activity activity) {
        setTransparent(activity.getWindow());
        setLightMode(activity.getWindow(), true);
    }
}
