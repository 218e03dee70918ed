/*
 * Serves three Cordova actions for certificates, and execute dispatches on the action name. The
 * check and signature-info actions parse the first element of the JSON argument array, read its
 * cert_info object and validate the required fields. They then look up a CertManager through
 * ServiceManager. If a certificate already exists, getSignatureInfo replies at once with its DN
 * and, when logged in, the user's id and name. Otherwise CertSignTask creates the store, builds a
 * CSR and installs the certificate on a background executor, then reports the DN in the same shape
 * after a delay.
 */
package com.selnotro.atwork.cordova.plugin

import android.os.AsyncTask
import android.os.Handler

import com.velbevan.workplus.fund.api.CertManager
import com.selnotro.atwork.cordova.plugin.model.ErrorResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.xiaojinzi.component.impl.service.ServiceManager

import common.thread.pool.AppExecutors

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONObject

class CAPlugin : CordovaPlugin() {
    /**
     * Returning true tells Cordova the action was taken and a reply will come through
     * callbackContext; any other action name returns false.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        return when (action) {
            "applyCertificate" -> {
                handleApplyCertificate(rawArgs, callbackContext)
                true
            }
            "getSignatureInfo" -> {
                handleGetSignatureInfo(rawArgs, callbackContext)
                true
            }
            "checkCertificateExist" -> {
                handleCheckCertificateExist(rawArgs, callbackContext)
                true
            }
            else -> false
        }
    }

    /**
     * Always replies success with code 0 and a fixed message, whatever the arguments hold.
     */
    private fun handleApplyCertificate(rawArgs: String, callbackContext: CallbackContext) {
        callbackContext.success(ErrorResult(0, "成功"))
    }

    /**
     * Expects rawArgs like [{"cert_info":{"store_name":…,"user_pin":…}}]. getJSONObject throws if
     * the array is empty or cert_info is absent, while optString gives "" for missing keys, so
     * those reach the checks below.
     */
    private fun handleCheckCertificateExist(rawArgs: String, callbackContext: CallbackContext) {
        val rawArray = JSONArray(rawArgs)
        val chk = rawArray.getJSONObject(0)
        val certificateJSON = chk.getJSONObject("cert_info")
        val storeName = certificateJSON.optString("store_name")
        val userPin = certificateJSON.optString("user_pin")

        // An empty store name or pin ends with an error callback of code -1 before any CertManager
        // work.
        if (storeName.isNullOrEmpty()) {
            callbackContext.error(ErrorResult(-1, "请输入证书库名称"))
            return
        }

        if (userPin.isNullOrEmpty()) {
            callbackContext.error(ErrorResult(-1, "请输入证书库用户pin"))
            return
        }

        val certManager = ServiceManager.get(CertManager::class.java)
        certManager?.apply {
            val certExist = isExistCert(this@CAPlugin.cordova.activity, storeName, userPin)
            // Both outcomes use the success callback, so the web side must read the code, 0 or -1,
            // to tell them apart.
            if (certExist) {
                callbackContext.success(ErrorResult(0, "有证书"))
            } else {
                callbackContext.success(ErrorResult(-1, "没有证书"))
            }
        }
    }

