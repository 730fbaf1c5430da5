package app.res;

import com.game.unity.R;

/**
 * Layout ids of the web fragment, the loading overlay and the popup dialog.
 */
public abstract class LayoutIds {
    public static final int WEB_FRAGMENT = R.layout.web_fragment;
    public static final int LOADING_OVERLAY = R.layout.loading_overlay;
    public static final int POPUP_DIALOG = R.layout.popup_dialog;
}
