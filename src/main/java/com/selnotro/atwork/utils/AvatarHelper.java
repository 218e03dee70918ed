/*
 * Puts avatars and icons for users, discussions, apps, organizations and chat sessions into
 * ImageViews. URL-based methods build display options around a type-specific default image and
 * pass the URL straight to ImageDisplayHelper. Id-based methods go through loadAvatar, which
 * checks the in-memory caches, falls back to a background lookup through the managers, and then
 * calls displayResolvedAvatar. A discussion whose resolved avatar URL is null is fetched again
 * from the server, and RequestThrottle stops repeated requests for discussions that came back
 * without an avatar. Each asynchronous load stamps the view with a random UUID under
 * R.id.key_image_loading and drops its result if a newer load has changed that tag, so a reused
 * view does not show a stale avatar.
 */
package com.selnotro.atwork.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.velbevan.cache.AppCache;
import com.velbevan.cache.DiscussionCache;
import com.velbevan.cache.UserCache;
import com.velbevan.db.service.dao.DiscussionDao2;
import com.selnotro.atwork.api.sdk.discussion.responseJson.QueryDiscussionResponseJson;
import com.selnotro.atwork.api.sdk.discussion.DiscussionApi;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.RequestThrottle;
import com.selnotro.atwork.app.manager.AppManager;
import com.selnotro.atwork.discussion.template.DiscussionManager;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.FriendNotifyMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.OrgNotifyMessage;
import com.selnotro.atwork.infrastructure.utils.DensityUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.oct.R;
import com.w6s.AppContextHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import common.thread.pool.AppExecutors;
import java.util.UUID;

/**
 * Holds no state of its own; the only per-call state is the loading tag stored on each ImageView.
 */
public class AvatarHelper {


    /**
     * Returns true when the view still carries the tag of the load that is finishing, or when the
     * tag is empty. A later loadAvatar or server fetch on the same view replaces the tag, so the
     * earlier callback sees false and leaves the view alone.
     */
    private static boolean isTagCurrent(ImageView imageView, String tag) {
        return StringUtils.isEmpty(tag) || tag.equals(imageView.getTag(R.id.key_image_loading));
    }

    // ========== 静态工具方法 ==========

    public static void displayAppIcon(ImageView view, String avatarUrl, boolean withPlaceholder, final boolean isCircleAvatar) {
        // With a placeholder, the app default image fills both image slots of the options; without
        // one, the second slot is -1.
        DisplayImageOptions listener = withPlaceholder ? ImageDisplayHelper.getDefaultOptions(R.mipmap.default_app, R.mipmap.default_app) : ImageDisplayHelper.getDefaultOptions(R.mipmap.default_app, -1);

        ImageDisplayHelper.displayImage(avatarUrl, view, listener);
        ImageViewUtil.adjustImageView(view);
    }

    public static void displayAppAvatar(ImageView imageView, String avatarUrl, String organizationId, boolean withPlaceholder, final boolean isCircleAvatar) {
        // Type 2 makes loadAvatar treat avatarUrl as an app id, not a URL. It is looked up in
        // AppCache and, on a miss, through AppManager.queryAppSync with organizationId.
        loadAvatar(imageView, 2, avatarUrl, organizationId, withPlaceholder, isCircleAvatar, null);
    }

    public static void displayDiscussionAvatarUrl(ImageView view, String avatarUrl, boolean withPlaceholder, final boolean isCircleAvatar) {

        DisplayImageOptions listener = withPlaceholder ? ImageDisplayHelper.getDefaultOptions(R.mipmap.default_discussion_chat, R.mipmap.default_discussion_chat) :
                ImageDisplayHelper.getDefaultOptions(R.mipmap.default_discussion_chat, -1);
        ImageDisplayHelper.displayImage(avatarUrl, view, listener);
        ImageViewUtil.adjustImageView(view);

    }

    public static void displayDiscussionAvatarById(ImageView view, final String discussionId, boolean withPlaceholder, final boolean isCircleAvatar) {
        // Type 1 looks the id up in DiscussionCache and, on a miss, through
        // DiscussionManager.findDiscussion; no organization is passed.
        loadAvatar(view, 1, discussionId, null, withPlaceholder, isCircleAvatar, null);
    }

