/*
 * Builds a screen for adding or editing a custom quick entry of a discussion, with a name, a URL,
 * an icon and two display switches. The arguments supply the discussion and, optionally, an
 * existing feature. When a feature is present the screen runs in modify mode: it prefills the form
 * and saves through modifyFeature instead of addFeature. A picked icon image comes back through
 * onActivityResult, is copied to the cache and uploaded, and the upload's success callback sets
 * iconUrl. Every edit, toggle and upload result calls refreshSaveButton, which enables saving only
 * when the name, the URL and iconUrl are all non-empty.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.R as AtworkR
import com.selnotro.atwork.api.sdk.net.request.HttpRequestBuilder
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.discussion.template.DiscussionTemplateRepository
import com.selnotro.atwork.core.discussion.label.DiscussionFeatureBinder
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest
import com.selnotro.atwork.cordova.plugin.model.MediaSelectedResponseJson
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionDefinition
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.UrlUtil
import com.selnotro.atwork.infrastructure.utils.density.ContextScopeHelper
import com.selnotro.atwork.infrastructure.utils.crypto.FileDownloadManager
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.EditTextFilterUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ImageLoader
import com.selnotro.atwork.utils.KeyboardUtils
import com.w6s.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import java.util.UUID

/**
 * Form state lives in fields, so it survives the round trip to the media picker and the
 * asynchronous upload.
 */
class DiscussionCustomEntryFragment : BaseFragment() {

    private lateinit var titleView: TextView
    private lateinit var backView: ImageView
    private lateinit var rightTextView: TextView

    /**
     * A single dialog shared by the icon upload: uploadFile shows it, and the success and failure
     * callbacks dismiss it.
     */
    private lateinit var progressDialogHelper: LoadingDialog2

    /**
     * The remote icon URL. It starts as the existing feature's icon, the upload result replaces
     * it, and isFormValid requires it before saving.
     */
    private var iconUrl: String? = null
    /**
     * Identifies the media picker's result in onActivityResult.
     */
    private val requestCode = 8
    /**
     * Set to true when an upload starts and back to false when it succeeds or fails.
     */
    private var uploading = false
    private var uploadId: String? = null
    /**
     * The cached local copy of the picked image. refreshIconPreview prefers it over iconUrl, so
     * the preview appears before the upload finishes.
     */
    private var localIconPath: String? = null

