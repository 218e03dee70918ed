/*
 * Displays the text passed in the "all_text" extra as an overlay across the whole screen. On
 * Lollipop and later the status and navigation bars are transparent and the layout extends behind
 * them. A tap on the container closes the screen, and so does the screen losing focus. Both close
 * with a fade. No presenter is created.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter;

public class WatchAllTextActivityV2 extends BaseMvpActivityV2 implements View.OnClickListener {

    TextView contentText;
    RelativeLayout contentContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_watch_all_text;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        contentText = findViewById(R.id.stv);
        contentContainer = findViewById(R.id.rl);
        contentContainer.setOnClickListener(this);

        // Transparent system bars and layout behind them are only applied on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        String allText = getIntent().getStringExtra("all_text");
        contentText.setText(allText);
    }

    @Override
    protected void initComponent() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter.
        return null;
    }

    @Override
    public void onClick(View view) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    protected void onPause() {
        super.onPause();
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
