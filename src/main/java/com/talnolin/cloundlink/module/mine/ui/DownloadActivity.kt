/*
 * Downloads an app package from the URL in the intent, shows its progress on screen and in a
 * notification, and after the user confirms, checks the file before handing it to the system
 * installer. initView reads the extras and starts the download; DownloadCallback gets progress,
 * error and completion from FileDownloader and posts view updates with runOnUiThread. The
 * downloading flag, cleared on error or completion, makes finish() confirm and cancel the download
 * before closing. The file must match this app's package name, its SHA-256 signing-certificate
 * fingerprint and the expected version name. The certificate is read by reflection on the
 * platform's hidden package parser, with a branch for each range of SDK levels.
 */
package com.talnolin.cloundlink.module.mine.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider

import com.talnolin.cloundlink.App
import com.talnolin.cloundlink.R
import com.talnolin.cloundlink.modulev2.mvp.BaseMvpActivityV2
import com.talnolin.cloundlink.modulev2.mvp.base.BasePresenter
import com.talnolin.cloundlink.utils.AppLogger
import com.talnolin.cloundlink.utils.CertConstants
import com.talnolin.cloundlink.utils.CommonUtils2
import com.talnolin.cloundlink.utils.DialogUtils
import com.talnolin.cloundlink.utils.FileDownloader
import com.talnolin.cloundlink.utils.NotificationHelper
import com.talnolin.cloundlink.utils.TimerHelper

import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateEncodingException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

class DownloadActivity : BaseMvpActivityV2<BasePresenter<*>>() {
    /**
     * Decides whether finish() asks before closing. Starting a download and progress reports set
     * it, so closing asks from the moment a download starts.
     */
    private var downloading= false
    /**
     * Read from the "url" extra, empty when absent; the reload label reuses it for a retry.
     */
    var apkUrl=""
        private set
    /**
     * Read from the "version" extra, shown next to the app name and compared with the downloaded
     * file's versionName before installing.
     */
    var apkVersion = ""
        private set
    /**
     * One listener instance serves the first download and every retry.
     */
    private val downloadCallback = DownloadCallback()
    override fun getLayoutId(): Int {
        return R.layout.activity_download
    }

    override fun initComponent() {

    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    /**
     * Builds the toolbar title from two string resources, fills the version label and starts the
     * download at once, so it relies on the layout already being in place.
     */
    private fun initToolbarAndVersion() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        var title = resources.getString(R.string.cloudLink_login_about)
        title += resources.getString(R.string.app_name)
        apkUrl = intent?.getStringExtra("url") ?: ""
        apkVersion = intent?.getStringExtra("version") ?: ""
        initToolbar(toolbar, true, title)
        val version = getString(R.string.app_name) + "  " + apkVersion
        (findViewById<View>(R.id.tv_version) as TextView).text = version
        // A missing extra left apkUrl as an empty string, which is passed to the downloader as is.
        downloadApk(apkUrl!!)
    }

    override fun initData() {
    }

    /**
     * Formats bytes as upper-case hex pairs joined by colons, e.g. {0x0A, 0xFF} gives "0A:FF".
     */
    @SuppressLint("DefaultLocale")
    private fun bytesToHex(bytes: ByteArray): String {
        val builder = StringBuilder(bytes.size * 2)
        for (i in bytes.indices) {
            // A negative byte sign-extends, so 0xFF gives "ffffffff" and only its last two
            // characters are kept below.
            var str = Integer.toHexString(bytes[i].toInt())
            val size = str.length
            if (size == 1){
                str = "0$str"
            }
            if (size > 2) {
                str = str.substring(size - 2, size)
            }
            builder.append(str.uppercase())
            if (i < bytes.size - 1) {
                builder.append(':')
            }
        }
        return builder.toString()
    }

    /**
     * True only for a path ending in .apk whose archive can be parsed and whose versionName equals
     * oldVersion exactly.
     */
    private fun isApkVersionMatch(apk: File, oldVersion: String): Boolean {
        if (apk.absolutePath.endsWith(".apk")) {
            val pkgInfo = packageManager.getPackageArchiveInfo(apk.absolutePath, PackageManager.GET_ACTIVITIES)
            if (pkgInfo != null) {
                val newVersion = pkgInfo.versionName
                return oldVersion == newVersion
            }
        }
        return false
    }

    /**
     * An unparsable archive leaves newPkg null, which cannot match a non-null package name of this
     * app.
     */
    private fun isApkPackageMatch(apk: File): Boolean {
        if (apk.absolutePath.endsWith(".apk")) {
            val pkgInfo = packageManager.getPackageArchiveInfo(apk.absolutePath, PackageManager.GET_ACTIVITIES)
            val newPkg = pkgInfo?.applicationInfo?.packageName
            val oldPkg = CommonUtils2.getPackageName(this)
            return newPkg == oldPkg
        }
        return false
    }

    /**
     * Compares the fingerprint in bytesToHex's colon-separated form with
     * CertConstants.certFingerprint; a null digest from any failure counts as a mismatch unless
     * the expected value is null as well.
     */
    private fun isApkSignatureMatch(apk: File): Boolean {
        val actualDigest = getApkCertHash(apk)
        val expectDigest = CertConstants.certFingerprint
        return expectDigest == actualDigest
    }

