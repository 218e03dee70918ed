/*
 * Binds avatars, titles and subtitles for chat sessions, users and contact-list items, and checks
 * whether a contact or organization may be picked beside items already picked. setSessionAvatar
 * routes by session identifier and type to a user, app or discussion loader. Each loader binds at
 * once from an in-memory cache when it holds the entry; otherwise it shows a placeholder and
 * fetches on a background executor. A random tag set on the ImageView before any loading lets a
 * finished fetch bind only if the view was not reused meanwhile. When the resolved name differs
 * from session.name, the session is renamed and passed to ChatMessageManager.removeSession.
 */
package com.selnotro.atwork.binding.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevan.cache.AppCache;
import com.velbevan.cache.DiscussionCache;
import com.velbevan.cache.UserCache;
import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeeResult;
import com.selnotro.atwork.api.sdk.organization.responseModel.OrganizationResult;
import com.selnotro.atwork.app.manager.AppManager;
import com.selnotro.atwork.bing.service.ChatMessageManager;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.app.App;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.orgization.Organization;
import com.selnotro.atwork.infrastructure.model.orgization.Scope;
import com.selnotro.atwork.infrastructure.model.user.UserListCache;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.SessionNotifySettingManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.meeting.notice2.MeetingNoticeHelper;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.feature.contact.head.loader.HeadIconLoader;
import com.selnotro.atwork.utils.AvatarHelper;
import com.selnotro.atwork.utils.ImageLoader;
import com.selnotro.atwork.utils.ImageViewUtil;
import com.selnotro.atwork.utils.KeyboardUtils;
import com.w6s.AppContext;

import common.thread.pool.ExecutorProvider;

import java.util.List;
import java.util.UUID;

public class SessionAvatarHelper {


    /**
     * 判断是否可以选中, 需满足 multiSelected 中所有组织的选中条件
     */
    public static boolean canSelectAllResults(EmployeeResult empResult, List<ShowListItem> multiSelected) {

        // Items that are neither OrganizationResult nor Organization are skipped, so an empty list
        // or a list of employees gives true.
        for(ShowListItem item : multiSelected) {

            if(item instanceof OrganizationResult && !empResult.canSelect((OrganizationResult) item)) {
                return false;
            }

            if(item instanceof Organization && !empResult.canSelect((Organization) item)) {
                return false;
            }
        }

        return true;
    }

    public static boolean canSelectAllEmployees(Employee emp, List<ShowListItem> multiSelected) {
        // Builds an EmployeeResult so that Employee items go through the same organization checks.
        EmployeeResult empResult = EmployeeResult.buildEmployee(emp);
        return canSelectAllResults(empResult, multiSelected);
    }

    public static boolean canSelectAllItems(ShowListItem showListItem, List<ShowListItem> multiSelected) {

        if(showListItem instanceof Employee) {
            return canSelectAllEmployees((Employee) showListItem, multiSelected);
        }
        if(showListItem instanceof EmployeeResult) {
            return canSelectAllResults((EmployeeResult) showListItem, multiSelected);
        }

        // Items other than Employee or EmployeeResult, such as organizations, are never blocked
        // here.
        return true;
    }

    public static boolean canSelectAllOrganizations(OrganizationResult organizationResult, List<ShowListItem> multiSelected) {

        for(ShowListItem item : multiSelected) {
            // Both organization types are reduced to an Organization so one
            // canSelect(Organization) check covers them. Other item kinds leave org null and are
            // skipped.
            Organization org = null;

            if(item instanceof OrganizationResult) {
                org =((OrganizationResult)item).toOrganization();
            } else if(item instanceof Organization) {
                org = ((Organization)item);
            }

            // An entry with the same id as organizationResult is skipped, so an organization
            // already in the list never blocks itself. organizationResult.id must be non-null.
            if(null != org && !organizationResult.id.equals(org.id) && !organizationResult.canSelect(org)) {
                return false;
            }
        }

        return true;
    }

    public static void setUserAvatar(ImageView avatar, TextView title, TextView subtitle, User user, boolean circle, boolean isGrey) {

        // A null subtitle view is allowed. An empty subtitle hides the view rather than leaving
        // stale text from a reused row.
        if(null != subtitle) {
            if(TextUtils.isEmpty(user.getSubtitle())) {
                subtitle.setVisibility(View.GONE);

            } else {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(user.getSubtitle());
            }
        }

        setItemAvatar(avatar, title, user, circle, isGrey);
    }

