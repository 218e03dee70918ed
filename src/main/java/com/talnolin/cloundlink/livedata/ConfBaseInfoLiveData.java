/*
 * Holds the current ConfBaseInfo as one app-wide LiveData; the nested Holder class builds it on
 * the first getInstance call, and the private constructor prevents other instances.
 */
package com.talnolin.cloundlink.livedata;

import androidx.lifecycle.MutableLiveData;

import com.talnolin.cloundlink.bean.meeting.ConfBaseInfo;

//单例模式
public class ConfBaseInfoLiveData  extends MutableLiveData<ConfBaseInfo> {
    private static class Holder {
        public static final ConfBaseInfoLiveData instance = new ConfBaseInfoLiveData();
    }

    /**
     * 主动会议信息
     */
    public static ConfBaseInfoLiveData getInstance() {
        return Holder.instance;
    }

    private ConfBaseInfoLiveData () {

    }

}
