package com.velbevan.workplus.zebra;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.zebra.IZebraPlugin;
import com.selnotro.atwork.infrastructure.plugin.zebra.ScannerListListener;
import com.selnotro.atwork.infrastructure.plugin.zebra.ZebraCallback;

/**
 * Stand-in for the Zebra scanner module and its SDK (a device, not rebuilt), loaded by ZebraManager
 * by this name. No scanner is ever attached: it connects to nothing, its listeners never hear of
 * a scanner or a scan, and it has no pairing barcode or device image to hand out (null).
 */
public class ZebraPresenter implements IZebraPlugin {

    @Override
    public void init(Context context) {
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void connect(int id) {
    }

    @Override
    public void setResultCallback(ScannerListListener scannerListListener) {
    }

    @Override
    public void setScanCallback(ZebraCallback scanCallback) {
    }

    @Override
    public void release() {
    }

    @Override
    public String getDeviceInfo(Context context, String printMac) {
        return null;
    }

    @Override
    public String printLabel(Context context, String printContent) {
        return null;
    }
}
