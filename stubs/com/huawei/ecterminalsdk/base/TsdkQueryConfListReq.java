package com.huawei.ecterminalsdk.base;

/** Stand-in for the terminal SDK's TsdkQueryConfListReq (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkQueryConfListReq {
    private int pageSize;
    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
    private int pageIndex;
    public void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }
    private String queryEndTime;
    public void setQueryEndTime(String queryEndTime) { this.queryEndTime = queryEndTime; }
    public int getPageSize() { return pageSize; }
    public int getPageIndex() { return pageIndex; }
    public String getQueryEndTime() { return queryEndTime; }
}
