package com.talnolin.cloundlink.helper.permission;

public class PermissionsConfig {
}
