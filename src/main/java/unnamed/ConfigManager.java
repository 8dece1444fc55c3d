package unnamed;

/**
 * The settings of the app that don't come from its code, loaded at each start: the addresses of
 * the servers it talks to (see ServerUrls).
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void load() {
        ServerUrls.load();
    }
}
