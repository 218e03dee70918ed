/*
 * Shows a document as images, either one zoomable picture or a pager of pages. On view creation it
 * reads the Doc, an optional VolumeInfo and an optional history id from the arguments, then starts
 * three Main-thread coroutines: one refreshes the doc from the ACL lookup while keeping canMove
 * and docType, one asks DocPreviewRepository to translate the doc to JPG and observes the view
 * model's tags, and one fetches the volume's watermark settings. When tags arrive, image-category
 * docs load the first URL through Glide into the shared bitmap field, and other docs page through
 * every URL. A long press on the single image opens a menu filtered by the doc's permissions.
 */
package com.prirator.ui.protal

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.velbevan.db.service.recent.RecentDbService
import com.velbevan.workplus.ui.component.ViewPagerFixed
import com.velbevan.workplus.ui.component.dialogFragment.PopupListDialogFragment
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.AppStorageConfig
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.infrastructure.utils.io.StreamWrapper
import com.selnotro.watermark.render.WatermarkHelper
import com.selnotro.watermark.render.WatermarkParams
import com.kaopiz.kprogresshud.KProgressHUD
import com.prirator.R
import com.prirator.api.request.DocRequest
import com.prirator.docops.buildRequestFromDoc
import com.prirator.docops.hasAttributePermission
import com.prirator.docops.hasCopyPermission
import com.prirator.docops.hasDeletePermission
import com.prirator.docops.hasEditPermission
import com.prirator.docops.hasMemberManagePermission
import com.prirator.docops.hasMemberViewPermission
import com.prirator.docops.hasMovePermission
import com.prirator.docops.hasOpenByOthersPermission
import com.prirator.docops.hasSendPermission
import com.prirator.docops.hasSharePermission
import com.prirator.docops.isOfficeFile
import com.prirator.docops.showMoreDialog
import com.prirator.docops.showToast
import com.prirator.ui.BaseDocFragment
import com.prirator.adapter.PhotoPagerAdapter
import com.prirator.model.Doc
import com.prirator.model.VolumeInfo
import com.prirator.remote.VolumeApi
import com.prirator.repository.DocPreviewRepository
import com.prirator.repository.RepositoryManager
import com.prirator.viewmodel.DocPreviewVM
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uk.co.senab.photoview.PhotoView

/**
 * 文档图片预览
 */
class DocPreviewFragment : BaseDocFragment() {

    private lateinit var backButton: ImageView
    private lateinit var titleView: TextView
    private lateinit var imagePreview: PhotoView
    private lateinit var translateViewPager: ViewPagerFixed
    private lateinit var adapter: PhotoPagerAdapter
    private lateinit var watermarkView: View
    private lateinit var doc: Doc
    /**
     * Starts empty and is replaced only by the argument value or by a fetched volume whose
     * watermarkStatus is "show", so applyWatermark reads whichever came last.
     */
    private var volumeInfo: VolumeInfo = VolumeInfo()
    private lateinit var docPreviewVM: DocPreviewVM
    private lateinit var repository: DocPreviewRepository
    /**
     * Overwritten from doc.docType in initInfo before the doc is replaced.
     */
    private var docType: String = "DocType"

    private fun initInfo() {
        // The IO block yields null when the fragment has no activity or buildRequestFromDoc cannot
        // build a request.
        lifecycleScope.launch(Dispatchers.Main) {
            val repo = RepositoryManager.getInstance().commonRepository
            val resp = withContext(Dispatchers.IO) {
                val act = activity ?: return@withContext null
                val req = buildRequestFromDoc(act, doc) ?: return@withContext null
                repo.getCurrentItemAcl(req)
            }
            // The ACL response carries a fresh item that replaces doc, so canMove and docType are
            // copied out first and written back onto it afterwards.
            val isFavorite = doc.canMove
            docType = doc.docType
            doc = resp!!.item
            doc.canMove = isFavorite
            doc.docType = docType
        }
    }

    private fun initListeners() {
        backButton.setOnClickListener { activity?.finish() }
        imagePreview.setOnClickListener { activity?.finish() }
        imagePreview.setOnPhotoTapListener { _, _, _ -> activity?.finish() }
    }

