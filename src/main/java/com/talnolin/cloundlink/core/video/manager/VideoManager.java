/*
 * Keeps one set of SurfaceViews, plus the call's camera and video flags, for the whole process.
 * Each view getter creates its view on first use and afterwards returns that same instance. Every
 * screen that asks therefore shares the one view, which must be taken out of its old container
 * before it can be added to another. resetViews does that for all of them. The methods that take a
 * call or call id only record values in fields. release drops every view and clears the open and
 * paused flags, after which the getters build fresh views.
 */
package com.talnolin.cloundlink.core.video.manager;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.huawei.ecterminalsdk.base.TsdkSvcWatchInfo;
import com.huawei.ecterminalsdk.models.call.TsdkCall;
import com.talnolin.cloundlink.App;

import java.util.ArrayList;

/**
 * The call's video views: the local, remote, preview, auxiliary (shared screen), hidden and SVC views that the
 * meeting screens attach to their containers, and the camera and video state set on the current call. The SDK's
 * renderer that would draw into them is not rebuilt, so the views stay blank.
 */
public class VideoManager {
    /**
     * The count getRemoteSurfaceViews tops its list up to.
     */
    private static final int SVC_VIEWS = 6;
    /**
     * Created lazily inside the class-locked getInstance, so two threads cannot build two
     * instances.
     */
    private static VideoManager instance;

    private SurfaceView localView;
    private SurfaceView remoteView;
    private SurfaceView previewView;
    private SurfaceView auxView;
    private SurfaceView hideView;
    private SurfaceView svcRemoteView;
    private final ArrayList<SurfaceView> remoteSurfaceViews = new ArrayList<>();
    private ViewGroup localViewContainer;
    private int callId;
    /**
     * Starts at 1 until a camera method sets it. release does not restore it.
     */
    private int cameraIndex = 1;
    private int videoMode;
    private int watchLabel;
    private boolean videoOpen;
    private boolean paused;
    private TsdkSvcWatchInfo svcWatchInfo;

    public static synchronized VideoManager getInstance() {
        if (instance == null) {
            instance = new VideoManager();
        }
        return instance;
    }

    /**
     * Each call builds a new, unattached view on App's context. Callers cache the result in a
     * field.
     */
    private static SurfaceView newView() {
        Context context = App.getContext();
        return new SurfaceView(context);
    }

    /**
     * synchronized, so two threads asking at once both get the same view instead of each creating
     * one.
     */
    public synchronized SurfaceView getLocalView() {
        if (localView == null) {
            localView = newView();
        }
        return localView;
    }

    /**
     * Both aliases return the very object getLocalView returns.
     */
    public SurfaceView getLocalSurfaceView() { return getLocalView(); }

    public SurfaceView getLocalVideoView() { return getLocalView(); }

    public synchronized SurfaceView getRemoteView() {
        if (remoteView == null) {
            remoteView = newView();
        }
        return remoteView;
    }

    public synchronized SurfaceView getPreviewView() {
        if (previewView == null) {
            previewView = newView();
        }
        return previewView;
    }

    public synchronized SurfaceView getAuxView() {
        if (auxView == null) {
            auxView = newView();
        }
        return auxView;
    }

    public synchronized SurfaceView getHideView() {
        if (hideView == null) {
            hideView = newView();
        }
        return hideView;
    }

    public synchronized SurfaceView getSvcRemoteView() {
        if (svcRemoteView == null) {
            svcRemoteView = newView();
        }
        return svcRemoteView;
    }

    /** The views of the watched participants of an SVC conference. */
    public synchronized ArrayList<SurfaceView> getRemoteSurfaceViews() {
        // Fills only the gap up to six: a list holding 4 views gets 2 more, and after
        // clearVideoViews empties it the next call builds 6 new views. The live list is returned,
        // so a caller's changes persist.
        while (remoteSurfaceViews.size() < SVC_VIEWS) {
            remoteSurfaceViews.add(newView());
        }
        return remoteSurfaceViews;
    }

