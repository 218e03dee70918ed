/*
 * Screen for sharing one document, where the user picks a random or self-defined password, an
 * expiry time, a view limit and whether downloads are allowed. Pressing create hands the fragment
 * to ShareClickListener. initData reads the Doc and VolumeInfo from the arguments, and the
 * volume's durations set the default expiry and the picker's upper bound. The choices live in the
 * password, passwordType, expireTime and downloadable fields, except the view limit, which is kept
 * only as the text of shareLimitView. buildRequestJson reads these fields and views, so it only
 * works after onViewCreated.
 */
package com.prirator.share

import org.apache.commons.lang3.RandomStringUtils
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.PopupListDialogFragment
import com.velbevan.workplus.ui.component.TimePickerDialogFragment
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.ScreenUtil
import com.prirator.R
import com.prirator.docops.formatDate
import com.prirator.ui.BaseDocFragment
import com.prirator.model.Doc
import com.prirator.model.VolumeInfo
import com.prirator.repository.ShareDocRepository
import org.json.JSONObject
import java.security.SecureRandom

class DocShareFragment : BaseDocFragment() {

    private lateinit var backButton: ImageView
    private lateinit var titleView: TextView
    private lateinit var cancelView: TextView
    private lateinit var passwordTypeView: TextView
    private lateinit var editPasswordContainer: View
    private lateinit var editPasswordInput: EditText
    private lateinit var validTimeView: TextView
    private lateinit var allowDownloadSwitch: WorkplusSwitchCompat
    private lateinit var shareLimitView: TextView
    private lateinit var createShareView: View
    private lateinit var shareImageView: ImageView

    /**
     * Set from the arguments in initData; if it stays null, a create click sends nothing.
     */
    internal var doc: Doc? = null
    private var volumeInfo = VolumeInfo()
    /**
     * 0 for a random password and 1 for a self-defined one; also passed as the highlighted index
     * in the password-type popup.
     */
    private var passwordType = 0
    /**
     * Four random letters or digits drawn with SecureRandom; regenerated each time the random type
     * is picked, and replaced by typed text in buildRequestJson.
     */
    private var password = RandomStringUtils.random(4, 0, 0, true, true, null, SecureRandom())
    private var downloadable = true
    /**
     * Starts at DateTimeUtil's current time; initData then adds the volume's default duration, so
     * a current time T and a default D give T + D.
     */
    private var expireTime = DateTimeUtil.getCurrentTimeWithOffset()

    internal lateinit var repository: ShareDocRepository

    override fun getLayoutId(): Int = R.layout.fragment_doc_share

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound first because initData writes to titleView and validTimeView and the
        // listeners use the other lateinit views, which would throw if read before assignment.
        initViews(view)
        initData()
        initListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initViews(view: View) {
        backButton = view.findViewById(R.id.title_bar_common_back)
        titleView = view.findViewById(R.id.title_bar_common_title)
        cancelView = view.findViewById(R.id.title_bar_common_right_text)
        passwordTypeView = view.findViewById(R.id.tv_password_type)
        editPasswordContainer = view.findViewById(R.id.view_self_define_password)
        editPasswordInput = view.findViewById(R.id.et_self_define_password)
        allowDownloadSwitch = view.findViewById(R.id.switch_allow_download)
        shareLimitView = view.findViewById(R.id.tv_share_limit)
        createShareView = view.findViewById(R.id.view_create_share)
        validTimeView = view.findViewById(R.id.tv_valid_time)
        shareImageView = view.findViewById(R.id.iv_share)

        shareImageView.setColorFilter(
            SkinResources.getColor(context!!, R.color.skin_icf_primary)
        )
    }

    private var defaultSelection = -1

