package razerdp.basepopup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Stand-in for BasePopup's QuickPopupBuilder (shortened names of the app's copy, not served): e starts one for a
 * context, c sets the content layout, b the settings (i_2), d shows it at an anchor view.
 */
public class QuickPopupBuilder {
    private final Context context;
    private int layoutId;
    private i_2 config = new i_2();

    private QuickPopupBuilder(Context context) {
        this.context = context;
    }

    public static QuickPopupBuilder e(Context context) {
        return new QuickPopupBuilder(context);
    }

    public QuickPopupBuilder c(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public QuickPopupBuilder b(i_2 config) {
        this.config = config;
        return this;
    }

    public PopupWindow d(View anchor) {
        View content = LayoutInflater.from(context).inflate(layoutId, null);
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(config.background);
        for (int i = 0; i < config.clicks.size(); i++) {
            int id = config.clicks.keyAt(i);
            View.OnClickListener listener = config.clicks.valueAt(i);
            boolean dismiss = Boolean.TRUE.equals(config.dismissOnClick.get(id));
            View view = content.findViewById(id);
            if (view != null) {
                view.setOnClickListener(v -> {
                    listener.onClick(v);
                    if (dismiss) {
                        popup.dismiss();
                    }
                });
            }
        }
        popup.showAtLocation(anchor, config.gravity == 0 ? Gravity.CENTER : config.gravity, 0, 0);
        return popup;
    }
}
