/*
 * Base class for the app's Cordova plugins. It accepts only the JavaScript action "execute" and
 * forwards the real method name and a JSONObject of parameters to the subclass's abstract execute.
 * pluginInitialize creates a shared ProgressDialog on the UI thread, and subclasses show or hide
 * it by sending messages 1 or 0 to mHandler. The remaining methods are helpers: JSON readers that
 * fall back to a default, and wrappers building xsf.util.Result success or error objects.
 */
package xsf.cordova.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.Result;

/**
 * 所有cordova_custom_plugin需要继承该类
 *
 */
public abstract class BaseCordovaPlugin extends CordovaPlugin {

    /**
     * Empty hook; subclasses may override it, and by default messages are dropped.
     */
    protected void logTestMessage(String message) {
    }

    /**
     * Created asynchronously on the UI thread by initProgress, so it can still be null right after
     * pluginInitialize returns; the handler checks for that.
     */
    public ProgressDialog progressDialog;

    // 0 关闭加载框，1 显示加载框
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any what value other than 0 or 1 is ignored.
            switch (msg.what) {
                case 0:
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                    break;
                case 1:
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.show();
                            }
                        }
                    });
                    break;
            }
        }
    };

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // Needs cordova to be set, which Cordova does before calling pluginInitialize.
        initProgress(cordova.getActivity());

    }

    private void initProgress(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check keeps a second initialization from replacing a dialog that may be
                // showing.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage("请稍后...");
                }
            }
        });
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        // Returning false for other actions reports the action as unknown to Cordova.
        if (!"execute".equals(action)) {
            return false;
        }
        try {
            //要执行的方法名要保存在args[0]中，args[1]中是参数
            this.execute(args.getString(0), args.getJSONObject(1), callbackContext);
            return true;
        } catch (Exception e) {
            // Exceptions from the subclass, and a missing args[0] or args[1], all land here, and
            // the call is then reported the same way as an unknown action.
            e.printStackTrace();
            return false;
        }
    }

    public abstract void execute(String action, JSONObject args, CallbackContext callbackContext)
            throws JSONException;

    public String getString(JSONObject object, String key) {
        return getString(object, key, null);
    }

    public String getString(JSONObject object, String key, String def) {
        // A null object or a missing or unreadable key returns def; only the key error prints a
        // stack trace.
        if (object == null) {
            return def;
        }
        try {
            return object.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return def;
    }

    public int getInt(JSONObject object, String key, int defVale) {
        if (object == null) {
            return defVale;
        }
        try {
            return object.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defVale;
    }

    /**
     * 0 is the default, so callers cannot tell a stored 0 from a missing key.
     */
    public int getInt(JSONObject object, String key) {
        return getInt(object, key, 0);
    }

    public boolean getBoolean(JSONObject object, String key, boolean defVale) {
        if (object == null) {
            return defVale;
        }
        try {
            return object.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defVale;
    }

    public JSONArray getJSONArray(JSONObject object, String key) {
        try {
            // A missing or non-array key gives an empty array instead of null; a null object is
            // not checked.
            return object.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }


    public Result success() {
        return Result.me().success();
    }

    public Result success(Object data) {
        return Result.me().success(data);
    }

    public Result error() {
        return Result.me().error();
    }

    public Result error(Object data) {
        return Result.me().error(data);
    }

    /**
     * Failures from put are printed and ignored, so the key may simply be absent afterwards.
     */
    protected void putJSONObjectData(JSONObject object, String key, Object o) {
        try {
            object.put(key, o);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
