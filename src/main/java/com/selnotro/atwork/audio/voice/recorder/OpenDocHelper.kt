/*
 * Routes a document chat message to a screen based on the user's access rights to that item. The
 * public entry points launch a coroutine on the main thread, fetch the item's access value or
 * volume info from the common repository on the IO dispatcher, then start an activity back on the
 * main thread. Depending on the rights and the file type, the result is an online editor in a web
 * view, a preview screen, a detail screen or a directory listing. The private builders turn the
 * same message fields into a request builder, a Doc or directory intent params. The helper holds
 * no state besides its one shared instance.
 */
package com.selnotro.atwork.audio.voice.recorder

import android.app.Activity
import android.text.TextUtils

import com.velbevan.workplus.module.docs_center.activity.DocDetailActivity
import com.velbevan.workplus.module.docs_center.activity.DocDirActivity
import com.velbevan.workplus.module.docs_center.activity.DocPreviewActivity
import com.velbevan.workplus.ui.component.ToastUtil
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.oct.R
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocEditResp
import com.prirator.api.resp.DocRoleResp
import com.prirator.model.Doc
import com.prirator.remote.VolumeApi
import com.prirator.repository.RepositoryManager
import com.prirator.docops.canEdit
import com.prirator.docops.canPreview
import com.prirator.docops.getParentDirName
import com.prirator.docops.isOfficeFile
import com.prirator.docops.showToast

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.ExecutionException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Only one instance exists: the constructor is private, and callers reach the object through
 * getInstance.
 */
class OpenDocHelper private constructor() {

    companion object {

        private val instance = OpenDocHelper()

        fun getInstance(): OpenDocHelper {
            return instance
        }
    }

    /**
     * Copies the message into a Doc for the preview and detail screens; isDir maps to type
     * "directory" and anything else to "file".
     */
    private fun buildDoc(message: DocChatMessage): Doc {
        val doc = Doc()
        doc.id = message.id
        doc.name = message.name
        doc.volumeId = message.volumeId
        doc.volumeType = message.volumeType
        doc.ownerCode = message.ownerCode
        doc.itemType = message.itemType
        doc.type = if (message.isDir) "directory" else "file"
        doc.size = message.size
        doc.namePath = message.namePath
        return doc
    }
    
    private fun buildIntentParams(message: DocChatMessage): DocIntentParams {
        // For a directory, the listing shows the directory itself under its own name; for a file,
        // it shows the parent directory, named from namePath.
        val parentName = if (message.isDir) message.name else message.namePath.getParentDirName()
        return DocIntentParams().apply {
            volumeId = message.volumeId
            volumeType = message.volumeType
            ownerCode = message.ownerCode
            dirId = if (message.isDir) message.id else message.parentId // 目录ID(打开目录用当前ID,找文件用父ID)
            itemId = message.id
            dirName = parentName
        }
    }
    
    private fun buildRequest(
        activity: Activity, 
        message: DocChatMessage
    ): DocRequest.DocRequestBuilder {
        // Returns the builder without building it, so startEdit can add editing fields first; each
        // call starts from a fresh builder.
        return DocRequest.DocRequestBuilder(activity).volumeId(message.volumeId)
            .volumeType(message.volumeType)
            .ownerCode(message.ownerCode).parentId(message.parentId)
            .itemId(message.id)
    }
    