    /**
     * Setting the flag before the request makes closing ask even before the first progress report;
     * the file name is fixed, so a retry writes to the same name.
     */
    private fun downloadApk(url: String) {
        AppLogger.logTimeStart()
        setDownloading(true)
        FileDownloader.getInstance().download(url, "HWCloudLink.apk", downloadCallback)
    }

    /**
     * 通过反射调用 PackageParser 获取 APK 签名
     * @param apkPath APK 文件路径
     * @return 第一个签名，失败时返回 null
     */
    @SuppressLint("PrivateApi", "ObsoleteSdkInt", "DiscouragedPrivateApi")
    fun getApkSignature(apkPath: String): Signature? {
        return try {
            val pClazz = Class.forName("android.content.pm.PackageParser")
            val dm = DisplayMetrics()
            dm.setToDefaults()
            val sdkInt = Build.VERSION.SDK_INT
            val intType = Int::class.javaPrimitiveType!!
            val boolType = Boolean::class.javaPrimitiveType!!
            // Above SDK 20 the parser has a no-argument constructor and parsePackage(File, int);
            // older releases need the path constructor and the four-argument overload in the else
            // branch.
            if (sdkInt > 20) {
                val packageParser = pClazz.getConstructor().newInstance()
                val parsePackage = pClazz.getDeclaredMethod("parsePackage", File::class.java, intType)
                val pkg = parsePackage.invoke(
                    packageParser,
                    File(apkPath), PackageManager.GET_SIGNATURES
                )
                // From Android P the certificates sit in mSigningDetails.signatures, filled by
                // collectCertificates(pkg, boolean); earlier releases expose an mSignatures array.
                if (sdkInt >= Build.VERSION_CODES.P) {
                    val collectCertificates = pClazz.getDeclaredMethod("collectCertificates", pkg.javaClass, boolType)
                    // The boolean argument is true only above P, and false on P itself.
                    collectCertificates.invoke(packageParser, pkg, sdkInt > Build.VERSION_CODES.P)
                    val collectSigningCertificates = pClazz.getDeclaredMethod("collectCertificates",
                        pkg.javaClass, boolType)
                    collectSigningCertificates.invoke(packageParser, pkg, false)
                    val mSigningDetailsField = pkg.javaClass.getDeclaredField("mSigningDetails")
                    // The field is not public, so access checks are turned off before it is read.
                    mSigningDetailsField.isAccessible = true
                    val mSigningDetails = mSigningDetailsField[pkg]
                    val mSignaturesField = mSigningDetails.javaClass.getDeclaredField("signatures")
                    mSignaturesField.isAccessible = true
                    val signaturesObj = mSignaturesField[mSigningDetails]
                    // A null or empty array makes the cast or the index throw, and the catch below
                    // turns that into a null result.
                    val signatures = signaturesObj as Array<Signature>
                    signatures[0]
                } else {
                    val collectCertificates = pClazz.getDeclaredMethod("collectCertificates", pkg.javaClass, intType)
                    collectCertificates.invoke(packageParser, pkg, PackageManager.GET_SIGNATURES)
                    val mSignaturesField = pkg.javaClass.getDeclaredField("mSignatures")
                    val signaturesObj = mSignaturesField[pkg]
                    val signatures = signaturesObj as Array<Signature>
                    signatures[0]
                }
            } else {
                val packageParser = pClazz.getConstructor(String::class.java).newInstance(apkPath)
                val parsePackage = pClazz.getDeclaredMethod("parsePackage", File::class.java,
                    String::class.java, DisplayMetrics::class.java, intType)
                val pkg = parsePackage.invoke(packageParser, File(apkPath), apkPath, dm, PackageManager.GET_SIGNATURES)
                val collectCertificates = pClazz.getDeclaredMethod("collectCertificates", pkg.javaClass, intType)
                collectCertificates.invoke(packageParser, pkg, PackageManager.GET_SIGNATURES)
                val mSignaturesField = pkg.javaClass.getDeclaredField("mSignatures")
                val signaturesObj = mSignaturesField[pkg]
                val signatures = signaturesObj as Array<Signature>
                signatures[0]
            }
        } catch (e: Exception) {
            // Any exception from the reflection, including a method or field missing on the
            // running release, ends here and yields null.
            AppLogger.logError("getAPKSignatures", e.message)
            e.printStackTrace()
            null
        }
    }

