package com.selnotro.atwork.infrastructure.model.app.appEnum;

public enum ProgressBarType {
}
