package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.galranix.cardiac.core.tools.view.map.custom_map.view.CustomMap;

/**
 * The device's heading (compass) for a map: while started, each reading turns the user's marker
 * to where the device points (CustomMap.rotateMyMarker); getBearing() is the last heading, which
 * the recentre buttons turn the map to (MapController.animateToBearing). AlertMap starts and stops
 * it with the screen; the alert modes only read it.
 */
public class MyLocationPresenter implements SensorEventListener {
    public final Context context;
    public final CustomMap customMap;
    public final SensorManager sensorManager;
    /** Degrees clockwise from north; 0 before the first reading. */
    public float bearing;

    public MyLocationPresenter(Context context, CustomMap customMap) {
        this.context = context;
        this.customMap = customMap;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** A device without a rotation sensor keeps heading north. */
    public void start() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public float getBearing() {
        return bearing;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotation = new float[9];
        float[] orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        // The azimuth comes in radians from -pi to pi.
        bearing = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
        customMap.rotateMyMarker(bearing);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
