/*
 * Singleton provider returning FlagValues.readValue() cast to int, boxed as Object.
 */
package unnamed;

import java.util.List;

public final class IntValueSupplier implements IntProvider {
    public static final IntValueSupplier INSTANCE = new IntValueSupplier();

    @Override
    public final Object get() {
        List values = ConfigValues.ALL;
        return (int) FlagValues.readValue();
    }
}