    /** An employee of the organization tree, shown as the contact it stands for. */
    public static void setItemAvatar(ImageView avatar, TextView title, EmployeeResult employee, boolean circle, boolean isGrey) {
        // Converting to Employee lets setItemAvatar prefer the employee's displayName when it is
        // set.
        setItemAvatar(avatar, title, employee.toEmployee(), circle, isGrey);
    }

    /**
     * Whether the employee may be picked under SCOPE: within one of the scopes held in
     * UserListCache (any, when none is held), and beside the departments already picked.
     */
    public static boolean isInScope(EmployeeResult employee, List<ShowListItem> selected) {
        // Starts true only when UserListCache holds no scopes. Otherwise the loop must find a
        // scope that either contains the employee or names this exact user. For example, with
        // scopes [A, B], an employee under B passes, and an employee outside both passes only if a
        // scope's own employee has the same id.
        boolean inScope = UserListCache.getScopes().isEmpty();
        for (Scope scope : UserListCache.getScopes()) {
            if (employee.isUnder(scope.getId()) || (null != scope.getEmployee() && scope.getEmployee().getId().equals(employee.userId))) {
                inScope = true;
            }
        }
        // A null selected list skips the selection check.
        return inScope && (null == selected || canSelectAllResults(employee, selected));
    }

    public static void setItemAvatar(ImageView avatar, TextView title, ShowListItem showListItem, boolean circle, boolean isGrey) {

        String displayName = null;
        if (showListItem instanceof Employee) {
            Employee employee = (Employee) showListItem;
            displayName = employee.displayName;
        }

        // For Employee items a non-empty displayName wins; every other case falls back to the
        // localized title.
        String name = !StringUtils.isEmpty(displayName) ? displayName : showListItem.getTitleI18n(AppContext.getContext());
        // The login user id keeps the current user from ever being shown as not initialized.
        String loginUserId = LoginUserInfo.getInstance().getLoginUserId(AppContext.getContext());

        // 把原色保存起来
        ColorMatrix colorMatrix = new ColorMatrix();
        // An uninitialized contact other than the login user gets a fixed placeholder image and a
        // suffix on its name. No avatar is loaded by URL or id in this case.
        if (!User.isInitialized(showListItem.getStatus()) && !loginUserId.equals(showListItem.getId())) {
            //未启用的用户
            name += AppContext.getContext().getString(R.string.tip_not_initialize);
            //未初始化状态重设头像上Filter色彩矩阵
            colorMatrix.reset();
            // Resetting the matrix clears any grey filter that a reused view still carries.
            avatar.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            ImageLoader.displayResource(avatar, R.mipmap.avatar_not_initialize);
            ImageViewUtil.setCircleOutline(avatar);
        } else {
            // When isGrey is false the view's color filter is left untouched.
            if (isGrey) {
                if (DomainSettingsManager.getInstance().isOnlineStatusEnabled()) {
                    // Only with online status enabled does a contact whose notify setting is off
                    // get the suffix and a saturation of 0, which shows the avatar in greyscale.
                    if (!SessionNotifySettingManager.getInstance().isNotifyEnabled(showListItem.getId())) {
                        //不在线的用户加上提示
                        name += AppContext.getContext().getString(R.string.tip_not_online);
                        colorMatrix.setSaturation(0);
                    } else {
                        //重设头像上Filter色彩矩阵
                        colorMatrix.reset();
                    }
                } else {
                    colorMatrix.reset();
                }
                // Applied on every isGrey path, either the greyscale matrix or the reset identity
                // matrix.
                avatar.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            }
            String photoUrl = showListItem.getAvatar();
            // A non-empty avatar URL is shown directly; otherwise the avatar is looked up by id
            // and domain.
            if (!StringUtils.isEmpty(photoUrl)) {
                AvatarHelper.displayUserAvatarUrl(photoUrl, avatar, circle, true);
            } else {
                AvatarHelper.displayUserAvatar(avatar, showListItem.getId(), showListItem.getDomainId(), circle, true);
            }
        }
        // The title view may be null. The name, including any suffix appended above, is set last.
        if (title != null)
            title.setText(name);
    }

