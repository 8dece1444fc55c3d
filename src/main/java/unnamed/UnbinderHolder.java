/*
 * Calling init() loads the class, which runs the static block.
 */
package unnamed;

import butterknife.Unbinder;

public final class UnbinderHolder {

    static {
        Unbinder unbinder = Unbinder.EMPTY;
    }

    public static void init() {
    }
}
