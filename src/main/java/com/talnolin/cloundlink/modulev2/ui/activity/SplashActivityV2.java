/*
 * Runs the app's launch sequence. If the device is rooted, it only asks the presenter to show a
 * warning. Otherwise it requests the configured permissions and then checks battery optimization,
 * which may detour through system settings. After that it shows a splash image for two seconds
 * while assets are copied in the background. Finally it opens the privacy statement on first run,
 * or the login screen otherwise. The launch URI captured in initComponent is forwarded to
 * whichever screen comes next.
 */
package com.talnolin.cloundlink.modulev2.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.talnolin.cloundlink.GlideImageEngine;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.helper.permission.PermissionsConfig;
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2;
import com.talnolin.cloundlink.modulev2.mvp.contract.SplashView;
import com.talnolin.cloundlink.modulev2.mvp.presenter.RootWarningPresenter;
import com.talnolin.cloundlink.modulev2.utils.AssetCopier;
import com.talnolin.cloundlink.modulev2.utils.BackgroundExecutor;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.SpHelper;

import java.io.File;

public class SplashActivityV2 extends BaseMvpActivityV2<RootWarningPresenter> implements SplashView {

    ImageView splashImage;

    private static final String LOG_TAG = SplashActivityV2.class.getSimpleName();
    /**
     * May be null. It is forwarded unchanged to the privacy or login screen.
     */
    private Uri launchUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spalsh;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initComponent() {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 保存启动时的URI，可能为null
        Uri data = getIntent().getData();

        // 检查是否需要完成Activity
        if (data == null && !isTaskRoot()) {
            // A launch that carries no URI and is not the root of its task closes at once. Any
            // launch that brings a URI, or that starts a new task, continues.
            finish();
        } else {
            // 保存URI引用
            launchUri = data;
        }
    }

    @Override
    protected void initView() {
        splashImage = findViewById(R.id.image);
        // A rooted device stops here: no permissions are requested and no navigation happens from
        // this screen.
        if (AssetCopier.isRooted(LOG_TAG)) {
            presenter.showRootWarning();
        } else {
            // 首先请求基础权限
            forceExit = true;
            // When the permissions are granted the flow moves on to the battery check. When they
            // are not, showPermissionDialog receives the missing permissions and whether the
            // request came from settings.
            requestPermissionsWithCallback(
                    () -> checkBatteryOptimization(),
                    (perms, fromSettings) -> showPermissionDialog(perms, fromSettings),
                    PermissionsConfig.class
            );
        }
    }

    @Override
    public RootWarningPresenter createPresenter() {
        return new RootWarningPresenter();
    }

    private void showSplashImage() {
        // A start.jpg in the app's internal files directory replaces the launcher icon as the
        // splash image.
        File startImageFile = new File(getFilesDir(), "start.jpg");

        if (startImageFile.exists()) {
            // 从内部存储目录里读取图片
            GlideImageEngine.getInstance().loadImage(this, splashImage, startImageFile.getAbsolutePath());
        } else {
            splashImage.setImageResource(R.mipmap.ic_launcher);
        }

        // 显示动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The scale runs from 1.0 to 1.0, so the image never changes size. The animation serves
        // only as a 2000 ms delay whose end triggers navigation.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                navigateAfterSplash();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        splashImage.startAnimation(scaleAnimation);
    }

    private void navigateAfterSplash() {
        /**
         *  根据SP中的值来判断是否是第一次启动
         *  如果是第一次启动，则先进入隐私声明页面
         *  否则将直接进入登录页面
         **/
        boolean isFirstIn = (boolean) SpHelper.getPref("is_first_in", true);
        AppLogger.logTagged(LOG_TAG, "isFirstIn:" + isFirstIn);

        // The preference defaults to true, so a missing value counts as a first launch.
        if (isFirstIn) {
            Intent intent = new Intent(SplashActivityV2.this, PrivacyStatementActivityV2.class);
            // Tells the privacy page that it was opened from the splash screen.
            intent.putExtra("is_from_spalsh", true);
            intent.setData(launchUri);
            startActivity(intent);
            finish();
        } else {
            goToLogin();
        }
    }

    // 未忽略电池优化时请求忽略，否则继续启动流程
    private void checkBatteryOptimization() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        AppLogger.logTagged(LOG_TAG, "PowerManager hasIgnored:" + hasIgnored);

        if (!hasIgnored) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            // 102 is the request code that onActivityResult matches to resume the launch flow.
            startActivityForResult(intent, 102);
        } else {
            proceedAfterBattery();
        }
    }

    private void proceedAfterBattery() {
        showSplashImage();
        // The asset copy runs off the main thread alongside the splash delay, and navigation does
        // not wait for it to finish.
        BackgroundExecutor.INSTANCE.execute(AssetCopier::copyAssetsToSdCard);
    }

    private void goToLogin() {
        Intent intent = new Intent(SplashActivityV2.this, LoginActivityV2.class);
        intent.setData(launchUri);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues whatever resultCode comes back, so refusing the exemption does not stop the
        // launch.
        if (requestCode == 102) {
            proceedAfterBattery();
        }
    }
}
