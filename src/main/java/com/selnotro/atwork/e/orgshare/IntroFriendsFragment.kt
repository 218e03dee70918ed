/*
 * Shows a screen with the domain's QR code, plus two actions: save the info area as an image in
 * the gallery, or open the QR scanner. The QR content is first read from the cached domain
 * settings in onActivityCreated. If that is null or empty, the settings are loaded remotely and
 * the code is drawn in the callback. Views are found through findCachedView, which keeps an
 * id-to-view map that is emptied in onDestroyView. tvTitle and ivBack are lateinit, so bindViews
 * must assign them before onViewCreated uses them.
 */
package com.selnotro.atwork.e.orgshare

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.drawToBitmap

import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.api.sdk.remote.OrganizationSettingsLoader
import com.selnotro.atwork.manager.voip.meeting.VoipMeetingManager
import com.selnotro.atwork.infrastructure.model.domain.DomainConfig
import com.selnotro.atwork.infrastructure.utils.FileCacheUtil
import com.selnotro.atwork.infrastructure.utils.BitmapUtil
import com.selnotro.atwork.infrastructure.permission.PermissionManager
import com.selnotro.atwork.infrastructure.permission.PermissionCallback
import com.selnotro.atwork.manager.GlobalSettingsManager
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.atwork.qrcode.encode.display.QrcodeRenderer
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.KeyboardUtils
import com.selnotro.atwork.utils.createDrawable
import com.w6s.AppContextHolder
import com.w6s.base.BasicApplication
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

class IntroFriendsFragment : BaseFragment() {

    companion object {
        private val TAG = IntroFriendsFragment::class.java.simpleName
    }

    private lateinit var tvTitle: TextView

    private lateinit var ivBack: ImageView

    /**
     * Maps a view id to the view found under getView(). findCachedView creates it on first use,
     * and onDestroyView empties it.
     */
    private var viewCache: HashMap<Int, View>? = null

    private fun loadGlobalQrcode() {
        GlobalSettingsManager.getInstance().loadDomainSettings(AppContextHolder.getAppContext(), true, object: OrganizationSettingsLoader.DomainCallback {
            override fun onFail(errCode: Int, errorMsg: String) {
                ErrorHandleUtil.handleError(errCode, errorMsg);
            }

            override fun onDomainLoaded(globalSettings: DomainConfig) {
                if (!TextUtils.isEmpty(globalSettings.domainSettings.getQrcodeContent())) {
                    // The safe cast and return skip drawing when findCachedView yields null, for
                    // example when the callback arrives after the fragment's view is gone.
                    val ivQrcode = findCachedView(com.selnotro.atwork.R.id.ivQrcode) as? ImageView ?: return
                    QrcodeRenderer(mActivity)
                            .showQrcode(globalSettings.domainSettings.getQrcodeContent(), ivQrcode, 300, 300)
                }
            }

            override fun onError() {

            }

        })
    }

    private fun setActionDrawables() {
        // A fresh DisplayInfo is built for each icon, so no icon or tint setting carries over from
        // the save icon to the scan icon.
        var display = DisplayInfo()
        display.iconRes = R.mipmap.icon_meeting_instant_new
        display.iconfontRes = R.string.w6s_skin_icf_qr_download
        display.tintColorRes = R.color.skin_primary_text
        display.setSizeDp(17F)
        (findCachedView(com.selnotro.atwork.R.id.tvSave) as TextView).setCompoundDrawablesWithIntrinsicBounds(null, createDrawable(context!!, display), null, null)

        display = DisplayInfo()
        display.iconRes = R.mipmap.q_and_b_unselect
        display.iconfontRes = R.string.w6s_skin_icf_nav_scan
        display.tintColorRes = R.color.skin_primary_text
        display.setSizeDp(17F)
        (findCachedView(com.selnotro.atwork.R.id.tvScan) as TextView).setCompoundDrawablesWithIntrinsicBounds(null, createDrawable(context!!, display), null, null)
    }

