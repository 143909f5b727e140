/*
 * Produces a stable per-install device identifier and reports basic device and app facts.
 * getDeviceId first returns an ID saved in a hidden file under the app's internal files folder.
 * Failing that, it builds a source string from ANDROID_ID on Android Q and later, or from IMEI
 * plus MAC before that, with a random UUID as the fallback. It hashes the string with MD5 into 32
 * lowercase hex characters and saves the result. The remaining public methods read the model,
 * version name and code, and ABI list independently.
 */
package com.ue.oa.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.ue.box.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class DeviceIdUtil {

    /**
     * The leading dot hides the file from plain directory listings.
     */
    private static final String DEVICES_FILE_NAME =".DEVICES";

    private static final String CACHE_DEVICES_DIR = "acmeapp/devices";


    /**
     * 获取设备ID：优先读取已保存的ID；
     * 否则Android Q及以上使用ANDROID_ID，以下使用IMEI与MAC地址，均为空时使用随机数，
     * 取MD5后保存并返回
     * @param activity
     * @return
     */
    public static String getDeviceId(Activity activity){
        String deviceIdRead = readDeviceID(activity);
        // A saved ID wins, so the ID stays the same across calls for as long as the file survives.
        if(deviceIdRead!=null && !"".equals(deviceIdRead)){
            return deviceIdRead;
        }

        String deviceIdCreate = "";
        StringBuffer sb = new StringBuffer();
        // From Q on only ANDROID_ID is used; any failure leaves the buffer empty for the random
        // fallback below.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ){//android Q以上
            //android Q以上 禁止获取MAC
            try {
            String andrId =  Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (StringUtils.isNotBlank(andrId)) {
                    sb.append(andrId);
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }else{
            try {
                // Without READ_PHONE_STATE this asks for it and returns an empty string, so the
                // first run builds the ID from the MAC alone and saves it. A later grant does not
                // change the saved ID.
                String imeiStatus = getIMIEStatus(activity);
                sb.append(imeiStatus);
            }catch(Exception ex){
                ex.printStackTrace();
            }

            try {
                //获取以太网或无线WiFi设备MAC
               String localMac =  getLocalMac(activity).replace(":","");
               sb.append(localMac);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        //获取随机数
        // A device with neither IMEI nor MAC leaves only "null", which would be the same on all of them.
        if(sb.length()<=0 || "null".contentEquals(sb)){
            sb.setLength(0);
            sb.append(UUID.randomUUID().toString().replace("-",""));
        }

        // MD5 always yields 16 bytes, i.e. 32 hex characters, whatever the source length.
        deviceIdCreate = getMD5(sb.toString(),false);
        // After the fallback the buffer is never empty, so the new ID is saved on every path.
        if(sb.length()>0) {
            saveDeviceID(deviceIdCreate,activity);
        }
        return deviceIdCreate;
    }

    private static String readDeviceID(Context activity) {
        File deviceDir = getDevicesDir(activity);
        FileInputStream fin;
        StringBuffer deviceId = new StringBuffer();
        try {
            // A missing file throws FileNotFoundException and yields null, which getDeviceId
            // treats like an empty ID.
            fin = new FileInputStream(deviceDir);
            InputStreamReader inputStreamReader= new InputStreamReader(fin, StandardCharsets.UTF_8);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            int b = -1;
            while ((b = reader.read()) > -1) {
                deviceId.append( ((char)b));
            }
            reader.close();
            return deviceId.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取IMEI，无读取电话状态权限时申请权限
     */
    private static String getIMIEStatus(Activity activity) {
        String deviceId ="";
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // Code 10001 comes back to the activity's permission callback. The request is
                // asynchronous, so this call still returns an empty string.
                activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},10001);
            }
        } else {
            // A null result is appended by the caller as the text null; the "null" check in
            // getDeviceId catches this when no MAC follows.
            deviceId = tm.getDeviceId();
        }
        return deviceId;
    }
    /**
     * 获取以太网MAC地址
     * @param context
     * @return
     */
    private static String getLocalMac(Context context) {
        String mac = "";
        StringBuffer sb = new StringBuffer();
        try {
            // eth1 is tried before wlan0; when neither interface exists, the MAC is empty.
            NetworkInterface networkInterface = NetworkInterface .getByName("eth1");
            if (networkInterface == null) {
                //wlan0无线WiFi设备
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null){
                return "";
            }
            byte[] addr = networkInterface.getHardwareAddress();
            for (byte b : addr) {
                // Each byte becomes two uppercase hex digits and a colon. For example, bytes 0x0A
                // 0x1B give "0A:1B:" before the last colon is trimmed, and getDeviceId strips the
                // rest.
                sb.append(String.format("%02X:", b));
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            mac = sb.toString();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return mac;
    }


    /**
     * Overwrites any earlier file. A write failure is only logged, so the ID is still returned but
     * will be rebuilt on the next call.
     */
    private static void saveDeviceID(String deviceID, Context activity){
        File deviceDir = getDevicesDir(activity);
        FileOutputStream osw = null;
        try {
            osw = new FileOutputStream(deviceDir);
            OutputStreamWriter outw = new OutputStreamWriter(osw,StandardCharsets.UTF_8);
            outw.write(deviceID);
            outw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算MD5
     * @param dataStr
     * @param bUpperCase
     * @return
     */
    private static String getMD5(String dataStr,boolean bUpperCase) {
        String md5 = "";
        try {
            MessageDigest md= MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] bytes = md.digest(dataStr.getBytes());
            md5 = bytesToHex(bytes,bUpperCase);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return md5;
    }
    /**
     * 根据byte数组生成16进制字符串
     * @param bytes
     * @return
     */
    private static String bytesToHex(byte[] bytes,boolean bUpperCase) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            if (digital < 0) {
                // Bytes are signed; adding 256 maps -1 to 255 (ff) and -128 to 128 (80).
                digital += 256;
            }
            if (digital < 16) {
                // Pads single-digit values, e.g. 10 becomes 0a, so every byte gives exactly two
                // characters.
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        if(bUpperCase){
            return md5str.toString().toUpperCase();
        }else {
            return md5str.toString().toLowerCase();
        }
    }

    // 获取应用私有目录下保存设备ID的文件
    private static File getDevicesDir(Context context) {
        File dir = null;
        // 判断SD卡是否挂载
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(context.getFilesDir(), CACHE_DEVICES_DIR);
            if(!dir.exists()){
                dir.mkdirs();
            }
            dir = new File(dir, DEVICES_FILE_NAME);
        }else {
            dir = new File(context.getFilesDir(), CACHE_DEVICES_DIR);
            if(!dir.exists()){
                dir.mkdirs();
            }
            dir = new File(dir, DEVICES_FILE_NAME);
        }
        return dir;
    }


    /**
     * 获取手机型号，MIUI上优先读取系统属性中的市场名称
     * @return
     */
    public static String getMobileModel() {
        String model = "";
        // On MIUI the marketing name is read from system properties through reflection, falling
        // back to the model property; a reflection failure leaves the model empty.
        if (Rom.isMiui()) {
            try {
                @SuppressLint("PrivateApi") Class sysClassTmp = Class.forName("android.os.SystemProperties");
                Method get = sysClassTmp.getDeclaredMethod("get", String.class, String.class);
                model = (String) get.invoke(sysClassTmp, "ro.product.marketname", "");
                if (TextUtils.isEmpty(model)) {
                    model = (String) get.invoke(sysClassTmp, "ro.product.model", "");
                }
            } catch (InvocationTargetException  e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            model =  Build.MODEL;
        }
        // Never returns null; a null model becomes an empty string.
        return model==null?"":model;
    }

    /**
     * 获取版本名称
     *
     * @param context 上下文
     * @return 版本名称
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Returns null when the package info cannot be read, unlike getVersionCode, which
            // falls back to "0".
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取版本号
     *
     * @param context 上下文
     * @return 版本号
     */
    public static String getVersionCode(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }



    public static String getAbiList() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, all supported ABIs are joined with commas, e.g.
            // "arm64-v8a,armeabi-v7a". Older devices report at most two.
            return TextUtils.join(",", Build.SUPPORTED_ABIS);
        } else {
            String abi1 = Build.CPU_ABI;
            String abi2 = Build.CPU_ABI2;
            if(TextUtils.isEmpty(abi2)){
                return abi1;
            }else{
                return abi1 + "," + abi2;
            }
        }
    }

}
