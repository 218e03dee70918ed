package com.selnotro.atwork.modules.dropbox.activity;

import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox;
import com.selnotro.atwork.support.AtworkBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the cloud disk screens. The files picked on such a screen stay in sSelectedItems until
 * the screen that asked for them has used them and clears the list.
 */
public class DropboxBaseActivity extends AtworkBaseActivity {

    /** How a cloud disk screen shows its files: browsing, picking files to send, or full screen. */
    public enum DisplayMode {
        Normal, Send, FULL
    }

    public static final List<Dropbox> sSelectedItems = new ArrayList<>();
}
