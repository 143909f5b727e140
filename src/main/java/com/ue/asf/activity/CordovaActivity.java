/*
 * Cordova host activity that sets box-specific preferences, initialises the web view and loads the
 * page named by the launching intent. onCreate writes the preferences before load() calls init(),
 * so they are already set when initialisation runs.
 */
package com.ue.asf.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.ue.box.app.BoxApplication;
import com.ue.oa.config.Feature;

import org.apache.cordova.engine.SystemWebViewEngine;

public class CordovaActivity extends com.ue.celap.CordovaActivity{

	
    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.initBoxPreferences();
		this.load();
	
	}
    
    private void load() {
    	super.init();

		// Zoom controls are turned on only when the engine's view is an Android WebView; other
		// engine views are left unchanged.
		if(this.appView.getView() instanceof WebView) {
	        WebView webView = (WebView)this.appView.getView();
	        WebSettings settings = webView.getSettings();	        
	        settings.setBuiltInZoomControls(true);
		}
        
		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null) {
			// A "URL" extra is loaded and ends the method; without one, no page is loaded here.
			if(bundle.containsKey("URL")) {
				String url = bundle.getString("URL");
				loadUrl(url);
				return;
			}
			
			if(bundle.containsKey("DATA")) {
				bundle.getString("DATA");
			}
		}
    }

    
	@Override
    public void loadPageFinish(String url) {
	
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
    
    public void showToast(int msgId) {
        Toast.makeText(this, getResources().getText(msgId), Toast.LENGTH_LONG).show();
    }
    
    
    /**
     * The shown dialog is returned so that callers can dismiss it later.
     */
    public AlertDialog showDialog(String title,String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);    
        builder.setMessage(msg);   
        builder.setTitle(title);   
        builder.create();   
        AlertDialog dialog = builder.create();   
        dialog.show();
        return dialog;
    }
    
    @Override
    public Object onMessage(String id, Object data) {
    	if("onPageFinished".equals(id)) {
    	}
    	
    	return super.onMessage(id, data);
    }
    
    private void initBoxPreferences() { 	
    	// -1 is the int form of opaque white (0xFFFFFFFF).
    	preferences.set("backgroundColor", (-1));  
    	preferences.set("splashscreen", "splash_white"); 
    	
    	// Unless the X5 feature is on, the webView preference names the system WebView engine
    	// class by its canonical name.
    	if(!Feature.FEATURE_X5_WEBVIEW) {
        	preferences.set("webView", SystemWebViewEngine.class.getCanonicalName());
    	}
    	
    	preferences.set("FadeSplashScreen",BoxApplication.FADE_SPLASH_SCREEN);
    }
}
