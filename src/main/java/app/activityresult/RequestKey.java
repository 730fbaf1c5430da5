/*
 * Launcher returned by register. It finds its key's request code by scanning the registry's code
 * map, marks the key pending and then asks the registry to launch. If the key maps to no code,
 * launch does nothing.
 */
package app.activityresult;

import java.util.Map;

public final class RequestKey extends ActivityResultLauncher {
    public final ActivityResultRegistry registry;
    public final String key;
    public final ActivityResultContract contract;

    public RequestKey(ActivityResultRegistry registry, String key, ActivityResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    /**
     * Marks the key pending, so its result is dispatched, and launches it under its request code.
     */
    @Override
    public void launch(String input) {
        // Linear scan; if the key has several codes, whichever the HashMap iteration meets first
        // is used.
        for (Object entry : registry.requestCodeToKey.entrySet()) {
            Map.Entry codeToKey = (Map.Entry) entry;
            if (key.equals(codeToKey.getValue())) {
                // The key is marked pending before launching, because dispatchResult ignores
                // results for keys that are not pending.
                registry.pendingKeys.add(key);
                registry.launch((Integer) codeToKey.getKey(), contract, input);
                return;
            }
        }
    }
}
