package com.brivono.sdk.inertia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.brivono.sdk.config.BrinotraLocationConfig;
import com.garravio.brinotra.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class InertialTest {
    private ShadowSensorManager sensors;

    @Test
    public void stepsNorthMoveTheInertialPositionNorth() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor acc = sensor(Sensor.TYPE_ACCELEROMETER);
        sensor(Sensor.TYPE_GYROSCOPE);
        Sensor compass = sensor(Sensor.TYPE_ORIENTATION);
        BrinotraLocationConfig.setContext(activity);
        BrinotraLocationConfig.setAngle(0); // map north angle 0: north is the map's +x
        final double[] pos = new double[2];
        Inertial inertial = new Inertial();
        inertial.init();
        inertial.startInertial(new Inertial.InertialListener() {
            public void onInertialChanged(double[] xy) {
                pos[0] = xy[0];
                pos[1] = xy[1];
            }

            public void onAngleChanged(float angle) {
            }

            public void onDontCorrectingInertialChanged(double[] xy) {
            }
        }, 10, 20);
        send(compass, 0f); // heading north
        for (int step = 0; step < 8; step++) { // 8 steps of 0.7 m: acceleration peaks of 1.3 g
            // Each step is a peak above and a dip below gravity, 250 ms apart, so one step lasts
            // 500 ms.
            send(acc, 0, 0, 9.8f * 1.3f);
            walk(250);
            send(acc, 0, 0, 9.8f * 0.8f);
            walk(250);
        }
        walk(700);
        // Waiting needs seven steps: 10 + 4.9 = 14.9. The check allows 15.6 +/- 0.71, which is one
        // missed step.
        TestServer.await(() -> pos[0] > 10 + 7 * 0.7 - 0.01); // the sampling thread may lag on a busy machine
        assertEquals(10 + 8 * 0.7, pos[0], 0.71); // a step may be missed on a busy machine
        // Walking along +x leaves y at 20.
        assertEquals(20, pos[1], 0.1);

        inertial.stopInertial();
        inertial.restart(0, 0); // a correction after stop does not count as running
        assertFalse(inertial.isStart());

        // started again at once: the stopped sampling thread ends rather than run beside the new one
        inertial.startInertial(null, 0, 0);
        // Exactly one live Worker means the stopped thread has ended.
        TestServer.await(() -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof Inertial.Worker && t.isAlive()).count() == 1);
        inertial.stopInertial();
    }

    private Sensor sensor(int type) {
        Sensor s = ShadowSensor.newInstance(type);
        sensors.addSensor(s);
        return s;
    }

    private void send(Sensor s, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(values)
                .setTimestamp(System.nanoTime()).build());
    }

    /** Real time passes for the 25 ms sampling thread; the main looper delivers its positions. */
    private void walk(int ms) throws InterruptedException {
        // Runs in 50 ms slices, so walk(250) sleeps five times and idles the looper after each.
        for (int t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
