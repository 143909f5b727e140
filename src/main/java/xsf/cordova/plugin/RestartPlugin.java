/*
 * Restarts the app. On the restart action it schedules the package's launch intent through
 * AlarmManager for the current time, then ends the process with System.exit(0), so the relaunch
 * comes from the alarm. The String and JSONArray execute overloads pass straight to the base
 * class.
 */
package xsf.cordova.plugin;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class RestartPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        return super.execute(action, rawArgs, callbackContext);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return super.execute(action, args, callbackContext);
    }

    /**
     * The restart branch does not return, because System.exit ends the process. Every other action
     * goes to the base implementation.
     */
    @Override
    public boolean execute(String action, CordovaArgs data, CallbackContext callbackContext) throws JSONException {
        if ("restart".equals(action)) {
            Context context = webView.getContext();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // FLAG_ONE_SHOT lets the pending intent be used once. FLAG_IMMUTABLE stops the wrapped
            // launch intent from being changed when it is sent.
            PendingIntent restartIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC with the current wall-clock time makes the alarm due at once.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis(), restartIntent); // 立即重启应用
            System.exit(0);
        }
        return super.execute(action, data, callbackContext);
    }

}
