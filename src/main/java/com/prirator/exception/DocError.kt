/*
 * An error with a numeric code that can log itself to file, report itself to Bugly as a caught
 * exception, or show a toast chosen by its code.
 */
package com.prirator.exception

import com.selnotro.atwork.infrastructure.utils.LogUtil2
import com.tencent.bugly.crashreport.CrashReport
import com.prirator.docops.showNoAuthToast
import com.prirator.docops.showOpsFailToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocError(var errorCode:Int, var errorMsg:String) : Error(errorMsg){

    fun log2File(){
        LogUtil2.logToFile(DocError::class.java.name,errorMsg)
    }

    /**
     * showCommonErrorToast: codes 400..499 show the no-auth toast, other codes the ops-fail toast
     */
    suspend fun showCommonErrorToast(){
        if(400 <= errorCode  && 499 >= errorCode)
            // Toasts are shown on Dispatchers.Main, so callers may run on any dispatcher, such as
            // IO.
            withContext(Dispatchers.Main){
                showNoAuthToast()
            }
        else{
            withContext(Dispatchers.Main){
                showOpsFailToast(errorCode)
            }
        }
    }

    fun uploadLog(){
        log2File()
        CrashReport.postCatchedException(this)
    }

}
