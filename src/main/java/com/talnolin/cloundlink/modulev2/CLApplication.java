/*
 * Application class built on MultiDexApplication whose onCreate only runs the superclass setup.
 */
package com.talnolin.cloundlink.modulev2;

import androidx.multidex.MultiDexApplication;

public class CLApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
