package res;

import com.game.unity.R;

/**
 * View ids of the web activity and its back-press dialog.
 */
public abstract class ViewIds {
    public static final int container = R.id.container;
    public static final int title = R.id.title;
    public static final int message = R.id.message;
    public static final int confirmButton = R.id.confirmButton;
    public static final int cancelButton = R.id.cancelButton;
}
