/*
 * Stand-in for org.apache.cordova.statusbar.StatusBarUtils, a helper that is not part of the
 * published cordova-plugin-statusbar (only StatusBar is). Written from the callers: dark or light
 * status-bar text, and the status-bar background colour from a "#RRGGBB" string.
 */
package org.apache.cordova.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    public static void setStatusTextColorDark(boolean dark, Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarBackgroundColor(Activity activity, String colorPref) {
        if (colorPref == null || colorPref.length() == 0) return;
        try {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(colorPref.startsWith("#") ? colorPref : "#" + colorPref));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
