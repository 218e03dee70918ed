// Stand-in for the renamed Android-Iconics package ui.color: an icon drawable made from an icon name.
package ui.color

import android.content.Context
import ui.color.res.SkinResource

open class IconDrawable(context: Context, icon: String) : SkinResource(context, icon)
