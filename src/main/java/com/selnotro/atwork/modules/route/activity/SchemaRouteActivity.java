package com.selnotro.atwork.modules.route.activity;

import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.support.BaseActivity;

/** Opens an in-app route URL (the URL extra), the way a link from outside the app is opened. */
public class SchemaRouteActivity extends BaseActivity {

    public static final String URL = "URL";

    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, SchemaRouteActivity.class);
        intent.putExtra(URL, url);
        return intent;
    }
}
