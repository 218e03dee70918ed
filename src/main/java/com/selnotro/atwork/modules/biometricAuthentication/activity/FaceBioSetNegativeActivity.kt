/*
 * Reads a NEW or UPDATE Mode from its intent and, in onCreate, immediately opens the camera
 * through IntentUtil.camera with request code 3, keeping the returned path. When the camera
 * returns with request code 3 and RESULT_OK, a loading dialog is shown; any other outcome is
 * passed back to the caller as this activity's result, and the activity finishes.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.atwork.infrastructure.utils.statusbar.StatusBarUtil
import com.selnotro.atwork.support.BaseActivity
import com.selnotro.atwork.utils.IntentUtil
import java.io.Serializable

class FaceBioSetNegativeActivity : BaseActivity() {


    /**
     * Serializable so a Mode value can travel as an intent extra and be read back with
     * getSerializableExtra.
     */
    enum class Mode: Serializable { NEW, UPDATE }

    private lateinit var cameraPath: String

    private lateinit var mode: Mode

    companion object {

        fun launchWithMode(context: Context, mode: Mode) {
            context.startActivity(Intent(context, FaceBioSetNegativeActivity::class.java).apply {

                putExtra("DATA_MODE", mode)
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both conditions must hold; for example, a cancelled capture gives RESULT_CANCELED and
        // goes to the else branch.
        if (3 == requestCode && Activity.RESULT_OK == resultCode) {

            val dialog = LoadingDialog2(this@FaceBioSetNegativeActivity)

            dialog.showProgress(false)

        } else {
            // Forwards only the result code, without data, to whoever started this activity.
            setResult(resultCode)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Start this only through launchWithMode: without the "DATA_MODE" extra, the cast to the
        // non-null Mode throws.
        mode = intent.getSerializableExtra("DATA_MODE") as Mode

        // The 3 passed here is the request code that onActivityResult checks for.
        cameraPath = IntentUtil.camera(this, 3)
    }

    override fun changeStatusBar() {
        StatusBarUtil.applyStatusBar(this)
    }
}
