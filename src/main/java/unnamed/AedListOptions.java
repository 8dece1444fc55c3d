package unnamed;

/**
 * What the AED list of the list mode shows in its rows; the defaults are what the list mode uses.
 */
public class AedListOptions {

    /** Each row tells how far the AED is from the list's centre. */
    public boolean showDistance = true;

    /** An opened row shows the AED's access, opening state and description. */
    public boolean showDetails = true;
}
