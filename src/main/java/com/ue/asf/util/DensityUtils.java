/*
 * Converts dp to pixels and reads the screen width from the context's display metrics.
 */
package com.ue.asf.util;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5 and gives 28.
        return (int) (dp * scale + 0.5f);
    }

    /** Screen width in px. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