    /**
     * Reads the current volume info before branching, because the preview and detail screens both
     * take it.
     */
    private fun preview(activity: Activity, docChatMessage: DocChatMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            val doc = buildDoc(docChatMessage)
            val currentVolume = withContext(Dispatchers.IO) {
                RepositoryManager.getInstance().commonRepository
                    .getCurrentVolumeInfo(buildRequest(activity, docChatMessage).build())
            }
            
            // Directories go to openDir, which reads the access value again and opens the listing.
            if (docChatMessage.isDir) {
                openDir(activity, docChatMessage)
                return@launch
            }

            // 图片或 Office 文件进入预览页，其余进入详情页
            if (!docChatMessage.itemType.equals("image", ignoreCase = true)
                && !docChatMessage.name.isOfficeFile()) {
                DocDetailActivity.start(activity, doc, currentVolume)
                return@launch
            }
            DocPreviewActivity.start(activity, doc, currentVolume)
        }
    }
    
    private fun startEdit(activity: Activity, docChatMessage: DocChatMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            val params = buildRequest(activity, docChatMessage)
                .mode("edit")
                .fileName(URLEncoder.encode(docChatMessage.name, "UTF-8"))
                .fileExtension(FileData.getFileExtension(docChatMessage.name))

            // Starts from an empty result, so a caught ExecutionException or InterruptedException
            // leaves both ids empty and ends at the "not exist" toast below.
            var editResult = DocEditResp.Result()
            try {
                editResult = withContext(Dispatchers.IO) {
                    RepositoryManager.getInstance().commonRepository.getOnlyOfficeEditId(params.build())
                }
            } catch (e: ExecutionException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            
            // Both ids are needed: the callback URL uses id and fileId, and the editor URL uses
            // fileId.
            if (TextUtils.isEmpty(editResult.fileId) || TextUtils.isEmpty(editResult.id)) {
                showToast(activity.getString(R.string.doc_not_exist))
                return@launch
            }
            
            val onlyOfficeCallbackUrl = VolumeApi.getInstance()
                .getOnlyOfficeCallbackUrl(
                    params.build(),
                    editResult.id,
                    editResult.fileId,
                )
            // The callback is set on the shared builder only after its own URL is computed, so the
            // callback URL is built without it and the editor URL below is built with it.
            params.callbackUrl(onlyOfficeCallbackUrl)
            
            val onlyOfficeUrl = VolumeApi.getInstance()
                .getOnlyOfficeUrl(
                    params.build(),
                    editResult.fileId,
                )
            
            // The editor page opens in a web view that cannot be shared, titled with the docs
            // center string.
            val action = WebViewControlAction.newAction().setUrl(onlyOfficeUrl)
                .setShareable(false)
                .setTitle(activity.getString(R.string.docs_center))
            val intent = WebViewActivity.getIntent(activity, action)
            activity.startActivity(intent)
        }
    }
    
    /**
     * An access value of 0 means no rights and ends with a toast. Otherwise, an Office file the
     * user may edit opens in the online editor. Anything else that may be previewed goes to
     * preview, and the rest gets the no-auth toast.
     */
    fun checkDocInfo(activity: Activity, docChatMessage: DocChatMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            val result: DocRoleResp.Result = withContext(Dispatchers.IO) {
                RepositoryManager.getInstance()
                    .commonRepository
                    .getCurrentItemAcl(buildRequest(activity, docChatMessage).build())
            }
            if (result.acl == 0) {
                ToastUtil.showToast(R.string.doc_ops_no_auth)
                return@launch
            }
            
            // A non-Office file the user may edit still falls through to the preview check.
            if (result.acl.canEdit() && docChatMessage.name.isOfficeFile()) {
                try {
                    startEdit(activity, docChatMessage)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            } else if (result.acl.canPreview()) {
                preview(activity, docChatMessage)
            } else {
                ToastUtil.showToast(R.string.doc_ops_no_auth)
            }
        }
    }
    
    /**
     * Works like checkDocInfo but has no preview fallback: only an Office file with edit rights
     * opens, and every other case shows the no-auth toast.
     */
    fun editOnline(activity: Activity, docChatMessage: DocChatMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            val result: DocRoleResp.Result = withContext(Dispatchers.IO) {
                RepositoryManager.getInstance()
                    .commonRepository
                    .getCurrentItemAcl(buildRequest(activity, docChatMessage).build())
            }
            if (result.acl == 0) {
                ToastUtil.showToast(R.string.doc_ops_no_auth)
                return@launch
            }
            
            if (result.acl.canEdit() && docChatMessage.name.isOfficeFile()) {
                try {
                    startEdit(activity, docChatMessage)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            } else {
                ToastUtil.showToast(R.string.doc_ops_no_auth)
            }
        }
    }
    
    /**
     * Checks the item's access value, then opens the directory listing with params from
     * buildIntentParams; a value of 0 stops with the no-auth toast.
     */
    fun openDir(activity: Activity, docChatMessage: DocChatMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            val result: DocRoleResp.Result = withContext(Dispatchers.IO) {
                RepositoryManager.getInstance()
                    .commonRepository
                    .getCurrentItemAcl(buildRequest(activity, docChatMessage).build())
            }
            if (result.acl == 0) {
                ToastUtil.showToast(R.string.doc_ops_no_auth)
                return@launch
            }
            DocDirActivity.start(
                activity,
                buildIntentParams(docChatMessage),
                TextUtils.isEmpty(docChatMessage.parentId),
                false,
                false
            )
        }
    }

}
