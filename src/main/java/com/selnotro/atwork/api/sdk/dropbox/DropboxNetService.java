package com.selnotro.atwork.api.sdk.dropbox;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.TempDropboxShareStore;
import com.velbevan.db.service.dao.DropboxDao;

import java.util.Arrays;

/**
 * The signed-in user's cloud disk as the app's server holds it, fetched on the calling thread: its
 * files into DropboxDao, its shares into TempDropboxShareStore. Each answers whether the server
 * gave them.
 */
public class DropboxNetService {

    /** The files of the disk of sourceId (a user's), kept under that source and domain. */
    public static boolean syncFiles(Context context, String sourceId, String domainId) {
        JsonElement result = fetch(context, UrlConstantManager.getInstance().getDropboxFilesUrl(), sourceId);
        if (null == result) {
            return false;
        }
        Dropbox[] files = new Gson().fromJson(result, Dropbox[].class);
        for (Dropbox file : files) {
            file.mSourceId = sourceId;
            file.mDomainId = domainId;
            file.mSourceType = Dropbox.SourceType.User;
        }
        return DropboxDao.getInstance().saveFiles(Arrays.asList(files));
    }

    /** The user's shares. */
    public static boolean syncShares(Context context) {
        JsonElement result = fetch(context, UrlConstantManager.getInstance().getDropboxSharesUrl(),
                LoginUserInfo.getInstance().getLoginUserId(context));
        if (null != result) {
            TempDropboxShareStore.getInstance().setTempDropboxShareData(context, result.toString());
        }
        return null != result;
    }

    /** The result of a user's list; null when the server was not reached or refused. */
    private static JsonElement fetch(Context context, String url, String userId) {
        HttpResult http = HttpClient2.getInstance().getHttp(String.format(url, userId, LoginUserInfo.getInstance().getLoginUserAccessToken(context)));
        if (!http.isNetSuccess()) {
            return null;
        }
        JsonObject envelope = JsonParser.parseString(http.responseText).getAsJsonObject();
        return 0 == envelope.get("status").getAsInt() ? envelope.get("result") : null;
    }
}
