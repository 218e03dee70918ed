/*
 * A pin indicator view that inflates its layout into itself, tints the pin icon with the skin
 * accent color, and shows one of two format strings filled with a username.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.selnotro.atwork.oct.R

class PinChatView : RelativeLayout {

    companion object

    /**
     * Both fields are set by initViews, which each constructor runs first, so they are ready
     * before setPinFlagText can be called.
     */
    private lateinit var tvPinFlag: TextView
    private lateinit var ivIconPin: ImageView

    constructor(context: Context) : super(context) {
        initViews()
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
        init()
    }

    private fun initViews() {
        val layoutInflater = this.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as root attaches the layout's children to this view, so the returned view
        // is this and the lookups below find them.
        val rootView: View = layoutInflater.inflate(R.layout.view_pin_chat, this)
        tvPinFlag = rootView.findViewById(R.id.pin_flag)
        ivIconPin = rootView.findViewById(R.id.iv_icon_pin)
        // Tint the pin icon with the current skin's accent color
        ivIconPin.setColorFilter(SkinResources.getColor(context, R.color.skin_accent0))
    }

    private fun init() {

    }

    fun setPinFlagText(isPublic: Boolean?, username: String) {
        // A null isPublic counts as false and selects the private owner text.
        if (isPublic != null && isPublic) {
            tvPinFlag.text = String.format(context.getString(R.string.pin_other_public), username)
        } else {
            tvPinFlag.text = String.format(context.getString(R.string.pin_owner_private), username)
        }
    }

}
