// The views of layout fragment_discussion_note, by id, as the synthetic-views plugin named them.
package kotlinx.android.synthetic.main.fragment_discussion_note

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnotro.atwork.oct.R

/**
 * Each getter calls requireView() afresh, so it throws IllegalStateException when the fragment has
 * no view, and every access repeats the findViewById search.
 */
val Fragment.svRoot: ScrollView get() = requireView().findViewById(R.id.svRoot)
val Fragment.llNoteQueue: LinearLayout get() = requireView().findViewById(R.id.llNoteQueue)
val Fragment.llNoteDetail: LinearLayout get() = requireView().findViewById(R.id.llNoteDetail)
/**
 * tvNoteDetail and tvNoteRemark are declared EditText, so the views under these ids must be
 * editable fields, or reading them throws ClassCastException.
 */
val Fragment.tvNoteDetail: EditText get() = requireView().findViewById(R.id.tvNoteDetail)
val Fragment.tvNoteRemark: EditText get() = requireView().findViewById(R.id.tvNoteRemark)
/**
 * viewNoteRemark and vAddLayout are typed plain View, so any view class matches, and callers get
 * only View methods unless they cast.
 */
val Fragment.viewNoteRemark: View get() = requireView().findViewById(R.id.viewNoteRemark)
val Fragment.vAddLayout: View get() = requireView().findViewById(R.id.vAddLayout)
val Fragment.ivAddQueue: ImageView get() = requireView().findViewById(R.id.ivAddQueue)
val Fragment.ivCreatorAvatar: ImageView get() = requireView().findViewById(R.id.ivCreatorAvatar)
val Fragment.tvGroupNoteTitle: TextView get() = requireView().findViewById(R.id.tvGroupNoteTitle)
val Fragment.tvExport: TextView get() = requireView().findViewById(R.id.tvExport)
val Fragment.tvLocation: TextView get() = requireView().findViewById(R.id.tvLocation)
val Fragment.tvTime: TextView get() = requireView().findViewById(R.id.tvTime)
