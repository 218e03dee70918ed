/*
 * Singleton helper for organization join applications. It turns organizations and notify messages
 * into ApplyingItem and OrgApply records, stores applies and asks the applying list to refresh. On
 * acceptance it marks the org-notify session's messages read before refreshing the UI. Message ids
 * per org code come from UnreadMessageDao, and syncOrgApplies saves organization info, then checks
 * those organizations for updates asynchronously.
 */
package com.selnotro.atwork.manager;

import android.content.Context;

import com.velbevan.db.service.dao.OrgApplyDao;
import com.velbevan.db.service.dao.UnreadMessageDao;
import com.selnotro.atwork.utils.ChatMessageSender;
import com.selnotro.atwork.audio.voice.recorder.ChatMessageHelper;
import com.selnotro.atwork.audio.voice.recorder.LoginUserLoader;
import com.selnotro.atwork.organization.applying.ui.OrgApplyingFragment;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.orgization.OrgApply;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.OrgNotifyMessage;
import com.selnotro.atwork.manager.model.ApplyingItem;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.oct.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class OrgApplyManager {

    private static OrgApplyManager instance = null;

    /**
     * Creates the instance once; the second check under the class lock stops two concurrent first
     * calls from both constructing it.
     */
    public static OrgApplyManager getInstance() {
        if(null == instance) {
            synchronized (OrgApplyManager.class) {
                if(null == instance) {
                    instance = new OrgApplyManager();
                }
            }
        }

        return instance;
    }

    private OrgApplyManager() {

    }

    /**
     * 处理申请同意请求
     * @param context
     * @param applyingItem
     */
    public void handleApplyAccepted(Context context, ApplyingItem applyingItem) {
        UnreadMessageDao.getInstance().hasUnreadInOrg(applyingItem.orgCode);


        // The org-notify conversation is found by its fixed sender id; null means no such session
        // exists yet.
        Session session = ChatSessionManager.getInstance().getSessionByIdSync(OrgNotifyMessage.FROM, null);

        //未读消息变为已读
        if(null != session) {

            final List<String> ids = UnreadMessageDao.getInstance().getUnreadMsgIds(session.identifier);

            // Every unread id of the session is marked read locally, while only the application's
            // own msgIds are passed to the sender.
            session.markRead(ids, true);

            ChatMessageSender.markMessagesRead(context, session, new HashSet<>(applyingItem.msgIds));
        }

        // Both refreshes run even when no session was found.
        OrgApplyingFragment.sendRefreshBroadcast();

        ChatMessageHelper.notifyRefresh();

    }

    public ApplyingItem toApplyModel(Organization organization) {
        ApplyingItem applyingItem = new ApplyingItem();
        applyingItem.orgCode = organization.orgCode;
        // A time of -1 and an empty msgIds list describe an organization with no pending
        // application, matching the no_applying text.
        applyingItem.time = -1;
        applyingItem.orgLogo = organization.logo;
        applyingItem.content = LoginUserLoader.getString(R.string.no_applying);
        applyingItem.msgIds = new ArrayList<>();

        applyingItem.orgName = organization.name;
        applyingItem.orgTwName = organization.twName;
        applyingItem.orgEnName = organization.enName;

        return applyingItem;
    }

    public OrgApply createOrgApply(OrgNotifyMessage orgNotifyMessage, String orgName) {
        OrgApply orgApply = new OrgApply();
        orgApply.orgCode = orgNotifyMessage.mOrgCode;
        orgApply.msgId = orgNotifyMessage.deliveryId;
        orgApply.orgName = orgName;
        orgApply.time = orgNotifyMessage.deliveryTime;

        return orgApply;
    }

    /**
     * Returns the message ids UnreadMessageDao holds for this org code.
     */
    public List<String> findOrgCodes(String orgCode) {
        return UnreadMessageDao.getInstance().findMsgIdsByOrgCode(orgCode);
    }

    /**
     * Concatenates the ids for each code in input order; duplicates are kept, and an empty input
     * gives an empty list.
     */
    public List<String> findAllOrgCodes(List<String> orgCodes) {
        List<String> allOrgCodes = new ArrayList<>();

        for(String orgCode : orgCodes) {
            List<String> childOrgCodes = findOrgCodes(orgCode);

            allOrgCodes.addAll(childOrgCodes);
        }

        return allOrgCodes;
    }

    public void saveOrgApply(OrgNotifyMessage orgNotifyMessage, String orgName) {

        // The row takes code, id and time from the notify message, and the display name from the
        // caller.
        OrgApply orgApply = createOrgApply(orgNotifyMessage, orgName);

        // 存入表中
        OrgApplyDao.getInstance().insertOrgApply(orgApply);

        // 发送通知
        OrgApplyingFragment.sendRefreshBroadcast();
    }

    /**
     * 同步加入的申请通道
     */
    public void syncOrgApplies(final Context context) {
        // The callback's first argument is cast to the saved organization list; any other type
        // there throws ClassCastException.
        OrganizationManager.getInstance().saveOrganizationInfo(context, objects -> {
            List<Organization> organizationList = (List<Organization>) objects[0];
            OrganizationManager.getInstance().checkOrgsUpdateAsync(context, organizationList, null);
        });
    }
}
