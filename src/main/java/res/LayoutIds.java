package res;

import com.game.unity.R;

/**
 * Layout ids of the web activity.
 */
public abstract class LayoutIds {
    public static final int webActivity = R.layout.web_activity;
}
