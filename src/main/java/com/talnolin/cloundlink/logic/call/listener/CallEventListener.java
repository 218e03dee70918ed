package com.talnolin.cloundlink.logic.call.listener;

public interface CallEventListener {
}