    /**
     * 获取签名证书的SHA256at 指纹 (Thumbprint / fingerprint)
     */
    fun getApkCertHash(apk: File): String? {
        // A failure at any step (no signature, no X.509 factory, a bad certificate encoding or a
        // missing digest algorithm) makes the method return null.
        val sig = getApkSignature(apk.absolutePath)
        val buffer = sig?.toByteArray() ?: return null
        val input: InputStream = ByteArrayInputStream(buffer)
        var cf: CertificateFactory? = null
        try {
            cf = CertificateFactory.getInstance("X509")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var c: X509Certificate? = null
        try {
            // If the factory lookup failed, cf is null and !! throws here; the catch leaves c
            // null, which returns null below.
            c = cf!!.generateCertificate(input) as X509Certificate
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (c == null) {
            return null
        }

        // 签名证书的SHA256at指纹
        try {
            // The hex form of this digest is the value isApkSignatureMatch compares with the
            // stored fingerprint.
            val instance = MessageDigest.getInstance("SHA256")
            val bytes = instance.digest(c.encoded)
            return bytesToHex(bytes)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: CertificateEncodingException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Opens the package installer on a FileProvider content URI; the read grant lets the installer
     * open the file, and NEW_TASK starts it in its own task.
     */
    private fun installApk(file: File) {
        val intent= Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The authority must match a provider declared in the manifest, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(this, "com.thundersoft.cloundlink.provider", file)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        startActivity(intent)
    }

    /**
     * A single shared runnable that clears every notification; finish() posts it 500 ms after
     * cancelling the download.
     */
    private object CancelDownloadRunnable : Runnable {
        override fun run() {
            NotificationHelper.cancelAll()
        }
    }

    /**
     * 为了下载时可以中断下载
     * @param isDownloading whether a download is in progress.
     */
    fun setDownloading(isDownloading: Boolean) {
        downloading = isDownloading
    }

    /**
     * While downloading, closing waits for a confirm dialog whose OK cancels the transfer,
     * schedules clearing the notifications and then closes; otherwise the screen closes at once.
     */
    override fun finish() {
        if (downloading) {
            DialogUtils.showConfirmDialog(this,
                getString(R.string.cloudLink_isCancelDownload),
                object:
                    View.OnClickListener {
                    override fun onClick(v: View) {
                        FileDownloader.getInstance().cancel()
                        TimerHelper.postDelayed(500, CancelDownloadRunnable)
                        // Calling the superclass directly skips this override, so the dialog is
                        // not shown a second time.
                        super@DownloadActivity.finish()
                    }
                })
        } else {
            super.finish()
        }
    }

    override fun initView() {
        initToolbarAndVersion()
    }

    /**
     * Each callback does its view work through runOnUiThread, so views are touched only on the
     * main thread.
     */
    inner class DownloadCallback : FileDownloader.DownloadListener {
        override fun onProgress(progress: Int) {
            setDownloading(true)
            runOnUiThread(object : Runnable {
                override fun run() {
                    // The same number goes to the notification, the bar and the label, e.g. 42
                    // shows the downloading text followed by "42%...".
                    NotificationHelper.showDownloadProgress(App.getContext(), progress)
                    val progressBar = findViewById<ProgressBar>(R.id.progress)
                    progressBar.progress = progress
                    val value = getString(R.string.cloudLink_mine_downloading) + progress + "%..."
                    (findViewById<View>(R.id.tv_progress) as TextView).text = value
                }
            })
        }

        override fun onError(e: Exception) {
            // Clearing the flag lets the screen close without a prompt; the reload label then
            // restarts downloadApk with the same URL and callback.
            setDownloading(false)
            runOnUiThread(object : Runnable {
                override fun run() {
                    (findViewById<View>(R.id.tv_progress) as TextView).text = getString(R.string.cloudLink_mine_loadFail)
                    val reload = findViewById<TextView>(R.id.tv_reload)
                    reload!!.visibility = View.VISIBLE
                    reload.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            (findViewById<View>(R.id.tv_reload) as TextView).visibility = View.GONE
                            // The label is hidden before the retry starts, so it can be tapped
                            // once per failure.
                            downloadApk(apkUrl)
                        }
                    })
                }
            })
        }

        /**
         * Nothing is installed until the user confirms the dialog; only then is the file checked.
         */
        override fun onComplete(file: File) {
            AppLogger.logTimeEnd()
            setDownloading(false)
            runOnUiThread(object : Runnable {
                override fun run() {
                    NotificationHelper.showDownloadFinished(App.getContext(), getString(R.string.cloudLink_mine_downloadSuccess))
                    DialogUtils.showConfirmDialog(this@DownloadActivity,
                        getString(R.string.cloudLink_mine_downloadSuccess2),
                        object : View.OnClickListener {
                            override fun onClick(v: View) {
                                NotificationHelper.cancelAll()
                                // check APK if valid
                                if (isApkPackageMatch(file) && isApkSignatureMatch(file)) {
                                    // The version must equal the "version" extra, e.g. expecting
                                    // "2.1.0" and finding "2.1.1" blocks the install.
                                    if (isApkVersionMatch(file, apkVersion)) {
                                        installApk(file)
                                    } else {
                                        DialogUtils.showTipDialog(this@DownloadActivity,
                                            getString(R.string.cloudLink_meeting_installApkFail),
                                            getString(R.string.cloudLink_sure))
                                    }
                                } else {
                                    (findViewById<View>(R.id.tv_progress) as TextView).text =
                                        getString(R.string.cloudLink_contacts_checkPackageFail)
                                }
                            }
                        })
                }
            })
        }
    }

}
