package com.talnolin.cloundlink.sdk.conf.callback;

public interface ConfEventListener {
}
