/*
 * Keeps local favorites in step with the server: each change goes through FavoriteController
 * first, and the database (FavoriteDao) and the in-memory FavoriteCache are updated only when the
 * server reports success. Those local updates run as background tasks. saveFavorites is the shared
 * write path. It deletes the result's favoriteIds from the database, then saves its favorites, and
 * changes the cache only if both steps succeed. Results reach callers either as Handler messages
 * or as DAO callbacks run on the main thread in onPostExecute. The Handler messages are 0 after an
 * add or tag edit, 1 when paging ends, 2 after a delete, 3 with a loaded list and 7 after tags are
 * stored. Images are taken from the bitmap cache first, then loaded asynchronously, with the
 * result applied only while the view's tag still matches.
 */
package com.selnotro.atwork.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.velbevan.cache.BitmapCache;
import com.velbevan.cache.FavoriteCache;
import com.velbevan.db.service.dao.FavoriteDao;
import com.velbevan.workplus.ui.component.ToastUtil;
import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.favorite.FavoriteController;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteListResult;
import com.selnotro.atwork.api.sdk.favorite.model.FavoriteRequestModel;
import com.selnotro.atwork.audio.voice.recorder.FavoriteRequestBuilder;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.shared.ChatSettingsStore;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtils;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.utils.ImageLoader;
import com.google.gson.Gson;
import com.w6s.AppContextHolder;
import com.w6s.FavoriteType;
import com.w6s.model.favorite.Favorite;
import com.w6s.model.favorite.FavoriteUsage;
import common.task.executor.BackgroundExecutors;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own, so every call works only through the controller, the DAO and the two
 * caches.
 */
public class FavoriteManager {

    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    public static final FavoriteManager instance = new FavoriteManager();

    public static final FavoriteManager getInstance() {
        return instance;
    }

