/*
 * Shows a shared location as a pinned card, with a static map image and the place name and
 * address. Tapping the map opens a location screen once fine-location permission is granted. The
 * Activity constructor inflates the layout and sets the listener. setData must supply the message
 * and session before a tap, because the granted path reads both. The permission request goes
 * through PermissionManager, whose callback is passed on to the nested PermissionResultListener.
 */
package com.selnotro.atwork.modules.pin.component

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velbevan.workplus.module.chat.activity.ShowLocationActivity
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.utils.KeyboardUtils

class PinShareLocationChatView: RelativeLayout {
    private var contentLayout: LinearLayout? = null
    private var tvAddressName: TextView? = null
    private var tvAddressPoi: TextView? = null

    private var ivMapLeft: ImageView? = null
    private var shareChatMessage: ShareChatMessage? = null

    private var session: Session? = null
    /**
     * Glide may use the memory cache, stores the decoded resource on disk, and shows the same gray
     * placeholder when the URL is null or the load fails.
     */
    val options = RequestOptions()
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .fallback(R.mipmap.loading_gray_holding)
            .error(R.mipmap.loading_gray_holding)


    /**
     * Set only by the Activity constructor; the permission request and the location screen both
     * need it, and the AttributeSet constructor leaves it null and skips inflation.
     */
    private var activity: Activity? = null

    constructor(activity: Activity): super(activity) {
        this.activity = activity
        initViews()
        setListeners()
    }

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet)

    private fun initViews() {
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.view_pin_share_location_chat, this)
        contentLayout = view.findViewById(R.id.view_content)
        tvAddressName =view.findViewById(R.id.tv_address_name)
        tvAddressPoi =view.findViewById(R.id.tv_address_poi)
        ivMapLeft =view.findViewById(R.id.mapview_chat_left)
    }

    private fun setListeners() {
        ivMapLeft?.setOnClickListener {
            requestPermission(object : PermissionResultListener {
                override fun onPermissionDenied(message: String) {
                    // On denial, a dialog built from the denied permission string is shown; its
                    // dismiss listener does nothing.
                    val dialog = KeyboardUtils.getAuthSettingDialog(activity, message)
                    dialog.setOnDismissListener { _ ->

                    }
                    dialog.show()
                }

                override fun onPermissionGranted() {
                    // A tap before setData, or without an Activity, ends here silently.
                    shareChatMessage?: return

                    activity?: return

                    // Safe cast: if the body has no LocationBody under this key, nothing opens;
                    // session!! still requires setData to have run.
                    val locationBody = shareChatMessage!!.getChatBody().get("share_message") as? ShareChatMessage.LocationBody
                    if (locationBody != null) {
                        ShowLocationActivity.show(activity!!, session!!.identifier, shareChatMessage, locationBody)
                    }
                }

            })
        }
    }

    interface PermissionResultListener {
        fun onPermissionGranted()
        fun onPermissionDenied(message: String)
    }

    /**
     * A null listener means no permission request is made at all.
     */
    private fun requestPermission(permissionResultListener: PermissionResultListener?) {
        if (null == permissionResultListener) {
            return
        }
        PermissionManager
                .getInstance()
                .requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), object : PermissionCallback {
                    override fun onGranted() {
                        permissionResultListener.onPermissionGranted()
                    }

                    override fun onDenied(permission: String) {
                        permissionResultListener.onPermissionDenied(permission)
                    }
                })
    }

    fun setData(message: ShareChatMessage, session: Session) {
        this.shareChatMessage = message
        this.session = session
        // Hard cast: setData throws if the body lacks a LocationBody under this key.
        val locationBody: ShareChatMessage.LocationBody = message.getChatBody().get("share_message") as ShareChatMessage.LocationBody
        // Longitude comes first, then latitude; for example, longitude 121.47 and latitude 31.23
        // give "121.47,31.23".
        val latlng = locationBody.mLongitude.toString() + "," + locationBody.mLatitude.toString()
        // Fills the static map URL template's placeholders in order, with the coordinate pair and
        // then the map REST key; a null map config makes String.format insert the text "null" for
        // the key.
        val url = String.format(UrlConstantManager.getInstance().staticMapUrl, latlng, BeeWorks.getInstance().config.mapConfig?.restKey)
        // ivMapLeft!! depends on initViews having run, which only the Activity constructor does.
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(ivMapLeft!!)

        tvAddressName?.text = locationBody.mName
        tvAddressPoi?.text = locationBody.mAddress
    }
}
