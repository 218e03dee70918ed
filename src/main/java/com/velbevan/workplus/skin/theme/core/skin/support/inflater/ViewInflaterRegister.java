/*
 * Contract for a hook that builds a View from a tag name, a context and the XML attributes.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.inflater;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface ViewInflaterRegister {

    View createView(final Context context, final String name, final AttributeSet attrs);


}