    /**
     * Builds a request from the message, sends it to the server as JSON, and on success stores the
     * returned favorite locally; it returns at once when postMessage is null.
     */
    public void addFavorite(final Activity activity, Session session, final ChatPostMessage postMessage, final Handler handler) {
        if(postMessage == null) {
            return ;
        }

        FavoriteRequestModel favoriteRequest = FavoriteRequestBuilder.buildFavoriteRequest(activity, session, postMessage);
        String favoriteRequestToAdd = new Gson().toJson(favoriteRequest);
        FavoriteController.getInstance().getFavorite(activity, favoriteRequestToAdd, new FavoriteController.FavoriteCallback() {

            @Override
            public void onFavoriteLoaded(Favorite favorite) {
                // handler may be null; message 0 is sent as soon as the server accepts, before the
                // local save has finished.
                if(null != handler) {
                    handler.obtainMessage(0).sendToTarget();
                }
                ToastUtil.showToastById(R.string.favorite_success);

                // For file messages the local path and file status are stored as JSON in the
                // favorite's comment. If a put fails, the error is printed and the comment keeps
                // whatever keys were already set.
                if(postMessage instanceof  FileTransferChatMessage) {
                    FileTransferChatMessage fileTransferChatMessage = (FileTransferChatMessage) postMessage;
                    JSONObject json = new JSONObject();
                    try{
                        json.put("local_file_path", fileTransferChatMessage.filePath);
                        json.put("local_file_status", fileTransferChatMessage.fileStatus.toString());
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    favorite.setComment(json.toString());
                }

                // Only favorites is filled here, so saveFavorites stores this one entry; the null
                // callback means no one hears when that write ends.
                FavoriteListResult favoriteListResult = new FavoriteListResult();
                favoriteListResult.favorites.add(favorite);

                saveFavorites(favoriteListResult, null);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Errors that arrive after logout are dropped; otherwise the toast is posted
                // through runOnUiThread, and only when an activity was given.
                if (!LoginUserInfo.getInstance().isLogin(AppContextHolder.getAppContext())) {
                    return ;
                }
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        // Code 201053 gets its own over-limit message; every other code shows the
                        // generic failure toast.
                        if(errorCode == 201053) {
                            ToastUtil.showToastById(R.string.fav_over_limit);
                        }else{
                            ToastUtil.showToastById(R.string.favorite_fail);
                        }
                    });

                }
            }

            @Override
            public void onSuccess() {

            }
        });

    }

    /**
     * 删除收藏
     */
    public void deleteFavorites(final Context context, final List<String> favoriteIds, final Handler handler) {
        // Deletion happens on the server first; local rows and cache entries are removed only in
        // onSuccess. handler must be non-null when the local delete succeeds, because message 2 is
        // sent to it without a check.
        FavoriteController.getInstance().addFavoriteIds(context, favoriteIds, new ApiCallback() {
            @Override
            public void onSuccess() {
                deleteFavoritesByIds(favoriteIds, success -> {

                    if (success) {
                        ToastUtil.showToastFormatted(R.string.delete_success);
                        handler.obtainMessage(2).sendToTarget();
                    }

                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // On server failure nothing local is touched, and handler gets no message.
                ToastUtil.showToastFormatted(R.string.delete_fail);
            }
        });
    }

    /**
     * Deletes the rows on the background executor. Then, on the main thread, it evicts the same
     * ids from the cache only if the database reported true. callback may be null, and it receives
     * false results too.
     */
    private void deleteFavoritesByIds(final List<String> favoriteIds, final FavoriteDao.ResultCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return FavoriteDao.getInstance().deleteFavorites(favoriteIds);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if(result) {
                    FavoriteCache.getInstance().removeFavorites(favoriteIds);
                }
                if(null == callback) {
                    return ;
                }

                callback.onComplete(result);
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor());
    }

    /**
     * Fetches usage data and replaces the stored tag list with favoriteUsage.getTags(). Errors are
     * ignored; message 7 goes out only when the rewrite succeeds and handler is non-null.
     */
    public void loadFavoriteUsage(final Context context, final Handler handler) {
        FavoriteController.getInstance().getFavoriteUsage(context, new FavoriteController.UsageCallback() {
            @Override
            public void onUsageLoaded(FavoriteUsage favoriteUsage) {
                removeFavoritesFromDb(favoriteUsage.getTags(), new FavoriteDao.ResultCallback() {
                    @Override
                    public void onComplete(boolean success) {
                        if(success){
                            if(handler != null) {
                                handler.obtainMessage(7).sendToTarget();
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Clears all stored tags before saving the given list, so afterwards the table holds only
     * those values. The result reflects only the save step, and callback runs only when it is
     * true, so a failure reports nothing.
     */
    private void removeFavoritesFromDb(final List<String> favoriteIds, final FavoriteDao.ResultCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                FavoriteDao.getInstance().clearFavoriteTags();
                return FavoriteDao.getInstance().saveFavoriteTags(favoriteIds);
            }

            @Override
            protected void onPostExecute(Boolean result) {

                if (result) {
                    if (null != callback) {
                        callback.onComplete(result);
                    }
                }
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor());
    }

    /**
     * 分页拉取收藏数据。返回的数据数量等于 pageSize 时继续拉取下一页。
     */
    public void loadFavoritesPage(final Context context, final int offset, final int pageSize, final long timestamp, final List<Favorite> favoriteArray, final Handler handler) {
        // Pages are fetched one after another: each page is saved locally before the next request
        // is sent, and every page's favorites accumulate in favoriteArray.
        FavoriteController.getInstance().getFavorites(context, offset, pageSize, timestamp, new FavoriteController.FavoriteListCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFavoritesLoaded(final FavoriteListResult favoriteListResult) {
                // A null result ends paging with no handler message, as does onError.
                if (null == favoriteListResult) {
                    return;
                }

                // handlePage runs once the save task finishes, whatever the save returned.
                saveFavorites(favoriteListResult, success ->  this.handlePage(favoriteArray, favoriteListResult, pageSize, context, timestamp, handler, success));
            }

            private void handlePage(List<Favorite> favoriteArray, FavoriteListResult favoritesResult, int pageSize, Context context, long timestamp, Handler handler, boolean success){
                //再次分页拉取
                favoriteArray.addAll(favoritesResult.favorites);
                // A full page counts returned favorites plus returned ids. With pageSize 50, 45
                // favorites and 5 ids make a full page, and the next request starts at
                // favoriteArray.size(), which is 45 after a first page. A page of 48 in total ends
                // the paging instead.
                if (favoritesResult.favorites.size() + favoritesResult.favoriteIds.size() == pageSize) {
                    loadFavoritesPage(context, favoriteArray.size(), pageSize, timestamp, favoriteArray, handler);
                } else {
                    // On the last page the server's total is stored and message 1 is sent; handler
                    // must be non-null here.
                    ChatSettingsStore.getInstance().setFavoriteTotal(context, favoritesResult.total);
                    handler.obtainMessage(1).sendToTarget();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Looks in the cache first, then the database; a database hit is put into the cache so later
     * calls skip the query. The query runs on the calling thread.
     */
    public Favorite getFavorite(String id) {
        //查询cache
        Favorite favorite = FavoriteCache.getInstance().getFavorite(id);
        if (favorite == null) {
            //查询db
            favorite = FavoriteDao.getInstance().queryFavorite(id);
            if (favorite != null) {
                FavoriteCache.getInstance().putFavorite(favorite);
            }
        }
        return favorite;
    }

    /**
     * Tries in this order: cached original, cached thumbnail, async load of the original, async
     * load of the thumbnail, then a gray placeholder decoded from resources.
     */
    public void showFavoriteImage(final Context context, final String tag, final String originalUrl, final String thumbnailUrl, byte[] bytesForNoPic, final boolean thumb, final ImageView imageView) {
        Bitmap originalBmp = BitmapCache.getInstance().getBitmap(context, tag, originalUrl, thumb, bytesForNoPic);
        if (originalBmp == null) {
            originalBmp = BitmapCache.getInstance().getBitmap(context, tag, thumbnailUrl, thumb, bytesForNoPic);
        }
        if (originalBmp != null) {
            imageView.setImageBitmap(originalBmp);
            return;
        }
        // With an original URL, only that URL is loaded and the method returns; the thumbnail URL
        // is not tried, even if that load fails.
        if (!TextUtils.isEmpty(originalUrl)) {
            loadImageWithPlaceholder(context, tag, imageView, originalUrl);
            return;
        }
        // Here the load starts and execution falls through, so the placeholder below is set right
        // away, and the thumbnail replaces it if it arrives while the tag still matches. When both
        // URLs are empty, only the placeholder is set.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            loadImageWithPlaceholder(context, tag, imageView, thumbnailUrl);
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.loading_gray_holding);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * The loaded bitmap, or on failure the placeholder, is applied only while the view's tag still
     * equals tag, so a view whose tag has since changed is left alone.
     */
    private void loadImageWithPlaceholder(Context context, String tag, final ImageView imageView, final String url) {
        ImageLoader.loadImage(url, imageView, ImageLoader.getDefaultOptions(), new ImageLoader.BitmapLoadCallback() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                if (isViewTagMatch(tag, imageView)) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadFailed() {
                // On failure the placeholder is set only if the view still carries the same tag.
                if (!isViewTagMatch(tag, imageView)) {
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.loading_gray_holding);
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Returns false when the view has no tag; otherwise it compares with equals, so a null tag
     * argument never matches.
     */
    private boolean isViewTagMatch(String tag, ImageView imageView) {
        return imageView.getTag() != null && imageView.getTag().equals(tag);
    }

    /**
     * After the server accepts the change, the favorite is saved locally. The activity then
     * finishes with RESULT_OK whether or not the save succeeded, so activity must be
     * non-null.
     */
    public void editFavoriteTag(final Activity activity, final Favorite favorite, final Handler handler) {
        FavoriteController.getInstance().updateFavoriteTags(activity, favorite, new ApiCallback() {
            @Override
            public void onSuccess() {
                // Message 0 and the success toast come before the local save has started.
                if(handler != null) {
                    handler.obtainMessage(0).sendToTarget();
                }
                ToastUtil.showToastFormatted(R.string.edit_tag_success);

                // The edited favorite goes through saveFavorites as a one-item result, so the
                // database and the cache are both updated before the activity finishes.
                FavoriteListResult favoriteListResult = new FavoriteListResult();
                favoriteListResult.favorites.add(favorite);
                saveFavorites(favoriteListResult, success -> {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                });
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // On failure nothing is saved and the activity stays open.
                ToastUtil.showToastFormatted(R.string.edit_tag_fail);

            }
        });
    }


    /**
     * Reads from the database only, without filling the cache, and sends the list as the obj of
     * message 3; the result may be null or empty.
     */
    public void loadFavoritesByType(final Context context, final FavoriteType type, final Handler handler) {
        new AsyncTask<Void, Void, List<Favorite>>() {

            @Override
            protected List<Favorite> doInBackground(Void... params) {
                return FavoriteDao.getInstance().queryFavoritesByType(type);
            }

            @Override
            protected void onPostExecute(List<Favorite> result) {
                if(null == handler) {
                    return ;
                }
                handler.obtainMessage(3, result).sendToTarget();
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor());
    }

    /**
     * Also answers with message 3, but unlike loadFavoritesByType it puts a non-empty result into
     * the cache, on the background thread, before the list is returned.
     */
    public void loadAllFavorites(final Context context, final Handler handler) {
        new AsyncTask<Void, Void, List<Favorite>>() {

            @Override
            protected List<Favorite> doInBackground(Void... params) {
                List<Favorite> favoriteList = FavoriteDao.getInstance().queryAllFavorites();
                if(!ListUtils.isEmpty(favoriteList)) {
                    FavoriteCache.getInstance().putFavorites(favoriteList);
                }
                return favoriteList;
            }

            @Override
            protected void onPostExecute(List<Favorite> result) {
                if(null == handler) {
                    return ;
                }
                handler.obtainMessage(3, result).sendToTarget();
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor());
    }


    /**
     * Searches the database by keyword and tags; queryId is not used in the search and is only
     * passed back to the callback with the results.
     */
    public  void queryFavorites(final String queryId, final String tags, final String keyword, final FavoriteDao.FavoriteListCallback callback) {
        new AsyncTask<Void, Void, List<Favorite>>() {

            @Override
            protected List<Favorite> doInBackground(Void... params) {
                return FavoriteDao.getInstance().searchFavorites(keyword, tags);
            }

            @Override
            protected void onPostExecute(List<Favorite> result) {
                if(null == callback) {
                    return ;
                }
                callback.onFavoritesLoaded(queryId, result);
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor());
    }

    /**
     * Deletes favoritesResult.favoriteIds, then saves favoritesResult.favorites only if that
     * delete succeeded.
     */
    public void saveFavorites(final FavoriteListResult favoritesResult, final FavoriteDao.ResultCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                //先删除需要删除的收藏
                boolean result = FavoriteDao.getInstance().deleteFavorites(favoritesResult.favoriteIds);
                //需要删除的收藏删除成功后再保存收藏项
                if (result) {
                    result = FavoriteDao.getInstance().saveFavorites(favoritesResult.favorites);
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // The cache is changed only when both database steps succeeded. If the save fails
                // after a successful delete, the database has lost those rows but the cache still
                // holds them.
                if(result) {
                    FavoriteCache.getInstance().removeFavorites(favoritesResult.favoriteIds);
                    FavoriteCache.getInstance().putFavorites(favoritesResult.favorites);
                }
                // callback may be null; otherwise it gets the same boolean, false included.
                if(null == callback) {
                    return ;
                }

                callback.onComplete(result);
            }
        }.executeOnExecutor(BackgroundExecutors.getExecutor());
    }

}
