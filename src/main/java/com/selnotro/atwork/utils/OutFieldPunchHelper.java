/*
 * Schedules and sends out-field punches per organization. When the BeeWorks config allows it,
 * requestOutFieldPunch fetches a user ticket and hands the rest to OutFieldPunchLocationCallback
 * and OutFieldPunchTask, which locate the device and post the punch. The two all-organization
 * methods reload the organization list through OrganizationManager. For each organization whose
 * start and end work times are both stored in PersonalShareInfo, they set up alarms through
 * PunchAlarmHelper. locationRetryCount is shared with OutFieldPunchTask to cap location retries.
 */
package com.selnotro.atwork.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.app.AppNetService;
import com.selnotro.atwork.api.sdk.ticket.UserTicketHelper;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.services.receivers.OutFieldPunchReceiver;
import com.selnotro.atwork.services.support.PunchAlarmHelper;

import java.util.List;

/**
 * 外勤打卡
 */
public class OutFieldPunchHelper {

    /**
     * OutFieldPunchTask raises this on each location retry and allows at most 2. It is reset to 0
     * only when the punch request returns a status.
     */
    public static int locationRetryCount = 0;

    /**
     * Without the config flag, nothing is fetched and callback is never called. With it, callback
     * gets -1 for a failed or empty ticket, or the server's status once the punch is sent.
     */
    public static void requestOutFieldPunch(Context context, String organizationId, IntervalType intervalType, AppNetService.IntCallback callback) {
        if (!BeeWorks.getInstance().config.enableOutFieldPunch) {
            // 不允许外勤, 则不处理
            return;
        }

        UserTicketHelper.fetchTicket(context, new OutFieldPunchLocationCallback(callback, context, organizationId, intervalType));
    }

    /**
     * 重置当前工作时间, 间隔工作时间等信息
     *
     * @param organizationId
     */
    public static void clearPunchState(Context context, String organizationId) {
        // Both the stored punch time and the punch interval are cleared for this organization
        // only; other organizations keep theirs.
        PersonalShareInfo.getInstance().clearOrgPunchTime(context, organizationId);
        PersonalShareInfo.getInstance().clearOrgPunchInterval(context, organizationId);
    }


    //遍历所有组织, 检测外勤需要
    public static void reportPunchForAllOrgs(Context context) {
        // Without a stored access token, no organizations are loaded and nothing is scheduled.
        if (TextUtils.isEmpty(LoginUserInfo.getInstance().getLoginUserAccessToken(context))) {
            return;
        }
        OrganizationManager.getInstance().saveOrganizationInfo(context, objects -> {
            // The first callback argument is taken as the organization list; a null or empty list
            // schedules nothing.
            List<Organization> organizations = (List<Organization>) objects[0];
            if (ListUtils.isEmpty(organizations)) {
                return;
            }

            for (Organization organization : organizations) {
                if (organization == null) {
                    continue;
                }


                int startWorkTime = PersonalShareInfo.getInstance().getStartWorkTime(context, organization.orgCode);
                int endWorkTime = PersonalShareInfo.getInstance().getEndWorkTime(context, organization.orgCode);

                // An organization with either work time at -1 is skipped, since the interval punch
                // needs both its start and its end.
                if (startWorkTime == -1 || endWorkTime == -1) {
                    continue;
                }

                // Passes both work times, whereas scheduleAllOrgPunches passes only the start
                // time.
                scheduleIntervalPunch(context, organization.orgCode, startWorkTime, endWorkTime);

            }

        });
    }

    /**
     * 以固定的工作时间间隔, 去执行当前时间的循环打卡
     *
     * @param context         上下文
     * @param organizationId  所属组织id
     * @param startWorkTimeMS 上班时间
     * @param endWorkTimeMS   下班时间
     */
    public static void scheduleIntervalPunch(Context context, String organizationId, int startWorkTimeMS, int endWorkTimeMS) {
        //启动intervalPunch循环打卡
        PunchAlarmHelper.startIntervalPunch(context, organizationId, startWorkTimeMS, endWorkTimeMS);
    }

    /**
     * 遍历全部组织, 然后重新创建定时器
     */
    public static void scheduleAllOrgPunches(Context context) {
        // Filters organizations the same way as reportPunchForAllOrgs, then gives each one a daily
        // alarm at its start work time. The end time must be set too, although only the start time
        // is passed on.
        OrganizationManager.getInstance().saveOrganizationInfo(context, objects -> {
            List<Organization> organizations = (List<Organization>) objects[0];
            if (ListUtils.isEmpty(organizations)) {
                return;
            }

            for (Organization organization : organizations) {
                if (organization == null) {
                    continue;
                }


                int startWorkTime = PersonalShareInfo.getInstance().getStartWorkTime(context, organization.orgCode);
                int endWorkTime = PersonalShareInfo.getInstance().getEndWorkTime(context, organization.orgCode);

                if (startWorkTime == -1 || endWorkTime == -1) {
                    continue;
                }

                scheduleOrgPunch(context, organization.orgCode, startWorkTime);

            }


        });
    }

    /**
     * 为组织创建打卡时间点周期执行的定时器
     *
     * @param context
     */
    public static void scheduleOrgPunch(Context context, String organizationId, int startWorkTime) {

        // The organization id is carried in the intent under the "out_field_org_id" key, for
        // OutFieldPunchReceiver to find.
        Intent newIntent = new Intent(context, OutFieldPunchReceiver.class);
        newIntent.putExtra("out_field_org_id", organizationId);

        //创建每天组织的打卡时间点定时器
        PunchAlarmHelper.setPunchAlarm(context, newIntent, startWorkTime);

    }

    /**
     * Each constant's toStringValue returns its lowercase name. OutFieldPunchTask sends that value
     * as the type field of the punch body.
     */
    public enum IntervalType {
        start {
            @Override
            public String toStringValue() {
                return "start";
            }
        },
        normal {
            @Override
            public String toStringValue() {
                return "normal";
            }
        },
        end {
            @Override
            public String toStringValue() {
                return "end";
            }
        },
        ;

        public abstract String toStringValue();

    }

}
