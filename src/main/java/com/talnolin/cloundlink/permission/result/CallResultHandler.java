package com.talnolin.cloundlink.permission.result;

public class CallResultHandler {
}
