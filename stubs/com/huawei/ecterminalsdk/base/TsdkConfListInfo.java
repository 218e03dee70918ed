package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the terminal SDK's TsdkConfListInfo (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkConfListInfo {
    private int totalCount;
    private List<TsdkConfBaseInfo> confInfoList = new ArrayList<>();

    public int getTotalCount() { return totalCount; }
    public void setTotalCount(int totalCount) { this.totalCount = totalCount; }
    public List<TsdkConfBaseInfo> getConfInfoList() { return confInfoList; }
    public void setConfInfoList(List<TsdkConfBaseInfo> confInfoList) { this.confInfoList = confInfoList; }
}
