// Stand-in for the EasyProtector library's emulator-check callback.
package com.lahm.library;

public interface EmulatorCheckCallback {

    void findEmulator(String info);
}
