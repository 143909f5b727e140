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
    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        String url =  args.getString(0);
        try {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (android.os.Build.VERSION.SDK_INT >= 23) {//Android 6.0以上动态申请权限
                        if(cordova.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            cordova.getActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},12344);
                            return;
                        }
                    }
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
        return true;
    }

}
