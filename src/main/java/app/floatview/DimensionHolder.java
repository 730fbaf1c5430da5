/*
 * Starting Y of the float view: a quarter of the screen height, e.g. 600 px on a 2400 px screen.
 */
package app.floatview;

import app.device.AppUtils;
import app.device.SdkContext;

/**
 * 浮标初始位置的纵向偏移
 */
public final class DimensionHolder {
    public final float edgeMargin = AppUtils.getScreenHeight(SdkContext.appContext) * 0.25f;
}
