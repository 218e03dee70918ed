/*
 * Small UI helpers: a check of whether the stored service type is 4, a way to run code on the main
 * thread, a choice of network signal icon from a quality number, and a toggle that shows or hides
 * an activity's view. setSignalIcon goes through runOnMainThread, so it can be called from any
 * thread.
 */
package com.talnolin.cloundlink.modulev2.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.talnolin.cloundlink.App;
import com.talnolin.cloundlink.R;
import com.talnolin.cloundlink.utils.Constant;
import com.talnolin.cloundlink.utils.EncryptedSPTool;

import java.util.TimerTask;

public class UiUtils {
    /**
     * 当前保存的服务类型是否为4
     */
    public static boolean isServiceTypeFour() {
        if (EncryptedSPTool.getInt(App.getContext(), Constant.serviceType) == 4) {
            return true;
        }
        return false;
    }

    /**
     * Each call builds a Handler on the main looper and posts a task to it. When that task runs on
     * the main thread, it dispatches a blank Message directly, and handleMessage then runs r. So r
     * executes later on the main thread, never inline in the caller.
     */
    public static void runOnMainThread(final Runnable r) {
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                r.run();
            }
        };
        handler.post(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                handler.dispatchMessage(msg);
            }
        });
    }

    public static void setSignalIcon(final int quality, final ImageView ivshortSignal) {
        // 信号强
        if (quality > 3 && quality <= 5) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ivshortSignal.setImageResource(R.mipmap.network_signal_quality_excellent);
                }
            });


        } else if (quality <= 1 && quality > 0) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ivshortSignal.setImageResource(R.mipmap.network_signal_quality_medium);
                }
            });

        } else {

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ivshortSignal.setImageResource(R.mipmap.network_signal_quality_excellent);
                }
            });

        }
    }

    /**
     * GONE removes the view from layout instead of only hiding it; the id must resolve to a view
     * in this activity's hierarchy.
     */
    public static void setViewVisible(Activity activity, int viewId, boolean isVisible) {
        if (isVisible) {
            activity.findViewById(viewId).setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(viewId).setVisibility(View.GONE);
        }
    }
}
