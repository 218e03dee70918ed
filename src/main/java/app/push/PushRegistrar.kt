/*
 * Registers the app with each vendor push service the device supports. registerAll runs the
 * Huawei, Xiaomi, Meizu, Vivo and Heytap steps in that order, and each step returns early when its
 * device check fails. The Vivo and Heytap steps report back through listener objects, which store
 * the received id or token in AppSettings through AppContextHolder's context.
 */
package app.push

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.selnotro.atwork.infrastructure.shared.AppSettings
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.rom.RomPermissionUtil
import com.heytap.mcssdk.e.b
import com.heytap.mcssdk.h.f_2
import com.huawei.hms.push.HmsMessaging
import com.meizu.cloud.pushsdk.PushManager
import com.meizu.cloud.pushsdk.util.MzSystemUtils
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.w6s.AppContextHolder
import com.xiaomi.mipush.sdk.MiPushClient

class PushRegistrar {

    companion object {

        /**
         * Created eagerly when the companion is initialised; getInstance always returns this one
         * object.
         */
        private val sInstance = PushRegistrar()

        fun getInstance(): PushRegistrar {
            return sInstance
        }
    }

    private fun initHuawei(context: Context) {
        if (!RomPermissionUtil.isHuaweiRom()) {
            return
        }
        val huaweiMessaging = HmsMessaging.getInstance(context)
        // Only enables automatic initialisation; no token is read or stored here.
        huaweiMessaging.isAutoInitEnabled = true
    }

    private fun initVivo(context: Context) {
        try {
            val vivoClient = PushClient.getInstance(context.applicationContext)
            // 检查机型是否支持
            if (vivoClient.isSupport) {
                vivoClient.initialize()
                vivoClient.checkManifest()
                // The listener reads the id from this same client whenever the state changes.
                vivoClient.turnOnPush(VivoRegIdListener(vivoClient))
            }
        } catch (e: Exception) {
            LogUtil.error(e.localizedMessage)
        }
    }

    private fun initMeizu(context: Context) {
        if (!MzSystemUtils.isBrandMeizu(context)) {
            return
        }
        PushManager.register(context, AtworkConfig.MEIZU_PUSH_APP_ID, AtworkConfig.MEIZU_PUSH_APP_KEY)
    }

    private fun initXiaomi(context: Context) {
        if (!RomPermissionUtil.isXiaomiRom()) {
            return
        }
        MiPushClient.registerPush(context, AtworkConfig.XIAOMI_PUSH_APP_ID, AtworkConfig.XIAOMI_PUSH_APP_KEY)
    }

    private fun initHeytap(context: Context) {
        // Registration goes ahead only when a.l(context) returns true.
        if (!com.heytap.mcssdk.a.l(context)) {
            return
        }
        com.heytap.mcssdk.a.c().m(context, AtworkConfig.HEYTAP_PUSH_APP_KEY, AtworkConfig.HEYTAP_PUSH_APP_SECRET, HeytapPushCallback())
    }

    fun registerAll(applicationContext: Context) {
        // Only initVivo catches exceptions, so one thrown by the Huawei, Xiaomi or Meizu step
        // reaches the caller and the steps after it do not run.
        initHuawei(applicationContext)
        initXiaomi(applicationContext)
        initMeizu(applicationContext)
        initVivo(applicationContext)
        initHeytap(applicationContext)
    }

    private class VivoRegIdListener(
        private val client: PushClient
    ) : IPushActionListener {

        override fun onStateChanged(state: Int) {
            // The state value is not checked: the id is read and logged on every callback and
            // stored only when non-empty, so an empty id never overwrites a saved one.
            Log.e("vivo", "push regId = ${client.regId}")

            if (!TextUtils.isEmpty(client.regId)) {
                AppSettings.setVivoPushRegId(AppContextHolder.getContext(), client.regId)
            }
        }
    }

    class HeytapPushCallback internal constructor() : b {

        /**
         * Every callback except n is left empty, so their arguments are ignored.
         */
        override fun a(i: Int, list: MutableList<f_2>?) {
        }

        override fun b(i: Int) {
        }

        override fun c(i: Int, i1: Int) {
        }

        override fun d(i: Int, i1: Int) {
        }

        override fun e(i: Int, list: MutableList<f_2>?) {
        }

        override fun f(i: Int, list: MutableList<f_2>?) {
        }

        override fun g(i: Int, list: MutableList<f_2>?) {
        }

        override fun h(i: Int, list: MutableList<f_2>?) {
        }

        override fun i(i: Int, list: MutableList<f_2>?) {
        }

        override fun j(i: Int, list: MutableList<f_2>?) {
        }

        override fun k(i: Int, list: MutableList<f_2>?) {
        }

        override fun l(i: Int, s: String?) {
        }

        override fun m(i: Int, list: MutableList<f_2>?) {
        }

        override fun n(i: Int, msg: String?) {
            // A null or empty string is skipped, so a stored token is never overwritten by an
            // empty one.
            if (TextUtils.isEmpty(msg)) {
                return
            }

            AppSettings.setHeytapPushToken(AppContextHolder.getContext(), msg)
        }
    }
}
