/*
 * Application subclass that starts the client. When the process starts it sets up crash capture,
 * logging, the common library, locale handling, network and outgoing-call receivers, skinning,
 * notifications and screen-state tracking, then copies certificates and finally starts the
 * terminal SDK with its server settings. onCreate reads the Application and context from the
 * statics that setInitData fills, not from this, so setInitData has to run before onCreate.
 * isScreenOn is seeded from PowerManager and then kept current by the screen callbacks.
 */
package com.talnolin.cloundlink;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.huawei.ecterminalsdk.base.TsdkLocalAddress;
import com.huawei.ecterminalsdk.models.TsdkManager;
import com.talnolin.cloundlink.bean.meeting.Member;
import com.talnolin.cloundlink.listeners.ScreenStateListener;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.utils.language.LocaleListener;
import com.talnolin.cloundlink.modulev2.utils.language.LocaleManager;
import com.talnolin.cloundlink.receiver.NetWorkStateReceiver;
import com.talnolin.cloundlink.receiver.PhoneReceiver;
import com.talnolin.cloundlink.receiver.CallReceiver;
import com.talnolin.cloundlink.service.SdkService;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;
import com.talnolin.cloundlink.utils.FileUtils;
import com.talnolin.cloundlink.utils.TlsConfig;
import com.talnolin.cloundlink.utils.CommonUtils2;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.utils.NotificationHelper;
import com.talnolin.cloundlink.utils.AddressUtils;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;
import com.talnolin.cloundlink.modulev2.session.LoginStateManager;
import com.talnolin.cloundlink.modulev2.bean.MeetingSettings;
import com.talnolin.cloundlink.module.contact.manger.ContactManager2;
import com.talnolin.cloundlink.meeting.conf.audio.AudioState;
import com.talnolin.cloundlink.callback.call.impl.CallDataProvider;
import com.talnolin.cloundlink.ui.listener.AppDataProvider;
import com.talnolin.cloundlink.receiver.BroadcastManager;
import com.talnolin.common.CommonSdk;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import xcrash.XCrash;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class App extends MultiDexApplication {

    /**
     * Filled only by setInitData; getContext returns it unchanged, so it is null until that call.
     */
    public static Context AppContext;
    private static Application mApplication;
    public static int isLogout = 0;
    /**
     * Asset folders that initCertificate lists and copies file by file, in the order inDir, smDir,
     * root, smRoot.
     */
    public static String inDir = "inCertificate";
    public static String smDir = "smCertificate";
    public static String root = "root";
    public static String smRoot = "smRoot";
    /**
     * Set to true near the start of onCreate and never cleared in this class.
     */
    public static boolean isOnCreateForApp = false;
    public static boolean accountLockout = false;
    public static boolean scrambleLogin = false;

    private static App instance;
    private static final String TAG = App.class.getSimpleName();

    public static Context getContext() {
        return AppContext;
    }

    /**
     * Creates an App with new on the first call, without locking, and returns that same object on
     * every later call.
     */
    public static App getInstance() {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    private static final String FRONT_PKG = "com.talnolin.cloundlink";

    static {
        // 在整个工程中，设置全局的Header布局回调
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.a(R.color.hideColor, R.color.privacy_color);
                // 指定为经典Header
                return new ClassicsHeader(context);
            }
        });
        // 在整个工程中，设置全局的Footer布局回调
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).l(20.0F);
            }
        });
    }

    /**
     * 将各证书目录下的文件逐个处理
     */
    private void initCertificate() {
        // One try covers all four folders, so an IOException while listing one folder skips that
        // folder and every folder after it; the success log below is written in either case.
        try {
            String[] files = mApplication.getAssets().list(inDir);
            for (String name : files) {
                FileUtils.copyAssetFile(inDir, name);
            }

            String[] files1 = mApplication.getAssets().list(smDir);
            for (String name : files1) {
                FileUtils.copyAssetFile(smDir, name);
            }
            String[] files2 = mApplication.getAssets().list(root);
            for (String name : files2) {
                FileUtils.copyAssetFile(root, name);
            }
            String[] files4 = mApplication.getAssets().list(smRoot);
            for (String name : files4) {
                FileUtils.copyAssetFile(smRoot, name);
            }
        } catch (IOException e) {
            AppLogger.logTagged("", "");
            e.printStackTrace();
        }
        AppLogger.logTagged("初始化国密证书成功", "");
    }

    private Member mMember;
    /*#################################################声明定义区#####################################################*/
    private boolean isScreenOn;
    private PhoneReceiver phoneReceiver;
    private NetWorkStateReceiver netWorkStateReceiver;
    private ScreenStateListener screenListener;

    /**
     * 初始化
     */
    public static void setInitData(Context AppContext, Application mApplication) {
        App.AppContext = AppContext;
        App.mApplication = mApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Passes super the context from LocaleManager.wrapContext instead of base, so later uses
        // of this Application's base context go through the wrapped one.
        super.attachBaseContext(LocaleManager.wrapContext(base));
    }

    public Member getMember() {
        return mMember;
    }

    public void setMember(Member mMember) {
        this.mMember = mMember;
    }

    public boolean isScreenOn() {
        return isScreenOn;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        //xcrash捕获闪退信息写入 log文件
        XCrash.init(mApplication,
                new XCrash
                        .InitParameters()
                        .b(getContext().getFilesDir() + "/HWCloudLink/xcrash"));

        // 文件目录初始化
        AppLogger.initLogDirectory();

        // 公共库的初始化
        CommonSdk.init(mApplication);

        // Overwrites the stored meeting_chairman entry at each process start.
        isOnCreateForApp = true;
        EncryptedSPTool.putString("meeting_chairman", "");
        AppLogger.logWithLocation("onCreate");
        showPhoneInfo();

        // 语言包的初始化
        LocaleManager.init(mApplication);
        // 语言包监听
        LocaleManager.setListener(new LocaleListener() {
            @Override
            public void onSystemLocaleChanged(Locale oldLocale, Locale newLocale) {

                AppLogger.logTagged(TAG, "system switched languages, old language：" + oldLocale + ", new language：" + newLocale);
            }

            @Override
            public void onAppLocaleChanged(Locale oldLocale, Locale newLocale) {
                AppLogger.logTagged(TAG, "switched languages, old language：" + oldLocale + ", new language：" + newLocale);
            }
        });

        // 网络监听广播
        netWorkStateReceiver = new NetWorkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mApplication.registerReceiver(netWorkStateReceiver, filter);

        // 电话监听广播
        phoneReceiver = new PhoneReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
        mApplication.registerReceiver(phoneReceiver, intentFilter);

        // 换肤库 统一处理
        initSkin();

        //初始化通知栏
        NotificationHelper.init(getContext());

        PowerManager pm = (PowerManager) mApplication.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20 (KITKAT_WATCH); older releases use isScreenOn, which
        // that method replaces.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = pm.isInteractive();
        } else {
            isScreenOn = pm.isScreenOn();
        }
        // 前后台切换监听
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());

        //屏幕监听
        screenTurningOff();
        //国密证书初始化
        initCertificate();
        //初始化sdk
        initSDK();
    }

    /**
     * Starts the SDK with the app's native library folder and wires up the login, call, conference
     * and contact listeners. It then sends the server address, the local address, the transport
     * modes and the TLS setup. It runs last in onCreate, after initCertificate.
     */
    private void initSDK() {
        String libPath = mApplication.getApplicationInfo().dataDir + "/lib";
        SdkService.getInstance().initSdk(getContext(), libPath, 0);
        //注入自定义的CallBack
        LoginStateManager.getInstance().setListener(CallReceiver.getInstance());
        CallSessionManager.getInstance().registerCallServiceNotification(AudioState.getInstance());
        ConferenceManager.getInstance().setListener(CallDataProvider.getInstance());
        ContactManager2.getInstance().registerListener(AppDataProvider.getInstance(), "App");
        // 登录服务器配置，未保存时使用默认值
        int port = EncryptedSPTool.getInt(getContext(), "login_server_port");
        // -1 counts as not saved and gives port 5061; any other stored value, 0 included, is
        // passed on as is.
        if (port == -1) {
            port = 5061;
        }
        int i = EncryptedSPTool.getInt(getContext(), "");
        // The same -1 fallback gives 1 for the third configServer argument.
        if (i == -1)
            i = 1;
        String address = EncryptedSPTool.getString2(CommonUtils2.getContext(), "login_server_address");
        // The port goes to the SDK as a decimal string, e.g. 5061 becomes "5061"; the address has
        // no fallback and is passed as getString2 returns it.
        SdkService.getInstance().configServer(port + "", address, i);

        // The local IP is read once here and handed to the SDK as its local address.
        String ipAddress = AddressUtils.getLocalIpAddress(false);
        TsdkLocalAddress tsdkLocalAddress = new TsdkLocalAddress(ipAddress);
        TsdkManager.getInstance().setConfigParam(tsdkLocalAddress);
        // Both transport modes and the TLS choice come from MeetingSettings; isGmOpen decides how
        // TlsConfig sets up TLS.
        SdkService.getInstance().configTransportModes(MeetingSettings.getInstance().getLoginServerSrtpMode(), MeetingSettings.getInstance().getBfcpTransportMode());
        TlsConfig.configureTls(getContext(), MeetingSettings.getInstance().isGmOpen());


    }

    /**
     * Builds and applies the skin manager setup on mApplication in one chained call.
     */
    private void initSkin() {
        skin.support.SkinCompatManager.B(mApplication)
                // 添加换肤布局加载器
                .i(new skin.support.design.a.a())
                .z(true)
                .A(true)
                .w();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLogger.logWithLocation("");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only logs the trim level as a number; nothing is released here.
        AppLogger.logWithLocation(level + "");
    }


    /**
     * 判断当前进程是否为指定的进程。
     *
     * @param context     一般为要给Application。
     * @param packagename 一般是应用的包名。
     * @return 当前进程名与之相同时为true，否则为false。
     */
    private static boolean isFrontProcess(Context context, String packagename) {
        // Finds this process's entry by pid in the running-process list and compares its name
        // exactly with packagename. A null or empty list, or no entry with this pid, gives false.
        // For example, the main process named after the package matches, while a process whose
        // name adds a ":" suffix does not.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();

        if (processes == null || processes.isEmpty()) {
            return false;
        }

        final int pid = Process.myPid();

        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return packagename.equals(process.processName);
            }
        }

        return false;
    }

    private void showPhoneInfo() {
    }

    /**
     * Screen off sets isScreenOn to false and sends the lock-screen broadcast every time; screen
     * on and unlock set it to true and log.
     */
    private void screenTurningOff() {
        screenListener = new ScreenStateListener(mApplication);
        screenListener.register(new ScreenStateListener.ScreenStateCallback() {
            @Override
            public void onScreenOff() {
                isScreenOn = false;

                BroadcastManager.getInstance().sendBroadcast("com.talnolin.cloundlink.evt_lock_screen_notification", null);
                // Only logs when is_close_video is set, Constant.logoutFlag is false and a call is
                // active; the broadcast above goes out in every case.
                if (EncryptedSPTool.getBoolean("is_close_video") && !Constant.logoutFlag && CommonUtils2.isInCall()) {

                    AppLogger.logParams(TAG, "screenTurningOff()", "The screen is off");
                }
            }

            @Override
            public void onScreenOn() {
                isScreenOn = true;
                AppLogger.logParams(TAG, "screenTurningOff()", "The screen turned on");
            }

            @Override
            public void onUnlocked() {
                isScreenOn = true;
                AppLogger.logParams(TAG, "screenTurningOff()", "Unlocked");
            }
        });
    }

}
