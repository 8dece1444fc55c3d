package unnamed;

/**
 * An activity that a SearchExitHandler closes (Info, InterventionEnd). The handler finishes it as
 * an Activity, so only activities implement it.
 */
public interface ActivityContract {
}
