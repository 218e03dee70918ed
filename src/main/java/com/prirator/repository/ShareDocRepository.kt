/*
 * Creates a share for a document on the server and opens the screen that shows the result.
 * shareDoc sends the request on the IO dispatcher and reads the reply as DocShareResult. It then
 * moves to the main thread to start the result activity with the share's name, password and link,
 * and closes the calling activity. A DocError becomes a toast, and one error code gets its own
 * message.
 */
package com.prirator.repository

import android.content.ComponentName
import android.content.Intent
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.infrastructure.utils.AppInfoUtil
import com.prirator.R
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocShareResult
import com.prirator.exception.DocError
import com.prirator.remote.DocHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 分享文档
 */
class ShareDocRepository : BaseRepository() {


    /**
     * Suspends until both the request and the UI steps finish. If activity is null, the safe calls
     * skip startActivity, finish and getString.
     */
    suspend fun shareDoc(activity: FragmentActivity?, request: DocRequest) {
        withContext(Dispatchers.IO) {
            try {
                val httpResult = DocHttpClient.getInstance().postDocRecycle(request)
                parseHttpResult(httpResult, DocShareResult::class.java)

                // The cast relies on the reply holding a DocShareResult, the class handed to
                // parseHttpResult just above.
                val shareResult = (httpResult.response as DocShareResult)

                withContext(Dispatchers.Main) {
                    val intent = Intent()
                    // The target is named by a class-name string and resolved in the package that
                    // AppInfoUtil returns for the activity.
                    intent.component = ComponentName(
                        AppInfoUtil.getPackageName(activity),
                        "com.velbevan.workplus.module.docs_center.activity.DocShareResultActivity"
                    )
                    intent.putExtra("INTENT_DOC_SHARE_NAME", shareResult.result.name)
                    intent.putExtra("INTENT_DOC_SHARE_PASSWORD", shareResult.result.password)
                    intent.putExtra("INTENT_DOC_SHARE_LINK", shareResult.result.url)
                    activity?.startActivity(intent)
                    // Closing the caller leaves the result screen on top.
                    activity?.finish()
                }

            } catch (e: DocError) {
                // share size limit exceeded
                if (e.errorCode == 209218) {
                    // The toast is posted from the main thread because this catch runs inside the
                    // IO block.
                    withContext(Dispatchers.Main) {
                        Toast.makeText(
                            activity,
                            activity?.getString(R.string.doc_share_over_limit),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    // Every other code goes to the shared error toast, called directly from the IO
                    // context. Only DocError is caught here, so other exceptions reach the caller.
                    e.showCommonErrorToast()
                }
            }
        }
    }
}
