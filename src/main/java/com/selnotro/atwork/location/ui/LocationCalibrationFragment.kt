/*
 * Lets the user pick AMAP or Baidu as the location provider, try a fix with it, and save the
 * choice. bindViews finds the views and shows the Baidu row only when the BeeWorks config has a
 * Baidu key. It also restores the earlier choice from the "mSource" preferences. registerListener,
 * run from onViewCreated, wires the clicks. mapType is the shared state: selectAmap and
 * selectBaidu set it along with the icons, startLocating picks the provider from it, and Save
 * writes "AMAP" or "BAIDU" under "source" before finishing the host activity.
 */
package com.selnotro.atwork.location.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.velbevan.baiduMap.LocationHelper
import com.velbevan.workplus.amap.AmapLocationHelper
import com.velbevan.workplus.ui.component.ToastUtil
import com.velbevan.workplus.ui.component.dialog.LoadingDialog2
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.model.location.GetLocationRequest
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment

class LocationCalibrationFragment : BaseFragment() {
    /**
     * View references filled in bindViews; they are nullable, so every handler reaches them
     * through safe calls.
     */
    private var backButton: ImageView? = null
    private var titleText: TextView? = null
    private var saveText: TextView? = null
    private var amapLayout: RelativeLayout? = null
    private var baiduLayout: RelativeLayout? = null
    private var chooseLayout: RelativeLayout? = null
    private var locationInfoText: TextView? = null
    private var coordinatesText: TextView? = null
    private var amapIcon: ImageView? = null
    private var baiduIcon: ImageView? = null
    private var chooseMapText: TextView? = null

    /**
     * Set in onAttach; bindViews forces the preferences lookup through it with !!, so it must be
     * attached before views are bound.
     */
    private  var activity: Activity? = null

    /**
     * "0" means AMAP and "1" means Baidu; it starts as AMAP until bindViews restores a saved
     * choice.
     */
    private var mapType = "0"

    private var prefs: SharedPreferences? = null
    /**
     * One editor is created in bindViews and reused by Save, so nothing is written until Save
     * commits it.
     */
    private var prefsEditor: SharedPreferences.Editor? = null
    /**
     * Holds the stored "source" value, or an empty string when nothing has been saved yet.
     */
    private var savedSource = ""

    override fun onBackClicked(): Boolean {
        activity?.finish()
        return true
    }

    /**
     * Updates only the in-memory choice and the icons; the choice persists only when Save is
     * tapped.
     */
    fun selectAmap() {
        mapType = "0"
        amapIcon?.visibility = View.VISIBLE
        baiduIcon?.visibility = View.GONE
        chooseMapText?.text = getString(R.string.localtion_map_amap)
    }

    fun selectBaidu() {
        mapType = "1"
        amapIcon?.visibility = View.GONE
        baiduIcon?.visibility = View.VISIBLE
        chooseMapText?.text = getString(R.string.localtion_map_baidu)
    }

    fun getHostActivity(): Activity? {
        return activity
    }

    /**
     * Returns the editor created in bindViews, or null before it has run.
     */
    fun getPrefsEditor(): SharedPreferences.Editor? {
        return prefsEditor
    }

    /**
     * Shows a loading dialog, then starts the provider that matches mapType. On success the
     * callback fills in the address and the coordinates, longitude first (e.g. 121.4,31.2). It
     * dismisses the dialog whether or not the fix succeeded.
     */
    fun startLocating() {
        val progressDialog = LoadingDialog2(activity)
        progressDialog.showDialog()
        if (mapType == "0") {
            // AMAP is initialised with the host activity before each run, then started with the
            // default request options.
            AmapLocationHelper.getInstance().initLocation(activity)
            AmapLocationHelper.getInstance().startLocation(activity, GetLocationRequest.Defaults.REQUEST)
            AmapLocationHelper.getInstance()
                .setLocationCallback { info ->
                    if (info!!.isSuccess) {
                        locationInfoText?.text = info.displayAddress
                        coordinatesText?.text = getString(R.string.map_tude) + ": " +
                                info.longitude.toString() + "," + info.latitude
                        locationInfoText?.visibility = View.VISIBLE
                        coordinatesText?.visibility = View.VISIBLE
                    }
                    progressDialog.dismissDialog()
                }
        } else {
            // Stops any AMAP session left running from an earlier attempt on this screen, so only
            // Baidu reports for this run.
            AmapLocationHelper.getInstance().stopLocation(activity)
            LocationHelper.getInstance().startLocation()
            LocationHelper.getInstance()
                .setCallback { info ->
                    if (info!!.isSuccess) {
                        locationInfoText?.text = info.displayAddress
                        coordinatesText?.text = getString(R.string.map_tude) + ": " +
                                info.longitude.toString() + "," + info.latitude
                        locationInfoText?.visibility = View.VISIBLE
                        coordinatesText?.visibility = View.VISIBLE
                    }
                    progressDialog.dismissDialog()
                }
        }
    }

