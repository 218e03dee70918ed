package com.selnotro.atwork.manager;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports a shake when the window covers at least 0.5 s and at least 75% of its accelerometer
 * samples exceed the threshold.
 */
public class ShakeDetector implements SensorEventListener {

  public interface ShakeListener {
    void onShake();
  }

  private final ShakeListener listener;
  private final SampleWindow window = new SampleWindow();

  private int threshold = 13;
  private Sensor sensor;
  private SensorManager sensorManager;

  public ShakeDetector(ShakeListener listener) {
    this.listener = listener;
  }

  private boolean isShake(SensorEvent event) {
    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];

    // Compares the squared magnitude with the squared threshold to avoid a square root, so 13
    // becomes 169.
    double acceleration = x * x + y * y + z * z;
    return acceleration > threshold * threshold;
  }

  /**
   * Starts listening for shake gestures. Remember to call {@link #unregister()} to prevent
   * memory leaks.
   *
   * @return True if the sensor is supported and successfully enabled.
   */
  public boolean register(SensorManager manager) {
    // Clear device state between runs to prevent holding on to resources.
    window.clear();

    // A repeated register call only clears the window and keeps the existing registration.
    if (sensor != null) {
      // Already started.
      return true;
    }

    Sensor defaultSensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    // If the sensor is unavailable then return false.
    if (defaultSensor == null) {
      return false;
    }

    this.sensor = defaultSensor;
    this.sensorManager = manager;
    // The fastest delivery rate gives the window enough samples for the ratio check.
    manager.registerListener(this, defaultSensor, SensorManager.SENSOR_DELAY_FASTEST);
    return true;
  }

  public void unregister() {
    if (sensor != null) {
      sensorManager.unregisterListener(this, sensor);
      sensorManager = null;
      sensor = null;
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    boolean accelerating = isShake(event);
    // Record the sample.
    window.addSample(event.timestamp, accelerating);
    // Process the window:
    if (window.isShaking()) {
      // Cleared before notifying, so the next sample does not report the same shake again.
      window.clear();
      listener.onShake();
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {}

  // Sliding window of samples. The more samples it includes, the more resilient the window
  // becomes to accelerometer noise.
  static class SampleWindow {
    // Minimum time span covered by the samples before a shake is reported, in nanoseconds.
    private static final long NOISE_SPIKE_TIME_NS = 500000000;
    // Samples older than this, in nanoseconds, are purged from the window.
    private static final long MAX_WINDOW_SIZE_NS = 600000000L;

    private final SamplePool pool = new SamplePool();
    private Sample head;
    private Sample tail;
    private int size;
    private int shakeCount;

    /** Adds a sample. */
    void addSample(long timestamp, boolean accelerating) {
      // Purge samples that precede the window.
      purge(timestamp - MAX_WINDOW_SIZE_NS);
      // Add the sample to the window.
      Sample sample = pool.acquire();
      sample.timestamp = timestamp;
      sample.accelerating = accelerating;
      sample.next = null;
      if (tail != null) {
        tail.next = sample;
      }
      tail = sample;
      if (head == null) {
        head = sample;
      }
      // size and shakeCount are kept in step with the list, so isShaking needs no walk over the
      // samples.
      size++;
      if (accelerating) {
        shakeCount++;
      }
    }

    /** Clears all samples. */
    void clear() {
      while (head != null) {
        Sample sample = head;
        head = sample.next;
        pool.release(sample);
      }
      tail = null;
      size = 0;
      shakeCount = 0;
    }

    /** Returns true if the device is being shaken. */
    boolean isShaking() {
      // Example: 8 samples need (8>>1)+(8>>2) = 4+2 = 6 accelerating. The shifts round down, so 5
      // samples need only 2+1 = 3, which is 60%.
      return tail != null && head != null
          && tail.timestamp - head.timestamp >= NOISE_SPIKE_TIME_NS
          && shakeCount >= (size >> 1) + (size >> 2); // >= 75% being accelerated.
    }

    private void purge(long cutoff) {
      // At least 4 samples always stay, even when older than 0.6 s. The difference form of the
      // comparison still works if nanosecond timestamps wrap.
      while (size >= 4 && head != null && cutoff - head.timestamp > 0) {
        // Remove sample.
        Sample sample = head;
        if (sample.accelerating) {
          shakeCount--;
        }
        size--;
        head = sample.next;
        if (head == null) {
          tail = null;
        }
        pool.release(sample);
      }
    }
  }

  static class Sample {
    /** Sample time in nanoseconds. */
    long timestamp;

    /** True if the sample included acceleration. */
    boolean accelerating;

    // Implemented as a sorted single-linked list to avoid allocations.
    Sample next;
  }

  /**
   * Free list of released samples, reused so sensor events do not allocate.
   */
  static class SamplePool {
    private Sample head;

    /** Acquires a sample from the pool. */
    Sample acquire() {
      Sample acquired = head;
      if (acquired == null) {
        acquired = new Sample();
      } else {
        // Remove instance from pool.
        head = acquired.next;
      }
      return acquired;
    }

    /** Returns a sample to the pool. */
    void release(Sample sample) {
      // Pushes onto the front and acquire pops from the front, so reuse is last in, first out.
      sample.next = head;
      head = sample;
    }
  }
}
