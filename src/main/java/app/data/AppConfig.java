package app.data;

/**
 * Plain field holder; screenType starts at 0 and the strings at null until a caller assigns them.
 */
public final class AppConfig {
    public String gameId;
    public String gameName;
    public String gameUrl;
    public String html;
    public int screenType;
}
