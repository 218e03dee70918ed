/*
 * Lists the user's login devices in a RecyclerView. The list lives in the devices field, which the
 * inner adapter reads. onResume fetches the list again through LoginDeviceApi each time the screen
 * shows, replaces the field's contents and refreshes the adapter. Tapping a row opens that
 * device's detail screen.
 */
package com.selnotro.atwork.modules.device.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.model.device.LoginDeviceInfo
import com.selnotro.atwork.modules.device.activity.LoginDeviceDetailActivity
import com.selnotro.atwork.oct.R
import com.selnotro.atwork.support.BaseFragment

/**
 * The devices the user signed in on, fetched again each time the screen shows; a device opens its
 * details.
 */
class LoginDeviceManagerFragment : BaseFragment() {

    /**
     * Shared by the fragment and DeviceAdapter; it is mutated only in the main-thread fetch
     * callback.
     */
    private val devices = ArrayList<LoginDeviceInfo>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_device_manager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.login_device_manager)
        view.findViewById<View>(R.id.title_bar_common_back).setOnClickListener { finish() }
        val list = view.findViewById<RecyclerView>(R.id.rvSettingList)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = DeviceAdapter()
    }

    override fun onResume() {
        super.onResume()
        // The callback runs on the main thread, but it can arrive after the fragment is detached;
        // isAdded guards requireView below.
        LoginDeviceApi.fetchDevices(requireContext()) { fetched ->
            if (!isAdded) return@fetchDevices
            // A failed fetch keeps the rows from the previous fetch and only shows a toast.
            if (fetched == null) {
                showToast(R.string.request_failed)
                return@fetchDevices
            }
            // The contents are replaced in place because the adapter reads this same list object.
            devices.clear()
            devices.addAll(fetched)
            requireView().findViewById<RecyclerView>(R.id.rvSettingList).adapter?.notifyDataSetChanged()
        }
    }

    private inner class DeviceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = LayoutInflater.from(parent.context).inflate(R.layout.item_login_device, parent, false)
            // A bare holder is enough: onBindViewHolder finds its views on itemView at each bind.
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val device = devices[position]
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = device.name
            holder.itemView.findViewById<TextView>(R.id.tv_desc).text = device.platform
            holder.itemView.setOnClickListener {
                startActivity(LoginDeviceDetailActivity.newIntent(requireContext(), device))
            }
        }

        override fun getItemCount() = devices.size
    }
}
