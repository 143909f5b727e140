/*
 * Exposes native phone features to the web page as Cordova actions: downloads, calls, SMS,
 * contacts, launching other apps, MD5 and SM4 string transforms, ID-card recognition from a photo,
 * runtime feature flags, cache clearing and push-service control. execute routes each action name
 * to a private handler, and most handlers read their JSON params on the UI thread and answer
 * through the CallbackContext passed in. The ID-card flow spans several calls. execute stores the
 * callback in a field, the handler asks the hosting BaseActivity to capture or pick an image, and
 * BaseActivity later calls takeSuccess, takeFail or takeCancel, which answer through that stored
 * callback. The quality and isCamera fields set by the handler are read in those later callbacks,
 * so each request replaces the previous request's values.
 */
package xsf.cordova.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.IFlytek.card.WebIDCard;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.rensatia.service.ForegroundService;
import com.rensatia.utils.BadgeUtils;
import com.rensatia.utils.MediaUtils;
import com.rensatia.websocket.WebSocketUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.utils.Md5Utils;
import com.ue.asf.util.StringHelper;
import com.ue.box.activity.SplashActivity;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.app.BoxApplication;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.box.util.StringUtils;
import com.ue.box.util.SystemUtils;
import com.ue.box.utils.FactoryPushUtils;
import com.ue.box.utils.PushUtils;
import com.ue.celap.BaseActivity;
import com.ue.oa.config.Feature;
import com.ue.oa.http.HttpClientEx;
import com.ue.oa.util.DeviceIdUtil;
import com.ue.project.zydx.VPNLoginActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.util.ContactsUtils;
import xsf.util.DonwloadSaveImg;
import xsf.util.gm.SM4Util;

/**
 * Acts both as the Cordova plugin and as the photo-result listener that BaseActivity calls back
 * after capture or gallery selection.
 */
public class IActionPlugins extends BaseCordovaPlugin implements MPhotoCallback {

    /**
     * Refreshed from cordova on every execute call; helpers such as callPhone and callPhoneToPanel
     * read it, so they rely on execute having run first.
     */
    Activity activity;
    /**
     * Set only for the getIdentityCardMsg and downloadFile actions, whose results arrive later in
     * methods that have no callback parameter.
     */
    CallbackContext callbackContext;
    /**
     * "1" makes takeSuccess return the photo paths; any other value sends each image to ID-card
     * recognition.
     */
    String quality = "0";
    /**
     * True when the image came from the camera; deleteIdentityImage then also removes the original
     * file, while a gallery pick keeps the user's own picture.
     */
    boolean isCamera = true;

