/*
 * Abstract splash screen that shows a layout and then leads into the app through the subclass
 * hooks init() and go(). configFileToast runs init() through goStart, and update() either runs the
 * update check on the UI thread or goes straight to go(). The shared updateLisenter is also used
 * after the permission request, and it picks the next step. It runs the Baoshan certificate login
 * when that project flag is set and go() otherwise, or it finishes the activity when an update is
 * needed.
 */
package com.ue.asf.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager.LayoutParams;

import com.ue.asf.util.APKHelper;
import com.ue.asf.util.FileHelper;
import com.ue.asf.util.StringHelper;
import com.ue.box.activity.BaseActivity;
import com.ue.box.app.ASFApplicationN;
import com.ue.box.config.Project;
import com.ue.box.util.Configuration;
import com.ue.box.util.OnUpdateLisenter;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.box.util.SystemUtils;
import com.ue.oa.baoshan.BaoshanCaLoginActivity;
import com.ue.oa.baoshan.WebUtil;
import com.ue.oa.config.Feature;

import java.io.File;

public abstract class BaseSplashActivity extends BaseActivity{

    private int contextLayoutId;
    /**
     * Raw resource that copyDataBase copies; it stays 0 when the one-argument constructor is used.
     */
    private int databaseId;
    
    public BaseSplashActivity(int contextLayoutId) {
        this.contextLayoutId = contextLayoutId;
    }
    
    public BaseSplashActivity(int contextLayoutId,int databaseId) {
        this.contextLayoutId = contextLayoutId;
        this.databaseId = databaseId;
    }
    
    protected abstract void init();
    
    protected abstract void go();
   
    public void baoShanLogin() {
    	// With a stored certificate, the login runs directly. Without one, the CA login screen
    	// opens and the splash finishes, so Back does not return to it.
    	String cert = (String) SharedPreferencesUtil.getData("baoshan_cert", "");
		if(StringHelper.isNotNullAndEmpty(cert)) {
			new WebUtil(this).certLogin();
		}else {
			Intent intent = new Intent(this, BaoshanCaLoginActivity.class);
			startActivity(intent);
			finish();
		}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Android sets this flag when a launch brings an existing task to the front. Finishing
        // here stops a second splash from stacking on the running app.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        log("in BaseSplashActivity...");
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        if(Feature.FEATURE_WINDOW_FLAG_SECURE) {
        	getWindow().addFlags(LayoutParams.FLAG_SECURE);
        }
        
        setContentView(contextLayoutId);
    }
   
    public void configFileToast() { 
        String path = ASFApplicationN.getWorkDir() + Configuration.APP_CONFIG_FILE;
        File file = new File(path);
        // Startup goes on in both branches; the toast only warns that a box.config file in the
        // work directory is in use.
        if (file.exists()) {
            goStart();
            SystemUtils.showToast(this, "您正在使用box.config文件");
        }else{
            goStart();
        }
    }
    
    protected void goStart() {
        init();
    }
    

    public void update() {
        // When async update checks are enabled, the synchronous check is skipped and control goes
        // straight to go().
        if(!Feature.FEATURE_CHECK_UPDATE_ASYNC) {
        	 runOnUiThread(new Runnable() {
     			public void run() {
     				APKHelper.checkUpdate(BaseSplashActivity.this, updateLisenter);
     			}
     		});
        }else {
        	go();
        }
    }
    
    
    private OnUpdateLisenter updateLisenter = new OnUpdateLisenter() { 
     		public void succeed(boolean needUpdate) {
             if(!needUpdate) {
            	 if (Project.PROJECT_SH_BAOSHAN) {
            		 	baoShanLogin();
            		 	return;
            	 }
            	 
                 go();
             } else {
            	 // An update is pending, so the splash closes instead of going on into the app.
            	 finish();
             }
         }
         
         public void error() {
         }
         
         public void upldating(long progress, long max) { 
         }
    };
    
    

    protected void instanVoice() {
        APKHelper.installFromAssets(this, "google_voice.apk", "com.google.android.voicesearch");
    }
    
    
    protected void copyDataBase() {   

        File file =  new File( ASFApplicationN.getDataBaseDir() );
        if(!file.exists()) {
            file.mkdirs();
        }
        
        file = new File(ASFApplicationN.getDataBaseDir() + "database.sqlite");
		file.exists();
        // The copy runs only when database.sqlite is missing, so this method does not overwrite an
        // existing database.
        if(!file.exists()) {
            Log.d(ASFApplicationN.ID, "准备复制数据库...");
            boolean boo = FileHelper.copyRawFile(this, databaseId, file, true);
            Log.d(ASFApplicationN.ID,"数据库复制" + (boo?"成功":"失败"));   
        }   
    }  
    

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// A cancelled result for request 10021 still goes on with startup through go(); other
		// results are ignored.
		if (requestCode==10021 && resultCode==Activity.RESULT_CANCELED) {
			 go();
			return;
		}
	}
	
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
    		int[] grantResults) {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	if (!Feature.PERMISSION_USED_REQUEST) {
			return;
		}
    	
    	 switch (requestCode) {
	        case 10111:
	        	// A single denied permission shows a failure toast and closes the splash. Only a
	        	// full grant goes on to the update request with the shared listener.
	        	for(int ret : grantResults) {
	        		if(ret != PackageManager.PERMISSION_GRANTED) {
	        			SystemUtils.showToast(BaseSplashActivity.this, "权限获取失败"); 
	        			finish();
	        			return;
	        		}
	        	}
	        	APKHelper.update(this, ASFApplicationN.UPDATA_BASE_URL, updateLisenter);
	            break;
	        default:
	            break;
        }
    }
    

}
