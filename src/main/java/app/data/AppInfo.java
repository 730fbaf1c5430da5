/*
 * Mutable holder for a title, description, image URL and link URL.
 */
package app.data;

public final class AppInfo {
    public String title;
    public String description;
    public String imageUrl;
    public String linkUrl;
}
