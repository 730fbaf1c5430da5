package app.res;

import com.game.unity.R;

/**
 * Drawable ids of the progress bars and the float view.
 */
public abstract class DrawableIds {
    public static final int PROGRESS_DRAWABLE = R.drawable.progress_drawable;
    public static final int FLOAT_ICON = R.drawable.float_icon;
}
