package unnamed;

import java.util.List;

/**
 * Stateless provider that returns PlatformCache.getValue() on every get call; share INSTANCE.
 */
public final class EmptyListProvider implements IntProvider {
    public static final EmptyListProvider INSTANCE = new EmptyListProvider();

    @Override // unnamed.IntProvider
    public final Object get() {
        // Reading the field makes sure ProviderLists is initialised first.
        List list = ProviderLists.ITEMS;
        return PlatformCache.getValue();
    }
}
