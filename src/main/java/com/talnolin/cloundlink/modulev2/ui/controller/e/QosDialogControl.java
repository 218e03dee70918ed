/*
 * Implemented by QosDialogController: callers init it with a context, then show, refresh or
 * dismiss the QoS dialog, and hand it a QosState whose svc, video and detail flags it reads on
 * each refresh.
 */
package com.talnolin.cloundlink.modulev2.ui.controller.e;

import android.content.Context;

public interface QosDialogControl {
    void init(Context context);
    void show(boolean isVideoCall, boolean mCFG_IS_VIDEOCONFERENCE);
    void dismiss();
    void refresh(boolean isVideoCall, boolean mCFG_IS_VIDEOCONFERENCE);
    void setListener(QosDialogControl.QosState listener);

    interface QosState{
        /**
         * 是否小视频模式
         * @return
         */
        boolean isSvcEnabled();

        /**
         * 是否有视频
         * @return
         */
        boolean isVideoEnabled();

        /**
         * 是否有详情展示
         * @return
         */
        boolean isDetailMode();
    }
}
