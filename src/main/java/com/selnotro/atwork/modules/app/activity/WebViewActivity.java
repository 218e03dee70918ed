package com.selnotro.atwork.modules.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selnotro.atwork.cordova.plugin.voice.VoicePlugin;
import com.selnotro.atwork.infrastructure.model.WebViewControlAction;
import com.selnotro.atwork.infrastructure.utils.DomainParamUtils;
import com.selnotro.atwork.oct.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaFragmentHost;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Shows a web page inside the app: the page of the WebViewControlAction it is opened with. The page
 * calls the Cordova plug-ins that res/xml/config.xml lists by service name:
 * cordova.exec(success, error, service, action, args).
 */
public class WebViewActivity extends AppCompatActivity {

    private static final String DATA_WEBVIEW_CONTROL_ACTION = "DATA_WEBVIEW_CONTROL_ACTION";

    /**
     * The page's cordova object, put in once the page has loaded (then "deviceready" fires): exec
     * hands the call to the page fragment's exec, callback hands each result back to the call's
     * success or error function, which is kept while the result keeps the callback.
     */
    private static final String CORDOVA_JS = """
            window.cordova = window.cordova || { calls: {}, next: 0,
              exec: function (success, error, service, action, args) {
                var id = service + this.next++;
                this.calls[id] = [success, error];
                cordovaBridge.exec(service, action, id, JSON.stringify(args || []));
              },
              callback: function (id, ok, message, keep) {
                var call = this.calls[id] || [], value;
                if (!keep) delete this.calls[id];
                try { value = JSON.parse(message); } catch (e) { value = message; }
                if (call[ok ? 0 : 1]) call[ok ? 0 : 1](value);
              } };
            document.dispatchEvent(new Event('deviceready'));
            """;

    public static Intent getIntent(Context context, WebViewControlAction action) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(DATA_WEBVIEW_CONTROL_ACTION, action);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PageFragment()).commit();
        }
        WebViewControlAction action = getIntent().getParcelableExtra(DATA_WEBVIEW_CONTROL_ACTION);
        if (action != null) {
            setTitle(action.description);
        }
    }

    /** The page's fragment: it shows the page and hosts the plug-ins the page calls. */
    public static class PageFragment extends Fragment {

        private final CordovaFragmentHost host = new CordovaFragmentHost(this);
        private final Map<String, CordovaPlugin> plugins = new HashMap<>();
        private WebView webView;
        private String pageOrigin;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            webView = new WebView(requireContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.addJavascriptInterface(this, "cordovaBridge");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (onPage(url)) {
                        view.evaluateJavascript(CORDOVA_JS, null);
                    }
                }
            });
            WebViewControlAction action = requireActivity().getIntent().getParcelableExtra(DATA_WEBVIEW_CONTROL_ACTION);
            if (action != null) {
                String url = pageUrl(action);
                pageOrigin = origin(url);
                webView.loadUrl(url);
            }
            return webView;
        }

        private boolean onPage(String url) {
            return null != pageOrigin && pageOrigin.equalsIgnoreCase(origin(url));
        }

        private static String origin(String url) {
            Uri uri = null == url ? null : Uri.parse(url);
            return null == uri ? null : uri.getScheme() + "://" + uri.getAuthority();
        }

        /**
         * A local://<widget or app>/<path> page is the file at <path> in the folder its package was
         * unpacked to: the action's localPath (a widget's), else an offline bundle's.
         */
        private String pageUrl(WebViewControlAction action) {
            String folder = !TextUtils.isEmpty(action.localPath) ? action.localPath
                    : null != action.appBundles && action.appBundles.isOfflineBundle() ? DomainParamUtils.getOfflineAppPath(requireContext(), action.appBundles) : null;
            String url = action.getUrl();
            return null == folder ? url : url.replaceFirst("^local://[^/?#]*", Matcher.quoteReplacement("file://" + new File(folder).getAbsolutePath()));
        }

        /**
         * The page's call: the plug-in's execute runs on the main thread with the page's arguments
         * (a JSON array in text), and each result it sends goes back to the page. An unknown plug-in
         * or action answers the page's error function.
         */
        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String rawArgs) {
            webView.post(() -> {
                if (!onPage(webView.getUrl())) {
                    return;
                }
                CallbackContext callback = new CallbackContext(callbackId) {
                    @Override
                    public synchronized void sendPluginResult(PluginResult result) {
                        if (!isFinished()) {
                            String js = "cordova.callback(" + JSONObject.quote(callbackId) + ", " + (PluginResult.Status.OK == result.getStatus())
                                    + ", " + JSONObject.quote(result.getMessage()) + ", " + result.getKeepCallback() + ")";
                            webView.post(() -> {
                                if (onPage(webView.getUrl())) {
                                    webView.evaluateJavascript(js, null);
                                }
                            });
                        }
                        super.sendPluginResult(result);
                    }
                };
                CordovaPlugin plugin = getPlugin(service);
                try {
                    if (null == plugin || !plugin.execute(action, rawArgs, callback)) {
                        callback.error("No action " + action + " in plug-in " + service);
                    }
                } catch (JSONException e) {
                    callback.error(e.getMessage());
                }
            });
        }

        /** The plug-in that config.xml lists under the service name, made on its first call; null if none. */
        public CordovaPlugin getPlugin(String service) {
            if (!plugins.containsKey(service)) {
                plugins.put(service, load(service));
            }
            return plugins.get(service);
        }

        private CordovaPlugin load(String service) {
            try (XmlResourceParser config = getResources().getXml(R.xml.config)) {
                String feature = null;
                for (int event = config.getEventType(); event != XmlPullParser.END_DOCUMENT; event = config.next()) {
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("feature".equals(config.getName())) {
                        feature = config.getAttributeValue(null, "name");
                    } else if (service.equals(feature) && "android-package".equals(config.getAttributeValue(null, "name"))) {
                        Object made = Class.forName(config.getAttributeValue(null, "value")).getDeclaredConstructor().newInstance();
                        CordovaPlugin plugin = made instanceof VoicePlugin ? voice((VoicePlugin) made) : (CordovaPlugin) made;
                        plugin.initialize(host);
                        return plugin;
                    }
                }
                return null;
            } catch (Exception e) {
                throw new IllegalStateException("config.xml: " + service, e);
            }
        }

        /** A voice plug-in answers the page's start (recognition after the microphone is granted) and stop. */
        private static CordovaPlugin voice(VoicePlugin voice) {
            return new CordovaPlugin() {
                @Override
                public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
                    if ("start".equals(action)) {
                        voice.startWithPermission(cordova, callbackContext);
                    } else if ("stop".equals(action)) {
                        voice.stopRecognition(cordova, callbackContext);
                    }
                    return "start".equals(action) || "stop".equals(action);
                }
            };
        }

        /** A screen's result for a plug-in that started it through the host. */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            host.onActivityResult(requestCode, resultCode, data);
        }
    }
}
