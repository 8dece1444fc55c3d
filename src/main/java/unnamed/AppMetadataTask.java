/*
 * When called, builds a new AppMetadataCallable from the stored source and name and returns it
 * wrapped in a NamedFunction under the fixed name "internal.appMetadata"; each call creates fresh
 * objects.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class AppMetadataTask implements Callable {
    public final AppMetadataSource provider;
    public final String name;

    public AppMetadataTask(AppMetadataSource provider, String str) {
        this.provider = provider;
        this.name = str;
    }

    @Override
    public final Object call() {
        AppMetadataSource provider = this.provider;
        String name = this.name;
        AppMetadataCallable metadataCallable = new AppMetadataCallable(provider, name);
        NamedFunction function = new NamedFunction("internal.appMetadata", metadataCallable);
        return function;
    }
}
