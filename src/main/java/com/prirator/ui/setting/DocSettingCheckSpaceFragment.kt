/*
 * Shows storage usage per volume, filtered by a check type passed in through the constructor.
 * initData takes the current org as the owner code and wires a CheckSpaceSizeRepository into
 * VolumeViewModel. It then asks the repository to load and observes the view model's volumes,
 * passing the filtered list to VolumeSpaceAdapter. onOrganizationSwitched reloads through the same
 * repository with a new owner code.
 */
package com.prirator.ui.setting

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.prirator.R
import com.prirator.api.request.DocRequest
import com.prirator.model.Volume
import com.prirator.repository.CheckSpaceSizeRepository
import com.prirator.ui.BaseDocFragment
import com.prirator.adapter.VolumeSpaceAdapter
import com.prirator.viewmodel.VolumeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DocSettingCheckSpaceFragment() : BaseDocFragment() {

    // Kept in the arguments, so the fragment the system recreates still has it.
    constructor(checkType: String) : this() {
        arguments = Bundle().apply { putString("INTENT_CHECK_TYPE", checkType) }
    }

    /**
     * Falls back to "" when no argument was set. filterVolumes then matches nothing and returns an
     * empty list.
     */
    private val checkType: String
        get() = arguments?.getString("INTENT_CHECK_TYPE") ?: ""

    private lateinit var spaceUsedList: RecyclerView
    private lateinit var checkSpaceViewModel: VolumeViewModel
    private val spaceUsageAdapter =
        VolumeSpaceAdapter()
    private lateinit var ownerCode: String
    private lateinit var repository: CheckSpaceSizeRepository

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindSpaceList(view)
        initData()
    }

    private fun bindSpaceList(view: View) {
        spaceUsedList = view.findViewById(R.id.rv_space_used_list)
        spaceUsedList.adapter = spaceUsageAdapter
    }

    private fun initData() {
        // A null context returns before any field is set, which leaves ownerCode,
        // checkSpaceViewModel and repository uninitialised.
        ownerCode = PersonalShareInfo.getInstance().getCurrentOrg(context ?: return)
        checkSpaceViewModel = ViewModelProvider(this)[VolumeViewModel::class.java]
        val request = DocRequest.DocRequestBuilder(activity).setOwnerCode(ownerCode).build()
        repository = CheckSpaceSizeRepository(request)
        checkSpaceViewModel.setRepository(repository)
        // Runs on Main in the view's lifecycle scope, so it stops with the view. The load call is
        // made before the observer is attached, and a null from getVolumes means nothing is
        // observed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            repository.loadLocalShareSpace(request)
            checkSpaceViewModel.getVolumes()?.observe(viewLifecycleOwner) { list ->
                val volumes = filterVolumes(list)
                spaceUsageAdapter.setNewData(volumes)
            }
        }
    }


    /**
     * "employee" keeps only employee volumes and retitles each with the my-docs string, changing
     * the Volume objects themselves. "custom and org" keeps custom and org volumes, and any other
     * type keeps none. For example, types [employee, org] under "custom and org" give [org].
     */
    private fun filterVolumes(volumeList: ArrayList<Volume>): ArrayList<Volume> {
        val volumes = ArrayList<Volume>()
        for (v in volumeList) {
            if (checkType == "employee") {
                if (v.getType() == "employee"){
                    v.setTitle(getString(R.string.my_docs))
                    volumes.add(v)
                }
            } else if (checkType == "custom and org") {
                if (v.getType() == "custom" || v.getType() == "org") {
                    volumes.add(v)
                }

            }
        }
        return volumes
    }

    /**
     * Reuses the repository built in initData; reading it throws if initData returned early. The
     * observer is not registered again, and only the owner code of the new request changes. The
     * launch uses the fragment's lifecycleScope, not the view's.
     */
    fun onOrganizationSwitched(orgCode: String) {
        ownerCode = orgCode
        val request = DocRequest.DocRequestBuilder(activity).setOwnerCode(ownerCode).build()
        lifecycleScope.launch(Dispatchers.Main) {
            repository.loadLocalShareSpace(request)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_doc_setting_check_space
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
