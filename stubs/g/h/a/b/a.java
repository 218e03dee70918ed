package g.h.a.b;

import android.content.Context;

/** Stand-in for the debug-panel kit's base class of one panel item (shortened name a). */
public abstract class a {
    /** The item's title. */
    public abstract String getName();

    /** Runs when the item is tapped. */
    public abstract void onClick(Context context);
}
