package app.res;

import com.game.unity.R;

/**
 * Style ids of the popup dialog.
 */
public abstract class StyleRes {
    public static final int POPUP_DIALOG_THEME = R.style.PopupDialog;
}
