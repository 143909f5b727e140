/*
 * Stand-in for the handwriting-signature SDK that registers "ext_sySignSdk_startSign" with the
 * JS extension-function API (vendor library, not on Maven Central). It renders no signing UI:
 * startSign fetches the document named by downUrl into the app cache (sign/<fileName>) and
 * answers through the callbacks it is given: onSuccess {"data": local path} or onFail {"message"}.
 * Listed in src/main/resources/META-INF/services/com.tencent.wwl.jsfunext.api.IJsExtFuncRegister.
 */
package sysign.standin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.wwl.jsfunext.api.ExtFuncCallback;
import com.tencent.wwl.jsfunext.api.ExtUIFragmentLifecycleCallback;
import com.tencent.wwl.jsfunext.api.ExtUIFuncCallback;
import com.tencent.wwl.jsfunext.api.IJsExtFuncApi;
import com.tencent.wwl.jsfunext.api.IJsExtFuncRegister;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SySignSdkRegister implements IJsExtFuncRegister {

    @Override
    public String supplierPrefix() {
        return "ext_sySignSdk";
    }

    @Override
    public List<IJsExtFuncApi> registerJsFunc() {
        return Collections.<IJsExtFuncApi>singletonList(new StartSign());
    }

    static class StartSign implements IJsExtFuncApi {
        private volatile boolean destroyed;

        @Override
        public String funcName() {
            return "ext_sySignSdk_startSign";
        }

        @Override
        public void runInController(final Activity activity, final Map<String, Object> params,
                                    final ExtUIFuncCallback uiCallback, final ExtFuncCallback callback) {
            destroyed = false;
            final ExtUIFragmentLifecycleCallback lifecycle = new ExtUIFragmentLifecycleCallback() {
                @Override
                public void onDestroy() {
                    destroyed = true;
                }
            };
            uiCallback.registerFragmentLifecycleCallbacks(lifecycle);
            final Handler main = new Handler(Looper.getMainLooper());
            final String downUrl = params.get("downUrl") == null ? "" : String.valueOf(params.get("downUrl"));
            final String fileName = params.get("fileName") == null ? "" : String.valueOf(params.get("fileName"));
            Object noteData = params.get("noteData");
            final boolean noteMode = noteData instanceof JSONObject && ((JSONObject) noteData).optBoolean("noteMode");
            final File target = new File(new File(activity.getCacheDir(), "sign"), new File(fileName).getName());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Map<String, String> answer = new HashMap<>();
                    boolean ok;
                    try {
                        target.getParentFile().mkdirs();
                        if (downUrl.isEmpty() && noteMode) {
                            target.createNewFile();
                        } else {
                            HttpURLConnection con = (HttpURLConnection) new URL(downUrl).openConnection();
                            if (con.getResponseCode() != 200) {
                                throw new java.io.IOException("HTTP " + con.getResponseCode());
                            }
                            try (InputStream in = con.getInputStream()) {
                                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                            }
                        }
                        answer.put("data", target.getAbsolutePath());
                        ok = true;
                    } catch (Exception e) {
                        answer.put("message", e.toString());
                        ok = false;
                    }
                    final boolean success = ok;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (destroyed) {
                                callback.onCancel(answer);
                            } else if (success) {
                                callback.onSuccess(answer);
                            } else {
                                callback.onFail(answer);
                            }
                            uiCallback.unregisterFragmentLifecycleCallbacks(lifecycle);
                        }
                    });
                }
            }).start();
        }
    }
}
