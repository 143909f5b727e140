/*
 * Runs camera capture and multi-image gallery picking for a Cordova activity through the TakePhoto
 * library, then hands results to a plugin callback. Each capture or gallery call sets compression
 * for that request and starts the pick. Activity results for two request codes, and saved state,
 * are passed to one lazily created TakePhoto instance. That instance reports back through
 * takeSuccess, takeFail and takeCancel, which forward to the registered callback.
 */
package com.ue.celap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.bigkoo.alertview.AlertView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import xsf.cordova.plugin.MPhotoCallback;

public abstract class BaseActivity extends CordovaActivity  implements TakePhoto.TakeResultListener, InvokeListener {
    TakePhoto takePhoto;
    /**
     * Holds the pending call only when the permission check in invoke returns WAIT; otherwise it
     * keeps its earlier value.
     */
    InvokeParam invokeParam;
    public List<AlertView> alertViews = new ArrayList<>();

    private MPhotoCallback mPhoneCallback;       //相机插件相应给前端的回调接口
    /**
     * Default limit for the no-argument doGallery; setLimitSelectCount replaces it.
     */
    private int limitSelect = 9;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the TakePhoto instance is built and restored before the
        // Cordova setup.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    public void setMPhonePluginCallback(MPhotoCallback callback) {
        mPhoneCallback = callback;
    }

    protected void setLimitSelectCount(int limit) {
        limitSelect = limit;
    }

    /**
     * 拍照
     */
    public void doCapture() {
        // Target is the external storage root plus "/dsf_", the current millisecond time and
        // ".png", e.g. "/dsf_123.png".
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/dsf_" + System.currentTimeMillis() + getSuffix());
        configCompress(true, true, 200);
        getTakePhoto().onPickFromCapture(Uri.fromFile(file));
    }

    /**
     * 拍照
     */
    public void doCapture(String origin) {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/dsf_" + System.currentTimeMillis() + getSuffix());
        // Only the exact string "1" turns compression off; null or any other value compresses with
        // a 300 KB cap.
        if ("1".equals(origin)) configCompress(false, true, 300);
        else configCompress(true, true, 300);
        getTakePhoto().onPickFromCapture(Uri.fromFile(file));
    }

    /**
     * 从相册选取图片
     */
    public void doGallery(int limit) {
        getTakePhoto().onPickMultiple(limit);
        // Compression is configured after the pick call here, while doCapture configures it
        // before.
        configCompress(true, true, 200);
    }

    /**
     * 从相册选取图片
     */
    public void doGallery(String origin, int limit) {
        getTakePhoto().onPickMultiple(limit);
        if ("1".equals(origin)) configCompress(false, true, 200);
        else configCompress(true, true, 200);
    }

    public void doGallery() {
        // Uses limitSelect, which is 9 unless setLimitSelectCount changed it.
        doGallery(limitSelect);
    }

    /**
     * 是否使用压缩
     */
    private void configCompress(boolean compress, boolean withOwnGallery, int size){
        if (!compress){
            // Passing false disables compression, so the config argument is null.
            getTakePhoto().onEnableCompress(null,false);
        }else {
            // Converts kilobytes to bytes, e.g. 200 becomes 204800.
            int maxSize =size*1024;
            CompressConfig config;

            if (withOwnGallery){
                // Keeps images within 800 pixels and the byte cap, and enableReserveRaw(true)
                // keeps the uncompressed file.
                config=new CompressConfig.Builder().setMaxSize(maxSize).setMaxPixel(800).enableReserveRaw(true).create();
            }else {
                // Luban path: bounds are 800 by 800 with the same byte cap, and the raw file is
                // also kept.
                LubanOptions option=new LubanOptions.Builder().setMaxHeight(800).setMaxWidth(800).setMaxSize(maxSize).create();
                config=CompressConfig.ofLuban(option);
                config.enableReserveRaw(true);
            }
            getTakePhoto().onEnableCompress(config,true);
        }
    }

    /**
     * 将拍照、选图的返回结果交给TakePhoto处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes go to TakePhoto; super.onActivityResult runs for every
        // code.
        if(requestCode==1008
                ||requestCode==1003) {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     *  页面状态
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        getTakePhoto().onSaveInstanceState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 获取TakePhoto实例
     */
    public TakePhoto getTakePhoto(){
        if (takePhoto==null){
            // The activity serves as both the context and the result listener, and the handler
            // binds the instance to this InvokeListener.
            takePhoto=(TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
            //设置相册样式 是否使用自带相册
            TakePhotoOptions.Builder builder=new TakePhotoOptions.Builder();
            // Built-in gallery is set once, when the instance is first created.
            builder.setWithOwnGallery(true);
            takePhoto.setTakePhotoOptions(builder.create());
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
        // With no callback registered, a success result is dropped silently; takeFail and
        // takeCancel below do the same.
        if (mPhoneCallback != null)
            mPhoneCallback.takeSuccess(result);
    }

    @Override
    public void takeFail(TResult result,String msg) {
        if (mPhoneCallback != null)
            mPhoneCallback.takeFail(result,msg);
    }

    @Override
    public void takeCancel() {
        if (mPhoneCallback != null)
            mPhoneCallback.takeCancel();
    }

    /**
     * 权限管理
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks permissions for the method about to run; WAIT keeps invokeParam so the call can
        // be resumed later.
        PermissionManager.TPermissionType type= PermissionManager.checkPermission(TContextWrap.of(this),invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)){
            this.invokeParam=invokeParam;
        }
        return type;
    }

    // 获取文件的后缀
    private String getSuffix() {
        // Every capture file gets this suffix.
        return ".png";
    }
}
