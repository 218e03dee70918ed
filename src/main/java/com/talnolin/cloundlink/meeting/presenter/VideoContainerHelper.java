/*
 * Arranges the local, remote and SVC remote SurfaceViews from VideoManager across the main,
 * floating and full-screen containers of the AVC and SVC screens. Which stream goes where follows
 * MeetingState's fullScreen, remoteVideoShown and attendeeWatched flags. Every placement goes
 * through attachViewToContainer, which pulls a view out of its old parent by clearing that parent,
 * so when one view is placed twice the later placement wins.
 */
package com.talnolin.cloundlink.meeting.presenter;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.talnolin.cloundlink.core.video.manager.VideoManager;
import com.talnolin.cloundlink.modulev2.ui.controller.MeetingState;
import com.talnolin.cloundlink.utils.AppLogger;

/**
 * <p>
 * 视频容器帮助类
 * </p>
 */
public class VideoContainerHelper {
    private static final String TAG = "h";
    //将child 填充到 container容器中，child已在该容器中时不重复添加
    private void attachViewToContainer(ViewGroup container, SurfaceView child) {
        // The old parent is cleared before the null-container check, so passing a null container
        // still detaches the view from wherever it was.
        if (child == null) {
            AppLogger.logTagged(TAG,"child == null");
            return;
        }

        // 如果上次已添加根容器，置空上一次的根容器
        if (child.getParent() != null) {
            ViewGroup vGroup = (ViewGroup) child.getParent();
            // 如果本次没有变化直接返回
            if (container == vGroup) {
                AppLogger.logTagged(TAG,"container == vGroup");
                return;
            } else {
                // 如果本次容器变了，先移除
                vGroup.removeAllViews();
            }
        }

        if (container == null) {
            AppLogger.logTagged(TAG,"container == null");
            return;
        }
        // 添加视频窗口
        container.addView(child);
    }

    /**
     * 获取本地视图
     * @return 本地视图
     */
    public SurfaceView getLocalView(){
        return VideoManager.getInstance().getLocalView();
    }

    /**
     * 获取远端视图
     * @return 远端视图
     */
    public SurfaceView getRemoteView(){
        return VideoManager.getInstance().getRemoteView();
    }

    /**
     * 移除父布局上的视频窗口
     * @param child 视频窗口
     */
    public void detachView(SurfaceView child){
        // Clears every child of the view's parent, not only this view; a null view or one with no
        // parent is ignored.
        if (child == null) return;
        if (child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeAllViews();
        }
    }

    /**
     * 移除SVC远端视图的父布局
     */
    public void detachLocalView(){
        SurfaceView remoteSurface = VideoManager.getInstance().getSvcRemoteView();
        detachView(remoteSurface);
    }

    /**
     * 用于设置AVC页面内所有视频容器的状态
     *
     * @param mScreenContainer      主视频容器
     * @param floatWindow    浮动小窗口
     * @param fullScreenContainer 全屏容器
     */
    public void setAvcVideoContainers(ViewGroup mScreenContainer, ViewGroup floatWindow, ViewGroup fullScreenContainer) {
        AppLogger.logTagged(TAG,"floatWindow = " + floatWindow);
        // In full-screen mode nothing is placed unless mScreenContainer is non-null, and
        // fullScreenContainer is dereferenced, so it must be non-null too. The local view fills
        // the full-screen container only when no remote video is shown and no attendee is watched.
        // Otherwise that container is emptied and hidden, and the layout matches the windowed
        // case.
        boolean flagEnabled = MeetingState.getInstance().fullScreen;
        if (flagEnabled) {
            if (mScreenContainer != null) {
                if (!MeetingState.getInstance().remoteVideoShown
                        && !MeetingState.getInstance().attendeeWatched) {
                    // 全屏区域显示本地视频
                    AppLogger.logTagged(TAG,"setAVCVideoContainer local");
                    fullScreenContainer.setVisibility(View.VISIBLE);
                    SurfaceView localView = getLocalView();
                    attachViewToContainer(fullScreenContainer, localView);
                } else {
                    AppLogger.logTagged(TAG,"setAVCVideoContainer remote");
                    fullScreenContainer.removeAllViews();
                    fullScreenContainer.setVisibility(View.GONE);
                    SurfaceView remoteView = getRemoteView();
                    attachViewToContainer(mScreenContainer, remoteView);
                    if (floatWindow != null && floatWindow.getVisibility() == View.VISIBLE) {
                        SurfaceView localView = getLocalView();
                        attachViewToContainer(floatWindow, localView);
                    }
                }
            }
        } else {
            if (mScreenContainer != null) {
                // 主容器显示远端视频
                SurfaceView remoteView = getRemoteView();
                attachViewToContainer(mScreenContainer, remoteView);
            }
            // 浮动窗口可见时显示本地视频
            if (floatWindow != null && floatWindow.getVisibility() == View.VISIBLE) {
                SurfaceView localView = getLocalView();
                attachViewToContainer(floatWindow, localView);
            }
        }
    }

    public void updateVideoState(Object obj, boolean isAVP, int i) {
        VideoManager.getInstance().setVideoState(obj, isAVP, i);
    }

    /**
     * 用于设置SVC页面内所有视频容器的状态
     *
     * @param mScreenContainer      主视频容器
     * @param floatWindow    浮动小窗口
     */
    public void setSvcVideoContainers(ViewGroup mScreenContainer, ViewGroup floatWindow) {
        AppLogger.logTagged(TAG,"floatWindow = " + floatWindow);
        // The float window is filled first, so the main container's choice wins. Example: with the
        // float visible, no remote video and no watched attendee, the local view goes into the
        // float, then moves to the main container, and the float is left empty.
        if (floatWindow != null && floatWindow.getVisibility() == View.VISIBLE) {
            SurfaceView localView = getLocalView();
            attachViewToContainer(floatWindow, localView);
        }

        if (mScreenContainer != null) {
            if (!MeetingState.getInstance().remoteVideoShown
                    && !MeetingState.getInstance().attendeeWatched) {
                AppLogger.logTagged(TAG,"setSVCVideoContainer local");
                SurfaceView localView = getLocalView();
                attachViewToContainer(mScreenContainer, localView);
            } else {
                AppLogger.logTagged(TAG,"setSVCVideoContainer remote");
                SurfaceView svcView = VideoManager.getInstance().getSvcRemoteView();
                attachViewToContainer(mScreenContainer, svcView);
            }
        }
    }
}