    private fun initViews(view: View) {
        backButton = view.findViewById(R.id.title_bar_common_back)
        titleView = view.findViewById(R.id.title_bar_common_title)
        titleView.text = getString(R.string.doc_more_item_preview)

        imagePreview = view.findViewById(R.id.image_photo_view)
        translateViewPager = view.findViewById(R.id.preview_image_pager)
        watermarkView = view.findViewById(R.id.watermark_view)
    }

    private fun initVm(docHistoryId: String) {
        docPreviewVM = ViewModelProvider(this).get(DocPreviewVM::class.java)

        lifecycleScope.launch(Dispatchers.Main) {
            repository = DocPreviewRepository()
            docPreviewVM.setRepository(repository)

            // The action sets source_type to the file type derived from the display name and
            // dest_type to jpg, so the server returns JPG images of the document.
            val req = buildRequest()
                .setAction("translate&source_type=" + FileData.getFileType(doc.docDisplayName).string + "&dest_type=jpg")
                .build()

            // The spinner can be cancelled by the user and is dismissed only inside the tags
            // observer, that is, when a result list arrives.
            val hud = KProgressHUD.create(req.context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()

            // An empty history id, which initData passes when none was given, selects the current
            // version. Any other value translates that history entry.
            when {
                docHistoryId.isNotEmpty() -> repository.translateDocHistory(req, docHistoryId)
                else -> repository.translateDoc(req)
            }

            // Bound to viewLifecycleOwner, so updates stop once the view is destroyed. Each
            // emission also reapplies the watermark.
            docPreviewVM.tags.observe(viewLifecycleOwner) { imageLists ->
                hud.dismiss()
                applyWatermark()

                if (doc.fileCategory == "image") {
                    imagePreview.visibility = View.VISIBLE
                    // Memory caching stays on and the disk cache keeps the decoded resource. Both
                    // a null model and a failed load show the no-photo icon.
                    val requestOptions = RequestOptions()
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .fallback(R.mipmap.icon_doc_no_photo)
                        .error(R.mipmap.icon_doc_no_photo)

                    // Only the first URL is shown for image docs, and the long-press menu uses
                    // that same URL when saving.
                    val imageUrl = imageLists[0]
                    // 支持长按菜单
                    imagePreview.setOnLongClickListener {
                        showMoreMenu(imageUrl)
                        // Returning false leaves the long click unconsumed.
                        false
                    }

                    Glide.with(this@DocPreviewFragment)
                        .asBitmap()
                        .apply(requestOptions)
                        .load(VolumeApi.sharedInstance().getMediaDownloadUrl(imageUrl))
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                // Kept in the field so the save-to-mobile action can compress the
                                // image that is on screen. It stays null until this callback runs.
                                bitmap = resource
                                imagePreview.setImageBitmap(bitmap)
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                imagePreview.setImageDrawable(errorDrawable)
                            }

                            // Nothing is cleared here, so the last bitmap stays on the view.
                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                } else {
                    translateViewPager.visibility = View.VISIBLE
                    adapter = PhotoPagerAdapter(activity, imageLists)
                    translateViewPager.adapter = adapter
                }
            }
        }
    }

    /**
     * Returned unbuilt so that initVm can add the translate action before calling build().
     */
    private fun buildRequest(): DocRequest.DocRequestBuilder {
        val b = DocRequest.DocRequestBuilder(activity)
            .setOwnerCode(doc.volumeOwnerCode)
            .setOwnerType(doc.volumeOwnerType)
            .setVolumeId(doc.volumeId)
        return b.setItemId(doc.id)
    }

