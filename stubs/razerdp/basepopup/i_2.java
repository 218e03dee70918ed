package razerdp.basepopup;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

/**
 * Stand-in for BasePopup's quick popup settings (QuickPopupConfig under the shortened names of the app's copy,
 * not served): A the gravity, D a click on one of the content's views (and whether it dismisses), a the background.
 */
public class i_2 {
    int gravity;
    Drawable background;
    final SparseArray<View.OnClickListener> clicks = new SparseArray<>();
    final SparseArray<Boolean> dismissOnClick = new SparseArray<>();

    public i_2 A(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public i_2 D(int viewId, View.OnClickListener listener, boolean dismiss) {
        clicks.put(viewId, listener);
        dismissOnClick.put(viewId, dismiss);
        return this;
    }

    public i_2 a(Drawable background) {
        this.background = background;
        return this;
    }
}
