/*
 * Drives one screen for writing a discussion note, either a new note or additions to an existing
 * one, chosen by the mode argument (0 means create). Fragment arguments are read into fields, and
 * a row view is built per note item, kept in noteQueue and mirrored in llNoteQueue.
 * buildNoteContent walks the topic, the rows and the remark to produce one text snapshot and
 * refill the reused create or append request. Send, back and the throttled send-state refresh all
 * compare or submit that snapshot. Focus handling records the last focused editor so that time and
 * location picks can be appended to it.
 */
package com.selnotro.atwork.modules.discussion.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.core.view.isVisible
import com.velbevan.pickerview.b.a
import com.velbevan.pickerview.d.e_2
import com.velbevan.workplus.module.chat.activity.ShareLocationActivity
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.api.sdk.discussion.requestJson.AppendDiscussionNoteReq
import com.selnotro.atwork.api.sdk.discussion.requestJson.CreateDiscussionNoteReq
import com.selnotro.atwork.api.sdk.discussion.requestJson.DiscussionNoteContentReq
import com.selnotro.atwork.api.sdk.discussion.DiscussionSettingsHelper.StringResultCallback
import com.selnotro.atwork.infrastructure.model.location.GetLocationInfo
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.atwork.infrastructure.utils.ClickUtils
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.discussion.template.DiscussionManager
import com.selnotro.atwork.discussion.template.DiscussionTodoManager
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader
import com.selnotro.atwork.modules.discussion.component.DiscussionNoteItem
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.ActivityResultHelper
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.support.BaseFragment
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.FileMessageHelper
import com.selnotro.atwork.utils.ImageLoader
import com.selnotro.atwork.utils.KeyboardUtils
import com.selnotro.atwork.utils.displayImage
import com.selnotro.atwork.utils.setEditTextMaxCharLengthInput
import com.w6s.AppContextHolder
import com.w6s.model.discussion.DiscussionNote
import com.w6s.model.discussion.DiscussionNoteItemContent
import kotlinx.android.synthetic.main.fragment_discussion_note.*
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.LinkedList

class DiscussionNoteFragment: BaseFragment() {

    /**
     * 0 selects create mode (see isCreateMode); any other value binds and appends to the note
     * passed in the arguments.
     */
    private var mode = 0

    private var messageId: String? = ""
    private var discussionId: String? = ""
    private var creator: User? = null
    private var discussionNote: DiscussionNote? = null
    private var titleView: TextView? = null
    private var backView: ImageView? = null
    private var sendView: TextView? = null
    /**
     * Vertical offset of svRoot, updated by the scroll listener on API 23 and later; elsewhere it
     * stays 0, so the delayed scroll in toggleEditorFocus never runs.
     */
    private var scrollY = 0
    /**
     * Last measured height of the focused editor; afterTextChanged compares against it to detect
     * that the text grew by a line.
     */
    private var editTextHeight = 0
    /**
     * Editor that time and location inserts are appended to; set by a row click or by
     * toggleEditorFocus gaining focus, and never cleared.
     */
    private var focusedEditText: EditText? = null
    private var locationLauncher: ActivityResultHelper<BaseActivity>? = null
    /**
     * Set by buildNoteContent when checkDuplicate is true and two non-example rows have equal
     * text; read by the send handler right after that call.
     */
    private var hasDuplicate = false
    /**
     * Despite the name, holds the time of the last send-state refresh; refreshSendStateThrottled
     * and pendingRefresh write it, and afterTextChanged resets it to 0 when a field becomes empty
     * so the next refresh is not deferred.
     */
    private var lastClickTime: Long = 0L
    /**
     * Deferred refresh posted on svRoot by refreshSendStateThrottled; removed in onDestroyView so
     * it cannot run after the views are gone.
     */
    private val pendingRefresh = Runnable {
        lastClickTime = System.currentTimeMillis()
        refreshSendState()
    }

    private val startDate = Calendar.getInstance()
    private val endDate = Calendar.getInstance()
    private var timePicker: a? = null
    /**
     * Snapshot taken from buildNoteContent at the end of bindViews; onBackPressed and
     * refreshSendState in edit mode treat any difference from it as unsaved change.
     */
    private var initialContent: String = ""

