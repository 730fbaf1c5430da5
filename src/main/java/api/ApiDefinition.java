package api;

import androidx.annotation.NonNull;

/**
 * A named API, whose clients are configured with its Options.
 */
public final class ApiDefinition<O extends ApiDefinition.Options> {
    private final String name;

    public ApiDefinition(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }

    /**
     * The options an API's client is created with.
     */
    public interface Options {
    }
}
