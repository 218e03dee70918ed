package com.selnotro.atwork.api.sdk;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * The app server's endpoint templates. Each is AtworkConfig.API_URL (read at each call, so a
 * changed setting takes effect at once) plus a path whose %s placeholders the caller fills with
 * String.format, in the order the caller's comment gives.
 */
public class UrlConstantManager {

    private static final UrlConstantManager INSTANCE = new UrlConstantManager();

    public static UrlConstantManager getInstance() {
        return INSTANCE;
    }

    private String api(String path) {
        String base = AtworkConfig.API_URL == null ? "" : AtworkConfig.API_URL;
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    // ---- face bio: app key, username (no token)
    public String getFaceBioTokenUrl() {
        return api("face-bio/token?app_key=%s&username=%s");
    }

    public String getIsFaceBioAuthOpenUrl() {
        return api("face-bio/status?app_key=%s&username=%s");
    }

    /** app key, user id, access token. */
    public String getBizTokenUrl() {
        return api("face-bio/biz-token?app_key=%s&user_id=%s&access_token=%s");
    }

    public String getBizVerifyUrl() {
        return api("face-bio/biz-verify?user_id=%s&access_token=%s");
    }

    // ---- face bio of the signed-in user: user id, access token
    public String setFaceBioFilmUrl() {
        return api("users/%s/face-bio/film?access_token=%s");
    }

    public String enableFaceIdAuthUrl() {
        return api("users/%s/face-bio/enable?access_token=%s");
    }

    public String disableFaceIdAuthUrl() {
        return api("users/%s/face-bio/disable?access_token=%s");
    }

    /** org code, profile, app version name, access token. */
    public String getSkinThemeInfoUrl() {
        return api("skin-themes?org_code=%s&profile=%s&version=%s&access_token=%s");
    }

    /** user id, viewer id, refresh time (-1 for all). */
    public String getWidgetsList() {
        return api("widgets?user_id=%s&viewer=%s&refresh_time=%s");
    }

    /** media id, access token; original asks for the file as uploaded, not a compressed copy. */
    public String getMediaDownloadUrl(boolean original) {
        return api("medias/%s?access_token=%s" + (original ? "" : "&compress=true"));
    }

    // ---- sign-in (part login)

    /** POST, a LoginTokenJSON; answers the access token. */
    public String getLoginTokenUrl() {
        return api("token");
    }

    /** POST, checks the signed-in user's password: access token. */
    public String getAuthUrl() {
        return api("auth?access_token=%s");
    }

    /** GET, a user's employee records: user id, access token. */
    public String getUserEmployeesUrl() {
        return api("users/%s/employees?access_token=%s");
    }

    /** The page of the friend requests waiting for an answer. */
    public String getFriendApplyingUrl() {
        return api("friends/applying");
    }

    /** The captcha image: domain id, domain id, a timestamp that makes each URL new. */
    public String getVerifyImageUrl() {
        return api("captcha?domain_id=%s&org=%s&t=%s");
    }
}