    fun getMapType(): String? {
        return mapType
    }

    fun getCoordinatesText(): TextView? {
        return coordinatesText
    }

    fun getLocationInfoText(): TextView? {
        return locationInfoText
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        this.activity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_location, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDefaults()

        registerListener()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1 matches the one used in checkLocationPermission; a toast is shown once
        // for each permission that came back denied.
        if (requestCode == 1) {
            for (i in permissions.indices) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToastMessage("请在设置中更改定位权限")
                }
            }
        }
    }

    /**
     * Returns true when fine location is already granted or the SDK is below M, where no runtime
     * check is needed. Otherwise it asks for the permission with code 1 and returns false, so the
     * user must tap again after granting.
     */
    fun checkLocationPermission(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permission = ContextCompat.checkSelfPermission(
                activity as Context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity as Activity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    ActivityCompat.requestPermissions(
                        activity as Activity,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        1
                    )
                } else {
                    ActivityCompat.requestPermissions(
                        activity as Activity,
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        1
                    )
                }
                return false
            }
        }
        return true
    }

    fun registerListener() {
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackClicked()
            }
        })
        amapLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectAmap()
            }
        })

        baiduLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectBaidu()
            }
        })

        saveText?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Any mapType other than "0" is saved as "BAIDU"; commit writes synchronously
                // before the activity is finished.
                if (getMapType() == "0") {
                    getPrefsEditor()?.putString("source", "AMAP")
                } else {
                    getPrefsEditor()?.putString("source", "BAIDU")
                }
                getPrefsEditor()?.commit()
                getHostActivity()?.finish()

            }
        })

        chooseLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Locating starts only if the permission is already held; a fresh grant does not
                // start it automatically.
                if (checkLocationPermission()) {
                    startLocating()
                }
            }
        })

    }


    override fun bindViews(mBase: View?) {
        // The title and back button are looked up inside the title_bar container, while the
        // right-hand Save text is found from the root view.
        titleText = mBase?.findViewById<View>(R.id.title_bar).let { titleBar ->
            titleBar?.findViewById(R.id.title_bar_common_title)
        }
        backButton = mBase?.findViewById<View>(R.id.title_bar).let { titleBar ->
            titleBar?.findViewById(R.id.title_bar_common_back) }
        saveText = mBase?.findViewById(R.id.title_bar_common_right_text)
        saveText?.visibility = View.VISIBLE
        saveText?.text = getString(R.string.save_common)
        titleText?.text = getString(R.string.location_calibration)
        amapLayout = mBase?.findViewById(R.id.location_amap)
        baiduLayout = mBase?.findViewById(R.id.location_baidu)
        chooseLayout = mBase?.findViewById(R.id.location_choose)
        locationInfoText = mBase?.findViewById(R.id.tv_location_info)
        coordinatesText = mBase?.findViewById(R.id.location_coordinates)
        amapIcon = mBase?.findViewById(R.id.img_amap)
        baiduIcon = mBase?.findViewById(R.id.img_baidu)
        chooseMapText = mBase?.findViewById(R.id.tv_choose_map)

        // The Baidu row is shown only when the config has a baiduMap entry and that entry's key is
        // non-null.
        if (BeeWorks.getInstance().config.baiduMap != null && BeeWorks.getInstance().config.baiduMap.key != null) {
            baiduLayout?.visibility = View.VISIBLE
        } else {
            baiduLayout?.visibility = View.GONE
        }
        // Private preferences file shared with Save; the !! makes a detached fragment fail here
        // rather than later.
        prefs = activity?.getSharedPreferences("mSource", Context.MODE_PRIVATE)!!
        prefsEditor = prefs?.edit()
        savedSource = prefs?.getString("source", "").toString()
        // An empty saved value falls back to AMAP; "AMAP" selects AMAP and any other non-empty
        // value selects Baidu.
        if (!TextUtils.isEmpty(savedSource)) {
            if (savedSource == "AMAP") {
                selectAmap()
            } else {
                selectBaidu()
            }
        } else {
            selectAmap()
        }
    }

    fun initDefaults() {

    }

    override fun onDestroyView() {
        // Both providers are stopped regardless of which one this screen started.
        AmapLocationHelper.getInstance().stopLocation(activity)
        LocationHelper.getInstance().stopLocation(activity)
        super.onDestroyView()
    }
}
