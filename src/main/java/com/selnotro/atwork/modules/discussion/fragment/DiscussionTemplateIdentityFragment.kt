/*
 * Lets the user edit a discussion template's label and save it. The label is either short text on
 * a colored background or an uploaded image. On view creation the fragment reads the Discussion
 * from its arguments, sets up views and listeners, then loads the stored template in the
 * background and fills the form. Palette taps, hex entry, text edits, type toggles and image
 * uploads through the AvatarPickFragment base all write the shared fields selectedColor,
 * isImageType, imageUri and imageUrl, then call updateTypeSelection, which redraws everything from
 * those fields. Saving turns that state into one label string and sends it through the repository
 * flow.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.skin.theme.view.SkinViewUtils
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.api.sdk.discussion.requestJson.ModifyDiscussionTemplateRequest
import com.selnotro.atwork.discussion.template.DiscussionTemplateRepository
import com.selnotro.atwork.discussion.template.DiscussionManager
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.density.clearText
import com.selnotro.atwork.infrastructure.utils.density.getColorRes
import com.selnotro.atwork.infrastructure.utils.density.hasText
import com.selnotro.atwork.infrastructure.utils.density.lastSelection as moveCursorToEnd
import com.selnotro.atwork.infrastructure.utils.density.parseColor
import com.selnotro.atwork.infrastructure.utils.density.toColorIntCompat as parseColorOrDefault
import com.selnotro.atwork.infrastructure.utils.density.requestFocusAndShow
import com.selnotro.atwork.modules.common.fragment.AvatarPickFragment
import com.selnotro.atwork.modules.discussion.manager.extension.queryDiscussion
import com.selnotro.atwork.utils.EditTextFilterUtil
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.ImageLoader
import com.selnotro.atwork.utils.KeyboardUtils
import com.w6s.AppContextHolder

import kotlinx.android.synthetic.main.fragment_discussion_template_identity.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class DiscussionTemplateIdentityFragment : AvatarPickFragment() {

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvLeftTitle: TextView
    private lateinit var tvRightest: TextView

    /**
     * Hex string with a leading '#'. It is drawn at random from colorPalette when the fragment is
     * constructed, before initViews runs. The etColor watcher later sets it to "#" plus whatever
     * was typed, so it can hold partial values such as "#1C7".
     */
    private var selectedColor: String = colorPalette.random()
    /**
     * Local path of a freshly picked image, taken from outputPath. While set, the preview uses it
     * in preference to imageUrl.
     */
    private var imageUri: String? = null
    /**
     * Remote address of the image. This, not imageUri, is what gets saved in image mode.
     */
    private var imageUrl: String? = null
    private var isImageType: Boolean = false
    /**
     * Assigned only in initData. Loading and saving both read it, so the fragment needs the
     * Discussion argument to work.
     */
    private lateinit var discussion: Discussion
    /**
     * Outer swatch views, indexed in step with colorPalette: swatch i stands for colorPalette[i].
     */
    private lateinit var colorViewArray: Array<View>

    companion object {
        // Five entries, matching the five swatch views. It is a mutable companion value shared by
        // every instance, and initViews replaces it on tablets.
        var colorPalette = arrayOf("#1C7AFF", "#F12525", "#2EC10A", "#FF7E42", "#BD10E0")
    }

    /**
     * The url is stored even when empty. Only a non-empty one switches to image mode and records
     * outputPath for the local preview. The UI is then refreshed and the upload dialog dismissed
     * either way.
     */
    override fun onAvatarUploaded(qiNiuUrl: String?) {
        imageUrl = qiNiuUrl
        if (!StringUtils.isEmpty(qiNiuUrl)) {
            imageUri = outputPath
            isImageType = true
        }
        updateTypeSelection()
        dismissUploadDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discussion_template_identity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must run first because later steps read discussion. loadTemplateAndRefreshUI
        // runs last so the stored template overwrites the defaults that initViews drew.
        initData()
        initViews()
        registerListener()
        loadTemplateAndRefreshUI()
    }

    override fun bindViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvLeftTitle = view.findViewById(R.id.title_bar_common_left_title)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
        // The order must match colorPalette and the core views in setupColorPickers.
        colorViewArray = arrayOf<View>(vColorPick0, vColorPick1, vColorPick2, vColorPick3, vColorPick4)
    }

    private fun initViews() {
        // The palette is swapped before setupColorPickers and updateTypeSelection, so the swatches
        // are painted with the tablet colors.
        if (DeviceUtil.isTablet(AppContextHolder.APP_CONTEXT)){
            colorPalette = arrayOf("#1C7AFF", "#F8C700", "#FF9100", "#A2AD00", "#DF6752")
        }
        tvTitle.setText(R.string.discussion_identity)
        tvRightest.setText(R.string.save_common)
        tvRightest.visibility = View.VISIBLE

        setTextLengthLimit()

        etColor.requestFocusAndShow()
        // Eight weighted characters leave room for RRGGBB or AARRGGBB; the '#' is not typed.
        EditTextFilterUtil.setMaxWeightedLengthFilter(etColor, 8, false, "")

        setupColorPickers()
        // This first refresh writes selectedColor, without its '#', into etColor. That fires the
        // etColor watcher, which rebuilds the same value.
        updateTypeSelection()

        // 200 ms after setup, the keyboard is requested for the label text field.
        etTextContent.postDelayed({ KeyboardUtils.showKeyboard(activity, etTextContent) }, 200)
    }

    private fun setupColorPickers() {
        // Fills the inner cores with the palette colors and no stroke. Selection is drawn on the
        // outer views by updateColorViews.
        applyColorsToViews(arrayOf(vColorPickCore0, vColorPickCore1, vColorPickCore2, vColorPickCore3, vColorPickCore4))
    }

    private fun setTextLengthLimit() {
        // Ten weighted characters. loadTemplateAndRefreshUI applies this again after it writes the
        // stored text.
        EditTextFilterUtil.setMaxWeightedLengthFilter(etTextContent, 10, false, "")
    }

    private fun initData() {
        // The key is the class's toString(), so the caller must put the Discussion under that same
        // string.
        arguments?.getParcelable<Discussion>(Discussion::class.java.toString())?.let { discussion = it }
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            KeyboardUtils.hideKeyboard(mActivity, etTextContent)
            goBack()
        }

        // Tapping swatch i selects colorPalette[i]. The full refresh then writes that hex into
        // etColor.
        colorViewArray.forEachIndexed { index, view -> view.setOnClickListener {
            selectedColor = colorPalette[index]
            updateTypeSelection()
        } }

        etColor.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Typing "1C7" gives "#1C7". isRefreshText = false keeps the refresh from calling
                // setText on etColor, which would fire this watcher again from inside itself.
                selectedColor = "#$s"
                updateTypeSelection(isRefreshText = false)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        etTextContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateTypeSelection()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Text mode makes both fields editable again and brings up the keyboard for the label
        // text.
        cbTypeText.setOnClickListener {
            isImageType = false
            etTextContent.isFocusable = true
            etTextContent.isEnabled = true
            etTextContent.requestFocus()
            etTextContent.isFocusableInTouchMode = true
            etColor.isFocusable = true
            etColor.isEnabled = true
            etColor.isFocusableInTouchMode = true
            KeyboardUtils.showKeyboard(mActivity, etTextContent)
            updateTypeSelection()
        }

        // Image mode only disables the fields. Their contents stay, so switching back to text
        // restores them.
        cbTypeImage.setOnClickListener {
            isImageType = true
            etTextContent.isFocusable = false
            etTextContent.isEnabled = false
            etColor.isFocusable = false
            etColor.isEnabled = false
            updateTypeSelection()
        }

        ivTextContentCancel.setOnClickListener {
            etTextContent.clearText()
        }

        ivImageAdd.setOnClickListener {
            // The picker opens only in image mode.
            if (!isImageType) return@setOnClickListener
            showTextPopDialog()
        }

        ivImageIcon.setOnClickListener {
            if (!isImageType) return@setOnClickListener
            showTextPopDialog()
        }

        tvRightest.setOnClickListener {
            KeyboardUtils.hideKeyboard(mActivity, etTextContent)
            // Text "Urgent" with hex "F12525" gives "Urgent:F12525", with no '#'. A null result
            // sends nothing.
            buildLabelValue()?.let {
                val progressDialog = getProgressDialog()
                // flowOn(IO) moves only the repository call off the main thread; the operators
                // below it run in lifecycleScope. onCompletion dismisses the dialog on success or
                // failure. catch sits below it, so it receives errors from the request. Collection
                // is cancelled with the fragment's lifecycle.
                DiscussionTemplateRepository.modifyTemplate(AppContextHolder.APP_CONTEXT, discussion.discussionId, ModifyDiscussionTemplateRequest(it))
                    .flowOn(Dispatchers.IO)
                    .onStart { progressDialog.show() }
                    .onEach {
                        showToast(R.string.modify_successfully)
                        goBack()
                    }
                    .onCompletion { progressDialog.dismiss() }
                    .catch { ErrorHandleUtil.handleError(it) }
                    .launchIn(lifecycleScope)
            }
        }
    }

    private fun loadTemplateAndRefreshUI() {
        DiscussionManager.getInstance().queryDiscussion(AppContextHolder.APP_CONTEXT, discussion.id)
            .flowOn(Dispatchers.IO)
            .onEach {
                // The stored isColor flag picks the mode, and only that mode's value is loaded.
                if (it.i18nEntity.isColor) {
                    isImageType = false
                    selectedColor = it.i18nEntity.colorValue
                } else {
                    isImageType = true
                    // Without an attached context, imageUrl becomes null.
                    imageUrl = context?.let { context -> it.i18nEntity.getLabelI18n(context) }
                }

                // Filters are cleared so stored text longer than the input limit is not cut by
                // setText. The limit is restored afterwards for typing.
                etTextContent.filters = arrayOf()
                // setText fires the text watcher and so refreshes the UI once; the refresh below
                // repeats that with the loaded state.
                etTextContent.setText(it.i18nEntity.text)
                etTextContent.moveCursorToEnd()

                setTextLengthLimit()

                updateTypeSelection()
            }
            .catch { ErrorHandleUtil.handleError(it) }
            .launchIn(lifecycleScope)
    }

    private fun applyColorsToViews(views: Array<View>, ) {
        views.forEachIndexed { index, view ->
            val drawable = view.background.mutate()
            if (drawable is GradientDrawable) {
                drawable.setColor(colorPalette[index].parseColor())
                drawable.setStroke(0, Color.WHITE)
            }
        }
    }

    private fun isColorSelected(index: Int): Boolean {
        // The match ignores case, so "#1c7aff" selects "#1C7AFF". Index 0 also counts as selected
        // when getSelectedColorInt equals the skin secondary color, which is the default that
        // getSelectedColorInt passes to parseColorOrDefault.
        return colorPalette[index].equals(selectedColor, ignoreCase = true)
                || (index == 0 && getSelectedColorInt() == getSecondaryColor())
    }

    private fun getSecondaryColor() = SkinResources.getColor(AppContextHolder.APP_CONTEXT, R.color.skin_secondary)

    private fun getSelectedColorInt() = selectedColor.parseColorOrDefault(SkinResources.getColor(AppContextHolder.APP_CONTEXT, R.color.skin_secondary))

    /**
     * Central redraw, called after every state change. isRefreshText controls whether etColor is
     * rewritten from selectedColor.
     */
    private fun updateTypeSelection(isRefreshText : Boolean = true) {
        if (isImageType) {
            cbTypeImage.setImageResource(R.mipmap.w6s_skin_img_icon_selected)
            cbTypeText.setImageResource(R.mipmap.w6s_skin_img_icon_select_no_circular)
        } else {
            cbTypeImage.setImageResource(R.mipmap.w6s_skin_img_icon_select_no_circular)
            cbTypeText.setImageResource(R.mipmap.w6s_skin_img_icon_selected)
        }

        updateColorViews()
        updateImagePreview()
        updateTypeTextColors()
        updateSaveButton()
        updateGroupBackground()
        // The preview chip mirrors the label text. The chip and the clear icon show only while
        // there is text.
        tvLabelColor.text = etTextContent.text
        tvLabelColor.visibility = if (tvLabelColor.hasText()) View.VISIBLE else View.GONE
        ivTextContentCancel.visibility = if (tvLabelColor.hasText()) View.VISIBLE else View.GONE

        if (isRefreshText){
            etColor.setText(selectedColor.removePrefix("#"))
            etColor.moveCursorToEnd()
        }
    }

    private fun updateTypeTextColors() {
        if (!isImageType) {
            tvTextType.setTextColor(R.color.skin_primary.getColorRes(AppContextHolder.APP_CONTEXT))
            tvImageType.setTextColor(R.color.skin_primary_text.getColorRes(AppContextHolder.APP_CONTEXT))
        } else {
            tvImageType.setTextColor(R.color.skin_primary.getColorRes(AppContextHolder.APP_CONTEXT))
            tvTextType.setTextColor(R.color.skin_primary_text.getColorRes(AppContextHolder.APP_CONTEXT))
        }
    }

    private fun updateColorViews() {
        colorViewArray.forEachIndexed { index, view ->
            if (isColorSelected(index)) {
                // The background resource is reset on every pass because selection changes the
                // shape, and mutate() then gives this view its own copy to recolor.
                view.setBackgroundResource(R.drawable.shape_pure_grey_rect_bg)
            } else {
                view.setBackgroundResource(R.drawable.shape_pure_grey_bg)
            }
            val drawable = view.background.mutate()
            if (drawable is GradientDrawable) {
                // A selected swatch becomes a white fill with a 1 dp ring in its palette color.
                // Others are filled with their color and have no ring.
                if (isColorSelected(index)) {
                    drawable.setColor(R.color.white.getColorRes(view.context))
                    drawable.setStroke(DensityUtil.dpToPx(1f), colorPalette[index].parseColor())
                } else {
                    drawable.setColor(colorPalette[index].parseColor())
                    drawable.setStroke(0, Color.WHITE)
                }
            }
        }
        (tvLabelColor.background.mutate() as? GradientDrawable)?.setColor(getSelectedColorInt())
        tvLabelColor.setTextColor(SkinResources.getColor(AppContextHolder.APP_CONTEXT, R.color.skin_common_text0))
    }

    private fun updateImagePreview() {
        // A local image takes precedence, so a new upload shows before or instead of the stored
        // url.
        if (!StringUtils.isEmpty(imageUri)) {
            ImageLoader.displayLocal(
                imageUri,
                ivImageIcon,
                ImageLoader.placeholderDrawable(R.mipmap.fail_cover_square_size),
            )
            ivImageIcon.visibility = View.VISIBLE
            ivImageAdd.visibility = View.GONE
        } else if (!StringUtils.isEmpty(imageUrl)) {
            ImageLoader.displayUrl(
                imageUrl,
                ivImageIcon,
                ImageLoader.placeholderDrawable(R.mipmap.fail_cover_square_size),
            )
            ivImageIcon.visibility = View.VISIBLE
            ivImageAdd.visibility = View.GONE
        } else {
            ivImageIcon.visibility = View.GONE
            ivImageAdd.visibility = View.VISIBLE
        }
    }

    // Text labels are saved as "text:color", image labels as the uploaded image url
    private fun buildLabelValue(): String? = if (!isImageType) {
        "${etTextContent.text}:${etColor.text}"
    } else if (isImageType) {
        imageUrl
    } else null

    private fun updateSaveButton() {
        // The save control is dimmed and disabled whenever isInputValid fails, so the click
        // handler only runs on valid input.
        if (isInputValid()) {
            tvRightest.setTextColor(SkinResources.getColor(AppContextHolder.APP_CONTEXT, R.color.skin_primary))
            tvRightest.isEnabled = true
        } else {
            tvRightest.setTextColor(SkinResources.getColor(AppContextHolder.APP_CONTEXT, R.color.skin_secondary_text))
            tvRightest.isEnabled = false
        }
    }

    private fun updateGroupBackground() {
        groupTextContent.setBackgroundColor(SkinViewUtils.getSkinColor(R.color.skin_surface_background1_normal, AppContextHolder.APP_CONTEXT))
    }

    private fun isInputValid(): Boolean {
        // Text mode needs label text and a hex of length 6 or 8: "F12525" passes, "F125" fails.
        // Only the length is checked here.
        if (!isImageType) {
            if (etTextContent.hasText()) {
                if (etColor.hasText()) {
                    if (etColor.text.length in arrayOf(6, 8)) return true
                }
            }
            return false
        }

        // Image mode needs a non-empty imageUrl. A local imageUri alone does not enable saving.
        return (!isImageType || !StringUtils.isEmpty(imageUrl))
    }

    private fun getProgressDialog(): LoadingDialog2 {
        // Reuses the base class's upload dialog when one exists.
        return uploadDialog ?: LoadingDialog2(activity)
    }

    override fun getUploadingText(): String {
        return ""
    }

    override fun getUploadFailText(): String {
        return ""
    }

    /**
     * Repaints the swatch cores and reruns the full refresh so skin colors are read again.
     */
    override fun applySkin() {
        super.applySkin()
        setupColorPickers()
        updateTypeSelection()
    }

}
