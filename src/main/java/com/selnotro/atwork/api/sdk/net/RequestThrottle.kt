package com.selnotro.atwork.api.sdk.net

object RequestThrottle {
    /** The one throttle, as Java callers name it. */
    @JvmField
    val instance: RequestThrottle = this

    /** The one throttle, as Kotlin callers that name it like Java do. */
    val INSTANCE: RequestThrottle
        get() = this

    private var timestamps: HashMap<String, Long> = HashMap()

    fun markRequest(requestId: String) {
        val currentTime = System.currentTimeMillis()
        timestamps.put(requestId, currentTime)
    }


    /**
     * 查看指定 请求标识 是否允许发送请求
     *
     * @param requestId 请求标识
     * @param timeout 最大时间间隔
     * @return true 允许请求，当请求标识不存在，或者时间超出最大时间间隔
     */
    fun checkAllowed(requestId: String, timeout: Long = -1): Boolean {
        // With no timeout, any earlier mark blocks the request until removeRequest or clear is
        // called.
        if (-1L == timeout) {
            return !timestamps.containsKey(requestId)
        } else {
            val timeStamp = timestamps[requestId]
            return if (null == timeStamp) {
                true
            } else {
                val currentTime = System.currentTimeMillis()
                // Must be strictly longer: with timeout 5000, a mark exactly 5000 ms old is still
                // refused.
                timeout < (currentTime - timeStamp)
            }
        }

    }


    fun clear() {
        timestamps.clear()
    }

    fun removeRequest(requestId: String) {
        timestamps.remove(requestId)
    }

    fun isAllowed(requestId: String): Boolean {
        return checkAllowed(requestId)
    }
}
