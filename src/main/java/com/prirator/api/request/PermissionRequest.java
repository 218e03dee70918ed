package com.prirator.api.request;

/** The switches a volume's settings screen sends: watermark on files shown, read-only, sharing allowed. */
public class PermissionRequest {

    public boolean showWatermark;
    public boolean readonly;
    public boolean shareable = true;

    /** The settings screen names showWatermark its watermark. */
    public boolean getWatermark() {
        return showWatermark;
    }

    public void setWatermark(boolean watermark) {
        showWatermark = watermark;
    }
}
