// Stand-in for the Android-skin-support library: keeps an ImageView's image resource and re-reads it
// from the skin on each applySkin.
package skin.support.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import skin.support.c.a.d;

public class SkinCompatImageHelper extends c {

    private final ImageView view;
    private int srcResId = INVALID_ID;

    public SkinCompatImageHelper(ImageView view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Reads only android:src; the library's helper also reads app:srcCompat and a tint, which
        // stay unskinned in this stub.
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.src}, defStyleAttr, 0);
        try {
            srcResId = a.getResourceId(0, INVALID_ID);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    public void setImageResource(int resId) {
        srcResId = resId;
        applySkin();
    }

    @Override
    protected void b() {
        srcResId = a(srcResId);
        if (srcResId == INVALID_ID) return;
        Drawable drawable = d.d(view.getContext(), srcResId);
        if (drawable != null) view.setImageDrawable(drawable);
    }
}
