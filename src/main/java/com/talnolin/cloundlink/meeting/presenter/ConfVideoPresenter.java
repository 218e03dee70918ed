/*
 * Places the local and preview SurfaceViews held by the VideoManager singleton into containers
 * supplied by the screen, and forwards video state changes to the same manager. setVideoContainers
 * attaches the local view only if it has no parent, but moves the preview view out of whatever
 * parent holds it into the given container.
 */
package com.talnolin.cloundlink.meeting.presenter;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.talnolin.cloundlink.core.video.manager.VideoManager;
import com.talnolin.cloundlink.meeting.conf.view.ConfView;

/**
 * 会议视频窗口相关逻辑
 */
public class ConfVideoPresenter extends BaseConfPresenter{
    public ConfVideoPresenter(ConfView view, Context context) {
        super(view, context);
    }
    private void addViewIfDetached(ViewGroup container, SurfaceView view) {
        if (view == null) {
            return;
        }

        // 检查视图是否已经被添加到容器
        if (view.getParent() != null) {
            // 视图已经在容器中，不需要再添加
            return;
        }

        // 如果视图没有被添加到任何容器，就添加到指定的容器中
        container.addView(view);
    }

    /**
     * Moving clears every child of the old parent, not just this view, and returns early when the
     * view already sits in the target.
     */
    private void moveViewTo(ViewGroup container, SurfaceView view) {
        if (view == null) {
            return; // 视图为空，不执行移动操作
        }

        // 检查视图当前的父容器
        if (view.getParent() != null) {
            // 如果当前父容器不是目标容器，移除旧容器中的所有视图
            if (container != view.getParent()) {
                ((ViewGroup) view.getParent()).removeAllViews();
            } else {
                // 如果当前父容器就是目标容器，不需要移动
                return;
            }
        }

        // 如果视图没有父容器或视图已从旧容器中移除，则添加到目标容器中
        container.addView(view);
    }

    /**
     * 获取本地预览视图
     * @return 本地预览视图
     */
    public SurfaceView getPreviewView() {
        return VideoManager.getInstance().getPreviewView();
    }

    /**
     * 获取本地视图
     * @return 本地视图
     */
    public SurfaceView getLocalView(){
        return VideoManager.getInstance().getLocalView();
    }

    public void updateVideoState(Object data, boolean enabled, int i) {
        VideoManager.getInstance().setVideoState(data, enabled, i);
    }

    public void setVideoContainers(Context context, ViewGroup localContainer, ViewGroup previewWindowOfVideo) {
        // A null container is skipped, leaving that view wherever it currently is.
        if (localContainer != null) {
            addViewIfDetached(localContainer, getLocalView());
        }
        if (previewWindowOfVideo != null) {
            moveViewTo(previewWindowOfVideo, getPreviewView());
        }
    }
}
