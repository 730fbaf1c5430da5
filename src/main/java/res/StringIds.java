package res;

import com.game.unity.R;

/**
 * String ids of the web activity and the share helper.
 */
public abstract class StringIds {
    public static final int title = R.string.title;
    public static final int message = R.string.message;
    public static final int confirmText = R.string.confirmText;
    public static final int cancelText = R.string.cancelText;
    public static final int appNotInstalled = R.string.appNotInstalled;
}