    /**
     * Same argument shape as the existing-certificate check, plus admin_pin, cert_subject,
     * algorith and hash. Only the store name and the two pins are checked; subject, algorithm and
     * hash pass on as given, possibly empty.
     */
    private fun handleGetSignatureInfo(rawArgs: String, callbackContext: CallbackContext) {
        val rawArray = JSONArray(rawArgs)
        val chk = rawArray.getJSONObject(0)
        val certificateJSON = chk.getJSONObject("cert_info")
        val storeName = certificateJSON.optString("store_name")
        val userPin = certificateJSON.optString("user_pin")
        val adminPin = certificateJSON.optString("admin_pin")
        val certSubject = certificateJSON.optString("cert_subject")
        val algo = certificateJSON.optString("algorith")
        val hash = certificateJSON.optString("hash")

        if (storeName.isNullOrEmpty()) {
            callbackContext.error(ErrorResult(-1, "请输入证书库名称"))
            return
        }
        if (adminPin.isNullOrEmpty()) {
            callbackContext.error(ErrorResult(-1, "请输入证书库管理员pin"))
            return
        }

        if (userPin.isNullOrEmpty()) {
            callbackContext.error(ErrorResult(-1, "请输入证书库用户pin"))
            return
        }

        val certManager = ServiceManager.get(CertManager::class.java)
        certManager?.apply {
            val certExist = isExistCert(this@CAPlugin.cordova.activity, storeName, userPin)
            if (certExist) {
                val certDN = certDnInfo(this@CAPlugin.cordova.activity, storeName)
                val resultObj = JSONObject()
                // Here code is the string "0", not a number.
                resultObj.put("code", "0")
                resultObj.put("success", "成功")
                val objInObj = JSONObject()
                objInObj.put("cert_dn", certDN)
                // user_id and username are added only while a user is logged in; otherwise result
                // holds just cert_dn.
                if (LoginUserInfo.getInstance().isLogin(this@CAPlugin.cordova.activity)) {
                    val loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(this@CAPlugin.cordova.activity)
                    objInObj.put("user_id", loginUserBasic.userId)
                    objInObj.put("username", loginUserBasic.name)
                }
                resultObj.put("result", objInObj)
                callbackContext.success(resultObj)
            } else {
                // No certificate yet, so one is made asynchronously; the parsed request object chk
                // goes along so the failure reply can reuse it.
                CertSignTask(
                        this, storeName,
                        adminPin, userPin, certSubject, algo, hash,
                        chk, callbackContext)
                        .executeOnExecutor(AppExecutors.getExecutor())
            }
        }
    }

    /**
     * AsyncTask runs doInBackground on the given executor and onPostExecute on the main thread,
     * where the callback is answered.
     */
    inner class CertSignTask(private val certManager: CertManager, private val storeName: String,
                             private val adminPin: String, private val userPin: String, private val certSubject: String,
                             private val algo: String, private val hash: String,
                             private val srcJSON: JSONObject, private val callbackContext: CallbackContext
    ) : AsyncTask<Void, Void, Boolean>() {

        override fun doInBackground(vararg params: Void?): Boolean {
            // The store is created first because the CSR is generated against it with the same
            // pins.
            certManager.generateCertStore(storeName, adminPin, userPin)
            val csr = certManager.generateCertCSR(storeName, adminPin, userPin, certSubject, algo, hash)
            // A null CSR stops before installing and is reported as failure.
            csr ?: return false
            certManager.applyAndInstallCert(this@CAPlugin.cordova.activity, csr)

            return true
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            if (result == false) {
                // The failure reply writes code, success and result into the caller's own request
                // object, so cert_info is sent back alongside them. result is the string "null",
                // not JSON null.
                srcJSON.put("code", "-1")
                srcJSON.put("success", "生成证书失败")
                srcJSON.put("result", "null")
                callbackContext.success(srcJSON)
            } else {
                // read the certificate DN after a short delay
                Handler().postDelayed(CertDnReportRunnable(), 1500)
            }
        }

        /**
         * Runs on the main thread 1500 ms after install and builds the same reply as the immediate
         * path in handleGetSignatureInfo, so changes to one should be matched in the other.
         */
        private inner class CertDnReportRunnable : Runnable {
            override fun run() {
                val certDN = certManager.certDnInfo(this@CAPlugin.cordova.activity, storeName)
                //打包返回
                val resultObj = JSONObject()
                resultObj.put("code", "0")
                resultObj.put("success", "成功")
                val objInObj = JSONObject()
                objInObj.put("cert_dn", certDN)
                if (LoginUserInfo.getInstance().isLogin(this@CAPlugin.cordova.activity)) {
                    val loginUserBasic = LoginUserInfo.getInstance().getLoginUserBasic(this@CAPlugin.cordova.activity)
                    objInObj.put("user_id", loginUserBasic.userId)
                    objInObj.put("username", loginUserBasic.name)
                }
                resultObj.put("result", objInObj)
                callbackContext.success(resultObj)
            }
        }
    }
}
