package unnamed;

import java.util.List;

/**
 * Stateless provider that returns Defaults.getValue() on every call; share INSTANCE.
 */
public final class ValueProvider implements IntProvider {
    public static final ValueProvider INSTANCE = new ValueProvider();

    @Override // unnamed.IntProvider
    public final Object get() {
        // Reading the field makes sure ProviderLists is initialised first.
        List list = ProviderLists.ITEMS;
        return Defaults.getValue();
    }
}
