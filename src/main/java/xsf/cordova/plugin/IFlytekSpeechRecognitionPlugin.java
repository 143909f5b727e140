/*
 * Starts speech recognition for the page after making sure audio recording is permitted. execute
 * refreshes mContext from the web view and forwards the "SpeechRecognition" action.
 * speechRecognition reads the optional "UIType", then on the UI thread asks SoulPermission for
 * RECORD_AUDIO; once it is granted, it runs IFlytekSpeechManager with or without its dialog. Each
 * result or error is delivered twice: to the Cordova callback and to a global JS function, getWord
 * or getWordError.
 */
package xsf.cordova.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.IFlytek.IFlytekSpeechManager;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.ue.box.util.SystemUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class IFlytekSpeechRecognitionPlugin extends CordovaPlugin {
    Context mContext;

    public IFlytekSpeechRecognitionPlugin() {

    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // mContext is cast to Activity later, so the web view's context must be an activity.
        mContext = webView.getContext();
        if ("SpeechRecognition".equals(action)) {
            speechRecognition(args, callbackContext);
        }
        return true;
    }

    private void speechRecognition(final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        String uiType = "";
        // A missing argument or UIType is only printed; uiType stays "", and recognition then runs
        // without the dialog.
        try {
            JSONObject json = args.getJSONObject(0);
            uiType = json.getString("UIType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalType = uiType;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Permissions permissions = Permissions.build(Manifest.permission.RECORD_AUDIO);
                SoulPermission.getInstance().checkAndRequestPermissions(permissions, new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        IFlytekSpeechManager.SpeechRecognizerListener speechRecognizerListener = new IFlytekSpeechManager.SpeechRecognizerListener() {
                            @Override
                            public void onSpeechRecognizer(String text) {
                                // The text goes first to the callback and then to getWord.
                                // JSONObject.quote turns a"b into "a\"b", so the text arrives as a
                                // single string argument.
                                callbackContext.success(text);
                                // quote the text as a JS string literal so it cannot break out of the call
                                webView.loadUrl("javascript:getWord(" + JSONObject.quote(text) + ")");
                            }

                            @Override
                            public void onError(String errStr) {
                                callbackContext.error(errStr);
                                // Errors are quoted the same way before being passed to
                                // getWordError.
                                webView.loadUrl("javascript:getWordError(" + JSONObject.quote(errStr) + ")");
                            }
                        };
                        // Only the exact value "IFlyUI" shows the dialog.
                        if ("IFlyUI".equals(finalType)) {
                            IFlytekSpeechManager.getInstance().showDialog(speechRecognizerListener);
                        } else {
                            IFlytekSpeechManager.getInstance().speechRecognition(speechRecognizerListener);
                        }
                    }

                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        // A refusal shows a toast and answers the JS callback with an error.
                        SystemUtils.showToast(mContext, "权限获取失败");
                        callbackContext.error("权限获取失败");
                    }
                });

            }
        });
    }
}
