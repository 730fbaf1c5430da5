package app.data;

/**
 * Plain field holder; count starts at 0 and the strings at null until a caller assigns them.
 */
public final class AppConfig {
    public String name;
    public String value;
    public String type;
    public String source;
    public int count;
}
