/*
 * Screen that collects a phone number and ID card number to request a CA certificate through
 * WebUtil, and reports the outcome to the activity that launched it. onCreate builds WebUtil with
 * a callback that closes the screen with a boolean result, and initView wires the buttons and
 * shows only the card and phone rows. The VPN text button clears the stored "baoshan_ca" value and
 * opens DroidGapActivity instead. Back returns false and destroys this activity's connections.
 */
package com.ue.oa.baoshan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ue.asf.util.StringHelper;
import com.ue.box.R;
import com.ue.box.app.BoxApplication;
import com.ue.box.util.SharedPreferencesUtil;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.config.Feature;

public class BaoshanCaLoginActivity extends Activity {

    private EditText mTxtLoginName;
    private EditText mTxtLoginCard;
    private EditText mTxtPassword;
    private LinearLayout mPassword, mLoginCard, mLoginPhone;
    private TextView welcome_tv;

    private String mUserName;
    private String mCertID;

    public static final String userName = "userName";
    public static final String password = "password";
    public static final String isfirstinstall = "isFirstInstall";

    private WebUtil webUtil;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Whatever outcome WebUtil reports through this callback becomes the RESULT extra sent
        // back to the caller.
        this.webUtil = new WebUtil(this, new WebUtil.LoginResultCallback() {
            @Override
            public void loginResult(boolean result) {
                finishActivity(result);
            }
        });
        webUtil.init();
        // When the feature switch is on, FLAG_SECURE blocks screenshots of the form.
        if (Feature.FEATURE_WINDOW_FLAG_SECURE)
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_ca_login_baoshan);

        mUserName = getIntent().getStringExtra(userName);
        initView();
    }

    @Override
    public void onBackPressed() {
        // The result is set to false before the connections are torn down, and finishActivity
        // closes the screen in place of the default back handling.
        finishActivity(false);

        BoxApplication.connectionManager.destroy(this);
    }

    /**
     * The result code is always RESULT_OK, so success or failure travels only in the boolean
     * "RESULT" extra, which callers must read.
     */
    private void finishActivity(boolean loginResult) {
        Intent data = new Intent();
        data.putExtra("RESULT", loginResult);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void initView() {

        SharedPreferencesUtil.getInstance(this, "BAOSHAN");

        mTxtLoginName = (EditText) findViewById(R.id.txt_login_name);
        mTxtLoginCard = (EditText) findViewById(R.id.txt_login_card);
        mTxtPassword = (EditText) findViewById(R.id.txt_password);

        welcome_tv = (TextView) findViewById(R.id.welcome_tv);
        mPassword = (LinearLayout) findViewById(R.id.password);
        mLoginCard = (LinearLayout) findViewById(R.id.login_card);
        mLoginPhone = (LinearLayout) findViewById(R.id.login_phone);
        Button mBtnLogin = (Button) findViewById(R.id.btn_login);
        TextView vpn_btn = (TextView) findViewById(R.id.vpn_text_button);

        vpn_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the stored value, then finishes this screen so that back from
                // DroidGapActivity does not return here.
                SharedPreferencesUtil.putData("baoshan_ca", "");
                Intent i = new Intent(BaoshanCaLoginActivity.this, DroidGapActivity.class);
                startActivity(i);
                BaoshanCaLoginActivity.this.finish();

            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On missing input check shows a toast and returns false; otherwise it has already
                // started the request.
                if (!check())
                    return;
            }
        });

        welcome_tv.setText("CA证书下载");
        mPassword.setVisibility(View.GONE);
        mLoginCard.setVisibility(View.VISIBLE);
        mLoginPhone.setVisibility(View.VISIBLE);

    }

    /**
     * Two paths keyed on mCertID. With a certificate ID, only the password is required and login
     * runs. Without one, the phone number and then the ID card are required and register runs. The
     * first empty field shows a toast and returns false.
     */
    private boolean check() {
        if (StringHelper.isNotNullAndEmpty(mCertID)) {
            String pwd = mTxtPassword.getText().toString().trim();
            if (StringHelper.isNullOrEmpty(pwd)) {
                Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                return false;
            }
            login();
        } else {
            String mobile = mTxtLoginName.getText().toString().trim();
            if (StringHelper.isNullOrEmpty(mobile)) {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                return false;
            }
            String cardId = mTxtLoginCard.getText().toString().trim();
            if (StringHelper.isNullOrEmpty(cardId)) {
                Toast.makeText(this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
                return false;
            }
            register(mTxtLoginName.getText().toString().trim(), mTxtLoginCard.getText().toString().trim());

        }

        return true;
    }

    private void login() {

    }

    private void register(String phone, String cardId) {
        webUtil.register(phone, cardId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releasing WebUtil, which was built with this activity and a callback holding it, lets
        // both be collected.
        webUtil = null;
    }

}
