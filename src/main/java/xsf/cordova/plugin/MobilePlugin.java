/*
 * Hands a phone number or URL from the page to other apps: "telto" places a call, "smsto" opens a
 * messaging screen and "browserto" opens a viewer for the URL. The callback is answered with
 * success at the end of every execute, whatever the action or arguments.
 */
package xsf.cordova.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class MobilePlugin extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray data, final CallbackContext callbackContext)
            throws JSONException {


        Activity activity = this.cordova.getActivity();


        // With no arguments nothing is launched, but success is still sent.
        if (data != null && data.length() > 0) {
            final String parameter = data.getString(0);
            if ("telto".equals(action)) {


                // From API 23 the call starts only after SoulPermission grants CALL_PHONE, and a
                // refusal is ignored. That permission reply arrives after execute has already
                // reported success.
                if (Build.VERSION.SDK_INT >= 23) {
                    Permissions permissions1 = Permissions.build(android.Manifest.permission.CALL_PHONE);
                    SoulPermission.getInstance().checkAndRequestPermissions(permissions1, new CheckRequestPermissionsListener() {
                        @Override
                        public void onAllPermissionOk(Permission[] allPermissions) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + parameter));
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onPermissionDenied(Permission[] refusedPermissions) {

                        }
                    });

                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + parameter));
                    activity.startActivity(intent);
                }


            } else if ("smsto".equals(action)) {


                Uri smsToUri = Uri.parse("smsto:" + parameter);
                // 创建发送短信的Intent
                Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);

                // The optional second argument becomes the message text in the "sms_body" extra.
                if (data.length() > 1) {
                    String body = data.getString(1);
                    // 设置短信内容
                    mIntent.putExtra("sms_body", body);
                }
                // 启动
                activity.startActivity(mIntent);


            } else if ("browserto".equals(action)) {

                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                // The first argument is parsed as the whole URI, unlike telto and smsto, which
                // prefix a scheme.
                i.setData(Uri.parse(parameter));
                activity.startActivity(i);


            }

        }
        callbackContext.success();
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }


}
