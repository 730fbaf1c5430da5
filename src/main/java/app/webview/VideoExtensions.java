/*
 * Set of 15 lowercase file extensions without a leading dot, including audio ones, filled on
 * construction. A lookup matches only that exact form.
 */
package app.webview;

import java.util.HashSet;

public final class VideoExtensions extends HashSet<String> {
    {
        add("avi");
        add("mkv");
        add("wmv");
        add("mp4");
        add("mov");
        add("3gp");
        add("flv");
        add("mpg");
        add("mpeg");
        add("rmvb");
        add("mp3");
        add("ogg");
        add("wma");
        add("wav");
        add("mid");
    }
}
