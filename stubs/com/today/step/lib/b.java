package com.today.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the TodayStepCounter library's service interface (shortened name): z() is the
 * steps counted today, l() today's records as a json array. The service lives in the app's own
 * process, so the binder is the service's own object.
 */
public interface b extends IInterface {

    int z() throws RemoteException;

    String l() throws RemoteException;

    abstract class a extends Binder implements b {

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The interface behind a binder that the step service handed out. */
        public static b c0(IBinder binder) {
            return (b) binder;
        }
    }
}
