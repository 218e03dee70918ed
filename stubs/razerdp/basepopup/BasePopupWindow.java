package razerdp.basepopup;

import android.app.Activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Stand-in for BasePopup's popup window (razerdp BasePopup, under the shortened member names of the app's copy,
 * which no registry serves): a platform PopupWindow whose content a() makes when the popup is created (d inflates
 * a layout); h finds a view in it, e dismisses it.
 */
public abstract class BasePopupWindow {
    private final Context context;
    private final PopupWindow popup;
    private final View content;

    public BasePopupWindow(Context context) {
        this.context = context;
        this.content = a();
        this.popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
    }

    /** The content view. */
    public abstract View a();

    /** Inflates the content from a layout. */
    public View d(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** A view of the content. */
    public View h(int id) {
        return content.findViewById(id);
    }

    public <T extends View> T findViewById(int id) {
        return content.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public void showPopupWindow() {
        View anchor = content.getRootView();
        if (context instanceof android.app.Activity) {
            anchor = ((android.app.Activity) context).getWindow().getDecorView();
        }
        popup.showAtLocation(anchor, Gravity.TOP, 0, 0);
    }

    public void showPopupWindow(View anchor) {
        popup.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    /** Dismisses the popup. */
    public void e() {
        popup.dismiss();
    }

    public void dismiss() {
        e();
    }
}