    /**
     * Both requests are reused: buildNoteContent clears their contents lists on every call, then
     * refills them only when collect is true.
     */
    private var createRequest = CreateDiscussionNoteReq()
    private var appendRequest = AppendDiscussionNoteReq()

    /**
     * Same row objects, in the same order, as the children of llNoteQueue; removeEmptyItems
     * rebuilds both together.
     */
    private val noteQueue = LinkedList<DiscussionNoteItem>()

    /**
     * Builds a row for one item, wires focus, click and text listeners, and appends it to both
     * noteQueue and llNoteQueue. itemNum is the number the row shows. If there is no context the
     * row is null and is not queued.
     */
    private fun addNoteItem(itemNum: Int, item: DiscussionNoteItemContent): DiscussionNoteItem? {
        val noteItem = context?.let { DiscussionNoteItem(it, item, itemNum) }
        // Gaining focus on a row's editor makes it the insert target and brings up the keyboard
        // through toggleEditorFocus.
        noteItem?.setOnFocusChanged { view: View?, hasFocus: Boolean -> noteItem.edItemTextView.let {toggleEditorFocus(it, hasFocus) } }
        noteItem?.edItemTextView?.setOnClickListener {
            it.requestFocus()
            vAddLayout.visibility = View.VISIBLE
            focusedEditText  = noteItem.edItemTextView
            editTextHeight = focusedEditText!!.measuredHeight
            KeyboardUtils.showKeyboard(activity, noteItem.edItemTextView)
            // The one second delay waits for the keyboard to open before scrolling 80 dp past the
            // last recorded offset so the row stays visible.
            svRoot.postDelayed({
                svRoot.scrollTo(0, scrollY + DensityUtil.dip2px(80f))
                noteItem.edItemTextView.requestFocus()
            }, 1000L)
        }

        // textWatcher is a property initialised at construction, so it already exists when rows
        // are added later from bindViews.
        noteItem?.edItemTextView?.addTextChangedListener(textWatcher)
        noteItem?.let { noteQueue.add(it) }
        llNoteQueue.addView(noteItem)
        return noteItem
    }


    /**
     * Shared by the topic, the remark and every row editor; only afterTextChanged does work.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // Each edit schedules a send-state refresh; if the focused editor grew taller than last
        // measured, the view scrolls 80 dp below the recorded offset to follow the new line.
        override fun afterTextChanged(s: Editable?) {
            if(s!=null && s.length==0) lastClickTime=0
            refreshSendStateThrottled()
            focusedEditText?.let {
                val height  = it.measuredHeight
                if(height>editTextHeight){
                    svRoot.scrollTo(0, scrollY + DensityUtil.dip2px(80f))
                }
                editTextHeight = height
            }

        }
    }


    /**
     * Fills the title bar, the creator header and the body, then takes initialContent. It must run
     * after the argument readers in initData, since it reads mode, creator and discussionNote.
     */
    @SuppressLint("SetTextI18n")
    private fun bindViews() {
        setupAddButton()

        titleView?.text = getString(R.string.discussion_note_result)
        sendView?.text = getString(R.string.common_send_action)
        sendView?.isVisible = true
        tvNoteDetail.setEditTextMaxCharLengthInput(2000)
        tvNoteRemark.setEditTextMaxCharLengthInput(2000)

        // Export only makes sense for a note that already exists, so it is hidden in create mode.
        tvExport.visibility = if(isCreateMode()) View.GONE else View.VISIBLE
        svRoot.apply {
            descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS

        }

        ImageLoader.loadImage(if (isCreateMode()) creator?.avatar else discussionNote?.creator?.avatar, ivCreatorAvatar, ImageLoader.getDefaultOptions())
        // The header shows the creator's trimmed name and the note number; a new note is always
        // shown as number "0".
        tvGroupNoteTitle.text =  String.format(getString(R.string.discussion_note_title),  if(isCreateMode()) (creator?.showName?.trim() ) else  discussionNote?.creator?.name?.trim(), if(isCreateMode()) "0" else discussionNote?.number)

        if (isCreateMode()) bindNewNote() else bindExistingNote()

        // Taken after the rows and text are bound, so the starting state counts as unchanged.
        initialContent = buildNoteContent(false, false)

    }

