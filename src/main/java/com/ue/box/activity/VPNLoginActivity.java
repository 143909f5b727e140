/*
 * Collects VPN credentials, fills the form from the intent or from saved preferences, checks
 * runtime permissions, and then passes the entered user name and password to the app-wide
 * connection manager. Login starts either from the button or automatically once permissions are
 * granted, but only when the auto-login preference is set and no toast message came with the
 * intent. The loginRequest flag is set by the button, and it lets the shared permission callback
 * tell a manual attempt from the startup check. The connection listener decides where to go next:
 * with no toast message it opens SplashActivity, otherwise it returns RESULT_OK to the caller, and
 * in both cases this screen finishes.
 */
package com.ue.box.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.ue.asf.util.StringHelper;
import com.ue.box.R;
import com.ue.box.app.BoxApplication;
import com.ue.box.connection.ConnectionListening;
import com.ue.box.connection.common.VPNUtil;
import com.ue.box.connection.garsadex.Constants;
import com.ue.box.util.DeviceUtils;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.box.util.SystemUtils;
import com.ue.oa.config.Feature;

public class VPNLoginActivity extends AppCompatActivity {
	/**
	 * Preference keys for the saved user name, password and auto-login flag. They are read in
	 * initView and written on every login attempt that passes the empty-field checks.
	 */
	public static final String VPN_UN = "VPN_UN";
	public static final String VPN_PD = "VPN_PD";
	public static final String VPN_AUTH_LOGIN = "VPN_AUTH_LOGIN";

	private ProgressDialog mProgressDialog;

	private Activity mActivity;
	/**
	 * A non-empty message also suppresses automatic login, and it makes a successful login return
	 * RESULT_OK instead of opening the splash screen.
	 */
	private String mToast_message; // 返回即登录的消息
	private EditText userName;
	private EditText password;
	private Button btn_login;
	private CheckBox mCkSaveOrNot;
	private CheckBox mAuthLogin;
	private String mCurrent_username;

	/**
	 * Static handle to the live screen, reached through getInstance. onDestroy clears it only
	 * while it still points to this instance, so a newer instance created before the old one is
	 * destroyed keeps its reference.
	 */
	private static Activity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the feature on, FLAG_SECURE keeps the window content out of screenshots and screen
		// recordings.
		if(Feature.FEATURE_WINDOW_FLAG_SECURE){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		setContentView(R.layout.activity_vpn_login);
		instance = this;
		mActivity = this;
		// initParam must run first, because initView reads mToast_message and mCurrent_username to
		// decide prefilling and auto-login.
		initParam();
		initView();
	}

