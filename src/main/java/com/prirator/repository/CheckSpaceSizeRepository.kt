/*
 * Supplies the volume list for a request as live data: the rows cached under the request's key are
 * published first, then the server's list is stored in the database and replaces them. A DocError
 * from the server shows a toast and leaves the cached rows in place.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.prirator.api.request.DocRequest
import com.prirator.api.resp.VolumeListResp
import com.prirator.dao.DaoManager
import com.prirator.exception.DocError
import com.prirator.model.Volume
import com.prirator.remote.DocHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CheckSpaceSizeRepository(private val request: DocRequest) : BaseRepository() {
    private var shareSpaceList: MediatorLiveData<ArrayList<Volume>>? = MediatorLiveData<ArrayList<Volume>>()

    fun getShareSpaceList(): MediatorLiveData<ArrayList<Volume>>? = shareSpaceList

    //获取共享空间的容量
    private suspend fun callApiShareSpaceList(docRequest: DocRequest) {
        val result = DocHttpClient.getInstance().getDocFolder(docRequest)
        try{
            parseHttpResult(result, VolumeListResp::class.java)
            // The cast holds because parseHttpResult parsed the body as VolumeListResp.
            val resp = result.parsed as VolumeListResp
            DaoManager.getInstance().volumeDao.insertAll(resp.result.volumes)
            withContext(Dispatchers.Main){
                shareSpaceList?.value = resp.result.volumes
            }
        }catch (e:DocError){
            e.showCommonErrorToast()
        }
    }

    //加载本地的网盘空间
    suspend fun loadLocalShareSpace(docRequest: DocRequest){
        withContext(Dispatchers.IO){
            val localData = DaoManager.getInstance().volumeDao.queryByKey(docRequest.getKey())
            withContext(Dispatchers.Main){
                shareSpaceList?.value = localData
            }
            // This still runs inside the IO context, so the request and the database insert run
            // off the main thread.
            callApiShareSpaceList(docRequest)
        }
    }
}