    /**
     * Assigned only when the arguments carry a Discussion. addFeature and modifyFeature read
     * discussionId from it, so without that argument saving throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var discussion: Discussion
    /**
     * Null means add mode, and non-null means modify mode. The title, the prefill and the choice
     * of save call all depend on this.
     */
    private var feature: DiscussionFeature? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discussion_add_or_modify_custom_entry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initData()
        initTitleBar()
        registerListener()
    }

    override fun initViews(view: View) {
        titleView = view.findViewById(R.id.title_bar_common_title)
        backView = view.findViewById(R.id.title_bar_common_back)
        rightTextView = view.findViewById(R.id.title_bar_common_right_text)

        progressDialogHelper = LoadingDialog2(activity)
    }

    private fun initData() {
        // The arguments are keyed by the class's toString(), a string such as "class …Discussion",
        // so callers must build the key the same way.
        arguments?.getParcelable<Discussion>(Discussion::class.java.toString())?.let { discussion = it }
        arguments?.getParcelable<DiscussionFeature>(DiscussionFeature::class.java.toString())?.let { feature = it }
    }

    private fun initTitleBar() {
        if (feature != null) {
            titleView.setText(R.string.modify_qucik_entry)
        } else {
            titleView.setText(R.string.write_qucik_entry)
        }

        // save button
        rightTextView.setText(R.string.save_common)
        rightTextView.visibility = VISIBLE

        // The hint uses the same 50-character limit that registerListener applies as a length
        // filter.
        view!!.findViewById<EditText>(AtworkR.id.etName).hint = getStrings(R.string.length_is_not_more_than_characters, 50)
        // The form is prefilled before refreshSaveButton, so in modify mode a complete existing
        // entry has its save button enabled at once.
        fillFormFromFeature()
        refreshSaveButton()

        // The keyboard is shown after 200 ms. Inside the callback the field is looked up again
        // with view?, because the fragment's view may be gone by then.
        view!!.findViewById<EditText>(AtworkR.id.etName).postDelayed({ KeyboardUtils.showKeyboard(activity, view?.findViewById<EditText>(AtworkR.id.etName)) }, 200)
    }

    private fun fillFormFromFeature() {
        // In add mode there is nothing to prefill.
        feature ?: return
        val etName = view!!.findViewById<EditText>(AtworkR.id.etName)
        // DiscussionFeatureBinder puts the feature into the name field. The cursor then moves to
        // the end so that typing appends.
        DiscussionFeatureBinder.bind(etName.context, etName, feature!!)
        ContextScopeHelper.moveCursorToEnd(etName)

        val etUrl = view!!.findViewById<EditText>(AtworkR.id.etUrl)
        etUrl.setText(feature!!.definition?.url)
        // display type "1": quick entry bar, "2": discussion session
        view!!.findViewById<WorkplusSwitchCompat>(AtworkR.id.swSessionQuickEntryBarDisplay).isChecked = feature!!.tags.contains(1.toString())
        view!!.findViewById<WorkplusSwitchCompat>(AtworkR.id.swSessionDiscussionDisplay).isChecked = feature!!.tags.contains(2.toString())
        // Seeding iconUrl makes an existing entry valid without a new upload. localIconPath is
        // still null, so the preview shows the remote icon.
        iconUrl = feature?.icon
        refreshIconPreview()
    }

    /**
     * The URL only needs to be non-empty here. Its legality is checked only when save is tapped.
     */
    private fun isFormValid(): Boolean {
        val name = view!!.findViewById<EditText>(AtworkR.id.etName)
        if (!ContextScopeHelper.hasText(name)) {
            return false
        }

        val url = view!!.findViewById<EditText>(AtworkR.id.etUrl)
        if (!ContextScopeHelper.hasText(url)) {
            return false
        }

        return !StringUtils.isEmpty(iconUrl)
    }

    private fun registerListener() {
        EditTextFilterUtil.setMaxLengthFilter(view!!.findViewById<EditText>(AtworkR.id.etName), 50, true)

        backView.setOnClickListener { onBackPressed() }

        view!!.findViewById<EditText>(AtworkR.id.etName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val nameCancelView: ImageView = view!!.findViewById(AtworkR.id.ivNameCancel)
                // The clear button shows only while the name has text. Each change also re-checks
                // whether saving is allowed.
                nameCancelView.visibility = if (s.isNullOrEmpty()) GONE else VISIBLE
                refreshSaveButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Focus changes the colour of the underline and shows the clear button only when the field
        // is focused and holds text.
        view!!.findViewById<EditText>(AtworkR.id.etName).setOnFocusChangeListener { _, hasFocus ->
            setLineBackground(view!!.findViewById<View>(AtworkR.id.vLineName), hasFocus)
            if (hasFocus) {
                view!!.findViewById<ImageView>(AtworkR.id.ivNameCancel).visibility = if (ContextScopeHelper.hasText(view!!.findViewById<EditText>(AtworkR.id.etName))) VISIBLE else GONE
            } else {
                view!!.findViewById<ImageView>(AtworkR.id.ivNameCancel).visibility = GONE
            }
        }

        // Clearing the text fires the TextWatcher above, which hides the button and updates the
        // save button.
        view!!.findViewById<ImageView>(AtworkR.id.ivNameCancel).setOnClickListener { ContextScopeHelper.clearText(view!!.findViewById<EditText>(AtworkR.id.etName)) }

        view!!.findViewById<EditText>(AtworkR.id.etUrl).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val urlCancelView: ImageView = view!!.findViewById(AtworkR.id.ivUrlCancel)
                urlCancelView.visibility = if (s.isNullOrEmpty()) GONE else VISIBLE
                refreshSaveButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        view!!.findViewById<EditText>(AtworkR.id.etUrl).setOnFocusChangeListener { _, hasFocus ->
            setLineBackground(view!!.findViewById<View>(AtworkR.id.vLineUrl), hasFocus)
            if (hasFocus) {
                view!!.findViewById<ImageView>(AtworkR.id.ivUrlCancel).visibility = if (ContextScopeHelper.hasText(view!!.findViewById<EditText>(AtworkR.id.etUrl))) VISIBLE else GONE
            } else {
                view!!.findViewById<ImageView>(AtworkR.id.ivUrlCancel).visibility = GONE
            }
        }

        view!!.findViewById<ImageView>(AtworkR.id.ivUrlCancel).setOnClickListener { ContextScopeHelper.clearText(view!!.findViewById<EditText>(AtworkR.id.etUrl)) }

        // The switch doesn't toggle itself on click. The handler toggles it explicitly and then
        // refreshes the save button.
        view!!.findViewById<WorkplusSwitchCompat>(AtworkR.id.swSessionQuickEntryBarDisplay).setOnClickNotPerformToggle {
            view!!.findViewById<WorkplusSwitchCompat>(AtworkR.id.swSessionQuickEntryBarDisplay).toggle()
            refreshSaveButton()
        }

        view!!.findViewById<WorkplusSwitchCompat>(AtworkR.id.swSessionDiscussionDisplay).setOnClickNotPerformToggle {
            view!!.findViewById<WorkplusSwitchCompat>(AtworkR.id.swSessionDiscussionDisplay).toggle()
            refreshSaveButton()
        }

        // Opens the media picker for a single item. Its result comes back in onActivityResult
        // under requestCode.
        view!!.findViewById<W6sIconicImageView>(AtworkR.id.ivIconAdd).setOnClickListener {
            val intent: Intent = MediaSelectActivity.newIntent(AppContextHolder.context)
            intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", false)
            val mediaChooseRequest: ChooseFilesRequest.FileLimit = ChooseFilesRequest.FileLimit()
            mediaChooseRequest.maxCount = 1
            val request: ChooseFilesRequest = ChooseMediasRequest()
            request.fileLimit = mediaChooseRequest
            intent.putExtra("data_choose_image_request", request)
            // A separate request object is built for the picker intent here. Only
            // fileLimit.maxCount is set on it.
            startActivityForResult(intent, requestCode)
        }

        // This runs only while isFormValid holds, because refreshSaveButton disables the view
        // otherwise.
        rightTextView.setOnClickListener {
            val url = view!!.findViewById<EditText>(AtworkR.id.etUrl)
            // Check URL legitimacy
            if (!UrlUtil.isLegalUrl(url.text.toString())) {
                showToast(R.string.please_input_legal_url)
                return@setOnClickListener
            }

            // In modify mode the existing feature object is changed in place. In add mode a fresh
            // DiscussionFeature is filled in.
            val f = feature ?: DiscussionFeature()
            f.name = view!!.findViewById<EditText>(AtworkR.id.etName).text.toString()
            // The !! depends on the save button being enabled only when iconUrl is non-empty.
            f.icon = iconUrl!!
            f.type = "Custom"

            val quickEntrySwitch = view!!.findViewById<WorkplusSwitchCompat>(AtworkR.id.swSessionQuickEntryBarDisplay)
            // The tags are built by DiscussionFeature.create from the states of the quick entry
            // bar switch and the discussion switch.
            f.tags = DiscussionFeature.create(
                quickEntrySwitch.isChecked,
                view!!.findViewById<WorkplusSwitchCompat>(AtworkR.id.swSessionDiscussionDisplay).isChecked
            )

            f.definitions = DiscussionDefinition(url = url.text.toString())

            // The mode chosen from the arguments decides whether the entry is added or modified.
            if (feature == null) {
                addFeature(f)
            } else {
                modifyFeature(f)
            }
        }
    }

    /**
     * A focused field's line takes the skin's secondary colour, and an unfocused one takes the
     * main background colour.
     */
    private fun setLineBackground(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            view.setBackgroundColor(SkinResources.getColor(AppContextHolder.context, R.color.skin_secondary))
        } else {
            view.setBackgroundColor(ContextCompat.getColor(AppContextHolder.context, R.color.skin_main_background))
        }
    }

    /**
     * The repository flow runs on the IO dispatcher. The dialog shows on start and is dismissed on
     * completion, which also runs on failure. Each emission shows a success toast and leaves the
     * screen. Errors go to ErrorHandleUtil. The flow is launched in lifecycleScope, so it is
     * cancelled along with the fragment's lifecycle.
     */
    private fun addFeature(f: DiscussionFeature) {
        val progressDialog = LoadingDialog2(activity)

        DiscussionTemplateRepository.addFeature(AppContextHolder.context, discussion.discussionId, f)
            .flowOn(Dispatchers.IO)
            .onStart {
                progressDialog.show()
            }
            .onEach {
                showSuccessToast(R.string.doc_new_share_space_success)
                onBackPressed()
            }
            .onCompletion {
                progressDialog.dismiss()
            }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    /**
     * This works the same as addFeature, but it calls modifyFeature and passes the feature's own
     * id to identify the entry being replaced.
     */
    private fun modifyFeature(f: DiscussionFeature) {
        val progressDialog = LoadingDialog2(activity)

        DiscussionTemplateRepository.modifyFeature(AppContextHolder.context, discussion.discussionId, f, f.id)
            .flowOn(Dispatchers.IO)
            .onStart {
                progressDialog.show()
            }
            .onEach {
                showSuccessToast(R.string.modify_successfully)
                onBackPressed()
            }
            .onCompletion {
                progressDialog.dismiss()
            }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    /**
     * The preview uses localIconPath first, then iconUrl, and otherwise hides the icon. A failed
     * load shows the fail_cover_square_size image.
     */
    private fun refreshIconPreview() {
        if (!StringUtils.isEmpty(localIconPath)) {
            val iconView = view!!.findViewById<ImageView>(AtworkR.id.ivIcon)
            ImageLoader.displayImage(localIconPath!!, iconView, ImageLoader.getDisplayOptions(R.mipmap.fail_cover_square_size))
            iconView.visibility = VISIBLE
            return
        }
        if (!StringUtils.isEmpty(iconUrl)) {
            val iconView = view!!.findViewById<ImageView>(AtworkR.id.ivIcon)
            ImageLoader.displayImage(iconUrl!!, iconView, ImageLoader.getDisplayOptions(R.mipmap.fail_cover_square_size))
            iconView.visibility = VISIBLE
            return
        }

        view!!.findViewById<ImageView>(AtworkR.id.ivIcon).visibility = GONE
    }

    /**
     * Calling refreshIconPreview first shows the local copy while the upload runs.
     */
    private fun uploadFile(filePath: String) {
        uploading = true
        refreshIconPreview()
        progressDialogHelper.show()

        // A random UUID tags the HTTP request, registers the upload and is returned by the
        // listener's getUploadId, which ties all three together.
        val id = UUID.randomUUID().toString()
        uploadId = id

        val request = HttpRequestBuilder.create()
            .url(MediaCenterNetManager.UPLOAD_URL)
            .tag(id)
            .filePath(filePath)
        // The upload is started, then registered as a COMMON_FILE upload, and then the listener is
        // added to receive its callbacks.
        MediaCenterNetManager.startUpload(activity, request)
        MediaCenterNetManager.registerUpload(id, MediaCenterNetManager.UploadType.COMMON_FILE)
        MediaCenterNetManager.addUploadListener(object : MediaCenterNetManager.UploadTask {
            override fun getUploadId(): String {
                return id
            }

            override fun getType(): MediaCenterNetManager.UploadType {
                return MediaCenterNetManager.UploadType.COMMON_FILE
            }

            override fun onProgress(progress: Double) {}

            // The listener removes itself so it handles this upload only once. The returned
            // mediaInfo becomes iconUrl, which can enable saving, and localIconPath is kept for
            // the preview.
            override fun onSuccess(mediaInfo: String) {
                MediaCenterNetManager.removeUploadListener(this)
                uploading = false
                iconUrl = mediaInfo
                refreshSaveButton()
                refreshIconPreview()
                progressDialogHelper.dismiss()
            }

            // On failure the listener also removes itself.
            override fun onFailure(code: Int, message: String?, retryable: Boolean) {
                MediaCenterNetManager.removeUploadListener(this)
                // -99 is not reported as an upload error
                if (code != -99) {
                    ToastUtil.showToastFormatted(R.string.upload_file_error)
                    MediaCenterNetManager.cancelUpload(getUploadId())
                }
                // Dropping the local copy lets the preview fall back to the earlier iconUrl, or
                // hide if there is none. iconUrl is left unchanged.
                localIconPath = null
                uploading = false
                refreshIconPreview()
                progressDialogHelper.dismiss()
            }
        })
    }

    /**
     * Greys out and disables the save text whenever isFormValid fails, and colours and enables it
     * otherwise.
     */
    private fun refreshSaveButton() {
        val isValid = isFormValid()
        if (isValid) {
            rightTextView.setTextColor(SkinResources.getColor(AppContextHolder.context, R.color.skin_secondary))
            rightTextView.isEnabled = true
        } else {
            rightTextView.setTextColor(SkinResources.getColor(AppContextHolder.context, R.color.skin_secondary_text))
            rightTextView.isEnabled = false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the picker's requestCode 8 combined with resultCode 272 is handled. Any other
        // result is ignored.
        if (this.requestCode == requestCode && 272 == resultCode) {
            data?.let {
                val mediaSelectedResponseJson = it.getParcelableExtra<MediaSelectedResponseJson>("data_select_imgs")
                mediaSelectedResponseJson?.let { media ->
                    val imagePath = media.imageUrl
                    // An empty file is ignored, so the current icon and iconUrl stay as they were.
                    if (FileUtil.isEmptyFile(imagePath)) {
                        return
                    }
                    localIconPath = imagePath
                    // The image is copied to the cache, and that cached path becomes both the
                    // preview source and the file uploaded. The !! expects copyFileToCache to
                    // return a path.
                    val fileName = FileDownloadManager.getInstance().copyFileToCache(imagePath, false)
                    localIconPath = fileName
                    uploadFile(fileName!!)
                }
            }
        }
    }

    /**
     * The keyboard is hidden before leaving. Both the back button and a successful save come
     * through here.
     */
    override fun onBackPressed(): Boolean {
        KeyboardUtils.hideKeyboard(activity, view?.findViewById<EditText>(AtworkR.id.etName))
        return super.onBackPressed()
    }

}
