package app.res;

import com.game.unity.R;

/**
 * View ids of the web fragment, the loading overlay and the popup dialog.
 */
public abstract class ViewIds {
    public static final int CONTAINER = R.id.web_container;
    public static final int PROGRESS_BAR = R.id.progress_bar;
    public static final int CLOSE_BUTTON = R.id.close_button;
}