    private fun buildMoreMenu(): ArrayList<String> {
        // Entries are display strings, and they are later matched by text. The favorite toggle is
        // always first, and every other entry depends on a permission check.
        val menuList = ArrayList<String>()
        if (doc.isFavorite) {
            menuList.add(getString(R.string.doc_more_cancel_favorite))
        } else {
            menuList.add(getString(R.string.doc_more_item_favorite))
        }
        if (hasMovePermission(doc.permissions)) {
            menuList.add(getString(R.string.docs_move))
        }
        if (hasCopyPermission(doc.permissions)) {
            menuList.add(getString(R.string.doc_copy))
        }
        if (hasEditPermission(doc.permissions)) {
            menuList.add(getString(R.string.doc_more_item_rename))
        }
        // The reset, edit-online and edit-history entries also need a non-empty
        // ONLY_OFFICE_BASE_URL domain setting. Edit online is further limited to office file
        // extensions.
        if (hasEditPermission(doc.permissions) && !TextUtils.isEmpty(DomainSettingsManager.getInstance().getSettingValue("ONLY_OFFICE_BASE_URL"))) {
            menuList.add(getString(R.string.doc_reset_file))
            if (isOfficeFile(doc.fileExtension)) menuList.add(getString(R.string.doc_edit_online))
            menuList.add(getString(R.string.doc_edit_history))
        }
        if (hasSharePermission(doc.permissions)) {
            menuList.add(getString(R.string.doc_more_item_share))
            menuList.add(getString(R.string.doc_share_history))
        }
        if (hasAttributePermission(doc.permissions)) {
            menuList.add(getString(R.string.doc_more_item_attri))
        }
        when {
            // The member entry is added at most once: always with manage permission, otherwise
            // with view permission or outside restricted mode. For example, no member permissions
            // in restricted mode adds nothing.
            hasMemberManagePermission(doc.permissions) -> menuList.add(getString(R.string.doc_more_item_assist_member))
            hasMemberViewPermission(doc.permissions) || !DeviceUtil.isRestrictedMode(context) ->
                menuList.add(getString(R.string.doc_more_item_assist_member))
        }
        if (hasDeletePermission(doc.permissions)) {
            menuList.add(getString(R.string.docs_delete))
        }
        if (hasSendPermission(doc.permissions)) {
            menuList.add(getString(R.string.doc_more_item_send_link))
            menuList.add(getString(R.string.doc_more_item_send_copy))
        }
        return menuList
    }

    private fun buildTransferMenu(): ArrayList<String> {
        // Used instead of the full menu for transfer docs. It has no favorite, move, edit or
        // delete entries.
        val menuList = ArrayList<String>()
        if (hasSharePermission(doc.permissions)) {
            menuList.add(getString(R.string.doc_more_item_share))
            menuList.add(getString(R.string.doc_share_history))
        }
        if (hasSendPermission(doc.permissions)) {
            // In restricted mode the send-link entry is dropped but send-copy stays.
            // Open-by-others is also hidden in restricted mode.
            if (!DeviceUtil.isRestrictedMode(context)) {
                menuList.add(getString(R.string.doc_more_item_send_link))
            }
            menuList.add(getString(R.string.doc_more_item_send_copy))
        }
        if (hasOpenByOthersPermission(doc.permissions) && !DeviceUtil.isRestrictedMode(context)) {
            menuList.add(getString(R.string.doc_open_by_others))
        }
        return menuList
    }

    private fun showMoreMenu(imageUrl: String) {
        var moreList = buildMoreMenu()
        val isNotFavOff = doc.canMove
        // Removal is by string equality and does nothing when move was never added.
        if (!isNotFavOff) {
            moreList.remove(getString(R.string.docs_move))
        }
        // For transfer docs the whole list is rebuilt, which discards the move removal above.
        if (doc.docType == "DocTransferType") {
            moreList = buildTransferMenu()
        }

        val act = activity!!
        val request = buildRequestFromDoc(act, doc)

        // The dialog always receives docType "Common" and isFromSearch true, whatever the
        // fragment's docType field holds.
        showMoreDialog(
            lifecycleScope=lifecycleScope,
            activity = activity!!,
            fragment = this,
            itemMenuArray = moreList,
            request = request,
            doc = doc,
            onAfterDelete = null,
            docType = "Common",
            isFromSearch = true
        )

        val popupListDialogFragment = PopupListDialogFragment().apply {
            setItems(moreList.toTypedArray())
        }
        popupListDialogFragment.setItemListener(object : PopupListDialogFragment.ItemClickListener {
            override fun onItemSelected(item: String) {
                popupListDialogFragment.dismiss()
                // Items are matched by their localized text. With no loaded bitmap the selection
                // does nothing.
                if (item == getString(R.string.doc_save_to_mobile)) {
                    val bmp = bitmap ?: return
                    val outputStream = ByteArrayOutputStream()
                    // JPEG at quality 100 into memory, written to disk in one call below.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    val byteArray = outputStream.toByteArray()
                    var path = AppStorageConfig.getInstance()
                        .getImageDir(LoginUserInfo.getInstance().getLoginUserUserName(context))
                    val file = File(path)
                    // Falls back to the user's file directory when the image directory is missing
                    // and cannot be created or is not readable and writable.
                    if (!file.exists()) {
                        if (!file.mkdir() || !file.canRead() || !file.canWrite()) {
                            path = AppStorageConfig.getInstance()
                                .getFileDir(LoginUserInfo.getInstance().getLoginUserUserName(context))
                            File(path).mkdir()
                        }
                    }
                    // Names the file after the current epoch milliseconds, for example
                    // 1700000000000.jpg, so repeated saves do not collide except within the same
                    // millisecond.
                    val fileName = "${System.currentTimeMillis()}.jpg"
                    val filePath = "$path/$fileName"
                    val f = File(filePath)
                    StreamWrapper.writeBytes(false, filePath, byteArray)
                    // Records the saved path against the source image URL.
                    RecentDbService.getInstance().saveImageSource(filePath, imageUrl)
                    val sucessHint = getString(
                        R.string.doc_save_image_to_mobile_success,
                        AppStorageConfig.getInstance()
                            .getImageDir(LoginUserInfo.getInstance().getLoginUserUserName(activity))
                    )
                    showToast(sucessHint)
                }
            }
        })
    }

