package com.melletix.k9.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;

import com.melletix.k9.activity.misc.CommandHandler;

import java.util.Locale;

/** What the mail screens share: the touches they see first, the commands they run, their language. */
public class BaseDocFragment {
    private final Activity activity;
    private long lastTouchTime;

    private BaseDocFragment(Activity activity) {
        this.activity = activity;
    }

    public static BaseDocFragment newInstance(Activity activity) {
        return new BaseDocFragment(activity);
    }

    /** Keeps when the user last touched the screen. */
    public void preDispatchTouchEvent(MotionEvent event) {
        lastTouchTime = event.getEventTime();
    }

    public long getLastTouchTime() {
        return lastTouchTime;
    }

    /** No command of the mail screens is protected: each runs at once. */
    public void handleCommand(CommandHandler.Command command) {
        command.execute();
    }

    /** An empty language keeps the device's. */
    @SuppressWarnings("deprecation")
    public static void setLanguage(Context context, String language) {
        if (language == null || language.isEmpty()) {
            return;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
