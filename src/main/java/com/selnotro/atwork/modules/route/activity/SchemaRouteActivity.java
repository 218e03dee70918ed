/*
 * Opens a route URL with no screen of its own: it hands the URL to RouteDispatcher and closes at
 * once.
 */
package com.selnotro.atwork.modules.route.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selnotro.atwork.route.dispatch.RouteDispatcher;
import com.selnotro.atwork.route.model.RouteParams;
import com.selnotro.atwork.support.BaseActivity;

/** Opens an in-app route URL (the URL extra), the way a link from outside the app is opened. */
public class SchemaRouteActivity extends BaseActivity {

    public static final String URL = "URL";

    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, SchemaRouteActivity.class);
        intent.putExtra(URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument getIntent here is the activity's own, not the static factory above.
        String url = getIntent().getStringExtra(URL);
        if (null != url) {
            RouteDispatcher.INSTANCE.dispatch(this, RouteParams.newBuilder().withUrl(url).build());
        }
        // Runs whether or not a URL came, so the activity never stays open.
        finish();
    }
}
