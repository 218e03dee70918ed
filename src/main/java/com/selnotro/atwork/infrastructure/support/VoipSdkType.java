package com.selnotro.atwork.infrastructure.support;

/** The voip sdk that carries calls and meetings. */
public enum VoipSdkType {
    AGORA,
    QSY
}
