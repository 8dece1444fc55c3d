package unnamed;

import java.util.List;

public final class CountProvider implements IntProvider {
    public static final CountProvider INSTANCE = new CountProvider();

    @Override // unnamed.IntProvider
    public final Object get() {
        // Reading the field makes sure ProviderLists is initialised first.
        List list = ProviderLists.ITEMS;
        // The count is cast to int before boxing, so get always yields an Integer.
        return Integer.valueOf((int) PlatformCache.getCount());
    }
}