    private  var bitmap: Bitmap? = null

    private fun initData() {
        // Arguments are required, and INTENT_DOC_PARAMS must hold a Doc. Volume info and history
        // id are optional.
        val bundle = arguments!!
        doc = bundle.get("INTENT_DOC_PARAMS") as Doc
        if (bundle["INTENT_VOLUME_INFO"] != null) {
            volumeInfo = bundle["INTENT_VOLUME_INFO"] as VolumeInfo
        }
        val docHistoryId = if (bundle["INTENT_DOC_HISTORY_ID"] != null) {
            bundle["INTENT_DOC_HISTORY_ID"] as String
        } else ""

        // initInfo and initVm only launch coroutines, so both return at once and their work runs
        // after onViewCreated finishes.
        initInfo()
        initVm(docHistoryId)
        // 获取当前目录的水印信息
        lifecycleScope.launch(Dispatchers.Main){
            val productVolumeInfo = withContext(Dispatchers.IO) {
                val request = DocRequest.DocRequestBuilder(activity)
                    .setOwnerCode(doc.volumeOwnerCode)
                    .setOwnerType(doc.volumeOwnerType)
                    .setVolumeId(doc.volumeId)
                    .build()
                RepositoryManager.getInstance().commonRepository.getCurrentVolumeInfo(request)
            }
            // A fetched volume replaces the argument value only when it turns the watermark on.
            // Otherwise the VolumeInfo from the arguments stays in effect.
            if (productVolumeInfo.watermarkStatus == "show") {
                volumeInfo = productVolumeInfo
                applyWatermark()
            }

        }
    }

    /**
     * Both the tags observer and the volume-info fetch call this, but whether anything is drawn is
     * always decided by the stored volumeInfo, not by the status the caller checked.
     */
    fun applyWatermark(){
        // Called from both the tags observer and the volume fetch, so the background may be set
        // more than once.
        if (volumeInfo.watermarkStatus == "show"){
            watermarkView.visibility = View.VISIBLE
            val currentUserInfo=LoginUserInfo.getInstance().getLoginUserBasic(context)
            val params = WatermarkParams(
                userName = currentUserInfo.name, // 用户名
                userId = currentUserInfo.username, // 用户ID
                backgroundColor = -1,
                textColor = -1,
                avatarBorderColor = -1,
                avatarBorderWidthDp = -1,
                textRotation = 0,
                secondText = "",
            )
            // Draws the user's name and username onto watermarkView.
            WatermarkHelper.setWatermarkBackground(context, watermarkView, params)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be bound before initData, because its coroutines and observer touch
        // titleView, the image views and watermarkView.
        initViews(view)
        initData()
        initListeners()
    }

    /**
     * The layout must contain every id that initViews looks up, or findViewById fails when the
     * lateinit fields are first used.
     */
    override fun getLayoutId(): Int = R.layout.fragment_doc_preview

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