    @SuppressLint("StaticFieldLeak")
    public static void setSessionAvatar(final ImageView avatar, final TextView title, TextView subtitle, final Session session, final boolean circle){
        // 给定一个随机tag,解决ListView的复用
        final String tag = UUID.randomUUID().toString();
        // The tag is set before any early return, so a fetch started by an earlier bind of this
        // view fails isTagMatching and does not overwrite it.
        avatar.setTag(tag);
        // The news-summary session is checked first and gets a fixed title; the subtitle is not
        // touched.
        if("news_summary_helper".equals(session.identifier)) {
            AvatarHelper.displaySessionAvatar(avatar, session, circle, true);
            title.setText(AppContext.getContext().getString(R.string.news_summary_title));
            return;
        }

        // When the head-icon loader reports that it handled the session, nothing else is bound.
        if(HeadIconLoader.handleIcon(avatar, title, session)) {
            return;
        }

        if (SessionType.User.equals(session.type)) {
            // Announcement-app sessions are loaded as users but with a null subtitle, so no
            // subtitle is bound for them.
            if(!"component_announce_app".equals(session.identifier)) {
                loadUserAvatar(tag, avatar, title, subtitle, session, circle);
            } else {
                loadUserAvatar(tag, avatar, title, null, session, circle);
            }
            return;

        } else if (SessionType.LightApp.equals(session.type) || SessionType.Service.equals(session.type) || SessionType.NativeApp.equals(session.type) || SessionType.SystemApp.equals(session.type)) {
            loadAppAvatar(tag, avatar, title, session, circle);
            return;

        } else if (SessionType.Discussion.equals(session.type)) {
            loadDiscussionAvatar(tag, avatar, title, session, circle);
            return;

        } else if(session.isMeetingNotice()) {
            MeetingNoticeHelper.showSessionAvatar(session, avatar);
            title.setText(KeyboardUtils.getSessionTitle(session));
            return;
        }
        // Any other session gets the generic session avatar and the computed session title.
        AvatarHelper.displaySessionAvatar(avatar, session, circle, true);
        title.setText(KeyboardUtils.getSessionTitle(session));

    }

    @SuppressLint("StaticFieldLeak")
    public static void setSessionAvatar(ImageView avatar, TextView title, Session session, boolean circle) {
        // Goes through setSessionAvatarNoSubtitle, which passes a null subtitle to the
        // five-argument overload.
        setSessionAvatarNoSubtitle(avatar, title, session, circle);
    }

    public static void setSessionAvatarNoSubtitle(final ImageView avatar, final TextView title, final Session session, final boolean circle){
        setSessionAvatar(avatar, title, null, session, circle);
    }

    /**
     * 加载应用的头像
     */
    private static void loadAppAvatar(final String tag, final ImageView avatar, final TextView title, final Session session, final boolean circle) {
        final Context context = AppContext.getContext();
        // A cache hit binds synchronously, with no background task.
        App app = AppCache.getInstance().getApp(session.identifier);
        if (app != null) {
            bindAppAvatar(avatar, title, session, app, circle);
        } else {
            // Until the fetch finishes, the row shows session.name and the default app icon.
            title.setText(session.name);
            ImageLoader.displayResource(avatar, R.mipmap.default_app);
            new AsyncTask<Void, Void, App>() {

                @Override
                protected App doInBackground(Void... params) {
                    // Runs on the shared executor and looks the app up by identifier and orgCode.
                    return AppManager.getInstance().fetchApp(context, session.identifier, session.orgCode);
                }

                @Override
                protected void onPostExecute(App app) {
                    // Results for a view that has since been re-tagged are dropped.
                    if (isTagMatching(avatar, tag)) {
                        if (app != null) {
                            bindAppAvatar(avatar, title, session, app, circle);
                        } else {
                            // On a failed fetch the title keeps session.name.
                            ImageLoader.displayResource(avatar, R.mipmap.default_app);
                        }
                    }
                }
            }.executeOnExecutor(ExecutorProvider.getExecutor(), new Void[0]);
        }
    }

