/*
 * Implements CertApi and is registered as its service. applyCert posts a JSON CertApplyRequest
 * with the file name and subject to the given URL and returns the response body. getUserTicket
 * fetches a user ticket on the app executor and passes it to the caller's callback, while network
 * errors go to the shared error handler instead.
 */
package com.selnotro.atwork.manager;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.velbevan.workplus.fund.api.CertApi;
import com.selnotro.atwork.api.sdk.net.HttpClient2;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.ticket.UserTicketHelper;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.google.gson.Gson;
import com.xiaojinzi.component.anno.ServiceAnno;

import common.thread.pool.AppExecutors;
import lib.core.fund.api.model.CertApplyRequest;

@ServiceAnno(CertApi.class)
public class FundManagerManager implements CertApi{

    @Override
    public String applyCert(@NonNull String filename, @NonNull String url, @NonNull String subject) {
        CertApplyRequest request = new CertApplyRequest();
        request.fileName = filename;
        request.subject = subject;
        Gson gson = new Gson();
        // postJson returns its result directly, so this call blocks the calling thread until the
        // request finishes.
        HttpResult result = HttpClient2.getInstance().postJson(url, gson.toJson(request), null);
        if(result.isSuccess()) {
            return result.body;
        }
        // A failed request gives an empty string rather than null, so callers must check for
        // emptiness.
        return "";


    }

    @Override
    @NonNull
    public void getUserTicket(@NonNull final Context context, @NonNull final CertApi.CertTicketCallback callback) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                UserTicketHelper.fetchTicket(context, new UserTicketHelper.TicketCallback() {
                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        // On failure the caller's callback is never invoked; only the error
                        // handler hears about it.
                        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.App, errorCode, errorMsg);
                    }

                    @Override
                    public void onTicket(String ticket) {
                        callback.onTicketReceived(ticket);
                    }

                });
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.executeOnExecutor(AppExecutors.getExecutor());
    }

}
