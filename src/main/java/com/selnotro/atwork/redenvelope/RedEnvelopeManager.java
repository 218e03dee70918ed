/*
 * Wraps the wallet and red envelope server calls for the rest of the app. Each public async method
 * builds an AsyncTask that runs a WalletApi call in doInBackground on the request executor. Then,
 * on the main thread, it either passes the decoded response to the callback's onSuccess or hands
 * the failed HttpResult and the callback to ResponseDispatcher. The two give methods that return
 * chat messages also do more work on the worker thread: they find or create the target chat
 * session, build and send a RedEnvelopeChatMessage, and record its transaction time in the
 * singleton's map, which isCooldownExpired reads. Wallet account queries store the fetched Wallet
 * in PersonalShareInfo, which checkWalletState reads first.
 */
package com.selnotro.atwork.redenvelope;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.selnotro.atwork.api.sdk.ApiCallback;
import com.selnotro.atwork.api.sdk.ResultCallback;
import com.selnotro.atwork.api.sdk.json.ResponseDispatcher;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.walletapi.WalletApi;
import com.selnotro.atwork.api.sdk.walletapi.request.BindWalletCardRequest;
import com.selnotro.atwork.api.sdk.walletapi.request.GainDetailRequestBuilder;
import com.selnotro.atwork.api.sdk.walletapi.request.GiveMultiRedEnvelopeRequest;
import com.selnotro.atwork.api.sdk.walletapi.request.GiveRedEnvelopeRequest;
import com.selnotro.atwork.api.sdk.walletapi.request.GiveRedEnvelopeRequest2;
import com.selnotro.atwork.api.sdk.walletapi.request.GrabRedEnvelopeRequest;
import com.selnotro.atwork.api.sdk.walletapi.request.ModifyPayPasswordRequest;
import com.selnotro.atwork.api.sdk.walletapi.request.RedEnvelopeOpenRequest;
import com.selnotro.atwork.api.sdk.walletapi.request.SecureCodeRedEnvelopeRequest;
import com.selnotro.atwork.api.sdk.walletapi.request.VerifySecureCodeRequest;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveMultiDiscussionRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GrabRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryRedEnvelopeGainDetailResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryRedEnvelopeGainDetailResponseJson.GainDetail;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryWalletAccountResponse;
import com.selnotro.atwork.api.sdk.wallet.responseJson.VerifyWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.business.chat.message.SessionMessageSender;
import com.selnotro.atwork.audio.voice.recorder.SessionInfoBuilder;
import com.selnotro.atwork.audio.voice.recorder.StringPair;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.model.wallet.Wallet;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.ApiResult;
import com.selnotro.atwork.modules.chat.data.ChatSessionManager;
import com.selnotro.atwork.modules.chat.model.ChatSession;
import com.selnotro.atwork.infrastructure.utils.JsonUtils;
import com.w6s.AppContextHolder;