    /**
     * Only stored; nothing here adds localView to the container.
     */
    public void setLocalViewContainer(ViewGroup container) { this.localViewContainer = container; }

    public ViewGroup getLocalViewContainer() { return localViewContainer; }

    public void setCallId(int callId) { this.callId = callId; }

    public int getCallId() { return callId; }

    /**
     * Also overwrites callId, so whichever camera or video method ran last decides getCallId.
     */
    public void setCameraIndex(int callId, int cameraIndex) {
        this.callId = callId;
        this.cameraIndex = cameraIndex;
    }

    public int getCameraIndex() { return cameraIndex; }

    /** The other camera of the call. */
    public void switchCamera(int callId, int cameraIndex) { setCameraIndex(callId, cameraIndex); }

    /**
     * Reads the id from the call's info, so both the call and its call info must be non-null.
     */
    public void switchCameraDevice(TsdkCall call, int cameraIndex) { setCameraIndex(call.getCallInfo().getCallId(), cameraIndex); }

    public void openCamera(int callId, int cameraIndex) {
        setCameraIndex(callId, cameraIndex);
        videoOpen = true;
    }

    /**
     * Also clears paused, so opening video undoes an earlier pauseVideo.
     */
    public void openVideo(TsdkCall call, int mode) {
        callId = call.getCallInfo().getCallId();
        videoMode = mode;
        videoOpen = true;
        paused = false;
    }

    /**
     * Clears only videoOpen; paused keeps its value.
     */
    public void closeVideo(TsdkCall call) {
        videoOpen = false;
    }

    public void setVideoMode(int callId, int mode) {
        this.callId = callId;
        this.videoMode = mode;
    }

    public int getVideoMode() { return videoMode; }

    /** The caller's video switch (on or off) for the call or conference it names. */
    public void setVideoState(Object target, boolean enabled, int index) {
        videoOpen = enabled;
    }

    public boolean isVideoOpen() { return videoOpen; }

    public void pauseVideo() { paused = true; }

    public boolean isPaused() { return paused; }

    /**
     * Unlike closeVideo, this also clears paused.
     */
    public void stopVideo() {
        videoOpen = false;
        paused = false;
    }

    public void setWatchLabel(int label) { this.watchLabel = label; }

    public int getWatchLabel() { return watchLabel; }

    /**
     * Replaces any earlier info; only the latest one is kept.
     */
    public void onSvcWatchInd(TsdkSvcWatchInfo info) { this.svcWatchInfo = info; }

    public TsdkSvcWatchInfo getSvcWatchInfo() { return svcWatchInfo; }

    /** Takes the views out of their containers, so the next screen can attach them. */
    public synchronized void resetViews() {
        // Views never created, or dropped by release, are null and skipped. A view whose parent is
        // not a ViewGroup is left alone.
        for (SurfaceView view : allViews()) {
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    public synchronized void clearVideoViews() {
        // Must run before the clear: allViews copies remoteSurfaceViews, so clearing first would
        // leave those SVC views still inside their containers.
        resetViews();
        remoteSurfaceViews.clear();
    }

    /** Drops every view and state at the call's end. */
    public synchronized void release() {
        clearVideoViews();
        // callId, cameraIndex, videoMode, watchLabel and svcWatchInfo are not reset, so the next
        // call sees them until they are set again.
        localView = remoteView = previewView = auxView = hideView = svcRemoteView = null;
        localViewContainer = null;
        videoOpen = false;
        paused = false;
    }

    /**
     * Returns a new list, so changing it does not touch remoteSurfaceViews. It includes nulls for
     * views that do not exist yet.
     */
    private ArrayList<SurfaceView> allViews() {
        ArrayList<SurfaceView> views = new ArrayList<>(remoteSurfaceViews);
        views.add(localView);
        views.add(remoteView);
        views.add(previewView);
        views.add(auxView);
        views.add(hideView);
        views.add(svcRemoteView);
        return views;
    }
}