    // type: 0 用户, 1 讨论组, 2 应用
    @SuppressLint("StaticFieldLeak")
    public static void loadAvatar(final ImageView imageView, final int type, final String id, final String organizationId, final boolean withPlaceholder, final boolean isCircleAvatar, @Nullable DisplayImageOptions onLoadingListener) {
        // The fresh tag is stored before any early return. Even an empty id therefore invalidates
        // a load still running for this view, whose callback will then see a different tag.
        final String tag = UUID.randomUUID().toString();
        imageView.setTag(R.id.key_image_loading, tag);

        // An empty id shows the type's default image and ends loading without touching any cache.
        if (StringUtils.isEmpty(id)) {
            ImageDisplayHelper.setDefaultImage(imageView, defaultAvatarRes(type));
            ImageDisplayHelper.finishLoading(imageView);
            return;
        }


        ShowListItem showListItem = null;

        // Only types 0, 1 and 2 have a cache. Any other type, such as 4 passed for custom
        // sessions, leaves showListItem null and takes the background path.
        if (1 == type) {
            showListItem = DiscussionCache.getInstance().getDiscussion(id);
        } else if (2 == type) {
            showListItem = AppCache.getInstance().getApp(id);
        } else if (type == 0) {
            showListItem = UserCache.getInstance().getUser(id);
        }

        // A cache hit is shown at once on the calling thread, using the item's own id, which
        // displayResolvedAvatar needs if a discussion has no avatar URL.
        if (null != showListItem) {
            displayResolvedAvatar(showListItem.getAvatar(), type, showListItem.getId(), withPlaceholder, isCircleAvatar, onLoadingListener, imageView);
        } else {
            // On a miss the default image goes in right away, so the view does not keep its
            // previous avatar while the lookup runs.
            ImageDisplayHelper.setDefaultImage(imageView, defaultAvatarRes(type));
            new AsyncTask<Void, ShowListItem, ShowListItem>() {
                @Override
                protected ShowListItem doInBackground(Void... voids) {
                    // The blocking manager lookups run on the background executor. For type 4 none
                    // matches and null comes back, so onPostExecute sets defaultAvatarRes(4),
                    // which falls through to icon_default_photo.
                    if (1 == type) {
                        return DiscussionManager.getInstance().findDiscussion(AppContextHolder.getAppContext(), id);
                    } else if (2 == type) {
                        return AppManager.getInstance().queryAppSync(AppContextHolder.getAppContext(), id, organizationId);
                    } else if (type == 0) {
                        return UserManager.getInstance().findUserById(AppContextHolder.getAppContext(), id, organizationId);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(ShowListItem showListItem) {
                    // Back on the main thread, a result is dropped if another load has started on
                    // this view since this one began.
                    if (!AvatarHelper.isTagCurrent(imageView, tag)) {
                        return;
                    }
                    if (null != showListItem) {
                        displayResolvedAvatar(showListItem.getAvatar(), type, showListItem.getId(), withPlaceholder, isCircleAvatar, onLoadingListener, imageView);
                    } else {
                        // Nothing found: the type's default image is set again through setImage,
                        // and loading is finished.
                        ImageDisplayHelper.setImage(imageView, defaultAvatarRes(type));
                        ImageDisplayHelper.finishLoading(imageView);
                    }
                }
            }
                    .executeOnExecutor(AppExecutors.getBackgroundExecutor());

        }
    }


    /**
     * Uses the same placeholder choice as displayAppIcon with the organization icon, but does not
     * call ImageViewUtil.adjustImageView afterwards.
     */
    public static void displayOrgIcon(String url, ImageView view, boolean withPlaceholder, final boolean isCircleAvatar) {
        DisplayImageOptions listener = withPlaceholder ? ImageDisplayHelper.getDefaultOptions(R.mipmap.icon_org, R.mipmap.icon_org) : ImageDisplayHelper.getDefaultOptions(R.mipmap.icon_org, -1);
        ImageDisplayHelper.displayImage(url, view, listener);

    }

    public static void displaySessionAvatar(final ImageView imageView, final Session session, boolean withPlaceholder, final boolean isCircleAvatar) {
        displaySessionAvatarWithCallback(imageView, session, withPlaceholder, isCircleAvatar, null);

    }


    public static void displaySessionAvatarWithCallback(final ImageView imageView, final Session session, boolean withPlaceholder, final boolean isCircleAvatar, @Nullable DisplayImageOptions onLoadingListener) {

        // Discussion maps to 1, User to 0, Notice to 3 and Custom to 4. Any other session type,
        // including a null one, stays 2 and is loaded as an app.
        int type = 2;
        if (SessionType.Discussion.equals(session.type)) {
            type = 1;
        } else if (SessionType.User.equals(session.type)) {
            type = 0;
        } else if (SessionType.Notice.equals(session.type)) {
            type = 3;
        } else if (SessionType.Custom.equals(session.type)) {
            type = 4;
        }

        DensityUtil.getDimenPixel(R.dimen.common_radius);

        // Notice sessions never reach loadAvatar. Known identifiers, compared ignoring case, get a
        // fixed bundled icon. An unlisted identifier sets nothing, so the view keeps whatever it
        // showed before.
        if (3 == type) {
            if (FriendNotifyMessage.FROM.equalsIgnoreCase(session.identifier)) {
                ImageDisplayHelper.setImage(imageView, R.mipmap.icon_new_friends);
            } else if (OrgNotifyMessage.FROM.equalsIgnoreCase(session.identifier)) {
                ImageDisplayHelper.setImage(imageView, R.mipmap.icon_org_applying);
            } else if ("workplus_system".equalsIgnoreCase(session.identifier)) {
                ImageDisplayHelper.setImage(imageView, R.mipmap.icon_system_notice);
            } else if ("real_workplus_system".equalsIgnoreCase(session.identifier)) {
                ImageDisplayHelper.setImage(imageView, R.mipmap.icon_transaction_assistant_notice);
            } else if ("dropbox_overdue_remind".equalsIgnoreCase(session.identifier)) {
                ImageDisplayHelper.setImage(imageView, R.mipmap.icon_file_share_notice);
            } else if ("CALENDAR_HELPER".equalsIgnoreCase(session.identifier)) {
                ImageDisplayHelper.setImage(imageView, R.mipmap.icon_calendar_session);
            }
        } else {
            // The first helper identifier is compared ignoring case and the next three exactly.
            // Any other identifier is loaded by id, with the session's orgCode as the
            // organization.
            if ("workplus_email_id".equalsIgnoreCase(session.identifier)) {
                //邮箱小助手
                ImageDisplayHelper.setImage(imageView, R.mipmap.icon_email_session);
            } else if ("discussion_conversations_helper".equals(session.identifier)) {
                ImageDisplayHelper.setImage(imageView, R.mipmap.icon_discussion_helper);
            } else if ("news_summary_helper".equals(session.identifier)) {
                ImageDisplayHelper.setImage(imageView, R.mipmap.new_summary_icon);
            } else if ("component_announce_app".equals(session.identifier)) {
                ImageDisplayHelper.setImage(imageView, R.mipmap.icon_announce_app);
            } else {
                loadAvatar(imageView, type, session.identifier, session.orgCode, withPlaceholder, isCircleAvatar, onLoadingListener);
            }
        }
    }

    public static void displayUserAvatarUrl(String avatarUrl, ImageView view, boolean withPlaceholder, final boolean isCircleAvatar) {
        DisplayImageOptions listener = withPlaceholder ? ImageDisplayHelper.getDefaultOptions(R.mipmap.icon_default_photo, R.mipmap.icon_default_photo)
                : ImageDisplayHelper.getDefaultOptions(R.mipmap.icon_default_photo, -1);

        ImageDisplayHelper.displayImage(avatarUrl, view, listener);
        ImageViewUtil.adjustImageView(view);

    }

    /**
     * domainId is passed as loadAvatar's organizationId and reaches UserManager.findUserById on a
     * cache miss.
     */
    public static void displayUserAvatar(ImageView view, String userId, String domainId, final boolean withPlaceholder, final boolean isCircleAvatar) {

        loadAvatar(view, 0, userId, domainId, withPlaceholder, isCircleAvatar, null);


    }

    /** displayDiscussionAvatarUrl, as the search rows name it. */
    public static void setDiscussionAvatar(ImageView view, String avatarUrl, boolean withPlaceholder, boolean isCircleAvatar) {
        displayDiscussionAvatarUrl(view, avatarUrl, withPlaceholder, isCircleAvatar);
    }

    /** displayUserAvatar, as the search rows name it. */
    public static void setUserAvatar(ImageView view, String userId, String domainId, boolean withPlaceholder, boolean isCircleAvatar) {
        displayUserAvatar(view, userId, domainId, withPlaceholder, isCircleAvatar);
    }

    /** loadAvatar (type 0 user, 1 discussion, 2 app) with the display options given. */
    public static void setAvatarWithOptions(ImageView view, int type, String id, String organizationId, boolean withPlaceholder, boolean isCircleAvatar, DisplayImageOptions options) {
        loadAvatar(view, type, id, organizationId, withPlaceholder, isCircleAvatar, options);
    }

    /** displayAppIcon, as the search rows name it. */
    public static void setAppAvatar(ImageView view, String avatarUrl, boolean withPlaceholder, boolean isCircleAvatar) {
        displayAppIcon(view, avatarUrl, withPlaceholder, isCircleAvatar);
    }

    /**
     * handleInfo must be non-null. An empty avatar URL loads the avatar by user id with
     * placeholder and circle options. Otherwise the URL is shown with the user avatar options,
     * with no cache lookup.
     */
    public static void displayHandleInfoAvatar(UserHandleInfo handleInfo, ImageView imageView) {

        if (StringUtils.isEmpty(handleInfo.avatar)) {
            displayUserAvatar(imageView, handleInfo.userId, handleInfo.domainId, true, true);

        } else {
            DisplayImageOptions listener = ImageDisplayHelper.getUserAvatarOptions();
            ImageDisplayHelper.displayImage(handleInfo.avatar, imageView, listener);

        }
    }

    /**
     * Called only from displayResolvedAvatar, for a discussion whose avatar URL is null. It asks
     * the server for the discussion's detail; the given options supply the image shown when no URL
     * results.
     */
    @SuppressLint("StaticFieldLeak")
    private static void loadDiscussionAvatarFromServer(final String discussionId, final ImageView imageView, final DisplayImageOptions listener) {
        // There is one throttle key per discussion. After an empty result, markRequest records the
        // key, and while isAllowed then returns false, calls show the empty-URI image without a
        // request.
        final String cacheKey = "showDiscussionNoAvatar_" + discussionId;
        //无头像的讨论组避免重复请求
        if (RequestThrottle.instance.isAllowed(cacheKey)) {
            final String tag = UUID.randomUUID().toString();
            // This replaces the tag that loadAvatar set, so only this server fetch may still write
            // to the view.
            imageView.setTag(R.id.key_image_loading, tag);

            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    HttpResult result = DiscussionApi.getInstance().queryDiscussionDetail(AppContextHolder.getAppContext(), discussionId);

                    Discussion discussion = null;
                    // On success the response is cast to QueryDiscussionResponseJson. On a failure
                    // with a response body, its status and message go to ErrorHandleUtil and
                    // discussion stays null.
                    if (result.isSuccess()) {
                        discussion = ((QueryDiscussionResponseJson) result.getResponse()).discussion;
                    } else {
                        if (null != result.getResponse()) {
                            ErrorHandleUtil.handleError(result.getResponse().status, result.getResponse().message);
                        }
                    }

                    // A missing discussion or an empty avatar marks the throttle key. A found
                    // avatar is written through DiscussionDao2 before it is returned for display.
                    if (discussion == null || StringUtils.isEmpty(discussion.avatar)) {
                        RequestThrottle.instance.markRequest(cacheKey);
                    } else {
                        DiscussionDao2.getInstance().updateAvatar(discussionId, discussion.avatar);
                        return discussion.avatar;
                    }

                    // With no avatar, onPostExecute displays an empty URL through the options.
                    return "";
                }

                @Override
                protected void onPostExecute(String avatarUrl) {
                    if (!AvatarHelper.isTagCurrent(imageView, tag)) {
                        return;
                    }
                    ImageDisplayHelper.displayImage(avatarUrl, imageView, listener);
                }
            }
                    .executeOnExecutor(AppExecutors.getBackgroundExecutor());
        } else {
            // Throttled: the options' empty-URI image is set directly, and the view's tag is left
            // unchanged.
            imageView.setImageDrawable(listener.getImageForEmptyUri(imageView.getResources()));
        }
    }

