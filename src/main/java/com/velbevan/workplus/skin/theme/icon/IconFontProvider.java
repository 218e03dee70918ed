/*
 * Contract for a component that supplies icon-font typefaces, including a fallback, and loads
 * named skin resources. It also tells whether an attribute value belongs to the skin, resolves
 * color names to ids, and adds or removes IconfontDefinition listeners. HOLDER exposes one
 * SingletonHolder instance through the interface.
 */
package com.velbevan.workplus.skin.theme.icon;

import android.content.Context;
import android.graphics.Typeface;

import com.velbevan.workplus.skin.theme.iconfont.IconfontDefinition;

import ui.color.res.SkinResource;

public interface IconFontProvider {

    SingletonHolder HOLDER = SingletonHolder.INSTANCE;

    Typeface getTypeface(String typefaceName);

    void setTypeface(Typeface typeface);

    void init(Context context);

    boolean isSkinAttr(int attrValue);

    void addSkinListener(final IconfontDefinition skinListener);

    void removeSkinListener(final IconfontDefinition skinListener);

    Integer getColorId(Context context, String colorName);

    void setFallbackTypeface(final Typeface typeface);

    SkinResource loadSkinResource(Context context, String skinName);

    /**
     * The private constructor leaves INSTANCE as the only instance, and it carries no state.
     */
    final class SingletonHolder {
        static final SingletonHolder INSTANCE = new SingletonHolder();

        private SingletonHolder() {}
    }

}
