package xsf.cordova.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class NetSchoolPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {

        // Missing arguments or keys are caught and printed, and execute then returns false.
        try {
            String param = args.getString(0);
            JSONObject jParam = new JSONObject(param);

            final String downUrl = jParam.getString("url");//默认详情下载页
            final String userName = jParam.getString("keyvalue");

            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PackageManager packageManager = cordova.getActivity().getPackageManager();
                    // An installed package that has no launch intent also falls back to the
                    // download page.
                    if (checkAppInstall(packageManager)) {
                        Intent intent = packageManager.getLaunchIntentForPackage("com.dsfa.centralnet.compound");
                        if (intent == null) {
                            toDownPage(cordova.getActivity(), downUrl);
                            return;
                        }
                        // The account goes in the ACCOUNT extra, with TYPE set to "1".
                        Bundle bundle = new Bundle();
                        bundle.putString("ACCOUNT", userName);
                        bundle.putString("TYPE", "1");
                        intent.putExtras(bundle);
                        cordova.getActivity().startActivity(intent);
                    } else {
                        toDownPage(cordova.getActivity(), downUrl);
                    }
                }
            });
            // true is returned as soon as the Runnable is posted, before the launch runs; the
            // callback is not answered.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean checkAppInstall(PackageManager packageManager) {
        PackageInfo packageInfo = null;
        try {
            // NameNotFoundException leaves packageInfo null, which counts as not installed.
            packageInfo = packageManager.getPackageInfo("com.dsfa.centralnet.compound", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {//如果packageInfo为null，没有安装
            return false;
        } else {
            return true;
        }
    }

    //跳转到下载页面
    private void toDownPage(Context context, String downUrl) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(downUrl);
        intent.setData(content_url);
        context.startActivity(intent);
    }
}
