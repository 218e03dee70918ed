/*
 * Shows a developer settings screen in which a fixed list of DevSetting entries is given to
 * DevSettingListAdapter inside a RecyclerView, and two listeners act on taps by adapter position.
 * Switch taps flip boolean flags kept in DevSettingsStore. Plain item taps run one-off actions:
 * showing stored message logs, clearing message records on a background task, killing the process
 * after a confirm dialog, or raising test crashes. Both listeners look positions up in the same
 * devSettingList, so the list order and the adapter rows must stay aligned.
 */
package com.selnotro.atwork.apisetting

import android.os.Bundle
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.crash.CrashTestHelper
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AlertDialogActions
import com.velbevan.workplus.ui.component.progress.ProgressDialogHelper
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.shared.dev.DevMessageLogStore
import com.selnotro.atwork.infrastructure.shared.dev.DevSettingsStore
import com.selnotro.atwork.infrastructure.utils.DateTimeUtil
import com.selnotro.atwork.infrastructure.utils.JsonUtils
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.manager.offline.BackgroundTaskManager
import com.selnotro.atwork.modules.dev.adapter.DevSettingListAdapter
import com.selnotro.atwork.modules.dev.adapter.DevSettingPositionListener
import com.selnotro.atwork.modules.dev.adapter.DevSettingValueListener
import com.selnotro.atwork.modules.dev.model.DevSetting
import com.selnotro.atwork.support.BaseFragment
import com.w6s.AppContextHolder

class DevSettingFragment : BaseFragment() {

