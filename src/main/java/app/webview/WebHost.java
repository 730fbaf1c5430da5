package app.webview;

/**
 * Marks the activity that hosts a WebFragment and its loading overlay.
 */
public interface WebHost {
}
