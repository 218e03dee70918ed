/*
 * The layout is built in code, with no layout resource. The first line shows the "aboutName"
 * extra, and the second shows the app's label, a space, and then versionName.
 */
package com.selnotro.atwork.modules.aboutatwork.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotro.atwork.support.BaseActivity;

/** The about page: the title it is opened with ("aboutName"), the app's name and its version. */
public class AboutAtWorkActivity extends BaseActivity {

    public static Intent getStartIntent(Context context) {
        return new Intent(context, AboutAtWorkActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("aboutName"));
        TextView version = new TextView(this);
        // For example, a label "App" with version "1.0" shows "App 1.0". If the version lookup
        // fails, it shows "App " with a trailing space.
        version.setText(getApplicationInfo().loadLabel(getPackageManager()) + " " + versionName());
        content.addView(title);
        content.addView(version);
        setContentView(content);
    }

    private String versionName() {
        try {
            // Flags 0 asks for the package's basic info, which is enough to read versionName.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup leaves the version empty, and the screen still opens.
            return "";
        }
    }
}
