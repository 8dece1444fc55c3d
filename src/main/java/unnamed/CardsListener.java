package unnamed;

/**
 * The screen that hosts the AED cards of a detail form (AedDetailFrag): the cards show their
 * messages through it, and the photo card starts its picker from it.
 */
public interface CardsListener extends LifecycleProvider {
}
