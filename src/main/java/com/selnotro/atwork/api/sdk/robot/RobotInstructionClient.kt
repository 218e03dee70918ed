/*
 * Fetches one page of a robot's instructions through a shared singleton. fetchInstructs fills the
 * instructions URL template with the login user's access token and paging values, then issues a
 * GET through HttpClient2. On success it parses the body into a GetInstructResponse and attaches
 * it to the HttpResult it returns.
 */
package com.selnotro.atwork.api.sdk.robot

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.json.GsonHelper
import com.selnotro.atwork.api.sdk.net.HttpClient2
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.robot.response.GetInstructResponse
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

class RobotInstructionClient {


    companion object {

        /**
         * Created once when the companion is initialised, so getInstance always hands back this
         * same object.
         */
        private val INSTANCE = RobotInstructionClient()

        fun getInstance(): RobotInstructionClient {
            return INSTANCE
        }
    }


    fun fetchInstructs(context: Context, robotId: String, page: Int, pageSize: Int): HttpResult {

        val instructionUrl = UrlConstantManager.getInstance().robotInstructionsUrl;
        // The values fill the template in this order: access token, page, pageSize, robotId, so
        // the template's placeholders must follow it; for example, page 2 with pageSize 20 goes
        // into the second and third slots.
        val url = String.format(instructionUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(context), page, pageSize, robotId);

        val httpResult = HttpClient2.getInstance().get(url)
        // Failed requests are returned without parsing and without assigning data here, so callers
        // should check isSuccess before reading data.
        if (httpResult.isSuccess) {
            val response = GsonHelper.parseBasicResponse(httpResult.body, GetInstructResponse::class.java);

            httpResult.data = response

        }

        return httpResult
    }
}
