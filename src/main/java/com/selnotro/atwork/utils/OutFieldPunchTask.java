/*
 * Waits in the background for a device location, and retries the whole punch request up to twice
 * if none arrives. It then posts the ticket, organization, user and location as JSON to the
 * out-field punch URL. A -1 status records a failed punch for the organization and re-arms its
 * alarm at the start work time. Any status goes to the caller's callback and resets the shared
 * retry counter.
 */
package com.selnotro.atwork.utils;

import android.content.Intent;
import android.os.AsyncTask;

import com.velbevan.workplus.amap.AmapLocationHelper;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.app.AppNetService;
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil2;
import com.selnotro.atwork.modules.app.model.TicketLocationInfo;
import com.selnotro.atwork.services.receivers.OutFieldPunchReceiver;
import com.selnotro.atwork.services.support.PunchAlarmHelper;
import com.google.gson.Gson;

class OutFieldPunchTask extends AsyncTask<Void, Void, Void> {
    final OutFieldPunchLocationCallback outer;
    final String ticket;

    OutFieldPunchTask(OutFieldPunchLocationCallback outer, String ticket) {
        this.outer = outer;
        this.ticket = ticket;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AmapLocationHelper amapLocationHelper = AmapLocationHelper.getInstance();
        amapLocationHelper.startLocation(outer.context, GetLocationRequest.RequestType.DEFAULT);

        // The loop polls every 500 ms and gives up after 31 sleeps, about 15.5 seconds without a
        // location.
        int count = 0;

        // 等待定位结果, 最多约15秒
        while (!amapLocationHelper.hasLocation()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            count++;

            if (count > 30) {
                break;
            }
        }

        // While fewer than 2 retries are used, a new ticket and a new task are started and this
        // run ends. On the third attempt the punch is sent even without a location, using whatever
        // coordinates the helper holds.
        if (!amapLocationHelper.hasLocation() && OutFieldPunchHelper.locationRetryCount < 2) {
            LogUtil2.error(OutFieldPunchHelper.class.getName(), "request location fail retrying...");
            OutFieldPunchHelper.locationRetryCount++;
            OutFieldPunchHelper.requestOutFieldPunch(outer.context, outer.orgId, outer.intervalType, outer.callback);
            return null;
        }


        AppNetService appNetService = new AppNetService(outer.context);
        String punchUrl = UrlConstantManager.getInstance().getOutFieldPunchUrl();
        TicketLocationInfo ticketLocationInfo = new TicketLocationInfo();
        ticketLocationInfo.domainId = AtworkConfig.DOMAIN_ID;
        ticketLocationInfo.ticket = ticket;
        ticketLocationInfo.orgId = outer.orgId;
        ticketLocationInfo.userId = LoginUserInfo.getInstance().getLoginUserId(outer.context);
        ticketLocationInfo.latitude = amapLocationHelper.latitude;
        ticketLocationInfo.longitude = amapLocationHelper.longitude;
        ticketLocationInfo.address = amapLocationHelper.address;
        ticketLocationInfo.name = amapLocationHelper.aoiName;
        // type carries "start", "normal" or "end", taken from the request's IntervalType.
        ticketLocationInfo.type = outer.intervalType.toStringValue();
        String bodyStr = new Gson().toJson(ticketLocationInfo);
        // The lambda runs when getAppStatus delivers a status. Only here is locationRetryCount
        // reset, so a run that ends in a retry leaves the count raised until a later punch gets a
        // status.
        appNetService.getAppStatus(punchUrl, bodyStr, status -> {
            if (status == -1) {
                PersonalShareInfo.getInstance().setOrgPunchStatus(outer.context, outer.orgId, -1);

                Intent newIntent = new Intent(outer.context, OutFieldPunchReceiver.class);
                int startWorkTime = PersonalShareInfo.getInstance().getStartWorkTime(outer.context, outer.orgId);
                PunchAlarmHelper.setPunchAlarm(outer.context, newIntent, startWorkTime);
            }
            if (null != outer.callback) {
                outer.callback.onResult(status);
            }
            OutFieldPunchHelper.locationRetryCount = 0;
        });


        return null;
    }
}
