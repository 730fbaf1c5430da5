/*
 * Dismisses its PopupDialog on click; PopupDialog sets one on its close button.
 */
package app.floatview;

import android.view.View;

/// 关闭按钮的处理器，点击时关闭对话框
public final class DismissClickListener implements View.OnClickListener {
    public final PopupDialog dialog;

    public DismissClickListener(PopupDialog dialog) { this.dialog = dialog; }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
