/*
 * Converts dp values to pixels for the signature screen by handing them to DensityUtils.
 */
package com.ue.box.signature;

import android.content.Context;

import com.ue.asf.util.DensityUtils;

/**
 * 尺寸换算
 */
public class DisplayUtil {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        return DensityUtils.dip2px(context, dpValue);
    }
}
