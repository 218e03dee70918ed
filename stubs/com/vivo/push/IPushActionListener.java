package com.vivo.push;

/** Stand-in for the vivo push SDK's state listener. */
public interface IPushActionListener {
    void onStateChanged(int state);
}
