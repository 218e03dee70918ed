package com.huawei.ecterminalsdk.base;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the terminal SDK's TsdkSessionModified (the SDK, a device-side meeting engine, is not rebuilt). */
public class TsdkSessionModified {
    private int svcType;
    private int bandWidth;
    private ArrayList<TsdkLableSsrcData> svcLableSsrc;

    public int getSvcType() { return svcType; }
    public void setSvcType(int svcType) { this.svcType = svcType; }
    public int getBandWidth() { return bandWidth; }
    public void setBandWidth(int bandWidth) { this.bandWidth = bandWidth; }
    public ArrayList<TsdkLableSsrcData> getSvcLableSsrc() { return svcLableSsrc; }
    public void setSvcLableSsrc(ArrayList<TsdkLableSsrcData> svcLableSsrc) { this.svcLableSsrc = svcLableSsrc; }
}
