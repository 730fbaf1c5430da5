package app.activityresult;

/**
 * Holds the registry and the string key for one request.
 */
public final class RequestKey extends ActivityResultLauncher {
    public final ActivityResultRegistry registry;
    public final String key;

    public RequestKey(ActivityResultRegistry registry, String key, ActivityResultContract contract) {
        this.registry = registry;
        this.key = key;
    }
}
