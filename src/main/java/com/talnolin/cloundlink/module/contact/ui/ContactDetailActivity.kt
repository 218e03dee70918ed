/*
 * Shows one contact passed in the launching intent and lets the user call it by voice or video,
 * mark it as collected, edit it, or delete it. initComponent copies the intent extras into fields,
 * and initView then builds the header, the detail rows and the click handlers from those fields;
 * the options menu is built from contactsType. Edits go to EditContactActivity and come back
 * through onActivityResult, which rebinds the views from the returned contact. Calls and
 * collecting go through the lazily created LdapContactPresenter, which reports back through the
 * LdapContactView overrides that show or cancel callingDialog and open SponsorMeetingActivity when
 * a call connects. The last TsdkCall from onCallChanged is kept so the calling dialog can hang it
 * up.
 */
package com.talnolin.cloundlink.module.contact.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.allen.library.SuperTextView
import com.google.android.material.appbar.AppBarLayout
import com.huawei.ecterminalsdk.base.TsdkCallInfo
import com.huawei.ecterminalsdk.base.TsdkLdapContactsInfo
import com.huawei.ecterminalsdk.models.call.TsdkCall
import com.talnolin.cloundlink.App
import com.talnolin.cloundlink.R
import com.talnolin.cloundlink.bean.meeting.CallInfo
import com.talnolin.cloundlink.contact.presenter.LdapContactPresenter
import com.talnolin.cloundlink.contact.mvp.view.LdapContactView
import com.talnolin.cloundlink.db.DatabaseHelper
import com.talnolin.cloundlink.permission.callback.PermissionDeniedCallback
import com.talnolin.cloundlink.permission.callback.PermissionGrantedCallback
import com.talnolin.cloundlink.handler.permission.CallPermissionHandler
import com.talnolin.cloundlink.handler.event.CallEventHandler
import com.talnolin.cloundlink.permission.result.CallResultHandler
import com.talnolin.cloundlink.module.meeting.ui.sponsormeeting.SponsorMeetingActivity
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter
import com.talnolin.cloundlink.modulev2.session.CallSessionManager
import com.talnolin.cloundlink.modulev2.session.LoginStateManager as LoginMangerV2
import com.talnolin.cloundlink.modulev2.ui.activity.WatchAllTextActivityV2
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState as MeetingController
import com.talnolin.cloundlink.modulev2.widget.CustomAlertDialog
import com.talnolin.cloundlink.module.mine.ui.DebouncedClickListener
import com.talnolin.cloundlink.utils.AppLogger
import com.talnolin.cloundlink.utils.CommonUtils2
import com.talnolin.cloundlink.utils.DialogUtils
import com.talnolin.cloundlink.utils.ThreadUtils
import com.talnolin.cloundlink.utils.contact.ContactDao
import com.talnolin.cloundlink.utils.contact.ContactNameUtils as FirstLetterUtil
import com.talnolin.cloundlink.view.CallingDialog
import com.talnolin.common.utils.ToastUtils
import java.io.Serializable
import kotlin.math.abs

/**
 * 展示单个联系人详情界面
 */
class ContactDetailActivity : BaseMvpActivityV2<BasePresenter<*>>(), LdapContactView {

    private val tag = ContactDetailActivity::class.java.simpleName
    /**
     * Used as the drawable level of the header image in bindHeader; initComponent overwrites the
     * -1 with the extra, or 0 when the extra is absent.
     */
    private var contactIndex = -1
    /**
     * Chooses the app bar drawable in applyBackground (0 to 3) and is added to the avatar level in
     * bindContactInfo.
     */
    private var bgColorIndex = -1
    /**
     * Sent with the edit request and checked again in onActivityResult, so the two must stay
     * equal.
     */
    private val editRequestCode = 0x00ff
    /**
     * Stays null when the launching intent has no "ldapContact" extra; every reader guards it with
     * ?. or let.
     */
    private var contactInfo: TsdkLdapContactsInfo? = null
    /**
     * Picks the menu to inflate and whether the delete button shows; the value is "" when the
     * extra is missing, and then no menu is inflated.
     */
    private lateinit var contactsType: String
    /**
     * Set only by onCallChanged and read by the hang-up button in dismissCall; while null, that
     * button only closes the dialog.
     */
    private var call: TsdkCall? = null
    /**
     * Set by the voice and video button clicks and compared with each other before a call is
     * started; see setupClickListeners.
     */
    var voiceClickTime : Long = 0
    var videoClickTime : Long = 0