    /**
     * Draws the add icon from an icon font at 26 dp, tinted black.
     */
    private fun setupAddButton() {
        val icon = DisplayInfo().apply {
            iconfontRes = R.string.w6s_skin_icf_common_add
            resolvedSizePx = DensityUtil.dip2px(26f).toFloat()
            tintColorInt = Color.parseColor("#000000")
        }
        ivAddQueue.displayImage(icon)
    }

    /**
     * Order matters: mode, creator and note must be read before bindViews uses them.
     */
    private fun initData() {
        getMode()
        getCreator()
        getNote()
        getDiscussionId()
        getMessageId()
        bindViews()

    }

    private fun getMessageId() {
        if (this.arguments != null && this.arguments!!.containsKey("INTENT_KEY_MESSAGE_ID")) {
            messageId = this.arguments!!.getString("INTENT_KEY_MESSAGE_ID")
        }
    }

    private fun getDiscussionId() {
        if (this.arguments != null && this.arguments!!.containsKey("INTENT_KEY_DISCUSSION_ID")) {
            discussionId = this.arguments!!.getString("INTENT_KEY_DISCUSSION_ID")
        }
    }

    /**
     * Read without a containsKey check, unlike the other arguments.
     */
    private fun getMode() {
        mode = arguments?.getInt("DISCUSSION_NOTE_MODE")!!
    }


    private fun getCreator() {
        if (this.arguments != null && this.arguments!!.containsKey("DISCUSSION_NOTE_CREATOR")) {
            creator =  this.arguments!!.getParcelable("DISCUSSION_NOTE_CREATOR")
        }

    }

    private fun getNote() {
        if (this.arguments != null && this.arguments!!.containsKey("DISCUSSION_NOTE_DATA")) {
            discussionNote =  this.arguments!!.getParcelable("DISCUSSION_NOTE_DATA")
        }

    }

    /**
     * Create mode starts with two rows: an empty row tagged "Example" at number 0, then a first
     * entry for the logged-in user at number 1. The topic gets a heading line and the keyboard
     * opens on it.
     */
    @SuppressLint("SetTextI18n")
    private fun bindNewNote() {
        context?.let {
            val started = createUserItemContent()
            started.content = ""
            started.tag = "Example"
            addNoteItem(0, started)

            addNoteItem(1, createUserItemContent())
        }
        tvNoteDetail.setText("#${getString(R.string.discussion_note)}\n")

        KeyboardUtils.showKeyboard(mActivity, tvNoteDetail)
    }

    /**
     * New item owned by the logged-in user, stamped with the current time and prefilled with the
     * user's display name plus a space. With no logged-in user the participant fields become empty
     * strings and the content becomes "null ".
     */
    private fun createUserItemContent(): DiscussionNoteItemContent {
        val user = LoginUserLoader.getLoginUser()
        val started = DiscussionNoteItemContent()
        started.participant.name = user?.showName?:""
        started.participant.userId = user?.userId?:""
        started.participant.domainId = user?.domainId?:""
        started.createTime = DateTimeUtil.getCurrentTimeWithOffset()

        started.content = user?.showName +" "
        return started
    }