    /**
     * Picks display options and shows avatarUrl. id is used only when a type 1 discussion has a
     * null URL.
     */
    public static void displayResolvedAvatar(String avatarUrl, int type, String id, boolean withPlaceholder, boolean isCircleAvatar, @Nullable DisplayImageOptions onLoadingListener, ImageView imageView) {
        // When ImageDisplayHelper.isSameImage reports the view already has this URL, the
        // placeholder is dropped so reloading it does not put the default image in first.
        if (withPlaceholder && ImageDisplayHelper.isSameImage(imageView, avatarUrl)) {
            withPlaceholder = false;
        }
        // Options passed by the caller win. Otherwise circle or rectangle options are built around
        // the type's default image, with -1 in the second slot when no placeholder is wanted.
        DisplayImageOptions listener = onLoadingListener;
        if (null == listener) {
            if (withPlaceholder) {
                listener = isCircleAvatar ? ImageDisplayHelper.getCircleOptions(defaultAvatarRes(type), defaultAvatarRes(type)) : ImageDisplayHelper.getRectOptions(defaultAvatarRes(type), defaultAvatarRes(type));
            } else {
                listener = isCircleAvatar ? ImageDisplayHelper.getCircleOptions(defaultAvatarRes(type), -1) : ImageDisplayHelper.getRectOptions(defaultAvatarRes(type), -1);
            }
        }

        // Only a null URL triggers the server fetch; an empty string goes to displayImage like any
        // other URL.
        if (1 == type && null == avatarUrl) {
            loadDiscussionAvatarFromServer(id, imageView, listener);
        } else {

            ImageDisplayHelper.displayImage(avatarUrl, imageView, listener);
            ImageViewUtil.adjustImageView(imageView);
        }
    }

    /**
     * Type 1 gives the discussion image and 2 the app image; every other type, including 0, 3 and
     * 4, gives the default photo.
     */
    private static int defaultAvatarRes(int type) {
        return 1 == type ? R.mipmap.default_discussion_chat : 2 == type ? R.mipmap.default_app : R.mipmap.icon_default_photo;
    }
}
