/*
 * Shows the attributes of a document or folder, lets the user rename it, and can open its parent
 * directory. The Doc and the open-path switch come from the arguments. The item is then reloaded
 * with its access data from the common repository, and that fresh Doc sets the rename arrow and
 * fills the label list. Renaming goes from an input dialog to renameOnServer, which replaces doc
 * with the server result, rebuilds the list and sends a local refresh broadcast. Both network
 * paths build their request from doc through buildDocCommonRequest, so doc must be set before
 * either runs.
 */
package com.prirator.ui.protal

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.recyclerview.BaseRecyclerAdapter
import com.velbevan.workplus.vo.CommonTextLabel
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtils
import com.prirator.R
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocRequest
import com.prirator.api.request.DocRequest.DocRequestBuilder
import com.prirator.docops.ActivityLauncher
import com.prirator.docops.formatDate
import com.prirator.docops.getParentDirName
import com.prirator.docops.isFlag0x10Set
import com.prirator.docops.trimPathSlashes
import com.prirator.ui.BaseDocFragment
import com.prirator.model.Doc
import com.prirator.repository.RepositoryManager
import common.label.list.adapter.CommonTextLabelAdapter
import fileicons.DocFileIcons
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocAttrFragment : BaseDocFragment() {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var ivFileType: ImageView
    private lateinit var tvFileName: TextView
    private lateinit var ivFileRenameArrow: ImageView
    private lateinit var rvDocInfoList: RecyclerView

    /**
     * Comes from the INTENT_OPEN_FILE_PATH argument. It shows the indicator on the path row, gates
     * path-row clicks and is passed on to renameFile.
     */
    private var isOpenFilePath = false
    private lateinit var doc: Doc
    /**
     * This is the backing list shared with infoAdapter. populateInfoList clears and refills it in
     * place, so the adapter keeps the same reference.
     */
    private val infoList: ArrayList<CommonTextLabel> = ArrayList()
    private var infoAdapter = CommonTextLabelAdapter(infoList)

    override fun getLayoutId(): Int = R.layout.fragment_doc_attr

    /**
     * The order matters here. Views must be bound before initData writes to them, and the
     * adapter's click listener is attached last in bindListeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initData()
        bindListeners()
    }

    private fun initViews(view: View) {
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_more_item_attri)
        ivFileType = view.findViewById(R.id.iv_file_type)
        tvFileName = view.findViewById(R.id.tv_file_name)
        ivFileRenameArrow = view.findViewById(R.id.iv_rename_arrow)
        rvDocInfoList = view.findViewById(R.id.rv_doc_info_list)
        rvDocInfoList.adapter = infoAdapter
    }

    /**
     * Returns early when there are no arguments, leaving the views unfilled. The icon comes from
     * the title's extension only when type equals "file" ignoring case, so "FILE" also uses the
     * extension icon and any other type shows the folder icon.
     */
    private fun initData() {
        val args = arguments ?: return
        if (args.get("INTENT_DOC_PARAMS") != null) {
            doc = args.get("INTENT_DOC_PARAMS") as Doc
        }
        if (args.get("INTENT_OPEN_FILE_PATH") != null) {
            isOpenFilePath = args.get("INTENT_OPEN_FILE_PATH") as Boolean
        }

        tvFileName.text = doc.title

        val docIconRes = if (doc.type.equals("file", ignoreCase = true)) {
            val ext = FileData.getFileExtension(doc.title)
            DocFileIcons.getIconRes(ext)
        } else {
            R.mipmap.icon_doc_folder
        }
        ivFileType.setImageResource(docIconRes)

        // Reload the item with its access rights; the rename arrow depends on them
        lifecycleScope.launch(Dispatchers.Main) {
            val commonRepo = RepositoryManager.instance.commonRepository
            val docRes = commonRepo.getCurrentItemAcl(buildDocCommonRequest())
            // The reloaded item replaces the argument copy, so the rename arrow and the list below
            // use server values rather than the passed-in ones.
            doc = docRes.item
            ivFileRenameArrow.visibility =
                if (isFlag0x10Set(doc.flags)) View.VISIBLE else View.GONE
            populateInfoList()
        }
    }

    /**
     * Rebuilds the rows in a fixed order: creator, creation time, editor and edit time, size,
     * path, then download count. The editor and edit time rows appear only when latestEditor is
     * set, so there are seven rows with an editor and five without.
     */
    private fun populateInfoList() {
        infoList.clear()
        val creatorLabel = CommonTextLabel(leftText = getString(R.string.doc_creator), rightText = doc.creator.name)
        infoList.add(creatorLabel)
        val createTimeStr = formatDate(doc.createTime, "yyyy-MM-dd HH:mm")
        val creationTimeLabel = CommonTextLabel(leftText = getString(R.string.doc_create_time), rightText = createTimeStr)
        infoList.add(creationTimeLabel)
        if (doc.latestEditor != null) {
            val latestEditorLabel = CommonTextLabel(leftText = getString(R.string.doc_latest_editor), rightText = doc.latestEditor?.name!!)
            infoList.add(latestEditorLabel)
            val latestEditTimeStr = formatDate(doc.latestEditTime, "yyyy-MM-dd HH:mm")
            val latestEditTimeLabel = CommonTextLabel(leftText = getString(R.string.doc_latest_edit_time), rightText = latestEditTimeStr)
            infoList.add(latestEditTimeLabel)
        }
        val fileSizeLabel = CommonTextLabel(leftText = getString(R.string.doc_file_size), rightText = FileUtil.getFormattedSize(doc.size).toString())
        infoList.add(fileSizeLabel)
        val trimPath = trimPathSlashes(doc.path)
        // -1 means no right icon, so the path row carries the indicator only when isOpenFilePath
        // is true.
        val isOpenItem = if (isOpenFilePath) R.mipmap.icon_common_text_item_indicator else -1
        // This is the only row that sets itemType, and the click handler uses that to tell the
        // path row apart from the plain rows.
        val filePathLabel = CommonTextLabel("ItemTypeDocPath", getString(R.string.doc_file_path), rightText = trimPath, rightIconRes = isOpenItem)
        infoList.add(filePathLabel)
        val downloadCountLabel = CommonTextLabel(leftText = getString(R.string.doc_download_times), rightText = doc.downloadCount.toString())
        infoList.add(downloadCountLabel)
        infoAdapter.notifyDataSetChanged()
    }

    private fun bindListeners() {
        ivBack.setOnClickListener { activity?.finish() }
        ivFileRenameArrow.setOnClickListener { showRenameDialog(tvFileName.text.toString()) }
        // A row opens the directory screen only if it has a non-empty itemType and isOpenFilePath
        // is true. Every other row click is ignored.
        infoAdapter.setOnItemClickListener { mRecyclerAdapter: BaseRecyclerAdapter<*, *>?, view: View?, position: Int ->
            if (ListUtils.isEmpty(infoList)) { return@setOnItemClickListener }
            val info = infoList[position]
            if (TextUtils.isEmpty(info.itemType) || !isOpenFilePath) { return@setOnItemClickListener }
            val intent = Intent()
            val intentParamsMap = DocIntentParams(doc.volumeId, "", doc.volumeType, doc.orgCode, doc.parentId)
            // dirPath is derived from doc.path through getParentDirName, so the directory screen
            // is pointed at the folder that holds this item.
            intentParamsMap.dirPath = getParentDirName(doc.path)
            intent.putExtra("INTENT_PARAMS", intentParamsMap)
            intent.putExtra("INTENT_DOC_IS_DIR_PATH", true)
            intent.putExtra("INTENT_IS_GLOBAL_SEARCH", true)
            // The directory screen is started by class name through ActivityLauncher, with this
            // fragment as the caller and 10051 as the request code.
            ActivityLauncher.startActivityForFragment(this@DocAttrFragment, "com.velbevan.workplus.module.docs_center.activity.DocDirActivity", intent, 10051)
        }
    }

    /**
     * The input is prefilled with FileData.getFileDisplayName(title) and selected. An empty entry
     * is dropped without a request, and any other text goes to renameOnServer.
     */
    private fun showRenameDialog(title: String) {
        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        dialog.apply {
            setTitleText(R.string.doc_more_item_rename)
            setInputHint(R.string.docs_please_input_folder_name)
            setCancelable(true)
            setInputTextAndSelect(FileData.getFileDisplayName(title), true)
            setInputListener { content: String? -> if (TextUtils.isEmpty(content)) { return@setInputListener }
                renameOnServer(content!!) }
            // The positive button only hides the keyboard; the rename itself is triggered by the
            // input listener.
            setPositiveListener { m: AlertDialogActions -> dialog.hideKeyboard(activity) }
            showKeyboardDelayed(activity)
            show()
        }
    }

    /**
     * The request carries doc's ids. The call runs on the IO dispatcher and its result is applied
     * back on the main thread. A null result leaves the name and list unchanged and sends no
     * broadcast.
     */
    private fun renameOnServer(newName: String) {
        val docCommonReq = buildDocCommonRequest()
        docCommonReq.setItemId(doc.itemId)
        lifecycleScope.launch(Dispatchers.Main) {
            val commonRepo = RepositoryManager.instance.commonRepository
            val res = withContext(Dispatchers.IO) {
                commonRepo.renameFile(docCommonReq, newName, isOpenFilePath)
            }
            if (res != null) {
                doc = res
                tvFileName.text = newName
                populateInfoList()
                // RECEIVER_ACTION_REFRESH is sent through LocalBroadcastManager only while a
                // context is attached; a detached fragment skips it.
                context?.let { ctx ->
                    LocalBroadcastManager.getInstance(ctx)
                        .sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                }
            }
        }
    }

    /**
     * Reads orgCode, userId, volumeId and itemId from the current doc, so the request reflects
     * whichever Doc was last assigned.
     */
    private fun buildDocCommonRequest(): DocRequest =
        DocRequestBuilder(activity)
            .setOrgCode(doc.orgCode)
            .setUserId(doc.userId)
            .setVolumeId(doc.volumeId)
            .setItemId(doc.itemId)
            .build()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
