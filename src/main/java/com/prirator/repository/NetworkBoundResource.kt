/*
 * Keeps a MediatorLiveData of DocResult2 that is first set to an empty DataResult, then loads the
 * local LiveData on the IO dispatcher and observes it on the main thread. The first local value
 * only decides, through shouldFetch, whether a remote call is made. From then on, local values are
 * published as SuccessResult. A Resource.Success from createCall removes both sources, saves
 * through saveCallResult, loads the local data again and publishes it. A Resource.Error goes to
 * onFetchFailed. Subclasses supply loadFromDb, saveCallResult, shouldFetch and createCall.
 */
package com.prirator.repository

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.prirator.DocResult2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class NetworkBoundResource<ResultType, RequestType> @MainThread constructor() {

    val resultLiveData = MediatorLiveData<DocResult2<ResultType>>()

    init {
        // Set in the constructor, which runs on the main thread, so observers get an empty
        // DataResult before any local data arrives.
        resultLiveData.value = DocResult2.DataResult(null)
        // Load the local data first, then decide on its first value whether to fetch remotely.
        GlobalScope.launch(Dispatchers.Main) {
            val dbSource = withContext(Dispatchers.IO) { loadFromDb() }
            withContext(Dispatchers.Main) {
                // This first observer only decides whether to fetch and does not publish the value
                // itself.
                resultLiveData.addSource(dbSource) { data ->
                    resultLiveData.removeSource(dbSource)
                    resultLiveData.addSource(dbSource) { newData ->
                        setResult(DocResult2.SuccessResult(newData))
                    }
                    // A remote call is started off the main thread only when shouldFetch accepts
                    // the first local value.
                    if (shouldFetch(data)) {
                        GlobalScope.launch(Dispatchers.IO) {
                            loadFromRemote(dbSource)
                        }
                    }
                }
            }
        }
    }

    /** resultLiveData, under the names the repositories read it by. */
    val liveData get() = resultLiveData
    val loadingHud get() = resultLiveData

    @MainThread
    fun updateResult(value: DocResult2<ResultType>) = setResult(value)

    @MainThread
    fun update(value: DocResult2<ResultType>) = setResult(value)

    /**
     * Assigns value directly, so it must be called on the main thread, as must updateResult and
     * update.
     */
    @MainThread
    fun setResult(value: DocResult2<ResultType>) {
        resultLiveData.value = value
    }

    private suspend fun loadFromRemote(dataSource: LiveData<ResultType>) {
        // A null call means no fetch, and the local source stays attached and keeps publishing.
        val apiResponse = createCall()
        apiResponse ?: return
        withContext(Dispatchers.Main) {
            resultLiveData.addSource(apiResponse) { response ->
                when (response) {
                    is Resource.Success -> {
                        // Both sources are detached so that local emissions cannot replace the
                        // result while the response is being saved.
                        resultLiveData.removeSource(apiResponse)
                        resultLiveData.removeSource(dataSource)
                        // Save the remote result, then observe the reloaded local data.
                        GlobalScope.launch(Dispatchers.IO) {
                            saveCallResult(processResponse(response))
                            // A fresh local LiveData is loaded after saving so that the stored
                            // data is what gets published.
                            val newDbSource = loadFromDb()
                            withContext(Dispatchers.Main) {
                                resultLiveData.addSource(newDbSource) { newData ->
                                    setResult(DocResult2.SuccessResult(newData))
                                }
                            }
                        }
                    }
                    is Resource.Error -> {
                        // The remote source stays attached on error, so any later emission from it
                        // is handled again.
                        onFetchFailed(response.code, -1, response.message)
                    }
                }
            }
        }
    }

    @WorkerThread
    protected open fun processResponse(response: Resource.Success<RequestType>) = response.response

    @WorkerThread
    protected abstract fun loadFromDb(): LiveData<ResultType>

    @WorkerThread
    protected abstract suspend fun saveCallResult(item: HttpResult)

    @WorkerThread
    protected abstract fun shouldFetch(data: ResultType?): Boolean

    @WorkerThread
    protected abstract fun createCall(): LiveData<Resource<RequestType>>?

    protected open fun onFetchFailed(code: Int, status: Int, message: String?) {
    }
}
