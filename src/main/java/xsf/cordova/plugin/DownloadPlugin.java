/*
 * Downloads the file at the URL in args[0] and opens it with OpenFilesHelper when FileDownUtils
 * reports success; the action name is not checked. On API 23 and above without write-storage
 * permission, the call is parked in three pending fields and permission is requested with code
 * 12344. onRequestPermissionResult then replays execute or reports an error.
 */
package xsf.cordova.plugin;

import android.Manifest;
import android.content.pm.PackageManager;

import com.ue.asf.activity.util.FileDownUtils;
import com.ue.asf.activity.util.OpenFilesHelper;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class DownloadPlugin extends CordovaPlugin {
    /**
     * These three fields hold one parked call; a second call parked before the answer overwrites
     * the first.
     */
    private String pendingAction;
    private CordovaArgs pendingArgs;
    private CallbackContext pendingCallback;
    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        // Read before switching threads, so a missing argument throws JSONException out of
        // execute.
        String url =  args.getString(0);
        try {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (android.os.Build.VERSION.SDK_INT >= 23) {//Android 6.0以上动态申请权限
                        if(cordova.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            pendingAction = action;
                            pendingArgs = args;
                            pendingCallback = callbackContext;
                            cordova.requestPermission(DownloadPlugin.this, 12344, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                    }
                    // On success the downloaded file is opened; neither outcome sends a result to
                    // the page.
                    FileDownUtils.downLoad(cordova.getActivity(), url, new FileDownUtils.OnDownloadCallback() {
                        @Override
                        public void onSuccess(File file) {
                            OpenFilesHelper.openFile(file, cordova.getActivity());
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Returns at once while the work continues on the UI thread.
        return true;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // Ignores other request codes, and also answers that arrive when no call is parked.
        if (requestCode != 12344 || pendingCallback == null) {
            return;
        }
        String action = pendingAction;
        CordovaArgs args = pendingArgs;
        CallbackContext callbackContext = pendingCallback;
        // Cleared before the replay so that, if execute parks the call again, it stores fresh
        // values.
        pendingAction = null;
        pendingArgs = null;
        pendingCallback = null;
        // Only the first grant result is checked because a single permission was requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            execute(action, args, callbackContext);
        } else {
            callbackContext.error("permission denied");
        }
    }

}
