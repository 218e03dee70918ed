package com.velbevan.workplus.android.application;

import com.w6s.base.BasicApplication;

/**
 * The layer between BasicApplication and the app's own Application (W6sApplication), which fills
 * in exitApp.
 */
public abstract class W6sApplicationSubstitute extends BasicApplication {
}
