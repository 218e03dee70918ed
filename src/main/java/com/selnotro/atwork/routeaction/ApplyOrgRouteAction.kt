package com.selnotro.atwork.routeaction

import android.content.Context
import com.velbevan.db.service.dao.UnreadMessageDao
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.newmessage.post.notify.OrgNotifyMessage
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionManager
import com.selnotro.atwork.utils.ChatMessageSender
import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper
import com.selnotro.atwork.modules.organization.activity.OrgApplyingActivity
import com.selnotro.atwork.route.model.RouteParams
import java.util.concurrent.Executors

class ApplyOrgRouteAction(request:RouteParams? = null):RouteAction(request) {
    override fun execute2(context: Context) {

        OrganizationManager.getInstance().loadLocalOrgIdsAsync(context, object : OrganizationManager.OrgIdsCallback {
            override fun onOrgIdsLoaded(orgCodeList: MutableList<String>) {
                val intent = if (orgCodeList.size > 1) {
                    OrgApplyingActivity.getIntent(context)
                } else {
                    if (orgCodeList.size == 0) {
                        return
                    } else {

                        val orgCode: String = orgCodeList[0]

                        // 处理页面跳转
                        val applyOrgsUrl = UrlConstantManager.getInstance().applyOrgsUrl
                        val url: String = String.format(applyOrgsUrl, orgCode, AtworkConfig.DOMAIN_ID)
                        val action: WebViewControlAction = WebViewControlAction.create().setUrl(url).setVisible(false)
                        val intent = WebViewActivity.getIntent(context, action)


                        Executors.newSingleThreadExecutor().execute {

                            val organizationRelationship = Session()
                            organizationRelationship.identifier = request?.from
                            organizationRelationship.domainId = AtworkConfig.DOMAIN_ID
                            organizationRelationship.type = SessionType.toType(request?.type)

                            ChatMessageSender.notifyOrgSession(
                                context,
                                organizationRelationship,
                                HashSet<String>(UnreadMessageDao.getInstance().findMsgIdsByOrgCode(orgCode))
                            )


                            UnreadMessageDao.getInstance().hasUnreadInOrg(orgCode)

                            // 刷新 ChatList 显示
                            val notifySession = ChatSessionManager.getInstance().getSessionByIdSync(
                                OrgNotifyMessage.FROM,
                                null
                            )
                            notifySession.refresh()
                            ChatMessageHelper.refresh()
                        }

                        intent
                    }
                }

                context.startActivity(intent)
            }
        })
    }
}
