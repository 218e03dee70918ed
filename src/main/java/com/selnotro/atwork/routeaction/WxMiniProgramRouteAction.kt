/*
 * Launches a WeChat mini program described by the route uri's query parameters appId, type, path
 * and username. execute2 checks the parameters, picks the app id (the query value first, then the
 * BeeWorks share config), and builds a WXLaunchMiniProgram request. On the IO dispatcher it then
 * replaces a ticket placeholder in the path and switches to the main dispatcher to send the
 * request. buildUrlWithTicket makes a synchronous ticket request, so it is only called from that
 * IO coroutine.
 */
package com.selnotro.atwork.routeaction

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.ticket.UserTicketHelper
import com.selnotro.atwork.cordova.plugin.WxOrQQPlugin
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.route.model.RouteParams
import com.velbevan.workplus.ui.component.ToastUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.w6s.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 打开微信小程序
 *
 * */
class WxMiniProgramRouteAction(request: RouteParams? = null) :
    RouteAction(request) {

    override fun execute2(context: Context) {
        request?.let { routeParams ->
            routeParams.uri?.let {
                // An app id is needed from at least one source, and type, path and username must
                // each be non-empty; any failure returns without feedback.
                if (TextUtils.isEmpty(it.getQueryParameter("appId"))
                    && TextUtils.isEmpty(BeeWorks.getInstance().config.share.wechat.appId)
                ) {
                    return
                }
                if (TextUtils.isEmpty(it.getQueryParameter("type"))
                ) {
                    return
                }
                if (TextUtils.isEmpty(it.getQueryParameter("path"))
                ) {
                    return
                }
                if (TextUtils.isEmpty(it.getQueryParameter("username"))
                ) {
                    return
                }

                // Falls back to the configured WeChat share app id when the query has none.
                var appId = it.getQueryParameter("appId")
                if (TextUtils.isEmpty(appId)) {
                    appId = BeeWorks.getInstance().config.share.wechat.appId
                }
                WxOrQQPlugin.setAppId(appId)
                val path = it.getQueryParameter("path")!!
                // A non-numeric type such as "abc" makes toIntOrNull return null, and execute2
                // returns silently.
                val type = it.getQueryParameter("type")!!.toIntOrNull() ?: return
                val username = it.getQueryParameter("username")!!
                val api: IWXAPI = WXAPIFactory.createWXAPI(context, appId)
                val req = WXLaunchMiniProgram.Req()
                // When WeChat is not installed, only a toast is shown and no request is sent.
                if (!api.isWXAppInstalled) {
                    ToastUtil.showToastMessage("未安装微信")
                    return
                }

                // Types 0 and 1 are kept as given; any other integer, e.g. 5 or -1, becomes 2.
                when (type) {
                    0 -> req.miniprogramType = 0
                    1 -> req.miniprogramType = 1
                    else -> req.miniprogramType = 2
                }
                // 填小程序原始id
                req.userName = username

                // GlobalScope is not tied to any lifecycle, so the ticket fetch and send still run
                // after the caller goes away.
                GlobalScope.launch(Dispatchers.IO) {
                    val url = buildUrlWithTicket(context,path)
                    // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                    if (!StringUtils.isEmpty(url)){
                        req.path = url
                    }
                    withContext(Dispatchers.Main) {
                        api.sendReq(req)
                    }
                }

            }
        }
    }

    private fun buildUrlWithTicket(context: Context,url: String?) : String?{
        // Returns null for an empty url.
        if (TextUtils.isEmpty(url)){
            return null
        }
        // A path without the placeholder is returned as is, without decoding.
        if (!url!!.contains("{{ticket}}")) {
            return url
        }
        // Decoding happens only when the placeholder is present, e.g. "pages%2Fhome?t={{ticket}}"
        // becomes "pages/home?t=" followed by the ticket.
        val decodeUrl = Uri.decode(url).toString()
        // 临时ticket
        var ticket: String

        // ticket 接口
        val ticketUrlTemp = UrlConstantManager.getInstance().ticketUrl
        // The ticket endpoint template is filled in with the login user's access token.
        val ticketUrl = String.format(
            ticketUrlTemp,
            LoginUserInfo.getInstance().getLoginUserAccessToken(AppContextHolder.getContext())
        )

        // 当前登录用户 id
        val loginUserId = PersonalShareInfo.getInstance().getUserId(context)

        // 获取临时 ticket, 此处是同步请求
        ticket = UserTicketHelper.getTicket(AppContextHolder.getContext(), loginUserId, ticketUrl, null)

        // Every occurrence of the placeholder in the decoded url is replaced with the same ticket.
        return decodeUrl.replace("{{ticket}}", ticket)

    }

}
