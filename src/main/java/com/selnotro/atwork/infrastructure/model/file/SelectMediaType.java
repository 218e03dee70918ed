package com.selnotro.atwork.infrastructure.model.file;

/** Media a picker may offer besides images. */
public enum SelectMediaType {
    VIDEO
}
