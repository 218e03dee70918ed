/*
 * Tests ShakeDetector by pushing fabricated accelerometer events through Robolectric's shadow
 * SensorManager. register is expected to fail until an accelerometer is added to the shadow. feed
 * then sends a run of x-axis samples, each 60 ms after the previous one. Weak samples give no
 * shake, a strong run gives exactly one, and samples sent after unregister are not counted.
 */
package com.selnotro.atwork.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    private int shakes;
    /**
     * A running event timestamp in nanoseconds, shared across feed calls so that time only moves
     * forward.
     */
    private long time;
    private Sensor accelerometer;

    private void feed(ShadowSensorManager sensors, float x, int samples) {
        for (int i = 0; i < samples; i++) {
            SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {x, 0f, 0f}).setTimestamp(time += 60_000_000L).build();
            sensors.sendSensorEventToListeners(event);
        }
    }

    @Test
    public void strongSamplesOverHalfASecondShakeOnce() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShakeDetector detector = new ShakeDetector(() -> shakes++);
        // The shadow manager has no accelerometer yet, so registering must report failure.
        assertFalse(detector.register(manager));

        ShadowSensorManager sensors = shadowOf(manager);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        assertTrue(detector.register(manager));

        // Twelve samples at 5 on the x axis count as too weak to be a shake.
        feed(sensors, 5f, 12);
        assertEquals(0, shakes);
        // Ten samples at 20, spread over 600 ms, count as exactly one shake, not one per sample.
        feed(sensors, 20f, 10);
        assertEquals(1, shakes);

        detector.unregister();
        // After unregister the listener gets no more events, so the count stays at 1.
        feed(sensors, 20f, 10);
        assertEquals(1, shakes);
    }
}
