/*
 * Sets a view's background to a drawable found by resource name through ResourcesUtils. One
 * overload uses the BoxApplication.LOADING_IMAGE name, and only when the Feature.SPLASH_IMAGE_JPG
 * flag is on; the other takes the name from the caller.
 */
package com.ue.box.util;

import android.content.Context;
import android.view.View;

import com.ue.box.app.BoxApplication;
import com.ue.oa.config.Feature;
import com.ue.oa.util.ResourcesUtils;

/**
 * 设置闪屏背景
 */
public class SplashBagUtils {
    /**
     * 设置闪屏背景
     * @param context 应用上下文
     * @param viewLayout 布局
     */
    public static void setSplashBag(Context context, View viewLayout) {
        if (viewLayout != null && Feature.SPLASH_IMAGE_JPG) {
            int bagId = ResourcesUtils.getResourceId(context, BoxApplication.LOADING_IMAGE, "drawable");
            viewLayout.setBackgroundResource(bagId);
        }
    }

    /**
     * 设置闪屏背景
     * @param context 应用上下文
     * @param viewLayout 布局
     * @param splashBagName 背景图片资源名
     */
    public static void setSplashBag(Context context, View viewLayout, String splashBagName) {
        // No feature flag is checked here, so any non-null view gets the named drawable.
        if (viewLayout != null) {
            int bagId = ResourcesUtils.getResourceId(context, splashBagName, "drawable");
            viewLayout.setBackgroundResource(bagId);
        }
    }
}
