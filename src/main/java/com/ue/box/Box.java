/*
 * Polls a server for a device status on a background thread and drives a web container, through a
 * BoxAgency, to the page that status calls for. run() starts the loop, which every two seconds
 * asks Server.activity() for JSON and compares its DEVICE_STATE with the last status acted on,
 * kept in deviceState. A new lock shows an error page, a clear wipes the work directory and closes
 * the activity, and a return to normal reloads the start page. Page loads go through goUrl, which
 * posts to a static Handler so loadUrl runs on that handler's thread. goIndex and goAbout consult
 * deviceState first, so a locked or cleared device stays on its error page.
 */
package com.ue.box;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ue.asf.task.Value;
import com.ue.asf.util.StringHelper;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.app.BoxApplication;
import com.ue.box.server.Server;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.oa.config.Feature;
import com.ue.oa.util.FileHelperEx;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Box {
    /**
     * Shared by every Box instance and created when the class is first loaded, so it is bound to
     * the Looper of the thread that loads the class.
     */
    private static final Handler handler = new Handler();
    /**
     * Polling continues only while this is true and the activity is not finishing; the condition
     * is checked before each pass.
     */
    boolean isRunning = true;

    /**
     * Last status acted on: -1 before any non-zero status, then 1 (locked), 2 (cleared) or 0 after
     * a return to normal. The polling thread writes it and checkDeviceState reads it.
     */
    private int deviceState = -1;
    private Activity activity = null;
    private BoxAgency agency = null;
    private Server server = null;

    public Box(Activity activity, BoxAgency agency){
        this.activity = activity;
        this.agency = agency;

        server = new Server(activity);
    }

    /**
     * 设备轮询处理逻辑
     * deviceState 0为正常 1为禁用 2为清空
     */
    public void run(){
        new Thread(){
            public void run(){
                String jsonInfo = null;
                JSONObject jsonObject = null;
                //DEVICE_STATE 设备状态: 1为禁用，2为清空
                int state = 0;

                // state is declared outside the loop, so when a response lacks DEVICE_STATE and
                // getString throws, the previous pass's value is reused rather than reset to 0.
                while (isRunning && !activity.isFinishing()){
                    try {
                        jsonInfo = server.activity();
                        if(jsonInfo != null){
                            jsonObject = new JSONObject(jsonInfo);

                            try {
                                state = Value.getInteger(jsonObject.getString("DEVICE_STATE"), 0);
                            } catch (JSONException e) {

                            }

                            // Acts only on transitions: a non-zero status when none is in force,
                            // or 0 after one was. Example: statuses 0,1,1,0 call lock() once at
                            // the first 1 and goIndex() at the final 0. Once deviceState is 1, a
                            // later 2 does not reach remove() because deviceState<=0 fails.
                            if(state>0 && deviceState<=0){
                                deviceState = state;
                                if(2==state){
                                    remove();
                                    // Clearing ends polling for good; remove() then wipes data and
                                    // finishes the activity.
                                    break;
                                }else if(1 == state){
                                    lock();
                                }
                            }else if(state==0 && deviceState>0){
                                deviceState = 0;
                                goIndex();
                            }
                        }
                    } catch (Exception e) {
                        // Network or parse failures are only logged; the loop still sleeps and
                        // polls again.
                        e.printStackTrace();
                    }

                    try { sleep(2000); } catch (InterruptedException e) {}
                }
            }
        }.start();
    }

    /**
     * 加载指定的url
     * @param url
     */
    public void goUrl(final String url) {
        // Posting keeps loadUrl off the polling thread, which reaches this method through lock()
        // and goIndex().
        handler.post(new Runnable() {
            public void run() {
                // Only the part before the first '?' is logged, so query values such as passwords
                // or tokens do not reach the log.
                Log.d(ASFApplicationN.ID, "begin:" + url.split("\\?")[0]);
                agency.loadUrl(url);
                Log.d(ASFApplicationN.ID, "end:" + url.split("\\?")[0]);
            }
        });
    }

    private String getUrl(String url){
        String accountId = (String) SharedPreferencesUtil.getData("accountId", "");
        // accountId is appended with no separator, so the given url must end exactly where the id
        // belongs.
        return url+accountId;
    }

    public String getIndexUrl(){
        return ASFApplicationN.WWW_BASE+ASFApplicationN.INDEX_URL;
    }

    /**
     * 根据标识加载指定的url
     * @param uri
     */
    public void goIndex(final Uri uri) {
        // Nothing loads unless checkDeviceState() returns true. Branches are tried in order: the
        // first-run welcome page outranks every login mode, and an approve uri is honoured only
        // when no login flag is set.
        if(checkDeviceState()){
            //判断欢迎页
            if(ASFApplicationN.IS_FIRST_RUNING && StringHelper.isNotNullAndEmpty(ASFApplicationN.WELCOME_URL))
                goUrl(ASFApplicationN.WWW_BASE + ASFApplicationN.WELCOME_URL);
            //带登陆参数
            else if(StringHelper.isNotNullAndEmpty(Feature.FEATURE_LOGIN_URL)){
                String accountId = (String) SharedPreferencesUtil.getData("accountId", "");
                String l_url_g = Feature.FEATURE_LOGIN_URL+accountId;
                goUrl(l_url_g);
            }
            //直接URL登陆
            else if(Feature.FEATURE_VPN_PD_LOGIN){
                String ud = (String)SharedPreferencesUtil.getData("VPN_UN", "");
                String pd = (String)SharedPreferencesUtil.getData("VPN_PD", "");
                // Stored VPN credentials are encoded with Uri.encode so characters such as '&' or
                // '=' cannot split the query.
                String l_url_s = ASFApplicationN.WWW_BASE + ASFApplicationN.INDEX_URL +"?ud="+Uri.encode(ud)+"&pd="+Uri.encode(pd);
                goUrl(l_url_s);
            }
            //TOKEN登陆
            else if(Feature.EEDS_DSQ_LOGIN){
                String l_url_s = ASFApplicationN.WWW_BASE + ASFApplicationN.INDEX_URL +"?token="+ BoxApplication.mToken;
                goUrl(l_url_s);
            }
            //直接URL登陆
            else if (Feature.FEATURE_ZYDX_LOGIN){
                String l_url = ASFApplicationN.WWW_BASE + ASFApplicationN.INDEX_URL +
                        "&token="+BoxApplication.mToken;
                goUrl(l_url);
            }
            else{
                // Only a uri whose authority is "approve" is forwarded with its parameters; any
                // other uri, or the null passed by goIndex(), loads the plain index page.
                if(uri!=null && "approve".equals(uri.getAuthority())){
                    goWithApprove(uri);
                    return;
                }

                goUrl(ASFApplicationN.WWW_BASE + ASFApplicationN.INDEX_URL);
            }
        }
    }

    public void goIndex(){
        goIndex(null);
    }
    /**
     * 带参加载指定的url
     * @param uri
     */
    public void goWithApprove(final Uri uri) {
        // getQueryParameterNames() gives distinct names, so a repeated key appears once, carrying
        // getQueryParameter's first value.
        int size = uri.getQueryParameterNames().size();
        StringBuilder url = new StringBuilder(Feature.APPROVE_URL+"?");
        int count = 0;
        for(String key : uri.getQueryParameterNames()){
            count++;
            url.append(String.format("%1$s=%2$s", Uri.encode(key), Uri.encode(uri.getQueryParameter(key))));
            // Comparing count with size puts '&' between pairs but not after the last. Example:
            // approve?a=1&b=x y becomes APPROVE_URL?a=1&b=x%20y.
            if(count<size) url.append("&");
        }

        goUrl(url.toString());
    }

    public void goAbout()
    {
        if(checkDeviceState()){
            goUrl("file:///android_asset/www/about.html");
        }
    }

    /**
     * 测试当前状态的跳转
     */
    private boolean checkDeviceState(){
        // Returns true for any value other than 1 or 2; for those it shows the lock page or
        // repeats the clear, and returns false so callers skip their own load.
        if(deviceState==1){
            lock();
        }else if(deviceState==2){
            remove();
        }else{
            return true;
        }

        return false;
    }

    private void lock(){
        goUrl("file:///android_asset/www/error.html#lock");
    }

    private void remove(){
        handler.post(new Runnable() {
            public void run() {
                try{
                    // Deletes the work directory only if it exists, then shows the clear page and
                    // a toast, all on the handler's thread.
                    File file = new File(ASFApplicationN.getWorkDir());
                    if(file.exists()) FileHelperEx.deleteFileDirectory(file.getPath());
                    agency.loadUrl("file:///android_asset/www/error.html#clear");
                    Toast.makeText(activity, "数据已删除，无法使用", Toast.LENGTH_LONG).show();

                    // The activity finishes two seconds after the page and toast are shown.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            activity.finish();
                        }
                    }, 2000);
                }catch(Exception e){

                }
            }
        });
    }
}
