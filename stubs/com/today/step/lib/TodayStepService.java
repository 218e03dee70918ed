/*
 * Steps come only from the step-counter sensor and live in memory, unlike the TodayStepCounter
 * library, which can fall back to the accelerometer and saves daily steps; a restart here counts
 * from zero again.
 */
package com.today.step.lib;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the TodayStepCounter library's service: it counts the platform step counter's
 * steps since the service started (the sensor's first value is the base) and answers through
 * {@link b}. A device without the sensor counts none.
 */
public class TodayStepService extends Service implements SensorEventListener {

    private float base = -1;
    private int steps;

    private final b.a binder = new b.a() {
        @Override
        public int z() {
            return steps;
        }

        @Override
        public String l() {
            JSONObject today = new JSONObject();
            try {
                today.put("today", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
                today.put("step", steps);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return new JSONArray().put(today).toString();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        SensorManager manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor counter = null == manager ? null : manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (null != counter) {
            manager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (base < 0) {
            base = event.values[0];
        }
        steps = (int) (event.values[0] - base);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        SensorManager manager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (null != manager) {
            manager.unregisterListener(this);
        }
        super.onDestroy();
    }
}
