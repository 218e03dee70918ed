/*
 * Lets the user edit the tag list of one Favorite. Chosen tags show as chip TextViews in an
 * editable flow layout that ends in a text field, and every known tag is listed below in a
 * selectable TagFlowLayout. Setup runs from the loader callback in a fixed order: it reads the
 * Favorite from the arguments, copies its tags, builds chips for them, creates the input field and
 * then creates the all-tags adapter. Typing a comma, pressing done or tapping the chip area turns
 * text into chips. Tapping a chip once marks it and tapping again removes it, while tapping a
 * listed tag toggles its chip. The done button writes the chip texts back to the Favorite through
 * FavoriteManager.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import app.favorite.list.FavoriteTagAdapter
import app.favorite.list.FavoriteTagsLoader
import com.velbevan.workplus.skin.theme.resource.SkinResources
import com.velbevan.workplus.skin.theme.view.SkinViewUtils
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.KeyboardUtils
import com.selnotro.atwork.utils.displayImage
import com.w6s.AppContextHolder.getAppContext
import com.w6s.model.favorite.Favorite
import com.w6s.model.favorite.FavoriteTag
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

class FavoriteTagsFragment : BaseFragment() {

    companion object {
        /**
         * Argument key under which the caller puts the Favorite being edited.
         */
        val ARG_TAGS_KEY = "AGR_TAGS"
    }

    /**
     * Set in onAttach; setupInputView builds the input field from it, while other methods call
     * getActivity().
     */
    lateinit var activity: Activity
    private var backButton: ImageView? = null
    private var titleView: TextView? = null
    private var doneButton: TextView? = null

    // 编辑框Layout
    var tagLayout: FlowLayout? = null
    /**
     * Label over the all-tags list; refreshTagState shows it only while allTags holds at least one
     * tag.
     */
    private var emptyHint: TextView? = null

    // 所有TAG的Layout
    private var allTagsLayout: TagFlowLayout? = null
    /**
     * Adapter over allTags. It stays null until setupTagFlow runs, so toggle and refresh calls
     * made before that do nothing.
     */
    private var tagAdapter: FavoriteTagAdapter? = null
    /**
     * Layout params shared by the input field, built in initViews with 10 px margins on the sides
     * and top.
     */
    private var layoutParams: LinearLayout.LayoutParams? = null

    // 标签输入框
    var inputEditText: EditText? = null

    var favorite: Favorite? = null
    /**
     * Copy of the Favorite's tags, taken when loading finishes; hasUnsavedChanges compares
     * selectedTags against it.
     */
    private val originalTags = ArrayList<String>()
    /**
     * Replaced in onLoadFinished by the list that the Favorite's tags property returns, cast
     * rather than copied.
     */
    var selectedTags: MutableList<String> = ArrayList()
    /**
     * Names of all known tags in load order; positions in the all-tags flow index into this list.
     */
    private val allTags = ArrayList<String>()

    // 用于容纳所有加入到容器中的Tag对应的View
    val tagViews: MutableList<TextView> = ArrayList()
    /**
     * Parallel to tagViews: entry i is true while chip i is marked for deletion with its ' x'
     * suffix.
     */
    val tagCheckedStates: MutableList<Boolean> = ArrayList()
    /**
     * Mirrors the all-tags flow's selected positions through its select listener; removeTag also
     * drops positions here.
     */
    val selectedPositions: MutableSet<Int> = LinkedHashSet()

    /**
     * Loader callbacks that do all of the screen's setup once the tag list arrives.
     */
    private val loaderCallbacks = FavoriteTagLoaderCallbacks()

    /**
     * Any exception from toggleTag, such as a position outside allTags, is logged and reported as
     * false.
     */
    private fun handleTagClick(position: Int): Boolean {
        return try {
            toggleTag(position)
        } catch (e: Exception) {
            LogUtil.logError(e.localizedMessage)
            false
        }
    }

    /**
     * Splits only on commas. If an ASCII comma is present, both ASCII and full-width commas split;
     * if only a full-width comma is present, that one splits; text with no comma gives an empty
     * list. Example: 'a,b，c' gives [a, b, c], 'a，b' gives [a, b], 'abc' gives [] and 'a,' gives
     * [a, empty], so callers skip empty pieces.
     */
    private fun splitTags(tagsString: String): List<String> {
        val tags = ArrayList<String>()
        if (tagsString.contains(",")) {
            tags.addAll(tagsString.split(",", "，"))
        } else if (tagsString.contains("，")) tags.addAll(tagsString.split("，"))
        return tags
    }

    /**
     * Colors the input field from the current skin; it does nothing until an input field exists.
     */
    private fun applyEditTextColors() {
        inputEditText?.let {
            it.setBackgroundColor(SkinResources.getColor(getAppContext(), R.color.skin_surface_background1_normal))
            it.setTextColor(SkinResources.getColor(getAppContext(), R.color.skin_primary_text))
            it.setHintTextColor(SkinResources.getColor(getAppContext(), R.color.skin_secondary_text))
        }
    }

    /**
     * Reapplies the skin-dependent looks: the close icon on the back button, the chip area
     * background and the input field colors.
     */
    private fun applyThemeColors() {
        val displayInfo = DisplayInfo(
            iconFontRes = R.string.w6s_skin_icf_common_close,
            defaultImageRes = R.mipmap.icon_remove_back,
            iconFontSize = resources.getDimension(R.dimen.w6s_skin_icf_common_close),
        )
        backButton?.let {
            displayImage(it, displayInfo)
        }
        tagLayout?.setBackgroundColor(SkinResources.getColor(getAppContext(), R.color.skin_surface_background1_normal))
        applyEditTextColors()
    }

    /**
     * Called after allTags or the adapter's checked tags change, so that the hint visibility and
     * the flow's rendering follow.
     */
    private fun refreshTagState() {
        emptyHint?.isVisible = allTags.isNotEmpty()
        tagAdapter?.notifyDataChanged()
    }

    /**
     * A duplicate only clears the field. Otherwise the tag is recorded and addInputTags rereads
     * the whole field, so every comma-separated piece still in it gets a chip in this pass.
     */
    private fun addTag(item: String) {
        if (selectedTags.contains(item)) {
            inputEditText?.setText("")
            return
        }
        selectedTags.add(item)
        addInputTags(inputEditText)
    }

    /**
     * Counts as unsaved when text is left in the field or when the selection differs from
     * originalTags in content or order.
     */
    private fun hasUnsavedChanges(): Boolean {
        val inputText = inputEditText?.text.toString()
        return !StringUtils.isEmpty(inputText) || !sameTags(originalTags, selectedTags)
    }

    /**
     * Cancels every pending deletion: marked chips lose their ' x' suffix, become unchecked and
     * turn black. The manual counter matches the lambda index, and entries are only overwritten,
     * never added or removed, during the loop.
     */
    fun clearTagHighlights() {
        var index = 0
        tagCheckedStates.forEachIndexed { _, checked ->
            if (checked) {
                val view = tagViews.getOrNull(index) ?: return@forEachIndexed
                view.text = view.text.replace(Regex(" x"), "")
                tagCheckedStates[index] = false
                view.setTextColor(resources.getColor(R.color.black))
            }
            index++
        }
    }

    override fun applySkin() {
        super.applySkin()
        applyThemeColors()
    }

    /**
     * The positive button keeps editing by dismissing only. The negative button hides the keyboard
     * and closes the activity with RESULT_CANCELED, skipping the save path.
     */
    private fun showDiscardDialog() {
        KeyboardUtils.hideKeyboard(getActivity(), inputEditText)
        val dialog = AtworkAlertDialog(getActivity())
        dialog.hideTitle()
        dialog.setContentText(R.string.giveup_edit)
        dialog.setPositiveText(R.string.go_on_edit)
        dialog.setNegativeText(R.string.give_up)
        dialog.setNegativeTextColor(SkinViewUtils.getSkinColor(R.color.skin_accent0, getAppContext()))
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setPositiveListener(DismissCallback(dialog))
        dialog.setNegativeListener(object : AlertDialogActions.DialogActionListener {
            override fun onAction(actions: AlertDialogActions) {
                dialog.dismiss()
                KeyboardUtils.hideKeyboard(getActivity(), inputEditText)
                getActivity()?.setResult(Activity.RESULT_CANCELED)
                getActivity()?.finish()
            }
        })
        dialog.show()
    }

    /**
     * Order-sensitive comparison that treats null as empty; [a, b] against [b, a] gives false.
     */
    private fun sameTags(first: List<String>?, second: List<String>?): Boolean {
        val firstList = first ?: ArrayList<String>()
        val secondList = second ?: ArrayList<String>()
        if (firstList.size != secondList.size) return false
        firstList.indices.forEach { index ->
            if (firstList[index] != secondList[index]) return false
        }
        return true
    }

    /**
     * Removes the tag behind a chip whose text carries the ' x' mark. A known tag that matches
     * once the suffix is added is unchecked in the adapter and its position dropped. The final
     * remove also covers tags typed by hand that are not in allTags. Example: item 'work x'
     * removes 'work'.
     */
    private fun removeTag(item: String) {
        var index = 0
        allTags.forEach { tag ->
            if ("$tag x" == item) {
                selectedPositions.remove(index)
                tagAdapter?.toggleTag(tag)
                selectedTags.remove(tag)
            }
            index++
        }
        selectedTags.remove(item.removeSuffix(" x"))
        refreshTagState()
    }

    /**
     * Turns the trimmed field text into tags; blank text is ignored.
     */
    private fun commitTagText() {
        val humanTag = inputEditText?.text.toString().trim()
        if (TextUtils.isEmpty(humanTag)) {
            return
        }

        addTag(humanTag)
    }

    /**
     * Toggles the chip for the tapped entry of the all-tags flow and always returns false. With no
     * chips yet, or when the tag has no chip, the tag is selected and its name is put into the
     * field so that addInputTags can build the chip and clear the field.
     */
    private fun toggleTag(position: Int): Boolean {
        val tag = allTags.get(position)
        if (tagViews.size == 0) {
            selectedTags.add(tag)
            inputEditText?.setText(tag)
            addInputTags(inputEditText)
            return false
        }


        // Chip texts with any deletion mark stripped, so a marked chip still counts as present.
        val currentTags = ArrayList<String>()
        tagViews.forEach { view ->
            val text = view.text.toString()
            if (text.endsWith(" x")) {
                currentTags.add(text.replace(" x", ""))
            } else {
                currentTags.add(text)
            }
        }
        // The tag already has a chip. The loops find its index and remove the view, checked flag
        // and selected entry together, keeping the parallel lists aligned, then uncheck the tag in
        // the adapter.
        if (currentTags.contains(tag)) {
            var index = 0
            currentTags.forEach { currentTag ->
                selectedTags.forEach { savedTag ->
                    if (currentTags.getOrNull(index) != tag || tagViews.size <= index) {
                        index++
                        return@forEach
                    }
                    tagLayout?.removeView(tagViews.getOrNull(index))
                    tagViews.removeAt(index)
                    tagCheckedStates.removeAt(index)
                    selectedTags.remove(tag)
                    tagAdapter?.toggleTag(tag)
                    refreshTagState()
                    return false
                }
            }
            return false
        } else {
            selectedTags.add(tag)
            // Unless the name contains a comma, the text watcher ignores this text, and
            // addInputTags then creates the chip.
            inputEditText?.setText(tag)
            addInputTags(inputEditText)
            return false
        }
    }

    /**
     * Creates one chip unless a chip with the same text exists, in which case only the field is
     * cleared. A matching known tag is checked in the adapter. The adapter is null during
     * restoreTags, so setupTagFlow checks those tags later.
     */
    private fun addTagView(item: String) {
        tagViews.forEach { tagView ->
            if (tagView.text == item) {
                inputEditText?.setText("")
                inputEditText?.requestFocus()
                return
            }
        }
        allTags.forEach { subscribeItem ->
            if (subscribeItem == item) {
                tagAdapter?.toggleTag(subscribeItem)
            }
        }
        refreshTagState()
        val textView = createTagView(item)
        tagViews.add(textView)
        tagCheckedStates.add(false)
        // The index is looked up at click time because earlier removals shift positions in
        // tagViews and tagCheckedStates.
        textView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val index = tagViews.indexOf(textView)
                // 第一次点击标记待删除，再次点击移除
                if (tagCheckedStates[index] == false) {
                    textView.textSize = 14f
                    textView.text = "${textView.text} x"
                    textView.background =
                        SkinResources.getDrawable(getAppContext(), R.drawable.skin_shape_secondary_radius_4)
                    textView.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                    textView.setPadding(
                        DensityUtil.dpToPx(14F), DensityUtil.dpToPx(5F),
                        DensityUtil.dpToPx(14F), DensityUtil.dpToPx(5F)
                    )
                    textView.setTextColor(
                        SkinResources.getColor(
                            getAppContext(),
                            R.color.skin_primary_text
                        )
                    )
                    tagCheckedStates[index] = true
                } else {
                    // removeTag expects the marked text ending in ' x', which the first click
                    // appended.
                    removeTag(textView.text.toString())
                    tagLayout?.removeView(textView)
                    tagViews.removeAt(index)
                    tagCheckedStates.removeAt(index)
                }
            }
        })
        tagLayout?.addView(textView)
        // bringToFront moves the field to the end of the layout's children, so it stays after the
        // chip just added.
        inputEditText?.bringToFront()
        // Clearing fires the text watcher, which finds no comma in empty text and returns.
        inputEditText?.setText("")
        inputEditText?.requestFocus()
    }

    /**
     * Builds an unmarked chip with 14sp text, 14 dp by 5 dp padding, and raw pixel margins of 30
     * on top and 10 on the right.
     */
    fun createTagView(label: String): TextView {
        val textView = TextView(getActivity())
        SkinViewUtils.applyAppTypeface(textView)
        textView.textSize = 14f
        textView.background =
            SkinResources.getDrawable(getAppContext(), R.drawable.skin_shape_common_background0_second_stroke)
        textView.setTextColor(SkinResources.getColor(getAppContext(), R.color.skin_primary_text))
        textView.text = label
        textView.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
        textView.setPadding(
            DensityUtil.dpToPx(14F), DensityUtil.dpToPx(5F),
            DensityUtil.dpToPx(14F), DensityUtil.dpToPx(5F)
        )
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(0, 30, 10, 0)
        textView.layoutParams = params
        return textView
    }

    /**
     * Needs a non-null activity. The adapter is built over allTags, and each selected tag that is
     * also a known tag is checked. Taps go to toggleTag, and the select listener keeps
     * selectedPositions in sync.
     */
    fun setupTagFlow() {
        tagAdapter = FavoriteTagAdapter(getActivity()!!, getLayoutInflater(), allTags, allTagsLayout)
        allTagsLayout?.adapter = tagAdapter
        selectedTags.forEach { tag ->
            allTags.forEach { subscribeItem ->
                if (tag == subscribeItem) {
                    tagAdapter?.toggleTag(tag)
                }
            }
        }
        refreshTagState()
        allTagsLayout?.setOnTagClickListener { _, position, _ ->
            handleTagClick(position)
        }
        allTagsLayout?.setOnSelectListener { selectPosSet ->
            selectedPositions.clear()
            selectedPositions.addAll(selectPosSet)
        }
    }

    /**
     * Fills allTags, then builds a chip for each selected tag by passing it through a new
     * throwaway EditText, because addInputTags reads its text from an EditText. The last throwaway
     * stays in inputEditText until setupInputView replaces it.
     */
    fun restoreTags(favoriteTags: List<FavoriteTag>) {
        favoriteTags.forEach { favoriteTag ->
            allTags.add(favoriteTag.tagName)
        }
        selectedTags.forEach { tag ->
            inputEditText = EditText(getActivity())
            inputEditText?.let { SkinViewUtils.applyAppTypeface(it) }
            inputEditText?.setText(tag)
            addInputTags(inputEditText)
        }
    }

    /**
     * Creates the real input field, limited to 18 characters on one line, and appends it to the
     * chip layout after any restored chips. It relies on layoutParams from initViews and on the
     * activity set in onAttach.
     */
    fun setupInputView() {
        inputEditText = EditText(activity)
        inputEditText?.let { SkinViewUtils.applyAppTypeface(it) }
        inputEditText?.hint = getString(R.string.please_add_tag)
        inputEditText?.setTextSize(16f)
        val inputFilter = arrayOf<InputFilter>(InputFilter.LengthFilter(18))
        inputEditText?.filters = inputFilter
        inputEditText?.isSingleLine = true
        inputEditText?.isFocusable = true
        inputEditText?.isFocusableInTouchMode = true
        inputEditText?.layoutParams = layoutParams
        tagLayout?.addView(inputEditText)
        applyEditTextColors()
        inputEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // 用户的输入的每一个字都会回调本函数
                val inputText = s.toString()
                // Only text containing a comma yields tags, so plain typing creates no chip until
                // a comma arrives.
                val parsedTags = splitTags(inputText)
                if (parsedTags.isEmpty()) return
                parsedTags.forEach { tag ->
                    if (TextUtils.isEmpty(tag)) {
                        return@forEach
                    }
                    addTag(tag)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 输入时取消待删除标记
                clearTagHighlights()
            }
        })
        inputEditText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // A DONE or unspecified editor action commits the field and consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    commitTagText()
                    return true
                }
                return false
            }
        })
        inputEditText?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                // Commits on the comma key's down event; returning false leaves the event
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_COMMA) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        commitTagText()
                    }
                }
                return false
            }

        })
        // Shows the keyboard one second later on the thread that created the Handler.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                KeyboardUtils.showKeyboard(getActivity(), inputEditText)
            }
        }, 1000)
    }

    /**
     * Each non-empty comma-separated piece of the trimmed text becomes a chip, and text without a
     * comma becomes one chip. Pieces are not trimmed: ' a, b ' trims to 'a, b', which gives chips
     * 'a' and ' b'.
     */
    fun addInputTags(editText: EditText?) {
        val inputText = editText?.text.toString().trim()
        if (TextUtils.isEmpty(inputText)) {
            return
        }

        val tags = splitTags(inputText)
        if (!ListUtils.isEmpty(tags)) {
            tags.forEach { tag ->
                if (TextUtils.isEmpty(tag)) {
                    return@forEach
                }
                addTagView(tag)
            }
        } else {
            addTagView(inputText)
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favorite_tags, container, false)
    }

    override fun onDestroy() {
        KeyboardUtils.hideKeyboard(getActivity(), inputEditText)
        super.onDestroy()
    }

    /**
     * Registers the listeners, then forces the loader to start so that onLoadFinished performs the
     * setup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerListener()
        // Prepare the loader.  Either re-connect with an existing one, or start a new one.
        LoaderManager.getInstance(this).initLoader(0, null, loaderCallbacks).forceLoad()
    }

    fun registerListener() {
        tagLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                commitTagText()
            }
        })
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                handleBack()
            }
        })
        doneButton?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Saved tags are the chip texts in display order with the deletion mark removed,
                // followed by the untrimmed field text unless it is already selected. Example:
                // chips 'a' and 'b x' with text 'c' save [a, b, c].
                val tags = ArrayList<String>()
                val input = inputEditText?.text.toString()
                // Saving is refused while the input field holds only spaces.
                if (!TextUtils.isEmpty(input) && TextUtils.isEmpty(input.trim())) {
                    ToastUtil.showToastFormatted(R.string.no_space_in_edit)
                    return
                }
                var index = 0
                tagViews.forEach { tagView ->
                    tags.add(index, tagView.text.toString().replace(Regex(" x"), ""))
                    index++
                }
                if (!TextUtils.isEmpty(input) && !selectedTags.contains(input)) {
                    tags.add(index, input)
                }
                // The handler hides the keyboard whatever message FavoriteManager sends back.
                favorite?.tags = tags
                FavoriteManager.getInstance()
                    .editFavoriteTag(
                        getActivity(),
                        favorite,
                        object : Handler() {
                            override fun handleMessage(msg: Message) {
                                KeyboardUtils.hideKeyboard(getActivity(), inputEditText)
                            }
                        })
            }
        })
    }

    /**
     * Always consumes back: it prompts when there are unsaved changes and otherwise closes
     * directly.
     */
    override fun handleBack(): Boolean {
        KeyboardUtils.hideKeyboard(getActivity(), inputEditText)
        if (hasUnsavedChanges()) {
            showDiscardDialog()
        } else {
            finish()
        }
        return true
    }

    /**
     * Looks up the views and prepares the input field's layout params, which setupInputView
     * depends on.
     */
    override fun initViews(rootView: View?) {
        val titleBar = rootView?.findViewById<View>(R.id.title_bar_favorite_tags)
        backButton = titleBar?.findViewById<ImageView>(R.id.title_bar_common_back)
        backButton?.setImageResource(R.mipmap.icon_back)
        titleView = titleBar?.findViewById<TextView>(R.id.title_bar_common_title)
        titleView?.setText(getString(R.string.create_tag))
        doneButton = titleBar?.findViewById<TextView>(R.id.title_bar_common_right_text)
        doneButton?.setVisibility(View.VISIBLE)
        doneButton?.setText(getString(R.string.done))
        tagLayout = rootView?.findViewById<FlowLayout>(R.id.edit_tag_layout)
        emptyHint = rootView?.findViewById<TextView>(R.id.tag_id_title)
        allTagsLayout = rootView?.findViewById<TagFlowLayout>(R.id.all_tags_layout)
        layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams?.setMargins(10, 10, 10, 0)
        layoutParams?.gravity = Gravity.CENTER_VERTICAL
        applyThemeColors()
    }

    inner class FavoriteTagLoaderCallbacks : LoaderManager.LoaderCallbacks<List<FavoriteTag>> {
        override fun onLoadFinished(loader: Loader<List<FavoriteTag>>, data: List<FavoriteTag>) {
            // The cast throws if the argument is missing or is not a Favorite, and the next cast
            // assumes the tags list is mutable.
            favorite = getArguments()?.get(ARG_TAGS_KEY) as Favorite
            selectedTags = favorite?.tags as MutableList<String>
            originalTags.addAll(selectedTags)
            // Order matters: originalTags is copied before any chip exists, restoreTags must fill
            // allTags and build chips before setupInputView creates the real field, and
            // setupTagFlow comes last so the adapter sees the filled allTags.
            restoreTags(data)
            setupInputView()
            setupTagFlow()
        }

        override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<FavoriteTag>> {
            // FavoriteTagsLoader needs a non-null context, and its result is cast to the
            // callback's loader type.
            return FavoriteTagsLoader(getContext()!!) as Loader<List<FavoriteTag>>
        }

        override fun onLoaderReset(loader: Loader<List<FavoriteTag>>) {}
    }

}