    private fun initListeners() {
        backButton.setOnClickListener {
            activity?.finish()
        }


        passwordTypeView.setOnClickListener {
            val dialogFragment = PopupListDialogFragment()
            val options = resources.getStringArray(R.array.doc_share_password_types)
            dialogFragment.setItems(options)
            // Highlights the entry at index passwordType, so the values 0 and 1 must follow the
            // order of doc_share_password_types.
            dialogFragment.setItemTextColor(passwordType, ContextCompat.getColor(context!!, R.color.skin_secondary))
            dialogFragment.setItemListener(object : PopupListDialogFragment.ItemClickListener {
              override  fun onItemSelected(item: String?) {
                    passwordTypeView.text = item
                    // Any entry other than the random-password string counts as self-defined.
                    if (item == getString(R.string.doc_random_password)) {
                        passwordType = 0
                        // Clearing the input matters, because buildRequestJson prefers non-empty
                        // input text over the generated password.
                        editPasswordInput.setText("")
                        password = RandomStringUtils.random(4, 0, 0, true, true, null, SecureRandom())
                        editPasswordContainer.visibility = View.GONE
                    } else {
                        passwordType = 1
                        editPasswordContainer.visibility = View.VISIBLE
                    }
                    dialogFragment.dismiss()
                    passwordTypeView.text = item
                }
            })
            dialogFragment.show(parentFragmentManager, DocShareFragment::class.java.simpleName)
        }

        // Taps do not flip this switch by themselves, so the listener toggles it and copies the
        // new state into downloadable.
        allowDownloadSwitch.setOnClickNotPerformToggle(object : WorkplusSwitchCompat.OnClickNotPerformToggleListener {
            override fun onToggleClick() {
                allowDownloadSwitch.toggle()
                downloadable = allowDownloadSwitch.isChecked()

            }

        })

        shareLimitView.setOnClickListener {
            val dialogFragment = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
            dialogFragment.setTitleText(R.string.doc_open_share_line_times_limit)
            dialogFragment.setCancelable(true)
            dialogFragment.setInputListener(object : AtworkAlertDialog.InputConfirmListener {
                override fun onInputConfirmed(strInput: String) {
                    // Empty input keeps the previous limit text; the number is stored only as
                    // label text and parsed later in buildRequestJson.
                    if (TextUtils.isEmpty(strInput)) {
                        return
                    }
                    shareLimitView.text = strInput
                    ScreenUtil.hideSoftInput(activity)
                }
            })
            dialogFragment.setPositiveListener(EmptyDismissListener)
            dialogFragment.setInputType(InputType.TYPE_CLASS_NUMBER);
            dialogFragment.show()
        }

        createShareView.setOnClickListener(ShareClickListener(this@DocShareFragment))

        validTimeView.setOnClickListener {
            // 0 means the volume sets no upper limit for the expire time
            val maxTime: Long = if (volumeInfo.maxExpireDuration == 0L) {
                0L
            } else {
                // Otherwise the bound is counted from now, so a max duration M gives now + M.
                DateTimeUtil.getCurrentTimeWithOffset() + volumeInfo.maxExpireDuration
            }
            val timePickerDialog = TimePickerDialogFragment(expireTime, maxTime)
            timePickerDialog.setOnTimeSetListener(
                    object : TimePickerDialogFragment.OnTimeSelectedListener {
                        override  fun onTimeSelected(defaultTimestamp: Long) {
                            timePickerDialog.dismiss()
                            // The picked timestamp replaces expireTime outright, and the label is
                            // reformatted with the full date pattern.
                            expireTime = defaultTimestamp
                            validTimeView.text = formatDate(expireTime, DateTimeUtil.getFullDatePattern(context!!))
                        }
                    })

            timePickerDialog.show(parentFragmentManager, DocShareFragment::class.java.simpleName)
        }

    }

    /**
     * Builds the share body from the current state; it reads the EditText and TextView contents,
     * so it belongs on the main thread.
     */
    internal fun buildRequestJson(): String {
        val requestJson = JSONObject()
        requestJson.put("id", doc?.id)
        requestJson.put("type", "id")
        // Typed text wins and is also written back into password, so input "ab12" sends "ab12".
        // With empty input the generated value is sent, even when the self-defined type is chosen.
        if (!TextUtils.isEmpty(editPasswordInput.text)) {
            password = editPasswordInput.text.toString()
        }
        requestJson.put("password", password)
        requestJson.put("expire_time", expireTime)
        // view_limit is left out when the label is empty; text that is not a valid Int, such as a
        // number too large for Int, becomes Int.MAX_VALUE.
        if (!TextUtils.isEmpty(shareLimitView.text)) {
            requestJson.put("view_limit", shareLimitView.text.toString().toIntOrNull() ?: Int.MAX_VALUE)
        }
        requestJson.put("downloadable", downloadable)
        return requestJson.toString()
    }

    private fun initData() {
        titleView.text = getString(R.string.doc_share_file)
        cancelView.text = getString(R.string.cancel)
        cancelView.visibility = View.VISIBLE

        // arguments!! throws if the fragment has no arguments, and the casts assume the stored
        // values are a Doc and a VolumeInfo.
        if (arguments!!.get("INTENT_DOC_PARAMS") != null) {
            doc = arguments!!.get("INTENT_DOC_PARAMS") as Doc
        }

        if (arguments!!.get("INTENT_VOLUME_INFO") != null) {
            volumeInfo = arguments!!.get("INTENT_VOLUME_INFO") as VolumeInfo
        }

        // This adds to the field, so each run of initData extends expireTime by another default
        // duration.
        expireTime += volumeInfo.defaultExpireDuration
        validTimeView.text = formatDate(expireTime, DateTimeUtil.getFullDatePattern(context!!))

        repository = ShareDocRepository()

    }

}
