package com.selnotro.atwork.infrastructure.model.file;

import java.io.Serializable;

/** A sound file of the device's storage. */
public class AudioItem implements Serializable {

    public String path;

    public String title;

    public long size;
}
