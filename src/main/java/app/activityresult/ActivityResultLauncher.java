package app.activityresult;

/**
 * Launches the registered request with its input.
 */
public abstract class ActivityResultLauncher {
    public abstract void launch(String input);
}
