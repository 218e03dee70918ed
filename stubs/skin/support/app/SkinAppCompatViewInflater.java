// Stand-in for the Android-skin-support library's AppCompat inflater: makes the skinnable text views.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.widget.SkinCompatAutoCompleteTextView;
import skin.support.widget.SkinCompatEditText;
import skin.support.widget.SkinCompatTextView;

public class SkinAppCompatViewInflater extends b {

    @Override
    public View a(Context context, String name, AttributeSet attrs) {
        if (name == null) return null;
        switch (name) {
            case "TextView":
            case "androidx.appcompat.widget.AppCompatTextView":
                return new SkinCompatTextView(context, attrs);
            case "EditText":
            case "androidx.appcompat.widget.AppCompatEditText":
                return new SkinCompatEditText(context, attrs);
            case "AutoCompleteTextView":
                return new SkinCompatAutoCompleteTextView(context, attrs);
            // Other tags give null in this stub; the library's inflater also skins buttons, images
            // and layouts.
            default:
                return null;
        }
    }
}
