// Stand-in for the Android-skin-support library's skin helper (shortened name skin.support.widget.c).
package skin.support.widget;

public abstract class c {

    public static final int INVALID_ID = 0;

    /** Re-applies the skin to the view the helper serves. */
    protected abstract void b();

    public final void applySkin() {
        b();
    }

    /** Framework ids (package 0x01) can't be skinned: they give INVALID_ID; others are kept. */
    public static int a(int resId) {
        return (resId >>> 24) == 0x01 ? INVALID_ID : resId;
    }
}
