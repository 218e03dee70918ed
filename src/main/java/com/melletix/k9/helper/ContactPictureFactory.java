/*
 * Builds a contact picture loader whose fallback background color depends on the global
 * colorize-contact-pictures setting.
 */
package com.melletix.k9.helper;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.util.TypedValue;

import com.selnotro.eim.android.k9master.R;
import com.melletix.k9.K9;
import com.melletix.k9.activity.misc.ContactPictureLoader;

public class ContactPictureFactory {

    public static ContactPictureLoader createFallbackAvatar(Context context) {
        final int fallbackBgColor;
        // With colorizing on, 0 is passed as the fallback color; otherwise the color comes from
        // the current theme attribute, resolved through references so that data holds the final
        // color value.
        if (K9.isColorizeContactPictures()) {
            fallbackBgColor = 0;
        } else {
            TypedValue typedValue = new TypedValue();
            Theme theme = context.getTheme();
            theme.resolveAttribute(R.attr.contactPictureFallbackDefaultBackgroundColor, typedValue, true);
            fallbackBgColor = typedValue.data;
        }

        return new ContactPictureLoader(context, fallbackBgColor);
    }
}
