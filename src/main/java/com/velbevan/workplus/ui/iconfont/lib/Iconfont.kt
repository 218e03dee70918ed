/*
 * Static entry points for one icon font, all routed to the IconfontTypeface object. initIconics
 * starts Iconics and registers that font with it. registerChars adds name-to-character entries,
 * setTypeface swaps the underlying Typeface, and getIconChar looks a name up directly on
 * IconfontTypeface.
 */
package com.velbevan.workplus.ui.iconfont.lib

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import com.velbevan.workplus.ui.iconfont.typeface.IconfontTypeface
import com.mikepenz.iconics.typeface.ITypeface
import com.mikepenz.iconics.Iconics

class Iconfont {
    companion object {

        fun getIconTypeface(): ITypeface {
            return IconfontTypeface
        }

        fun getIconChar(path: String): Char {
            return IconfontTypeface.getIcon(path).character
        }

        fun registerChars(chars: HashMap<String, Char>) {
            Log.e("icf", "icf log registerAppIconfontChars")

            (getIconTypeface() as? IconfontTypeface)?.registerIcons(chars)
        }

        fun initIconics(context: Context) {
            Iconics.init(context)
            Iconics.registerFont(IconfontTypeface)
        }

        fun setTypeface(typeface: Typeface?) {
            (getIconTypeface() as? IconfontTypeface)?.setTypeface(typeface)
        }
    }


}
