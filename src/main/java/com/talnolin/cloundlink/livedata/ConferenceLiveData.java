/*
 * Holds the current TsdkConference as one app-wide LiveData; the nested Holder class builds it on
 * the first getInstance call, and the private constructor prevents other instances.
 */
package com.talnolin.cloundlink.livedata;

import androidx.lifecycle.MutableLiveData;

import com.huawei.ecterminalsdk.models.conference.TsdkConference;

//单例模式
public class ConferenceLiveData extends MutableLiveData<TsdkConference> {
    private static class Holder {
        public static final ConferenceLiveData instance = new ConferenceLiveData();
    }

    /**
     * 主动会议信息
     */
    public static ConferenceLiveData getInstance() {
        return Holder.instance;
    }

    private ConferenceLiveData () {

    }

}
