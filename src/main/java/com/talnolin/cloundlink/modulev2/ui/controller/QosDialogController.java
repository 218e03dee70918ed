/*
 * Shows a QoS statistics dialog for the current call and refreshes it every second while it is
 * visible. init keeps the context weakly and creates a RefreshHandler. Before init, show does
 * nothing because contextRef is null. show replaces any open dialog and posts message 16; each
 * handled message calls refreshQosData and posts the next one 1000 ms later. refreshQosData gets
 * stream info through getQosInfo, flattens it in buildQosMap into string keys, and passes the map
 * to QosDialog.updateQosData with flags from the QosState listener. dismiss, or the dialog's own
 * dismiss callback, removes pending messages so the loop stops.
 */
package com.talnolin.cloundlink.modulev2.ui.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.ecterminalsdk.base.TsdkCallStreamInfo;
import com.huawei.ecterminalsdk.base.TsdkCallVideoStreamInfo;
import com.talnolin.cloundlink.modulev2.session.CallSessionManager;
import com.talnolin.cloundlink.modulev2.session.ConferenceManager;
import com.talnolin.cloundlink.modulev2.ui.controller.e.QosDialogControl;
import com.talnolin.cloundlink.utils.AppLogger;
import com.talnolin.cloundlink.view.QosDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QosDialogController implements QosDialogControl {

    private final static String TAG="d";
    /**
     * Held weakly so the controller does not keep the context alive; show and refresh do nothing
     * once it is cleared.
     */
    private WeakReference<Context> contextRef;
    /**
     * At most one dialog is open, because each show dismisses the previous one before creating a
     * new one.
     */
    private QosDialog qosDialog;
    /**
     * Created in init; its message 16 drives the once-per-second refresh loop.
     */
    private Handler refreshHandler;
    /**
     * May be null, in which case refreshQosData treats every flag as false.
     */
    private QosDialogControl.QosState listener;
    /**
     * The video flag given to the last show; refreshQosData compares it with
     * listener.isSvcEnabled().
     */
    private boolean isVideoCall;


    @Override
    public void init(Context context) {
        contextRef=new WeakReference<>(context);
        // The no-argument Handler constructor binds to the looper of the thread calling init, so
        // every refresh runs on that thread.
        refreshHandler=new RefreshHandler(this);
    }

    @Override
    public void show(boolean isVideoCall,boolean mCFG_IS_VIDEOCONFERENCE) {
        if(null!=contextRef && null!=contextRef.get()){
            //关闭之前的弹窗
            dismiss();
            qosDialog=new QosDialog(contextRef.get(),isVideoCall,mCFG_IS_VIDEOCONFERENCE);
            // The dismiss callback runs dismissDialog, which clears every message and runnable on
            // the handler, not just message 16.
            qosDialog.setOnDismissListener(this::dismissDialog);
            this.isVideoCall=isVideoCall;
            //弹出qos弹窗
            qosDialog.show();
            // If a message 16 is still queued, the running loop will pick up the new dialog.
            // Posting another would make two loops tick side by side.
            if(refreshHandler.hasMessages(16)){
                return;
            }
            //发送刷新消息
            refreshHandler.sendEmptyMessage(16);
        }
    }

    /**
     * 取消qos弹窗
     */
    private void dismissDialog(){
        qosDialog.dismiss();
        //移除所有消息
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void dismiss() {
        // With no dialog, or one already hidden, nothing happens, and any pending refresh messages
        // are left in place.
        if(null!=qosDialog && qosDialog.isShowing()){
            qosDialog.dismiss();
            refreshHandler.removeMessages(16);
        }
    }

    @Override
    public void refresh(boolean isVideoCall,boolean mCFG_IS_VIDEOCONFERENCE) {
        //页面是否销毁
        if(null!=contextRef && null!=contextRef.get()){
            //dialog是否正在显示
            if(null!=qosDialog && qosDialog.isShowing()){
                // A visible dialog is rebuilt through show with the new flags. A hidden or absent
                // dialog is left alone.
                this.show(isVideoCall,mCFG_IS_VIDEOCONFERENCE);
            }
        }
    }

    public void setListener(QosState listener){
        this.listener = listener;
    }

    /**
     * 刷新数据
     */
    public void refreshQosData() {
        // While no dialog is visible, each tick of the loop returns here and only reposts itself.
        if(null==qosDialog || !qosDialog.isShowing()){
            return;
        }

        // The listener's svc state (false without a listener) is compared with the video flag
        // stored by show. When they differ, the dialog is dismissed.
        if((null!=listener && listener.isSvcEnabled())!=isVideoCall){
            dismiss();
        }

        // Both flags fall back to false without a listener. The detail flag selects the svc layout
        // of the video list in buildQosMap.
        boolean isVideoCall = null == listener ? false : listener.isVideoEnabled();
        boolean mCFG_IS_VIDEOCONFERENCE = null == listener ? false : listener.isDetailMode();

        // Null when no call id resolves to stream info; buildQosMap then returns an empty map, and
        // updateQosData is still called.
        TsdkCallStreamInfo info=getQosInfo();
        qosDialog.updateQosData(buildQosMap(info,mCFG_IS_VIDEOCONFERENCE),isVideoCall);
    }

    /**
     * 定时刷新qos数据
     */
    public static class RefreshHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep the controller alive.
         */
        private WeakReference<QosDialogController> ownerRef;

        public RefreshHandler(QosDialogController owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the controller is collected, no next message is posted and the loop ends.
            if(null!=ownerRef && null!=ownerRef.get()){
                ownerRef.get().refreshQosData();
                //重置定时器
                this.sendEmptyMessageDelayed(16,1000);
            }
        }
    }

    /**
     * Qos数据解析
     */
    private Map<String, Object> buildQosMap(TsdkCallStreamInfo qosInfo,boolean mCFG_IS_VIDEOCONFERENCE) {
        // Capacity 25 matches the most keys put below: 5 audio send, 5 audio receive, 1 video
        // list, 7 data send and 7 data receive.
        Map<String, Object> data=new HashMap<>(25);

        if(null==qosInfo){
            return data;
        }
        // Send-side audio keys (suffix _1) are filled only when the encode protocol is non-blank
        // after trim. Receive-side keys (suffix _2) follow the same rule on the decode protocol.
        if (!TextUtils.isEmpty(qosInfo.getAudioStreamInfo().getEncodeProtocol().trim()))
        {
            data.put("text_0_1", ""+qosInfo.getAudioStreamInfo().getEncodeProtocol());
            data.put("text_1_1", ""+qosInfo.getAudioStreamInfo().getSendBitRate());
            data.put("text_2_1", qosInfo.getAudioStreamInfo().getSendLossFraction()+"");
            data.put("text_3_1", qosInfo.getAudioStreamInfo().getSendDelay() + "");
            data.put("text_4_1", qosInfo.getAudioStreamInfo().getSendJitter() + "");
        }
        if (!TextUtils.isEmpty(qosInfo.getAudioStreamInfo().getDecodeProtocol().trim()))
        {
            data.put("text_0_2", qosInfo.getAudioStreamInfo().getDecodeProtocol());
            data.put("text_1_2", qosInfo.getAudioStreamInfo().getRecvBitRate() + "");
            data.put("text_2_2", qosInfo.getAudioStreamInfo().getRecvLossFraction() + "");
            data.put("text_3_2", qosInfo.getAudioStreamInfo().getRecvDelay() + "");
            data.put("text_4_2", qosInfo.getAudioStreamInfo().getRecvJitter() + "");

        }
        /**清空数据 即使取不到值也需要刷新界面 */

        List<Object> objects = null;
        // Detail mode: index 0 is the first svc stream with an encoder size, or an empty
        // TsdkCallVideoStreamInfo when none has one. It is followed by every svc stream with a
        // decoder size, in list order. Example: A with an encoder size and B, C with decoder sizes
        // give [A, B, C]; B alone gives [empty, B]. A stream with both sizes appears twice.
        if (mCFG_IS_VIDEOCONFERENCE)
        {
            //如果是isSvc方式
            //视频数据有可能取不到值,new一个空的解码对象，保持界面刷新
            objects = new ArrayList<>();
            for (TsdkCallVideoStreamInfo callVideoStreamInfo : qosInfo.getSvcVideoStreamInfo()){
                if(!TextUtils.isEmpty(callVideoStreamInfo.getEncoderSize())){
                    objects.add(callVideoStreamInfo);
                    break;
                }
            }
            if (objects.size() == 0)
            {
                objects.add(new TsdkCallVideoStreamInfo());
            }
            for (TsdkCallVideoStreamInfo callVideoStreamInfo : qosInfo.getSvcVideoStreamInfo())
            {
                String decoderSize = callVideoStreamInfo.getDecoderSize();
                if (TextUtils.isEmpty(decoderSize))
                {
                    continue;
                }
                AppLogger.logParams(TAG, "qosToMap()", "decoderSize == " + decoderSize + " decodeName == " + callVideoStreamInfo.getDecodeName());
                objects.add(callVideoStreamInfo);
            }
            data.put("text_0_1_2", objects);
        }else
        {
            // The single video stream object is added once per non-empty size, so the list holds
            // 0, 1 or 2 references to the same object.
            objects = new ArrayList<>();
            if (!TextUtils.isEmpty(qosInfo.getVideoStreamInfo().getEncoderSize()))
            {
                objects.add(qosInfo.getVideoStreamInfo());
            }
            if (!TextUtils.isEmpty(qosInfo.getVideoStreamInfo().getDecoderSize()))
            {
                objects.add(qosInfo.getVideoStreamInfo());
            }
            data.put("text_0_1_2", objects);
        }
        // Data stream keys use the same non-blank rule on the encode and decode names. Frame sizes
        // go in unconverted, while other values become strings.
        if (!TextUtils.isEmpty(qosInfo.getDataStreamInfo().getEncodeName().trim()))
        {
            data.put("text_0_1_2_0", ""+qosInfo.getDataStreamInfo().getEncodeName());
            data.put("text_5_1_0",""+qosInfo.getDataStreamInfo().getSendBitRate());
            data.put("text_6_1_0", qosInfo.getDataStreamInfo().getEncoderSize());
            data.put("text_7_1_0", qosInfo.getDataStreamInfo().getSendLossFraction() + "");
            data.put("text_8_1_0", qosInfo.getDataStreamInfo().getSendDelay() + "");
            data.put("text_9_1_0", qosInfo.getDataStreamInfo().getSendJitter() + "");
            data.put("text_10_1_0", qosInfo.getDataStreamInfo().getSendFrameRate() + "");
        }
        if (!TextUtils.isEmpty(qosInfo.getDataStreamInfo().getDecodeName().trim()))
        {
            data.put("text_0_2_2_0", qosInfo.getDataStreamInfo().getDecodeName());
            data.put("text_5_2_0", qosInfo.getDataStreamInfo().getRecvBitRate() + "");
            data.put("text_6_2_0", qosInfo.getDataStreamInfo().getDecoderSize());
            data.put("text_7_2_0", qosInfo.getDataStreamInfo().getRecvLossFraction() + "");
            data.put("text_8_2_0", qosInfo.getDataStreamInfo().getRecvDelay() + "");
            data.put("text_9_2_0", qosInfo.getDataStreamInfo().getRecvJitter() + "");
            data.put("text_10_2_0", qosInfo.getDataStreamInfo().getRecvFrameRate() + "");
        }
        return data;
    }

    /**
     * 直接获取info对象
     * @return
     */
    private TsdkCallStreamInfo getQosInfo(){
        // Lookup order: the session's current call id first. If it is 0, ConferenceManager's
        // getCallId2 is used instead. If the current id yields no info, getCallId2 is tried as
        // well. Null comes back when these lookups find nothing.
        int callId= CallSessionManager.getInstance().getCurrentCallId();
        TsdkCallStreamInfo qosInfo=null;
        if(callId==0){
            int callId2=ConferenceManager.getInstance().getCallId2();
            if(callId2==0){
                AppLogger.logParams(TAG, "getQosInfo", "CallId is null");
                return qosInfo;
            }else{
                qosInfo=CallSessionManager.getInstance().getCallStreamInfo(callId2);
            }
        }else{
            qosInfo= CallSessionManager.getInstance().getCallStreamInfo(callId);
            if(null==qosInfo){
                //取不到数据时，改用会议的callId取流媒体数据
                int callId2=ConferenceManager.getInstance().getCallId2();
                qosInfo= CallSessionManager.getInstance().getCallStreamInfo(callId2);
                if(qosInfo==null){
                    AppLogger.logParams(TAG, "getQosInfo", "mQosInfo is null");
                    return null;
                }
            }
        }
        return qosInfo;
    }

}
