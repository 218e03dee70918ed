/*
 * Wraps one StartActivityForResult launcher for an activity and republishes each result through a
 * lazily created LiveData. register must run before launch, and AndroidX requires it before the
 * activity is started.
 */
package com.selnotro.atwork.support

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.MutableLiveData

class ActivityResultHelper<T: BaseActivity>(private val activity: T) {

    private var launcher: ActivityResultLauncher<Intent>? = null
    private val lazyLiveData = lazy { MutableLiveData<ActivityResult>() }

    fun register() {
        launcher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // postValue hands the result to the main thread later, so if several results arrive
            // together, observers see only the last one.
            getResultLiveData().postValue(it)
        }
    }

    fun launch(intent: Intent) {
        launcher!!.launch(intent)
    }

    fun getResultLiveData(): MutableLiveData<ActivityResult> = lazyLiveData.value

}
