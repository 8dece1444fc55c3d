/*
 * Passes the base adapter a value from a library static call; the config parameter is not read.
 */
package unnamed;

public final class DefaultMeasurementAdapter extends BaseMeasurementAdapter
        implements MeasurementListener {

    public DefaultMeasurementAdapter(MeasurementConfig measureConfig) {
        super(com.google.android.gms.internal.measurement.z.D());
    }
}
