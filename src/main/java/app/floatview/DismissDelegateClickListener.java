/*
 * Click handler that first dismisses a PopupDialog and then forwards the same view to a
 * CloseClickListener, so the delegate runs once the dialog is already closing.
 */
package app.floatview;

import android.view.View;
import app.webview.CloseClickListener;

public final class DismissDelegateClickListener implements View.OnClickListener {
    public final PopupDialog dialog;
    public final View.OnClickListener listener;

    public DismissDelegateClickListener(PopupDialog dialog, CloseClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        // 先关闭弹窗，再转发点击
        dialog.dismiss();
        // With a null delegate the click only dismisses.
        if (null != listener) {
            listener.onClick(v);
        }
    }
}
