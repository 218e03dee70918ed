package com.talnolin.cloundlink.core.video.manager;

import com.huawei.ecterminalsdk.base.TsdkSvcWatchInfo;
import com.huawei.ecterminalsdk.models.call.TsdkCall;

public class VideoManager {
    private static final VideoManager INSTANCE = new VideoManager();
    public static VideoManager getInstance() { return INSTANCE; }
    private String localView;
    public String getLocalView() { return localView; }
    private String remoteView;
    public String getRemoteView() { return remoteView; }
    private SurfaceView svcRemoteView;
    public SurfaceView getSvcRemoteView() { return svcRemoteView; }
    public void setVideoState(Object a0, boolean a1, int a2) {}
    private String previewView;
    public String getPreviewView() { return previewView; }
    public void setCameraIndex(int a0, int a1) {}
    private String localSurfaceView;
    public String getLocalSurfaceView() { return localSurfaceView; }
    private String remoteSurfaceViews;
    public String getRemoteSurfaceViews() { return remoteSurfaceViews; }
    public void clearVideoViews() {}
    private ViewGroup localViewContainer;
    public void setLocalViewContainer(ViewGroup localViewContainer) { this.localViewContainer = localViewContainer; }
    public void pauseVideo() {}
    private int watchLabel;
    public void setWatchLabel(int watchLabel) { this.watchLabel = watchLabel; }
    public void release() {}
    public void resetViews() {}
    private String auxView;
    public String getAuxView() { return auxView; }
    private String hideView;
    public String getHideView() { return hideView; }
    public void switchCamera(int a0, int a1) {}
    public void setVideoMode(int a0, int a1) {}
    public void stopVideo() {}
    public void openVideo(TsdkCall a0, int a1) {}
    public void closeVideo(TsdkCall a0) {}
    public void switchCameraDevice(TsdkCall a0, int a1) {}
    public void onSvcWatchInd(TsdkSvcWatchInfo a0) {}
}
