// The views of layout fragment_discussion_template_identity, by id, as the synthetic-views plugin named them.
package kotlinx.android.synthetic.main.fragment_discussion_template_identity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnotro.atwork.oct.R

/**
 * Every getter calls requireView(), so it throws IllegalStateException when the fragment has no
 * view, and each read repeats the id search.
 */
val Fragment.vColorPick0: View get() = requireView().findViewById(R.id.vColorPick0)
val Fragment.vColorPick1: View get() = requireView().findViewById(R.id.vColorPick1)
val Fragment.vColorPick2: View get() = requireView().findViewById(R.id.vColorPick2)
val Fragment.vColorPick3: View get() = requireView().findViewById(R.id.vColorPick3)
val Fragment.vColorPick4: View get() = requireView().findViewById(R.id.vColorPick4)
/**
 * The picks and their cores are ten separate getters numbered 0 to 4 in their names, with no
 * array, so code that walks them must list each one; pick n pairs with core n only by that number.
 */
val Fragment.vColorPickCore0: View get() = requireView().findViewById(R.id.vColorPickCore0)
val Fragment.vColorPickCore1: View get() = requireView().findViewById(R.id.vColorPickCore1)
val Fragment.vColorPickCore2: View get() = requireView().findViewById(R.id.vColorPickCore2)
val Fragment.vColorPickCore3: View get() = requireView().findViewById(R.id.vColorPickCore3)
val Fragment.vColorPickCore4: View get() = requireView().findViewById(R.id.vColorPickCore4)
val Fragment.etColor: EditText get() = requireView().findViewById(R.id.etColor)
val Fragment.etTextContent: EditText get() = requireView().findViewById(R.id.etTextContent)
/**
 * cbTypeText and cbTypeImage are declared ImageView, so they have no checked state of their own,
 * and the chosen type has to be kept by their caller.
 */
val Fragment.cbTypeText: ImageView get() = requireView().findViewById(R.id.cbTypeText)
val Fragment.cbTypeImage: ImageView get() = requireView().findViewById(R.id.cbTypeImage)
val Fragment.ivTextContentCancel: ImageView get() = requireView().findViewById(R.id.ivTextContentCancel)
val Fragment.ivImageAdd: ImageView get() = requireView().findViewById(R.id.ivImageAdd)
val Fragment.ivImageIcon: ImageView get() = requireView().findViewById(R.id.ivImageIcon)
val Fragment.tvLabelColor: TextView get() = requireView().findViewById(R.id.tvLabelColor)
val Fragment.tvTextType: TextView get() = requireView().findViewById(R.id.tvTextType)
val Fragment.tvImageType: TextView get() = requireView().findViewById(R.id.tvImageType)
/**
 * groupTextContent is typed plain View, so any view class, a group included, matches its id.
 */
val Fragment.groupTextContent: View get() = requireView().findViewById(R.id.groupTextContent)