import common.thread.pool.AppExecutors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedEnvelopeManager {

    /**
     * Filled lazily by getInstance; the instance only carries the per-transaction timestamp map
     * and its two methods, since every request method here is static.
     */
    public static RedEnvelopeManager instance;
    /**
     * Monitor for the second, locked null check in getInstance.
     */
    private static Object LOCK = new Object();

    /**
     * Maps a transaction id to the System.currentTimeMillis() value from when its envelope message
     * was last recorded; this class only ever puts into it.
     */
    public HashMap<String, Long> lastRequestTimes = new HashMap<>();

    /**
     * Listener for checkWalletState: onChecking fires only when the cached wallet is missing or
     * not activated, just before the server query, and onResult gets the final activation state,
     * synchronously on the cache hit path.
     */
    public interface WalletCheckCallback {
        void onResult(boolean result);

        void onChecking();
    }

    /**
     * Runs the grab request off the main thread; on success resultResponse is cast to
     * GrabRedEnvelopeResponseJson and passed whole to onSuccess, otherwise the HttpResult and
     * callback go to ResponseDispatcher.
     */
    @SuppressLint("StaticFieldLeak")
    public static void grabRedEnvelope(GrabRedEnvelopeRequest request, final ResultCallback<GrabRedEnvelopeResponseJson> callback) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                return WalletApi.grabRedEnvelope(AppContextHolder.getContext(), request);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    GrabRedEnvelopeResponseJson responseJson = (GrabRedEnvelopeResponseJson) httpResult.resultResponse;
                    callback.onSuccess(responseJson);

                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getRequestExecutor());
    }

    /**
     * Chains two requests in one background task: the secure code is verified first, and only if
     * that succeeds is a payment sent with the transaction id from the verification reply and the
     * same secure code. The callback sees the payment result, or the verification result when
     * verification fails, so a rejected code never reaches the payment call.
     */
    @SuppressLint("StaticFieldLeak")
    public static void giveRedEnvelopeWithSecureCode(final String secureCode, final VerifySecureCodeRequest request, final ApiCallback callback) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                HttpResult httpResult = WalletApi.verifyWalletMobileSecureCode(AppContextHolder.getContext(), request);
                if (httpResult.isSuccess()) {
                    VerifyWalletMobileSecureCodeResponseJson verifySecureCodeRequestResp = (VerifyWalletMobileSecureCodeResponseJson) httpResult.resultResponse;
                    // The transaction id comes from the server's verification reply rather than
                    // from the caller, tying the payment to the id that verification returned.
                    GiveRedEnvelopeRequest giveRedEnvelopeRequest = GiveRedEnvelopeRequest.builder().withTransactionId(verifySecureCodeRequestResp.result.transactionId).withSecureCode(secureCode);
                    httpResult = WalletApi.sendWalletPayment(AppContextHolder.getContext(), giveRedEnvelopeRequest);
                }
                return httpResult;
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    callback.onSuccess();

                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);

                }
            }
        }.executeOnExecutor(AppExecutors.getRequestExecutor());
    }


    /**
     * Double-checked creation: the unlocked check skips taking LOCK once the instance exists, and
     * the second check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static RedEnvelopeManager getInstance() {

        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new RedEnvelopeManager();
                }

            }
        }
        return instance;

    }

    /**
     * Gives envelopes to several discussions in one server call. On success the worker thread
     * turns each per-discussion result into a chat message that is also sent, and the callback
     * receives the list of built messages; on failure no list is built and the HttpResult goes to
     * ResponseDispatcher.
     */
    @SuppressLint("StaticFieldLeak")
    public static void giveMultiDiscussionRedEnvelope(final GiveMultiRedEnvelopeRequest request, final ResultCallback<List<RedEnvelopeChatMessage>> callback) {
        new AsyncTask<Void, Void, ApiResult<List<RedEnvelopeChatMessage>>>() {
            @Override
            protected ApiResult<List<RedEnvelopeChatMessage>> doInBackground(Void... voids) {
                ApiResult<List<RedEnvelopeChatMessage>> result = new ApiResult<>();
                HttpResult httpResult = WalletApi.giveMultiDiscussionRedEnvelope(AppContextHolder.getContext(), request);
                result.httpResult = httpResult;

                // A failed call leaves result.data unset; onPostExecute then takes the failure
                // path and never reads it.
                if (!httpResult.isSuccess()) {
                    return result;
                }
                fillMultiDiscussionRedEnvelopes(result, request);
                return result;

            }

            @Override
            protected void onPostExecute(ApiResult<List<RedEnvelopeChatMessage>> result) {
                final HttpResult httpResult = result.httpResult;

                // The null check lets an ApiResult that carries no HttpResult take the failure
                // path instead of throwing here.
                if (null == httpResult || !httpResult.isSuccess()) {
                    ResponseDispatcher.dispatchResult(result.httpResult, callback);
                    return;
                }

                callback.onSuccess(result.data);

            }
        }.executeOnExecutor(AppExecutors.getRequestExecutor());
    }

    /**
     * Single-target form of the multi-discussion flow: one server call, then one message built,
     * sent and returned through onSuccess.
     */
    @SuppressLint("StaticFieldLeak")
    public static void giveRedEnvelope(final GiveRedEnvelopeRequest2 request, final ResultCallback<RedEnvelopeChatMessage> callback) {
        new AsyncTask<Void, Void, ApiResult<RedEnvelopeChatMessage>>() {
            @Override
            protected ApiResult<RedEnvelopeChatMessage> doInBackground(Void... voids) {
                final Context context = AppContextHolder.getContext();

                ApiResult<RedEnvelopeChatMessage> result = new ApiResult<>();
                HttpResult httpResult = WalletApi.giveRedEnvelope(context, request);
                result.httpResult = httpResult;

                if (!httpResult.isSuccess()) {
                    return result;
                }
                fillRedEnvelopeMessage(result, request);
                return result;

            }

            @Override
            protected void onPostExecute(ApiResult<RedEnvelopeChatMessage> result) {
                if (result.httpResult.isSuccess()) {
                    callback.onSuccess(result.data);

                } else {
                    ResponseDispatcher.dispatchResult(result.httpResult, callback);

                }
            }
        }.executeOnExecutor(AppExecutors.getRequestExecutor());
    }

    /**
     * Sends a wallet payment for a request the caller has already built, with no secure code
     * verification step first; the callback learns only success or failure, not a response body.
     */
    @SuppressLint("StaticFieldLeak")
    public static void giveRedEnvelopeByRequest(final GiveRedEnvelopeRequest request, final ApiCallback callback) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                return WalletApi.sendWalletPayment(AppContextHolder.getContext(), request);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    callback.onSuccess();

                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getRequestExecutor());
    }

    /**
     * Answers from the cached Wallet when it is present and activated, with no network call;
     * otherwise it reports onChecking and asks the server, and the onError override reports false.
     */
    @SuppressLint("StaticFieldLeak")
    public static void checkWalletState(final WalletCheckCallback callback) {
        final Context context = AppContextHolder.getContext();

        Wallet cacheInfo = PersonalShareInfo.getInstance().getWalletInfo(context);
        if (null != cacheInfo && cacheInfo.isActivated()) {
            callback.onResult(true);
            return;
        }

        callback.onChecking();

        queryWalletAccountAsync(new ResultCallback<Wallet>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onResult(false);
            }

            @Override
            public void onSuccess(Wallet wallet) {
                // queryWalletAccount has already cached this wallet in doInBackground before this
                // runs, so once the server reports it activated a later check is answered from the
                // cache.
                callback.onResult(wallet.isActivated());

            }
        });
    }

    /**
     * Changes the pay password: the old and the new one go to the server, which checks the old.
     */
    @SuppressLint("StaticFieldLeak")
    public static void resetWalletPwd(final ModifyPayPasswordRequest request, final ApiCallback callback) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                // The request is serialized to JSON here rather than passed as an object, unlike
                // the other WalletApi calls in this class.
                return WalletApi.setWalletPassword(AppContextHolder.getContext(), JsonUtils.toJson(request));
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    callback.onSuccess();
                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getRequestExecutor());
    }

    /**
     * Sends the BindWalletCardRequest through WalletApi.bindWalletCard on the request executor;
     * the callback learns only success or failure.
     */
    @SuppressLint("StaticFieldLeak")
    public static void updateRedEnvelope(final BindWalletCardRequest request, final ApiCallback callback) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                return WalletApi.bindWalletCard(AppContextHolder.getContext(), request);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    callback.onSuccess();
                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }

            }
        }.executeOnExecutor(AppExecutors.getRequestExecutor());
    }

    /**
     * Same verify-then-act chain as giveRedEnvelopeWithSecureCode, but the second call is
     * updateWalletInfo with the verified transaction id and the secure code; a failed verification
     * skips it and its own result is dispatched.
     */
    @SuppressLint("StaticFieldLeak")
    public static void submitSecureCodeRedEnvelope(final String secureCode, final VerifySecureCodeRequest request, final ApiCallback callback) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                HttpResult httpResult = WalletApi.verifyWalletMobileSecureCode(AppContextHolder.getContext(), request);
                if (httpResult.isSuccess()) {
                    VerifyWalletMobileSecureCodeResponseJson verifySecureCodeRequestResp = (VerifyWalletMobileSecureCodeResponseJson) httpResult.resultResponse;
                    SecureCodeRedEnvelopeRequest updateRedEnvelopeRequest = SecureCodeRedEnvelopeRequest.builder().withSecureCode(secureCode).withTransactionId(verifySecureCodeRequestResp.result.transactionId);
                    httpResult = WalletApi.updateWalletInfo(AppContextHolder.getContext(), updateRedEnvelopeRequest);

                }
                return httpResult;

            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    callback.onSuccess();
                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }

            }
        }.executeOnExecutor(AppExecutors.getRequestExecutor());
    }

    /**
     * Waits for the WalletApi call, so callers run it on a worker thread as
     * queryWalletAccountAsync does. A successful reply's Wallet is written to PersonalShareInfo
     * before returning, and the HttpResult is returned either way, so callers must check isSuccess
     * before casting resultResponse.
     */
    @NonNull
    public static HttpResult queryWalletAccount() {
        Context context = AppContextHolder.getContext();
        HttpResult httpResult = WalletApi.getWalletAccount(context);
        if (httpResult.isSuccess()) {
            QueryWalletAccountResponse responseJson = (QueryWalletAccountResponse) httpResult.resultResponse;
            PersonalShareInfo.getInstance().setWalletInfo(context, responseJson.result);

        }
        return httpResult;
    }

    /**
     * Runs queryWalletAccount on the request executor, so the cache write happens on the worker
     * thread, then casts the same resultResponse again on the main thread to hand the Wallet to
     * onSuccess.
     */
    @SuppressLint("StaticFieldLeak")
    public static void queryWalletAccountAsync(final ResultCallback<Wallet> callback) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                return queryWalletAccount();
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    QueryWalletAccountResponse responseJson = (QueryWalletAccountResponse) httpResult.resultResponse;
                    callback.onSuccess(responseJson.result);
                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }

            }
        }.executeOnExecutor(AppExecutors.getRequestExecutor());
    }

    /**
     * Fetches envelope gain details for the built request and passes only the response's result
     * field, a GainDetail, to onSuccess.
     */
    @SuppressLint("StaticFieldLeak")
    public static void queryRedEnvelopeGainDetail(final GainDetailRequestBuilder request, final ResultCallback<GainDetail> callback) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                return WalletApi.getRedEnvelopeGainDetail(AppContextHolder.getContext(), request);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    QueryRedEnvelopeGainDetailResponseJson responseJson = (QueryRedEnvelopeGainDetailResponseJson) httpResult.resultResponse;
                    callback.onSuccess(responseJson.result);

                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }
            }
        }.executeOnExecutor(AppExecutors.getRequestExecutor());
    }

    /**
     * Builds a RedEnvelopeOpenRequest from the transaction id on the worker thread and posts it
     * through WalletApi.sendWalletMobileSecureCode; the callback gets only success or failure.
     */
    @SuppressLint("StaticFieldLeak")
    public static void openRedEnvelope(final String transactionId, final ApiCallback callback) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {

                RedEnvelopeOpenRequest request = RedEnvelopeOpenRequest.builder().withTransactionId(transactionId);
                return WalletApi.sendWalletMobileSecureCode(AppContextHolder.getContext(), request);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    callback.onSuccess();
                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);

                }
            }
        }.executeOnExecutor(AppExecutors.getRequestExecutor());
    }

    /**
     * Runs on the worker thread after a successful multi-discussion call. For each entry of the
     * reply's result, in order, it builds a message for that discussion and finds or creates the
     * session. It then takes the session's name and avatar, adds the message to result.data, sends
     * it and records its transaction time. An empty result yields an empty list, which still
     * reaches onSuccess.
     */
    private static void fillMultiDiscussionRedEnvelopes(ApiResult<List<RedEnvelopeChatMessage>> result, GiveMultiRedEnvelopeRequest request) {
        GiveMultiDiscussionRedEnvelopeResponseJson responseJson = (GiveMultiDiscussionRedEnvelopeResponseJson) result.httpResult.resultResponse;
        result.data = new ArrayList<>();

        for (GiveMultiDiscussionRedEnvelopeResponseJson.DiscussionResult responseItem : responseJson.result) {
            GiveMultiDiscussionRedEnvelopeResponseJson.DiscussionInfo resultInfo = responseItem.discussion;

            RedEnvelopeChatMessage.Builder builder = new RedEnvelopeChatMessage.Builder();
            builder.setContext(AppContextHolder.getContext())
                    .setToId(resultInfo.discussionId)
                    .setToDomainId(resultInfo.domainId)
                    .setParticipantType(ParticipantType.Discussion)
                    .setCongratulations(request.congratulations)
                    .setEnvelopeType(request.envelopeType)
                    .setTransactionId(responseItem.transactionId);

            // An existing session is looked up first, so the request's discussion name, org code
            // and avatar are used only for a session that did not exist yet.
            Session session = ChatSessionManager.getInstance().getSessionByIdSync(resultInfo.discussionId, null);
            if (null == session) {
                ChatSession chatSession = ChatSession.builder()
                        .setType(SessionType.Discussion)
                        .setIdentifier(resultInfo.discussionId)
                        .setDomainId(resultInfo.domainId)
                        .setName(request.getDiscussionName(resultInfo.discussionId))
                        .setOrgCode(request.getDiscussionOrgCode(resultInfo.discussionId))
                        .setAvatar(request.getDiscussionAvatar(resultInfo.discussionId));

                session = ChatSessionManager.getInstance().getOrCreateSessionSync(chatSession);
            }
            // The pair's first value becomes the message's session name and its second the avatar,
            // both read from the final session, whether found or newly created.
            StringPair info = SessionInfoBuilder.buildSessionInfo(session);
            builder.setSessionAvatar(info.getSecond()).setSessionName(info.getFirst()).setOrgCode(session.orgCode);

            RedEnvelopeChatMessage message = builder.build();



            result.data.add(message);

            SessionMessageSender.sendMessage(session, message);
            // Recording right after sending makes isCooldownExpired return false for this id for
            // ten minutes; recorded at t = 1,000,000 ms, it stays false until the clock passes
            // 1,600,000 ms.
            getInstance().recordRequestTime(message.mTransactionId);
        }
    }

    /**
     * Single-message counterpart of fillMultiDiscussionRedEnvelopes: the target id, domain and
     * participant type come from the request, while the transaction id comes from the server
     * reply.
     */
    private static void fillRedEnvelopeMessage(ApiResult<RedEnvelopeChatMessage> result, GiveRedEnvelopeRequest2 request) {
        GiveRedEnvelopeResponseJson responseJson = (GiveRedEnvelopeResponseJson) result.httpResult.resultResponse;
        RedEnvelopeChatMessage.Builder builder = new RedEnvelopeChatMessage.Builder();
        builder.setContext(AppContextHolder.getContext())
                .setToId(request.receiverId)
                .setToDomainId(request.receiverDomainId)
                .setParticipantType(ParticipantType.toParticipantType(request.participantType))
                .setCongratulations(request.congratulations)
                .setEnvelopeType(request.envelopeType)
                .setTransactionId(responseJson.result.transactionId);

        Session session = ChatSessionManager.getInstance().getSessionByIdSync(request.receiverId, null);
        // A missing session is created as a discussion session when the request targets a
        // discussion, and as a user session otherwise.
        if (null == session) {
            ChatSession chatSession = ChatSession.builder()
                    .setType(ParticipantType.Discussion == ParticipantType.toParticipantType(request.participantType) ? SessionType.Discussion : SessionType.User)
                    .setIdentifier(request.receiverId)
                    .setDomainId(request.receiverDomainId);

            // When no user is found, the session is created without a name or avatar.
            User user =UserManager.getInstance().findUserById(AppContextHolder.getContext(), request.receiverId, request.receiverDomainId);
            if (null != user) {
                chatSession.setName(user.getShowName())
                        .setAvatar(user.getAvatar());
            }

            session = ChatSessionManager.getInstance().getOrCreateSessionSync(chatSession);
        }
        StringPair info = SessionInfoBuilder.buildSessionInfo(session);
        builder.setSessionAvatar(info.getSecond()).setSessionName(info.getFirst()).setOrgCode(session.orgCode);

        RedEnvelopeChatMessage message = builder.build();
        result.data = message;

        SessionMessageSender.sendMessage(session, message);
        getInstance().recordRequestTime(message.mTransactionId);
    }

    /**
     * Verifies the secure code alone and hands the whole verification reply, including its
     * transaction id, to onSuccess; the give and submit methods above chain this same call with
     * their second request.
     */
    @SuppressLint("StaticFieldLeak")
    public static void verifyWalletMobileSecureCode(final VerifySecureCodeRequest request, final ResultCallback<VerifyWalletMobileSecureCodeResponseJson> callback) {
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                return WalletApi.verifyWalletMobileSecureCode(AppContextHolder.getContext(), request);
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (httpResult.isSuccess()) {
                    VerifyWalletMobileSecureCodeResponseJson verifySecureCodeRequestResp = (VerifyWalletMobileSecureCodeResponseJson) httpResult.resultResponse;
                    callback.onSuccess(verifySecureCodeRequestResp);

                } else {
                    ResponseDispatcher.dispatchResult(httpResult, callback);
                }

            }
        }.executeOnExecutor(AppExecutors.getRequestExecutor());
    }

    // True once ten minutes have passed since the last recorded request for this transaction
    public boolean isCooldownExpired(String transactionId) {
        Long lastTime = lastRequestTimes.get(transactionId);
        if (null == lastTime) {
            // An unknown transaction gets -1, so the difference is the current time plus 1 ms, far
            // above the limit, and the method returns true.
            lastTime = -1L;
        }

        long CD_TIME = 10 * 60 * 1000L;
        // Strictly greater: exactly 600,000 ms after recording still gives false, and one
        // millisecond more gives true.
        return CD_TIME < System.currentTimeMillis() - lastTime;

    }

    /**
     * Called by the fill methods on the worker thread after each message is sent; a repeated id
     * overwrites the earlier time, restarting its ten minute window.
     */
    public void recordRequestTime(String transactionId) {
        this.lastRequestTimes.put(transactionId, System.currentTimeMillis());

    }
}
