// Stand-in for the Android-skin-support library (skin.support.SkinCompatManager), which no registry serves.
// It keeps the layout inflaters and loader strategies, puts a LayoutInflater.Factory2 in front of each
// Activity's inflater, and re-applies the skin to every SkinCompatSupportable view on notifyUpdateSkin().
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import skin.support.a.c;
import skin.support.app.b;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {

    private static volatile SkinCompatManager sInstance;

    private final Application application;
    private final List<b> inflaters = new ArrayList<>();
    private final List<c> strategies = new ArrayList<>();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private boolean statusBarColorEnabled;
    private boolean windowBackgroundEnabled;
    private String skinName = "";

    private SkinCompatManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                installFactory(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (activities) {
                    activities.add(new WeakReference<>(activity));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    for (int i = activities.size() - 1; i >= 0; i--) {
                        Activity a = activities.get(i).get();
                        if (a == null || a == activity) activities.remove(i);
                    }
                }
            }
        });
    }

    /** The manager of this Application, made on the first call (a new Application gets a new one). */
    public static SkinCompatManager withoutActivity(Application application) {
        synchronized (SkinCompatManager.class) {
            if (sInstance == null || sInstance.application != application) {
                sInstance = new SkinCompatManager(application);
            }
        }
        return sInstance;
    }

    /** Shortened name of {@link #withoutActivity(Application)}. */
    public static SkinCompatManager B(Application application) {
        return withoutActivity(application);
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return application;
    }

    public SkinCompatManager addStrategy(c strategy) {
        strategies.add(strategy);
        return this;
    }

    public SkinCompatManager addInflater(b inflater) {
        inflaters.add(inflater);
        return this;
    }

    /** Shortened name of {@link #addInflater(b)}. */
    public SkinCompatManager i(b inflater) {
        return addInflater(inflater);
    }

    /** Shortened name of setSkinStatusBarColorEnable. */
    public SkinCompatManager z(boolean enable) {
        statusBarColorEnabled = enable;
        return this;
    }

    /** Shortened name of setSkinWindowBackgroundEnable. */
    public SkinCompatManager A(boolean enable) {
        windowBackgroundEnabled = enable;
        return this;
    }

    /** Shortened name of loadSkin(): applies the skin last loaded, or the app's own resources. */
    public void w() {
        notifyUpdateSkin();
    }

    public List<b> getInflaters() {
        return inflaters;
    }

    public String getCurSkinName() {
        return skinName;
    }

    /**
     * Loads the skin through the strategy of the given type; an unknown type leaves the skin as it is.
     * Returns the name the strategy answered, or null.
     */
    public String loadSkin(String skinName, int strategyType) {
        for (c strategy : strategies) {
            if (strategy.getType() == strategyType) {
                String loaded = strategy.d(application, skinName);
                if (loaded != null) {
                    this.skinName = loaded;
                    notifyUpdateSkin();
                }
                return loaded;
            }
        }
        return null;
    }

    /** Re-applies the skin to every skinnable view of every live Activity. */
    public void notifyUpdateSkin() {
        List<Activity> live = new ArrayList<>();
        synchronized (activities) {
            for (WeakReference<Activity> ref : activities) {
                Activity a = ref.get();
                if (a != null) live.add(a);
            }
        }
        for (Activity activity : live) {
            if (activity.getWindow() != null && activity.getWindow().peekDecorView() != null) {
                applySkin(activity.getWindow().getDecorView());
            }
        }
    }

    /** Calls applySkin on the view and each skinnable view below it. */
    public static void applySkin(View view) {
        if (view instanceof SkinCompatSupportable) {
            ((SkinCompatSupportable) view).applySkin();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i));
            }
        }
    }

    private void installFactory(final Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (inflater.getFactory() != null) return;
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                View view = createView(context, name, attrs);
                if (view == null && activity instanceof AppCompatActivity) {
                    view = ((AppCompatActivity) activity).getDelegate().createView(parent, name, context, attrs);
                }
                return view;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
    }

    /** Asks the inflaters in the order they were added; the first view made wins. */
    public View createView(Context context, String name, AttributeSet attrs) {
        for (b inflater : inflaters) {
            View view = inflater.a(context, name, attrs);
            if (view != null) return view;
        }
        return null;
    }
}