    /**
     * Registers this plugin with the host activity so photo results are routed here; the cast
     * throws ClassCastException if the host is not a BaseActivity.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        BaseActivity baseActivity = (BaseActivity) cordova.getActivity();
        baseActivity.setMPhonePluginCallback(this);
    }

    @Override
    public void execute(String action, JSONObject params, CallbackContext callbackContext) throws JSONException {
        // These two actions report asynchronously through the field rather than the parameter, so
        // the field must be stored before dispatch.
        if ("getIdentityCardMsg".equals(action) || "downloadFile".equals(action)) {
            this.callbackContext = callbackContext;
        }
        // Kept fresh on every call because helper methods use this field instead of asking cordova
        // again.
        this.activity = cordova.getActivity();
        // An action name matching none of the branches gets no callback at all.
        if ("downloadPhoto".equals(action)) {
            downloadPhoto(params, callbackContext);
        } else if ("downloadFile".equals(action)) {
            downloadFile(params, callbackContext);
        } else if ("savePhoneNumber".equals(action)) {
            savePhoneNumber(params, callbackContext);
        } else if ("callPhone".equals(action)) {
            callPhone(params, callbackContext);
        } else if ("openApp".equals(action)) {
            openApp(params, callbackContext);
        } else if ("encrypt".equals(action)) {
            encrypt(params, callbackContext);
        } else if ("decode".equals(action)) {
            decode(params, callbackContext);
        } else if ("getIdentityCardMsg".equals(action)) {
            getIdentityCardMsg(params, callbackContext);
        } else if ("sendSms".equals(action)) {
            sendSms(params, callbackContext);
        } else if ("setFeatureValue".equals(action)) {
            setFeatureValue(params, callbackContext);
        } else if ("clearCache".equals(action)) {
            clearCache(params, callbackContext);
        } else if ("getPushDeviceInfo".equals(action)) {
            getPushDeviceInfo(params, callbackContext);
        } else if ("startPushService".equals(action) || "startWSpush".equals(action)) {
            startPushService(params, callbackContext);
        } else if ("stopPushService".equals(action) || "stopWSpush".equals(action)) {
            stopPushService(params, callbackContext);
        } else if ("setUserInfo".equals(action)) {
            setUserInfo(params, callbackContext);
        } else if ("unbindCydevio".equals(action)) {
            // Reports nothing back, because the activity is finished and replaced.
            unbindCydevio();
        }else if ("getVersionNameAndCode".equals(action)) {
            getVersionNameAndCode(params, callbackContext);
        }else if ("getDeviceSignature".equals(action)) {
            getDeviceSignature(params, callbackContext);
        }
    }

    /**
     * Returns {"status":"success","data":id}, or status "error" with empty data if DeviceIdUtil
     * throws. Without READ_PHONE_STATE on API 23+, it requests the permission with code 10024 and
     * fails at once, so the page must call again after the user grants it.
     */
    private void getDeviceSignature(JSONObject params, CallbackContext callbackContext) throws JSONException {
    int permissionCheck = 0;
    // Only the assignment is conditional. The check below repeats the SDK test, so on older
    // devices permissionCheck stays 0, which equals PERMISSION_GRANTED, and the check passes.
    if (Build.VERSION.SDK_INT >= 23)
        permissionCheck = cordova.getActivity().checkSelfPermission("android.permission.READ_PHONE_STATE");
        // 检查是否已经授予READ_PHONE_STATE权限
        if (permissionCheck != PackageManager.PERMISSION_GRANTED &&  Build.VERSION.SDK_INT >= 23) {
            // 请求READ_PHONE_STATE权限
            cordova.getActivity().requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 10024);
            callbackContext.error("没有权限");
            return;
        }

