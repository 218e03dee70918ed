package com.selnotro.atwork.api.sdk;

import android.content.Context;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * The app server's endpoint templates. Each is AtworkConfig.API_URL (read at each call, so a
 * changed setting takes effect at once) plus a path whose %s placeholders the caller fills with
 * String.format, in the order the comment gives. A few templates start with %s: their callers
 * pass the base URL themselves.
 */
public class UrlConstantManager {

    private static final UrlConstantManager INSTANCE = new UrlConstantManager();

    public static UrlConstantManager getInstance() {
        return INSTANCE;
    }

    private static String api(String path) {
        String base = AtworkConfig.API_URL == null ? "" : AtworkConfig.API_URL;
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    /** path (which holds a query already) with the access token's place: fill it with String.format. */
    protected String buildApiUrlWithQuery(String path) {
        return api(path) + "&access_token=%s";
    }

    /** path (no query yet) with the access token's place: fill it with String.format. */
    protected String buildApiUrl(String path) {
        return api(path) + "?access_token=%s";
    }

    /** path under API_URL as it is; the caller appends the token. */
    protected String buildApiUrlWithoutToken(String path) {
        return api(path);
    }

    // ---- face bio

    /** app key, username (no token). */
    public String getFaceBioTokenUrl() {
        return api("face-bio/token?app_key=%s&username=%s");
    }

    /** app key, username (no token). */
    public String getIsFaceBioAuthOpenUrl() {
        return api("face-bio/status?app_key=%s&username=%s");
    }

    /** app key, user id, access token. */
    public String getBizTokenUrl() {
        return api("face-bio/biz-token?app_key=%s&user_id=%s&access_token=%s");
    }

    /** user id, access token. */
    public String getBizVerifyUrl() {
        return api("face-bio/biz-verify?user_id=%s&access_token=%s");
    }

    /** user id, access token. */
    public String setFaceBioFilmUrl() {
        return api("users/%s/face-bio/film?access_token=%s");
    }

    /** user id, access token. */
    public String enableFaceIdAuthUrl() {
        return api("users/%s/face-bio/enable?access_token=%s");
    }

    /** user id, access token. */
    public String disableFaceIdAuthUrl() {
        return api("users/%s/face-bio/disable?access_token=%s");
    }

    // ---- sign-in, devices, agreements

    /** POST, a LoginTokenJSON; answers the access token. */
    public String getLoginTokenUrl() {
        return api("token");
    }

    /** POST, checks the signed-in user's password: access token. */
    public String getAuthUrl() {
        return api("auth?access_token=%s");
    }

    /** POST, the signed-in user's new password: user id, access token. */
    public String getChangePasswordUrl() {
        return api("users/%s/password?access_token=%s");
    }

    /** The captcha image: domain id, domain id, a timestamp that makes each URL new. */
    public String getVerifyImageUrl() {
        return api("captcha?domain_id=%s&org=%s&t=%s");
    }

    public String getLoginInitUrl() {
        return api("login/init");
    }

    /** ticket. */
    public String getLoginEndpointUrl() {
        return api("login/endpoint?access_token=%s");
    }

    /** company code, ticket. */
    public String getRefreshLoginTokenUrl() {
        return api("token/refresh?org_code=%s&access_token=%s");
    }

    /** access token. */
    /** The domains the server hosts. */
    public String getMultiDomainsUrl() {
        return api("domains");
    }

    public String getDomainAuthUrl() {
        return api("domain/auth?access_token=%s");
    }

    /** user id, access token. */
    public String getDevicePublicKeyUrl() {
        return api("users/%s/device/public-key?access_token=%s");
    }

    public String getVerificationUrl() {
        return api("verification-codes");
    }

    /** ticket. */
    public String getPreUserRegistryUrl() {
        return api("registry/prepare?access_token=%s");
    }

    /** ticket. */
    public String getUserRegistryUrl() {
        return api("registry?access_token=%s");
    }

    /** access token. */
    public String getAgreementStatusUrl() {
        return api("agreements/status?access_token=%s");
    }

    /** base url, language. */
    public String getAgreementUrl() {
        return "%spages/agreement?lang=%s";
    }

    /** base url, language. */
    public String getBizAgreementUrl() {
        return "%spages/biz-agreement?lang=%s";
    }

    /** base url, access token. */
    public String getUserUrl() {
        return "%spages/user?access_token=%s";
    }

    /** base url, language. */
    public String getDeviceUrl() {
        return "%spages/devices?lang=%s";
    }

    /** sid. */
    public String getSubmitAgreementUrl() {
        return api("agreements/confirm?sid=%s");
    }

    /** user id, access token. */
    public String getBiologicalAuthUrl() {
        return api("users/%s/biological-auth?access_token=%s");
    }

    /** user id, access token, product version, system version. */
    public String getReportVersionUrl() {
        return api("users/%s/versions?access_token=%s&product_version=%s&system_version=%s");
    }

    /** access token. */
    public String getUserTicketUrl() {
        return api("tickets?access_token=%s");
    }

    /** access token. */
    public String getTicketUrl() {
        return api("tickets?access_token=%s");
    }

    /** apk md5. */
    public String getApkVerifyInfoUrl() {
        return api("apk-verify?md5=%s");
    }

    // ---- organizations, users, contacts

    /** access token. */
    public String getCreateOrgUrl() {
        return api("organizations?access_token=%s");
    }

    /** query, time, ticket. */
    public String getCompanyListUrl() {
        return api("organizations?query=%s&time=%s&access_token=%s");
    }

    /** entry id, record fetch, ticket. */
    public String getCountsUrl() {
        return api("counts?entry_id=%s&rec_fetch=%s&access_token=%s");
    }

    /** domain id, login id; callers append &name=value. */
    public String getUserInfoUrl() {
        return api("users/%s/%s?source=login");
    }

    /** The domain's config (GlobalSettingsManager): domain id, access token. */
    public String getDomainConfigUrl() {
        return api("domains/%s/config?access_token=%s");
    }

    /** domain id, access token, version number. */
    public String getOrganizationSettingsUrl() {
        return api("domains/%s/settings?access_token=%s&version=%s");
    }

    /** usernames (comma separated), access token. */
    public String getContactsUrl() {
        return api("contacts?usernames=%s&access_token=%s");
    }

    /** user id, access token. */
    public String getContactSyncUrl() {
        return api("users/%s/contacts?access_token=%s");
    }

    /** user id qualified with its domain (id@domain), type (id or username), access token. */
    public String getQueryUserUrl() {
        return api("users/%s?type=%s&access_token=%s");
    }

    /** access token; the body lists the user ids. */
    public String getSearchUsersUrl() {
        return api("users/search?access_token=%s");
    }

    /** login user id, followed user id, access token. */
    public String getFollowingUrl() {
        return api("users/%s/followings/%s?access_token=%s");
    }

    /** login user id, contact id, domain id, access token. */
    public String getRemoveContactUrl() {
        return api("users/%s/contacts/%s?domain_id=%s&access_token=%s");
    }

    /** user id, domain id, offset, limit, access token. */
    public String getCallersUrl() {
        return api("users/%s/callers?domain_id=%s&offset=%d&limit=%d&access_token=%s");
    }

    /** user id, field (profile, status, employee-info or nickname), access token. */
    /** POST, changes an employee record: org code, employee id, access token. */
    public String getModifyEmployeeUrl() {
        return api("organizations/%s/employees/%s?access_token=%s");
    }

    /** GET, a user's personal QR code (its content and deadline): user id, access token. */
    public String getPersonalQrcodeUrl() {
        return api("users/%s/qrcode?access_token=%s");
    }

    /** GET, a group's QR code (its content and deadline): discussion id, org code, access token. */
    public String getDiscussionQrcodeUrl() {
        return api("discussions/%s/qrcode?org_code=%s&access_token=%s");
    }

    public String getUpdateUserFieldUrl() {
        return api("users/%s/%s?access_token=%s");
    }

    /** user id, access token. */
    public String getConversationsSetting() {
        return api("users/%s/conversations/settings?access_token=%s");
    }

    // ---- discussions

    /** user id, access token. */
    public String getDiscussionListUrl() {
        return api("users/%s/discussions?access_token=%s");
    }

    /** access token. */
    public String getCreateDiscussionUrl() {
        return api("discussions?access_token=%s");
    }

    /** discussion id, access token. */
    public String getUpdateDiscussionUrl() {
        return api("discussions/%s?access_token=%s");
    }

    /** discussion id, access token. */
    public String getModifyDiscussionNameUrl() {
        return api("discussions/%s/name?access_token=%s");
    }

    /** discussion id, access token. */
    public String getDiscussionSettingsUrl() {
        return api("discussions/%s/settings?access_token=%s");
    }

    /** discussion id, user id, access token. */
    public String getDeleteDiscussionMemberUrl() {
        return api("discussions/%s/members/%s?access_token=%s");
    }

    /** discussion id, user id, access token. */
    public String getExitDiscussionUrl() {
        return api("discussions/%s/members/%s/exit?access_token=%s");
    }

    /** discussion id, domain id, access token. */
    public String getDismissDiscussionUrl() {
        return api("discussions/%s/dismiss?domain_id=%s&access_token=%s");
    }

    /** user id, access token. */
    public String getQueryDiscussionListUrl() {
        return api("users/%s/discussions?refresh=true&access_token=%s");
    }

    /** discussion id, access token. */
    public String getQueryDiscussionDetailUrl() {
        return api("discussions/%s?detail=true&access_token=%s");
    }

    /** user id, message id, access token; callers append the status list. */
    public String getQueryReadOrUnreadUrl() {
        return api("users/%s/messages/%s/receipts?access_token=%s&status=");
    }

    /** discussion id, access token. */
    public String getCreateDiscussionNoteUrl() {
        return api("discussions/%s/notes?access_token=%s");
    }

    /** discussion id, note id, access token. */
    public String getAppendDiscussionNoteUrl() {
        return api("discussions/%s/notes/%s/append?access_token=%s");
    }

    /** discussion id, access token. */
    public String getUpdateDiscussionNoteUrl() {
        return api("discussions/%s/notes/update?access_token=%s");
    }

    /** attachment id, file name, locale, access token. */
    public String getDiscussionFileUploadUrl() {
        return api("attachments/%s?file_name=%s&lang=%s&access_token=%s");
    }

    /** discussion id (DiscussionManager.loadTodos passes the discussion's), last fetched time, access token; callers append &done=. */
    public String getQueryTodosUrl() {
        return api("discussions/%s/todos?refresh_time=%s&access_token=%s");
    }

    /** discussion id, todo id, access token. */
    public String getQueryTodoUrl() {
        return api("discussions/%s/todos/%s?access_token=%s");
    }

    /** discussion id, access token. */
    public String getDiscussionMembersUrl() {
        return api("discussions/%s/members?access_token=%s");
    }

    /** discussion id, access token. */
    public String getDiscussionOwnerUrl() {
        return api("discussions/%s/owner?access_token=%s");
    }

    /** discussion id, todo id, access token. */
    public String getCompleteTodoUrl() {
        return api("discussions/%s/todos/%s/complete?access_token=%s");
    }

    /** media id, discussion id, access token. */
    public String getDiscussionMediaUrl() {
        return api("medias/%s?discussion_id=%s&access_token=%s");
    }

    /** access token: the org's discussion templates. */
    public String getDiscussionTemplatesUrl() {
        return api("discussion-templates?access_token=%s");
    }

    /** template id, access token: the features a template offers. */
    public String getDiscussionTemplateFeaturesUrl() {
        return api("discussion-templates/%s/features?access_token=%s");
    }

    /** discussion id, access token: the label of the discussion's template. */
    public String getDiscussionTemplateUrl() {
        return api("discussions/%s/template?access_token=%s");
    }

    /** discussion id, access token; POST sets the member tags, a tag id before the token deletes one. */
    public String getDiscussionTagsUrl() {
        return api("discussions/%s/tags?access_token=%s");
    }

    /** discussion id, tag id, access token. */
    public String getDiscussionTagUrl() {
        return api("discussions/%s/tags/%s?access_token=%s");
    }

    /** discussion id, access token: the tags each member carries. */
    public String getDiscussionMemberTagsUrl() {
        return api("discussions/%s/member-tags?access_token=%s");
    }

    /** discussion id, access token: POST sets the features. */
    public String getDiscussionFeaturesUrl() {
        return api("discussions/%s/features?access_token=%s");
    }

    /** discussion id, feature id, access token. */
    public String getDiscussionFeatureUrl() {
        return api("discussions/%s/features/%s?access_token=%s");
    }

    // ---- messages, pins, bing

    /** offset, page size, access token; callers append &begin=. */
    public String getOfflineMessagesUrl() {
        return api("messages/offline?skip=%s&limit=%s&access_token=%s");
    }

    /** access token; the message is the body. */
    public String getSendMessageUrl() {
        return api("messages?access_token=%s");
    }

    /** access token. */
    public String pinMessage() {
        return api("pins?access_token=%s");
    }

    /** owner id, domain id, pin type, from when, from, size, access token. */
    public String getPinMessages() {
        return api("pins?owner_id=%s&domain_id=%s&type=%s&from_when=%s&skip=%s&limit=%s&access_token=%s");
    }

    /** pin id, owner id, domain id, pin type, access token. */
    public String deletePinMessage() {
        return api("pins/%s?owner_id=%s&domain_id=%s&type=%s&access_token=%s");
    }

    /** bing id, access token. */
    public String getHandleBingUrl() {
        return api("bings/%s/handle?access_token=%s");
    }

    /** access token. */
    public String getPostBingUrl() {
        return api("bings?access_token=%s");
    }

    /** participant type, participant id, domain id, body types, order, begin, end, limit, exclude self, access token; callers append &sender=. */
    public String getQueryMessagesUrl() {
        return api("messages?participant_type=%s&participant_id=%s&domain_id=%s&types=%s&order=%s&begin=%s&end=%s&limit=%s&exclude_self=%s&access_token=%s");
    }

    // ---- calendars and schedules

    /** access token; callers append &calendar_ids=. */
    public String getScheduleTipsUrl() {
        return api("schedules/tips?access_token=%s");
    }

    /** uuid, access token. */
    public String getCalendarCreateDiscussionUrl() {
        return api("schedules/%s/discussion?access_token=%s");
    }

    /** access token. */
    public String getCreateCalendarUrl() {
        return api("calendars?access_token=%s");
    }

    /** calendar id, access token. */
    public String getDeleteCalendarUrl() {
        return api("calendars/%s?access_token=%s");
    }

    /** calendar id, access token. */
    public String getUpdateCalendarUrl() {
        return api("calendars/%s/update?access_token=%s");
    }

    /** schedule id, its id type (id: the owner's; schedule_id: the shared one), access token; deleted by DELETE. */
    public String getSubscribeCalendarUrl() {
        return api("schedules/%s?id_type=%s&access_token=%s");
    }

    /** schedule id, its id type, access token. */
    public String getUpdateExcludeDataUrl() {
        return api("schedules/%s/excludes?id_type=%s&access_token=%s");
    }

    /** calendar id, access token. */
    public String getCalendarDetailUrl() {
        return api("calendars/%s?access_token=%s");
    }

    /** skip, limit, time, access token. */
    public String getCalendarListUrl() {
        return api("calendars?skip=%s&limit=%s&time=%s&access_token=%s");
    }

    /** skip, limit, time, access token; callers append &calendar_ids=. */
    public String getSchedulesListUrl() {
        return api("schedules?skip=%s&limit=%s&time=%s&access_token=%s");
    }

    /** schedule id, its id type, access token; callers append &date=. */
    public String getScheduleDetailUrl() {
        return api("schedules/%s?id_type=%s&access_token=%s");
    }

    /** schedule id, its id type, access token. */
    public String getHandleScheduleStatusUrl() {
        return api("schedules/%s/status?id_type=%s&access_token=%s");
    }

    /** access token. */
    public String getAddScheduleUrl() {
        return api("schedules?access_token=%s");
    }

    /** access token. */
    public String getCheckScheduleConflictsUrl() {
        return api("schedules/conflicts?access_token=%s");
    }

    /** schedule id, its id type, access token. */
    public String getUpdateScheduleUrl() {
        return api("schedules/%s/update?id_type=%s&access_token=%s");
    }

    /** calendar id, access token: the login user leaves the calendar shared with them. */
    public String getDeleteScheduleUrl() {
        return api("calendars/%s/unsubscribe?access_token=%s");
    }

    // ---- media

    /** media id, access token; original asks for the file as uploaded, not a compressed copy. */
    public String getMediaDownloadUrl(boolean original) {
        return api("medias/%s?access_token=%s" + (original ? "" : "&compress=true"));
    }

    /** media id, access token. */
    public String V2_getDownloadUrl() {
        return getMediaDownloadUrl(true);
    }

    /** media id, access token: the voice media as mp3. */
    public String getMp3Voice() {
        return api("medias/%s?access_token=%s&format=mp3");
    }

    /** media id, domain id, access token. */
    public String getMediaCompressUrl() {
        return api("medias/%s/compress?domain_id=%s&access_token=%s");
    }

    /** media id, media type, domain id, access token. */
    public String getMediaInfoUrl() {
        return api("medias/%s/info?type=%s&domain_id=%s&access_token=%s");
    }

    /** media id, domain id, access token. */
    public String getMediaLinkUrl() {
        return api("medias/%s/links?domain_id=%s&access_token=%s");
    }

    /** media id, file size, chunk size, domain id, access token. */
    public String getMediaDigestUrl() {
        return api("medias/%s/digest?file_size=%s&chunk_size=%s&domain_id=%s&access_token=%s");
    }

    /** access token: where media files are uploaded (multipart, part "file"). */
    public String getMediaUploadUrl() {
        return api("medias?access_token=%s");
    }

    /** The upload address when no other is configured. */
    public String getUpgradeUrl() {
        return api("medias");
    }

    public String getFileServerUrl() {
        return api("medias/");
    }

    public String getStickerBaseUrl() {
        return api("stickers/");
    }

    public String getStickerImageUrl() {
        return api("stickers/");
    }

    /** lat,lng, map key. */
    public String getStaticMapUrl() {
        return api("maps/static?location=%s&key=%s");
    }

    // ---- cloud disk (dropbox)

    /** GET, the files of a user's disk: user id, access token. */
    public String getDropboxFilesUrl() {
        return api("users/%s/dropbox/files?access_token=%s");
    }

    /** GET, the shares of a user's files: user id, access token. */
    public String getDropboxSharesUrl() {
        return api("users/%s/dropbox/shares?access_token=%s");
    }

    // ---- favorites

    /** user id, access token. */
    public String getFavoriteUsageUrl() {
        return api("users/%s/favorites/usage?access_token=%s");
    }

    /** user id, page, number, create time, access token. */
    public String getFavoritesUrl() {
        return api("users/%s/favorites?skip=%s&limit=%s&created=%s&access_token=%s");
    }

    /** user id, access token. */
    public String getFavoriteIdsUrl() {
        return api("users/%s/favorites/ids?access_token=%s");
    }

    /** user id, favorite key, access token. */
    public String getUpdateFavoriteTagsUrl() {
        return api("users/%s/favorites/%s/tags?access_token=%s");
    }

    /** user id, access token. */
    public String getFavoriteUrl() {
        return api("users/%s/favorites?access_token=%s");
    }

    // ---- wallet: domain id first

    /** domain id, to id, access token. */
    public String getSendWalletPaymentUrl() {
        return api("domains/%s/wallets/%s/payments?access_token=%s");
    }

    /** domain id, access token. */
    public String getGiveMultiDiscussionRedEnvelopeUrl() {
        return api("domains/%s/red-envelopes/discussion?access_token=%s");
    }

    /** domain id, access token. */
    public String getGiveRedEnvelopeUrl() {
        return api("domains/%s/red-envelopes?access_token=%s");
    }

    /** domain id, red envelope id, access token. */
    public String getGrabRedEnvelopeUrl() {
        return api("domains/%s/red-envelopes/%s/grab?access_token=%s");
    }

    /** domain id, access token. */
    public String getSetWalletPasswordUrl() {
        return api("domains/%s/wallets/password?access_token=%s");
    }

    /** domain id, to id, access token. */
    public String getBindWalletCardUrl() {
        return api("domains/%s/wallets/%s/cards?access_token=%s");
    }

    /** domain id, to id, access token. */
    public String getUpdateWalletInfoUrl() {
        return api("domains/%s/wallets/%s?access_token=%s");
    }

    /** domain id, access token. */
    public String getWalletAccountUrl() {
        return api("domains/%s/wallets/account?access_token=%s");
    }

    /** domain id, query string, access token. */
    public String getRedEnvelopeGainDetailUrl() {
        return api("domains/%s/red-envelopes/gains?%s&access_token=%s");
    }

    /** domain id, to id, access token. */
    public String getSendWalletMobileSecureCodeUrl() {
        return api("domains/%s/wallets/%s/secure-codes?access_token=%s");
    }

    /** domain id, to id, access token. */
    public String getVerifyWalletMobileSecureCodeUrl() {
        return api("domains/%s/wallets/%s/secure-codes/verify?access_token=%s");
    }

    // ---- apps

    /** access token. */
    public String getInstallAppsUrl() {
        return api("apps/installs?access_token=%s");
    }

    // ---- workbenches

    /** org code, access token: the organization's workbenches (GET), or a new one (POST). */
    public String getWorkbenchesUrl() {
        return api("organizations/%s/workbenches?access_token=%s");
    }

    /** org code, workbench id, access token: one workbench (GET), or its changes (POST). */
    public String getWorkbenchUrl() {
        return api("organizations/%s/workbenches/%s?access_token=%s");
    }

    /** org code, workbench id, access token: the workbench's card definitions. */
    public String getWorkbenchDefinitionsUrl() {
        return api("organizations/%s/workbenches/%s/definitions?access_token=%s");
    }

    /** org code, access token: a new card (widget). */
    public String getWorkbenchWidgetsUrl() {
        return api("organizations/%s/widgets?access_token=%s");
    }

    /** org code, widget id, access token: a card's detail. */
    public String getWorkbenchWidgetUrl() {
        return api("organizations/%s/widgets/%s?access_token=%s");
    }

    /** org code, widget id, access token: a banner card's banners (GET), or a new one (POST). */
    public String getWorkbenchBannersUrl() {
        return api("organizations/%s/widgets/%s/banners?access_token=%s");
    }

    /** org code, widget id, banner id, action (enable, disable), access token; without action (DELETE) the banner. */
    public String getWorkbenchBannerUrl() {
        return api("organizations/%s/widgets/%s/banners/%s%s?access_token=%s");
    }

    /** org id, access token: the organization's apps. */
    public String getOrgAppsUrl() {
        return api("organizations/%s/apps?access_token=%s");
    }

    /** app id, org id, access token: one app. */
    public String getAppUrl() {
        return api("apps/%s?org_id=%s&access_token=%s");
    }

    /** app id, org id, access token. */
    public String getAppStatusUrl() {
        return api("apps/%s/status?org_id=%s&access_token=%s");
    }

    // ---- other services

    /** access token: POST creates a meeting. */
    public String getVoipMeetingsUrl() {
        return api("voip/meetings?access_token=%s");
    }

    /** meeting id, access token. */
    public String getVoipMeetingUrl() {
        return api("voip/meetings/%s?access_token=%s");
    }

    /** meeting id, action (busy, reject, join, leave), access token. */
    public String getVoipMeetingActionUrl() {
        return api("voip/meetings/%s/%s?access_token=%s");
    }

    /** access token. */
    public String getFeedbackUrl() {
        return api("feedbacks?access_token=%s");
    }

    /** access token. */
    public String getBehaviorLogUrl() {
        return api("logs/behavior?access_token=%s");
    }

    /** access token. */
    public String clientReleaseLogsUrl() {
        return api("logs/release?access_token=%s");
    }

    /** org code, kind, access token. */
    public String getAdvertisements() {
        return api("advertisements?org_code=%s&kind=%s&access_token=%s");
    }

    /** access token. */
    public String postAdvertisementsEvent() {
        return api("advertisements/events?access_token=%s");
    }

    /** post id, cover image media id, ticket. */
    public String getLightNoticeUrl() {
        return api("posts/%s/notice?cover=%s&ticket=%s");
    }

    /** access token, page, page size, robot id. */
    public String getRobotInstructionsUrl() {
        return api("robots/instructions?access_token=%s&skip=%s&limit=%s&robot_id=%s");
    }

    /** org code, profile, app version name, access token. */
    public String getSkinThemeInfoUrl() {
        return api("skin-themes?org_code=%s&profile=%s&version=%s&access_token=%s");
    }

    /** user id, viewer id, refresh time (-1 for all). */
    public String getWidgetsList() {
        return api("widgets?user_id=%s&viewer=%s&refresh_time=%s");
    }

    public String getOutFieldPunchUrl() {
        return api("punch/out-field");
    }

    // ---- web pages the app opens

    public String getHelpUrl() {
        return api("pages/help");
    }

    public String getPolicyServiceUrl() {
        return api("pages/policy/service");
    }

    public String getPolicyPrivacyUrl(Context context) {
        return api("pages/policy/privacy?lang=" + context.getResources().getConfiguration().locale.getLanguage());
    }

    /** The friend requests sent to a user: user id, access token. */
    public String getFriendApplicationsUrl() {
        return api("users/%s/friend-applications?access_token=%s");
    }

    public String getNewFriendUrl() {
        return api("pages/friends/new");
    }

    /** The page of the friend requests waiting for an answer. */
    public String getFriendApplyingUrl() {
        return api("pages/friends/applying");
    }

    public String getAddFriendUrl() {
        return api("pages/friends/add?user_id=%s&domain_id=%s");
    }

    /** org code. */
    public String getOrgManagerUrl() {
        return api("pages/organizations/%s/manage");
    }

    /** login user id, bundle id, bundle name. */
    public String getAdminAppModifyUrl() {
        return api("pages/apps/modify?user_id=%s&bundle_id=%s&bundle_name=%s");
    }

    /** org code, app name, whether to show the QR code. */
    public String getOrgQrCodeUrl() {
        return api("pages/organizations/%s/qrcode?app_name=%s&show=%s");
    }

    /** org code, domain id. */
    public String getOrgApplyingUrl() {
        return api("pages/organizations/%s/applying?domain_id=%s");
    }

    /** org code, domain id. */
    public String getApplyOrgsUrl() {
        return api("pages/organizations/%s/apply?domain_id=%s");
    }

    public String getApplyOrgUrl() {
        return api("pages/organizations/apply");
    }

    /** access token; posts the user ids, answers who of them is online. */
    public String getOnlineStatusUrl() {
        return api("users/online-status?access_token=%s");
    }

    /** GET, a user's employee records: user id, access token. */
    /** An organization's employees whose name, username or mobile holds the keyword. */
    public String getSearchEmployeesUrl() {
        return api("organizations/%s/employees/search?keyword=%s&access_token=%s");
    }

    public String getUserEmployeesUrl() {
        return api("users/%s/employees?access_token=%s");
    }

    /** GET, the devices the user signed in on: user id, access token. */
    public String getLoginDevicesUrl() {
        return api("users/%s/login-devices?access_token=%s");
    }

    /** POST, renames one of them: user id, device id, access token. */
    public String getModifyLoginDeviceUrl() {
        return api("users/%s/login-devices/%s?access_token=%s");
    }

    // ---- organizations

    /** GET, the organizations a user belongs to: user id, access token. */
    public String getUserOrganizationsUrl() {
        return api("users/%s/organizations?access_token=%s");
    }

    /** GET, one organization: org code, access token. */
    public String getOrganizationUrl() {
        return api("organizations/%s?access_token=%s");
    }

    /** DELETE, a member leaves: org code, user id, access token. */
    public String getOrganizationMemberUrl() {
        return api("organizations/%s/members/%s?access_token=%s");
    }

    /** GET: org code, kind (employees, root-tree, tree), department id, senior, recursive, restricted, skip, limit, access token. */
    public String getOrgEmployeesUrl() {
        return api("organizations/%s/%s?dept_id=%s&senior=%s&recursive=%s&restricted=%s&skip=%s&limit=%s&access_token=%s");
    }

    /** POST, the body is a DepartmentSearchRequest: access token. */
    public String getSearchDepartmentsUrl() {
        return api("organizations/departments/search?access_token=%s");
    }

    /** POST, the body lists the local organizations: user id, access token. */
    public String getCheckOrgsUpdateUrl() {
        return api("users/%s/organizations/check?access_token=%s");
    }
}
