/*
 * Holds one shared CachedExtensions and one VideoExtensions, both built when the class loads.
 */
package app.webview;

public abstract class SharedHelpers {

    public static final CachedExtensions cachedExtensions = new CachedExtensions();

    public static final VideoExtensions videoExtensions = new VideoExtensions();
}