    override fun applySkin() {
        super.applySkin()

        // Rebuilds both action icons so their tint follows the newly applied skin resources.
        setActionDrawables()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val domainSetting = BasicApplication.getDomainSettings()
        // Cached settings are tried first. A null settings object or empty QR content falls
        // through to the remote load.
        if (domainSetting != null && !TextUtils.isEmpty(domainSetting.getQrcodeContent())) {
            // Unlike the callback path, this cast is unchecked and throws if the view id is not
            // found.
            QrcodeRenderer(mActivity).showQrcode(domainSetting.getQrcodeContent(), findCachedView(com.selnotro.atwork.R.id.ivQrcode) as ImageView, 300, 300)
        } else {
            loadGlobalQrcode()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_intro_friends_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // registerListener needs ivBack from bindViews and a non-null getView(), so it must run
        // after the view exists.
        registerListener()

        tvTitle.setText(R.string.intro_friends)

        setActionDrawables()
    }

    override fun bindViews(v: View) {
        tvTitle = v.findViewById(R.id.title_bar_common_title)
        ivBack = v.findViewById(R.id.title_bar_common_back)
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            handleBackPressed()
        }

        (findCachedView(com.selnotro.atwork.R.id.tvSave) as TextView).setOnClickListener {
            AndPermission.with(mActivity).runtime()
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).onGranted (object : Action<List<String>> {
                        override fun onAction(permissions: List<String>) {
                            val domainInfo = findCachedView(com.selnotro.atwork.R.id.llInfoArea)
                            val infoArea = (domainInfo as LinearLayout)

                            // drawToBitmap from core-ktx throws IllegalStateException if the
                            // layout has not been laid out yet. The captured bitmap is the
                            // receiver inside apply.
                            infoArea.drawToBitmap().apply {
                                val bitmap = BitmapUtil.bitmapToBytes(this, true)

                                // The boolean returned by saveImageToGallery decides which toast
                                // the user sees.
                                if (FileCacheUtil.saveImageToGallery(activity, bitmap, null, false)) {
                                    ToastUtil.showToastFormatted(R.string.save_success)
                                } else {
                                    ToastUtil.showToastFormatted(R.string.save_wrong)
                                }
                            }
                        }

                    }).onDenied(object : Action<List<String>> {
                        override fun onAction(permissions: MutableList<String>?) {
                            // The settings alert is always built for WRITE_EXTERNAL_STORAGE,
                            // whichever of the two permissions was denied.
                            KeyboardUtils.showPermissionSettingAlert(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        }

                    }).start()
        }

        (findCachedView(com.selnotro.atwork.R.id.tvScan) as TextView).setOnClickListener {
            // While VoipMeetingManager reports a meeting being handled, the scanner is not opened
            // and only a toast is shown.
            if(VoipMeetingManager.isHandlingVoipMeeting()){
                ToastUtil.showToastFormatted(R.string.alert_is_handling_voip_meeting_click_voip)
                return@setOnClickListener
            }

            // The camera permission goes through PermissionManager, not AndPermission. onDenied
            // receives the specific denied permission for the alert.
            PermissionManager.getInstance().requestPermissions(mActivity, arrayOf(Manifest.permission.CAMERA), object : PermissionCallback{
                override fun onDenied(permission: String) {
                    KeyboardUtils.showPermissionSettingAlert(mActivity, permission)
                }

                override fun onGranted() {
                    var intent = QrcodeScanActivity.newIntent(mActivity)
                    startActivity(intent)
                }
            })
        }
    }

    override fun handleBackPressed(): Boolean {
        // Closes the hosting screen through BaseFragment.finish() instead of popping the fragment.
        finish()
        return false
    }

    fun clearViewCache() {
        // This returns early if the map was never created, which happens when findCachedView was
        // never called.
        viewCache?:return
        viewCache?.clear()
    }

    // Looks up a view in the fragment's root once and caches it by id
    fun findCachedView(id: Int): View? {
        // The map is created lazily on the first lookup.
        viewCache?:let {viewCache = hashMapOf<Int,View>()}

        viewCache?.let {
            var view = it[id]
            // On a cache miss the root view is searched. If getView() is null or the id is absent,
            // null is returned and nothing is stored, so a later call retries. For example, a
            // lookup made before onCreateView returns null, and the same lookup after it finds and
            // caches the view.
            view?:let {
                view = getView()?.findViewById(id)?:return null
                it.put(id, view!!)
            }

            return view
        }

        return null
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the map keeps a recreated view hierarchy from being served views from the
        // destroyed one.
        clearViewCache()
    }

}