    /**
     * 加载单聊人的头像
     */
    private static void loadUserAvatar(final String tag, final ImageView avatar, final TextView title, final TextView subtitle, final Session session, final boolean circle) {
        // Users are cached by session.identifier.
        User user = UserCache.getInstance().getUser(session.identifier);
        if (user != null) {
            // isGrey is false here, so session rows never get the offline greyscale filter.
            setUserAvatar(avatar, title, subtitle, user, circle, false);
            // getShowName must be non-null. A mismatch renames the session before it is handed to
            // ChatMessageManager.
            if (!user.getShowName().equals(session.name)) {
                session.name = user.getShowName();
                ChatMessageManager.getInstance().removeSession(session);
            }
        } else {
            title.setText(session.name);
            ImageLoader.displayResource(avatar, R.mipmap.icon_default_photo);
            new AsyncTask<Void, Void, User>() {

                @Override
                protected User doInBackground(Void... params) {
                    // The background lookup also uses session.domainId, which the cache lookup
                    // does not.
                    return UserManager.getInstance().findUserById(AppContext.getContext(), session.identifier, session.domainId);
                }

                @Override
                protected void onPostExecute(User user) {
                    if (isTagMatching(avatar, tag)) {
                        if (user != null) {
                            setUserAvatar(avatar, title, subtitle, user, circle, false);
                            // Same rename step as the cache path, so both paths leave session.name
                            // equal to the user's shown name.
                            if (!user.getShowName().equals(session.name)) {
                                session.name = user.getShowName();
                                ChatMessageManager.getInstance().removeSession(session);
                            }
                        } else {
                            ImageLoader.displayResource(avatar, R.mipmap.icon_default_photo);
                        }
                    }
                }
            }.executeOnExecutor(ExecutorProvider.getExecutor(), new Void[0]);
        }
    }

    /**
     * 加载讨论组的头像
     */
    private static void loadDiscussionAvatar(final String tag, final ImageView avatar, final TextView title, final Session session, final boolean circle) {
        final Context context = AppContext.getContext();
        // Same cache-then-fetch pattern as the user and app loaders, with a discussion
        // placeholder.
        Discussion discussion = DiscussionCache.getInstance().getDiscussion(session.identifier);
        if (discussion != null) {
            bindDiscussionAvatar(avatar, title, session, discussion, circle);
        } else {
            title.setText(session.name);
            ImageLoader.displayResource(avatar, R.mipmap.default_discussion_chat);
            new AsyncTask<Void, Void, Discussion>() {

                @Override
                protected Discussion doInBackground(Void... params) {
                    return DiscussionManager.getInstance().findDiscussion(context, session.identifier);
                }

                @Override
                protected void onPostExecute(Discussion discussion) {
                    // A stale result is discarded when the view's tag has changed.
                    if (isTagMatching(avatar, tag)) {
                        if (discussion != null) {
                            bindDiscussionAvatar(avatar, title, session, discussion, circle);
                        } else {
                            ImageLoader.displayResource(avatar, R.mipmap.default_discussion_chat);
                        }
                    }

                }
            }.executeOnExecutor(ExecutorProvider.getExecutor(), new Void[0]);
        }
    }

    /**
     * 绑定应用头像
     */
    private static void bindAppAvatar(ImageView avatar, TextView title, Session session, App app, boolean circle) {
        Context context = AppContext.getContext();
        // The localized app title is shown and then compared with session.name. A mismatch renames
        // the session and passes it to ChatMessageManager.
        title.setText(app.getTitleI18n(context));
        AvatarHelper.displayAppIcon(avatar, app.getAvatar(), circle, true);
        if (!app.getTitleI18n(context).equals(session.name)) {
            session.name = app.getTitleI18n(context);
            ChatMessageManager.getInstance().removeSession(session);
        }
    }

    /**
     * 绑定讨论组头像
     */
    private static void bindDiscussionAvatar(ImageView avatar, TextView title, Session session, Discussion discussion, boolean circle) {
        Context context = AppContext.getContext();
        // The localized discussion title drives both the displayed title and the rename check.
        title.setText(discussion.getTitleI18n(context));
        AvatarHelper.displayDiscussionAvatarUrl(avatar, discussion.avatar, circle, true);
        if (!discussion.getTitleI18n(context).equals(session.name)) {
            session.name = discussion.getTitleI18n(context);
            ChatMessageManager.getInstance().removeSession(session);
        }
    }

    private static boolean isTagMatching(ImageView avatar, String localTag) {
        // A view with no tag never matches. Tags are compared by their string form.
        return avatar.getTag() != null && localTag.equals(avatar.getTag().toString());
    }
}
