/*
 * Receives WeChat SDK callbacks for the app. Each incoming intent is handed to an SDK API object.
 * Requests that open the app from WeChat are routed to a web view or to the route dispatcher, and
 * responses to earlier requests go back to the waiting Cordova plugin callback.
 */
package com.selnotro.atwork.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.selnotro.atwork.cordova.plugin.WxOrQQPlugin;
import com.selnotro.atwork.cordova.plugin.model.WxRespResult;
import com.selnotro.atwork.route.dispatch.RouteDispatcher;
import com.selnotro.atwork.route.model.RouteParams;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.modules.app.activity.WebViewActivity;
import com.selnotro.atwork.modules.main.activity.MainActivity;
import com.selnotro.atwork.modules.main.activity.SplashActivity;
import com.selnotro.atwork.utils.PluginResultSender;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;

public class WXEntryBasicActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI wxApi;

	/**
	 * If the SDK cannot handle the intent, or throws, the activity finishes at once.
	 */
	private void handleWxIntent(Intent intent) {
		boolean success = false;
		try {
			success = wxApi.handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!success) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WxOrQQPlugin.Companion companion = WxOrQQPlugin.Companion;
		// The app id set on the plugin is used when non-empty, otherwise the configured default.
		wxApi = WXAPIFactory.createWXAPI(this, StringUtil.isEmpty(companion.getText()) ? AtworkConfig.WX_APP_ID : companion.getText(), true);
		handleWxIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WxOrQQPlugin.Companion.clearPending();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Stored so later getIntent calls return the latest intent.
		setIntent(intent);
		handleWxIntent(intent);
	}

	@SuppressLint("UnsafeOptInUsageError")
	@Override
	public void onReq(BaseReq baseReq) {
		//使用自定义链接启动 App
		if (4 == baseReq.getType() && baseReq instanceof ShowMessageFromWX.Req) {
			try {
				ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
				String messageExtJson = req.message.messageExt;
				Uri uri = Uri.parse(messageExtJson);
				RouteParams routeParams = RouteParams.builder()
						.uri(uri)
						.build();

				if(uri.getHost().equals("openlink")) {
					String urlString = routeParams.getUri().toString();
					int urlIndex = urlString.indexOf("url=");
					if (urlIndex >= 0) {
						urlString = urlString.substring(urlIndex + 4);
						WebViewControlAction webViewControlAction = WebViewControlAction.create();
						webViewControlAction.setUrl(urlString);
						webViewControlAction.setVisible(true);
						webViewControlAction.setFullScreen(false);
						startActivity(WebViewActivity.getIntent(this, webViewControlAction));
					}
				}else{
					RouteDispatcher.INSTANCE.dispatch(this, routeParams);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When the main screen has not been launched yet, the splash screen is started before
			// this activity finishes.
			if (MainActivity.isLaunched()) {
				finish();
			} else {
				Intent intent = SplashActivity.createIntent(this);
				startActivity(intent);
				finish();
			}
		}
	}

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp baseResp) {
		LogUtil.info("baseResp = " + baseResp.getType());

		// The result reaches the plugin only when it holds a callback; the activity finishes in
		// both cases.
		CallbackContext callbackContext = WxOrQQPlugin.Companion.getCallback();
		if (null != callbackContext) {
			WxRespResult result = new WxRespResult(baseResp.errCode, baseResp.errStr);
			PluginResultSender.send(result, callbackContext);
		}

		finish();
    }
}
