/*
 * On every broadcast it receives, creates a WeChat SDK API object and registers
 * AtworkConfig.WX_APP_ID with it; the intent's action and extras are not read.
 */
package com.selnotro.atwork.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXRegister extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // 将该app注册到微信
    IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
    wxApi.registerApp(AtworkConfig.WX_APP_ID);

  }

}