    /**
     * Order matters because the adapter shows this list and both listeners index it by position:
     * position 4 is OFFLINE_MESSAGES_ON_SESSION_STRATEGY and position 5 is KILL_PROCESS. The
     * switch listener acts on entries 0, 1, 2 and 4, and the item listener acts on entries 3 and 5
     * to 8. Each listener ignores the other entries through its empty else branch.
     */
    private val devSettingList = ArrayList<DevSetting>(
        listOf(
            DevSetting.DORAEMON_KIT,
            DevSetting.LEAK_CANARY,
            DevSetting.WANGSU_SCE,
            DevSetting.SEND_MSG_LOG,
            DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY,
            DevSetting.KILL_PROCESS,
            DevSetting.CLEAN_MESSAGE_RECORDS,
            DevSetting.CRASH_TEST_JAVA,
            DevSetting.CRASH_TEST_NATIVE
        )
    )
    /**
     * Bound in initViews; as a lateinit property, reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    /**
     * Created in initData; registerListener needs it already set, which fixes the call order in
     * onViewCreated.
     */
    private lateinit var adapter: DevSettingListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_dev_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initTitle and registerListener read lateinit views set in initViews, and
        // registerListener needs the adapter from initData, so these calls must run after the
        // views are bound and in this order.
        initTitle()
        initData()
        registerListener()
    }

    override fun initViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
    }

    private fun initTitle() {
        tvTitle.text = "测试选项"
    }

    private fun initData() {
        adapter = DevSettingListAdapter(devSettingList)
        // requireView throws if no view was returned from onCreateView yet.
        val setting = requireView().findViewById<RecyclerView>(com.selnotro.atwork.R.id.rvSettingList)
        setting.adapter = adapter
    }

    private fun registerListener() {
        ivBack.setOnClickListener {
            onBackPressed()
        }
        adapter.setSwitchClickListener(object : DevSettingValueListener {
            override fun onValueChanged(fromPosition: Int) {
                // fromPosition indexes devSettingList directly, so a position outside 0..8 throws
                // IndexOutOfBoundsException.
                val toggleSetting = devSettingList[fromPosition]
                when (toggleSetting) {
                    DevSetting.DORAEMON_KIT -> {
                        // Each of the first three toggles reads the stored flag and writes its
                        // negation, so a stored false becomes true and the reverse. The toast then
                        // asks the user to kill the process and re-enter.
                        val enabled = !DevSettingsStore.isDoraemonKitEnabled(AppContextHolder.getAppContext())
                        DevSettingsStore.setDoraemonKitEnabled(AppContextHolder.getAppContext(), enabled)
                        showToast("ps: 需要 kill 进程重进才生效!!!")
                    }
                    DevSetting.LEAK_CANARY -> {
                        val enabled = !DevSettingsStore.isLeakCanaryEnabled(AppContextHolder.getAppContext())
                        DevSettingsStore.setLeakCanaryEnabled(AppContextHolder.getAppContext(), enabled)
                        showToast("ps: 需要 kill 进程重进才生效!!!")
                    }
                    DevSetting.WANGSU_SCE -> {
                        val enabled = !DevSettingsStore.isWangsuSceEnabled(AppContextHolder.getAppContext())
                        DevSettingsStore.setWangsuSceEnabled(AppContextHolder.getAppContext(), enabled)
                        showToast("ps: 需要 kill 进程重进才生效!!!")
                    }
                    DevSetting.OFFLINE_MESSAGES_ON_SESSION_STRATEGY -> {
                        val loginUserInfo = LoginUserInfo.getInstance()
                        // While offline messages are still being pulled, the strategy is left as
                        // it is. This return leaves onValueChanged early, so the
                        // notifyDataSetChanged call below is skipped too.
                        if (loginUserInfo.isOfflinePulling()) {
                            showToast("正在拉取消息中, 请稍后切换")
                            return
                        }

                        val enabled = !DevSettingsStore.isOfflineMessagesOnSessionStrategyEnabled(AppContextHolder.getAppContext())
                        DevSettingsStore.setOfflineMessagesOnSessionStrategyEnabled(AppContextHolder.getAppContext(), enabled)
                    }
                    else ->{
                    }
                }
                // Rebinds every row after any switch tap, including taps on entries that the when
                // ignores.
                adapter.notifyDataSetChanged()
            }
        })
        // Item taps go to a separate nested listener that holds this fragment to reach
        // devSettingList and its activity.
        adapter.setItemClickListener(DevSettingItemClickListener(this@DevSettingFragment))
    }

    /**
     * Nested, not inner, so it gets the fragment through its constructor. It can still read the
     * private devSettingList because Kotlin nested classes see the outer class's private members.
     */
    class DevSettingItemClickListener(private val fragment: DevSettingFragment) : DevSettingPositionListener{
        override fun onPositionSelected(fromPosition: Int) {
            val toggleSetting = fragment.devSettingList[fromPosition]
            when (toggleSetting) {
                DevSetting.KILL_PROCESS -> {
                    // Killing the process waits for the dialog's positive button, handled by the
                    // KillProcessConfirmListener singleton.
                    AtworkAlertDialog(fragment.activity, AtworkAlertDialog.Type.SIMPLE)
                        .setContentText("确定 kill 进程重启吗?")
                        .setPositiveListener(KillProcessConfirmListener)
                        .show()

                }
                DevSetting.SEND_MSG_LOG -> {

                    // Stored logs are serialized to JSON, then run through LogUtil.format to
                    // become the dialog text. The negative button is hidden, leaving only the
                    // positive one.
                    val logs = DevMessageLogStore.getLogs(AppContextHolder.getAppContext())
                    AtworkAlertDialog(fragment.activity, AtworkAlertDialog.Type.SIMPLE)
                        .setContentText(LogUtil.format(JsonUtils.toJson(logs)))
                        .hideNegativeButton()
                        .show()

                }
                DevSetting.CLEAN_MESSAGE_RECORDS -> {
                    // The progress dialog is shown on the calling thread before the work is
                    // queued. It is dismissed inside the background task once clearMessageRecords
                    // returns.
                    val progressDialogHelper = ProgressDialogHelper(fragment.activity)
                    progressDialogHelper.show()
                    BackgroundTaskManager.execute {
                        // Takes its time argument from DateTimeUtil.getCurrentTimeWithOffset and
                        // passes null as the third argument.
                        PersonalShareInfo.getInstance().clearMessageRecords(fragment.context, DateTimeUtil.getCurrentTimeWithOffset(), null)
                        progressDialogHelper.dismiss()
                        fragment.showSuccessToast("清除成功")
                    }
                }
                DevSetting.CRASH_TEST_JAVA -> {
                    // Both crash entries call CrashTestHelper with true to trigger a test crash of
                    // the named kind.
                    CrashTestHelper.testJavaCrash(true)
                }
                DevSetting.CRASH_TEST_NATIVE -> {
                    CrashTestHelper.testNativeCrash(true)
                }
                else ->{
                }
            }
        }

        /**
         * Holds no state, so one object serves every confirm dialog. It kills the current process
         * by its own PID and then calls System.exit(0).
         */
        object KillProcessConfirmListener: AlertDialogActions.DialogConfirmListener {
            override fun onConfirm(view: AlertDialogActions) {
                Process.killProcess(Process.myPid())
                System.exit(0)
            }
        }
    }

    /**
     * Finishes the screen and returns false; the back button's click listener ignores that result.
     */
    override fun onBackPressed(): Boolean{
        finish()
        return false
    }
}
