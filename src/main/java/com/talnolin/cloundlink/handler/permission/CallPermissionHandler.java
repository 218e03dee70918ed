package com.talnolin.cloundlink.handler.permission;

public class CallPermissionHandler {
}