    /**
     * Edit mode shows the existing note read-only for topic and remark, and starts with send
     * disabled until something changes.
     */
    @SuppressLint("SetTextI18n")
    private fun bindExistingNote() {
        setSendEnabled(false)

        discussionNote?.apply {
            // A non-empty format means the note has a head row at index 0, so rows keep their
            // index as number; without one, numbering is shifted to start at 1.
            val hasHead = format?.isNotEmpty() == true
            contents.forEachIndexed { index, it ->
                addNoteItem(if (hasHead) index else index + 1, it)
            }
            tvNoteDetail.setText(topic)
            tvNoteDetail.isEnabled = false
            if (TextUtils.isEmpty(topic)) {
                llNoteDetail.visibility = View.GONE
            }
            tvNoteRemark.setText(remark)
            tvNoteRemark.isEnabled = false
            // The remark field is hidden when the note has no remark.
            tvNoteRemark.visibility = if (tvNoteRemark.getText().isNotEmpty()) View.VISIBLE else View.GONE
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_discussion_note, container, false)


    /**
     * initData has to run first, since later steps use the bound views and fields; markNoteRead
     * runs last and does nothing without both a discussion id and a note id.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        registerListener()
        registerLocationLauncher()
        initTimePicker()
        markNoteRead()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun registerListener() {
        // Lifting a finger anywhere on the scroll view closes the insert bar and the keyboard and
        // drops empty rows. Returning false lets the scroll view still handle the touch.
        svRoot.setOnTouchListener { v: View?, event: MotionEvent ->
            if (event.action == MotionEvent.ACTION_UP) {
                vAddLayout.visibility = View.GONE
                KeyboardUtils.hideKeyboard(activity)
                removeEmptyItems()
            }
            false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            svRoot.setOnScrollChangeListener { v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                this.scrollY = scrollY
            }
        }

        // Adds a new row for the logged-in user and focuses it, enabling send straight away.
        ivAddQueue.setOnClickListener {
            setSendEnabled(true)

           context?.let {
               val mDiscussionNoteItemContent = createUserItemContent()
               // Same numbering rule as bindExistingNote: with two rows and a head, the new row is
               // 2; with two rows and no head, it is 3. In create mode the size is used directly,
               // because the example row sits at 0.
               val nextItemNum = if (!isCreateMode()) {
                   val headExists = discussionNote?.format?.length?:0 > 0
                   if(headExists) noteQueue.size  else noteQueue.size + 1
               } else{
                   noteQueue.size
               }
               val mDiscussionNoteItem = addNoteItem(nextItemNum, mDiscussionNoteItemContent)
               viewNoteRemark.visibility = View.GONE
               // Two chained 200 ms delays let the row lay out before focusing it, placing the
               // cursor at the end and scrolling to the bottom.
               mDiscussionNoteItem?.postDelayed({
                       mDiscussionNoteItem.edItemTextView.requestFocus()
                       mDiscussionNoteItem.edItemTextView.setSelection(mDiscussionNoteItem.edItemTextView.text.length)
                       svRoot.postDelayed({
                           svRoot.fullScroll(View.FOCUS_DOWN)
                           mDiscussionNoteItem.edItemTextView.requestFocus()
                       }, 200L)
                   }, 200L)
           }
        }

        // In create mode, send needs more than the example row. Taps within 2000 ms of each other
        // are ignored.
        sendView?.setOnClickListener {
            if(mode == 0 && noteQueue.size <= 1) return@setOnClickListener

            val clickDelay = ClickUtils.isFastClick(2000)
            if(clickDelay) return@setOnClickListener
            // collect = true drops empty rows and fills the request contents, and checkDuplicate =
            // true sets hasDuplicate. Rows with repeated text are left out of the request.
            val s =  buildNoteContent(true, true)

            // On duplicates the user can still send the already built content, with repeated rows
            // omitted, or dismiss the dialog to keep editing.
            if (hasDuplicate) {
                vAddLayout.visibility = View.GONE
                KeyboardUtils.hideKeyboard(mActivity)
                val atworkAlertDialog = AtworkAlertDialog(context)
                atworkAlertDialog.setContentText(getString(R.string.discussion_note_duplicate))
                atworkAlertDialog.setPositiveText(getString(R.string.go_on_send))
                atworkAlertDialog.setNegativeText(getString(R.string.go_on_edit2))
                atworkAlertDialog.setPositiveListener {
                    submitNote(s)
                }
                atworkAlertDialog.hideTitle()
                atworkAlertDialog.show()
                return@setOnClickListener

            }else
                submitNote(s)
        }

        backView?.setOnClickListener {
            vAddLayout.visibility = View.GONE
            KeyboardUtils.hideKeyboard(mActivity)
            onBackPressed()
        }

        // The result comes back through the observer set up in registerLocationLauncher.
        tvLocation.setOnClickListener {
            locationLauncher?.launch(ShareLocationActivity.getIntent(mActivity))
        }

        // The chained calls configure and show timePicker over the range set in initTimePicker;
        // the chosen date is handled by the callback given in initTimePicker.
        tvTime.setOnClickListener {
            KeyboardUtils.hideKeyboard(mActivity)
            timePicker?.h(null, Calendar.getInstance())
                ?.e(Calendar.getInstance())
                ?.d(getString(R.string.cancel))
                ?.k(getString(R.string.ok))
                ?.g(true)
                ?.b(true)
                ?.h(startDate, endDate)
                ?.m(booleanArrayOf(true, true, true, false, false, false))
                ?.a()?.t()
        }

        tvNoteDetail.setOnClickListener {
            toggleEditorFocus(tvNoteDetail, true)
        }
        // Gaining focus on the topic makes it the insert target; losing focus changes nothing.
        tvNoteDetail.onFocusChangeListener =
            View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                toggleEditorFocus(tvNoteDetail, hasFocus)
            }
        tvNoteDetail.addTextChangedListener(textWatcher)

        tvNoteRemark.setOnClickListener {
            toggleEditorFocus(tvNoteRemark, true)
        }
        // The remark's extra view is shown only while the remark has focus.
        tvNoteRemark.onFocusChangeListener =
            View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
                viewNoteRemark.visibility = if (hasFocus) View.VISIBLE else View.GONE
                toggleEditorFocus(tvNoteRemark, hasFocus)
            }
        tvNoteRemark.addTextChangedListener(textWatcher)

        //export
        tvExport.setOnClickListener {
            val clickDelay = ClickUtils.isFastClick(2000)
            if(clickDelay) return@setOnClickListener

            // On success the exported file is expected in the app files directory under the note
            // id with an ".xls" suffix. It is sent as a file message to this discussion only if
            // that file exists; otherwise nothing happens.
            DiscussionManager.getInstance().fetchMediaUrl(
                mActivity, discussionId,
                discussionNote?.noteId?.id?:"",  object :
                    StringResultCallback {
                override fun onSuccess(mediaId: String) {
                    val filePath = AppStorageConfig.getInstance().getFilesPath(context) +  discussionNote?.noteId?.id + ".xls"
                    val exportFile = File(filePath)
                    if (exportFile.exists()) {
                        val chatMessage: FileTransferChatMessage = FileTransferChatMessage.getFileTransferChatMessageFromPath(filePath)
                        chatMessage.mediaId = mediaId

                        FileMessageHelper.sendFileMessage(
                            mActivity,
                            filePath,
                            discussionId,
                            chatMessage,
                            0
                        )
                    }
                }

                override fun onError() {
                    ToastUtil.showToastFormatted(R.string.discussion_note_export_fail)
                }

                override fun networkFail(errorCode: Int, errorMsg: String?) {
                    ErrorHandleUtil.handleError(errorCode, errorMsg)
                }
            })
        }
    }

    /**
     * Sets the range bounds and builds timePicker with a callback for the chosen date.
     */
    private fun initTimePicker() {
        // Calendar.set(year, month, day) with month index 1, so the range runs from 1 February
        // 1900 to 1 February 2100.
        startDate[1900, 1] = 1
        endDate[2100, 1] = 1

        // The chosen date is appended to the focused editor in the locale's slash pattern,
        // followed by ";". If no editor has had focus, nothing is inserted.
        timePicker = a(mActivity, e_2 { date: Date?, v: View? ->
            vAddLayout.visibility = View.GONE
            focusedEditText?.apply {
                requestFocus()
                append(DateTimeUtil.formatDate(date!!.time, DateTimeUtil.getSlashDatePattern(mActivity)) + ";")
            }

            // After a one second delay the editor is refocused, scrolled into view and the cursor
            // moved to the end of its text.
            svRoot.postDelayed({
                if(focusedEditText != null) {
                    focusedEditText?.apply {
                        requestFocus()
                        svRoot.scrollTo(0, this@DiscussionNoteFragment.scrollY + DensityUtil.dip2px(80f))
                        setSelection(focusedEditText!!.text.toString().length)
                    }
                }
            }, 1000L)
        })
    }


    /**
     * Registers an activity result helper only when the host is a BaseActivity; otherwise
     * locationLauncher stays null and the location button does nothing.
     */
    private fun registerLocationLauncher() {
        val activity = mActivity as? BaseActivity
        activity?.let { context ->
            val launcher = ActivityResultHelper(context)
            launcher.register()
            launcher.getResultLiveData().observe(viewLifecycleOwner) {
                if (it !is ActivityResult) return@observe
                if (it.data == null) return@observe
                // Only results carrying a "CURRENT_LOCATION" extra are inserted; other results are
                // ignored.
                if (it.data!!.hasExtra("CURRENT_LOCATION")) {
                    val location = it.data?.getParcelableExtra<GetLocationInfo>("CURRENT_LOCATION")
                    insertLocation(location)
                }
            }
            locationLauncher = launcher
        }
    }

    override fun findViews(view: View?) {
        titleView = view?.findViewById<TextView>(R.id.title_bar_common_title)
        sendView = view?.findViewById<TextView>(R.id.title_bar_common_right_text)
        backView = view?.findViewById<ImageView>(R.id.title_bar_common_back)
    }

    /**
     * Losing focus does nothing. Gaining it records the insert target, shows the keyboard and,
     * once the view has been scrolled, scrolls 80 dp below the recorded offset after one second.
     */
    private fun toggleEditorFocus(editText: EditText, hasFocus: Boolean) {
        if (hasFocus) {
            vAddLayout.visibility = View.VISIBLE
            focusedEditText = editText
            KeyboardUtils.showKeyboard(activity, editText)
            svRoot.postDelayed({
                if(scrollY>0) svRoot.scrollTo(
                    0,
                    scrollY + DensityUtil.dip2px(80f)
                )
            }, 1000L)
        }
    }

    /**
     * Appends the location as "placeName(address);" to the focused editor. A null location or no
     * focused editor adds nothing.
     */
    private fun insertLocation(location: GetLocationInfo?) {
        location?: return
        vAddLayout.visibility = View.GONE
        focusedEditText?.apply {
            append(location.placeName)
            append("(" + location.address + ");")
        }
    }

    /**
     * Both paths send the request objects filled by the preceding buildNoteContent(true, ...)
     * call.
     */
    private fun submitNote(content: String) {
        if (isCreateMode()) {
            createNote(content)
        } else {
            appendNote()
        }
    }

    /**
     * Sends appendRequest for the existing note, stamped with the creator's avatar and display
     * name; empty strings are used when there is no creator.
     */
    private fun appendNote() {
        appendRequest.avatar = creator?.avatar?:""
        appendRequest.name = creator?.showName?:""
        DiscussionManager.getInstance().appendNote(mActivity, discussionId, discussionNote?.noteId?.id?:"",
            appendRequest, object : StringResultCallback {
            // On success the whole activity is closed. Errors and network failures show a toast.
            override fun onSuccess(success: String?) {
                mActivity?.apply {
                    KeyboardUtils.hideKeyboard(this)
                    finish()
                }
                return
            }

            override fun onError() {
                ToastUtil.showToastFormatted(R.string.append_discussion_note_fail)
            }
            override fun networkFail(errorCode: Int, errorMsg: String) {
                ToastUtil.showToastFormatted(R.string.append_discussion_note_fail)
            }
        })
    }

    /**
     * Stamps createRequest with the current time and the creator's details, then submits it.
     * Success closes the activity and any failure shows a toast.
     */
    private fun createNote(content: String) {
        createRequest.createTime = DateTimeUtil.getCurrentTimeWithOffset()
        createRequest.avatar = creator?.avatar?:""
        createRequest.name = creator?.showName?:""

        DiscussionManager.getInstance().createNote(mActivity, discussionId, createRequest,
            object : StringResultCallback {
                override fun onSuccess(success: String?) {
                    mActivity?.apply {
                        KeyboardUtils.hideKeyboard(this)
                        finish()
                    }
                    return
                }

                override fun onError() {
                    ToastUtil.showToastFormatted(R.string.create_discussion_note_fail)
                }

                override fun networkFail(errorCode: Int, errorMsg: String) {
                    ToastUtil.showToastFormatted(R.string.create_discussion_note_fail)
                }
            })
    }

    /**
     * Returns the whole note as text and refills the requests as a side effect. collect = true
     * first drops empty rows and copies each kept row into the request contents. checkDuplicate =
     * true skips rows whose text repeats an earlier row. For topic "T", an example "e" at number 0
     * and rows "a", "a", "b" with checking, the result is "T\n0 e\n\n1.a\n2.b" plus the remark.
     */
    private fun buildNoteContent(collect: Boolean, checkDuplicate: Boolean): String {
        if (collect) removeEmptyItems()
        // Cleared on every call, so a build with collect = false leaves the lists empty until the
        // next collecting build.
        createRequest.contents.clear()
        appendRequest.contents.clear()
        val noteContent = StringBuilder()
        var num = 1
        val mapSet = HashMap<String, DiscussionNoteItem?>()

        tvNoteDetail.getText().apply {
            if (!TextUtils.isEmpty(this)) {
                createRequest.topic = this.toString()
            }
            // A topic that is only a line break counts as no topic.
            if (TextUtils.isEmpty(this) || this.toString() == "\n") {
                createRequest.topic = ""
            }
            noteContent.append(this)
        }

        noteContent.append("\n")
        hasDuplicate = false

        // The example row sets the request format and is written as its number and content. Every
        // other row gets a running number that counts only the rows kept.
        for (index in 0 until noteQueue.size) {
            val item = noteQueue[index]
            if (item.item.isExample()) {
                createRequest.format = item.itemContent
                noteContent.append(noteQueue.get(0).getItemNum()).append(" ").append(item.item.content)
                    .append("\n")
            } else {
                // Only non-example rows enter mapSet, so the example text never counts as a
                // duplicate.
                if (mapSet.containsKey(item.itemContent) && checkDuplicate) {
                    hasDuplicate = true
                    continue
                }
                if (collect) {
                    collectItemRequest(item, index)
                }
                noteContent.append("\n").append(num).append(".").append(item.itemContent)
                mapSet[item.itemContent as String] = item
                num++
            }
        }

        // The remark is appended right after the last row, with no separating line break.
        tvNoteRemark.text.apply {
            if (!TextUtils.isEmpty(this)) {
                createRequest.remark = this.toString()
                noteContent.append(this).append("\n")
            } else {
                createRequest.remark = ""
            }
        }
        return noteContent.toString()

    }

    /**
     * In create mode every row is sent with the current time. In edit mode only rows for which
     * item.isLoginUser returns true are sent, keeping their createTime unless it is -1.
     */
    private fun collectItemRequest(item: DiscussionNoteItem, num: Int) {
        if(isCreateMode()) {

            createRequest.contents.add(
                DiscussionNoteContentReq(
                    item.itemContent,
                    DateTimeUtil.getCurrentTimeWithOffset()
                )
            )
        }
        else if (item.isLoginUser(item.item.participant)) {
            appendRequest.contents.add(
                DiscussionNoteContentReq(
                    item.itemContent,
                    if(item.item.createTime != -1L) item.item.createTime else DateTimeUtil.getCurrentTimeWithOffset()
                )
            )

        }
    }

    /** remove empty queue item, reorder */
    private fun removeEmptyItems() {
        // Drops non-example rows with empty text, keeping the order of the rest. When nothing is
        // removed the views are left untouched.
        var removed = false
        val removePosition = arrayListOf<Int>()
        val temp = LinkedList<DiscussionNoteItem>()
        for (index in 0 until noteQueue.size) {
            val item = noteQueue[index]
            if (!item.item.isExample() && item.itemContent.length == 0) {
                removePosition.add(index)
                removed = true
            } else {
                temp.add(item)
            }
        }
        if (!removed) return

        // Rebuilds the views from scratch so the children again match noteQueue in order.
        llNoteQueue.removeAllViews()
        noteQueue.clear()
        noteQueue.addAll(temp)

        for (index in 0 until noteQueue.size) {
            val item = noteQueue[index]
            if (!item.item.isExample()) {
                // For an existing note without a format, numbering starts at 1. Otherwise, including
                // create mode where discussionNote is null, the queue index is used, because the
                // example row then occupies index 0.
                item.setItemNum(if (!isCreateMode() && discussionNote?.format?.isNotEmpty() != true) index + 1 else index)
            }
            if (context != null) {
                llNoteQueue.addView(item)
            }
        }
        // Create mode needs a row besides the example; edit mode needs at least one row.
        setSendEnabled(if(isCreateMode()) noteQueue.size>1 else noteQueue.size>0)
    }

    /**
     * Marks the to-do for this note as done; in create mode there is no note id, so it returns
     * early.
     */
    private fun markNoteRead(){
        val discussionId = discussionId ?: return
        val noteId = discussionNote?.noteId?.id ?: return
        DiscussionTodoManager.checkUpdateTodoReadyToDone(discussionId, noteId)
    }

    /** refreshes the send button at most once per second while typing */
    private fun refreshSendStateThrottled(){
        // lastClickTime here is the time of the last refresh, not of a click. Refreshes closer
        // together than 1000 ms are deferred until the window ends.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            // Example: with the last refresh at t = 0 and an edit at t = 300 ms, any earlier
            // pending refresh is removed and a new one is posted for 700 ms later; an edit at t =
            // 1200 ms refreshes at once.
            svRoot.removeCallbacks(pendingRefresh)
            svRoot.postDelayed(pendingRefresh, 1000 - (System.currentTimeMillis() - lastClickTime))
            return
        }

        lastClickTime = System.currentTimeMillis()
        refreshSendState()
    }
    /**
     * Builds the text without collecting, so the request contents are cleared but not refilled.
     */
    private fun refreshSendState(){
        val currentContent = buildNoteContent(collect = false, checkDuplicate = false)
         // Create mode needs a row besides the example, and the last row must be non-empty. Edit
         // mode enables send whenever the text differs from initialContent.
         var canSend = if(isCreateMode()) (noteQueue.size > 1) && noteQueue.last.itemContent.isNotEmpty() else initialContent != currentContent
        setSendEnabled(canSend)
    }

