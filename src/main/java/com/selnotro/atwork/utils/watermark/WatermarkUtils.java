/*
 * Decides whether chat screens get a watermark and draws it onto a given view. User sessions
 * follow one domain setting, and discussions follow another that can also be "customer", in which
 * case a per-discussion entry in the watermark cache decides. Drawing turns an organization or
 * discussion identifier into an org code and looks up the logged-in user's employee record there.
 * It renders that employee name with the login username, and falls back to the plain user
 * watermark when no record is found.
 */
package com.selnotro.atwork.utils.watermark;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velbevan.cache.WatermarkCache;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.Watermark;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.user.UserAccount;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.watermark.render.WatermarkHelper;
import com.selnotro.watermark.render.WatermarkParams;

public class WatermarkUtils {

    /**
     * Adds the app-wide watermark to the whole activity, but only when the global watermark config
     * is enabled; otherwise the activity is left untouched.
     */
    public static void setupActivityWatermark(Activity activity){
        //全局水印
        if(AtworkConfig.WATERMARK_CONFIG.isEnabled()){
            WatermarkHelper.addWatermark(activity);

        }
    }

    /**
     * Only User and Discussion sessions can return true; any other type returns false. Setting
     * values are compared ignoring case, so "SHOW" counts as "show". Under "customer", the result
     * is whether the cache holds a DISCUSSION entry for this identifier.
     */
    public static boolean isWatermarkVisible(String identify,SessionType sessionType){
        if (SessionType.User == sessionType) {
            return "show".equalsIgnoreCase(DomainSettingsManager.getInstance().getUserWatermarkSetting());
        } else if (SessionType.Discussion == sessionType) {
            String quality = DomainSettingsManager.getInstance().getDiscussionWatermarkSetting();
            if ("show".equalsIgnoreCase(quality)) {
                return true;
            } else if ("customer".equalsIgnoreCase(quality)) {
                boolean closeWarter = WatermarkCache.getInstance().containsWatermark(new Watermark(identify, Watermark.Type.DISCUSSION));
                return closeWarter;
            }
        }
        return false;
    }

    public static void showDefaultWatermark(Context context,View containWatermarkView,String discussionId){
        showDiscussionWatermark(context,containWatermarkView,discussionId,-1,-1);

    }


    public static void showDiscussionWatermark(Context context, View containWatermarkView, String discussionId,
                                               int paddingTop,int paddingBottom){
        // The view is made visible before the lookup, so it is shown on every path below.
        containWatermarkView.setVisibility(View.VISIBLE);

        Discussion discussion = DiscussionManager.getInstance().findDiscussion(context, discussionId);
        // With no discussion or no org code there is no employee to look up, so the plain user
        // watermark is drawn with an empty text argument.
        if(discussion==null){
            WatermarkHelper.applyUserWatermark(context,containWatermarkView,paddingTop,paddingBottom,"");
        }else{
            if(TextUtils.isEmpty(discussion.getOrgCode())){
                WatermarkHelper.applyUserWatermark(context,containWatermarkView,paddingTop,paddingBottom,"");
            }else{
                showEmployeeWatermark(context,containWatermarkView,discussion.getOrgCode(),paddingTop,paddingBottom,-1,-1,0);
            }
        }
    }
    /**
     * The identifier is turned into an org code inside showEmployeeWatermark, so any id that names
     * an organization or discussion works here.
     */
    public static void showUserWatermark(Context context,View containWatermarkView,String workplusId){
         showEmployeeWatermark(context,containWatermarkView,workplusId,-1,-1,-1,-1,0);
    }
    public static void showEmployeeWatermark(Context context, View containWatermarkView, String identify,
                                             int paddingTop,int paddingBottom,int paddingLeft,int paddingRight,int interval){
        UserAccount loginUser = LoginUserInfo.getInstance().getLoginUserBasic(context);

        // An organization match replaces the identifier with its org code; otherwise a discussion
        // match replaces it with the discussion's org code; if neither matches it is used
        // unchanged.
        Organization organization = OrganizationManager.getInstance().getOrganization(context, identify);
        if (organization != null) {
            identify = organization.orgCode;
        } else {
            Discussion d =  DiscussionManager.getInstance().findDiscussion(context,identify);
            if(d!=null){
                identify = d.getOrgCode();
            }

        }
        // A null result means the logged-in user has no employee record in the resolved
        // organization.
        Employee employee = EmployeeManager.getInstance().getEmployee(context, loginUser.userId, identify);

        if(employee==null){
            WatermarkHelper.applyUserWatermark(context,containWatermarkView,paddingTop,paddingBottom,"");
            return;
        }

        // Paddings and interval are forwarded unchanged; the last text argument is empty.
        WatermarkParams params = new WatermarkParams(employee.name,loginUser.username,paddingTop,paddingBottom,paddingLeft,paddingRight,interval,"");
        WatermarkHelper.setWatermarkBackground(context,containWatermarkView,params);
    }
    public static void showSessionWatermarkDefault(Context context,View containWatermarkView,String sessionId){
        showSessionWatermark(context,containWatermarkView,sessionId,-1,-1);
    }
    public static void showSessionWatermark(Context context,View containWatermarkView,String sessionId,
                                            int paddingTop,int paddingBottom){
        // An unknown session id returns without touching the view, so its visibility stays as it
        // was.
        Session session = ChatSessionManager.getInstance().getSessionById(sessionId, null);
        if(session!=null){
            // Set before the settings are checked, so a session whose setting hides the watermark
            // still ends with a visible but undrawn view.
            containWatermarkView.setVisibility(View.VISIBLE);
            if (SessionType.User.equals(session.type)) {
                boolean watermarkVisible =  "show".equalsIgnoreCase(DomainSettingsManager.getInstance().getUserWatermarkSetting());
                if(watermarkVisible){
                    WatermarkHelper.applyUserWatermark(context,containWatermarkView,paddingTop,paddingBottom,"");
                }
            } else if (SessionType.Discussion.equals(session.type)) {
                // Same rule as isWatermarkVisible, with the session id as the cache key.
                boolean watermarkVisible = false;
                String quality = DomainSettingsManager.getInstance().getDiscussionWatermarkSetting();
                if ("show".equalsIgnoreCase(quality)) {
                    watermarkVisible = true;
                } else if ("customer".equalsIgnoreCase(quality)) {
                    boolean closeWarter = WatermarkCache.getInstance().containsWatermark(new Watermark(sessionId, Watermark.Type.DISCUSSION));
                    watermarkVisible = closeWarter;
                }
                if(watermarkVisible){
                    // The session id is used as the discussion id, so the discussion's org code
                    // decides between the employee and the plain user watermark.
                    showDiscussionWatermark(context,containWatermarkView,sessionId,paddingTop,paddingBottom);

                }
            }
        }
    }
}
