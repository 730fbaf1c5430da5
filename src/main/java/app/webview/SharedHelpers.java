package app.webview;

/**
 * Process-wide instances, created when the class is first loaded.
 */
public abstract class SharedHelpers {

    public static final CommandResult helper = new CommandResult();

    public static final VideoExtensions videoExtensions = new VideoExtensions();
}