    /**
     * Colour follows the enabled state through skin colour resources. Before findViews has run,
     * sendView is null and nothing happens.
     */
    private fun setSendEnabled(enabled: Boolean) {
        val sendButton = sendView ?: return
        sendButton.isEnabled = enabled
        sendButton.setTextColor(
            AppContextHolder.getAppContext().getColor(
                if (enabled) R.color.skin_primary_text else R.color.skin_secondary_text
            )
        )
    }

    private fun isCreateMode(): Boolean {
        return mode == 0
    }

    /**
     * Unsaved changes bring up a confirmation dialog and return true; otherwise the activity is
     * finished and the base result returned.
     */
    override fun onBackPressed(): Boolean {
        val currentContent = buildNoteContent(collect = false, false)
        if (initialContent != currentContent) {
            val atworkAlertDialog = AtworkAlertDialog(context)
            atworkAlertDialog.setContentText(getString(R.string.discussion_note_save_tip))
            atworkAlertDialog.setPositiveText(getString(R.string.exit))
            atworkAlertDialog.setNegativeText(getString(R.string.cancel))
            atworkAlertDialog.setPositiveListener { mActivity.finish() }
            atworkAlertDialog.hideTitle()
            atworkAlertDialog.show()
            return true
        }
        mActivity.finish()
        return super.onBackPressed()
    }


    /**
     * Re-applies the send button colour after a skin change.
     */
    override fun applySkin() {
        super.applySkin()
        refreshSendState()
    }

    /**
     * Cancels the pending throttled refresh before the views are torn down.
     */
    override fun onDestroyView() {
        svRoot?.removeCallbacks(pendingRefresh)
        super.onDestroyView()
    }
}
