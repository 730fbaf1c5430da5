/*
 * Holds a single WebCacheHandler that all callers share, created when the class loads.
 */
package app.webview;

public abstract class SharedHolder {

    public static final WebCacheHandler cacheHandler = new WebCacheHandler();
}
