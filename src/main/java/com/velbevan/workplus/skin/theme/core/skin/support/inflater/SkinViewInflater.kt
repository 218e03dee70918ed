/*
 * Supplies skin-aware replacement views during layout inflation by matching the tag name handed to
 * a against a fixed table of framework, AndroidX, Material and app widget names. A match builds
 * the mapped Skin or FontSkinCompat subclass with the same context and attributes. Names outside
 * the table, including null, are offered to each ViewInflaterRegister in the set and then to the
 * superclass's a. Matching is exact string equality, so a tag must appear exactly as written in
 * XML, either as a bare framework name such as "TextView" or fully qualified.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.inflater

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.velbevan.workplus.skin.theme.core.skin.support.view.FontSkinCompatAutoCompleteTextView
import com.velbevan.workplus.skin.theme.core.skin.support.view.FontSkinCompatEditText
import com.velbevan.workplus.skin.theme.core.skin.support.view.FontSkinCompatEmojiEditText
import com.velbevan.workplus.skin.theme.core.skin.support.view.FontSkinCompatEmojiTextView
import com.velbevan.workplus.skin.theme.core.skin.support.view.FontSkinCompatMediumBoldTextView
import com.velbevan.workplus.skin.theme.core.skin.support.view.FontSkinCompatTextView
import com.velbevan.workplus.skin.theme.core.skin.support.view.SkinCompatExtensionImageView
import com.velbevan.workplus.skin.theme.core.skin.support.view.SkinHorizontalScrollView
import com.velbevan.workplus.skin.theme.core.skin.support.view.SkinLetterSpacingTextView
import com.velbevan.workplus.skin.theme.core.skin.support.view.SkinListView
import com.velbevan.workplus.skin.theme.core.skin.support.view.SkinRecyclerView
import com.velbevan.workplus.skin.theme.core.skin.support.view.SkinW6sIconicsImageView
import com.velbevan.workplus.skin.theme.core.skin.support.view.SkinWorkplusSwitchCompat
import com.velbevan.workplus.skin.theme.core.skin.support.view.foreground.SkinForegroundFrameLayout
import com.velbevan.workplus.skin.theme.core.skin.support.view.foreground.SkinForegroundLinearLayout
import com.velbevan.workplus.skin.theme.core.skin.support.view.foreground.SkinForegroundRelativeLayout
import com.velbevan.workplus.skin.theme.core.skin.support.view.foreground.SkinForegroundTextView
import com.velbevan.workplus.skin.theme.core.skin.support.view.material.SkinMaterialBottomNavigationView
import skin.support.app.b

/**
 * Extra inflaters consulted only for names the table does not match; HashSet gives no defined
 * iteration order, so if two registers both return a view for one name, which one wins is not
 * fixed.
 */
class SkinViewInflater(private val registers: HashSet<ViewInflaterRegister>) : b() {

    override fun a(context: Context, name: String?, attrs: AttributeSet): View? {
        // Both "TextView" and "androidx.appcompat.widget.AppCompatTextView" map to
        // FontSkinCompatTextView, so a layout gets the same skinned class whichever of the two it
        // names.
        return when (name) {
            "com.velbevan.workplus.ui.component.WorkplusSwitchCompat" -> SkinWorkplusSwitchCompat(context, attrs)
            "com.velbevan.workplus.ui.component.foregroundview.ForegroundLinearLayout" -> SkinForegroundLinearLayout(context, attrs)
            "com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView" -> SkinW6sIconicsImageView(context, attrs)
            "HorizontalScrollView" -> SkinHorizontalScrollView(context, attrs)
            "TextView" -> FontSkinCompatTextView(context, attrs)
            "com.velbevan.workplus.ui.component.foregroundview.ForegroundFrameLayout" -> SkinForegroundFrameLayout(context, attrs)
            "com.rockerhieu.emojicon.EmojiconEditText" -> FontSkinCompatEmojiEditText(context, attrs)
            "com.velbevan.workplus.ui.component.foregroundview.ForegroundRelativeLayout" -> SkinForegroundRelativeLayout(context, attrs)
            "androidx.appcompat.widget.AppCompatTextView" -> FontSkinCompatTextView(context, attrs)
            "androidx.recyclerview.widget.RecyclerView" -> SkinRecyclerView(context, attrs)
            "com.velbevan.workplus.ui.component.textview.LetterSpacingTextView" -> SkinLetterSpacingTextView(context, attrs)
            "ImageView" -> SkinCompatExtensionImageView(context, attrs)
            "com.rockerhieu.emojicon.EmojiconTextView" -> FontSkinCompatEmojiTextView(context, attrs)
            "ListView" -> SkinListView(context, attrs)
            "AutoCompleteTextView" -> FontSkinCompatAutoCompleteTextView(context, attrs)
            "com.velbevan.workplus.ui.component.foregroundview.ForegroundTextView" -> SkinForegroundTextView(context, attrs)
            "EditText" -> FontSkinCompatEditText(context, attrs)
            "com.google.android.material.bottomnavigation.BottomNavigationView" -> SkinMaterialBottomNavigationView(context, attrs)
            "com.velbevan.workplus.ui.component.textview.MediumBoldTextView" -> FontSkinCompatMediumBoldTextView(context, attrs)
            else -> {
                // Registered inflaters get the first chance, then the default inflater
                registers.forEach {
                    // name may be null here and is passed on unchanged.
                    val inflaterView = it.createView(context, name, attrs)
                    if (null != inflaterView) {
                        // forEach is inline, so this return leaves a itself with the view,
                        // skipping the remaining registers and the superclass.
                        return inflaterView
                    }
                }

                // Reached only when every register returned null; its result, possibly null,
                // becomes the value of the when and so of a.
                super.a(context, name, attrs)
            }
        }
    }
}
