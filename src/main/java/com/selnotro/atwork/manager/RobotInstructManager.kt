/*
 * Pulls robot instruction data from the server page by page and merges each page into the local
 * robot repository. fetchInstructs runs FetchInstructTask on a background executor. On success,
 * InstructCallbackWrapper starts RobotDataSyncTask for that page. PagedInstructCallback then
 * either fetches the next page or records the sync time. The caller's SyncListener hears once at
 * the end: true after the last page, or false on the first fetch or save failure. Results are
 * delivered through AsyncTask.onPostExecute, on the main thread.
 */
package com.selnotro.atwork.manager

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import com.selnotro.atwork.api.sdk.instruct.InstructListener
import com.selnotro.atwork.api.sdk.robot.RobotInstructionClient
import com.selnotro.atwork.api.sdk.instruct.SyncListener
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.robot.response.GetInstructResponse
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.velbevan.db.service.dao.RobotRepository
import com.google.gson.Gson
import common.thread.pool.AppExecutors
import common.task.executor.BackgroundExecutors

class RobotInstructManager private constructor() {

    @SuppressLint("StaticFieldLeak")
    fun fetchInstructData(context: Context, offset: Int, count: Int, listener: InstructListener) {
        FetchInstructTask(context, offset, count, listener)
            .executeOnExecutor(BackgroundExecutors.getExecutor())
    }

    @SuppressLint("StaticFieldLeak")
    private fun syncRobotData(robotDataList: ArrayList<RobotData>, deleteIdList: ArrayList<String>, listener: SyncListener) {
        RobotDataSyncTask(deleteIdList, robotDataList, listener)
            .executeOnExecutor(AppExecutors.getExecutor())
    }

    fun fetchInstructs(context: Context, offset: Int, count: Int, listener: SyncListener) {
        // The wrapper keeps offset and the caller's listener so each page's sync can chain to the
        // next page.
        fetchInstructData(context, offset, count, InstructCallbackWrapper(context, offset, listener))
    }

    companion object {
        val instance: RobotInstructManager = RobotInstructManager()
        /**
         * A single shared Gson parses each response twice in FetchInstructTask.
         */
        val gson = Gson()
    }

    private class FetchInstructTask(
        private val context: Context,
        private val offset: Int,
        private val count: Int,
        private val listener: InstructListener
    ) : AsyncTask<Void?, Void?, HttpResult>() {

        override fun doInBackground(vararg params: Void?): HttpResult {
            // Runs on the executor thread for the currently logged-in user.
            return RobotInstructionClient.getInstance().fetchInstructs(
                context, PersonalShareInfo.getInstance().getLoginUserId(context), offset, count
            )
        }

        override fun onPostExecute(httpResult: HttpResult) {
            // The content is first read only as BasicResponseJSON to check status. Only status 0
            // with a non-null result reaches onInstructData. Null content, a nonzero status or a
            // missing result all go to ResponseDispatcher instead.
            if (httpResult.content != null) {
                val basicResponse = gson.fromJson<BasicResponseJSON>(httpResult.content, BasicResponseJSON::class.java)
                if (basicResponse.status == 0) {
                    val response = gson.fromJson<GetInstructResponse>(httpResult.content, GetInstructResponse::class.java)
                    if (response.result != null) {
                        listener.onInstructData(response.result!!)
                        return
                    }
                }
            }
            ResponseDispatcher.dispatchResult(httpResult, listener)
        }
    }

    private class RobotDataSyncTask(
        private val deleteIdList: ArrayList<String>,
        private val robotDataList: ArrayList<RobotData>,
        private val listener: SyncListener
    ) : AsyncTask<Void?, Void?, Boolean>() {

        override fun doInBackground(vararg params: Void?): Boolean {
            for (id in deleteIdList) {
                RobotRepository.getInstance().existsByOrderId(id)
            }

            val existRobots = RobotRepository.getInstance().getAllRobots()
            val updateRobots = ArrayList<RobotData>()

            // Each incoming record whose id matches a stored robot is updated in place and
            // collected.
            for (robot in existRobots) {
                for (i in robotDataList.indices) {
                    if (robot.id == robotDataList[i].id) {
                        RobotRepository.getInstance().updateRobot(robotDataList[i])
                        updateRobots.add(robotDataList[i])
                    }
                }
            }

            // Updated records are removed so that saveRobots only gets new ones. For incoming ids
            // a, b and c with only a stored, a is updated and b and c are saved.
            for (robot in updateRobots) {
                robotDataList.remove(robot)
            }

            // This value becomes the success flag passed to listener.onSyncComplete.
            return RobotRepository.getInstance().saveRobots(robotDataList)
        }

        override fun onPostExecute(result: Boolean) {
            listener.onSyncComplete(result)
        }
    }

    private inner class InstructCallbackWrapper(
        private val context: Context,
        private val offset: Int,
        private val listener: SyncListener
    ) : InstructListener {

        /**
         * A failed page fetch is reported to listener as onSyncComplete(false).
         */
        override fun onError(code: Int, errorMsg: String) {
            // The error code and message are not passed on.
            listener.onSyncComplete(false)
        }

        override fun onInstructData(instructData: GetInstructResponse.InstructResult) {
            syncRobotData(instructData.getRecords(), instructData.getDeletes(), PagedInstructCallback(instructData))
        }

        private inner class PagedInstructCallback(private val instructData: GetInstructResponse.InstructResult) : SyncListener {

            /**
             * A failed sync completes with false. Otherwise paging continues, or completes with
             * true.
             */
            override fun onSyncComplete(success: Boolean) {
                if (!success) {
                    listener.onSyncComplete(false)
                    return
                }
                // 一页满20条时继续拉取下一页
                if (instructData.getRecords().size == 20) {
                    fetchInstructs(context, offset + 20, 20, listener)
                } else {
                    // The sync time is saved only after the final page has been stored.
                    val lastSyncTime = System.currentTimeMillis()
                    PersonalShareInfo.getInstance().saveLastSyncTime(context, lastSyncTime)
                    listener.onSyncComplete(true)
                }
            }
        }
    }
}