    /**
     * Built on first use and separate from createPresenter, which returns null; onDestroy detaches
     * it.
     */
    private val contactPresenter: LdapContactPresenter by lazy {
        LdapContactPresenter(this)
    }

    /**
     * One dialog reused for every outgoing call; dismissCall fills it and the call callbacks
     * cancel it.
     */
    private val callingDialog : CallingDialog by lazy { CallingDialog(this) }

    override fun getLayoutId(): Int = R.layout.activity_base_contact_details

    override fun initComponent() {
        contactIndex = intent.getIntExtra("contact_index", 0)
        bgColorIndex = intent.getIntExtra("contact_bg_color_index", 0)
        val serializableExtra: Serializable? = intent.getSerializableExtra("ldapContact")
        if (serializableExtra != null) {
            // The extra is cast without a check, so it must hold a TsdkLdapContactsInfo or this
            // line throws.
            contactInfo = serializableExtra as TsdkLdapContactsInfo
        }
        contactsType = intent.getStringExtra("contacts_type") ?: ""
    }

    override fun initView() {
        setupToolbar()
        bindHeader()
        setupClickListeners()
    }

    override fun initData() {
    }

    override fun onCreateOptionsMenu(b: Menu?): Boolean {
        // "MailContact" inflates the collection menu and "LocalContact" the edit menu; any other
        // value inflates nothing, and then every findItem below returns null and its ?. chain is
        // skipped.
        when (contactsType) {
            "MailContact" -> menuInflater.inflate(R.menu.collection, b)
            "LocalContact" -> menuInflater.inflate(R.menu.contact_edit, b)
        }
        // Shows the filled icon when this contact's ucAcc is already collected for the signed-in
        // account, and the empty icon otherwise; a null contact is checked with an empty ucAcc.
        if (ContactDao.isCollected(
                this,
                contactInfo?.ucAcc ?: "",
                LoginMangerV2.getInstance().account,
                "MailContact"
            )
        ) {
            b?.findItem(R.id.collection)?.icon = ContextCompat.getDrawable(
                this,
                R.drawable.ic_collection_pre_24
            )
        } else {
            b?.findItem(R.id.collection)?.icon = ContextCompat.getDrawable(
                this,
                R.drawable.ic_collection_nor_24
            )
        }
        b?.findItem(R.id.collection)?.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener{
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                // The collected state is read again when the item is clicked, not taken from menu
                // creation, so the branch follows any change made since then.
                val isCollect = ContactDao.isCollected(App.AppContext, contactInfo?.ucAcc ?: "",
                    LoginMangerV2.getInstance().account
                    , "MailContact")
                    AppLogger.logParams(tag,
                        "collection clicked","isCollect operate: ${!isCollect}")
                // A collected contact first needs confirmation in showCollectDialog; a contact
                // that is not collected goes straight to toggleFavorite.
                if (isCollect) {
                    showCollectDialog(b)
                } else {
                    contactInfo?.let {
                        contactPresenter.toggleFavorite(
                            b,
                            it
                        )
                    }
                }

                return true
            }

        })
        b?.findItem(R.id.edit_contact)?.setOnMenuItemClickListener {
            // 编辑联系人
            val intent = Intent(this, EditContactActivity::class.java)
            // The contact to edit is rebuilt from the text now on screen, not taken from
            // contactInfo, so it carries whatever the views show.
            val contact = TsdkLdapContactsInfo().apply {
                name = findViewById<TextView>(R.id.stv_name).text?.toString()
                ucAcc = findViewById<SuperTextView>(R.id.tel).leftBottomString
                mobile = findViewById<SuperTextView>(R.id.cd_phone).leftBottomString
                deptName = findViewById<SuperTextView>(R.id.dept).leftBottomString
                email = findViewById<SuperTextView>(R.id.cd_mail).leftBottomString
                // Every space is removed from the shown VMR text, so the number sent to the editor
                // has none of the spacing shown in the view.
                vmrIdentityNumber = findViewById<SuperTextView>(R.id.contact_personal_id).leftBottomString?.replace(Regex(" "), "")
                AppLogger.logParams(tag,"edit_contact clicked","vmrIdentityNumber: $vmrIdentityNumber")
            }
            intent.putExtra("ldapContact", contact)
            // The result comes back in onActivityResult under editRequestCode.
            startActivityForResult(intent, editRequestCode)
            true
        }
        return super.onCreateOptionsMenu(b)
    }

    override fun createPresenter(): BasePresenter<*>? {
        // No base presenter is used; all contact and call work goes through contactPresenter.
        return null
    }

    override fun onCallChanged(call: TsdkCall) {
        // Keeps the latest call so the hang-up button in dismissCall can end it.
        this.call = call
    }

    override fun showError(errorCode: Int, msg: String) {
        // Posted to the UI thread so this callback can arrive on any thread and still close the
        // dialog.
        ThreadUtils.runOnUiThread {
            callingDialog.cancel()
        }
    }

    override fun onCollectSuccess(menu: Menu) {
        ToastUtils.show(getString(R.string.cloudLink_contacts_collectionSuccess))
        // Only this success path turns the menu icon to the filled state; the menu passed in is
        // the one given to toggleFavorite.
        menu.findItem(R.id.collection).icon = ContextCompat.getDrawable(this, R.drawable.ic_collection_pre_24)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and RESULT_OK must match; a canceled edit leaves the screen as it
        // is.
        if (requestCode == editRequestCode && resultCode == Activity.RESULT_OK) {
            (data?.getSerializableExtra("ldapContact") as? TsdkLdapContactsInfo)?.let {
                contactInfo = it
                // true makes bindContactInfo recompute the avatar level from the edited name.
                bindContactInfo(it, true)
            }
        }
    }

    override fun onDestroy() {
        contactPresenter.detachView()
        super.onDestroy()
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun setupToolbar() {
        initToolbar(findViewById<Toolbar>(R.id.toolbar),
            true,
            "")

        window.decorView.apply {
            // Lets the layout draw behind the system bars.
            systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                // On API 23 and above this assignment replaces the whole flag set, so the stable
                // and hide-navigation layout flags are dropped and dark status bar icons are
                // requested.
                systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            // A transparent status bar lets the app bar background show through under it.
            window.statusBarColor = Color.TRANSPARENT
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun setupClickListeners() {
        findViewById<TextView>(R.id.tv_voice).setOnClickListener {
            // Stamped before the permission request so the gap check in both call paths can
            // compare it with videoClickTime.
            voiceClickTime = System.currentTimeMillis()
            requestPermissionsWithCallback(
                object : PermissionGrantedCallback {
                    override fun onGranted() {

                        // Checks run in a fixed order: the auto-start state, then whether a
                        // broadcast or recording is running, then a self-call; each failure shows
                        // a message and starts no call.
                        if (!MeetingController.getInstance().isAutoStartEnabled()) {
                            DialogUtils.showTipDialog(
                                this@ContactDetailActivity,
                                getString(R.string.cloudLink_contacts_networkError),
                                getString(
                                    R.string.cloudLink_meeting_iKnow
                                )
                            )
                            return
                        } else {
                            val loginMangerV2 = LoginMangerV2.getInstance()
                            val createNumberSpannableString =
                                loginMangerV2.getNumber()
                            //判断当前是否有会议
                            val meetingController = MeetingController.getInstance()
                            // The non-short-circuit or reads both flags; either one being true
                            // blocks the call.
                            if (meetingController.isBroadcasting or meetingController.isRecording) {
                                ToastUtils.show(
                                    getString(
                                        R.string.cloudLink_meeting_calling
                                    )
                                )
                                return
                            }
                                // 判断拨打的 uc_acc号是本机
                                if (createNumberSpannableString == findViewById<SuperTextView>(R.id.tel).leftBottomString) {
                                    ToastUtils.show(
                                       resources.getString(R.string.cloudLink_canNotCalledMyself)
                                    )
                                } else {
                                    // A call starts only when the voice and video clicks are more
                                    // than 1000 ms apart, which stops one tap from placing both
                                    // kinds of call. Example: voice at 5000 ms and video at 5400
                                    // ms gives 400, so the second call is skipped; with video
                                    // still at 0, the first voice click always passes.
                                    if (abs(videoClickTime - voiceClickTime) > 1000) {
                                        // false asks for a voice call to the ucAcc shown in the
                                        // tel row, with the shown name as the display name.
                                        contactPresenter.startCall(
                                            findViewById<SuperTextView>(R.id.tel).leftBottomString,
                                            false,
                                            findViewById<TextView>(R.id.stv_name).text.toString()
                                        )
                                    }
                                    // Runs even when the gap check skipped the call.
                                    overridePendingTransition(R.anim.dialog_in_anim, 0)
                                }
                        }
                    }
                },
                object : PermissionDeniedCallback {
                    override fun onDenied(
                        deniedPermissions: List<String>,
                        permanentlyDenied: Boolean
                    ) {
                        // Both denial paths end here, with the denied list and whether any of them
                        // is permanently denied.
                        showPermissionDialog(deniedPermissions, permanentlyDenied)
                    }
                },
                CallEventHandler::class.java,  CallResultHandler::class.java
            )
        }

        findViewById<TextView>(R.id.tv_video) .setOnClickListener {
            // The video path is the same as the voice path except that it passes true to startCall
            // and adds a handler class to the permission request.
            videoClickTime = System.currentTimeMillis()
            requestPermissionsWithCallback(
                object : PermissionGrantedCallback {
                    override fun onGranted() {
                        if (!MeetingController.getInstance().isAutoStartEnabled()) {
                            DialogUtils.showTipDialog(
                                this@ContactDetailActivity,
                                getString(R.string.cloudLink_contacts_networkError),
                                getString(
                                    R.string.cloudLink_meeting_iKnow
                                )
                            )
                            return
                        } else {
                            val loginMangerV2 = LoginMangerV2.getInstance()
                            val createNumberSpannableString =
                                loginMangerV2.getNumber()
                            //判断当前是否有会议
                            val meetingController = MeetingController.getInstance()
                            if (meetingController.isBroadcasting or meetingController.isRecording) {
                                ToastUtils.show(
                                    getString(
                                        R.string.cloudLink_meeting_calling
                                    )
                                )
                                return
                            }
                            // 判断拨打的 uc_acc号是本机
                            if (createNumberSpannableString == findViewById<SuperTextView>(R.id.tel).leftBottomString) {
                                ToastUtils.show(
                                    resources.getString(R.string.cloudLink_canNotCalledMyself)
                                )
                            } else {
                                // Same 1000 ms gap rule as the voice path, measured from the other
                                // button's last click.
                                if (abs(videoClickTime - voiceClickTime) > 1000) {
                                    contactPresenter.startCall(
                                        findViewById<SuperTextView>(R.id.tel).leftBottomString,
                                        true,
                                        findViewById<TextView>(R.id.stv_name).text.toString()
                                    )
                                }
                                overridePendingTransition(R.anim.dialog_in_anim, 0)
                            }
                        }
                    }
                },
                object : PermissionDeniedCallback {
                    override fun onDenied(
                        deniedPermissions: List<String>,
                        permanentlyDenied: Boolean
                    ) {
                        showPermissionDialog(deniedPermissions, permanentlyDenied)
                    }
                },
                CallEventHandler::class.java, CallPermissionHandler::class.java, CallResultHandler::class.java
            )
        }

        findViewById<TextView>(R.id.stv_name) .setOnClickListener(object :DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                // The name row opens the text shown on screen, while the rows below open fields of
                // contactInfo, so they show nothing while contactInfo is null.
                findViewById<TextView>(R.id.stv_name).text?.let {
                    showFullTextPage(it.toString())
                }
            }
        })
        findViewById<SuperTextView>(R.id.dept) .setOnClickListener(object : DebouncedClickListener(){
            override fun onDebouncedClick(v: View) {
                contactInfo?.deptName?.let {
                    showFullTextPage(it)
                }
            }
        })
        findViewById<SuperTextView>(R.id.cd_phone) .setOnClickListener(object : DebouncedClickListener(){
            override fun onDebouncedClick(v: View) {
                contactInfo?.mobile?.let {
                    showFullTextPage(it)
                }
            }
        })
        findViewById<SuperTextView>(R.id.cd_mail) .setOnClickListener(object : DebouncedClickListener(){
            override fun onDebouncedClick(v: View) {
                contactInfo?.email?.let {
                    showFullTextPage(it)
                }
            }
        })

        // The listener is always set, but bindHeader makes the button visible only for local
        // contacts.
        findViewById<Button>(R.id.delete_contact_btn).setOnClickListener {
            showDeleteDialog()
        }
    }

    private fun bindHeader() {
        if (contactsType == "LocalContact") {
            findViewById<Button>(R.id.delete_contact_btn).visibility = View.VISIBLE
        }
        // The level picks one state of the level-list background for the header image.
        findViewById<ImageView>(R.id.image_view).background.level = contactIndex
        applyBackground()

        // Passes false, so the avatar level set from contactIndex just above is kept.
        contactInfo?.let { bindContactInfo(it, false) }

        // When VMR is enabled, this block decides again how the personal ID row looks and
        // overrides bindContactInfo. When it is disabled, the row keeps what bindContactInfo set.
        if (CommonUtils2.isVmrEnabled()) {
            if (contactInfo?.vmrIdentityNumber != null &&
                (contactInfo?.vmrIdentityNumber!!.contains("null"))) {
                findViewById<SuperTextView>(R.id.contact_personal_id).visibility = View.GONE
                findViewById<SuperTextView>(R.id.contact_personal_id).S("")
            } else {
                if (contactInfo?.vmrIdentityNumber.isNullOrEmpty()) {
                    findViewById<SuperTextView>(R.id.contact_personal_id).visibility = View.GONE
                    findViewById<SuperTextView>(R.id.contact_personal_id).S("")
                } else {
                    findViewById<SuperTextView>(R.id.contact_personal_id).visibility = View.VISIBLE
                    findViewById<SuperTextView>(R.id.contact_personal_id).S(CommonUtils2.formatVmr(contactInfo?.vmrIdentityNumber))
                    findViewById<SuperTextView>(R.id.contact_personal_id).leftBottomTextView.ellipsize =
                        TextUtils.TruncateAt.END
                }
            }
        }
    }

    private fun applyBackground() {
        // Only 0 to 3 pick a drawable; any other value, such as -1, leaves the app bar with the
        // background from the layout.
        when (bgColorIndex) {
            0 -> findViewById<AppBarLayout>(R.id.app_bar).background =
                ContextCompat.getDrawable(this, R.drawable.contact_shape_bg)

            1 -> findViewById<AppBarLayout>(R.id.app_bar).background =
                ContextCompat.getDrawable(this, R.drawable.contact_shape_bg_1)

            2 -> findViewById<AppBarLayout>(R.id.app_bar).background =
                ContextCompat.getDrawable(this, R.drawable.contact_shape_bg_2)

            3 -> findViewById<AppBarLayout>(R.id.app_bar).background =
                ContextCompat.getDrawable(this, R.drawable.contact_shape_bg_3)
        }
    }

    /**
     *  显示收藏提示框
     */
    private fun showCollectDialog(menu: Menu) {
        // Shown only when the contact is already collected; confirming calls toggleFavorite on the
        // same menu so the presenter can update its icon.
        val dialog = CustomAlertDialog(this)
        dialog.setMessage(getString(R.string.cloudLink_contacts_isCollectionContact), null)
        dialog.setYesButton(getString(R.string.cloudLink_sure),
            ContextCompat.getColorStateList(this, R.color.video_exit),
            object : CustomAlertDialog.YesClickListener {
                override fun onClick() {
                    contactInfo?.let {
                        contactPresenter.toggleFavorite(
                            menu,
                            it
                        )
                    }
                    dialog.dismiss()
                }
            })
        // Cancel only closes the dialog and leaves the collected state as it is.
        dialog.setNoButton(getString(R.string.cloudLink_cancel), null, CollectDialogDismissListener(dialog))
        dialog.show()
    }

    /**
     * A nested class, not an inner one, so it holds only the dialog and not the activity.
     */
    private class CollectDialogDismissListener  constructor(private val dialog : CustomAlertDialog):CustomAlertDialog.NoClickListener {
        override fun onClick() {
            dialog.dismiss()
        }

    }

    private class DeleteDialogDismissListener  constructor(private val dialog : CustomAlertDialog):CustomAlertDialog.NoClickListener {
        override fun onClick() {
            dialog.dismiss()
        }

    }

    /**
     * 绑定联系人信息
     * @param contactInfo 联系人信息
     * @param isOperateAvatar 是否操作头像
     */
    private fun bindContactInfo(
        contactInfo: TsdkLdapContactsInfo,
        isOperateAvatar : Boolean)
    {
        // Each row below is hidden when its field is empty, and shown with the value and end
        // ellipsis otherwise.
        findViewById<TextView>(R.id.stv_name).text = contactInfo.name
        // A contact without ucAcc cannot be called, so both call buttons are hidden with the tel
        // row. Only the empty case changes visibility here; a non-empty ucAcc leaves the current
        // visibility of these views as it is.
        if (TextUtils.isEmpty(contactInfo.ucAcc)) {
            //隐藏电话按钮
            findViewById<SuperTextView>(R.id.tel).visibility = View.GONE
            findViewById<SuperTextView>(R.id.tel).S("")
            findViewById<TextView>(R.id.tv_voice).visibility = View.GONE
            findViewById<TextView>(R.id.tv_video).visibility = View.GONE
        } else {
            findViewById<SuperTextView>(R.id.tel).S(contactInfo.ucAcc)
            findViewById<SuperTextView>(R.id.tel).leftBottomTextView.ellipsize = TextUtils.TruncateAt.END
        }

        if (TextUtils.isEmpty(contactInfo.mobile)) {
            findViewById<SuperTextView>(R.id.cd_phone).visibility = View.GONE
            findViewById<SuperTextView>(R.id.cd_phone).S("")
        } else {
            findViewById<SuperTextView>(R.id.cd_phone).visibility = View.VISIBLE
            findViewById<SuperTextView>(R.id.cd_phone).S(contactInfo.mobile)
            findViewById<SuperTextView>(R.id.cd_phone).leftBottomTextView.ellipsize =
                TextUtils.TruncateAt.END
        }
        if (TextUtils.isEmpty(contactInfo.email)) {
            // Unlike the tel and phone rows, hiding mail or department leaves the old text in the
            // view.
            findViewById<SuperTextView>(R.id.cd_mail).visibility = View.GONE
        } else {
            findViewById<SuperTextView>(R.id.cd_mail).visibility = View.VISIBLE
            findViewById<SuperTextView>(R.id.cd_mail).S(contactInfo.email)
            findViewById<SuperTextView>(R.id.cd_mail).leftBottomTextView.ellipsize =
                TextUtils.TruncateAt.END
        }
        if (TextUtils.isEmpty(contactInfo.deptName)) {
            findViewById<SuperTextView>(R.id.dept).visibility = View.GONE
        } else {
            findViewById<SuperTextView>(R.id.dept).visibility = View.VISIBLE
            findViewById<SuperTextView>(R.id.dept).S(contactInfo.deptName)
            findViewById<SuperTextView>(R.id.dept).leftBottomTextView.ellipsize =
                TextUtils.TruncateAt.END
        }
        // Same rule as in bindHeader: the row shows only when the value is non-empty and does not
        // contain "null".
        if (!TextUtils.isEmpty(contactInfo.vmrIdentityNumber)&&
            (!contactInfo.vmrIdentityNumber.contains("null"))) {
            findViewById<SuperTextView>(R.id.contact_personal_id).visibility = View.VISIBLE
            findViewById<SuperTextView>(R.id.contact_personal_id).S(CommonUtils2.formatVmr(contactInfo.vmrIdentityNumber))
            findViewById<SuperTextView>(R.id.contact_personal_id).leftBottomTextView.ellipsize =
                TextUtils.TruncateAt.END
        } else {
            findViewById<SuperTextView>(R.id.contact_personal_id).visibility = View.GONE
            findViewById<SuperTextView>(R.id.contact_personal_id).S("")
        }

        if (isOperateAvatar) {
            // 获取联系人首字母，以来改变头像背景颜色
            val i = FirstLetterUtil.getFirstLetter(contactInfo.name)[0].code * 10
            val index = i + bgColorIndex

            findViewById<ImageView>(R.id.image_view).background.level = index
            // Called again so the app bar matches bgColorIndex after a rebind.
            applyBackground()
        }
    }

    /**
     * 显示联系人信息所有文本
     */
    private fun showFullTextPage(text: String) {
        // Empty text opens nothing; otherwise the text goes to WatchAllTextActivityV2 under
        // "all_text".
        if (!CommonUtils2.isTextEmpty(text)) {
            val intent = Intent(this, WatchAllTextActivityV2::class.java)
            intent.putExtra("all_text", text)
            startActivity(intent)
            overridePendingTransition(android.R.anim.fade_in, 0);
        }
    }

    override fun showCallControls() {
        // This callback only shows the collect-failure toast.
        ToastUtils.show(getString(R.string.cloudLink_contacts_collectionFail))
    }

    override fun hideCallControls() {
        // This callback only shows a toast with the dial hint string.
        ToastUtils.show(getString(R.string.dial_et_hint))
    }

    override fun refreshCallState() {
        // Shows the same network-error tip that the call buttons show when auto-start is off.
        DialogUtils.showTipDialog(this,getString(R.string.cloudLink_contacts_networkError),getString(
            R.string.cloudLink_meeting_iKnow
        ))
    }

    override fun dismissCall() {
        // 呼叫等待弹窗，可挂断
       val view = View.inflate(this, R.layout.start_call, null)
        view.findViewById<View>(R.id.iv_center_red_call).visibility = View.VISIBLE
        view.findViewById<View>(R.id.tv_name).visibility = View.VISIBLE

        val imageViewIcon = view.findViewById<ImageView>(R.id.bg_icon)
        val name = FirstLetterUtil.getFirstLetter(findViewById<TextView>(R.id.stv_name).text?.toString())
        // The avatar level comes from the lowercased first letter times ten, with no bgColorIndex
        // added. Example: 'a' (97) gives 970.
        val index = name.lowercase()[0].code * 10
        imageViewIcon.setImageResource(R.drawable.profile_image_bg)
        imageViewIcon.setImageLevel(index)
         view.findViewById<TextView>(R.id.tv_name).text = findViewById<TextView>(R.id.stv_name).text?.toString()

        view.findViewById<TextView>(R.id.tv_method).text = getString(R.string.cloudLink_meeting_callings)
        // Not cancelable, so the dialog closes only through hang-up or a call callback that
        // cancels it.
        callingDialog.setCancelable(false)
        view.findViewById<View>(R.id.iv_center_red_call)
            .setOnClickListener {
                callingDialog.cancel()
                // Ends the call last stored by onCallChanged; with no stored call, hang-up only
                // closes the dialog.
                this.call?.let {  CallSessionManager.getInstance().endCall(it.endCall())}

            }
        // The content is replaced before the isShowing check, so a repeated callback refreshes an
        // open dialog without showing it twice.
        callingDialog.setContentView(view)
        if (callingDialog.isShowing) return
        callingDialog.show()
    }

    override fun onEvtCallConnected(call: TsdkCall) {
        // Dialog work is posted to the UI thread; the code after this runs on the thread that
        // delivered the event.
        ThreadUtils.runOnUiThread {
            callingDialog.cancel()
        }

        val callInfo: TsdkCallInfo = call.callInfo
        // When isFocus is 1, CallSessionManager takes over the connected call. Otherwise a
        // CallInfo is built and SponsorMeetingActivity opens with the peer's name and number.
        if (callInfo.isFocus == 1) {
            CallSessionManager.getInstance().handleCallConnected(call)
        } else {

            val callInfo: CallInfo = CallSessionManager.getInstance().buildCallInfo(call)
            val intent = Intent(this, SponsorMeetingActivity::class.java)
            intent.putExtra("dial", "dial")
            intent.putExtra("call_info", callInfo)
            intent.putExtra("called_name", call.callInfo.peerDisplayName)
            intent.putExtra("voice_call_num", call.callInfo.peerNumber)
            startActivity(intent)
        }
    }

    override fun onEvtCallEnded(call: TsdkCall) {
        //隐藏等待接听弹窗
        ThreadUtils.runOnUiThread {
            // Both steps run on the UI thread: the waiting dialog closes and the ringback tone
            // stops.
            callingDialog.cancel()
            CallSessionManager.getInstance().stopPlayRingBackTone()
        }
    }
    /**
     * 显示删除联系人对话框
     */
    private fun showDeleteDialog() {
        val dialog = CustomAlertDialog(this)
        dialog.setMessage(getString(R.string.cloudLink_isDeleteContact), null)
        dialog.setYesButton(
            getString(R.string.cloudLink_sure),
            ContextCompat.getColorStateList(this, R.color.video_exit),
            object : CustomAlertDialog.YesClickListener {
                override fun onClick() {
                    // 删除联系人逻辑
                    val writableDatabase = DatabaseHelper(this@ContactDetailActivity, "cloundlink.db", null, 15).writableDatabase
                    // Deletes only the rows whose uc_acc and add_user match this contact and the
                    // signed-in account, so contacts added under other accounts stay; a null
                    // contact matches on an empty uc_acc.
                    writableDatabase.delete(
                        "LocalContacts",
                        "uc_acc=? and add_user=?",
                        arrayOf(contactInfo?.ucAcc ?: "", LoginMangerV2.getInstance().account)
                    )
                    writableDatabase.close()
                    dialog.dismiss()
                    ToastUtils.show(getString(R.string.cloudLink_contacts_deleteSuccess))
                    // Logged after the delete, with the same two values used in the where clause.
                    AppLogger.logParams(tag, "deleteContact()", "ucAcc：${contactInfo?.ucAcc ?: ""}    add_user：${LoginMangerV2.getInstance().account}")
                    // 返回上一页面
                    finish()
                }
            })
        dialog.setNoButton(
            getString(R.string.cloudLink_cancel), null ,
            DeleteDialogDismissListener(dialog))
        dialog.show()
    }
}
