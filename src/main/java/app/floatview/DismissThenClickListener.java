/*
 * Click handler that dismisses its PopupDialog and then, when the listener field is non-null,
 * passes the same view on to it.
 */
package app.floatview;

import android.view.View;

/// 点击时关闭对话框，再转发给附加的监听器
public final class DismissThenClickListener implements View.OnClickListener {
    public final PopupDialog dialog;
    public final View.OnClickListener listener;

    public DismissThenClickListener(PopupDialog dialog) {
        this.dialog = dialog;
        this.listener = null;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        if (null != listener) {
            listener.onClick(v);
        }
    }
}
