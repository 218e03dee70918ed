/*
 * Plugin covering scanners and a label printer. It offers Context setup, a mode and a connection
 * by id, listener setters and release, and its printer calls return String results.
 */
package com.selnotro.atwork.infrastructure.plugin.zebra;

import android.content.Context;

import com.selnotro.atwork.infrastructure.plugin.Plugin;

public interface IZebraPlugin extends Plugin {

    void init(Context context);

    void setMode(int i);

    void connect(int id);

    void setResultCallback(ScannerListListener scannerListListener);

    void setScanCallback(ZebraCallback scanCallback);

    void release();

    String getDeviceInfo(Context context, String printMac);

    String printLabel(Context context, String printContent);

}