        // Starts empty so the "data" key is present even when the lookup throws.
        String deviceSignature = "";
        JSONObject jObject = new JSONObject();
        try {
            deviceSignature = DeviceIdUtil.getDeviceId(cordova.getActivity());
            jObject.put("status","success");

        } catch (Exception e) {
            e.printStackTrace();
            jObject.put("status","error");
        }
        jObject.put("data",deviceSignature);
        callbackContext.success(jObject);
    }

    /**
     * Closes the connection manager and wipes cookies, the web cache and the stored sdp
     * credentials. It then opens VPNLoginActivity and finishes the current activity.
     */
    private void unbindCydevio() {
        BoxApplication.connectionManager.close(cordova.getActivity(),null);
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().removeAllCookie();
        // The WebView cache must be cleared on the UI thread, and execute may run elsewhere.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.clearCache();
            }
        });
        // Credentials are overwritten with empty strings rather than removed, so later reads find
        // the key with no content.
        SharedPreferencesUtil.putData("sdp_password","");
        SharedPreferencesUtil.putData("sdp_name","");
        // The login screen is started before finish, so the task is never left without a visible
        // activity.
        this.cordova.getActivity().startActivity(new Intent(cordova.getActivity(), VPNLoginActivity.class));
        this.cordova.getActivity().finish();
    }

    /**
     * When storage permission is missing, it requests the permission with code 10023 and returns
     * without calling the callback, so the page gets no answer until it retries.
     */
    private void downloadPhoto(final JSONObject params, final CallbackContext callbackContext) {
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = cordova.getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                cordova.getActivity().requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10023);
                return;
            }
        }
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (params != null) {
                    try {
                        // A missing "url" throws JSONException, which is reported as the error
                        // text.
                        String photoPath = params.getString("url");
                        DonwloadSaveImg.donwloadImg(activity, photoPath);
                        callbackContext.success();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Checks permission and reads params, then delegates to downloadFile(String, String). That
     * method reports through the callbackContext field stored in execute; only JSON errors use the
     * callback passed here.
     */
    private void downloadFile(final JSONObject params, final CallbackContext callbackContext) {
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = cordova.getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                cordova.getActivity().requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10023);
                return;
            }
        }
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (params != null) {
                    try {
                        String url = params.getString("url");
                        // "title" becomes the local file name and is checked against the download
                        // folder in the overload.
                        String title = params.getString("title");
                        IActionPlugins.this.downloadFile(url,title);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Opens the SMS composer with the number in a smsto: URI and the body in the sms_body extra.
     * Success means the composer was launched, not that a message was sent.
     */
    private void sendSms(final JSONObject params, final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (params != null) {
                    try {
                        String phoneNumber = params.getString("phone");
                        String smsBody = params.getString("sms_body");
                        Uri uri = Uri.parse("smsto:" + phoneNumber);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra("sms_body", smsBody);
                        activity.startActivity(intent);
                        callbackContext.success("跳转成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Type "1" starts camera capture; any other type opens the gallery for a single image. The
     * result comes back later through takeSuccess, takeFail or takeCancel, and the permission
     * branch requests storage and camera together with code 10023 without answering.
     */
    private void getIdentityCardMsg(final JSONObject params, final CallbackContext callbackContext) {
        if (Build.VERSION.SDK_INT >= 23) {
            int permissionCheck = cordova.getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            int camera = cordova.getActivity().checkSelfPermission(android.Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED || camera != PackageManager.PERMISSION_GRANTED) {
                cordova.getActivity().requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, 10023);
                return;
            }
        }
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (params != null) {
                    try {
                        String type = params.getString("type");
                        // Kept in the field so takeSuccess can decide between returning paths and
                        // running recognition; it is also passed to doCapture.
                        quality = params.getString("quality");
                        if (StringUtils.isNotBlank(type) && "1".equals(type)) {
                            isCamera = true;
                            ((BaseActivity) cordova.getActivity()).doCapture(quality);
                        } else {
                            isCamera = false;
                            ((BaseActivity) cordova.getActivity()).doGallery(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Runs WebIDCard.imageContrast on the compressed image on an io thread. It Base64-decodes the
     * result text into JSON, reduces that to field/value pairs and delivers the outcome on the
     * main thread through the stored callback.
     */
    private void getIdentityCardMsg(String compressPath, String originalPath) {

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                WebIDCard webIDCard = new WebIDCard();
                WebIDCard.ResponseData responseData = null;
                responseData = webIDCard.imageContrast(compressPath);

                // A response without a result becomes an error with the message "result null".
                if (responseData.getPayLoad().getResult() != null) {
                    String result = responseData.getPayLoad().getResult().getText();
                    String data = null;
                    byte[] decode = Base64.decode(result, Base64.DEFAULT); // 解码
                    // new String(byte[]) decodes with the platform default charset.
                    data = new String(decode);
                    emitter.onNext(identityjsonToText(data));
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("result null"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                callbackContext.success(s);
                // Images are deleted in both the success and the error branch, after the answer is
                // sent, so temporary files do not pile up.
                deleteIdentityImage(compressPath, originalPath);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callbackContext.error(throwable.getMessage());
                deleteIdentityImage(compressPath, originalPath);
            }
        });
    }

    /**
     * Takes the first entry of object_list and maps each region's "type" to the value of its first
     * text block. For example, a region {"type":"Name","text_block_list":[{"value":"A"}]} adds
     * "Name":"A". If fastjson fails to parse, it returns the six fixed keys with the error note
     * under Address.
     */
    private String identityjsonToText(String data) {
        com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
        try {
            // A missing key here gives a NullPointerException rather than a fastjson
            // JSONException, so the catch below does not handle it and it reaches the Observable's
            // error path.
            JSONArray mJSONArray = JSON.parseObject(data).getJSONArray("object_list").getJSONObject(0).getJSONArray("region_list");
            for (int i = 0; i < mJSONArray.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonObject = mJSONArray.getJSONObject(i);
                result.put(jsonObject.getString("type"), jsonObject.getJSONArray("text_block_list").getJSONObject(0).getString("value"));
            }
        } catch (com.alibaba.fastjson.JSONException e) {
            result.put("Nation", "");
            result.put("Address", "解析错误");
            result.put("Birthday", "");
            result.put("Gender", "");
            result.put("ID", "");
            result.put("Name", "");
        }

        return result.toJSONString();
    }

    /**
     * The compressed copy is removed whenever it exists as a file; the original is removed only
     * for camera captures.
     */
    private void deleteIdentityImage(String compressPath, String originalPath) {
        if (StringUtils.isNotBlank(compressPath)) {
            File  pic = new File(compressPath);
            if (pic.exists() && pic.isFile()) {
                pic.delete();
            }
        }
        if (isCamera && StringUtils.isNotBlank(originalPath)) {
            File  pic = new File(originalPath);
            if (pic.exists() && pic.isFile()) {
                pic.delete();
            }
        }
    }

    /**
     * ACTION_CALL dials immediately and needs CALL_PHONE. On API 23+ SoulPermission checks or
     * requests the permission first and shows a toast when it is denied; below 23 the permission
     * is granted at install time.
     */
    public void callPhone(final String phoneNum) {
        if (Build.VERSION.SDK_INT >= 23) {
            SoulPermission.getInstance().checkAndRequestPermission("android.permission.CALL_PHONE", new CheckRequestPermissionListener() {
                @Override
                public void onPermissionOk(Permission permission) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + phoneNum);
                    intent.setData(data);
                    activity.startActivity(intent);
                }

                @Override
                public void onPermissionDenied(Permission permission) {
                    SystemUtils.showToast(activity, "权限获取失败");
                }
            });
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            activity.startActivity(intent);
        }
    }
    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no permission is needed.
     */
    public void callPhoneToPanel(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        activity.startActivity(intent);
    }

    /**
     * Saves into the "file/" folder under the temp directory. It posts message 1 to mHandler
     * before starting and message 0 once the download returns, whatever the outcome. On success it
     * answers with the local path.
     */
    public void downloadFile(final String url,final String fileName) {
        final String localPath = ASFApplicationN.getTempDir() + "file/"+fileName;
        // A title such as "../x" canonicalises outside the folder and fails the prefix test, so
        // nothing is written.
        if (!isInsideFolder(new File(ASFApplicationN.getTempDir() + "file/"), new File(localPath))) {
            callbackContext.error("下载失败");
            return;
        }
        mHandler.sendEmptyMessage(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a plain background thread because it blocks on network and disk.
                boolean result = HttpClientEx.downFile(url, localPath);
                mHandler.sendEmptyMessage(0);
                if (result) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", "1");
                        jsonObject.put("message", "文件下载成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callbackContext.success(localPath);
                } else {
                    callbackContext.error("下载失败");
                }
            }
        }).start();
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Appending the separator keeps a sibling
     * such as ".../file2/x" from matching ".../file", and it also rejects the base folder itself.
     * An IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Requires encryptKey. With encryptType "sm4" it SM4-encrypts through sm4EnOrDecode; otherwise
     * it returns the MD5 of the key. For proName "YQFKCX" with no encryptType, a fixed salt is
     * appended before hashing.
     */
    private void encrypt(final JSONObject params, final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (params != null) {
                    try {
                        String proName = getString(params, "proName");
                        String encryptKey = getString(params, "encryptKey");
                        String encryptType = getString(params, "encryptType");

                        if (encryptKey.isEmpty()) {
                            callbackContext.error("encryptKey不能为空");
                        } else {
                            String key = encryptKey;
                            if (StringUtils.isNotBlank(encryptType) && encryptType.equals("sm4")) {
                                key = sm4EnOrDecode(proName, encryptKey, 1, params, callbackContext);
                            } else {
                                // The salt applies only when encryptType is empty; any other
                                // non-sm4 type hashes the bare key.
                                if (StringHelper.isNotNullAndEmpty(proName) && proName.equals("YQFKCX") && StringUtils.isNullOrEmpty(encryptType)) {
                                    key = encryptKey + "YOUR_MD5_SALT";
                                }
                                key = Md5Utils.getMD5(key);
                            }
                            callbackContext.success(key);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackContext.error(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Only decodeType "sm4" is supported; any other type, including an empty one, is reported as
     * an error.
     */
    private void decode(final JSONObject params, final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (params != null) {
                    try {
                        String proName = getString(params, "proName");

                        String decodeKey = getString(params, "decodeKey");
                        String decodeType = getString(params, "decodeType");

                        if (decodeKey.isEmpty()) {
                            callbackContext.error("encryptKey不能为空");
                        } else {
                            String key = null;
                            if (StringUtils.isNotBlank(decodeType) && decodeType.equals("sm4")) {
                                // type 2 selects decryption in sm4EnOrDecode.
                                key = sm4EnOrDecode(proName, decodeKey, 2, params, callbackContext);
                                callbackContext.success(key);
                            } else {
                                callbackContext.error("不支持的decodeType");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackContext.error(e.toString());
                    }
                }
            }
        });
    }

    /**
     * type 1 encrypts and any other value decrypts, both with SM4 in CBC mode with padding.
     * proName "YQFKCX" selects a built-in key and IV. Otherwise sm4Key and sm4Iv come from the
     * params when both are non-blank, or else both keep their initial values. Exceptions are sent
     * to the callback and null is returned.
     */
    private String sm4EnOrDecode(String proName, String EnOrDecodeKey, int type, JSONObject jsonObject, CallbackContext callbackContext) {

        String decodeStr = null;
        try {
            String sm4Key = "";
            String sm4Iv = "";
            if (StringHelper.isNotNullAndEmpty(proName) && proName.equals("YQFKCX")) {
                sm4Key = "YOUR_SM4_KEY";
                sm4Iv = "YOUR_SM4_IV";
            } else if (StringUtils.isNotBlank(getString(jsonObject, "sm4Key")) && StringUtils.isNotBlank(getString(jsonObject, "sm4Iv"))) {
                sm4Key = getString(jsonObject, "sm4Key");

                sm4Iv = getString(jsonObject, "sm4Iv");
            }
            if (type == 1) {
                decodeStr = SM4Util.encrypt_Cbc_Padding(EnOrDecodeKey, sm4Key, sm4Iv);
            } else {
                decodeStr = SM4Util.decrypt_Cbc_Padding(EnOrDecodeKey, sm4Key, sm4Iv);
            }

        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.toString());
        }
        return decodeStr;
    }

    /**
     * appUrl is a package name. If the package has a launch intent the app is opened; otherwise
     * appDownUrl, or a fixed fallback address when it is empty, is opened for viewing. Neither
     * path calls success.
     */
    private void openApp(final JSONObject params, final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (params != null) {
                    try {
                        // Both keys must be present or getString throws; an empty appDownUrl is
                        // allowed.
                        String appUrl = params.getString("appUrl");
                        String appDownUrl = params.getString("appDownUrl");
                        if (StringHelper.isNotNullAndEmpty(appUrl)) {
                            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(appUrl);
                            if (intent != null) {//表示应用已安装
                                activity.startActivity(intent);
                            } else {
                                Uri uri = Uri.parse(StringHelper.isNotNullAndEmpty(appDownUrl) ? appDownUrl : "https://h5.xuexi.cn/page/download.html");
                                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent1);
                            }
                        } else {
                            callbackContext.error("appUrl不能为空");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error(e.toString());
                    }
                }
            }
        });
    }

    /**
     * callType "1" only opens the dialer; any other value places the call directly. An empty
     * number does nothing and sends no callback.
     */
    private void callPhone(final JSONObject params, final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (params != null) {
                    try {
                        String phoneNumber = params.getString("phoneNumber");
                        String callType = params.getString("callType");
                        if (StringHelper.isNotNullAndEmpty(phoneNumber)) {
                            if (StringHelper.isNotNullAndEmpty(callType) && callType.equals("1")) {
                                callPhoneToPanel(phoneNumber);
                            } else {
                                callPhone(phoneNumber);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callbackContext.error(e.toString());
                    }
                }
            }
        });
    }

    /**
     * Checks WRITE_CONTACTS on the UI thread and requests it with code 10003 when missing. type
     * defaults to "0", which creates a new contact; any other type adds the number to an existing
     * contact.
     */
    private void savePhoneNumber(final JSONObject params, final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 23) {
                    int permissionCheck = cordova.getActivity().checkSelfPermission("android.permission.WRITE_CONTACTS");
                    // 检查是否已经授予WRITE_CONTACTS权限
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // 请求WRITE_CONTACTS权限
                        cordova.getActivity().requestPermissions(new String[]{"android.permission.WRITE_CONTACTS"}, 10003);
                        callbackContext.error("没有权限");
                        return;
                    }
                }


                String phoneNumber =getString(params,"phoneNumber","");
                String name =getString(params,"name","");
                String type =getString(params,"type","0");
                //0为新增联系人 否则保存到已有联系人
                if(StringHelper.isEmpty(phoneNumber)){
                    callbackContext.error("号码为空");
                }else {
                    if ("0".equals(type)) {
                        ContactsUtils.saveNewContact(cordova.getActivity(), phoneNumber, name);
                    } else {
                        ContactsUtils.saveExistContact(cordova.getActivity(), phoneNumber, name);
                    }
                    callbackContext.success();
                }


            }
        });
    }

    /**
     * Sets the public field of Feature named by "field" through reflection. set(null, ...) works
     * only for static fields. boolean, long, int and String fields are supported; a field of any
     * other type is left unchanged but still reported as success. An unknown name or a wrong value
     * type goes to error.
     */
    private void setFeatureValue(JSONObject params, CallbackContext callbackContext) {
        try {
            Field field = Feature.class.getField(getString(params, "field"));
            String clazz = field.getType().getName();
            if ("boolean".equals(clazz)) {
                field.set(null, params.getBoolean("value"));
            }
            if ("long".equals(clazz)) {
                field.set(null, params.getLong("value"));
            }
            if ("int".equals(clazz)) {
                field.set(null, params.getInt("value"));
            }
            if ("java.lang.String".equals(clazz)) {
                field.set(null, params.getString("value"));
            }
            callbackContext.success();
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * Deletes files under the internal cache and, when external storage is mounted, the external
     * cache. It then clears web storage in both the smtt WebView and the platform WebView. Success
     * is reported even if a step threw.
     */
    private void clearCache(JSONObject params, CallbackContext callbackContext) {
        try {
            deleteFile(cordova.getActivity().getCacheDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                deleteFile(cordova.getActivity().getExternalCacheDir());
            }
            com.tencent.smtt.sdk.WebStorage.getInstance().deleteAllData();
            android.webkit.WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        callbackContext.success();
    }

    /**
     * The device info from PushUtils is returned as is; any exception becomes the error message.
     */
    private void getPushDeviceInfo(JSONObject params, CallbackContext callbackContext) {
        try {
            callbackContext.success(PushUtils.INSTANCE.getDeviceInfo(cordova.getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * Returns early without a callback when a factory push channel is configured and enabled.
     * Otherwise it may start ForegroundService, opens the websocket and sets the notification
     * sound from the raw "notify" resource. It then registers the user with FactoryPushUtils.
     */
    private void startPushService(JSONObject params, CallbackContext callbackContext) {
        if (!TextUtils.isEmpty(Feature.FACTORY_PUSH_CHANNEL) && FactoryPushUtils.INSTANCE.factoryPushEnable()) return;

        if (Feature.KEEP_LIVING_SERVICE) {
            Intent intent = new Intent(this.cordova.getActivity(), ForegroundService.class);
            // Android O and later restrict background service starts, so startForegroundService is
            // required there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.cordova.getActivity().startForegroundService(intent);
            } else {
                this.cordova.getActivity().startService(intent);
            }
        }

        String userId = getString(params, "userId");
        String token = getString(params, "token");
        // The address is concatenated directly: userId 42 and token abc give
        // WEBSOCKET_PUSH_ADDRESS + "42?token=abc".
        String url = Feature.WEBSOCKET_PUSH_ADDRESS + userId + "?token=" + token;
        WebSocketUtils.INSTANCE.connect(url);
        MediaUtils.INSTANCE.init(this.cordova.getActivity(), Uri.parse("android.resource://" + this.cordova.getActivity().getPackageName() + "/raw/notify"));

        FactoryPushUtils.INSTANCE.setUserId(userId);
        FactoryPushUtils.INSTANCE.sendAppInfo();

        callbackContext.success();
    }

    /**
     * Mirrors startPushService, with the same early return when factory push is active. It stops
     * the service, closes the websocket, clears the push user, resets the launcher badge and
     * releases the notification sound.
     */
    private void stopPushService(JSONObject params, CallbackContext callbackContext) {
        if (!TextUtils.isEmpty(Feature.FACTORY_PUSH_CHANNEL) && FactoryPushUtils.INSTANCE.factoryPushEnable()) return;
        if (Feature.KEEP_LIVING_SERVICE) {
            Intent intent = new Intent(this.cordova.getActivity(), ForegroundService.class);
            this.cordova.getActivity().stopService(intent);
        }

        WebSocketUtils.INSTANCE.release();

        FactoryPushUtils.INSTANCE.setUserId("");

        BadgeUtils.INSTANCE.clear(this.cordova.getActivity(), SplashActivity.class);
        MediaUtils.INSTANCE.release();

        callbackContext.success();
    }

    /**
     * "add" registers the userId and sends the app info; any other action, including a missing
     * one, clears the user id.
     */
    private void setUserInfo(JSONObject params, CallbackContext callbackContext) {
        String action = getString(params, "action");
        if ("add".equals(action)) {
            String userId = getString(params, "userId");
            FactoryPushUtils.INSTANCE.setUserId(userId);
            FactoryPushUtils.INSTANCE.sendAppInfo();
        } else {
            FactoryPushUtils.INSTANCE.setUserId("");
        }

        callbackContext.success();
    }

    /**
     * Deletes files recursively and stops at the first file that fails. Directories themselves are
     * kept, so clearing a cache empties the tree but leaves its folders. A null argument counts as
     * success.
     */
    public boolean deleteFile(File file) {
        if (file == null) return true;
        if (file.isDirectory()) {
            for (String child : file.list()) {
                if (!deleteFile(new File(file, child)))
                    return false;
            }
        } else {
            return file.delete();
        }
        return true;
    }

    /**
     * Only forwards the permission result to the base class; no pending action is retried here.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * With quality "1" it answers once with an array of {compressPath, originalPath} objects.
     * Otherwise each image is sent to recognition, which answers per image, and the array built
     * here is not sent. An empty or null list is an error.
     */
    @Override
    public void takeSuccess(TResult result) {
        List<TImage> listPic = result.getImages();
        if (listPic != null && listPic.size() > 0) {
            org.json.JSONArray photoArray = new org.json.JSONArray();
            for (int i = 0; i < listPic.size(); i++) {
                JSONObject obj = new JSONObject();
                try {
                    // Both keys hold the original path in this mode.
                    if ("1".equals(quality)) {
                        obj.put("compressPath", listPic.get(i).getOriginalPath());
                        obj.put("originalPath", listPic.get(i).getOriginalPath());
                    } else {
                        getIdentityCardMsg(listPic.get(i).getCompressPath(), listPic.get(i).getOriginalPath());
                    }
                    photoArray.put(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackContext.error(e.getMessage());
                }
            }
            // Sending once after the loop, instead of per image, gives the page a single array
            // result.
            if ("1".equals(quality)) {
                callbackContext.success(photoArray);
            }
        } else {
            callbackContext.error("图片不存在");
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Failure and cancellation answer through the callback stored by execute, since these
        // calls carry none.
        callbackContext.error(msg);
    }

    @Override
    public void takeCancel() {
        callbackContext.error("取消");
    }
    /**
     * Answers with a JSON string (not an object) holding versionName and versionCode; flag 1 is
     * PackageManager.GET_ACTIVITIES.
     */
    private void getVersionNameAndCode(JSONObject jsonObject, CallbackContext callbackContext) {
        PackageManager manager=activity.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 1);
            String versionName = info.versionName;
            int versionCode = info.versionCode;
            JSONObject json = new JSONObject();
            json.put("versionName",versionName);
            json.put("versionCode",versionCode);

            callbackContext.success(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.toString());
        }
    }

}
