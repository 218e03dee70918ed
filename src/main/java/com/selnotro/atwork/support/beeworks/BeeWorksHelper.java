package com.selnotro.atwork.support.beeworks;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.utils.ImageLoader;

/**
 * Fills the views of a BeeWorks entry from what the BeeWorks config gives.
 */
public class BeeWorksHelper {

    private static final BeeWorksHelper INSTANCE = new BeeWorksHelper();

    public static BeeWorksHelper getInstance() {
        return INSTANCE;
    }

    /** The name, with the subtitle on a second line when there is one. */
    public void setItemName(TextView view, String name, String subtitle) {
        if (TextUtils.isEmpty(subtitle)) {
            view.setText(name);
        } else {
            view.setText(name + "\n" + subtitle);
        }
    }

    /** The title in the user's language where the config gives one, else the plain title. */
    public void setTitle(TextView view, String title, String titleI18n) {
        view.setText(TextUtils.isEmpty(titleI18n) ? title : titleI18n);
    }

    /**
     * Loads the icon's address (a web address, or a file path) into the view; with no icon the
     * view keeps its own image. The same icons are shown at every size, whatever size is asked.
     */
    public void loadIcon(ImageView view, String icon, int size) {
        if (TextUtils.isEmpty(icon)) {
            return;
        }
        ImageLoader.INSTANCE.displayImage(icon, view, ImageLoader.INSTANCE.defaultOptions());
    }
}