	public static Activity getInstance(){
		return instance;
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void initParam() {
		mToast_message = getIntent().getStringExtra("TOAST_MESSAGE");
		mCurrent_username = getIntent().getStringExtra("CURRENT_USERNAME");
	}

	/**
	 * Stays false until the button is pressed, and nothing sets it back. Once it is true, the
	 * permission callback logs in without applying the auto-login rules.
	 */
	private boolean loginRequest = false;
	private void initView() {
		String userName_final = (String) SharedPreferencesUtil.getData(VPN_UN, "");
		String password_final = (String) SharedPreferencesUtil.getData(VPN_PD, "");

		userName = (EditText) findViewById(R.id.userName);
		password = (EditText) findViewById(R.id.password);
		btn_login = (Button) findViewById(R.id.btn_login);
		mCkSaveOrNot = (CheckBox) findViewById(R.id.ck_save_or_not);
		mAuthLogin = (CheckBox) findViewById(R.id.auth_login);

		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginRequest = true;
				checkPermissions();
			}
		});

		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("正在登录请稍后...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}

		// A user name passed in the intent wins: it fills only the name field and leaves the
		// password empty and the save box unchecked. Otherwise a non-empty saved name means
		// credentials were saved last time, so they are restored and the box is checked again.
		if (StringHelper.isNotNullAndEmpty(mCurrent_username)){
			userName.setText(mCurrent_username);
		}else {
			if (StringHelper.isNotNullAndEmpty(userName_final)) {
				mCkSaveOrNot.setChecked(true);
				userName.setText(userName_final);
				password.setText(password_final);
			}
		}

		if ((boolean) SharedPreferencesUtil.getData(VPN_AUTH_LOGIN, false)) {
			mAuthLogin.setChecked(true);
		} else {
			mAuthLogin.setChecked(false);
		}

		if (StringHelper.isNotNullAndEmpty(mToast_message)) {
			SystemUtils.showToast(this, mToast_message);
		}

		// Runs the permission check at startup. Because loginRequest is still false here, this
		// only logs in when auto-login applies.
		checkPermissions();
	}

	private void checkPermissions() {
		String[] all_phone_permissions = new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CALL_PHONE,
				Manifest.permission.RECORD_AUDIO
		};

		String[] phone_permissions_except_call = new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.RECORD_AUDIO
		};

		// Runtime permission requests exist only from API 23. Below that, permissions are granted
		// at install, so the same login decision runs directly.
		if (Build.VERSION.SDK_INT >= 23) {
			String[] all_permissions = all_phone_permissions;
			// When DeviceUtils reports no call capability, CALL_PHONE is left out of the request,
			// so its absence cannot block login.
			boolean call_permision = DeviceUtils.isCallPhoneAvailable(this);
			if (!call_permision) {
				all_permissions = phone_permissions_except_call;
			}

			Permissions permissions = Permissions.build(all_permissions);
			SoulPermission.getInstance().checkAndRequestPermissions(permissions, new CheckRequestPermissionsListener() {
				@Override
				public void onAllPermissionOk(Permission[] allPermissions) {
					if(loginRequest){
						login();
					}else {
						if(StringHelper.isNullOrEmpty(mToast_message) && (boolean) SharedPreferencesUtil.getData(VPN_AUTH_LOGIN, false)){
							login();
						}
					}
				}

				@Override
				public void onPermissionDenied(Permission[] refusedPermissions) {
					// Any refused permission shows a toast and closes the screen, so login never
					// proceeds without the full requested set.
					SystemUtils.showToast(VPNLoginActivity.this,"权限获取失败");
					VPNLoginActivity.this.finish();
				}
			});
		} else {
			if (loginRequest) {
				login();
			} else if (StringHelper.isNullOrEmpty(mToast_message) && (boolean) SharedPreferencesUtil.getData(VPN_AUTH_LOGIN, false)) {
				login();
			}
		}
	}

	/**
	 * Result 1 means success. Both paths dismiss the progress dialog; on failure the screen stays
	 * open so the user can try again.
	 */
	private ConnectionListening listening = new ConnectionListening() {
		@Override
		public boolean connection(int result) {
			if (1 == result) {// 登录成功
				mProgressDialog.dismiss();

				// Example: opened at launch without a message, a success opens SplashActivity.
				// Opened by another screen with a TOAST_MESSAGE, it sets RESULT_OK so that caller
				// can continue.
				if(StringHelper.isNullOrEmpty(mToast_message)){
					Intent intent = new Intent(VPNLoginActivity.this,SplashActivity.class);
					startActivity(intent);
					finish();
				}else{
					setResult(Activity.RESULT_OK);
					finish();
				}
				return true;
			}
			mProgressDialog.dismiss();
			return false;
		}
	};

	private void login(){
		String username = userName.getText().toString();
		String pwd = password.getText().toString();
		// These checks run before the dialog is shown and before any preference write, so a
		// rejected attempt leaves the saved values untouched.
		if (StringHelper.isNullOrEmpty(username)) {
			SystemUtils.showToast(mActivity, "账号不能为空");
			return;
		} else if (StringHelper.isNullOrEmpty(pwd)) {
			SystemUtils.showToast(mActivity, "密码不能为空");
			return;
		}
		mProgressDialog.show();

		// Unchecking the box overwrites earlier saved credentials with empty strings, which also
		// makes initView skip restoring them next time.
		if (mCkSaveOrNot.isChecked()) {
			SharedPreferencesUtil.putData(VPN_UN, username);
			SharedPreferencesUtil.putData(VPN_PD, pwd);
		} else {
			SharedPreferencesUtil.putData(VPN_UN, "");
			SharedPreferencesUtil.putData(VPN_PD, "");
		}

		if (mAuthLogin.isChecked()) {
			SharedPreferencesUtil.putData(VPN_AUTH_LOGIN, true);
		} else {
			SharedPreferencesUtil.putData(VPN_AUTH_LOGIN, false);
		}

		// The manager is not given the credentials as parameters; these static fields are set just
		// before connection() is called.
		Constants.VPN_USER = username;
		Constants.VPN_PASSWORD = pwd;
		if (BoxApplication.connectionManager != null) {
			// Only the Topsec branch receives this Activity; the others get the application
			// context. Results delivered to this screen are forwarded to the manager in
			// onActivityResult.
			if(VPNUtil.isTopsec()){
				BoxApplication.connectionManager.connection(this, listening);
			}else{
				BoxApplication.connectionManager.connection(getApplicationContext(), listening);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is handed to the connection manager before the default handling, so a flow
		// started from this screen can complete.
		if (BoxApplication.connectionManager != null) {
			BoxApplication.connectionManager.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
