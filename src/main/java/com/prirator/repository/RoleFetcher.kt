/*
 * Loads one document role from the server while a spinning progress HUD covers the screen, and
 * exposes this as a suspend function. fetchRole shows the HUD, wraps the HTTP call and the JSON
 * parsing in a FutureTask submitted to the network executor, then waits for the task on the IO
 * dispatcher. A network failure or a failed request yields an empty DocRoleResp.Result instead of
 * an exception. On both paths the HUD is dismissed through the main executor.
 */
package com.prirator.repository

import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.kaopiz.kprogresshud.KProgressHUD
import com.prirator.DocExecutors
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.DocRoleResp
import com.prirator.remote.DocHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.FutureTask

class RoleFetcher(val executors: DocExecutors) : BaseRepository() {
    suspend fun fetchRole(request: DocRequest): DocRoleResp.Result {
        val hud = KProgressHUD.create(request.context)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
        // Shown before the task is submitted so that it stays up while the request runs.
        hud.show()
        // Runs the request on the network executor; the progress HUD is dismissed on the main executor
        val task: FutureTask<DocRoleResp.Result> = FutureTask<DocRoleResp.Result>(Callable<DocRoleResp.Result> { val result =
            DocHttpClient.Companion.getInstance().getFileInfo(request)
            if (result.isNetSuccess()) {
                result.setResultResponse(GsonHelper.parseBasicResponse(result.result, DocRoleResp::class.java))
                // The body is parsed only after transport success, and the role is read only if
                // the parsed response also reports success.
                if (result.isRequestSuccess()) {
                    val resp: DocRoleResp = result.resultResponse as DocRoleResp
                    val roleResult: DocRoleResp.Result = resp.result
                    executors.mainExecutor.execute(object : Runnable {
                        public override fun run() {
                            hud.dismiss()
                        }
                    })
                    return@Callable roleResult
                }
            }
            executors.mainExecutor.execute(object : Runnable {
                public override fun run() {
                    hud.dismiss()
                }
            })
            DocRoleResp.Result()
        })
        (executors.networkExecutor as ExecutorService).submit(task)
        // Waits for the callable's result off the calling thread, so the HUD can show meanwhile.
        return withContext(Dispatchers.IO) { task.get() }
    }
}
