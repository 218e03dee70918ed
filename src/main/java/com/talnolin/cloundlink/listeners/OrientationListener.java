/*
 * Turns accelerometer readings into a rotation of 0 to 359 degrees, or -1 when the phone lies
 * nearly flat, and passes each value to an OnRotationListener. startListening registers for
 * updates and stopListening removes them. A rotation listener must be set before startListening,
 * because onSensorChanged calls it without a null check.
 */
package com.talnolin.cloundlink.listeners;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.lang.ref.WeakReference;

/**
 * 方向监听
 */

public class OrientationListener implements SensorEventListener {

    private WeakReference<Activity> activityRef;
    private SensorManager sensorManager;
    private Sensor sensor;
    private OnRotationListener listener;

    public interface OnRotationListener {
        void onRotationChanged(int rotation);
    }

    public OrientationListener(Activity activity) {
        activityRef = new WeakReference<>(activity);

        initSensor();
    }

    /**
     * Reads the weak reference at once, so the activity must still exist when the constructor
     * runs.
     */
    private void initSensor() {
        sensorManager =
                (SensorManager) activityRef.get().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void startListening() {
        if (sensorManager != null && sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void setRotationListener(OnRotationListener listener) {
        this.listener = listener;
    }

    public void stopListening() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        int orientation = -1;
        float x = -values[0];
        float y = -values[1];
        float z = -values[2];
        //  4 * (x * x + y * y) >= z * z, 判断手机是否不是平放状态，平放时方向为 -1
        if (4 * (x * x + y * y) >= z * z) {
            //  通过三角函数和弧度计算出手机旋转值。
            float fTemp = 57.29578f;
            // 57.29578 converts radians to degrees. Example: a reading of (0, 9.8, 0) gives
            // atan2(9.8, 0) = 90 degrees and orientation 0; a reading of (9.8, 0, 0) gives 180
            // degrees, so 90 - 180 = -90, which wraps to 270.
            double atan = Math.atan2(-y, x);
            orientation = 90 - Math.round((float) atan * fTemp);
            // 调整到0-360范围
            while (orientation >= 360) {
                orientation -= 360;
            }
            while (orientation < 0) {
                orientation += 360;
            }
        }
        listener.onRotationChanged(orientation);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
