// Stand-in for the Android-skin-support library's skin layout inflater (shortened name skin.support.app.b).
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class b {

    /** Makes the skinnable view for a layout tag, or null to leave the tag to the next inflater. */
    public View a(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
