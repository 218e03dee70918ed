package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import java.util.Set;

/**
 * Stand-in for Matisse's entry (Matisse.from, shortened names of the app's copy, not served): b starts a picker for an
 * activity, a(types, ...) chooses the kinds; the selection's e(requestCode) opens the platform's image picker for
 * the activity's result (up to g images). Looks (theme, orientation, scale, engine, capture) are kept, not drawn.
 */
public class a {
    private final Activity activity;

    private a(Activity activity) {
        this.activity = activity;
    }

    public static com.zhihu.matisse.a b(Activity activity) {
        return new com.zhihu.matisse.a(activity);
    }

    public Selection a(Set<MimeType> types, boolean mediaTypeExclusive) {
        return new Selection(activity, types);
    }

    public static class Selection {
        private final Activity activity;
        private final Set<MimeType> types;
        private int maxSelectable = 1;

        Selection(Activity activity, Set<MimeType> types) {
            this.activity = activity;
            this.types = types;
        }

        public Selection b(boolean countable) { return this; }
        public Selection c(com.zhihu.matisse.internal.entity.a captureStrategy) { return this; }
        public Selection i(int themeId) { return this; }
        public Selection d(boolean capture) { return this; }
        public Selection g(int maxSelectable) { this.maxSelectable = maxSelectable; return this; }
        public Selection a(com.zhihu.matisse.d.a filter) { return this; }
        public Selection h(int orientation) { return this; }
        public Selection j(float thumbnailScale) { return this; }
        public Selection f(com.zhihu.matisse.c.a imageEngine) { return this; }

        /** Opens the picker for the activity's result under this request code. */
        public void e(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
            String[] mimeTypes = new String[types.size()];
            int i = 0;
            for (MimeType type : types) {
                mimeTypes[i++] = type.getMimeType();
            }
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
