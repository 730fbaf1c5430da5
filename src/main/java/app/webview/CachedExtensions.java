package app.webview;

import java.util.HashSet;

/**
 * Lowercase extensions without dots of the static page assets that WebCacheHandler caches:
 * scripts, styles, images and fonts.
 */
public final class CachedExtensions extends HashSet<String> {
    {
        add("js");
        add("css");
        add("png");
        add("jpg");
        add("jpeg");
        add("gif");
        add("webp");
        add("svg");
        add("ico");
        add("woff");
        add("woff2");
        add("ttf");
        add("otf");
        add("eot");
    }
}
