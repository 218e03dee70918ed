/*
 * Moves the SurfaceViews kept by VideoManager between layout containers. Attaching and detaching
 * both empty the view's whole current parent instead of removing just that view, so each container
 * is treated as holding a single video. View lists are read from VideoManager on every call, and
 * the helper keeps no state of its own.
 */
package com.talnolin.cloundlink.module.meeting.ui.sponsormeeting;

import android.view.SurfaceView;
import android.view.ViewGroup;

import com.talnolin.cloundlink.core.video.manager.VideoManager;
import com.talnolin.cloundlink.utils.AppLogger;

import java.util.ArrayList;

public class SurfaceViewHelper {
	
	private static final String TAG = SurfaceViewHelper.class.getSimpleName();


	/**
	 * Does nothing when the view is null or already in the target. Otherwise it empties the old
	 * parent first, so with a null target the view is still detached.
	 */
	public void attachView(ViewGroup parentLayout, SurfaceView surfaceview) {
		if (surfaceview == null) {
			return;
		}
		if (surfaceview.getParent() != null) {
			ViewGroup viewGroup = (ViewGroup) surfaceview.getParent();
			if (viewGroup == parentLayout) {
				return;
			} else {
				viewGroup.removeAllViews();
			}
		}
		if (parentLayout == null) {
			return;
		}
		parentLayout.addView(surfaceview);

	}

	public SurfaceView getMainSurfaceView() {
		return VideoManager.getInstance().getSvcRemoteView();
	}

	public ArrayList<SurfaceView> getSurfaceViews() {
		return VideoManager.getInstance().getRemoteSurfaceViews();
	}

	/**
	 * Removes every child of the parent, not only this view.
	 */
	public void detachView(SurfaceView surfaceView) {
		if (surfaceView == null) {
			return;
		}
		if (surfaceView.getParent() != null) {
			ViewGroup viewGroup = (ViewGroup) surfaceView.getParent();
			viewGroup.removeAllViews();
		}

	}

	/**
	 * 移除所有的surfacView
	 * 
	 * @param containMain
	 *            是否包含主屏幕的surfaceview
	 */
	public void removeAllVideos(boolean containMain) {
		ArrayList<SurfaceView> mSurfaceViewList = getSurfaceViews();
		AppLogger.logParams(TAG, "removeVideo", containMain);
		VideoManager.getInstance().clearVideoViews();
		if (containMain) {
			// containMain detaches VideoManager's local surface view, not the SVC remote view
			// returned by getMainSurfaceView.
			SurfaceView mainSurfaceView = VideoManager.getInstance().getLocalSurfaceView();
			detachView(mainSurfaceView);
		}
		if (mSurfaceViewList != null && mSurfaceViewList.size() > 0) {
			for (int i = 0; i < mSurfaceViewList.size(); i++) {
				detachView(mSurfaceViewList.get(i));
			}
		}
	}

	/**
	 * The local view goes into frMain and the SVC main (remote) view into rootLayout.
	 */
	public void attachMainAndLocal(ViewGroup rootLayout, ViewGroup frMain) {

		if (frMain != null) {// attach local view
			attachView(frMain, VideoManager.getInstance().getLocalSurfaceView());
		}
		if (rootLayout != null) {// attach main
			attachView(rootLayout, getMainSurfaceView());
		}

	}
	
	/**
	 * The local view goes into frMain, which is also registered with VideoManager as the local
	 * container. Remote views with index 0, 1 and 2 go to fBig, fSmall1 and fSmall2, and any
	 * further views are left where they are.
	 */
	public void attachAllViews(ViewGroup rootLayout, ViewGroup frMain,ViewGroup fBig,ViewGroup fSmall1,ViewGroup fSmall2) {
		 ArrayList<SurfaceView> mainList = SurfaceViewHelper.this.getSurfaceViews();
		 if (frMain != null) {
			 SurfaceViewHelper.this.attachView(frMain,VideoManager.getInstance().getLocalSurfaceView());
			 VideoManager.getInstance().setLocalViewContainer(frMain);
		 }

		  if (mainList != null && mainList.size() > 0) {
	            for (int i = 0; i < mainList.size(); i++) {
	                switch (i) {
	                    case 0:
	                        attachView(fBig,mainList.get(i) );
	                        break;
	                    case 1:
	                        attachView(fSmall1,mainList.get(i) );
	                        break;
	                    case 2:
	                        attachView(fSmall2,mainList.get(i));
	                        break;
	                }
	            }
		 }

	    }
	
	
}
