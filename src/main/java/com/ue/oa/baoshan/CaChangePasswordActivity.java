/*
 * Screen for changing the CA certificate password. It validates three fields and hands the old and
 * new passwords to WebUtil.changeCertPassword. Checks run in the order old, new, confirmation,
 * then equality, and the first failure shows a toast and stops. The back view closes the screen,
 * and the old-password field takes focus once the views are bound.
 */
package com.ue.oa.baoshan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ue.asf.util.StringHelper;
import com.ue.box.R;
import com.ue.box.util.SystemUtils;
import com.ue.oa.config.Feature;

public class CaChangePasswordActivity extends Activity {

    private EditText mOldPasswordEditText, mNewPasswordEditText, mRepeatPasswordEditText;

    private WebUtil webUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the feature switch is on, FLAG_SECURE keeps password entry out of screenshots.
        if (Feature.FEATURE_WINDOW_FLAG_SECURE)
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_ca_change_password);

        // This WebUtil has no result callback; changeCertPassword receives this activity directly.
        this.webUtil = new WebUtil(this);
        initView();
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            }
        }
    };

    private void initView() {

        TextView title = findViewById(R.id.txt_title);

        title.setText("修改CA认证密码");
        mOldPasswordEditText = (EditText) findViewById(R.id.oldPasswordEditText);
        mNewPasswordEditText = (EditText) findViewById(R.id.newPasswordEditText);
        mRepeatPasswordEditText = (EditText) findViewById(R.id.repeatPasswordEditText);


        findViewById(R.id.action_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String confirm = mRepeatPasswordEditText.getText().toString();
                // Example: with the old field filled and the new one empty, the new-password toast
                // is shown and nothing is sent.
                if ((StringHelper.isNullOrEmpty(mOldPasswordEditText.getText().toString()))) {
                    SystemUtils.showToast(CaChangePasswordActivity.this, "请输入旧密码");
                    return;
                }
                if ((StringHelper.isNullOrEmpty(mNewPasswordEditText.getText().toString()))) {
                    SystemUtils.showToast(CaChangePasswordActivity.this, "请输入新密码");
                    return;
                }
                if (StringHelper.isNullOrEmpty(confirm)) {
                    SystemUtils.showToast(CaChangePasswordActivity.this, "请再次输入新密码");
                    return;
                }

                // The comparison uses untrimmed text, and the new password is sent as typed. For
                // example, "abc " in both fields passes and "abc " is sent. The old password is
                // sent untrimmed.
                if (!mNewPasswordEditText.getText().toString().equals(confirm)) {
                    SystemUtils.showToast(CaChangePasswordActivity.this, "两次新密码不一致");
                    return;

                }
                // The request and any feedback to the user are left to WebUtil, and this screen
                // stays open.
                webUtil.changeCertPassword(CaChangePasswordActivity.this, mOldPasswordEditText.getText().toString(), mNewPasswordEditText.getText().toString());
            }
        });

        // Back only finishes the screen; no result is set for the caller.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On a touch screen requestFocus succeeds only if the view is also focusable in touch
        // mode, hence both setters.
        mOldPasswordEditText.setFocusable(true);
        mOldPasswordEditText.setFocusableInTouchMode(true);
        mOldPasswordEditText.requestFocus();
    }

    private void resetPwd() {

    }
}
