package unnamed;

/**
 * The training screen (TrainingCenters) as its presenter holds it.
 */
public interface TrainingCentersView {
}
