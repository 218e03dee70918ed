package com.talnolin.cloundlink.handler.event;

public class CallEventHandler {
}
