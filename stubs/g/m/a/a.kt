// Stand-in for a shortened name of com.mikepenz.iconics.Iconics: hands on to the served iconics-core.
package g.m.a

import android.content.Context
import com.mikepenz.iconics.Iconics

object a {
    /** Shortened name of Iconics.init. */
    @JvmStatic
    fun g(context: Context) = Iconics.init(context.applicationContext)
}
