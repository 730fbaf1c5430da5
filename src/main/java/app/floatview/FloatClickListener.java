/*
 * Handles taps on the float icon: while collapsed a tap expands it through toggleCollapse,
 * otherwise the tap goes to the listener set by setOnFloatClickListener and is dropped if none is
 * set.
 */
package app.floatview;

import android.view.View;

/**
 * 点击事件处理器
 */
public final class FloatClickListener implements View.OnClickListener {

    public final FloatView floatView;

    public FloatClickListener(FloatView floatView) { this.floatView = floatView; }

    @Override
    public final void onClick(View v) {
        if (floatView.collapsed) {
            //展开
            floatView.toggleCollapse();
        } else {
            // 未收起时转发给外部点击监听
            View.OnClickListener clickListener = floatView.clickListener;
            if (null != clickListener) {
                clickListener.onClick(v);
            }
        }
    }
}
