/*
 * Builds a themed dialog whose content is inflated from a layout, 85% of the shorter screen side
 * wide with wrap-content height, and whose close button dismisses it.
 */
package app.floatview;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import app.res.LayoutIds;
import app.res.StyleRes;
import app.res.ViewIds;

public final class PopupDialog extends Dialog {

    public PopupDialog(Context context) {
        super(context, StyleRes.POPUP_DIALOG_THEME);
        setupLayout();
    }

    public final void setupLayout() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // E.g. a 1080x2400 screen gives (int)(1080 * 0.85) = 918 px, the same in either
        // orientation.
        int dialogWidth = (int) (Math.min(width, height) * .85f);
        View layout = getLayoutInflater().inflate(LayoutIds.POPUP_DIALOG, null, false);
        // The height follows the content.
        setContentView(layout, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        //初始化关闭按钮
        View closeBtn = findViewById(ViewIds.CLOSE_BUTTON);
        closeBtn.setOnClickListener(new DismissClickListener(this));
    }
}
