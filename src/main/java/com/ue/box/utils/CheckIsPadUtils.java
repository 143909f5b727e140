/*
 * Decides whether the device is a tablet by a two-of-three vote among three signals: a system
 * build property, the physical screen diagonal in inches and the configuration's screen-size
 * class.
 */
package com.ue.box.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class CheckIsPadUtils {

    /**
     * Detect tablet device by Build.CHARACTERISTICS property value.
     * 根据 Build.CHARACTERISTICS的属性值为tablet则判断为平板设备
     */
    static boolean isPadByCharacteristics() {
        String characteristics = SystemPropertiesWrapper.get("ro.build.characteristics", "default");
        //CHARACTERISTICS的属性值为tablet则判断为平板设备
        if (characteristics == null || !characteristics.equalsIgnoreCase("tablet")) {
            return false;
        }
        return true;
    }

    /**
     * Detect tablet device by screen size.
     * 根据 屏幕物理尺寸大于等于7 则判断为平板设备
     */
    @SuppressWarnings("SuspiciousNameCombination")
    static boolean isPadBySize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // Pixels divided by dots per inch give inches per side; e.g. 1200x1920 at 240 dpi is 5 by
        // 8 inches, a diagonal of about 9.43, which passes the 7-inch test.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double diag = Math.sqrt(x + y);
        //unit = Inches
        if (diag >= 7.0) {
            return true;
        }
        return false;
    }

    /**
     * Detect tablet device by Google official method.
     */
    static boolean isPadByGoogle(Context context) {
        // The masked size bits count as a tablet for SCREENLAYOUT_SIZE_LARGE or any larger size
        // class, such as XLARGE.
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public static boolean isPad(Context context) {
        // Example: a property of "default" on a 9.43-inch LARGE screen scores 2 and counts as a
        // pad; any single signal on its own does not.
        int ret = 0;
        if (isPadByCharacteristics()) ret++;
        if (isPadBySize(context)) ret++;
        if (isPadByGoogle(context)) ret++;
        return ret >= 2;
    }

}
