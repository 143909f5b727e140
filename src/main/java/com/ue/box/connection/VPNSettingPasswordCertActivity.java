/*
 * Edits the VPN login settings on one screen, for password authentication or, when the feature
 * flag allows, password plus certificate. onCreate builds the type labels and their auth-type map,
 * binds the views, then fills them from the stored VPNEntity. The type dialog, the enable controls
 * and the certificate checks decide which panels show. Most state lives in VPNConstants statics,
 * above all VPN_AUTH_INDEX and VPN_CERT_PATH, which several methods read and write. The OK action
 * copies the fields into those statics, validates them, starts or closes the connection through
 * BoxApplication.connectionManager, saves the entity if asked and finishes.
 */
package com.ue.box.connection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ue.asf.util.FileHelper;
import com.ue.asf.util.StringHelper;
import com.ue.box.R;
import com.ue.box.activity.BaseActivity;
import com.ue.box.activity.SplashActivity;
import com.ue.box.app.BoxApplication;
import com.ue.box.connection.common.ConnectionDefinition;
import com.ue.box.connection.common.VPNConstants;
import com.ue.box.connection.common.VPNUtil;
import com.ue.box.connection.garsadex.Constants;
import com.ue.box.connection.garsadex.GarsadexConstants;
import com.ue.box.connection.garsadex.GarsadexVPNAuth;
import com.ue.box.connection.garsadex.GarsadexVPNManager;
import com.ue.box.connection.garsadex.VPNDAO;
import com.ue.box.connection.garsadex.VPNEntity;
import com.ue.box.util.AESUtils;
import com.ue.box.util.SystemUtils;
import com.ue.oa.config.Feature;
import com.ue.oa.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick serves the back, OK, type, cert-check and cert-status views; a single
 * onCheckedChanged serves both the switch and the toggle.
 */
public class VPNSettingPasswordCertActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {

    private TextView titleText;

    private EditText userNameEditText;

    private EditText passwordEditText;

    private EditText pinEditText;

    private String TAG = "VPNSettingPasswordCertActivity";

    /**
     * Only one of vpnSwitch and vpnToggle is visible, chosen by SDK level in initUI; okButtonClick
     * reads the same one.
     */
    private Switch vpnSwitch;

    private ToggleButton vpnToggle;

    private CheckBox vpnSettingBox;

    /**
     * Labels for the auth-type dialog; position i here is key i in typeMap.
     */
    private String[] type;

    private TextView vpnTypeText;

    /**
     * Position last tapped in the type dialog and preselected the next time it opens; it keeps the
     * tapped value even when the dialog is cancelled.
     */
    private int choiceItemsIndex = 0;

    private String loginParam = "";

    private View vpnPasswordView;

    private EditText certPasswordEditText;

    private TextView vpnCertStatusText;

    private View vpnCertPasswordView;

    private Button certCheckBtn;

    private View vpnSettingView;

    private View vpnPinView;

    /**
     * Request code for the file picker opened from the cert status text; onActivityResult acts
     * only on this code.
     */
    public static final int VPN_CERT_PATH_SELECT = 77;

    /**
     * Maps dialog position to auth-type constant: 0 to password, and 1 to password plus
     * certificate when that feature is on.
     */
    private SparseIntArray typeMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // VPNUtil.finishWaitActivity runs before the activity is set up, and again on every
        // onResume.
        VPNUtil.finishWaitActivity();
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and display on non-secure screens while the credential
        // fields are shown.
        if (Feature.FEATURE_WINDOW_FLAG_SECURE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.oa2016_activity_vpn_setting_psw_cert);
        // Order matters: init builds type, which initUI reads for the label, and initUI binds the
        // views that initParameter fills.
        init();
        initUI();
        initParameter();
        Log.i(TAG, "VPNActivity onCreate()");
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");
        VPNUtil.finishWaitActivity();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
    }

    private void init() {
        // Labels and typeMap are built in step, so each dialog position maps to its auth type;
        // without the certificate feature only position 0 exists.
        List<String> typeNames = new ArrayList<String>();
        typeNames.add("用户密码认证");
        if (VPNConstants.FEATURE_VPN_PASSWORD_CERTIFICATE) {
            typeNames.add("用户密码+数字证书认证");
        }
        type = typeNames.toArray(new String[0]);

        typeMap = new SparseIntArray(4);
        typeMap.put(0, ConnectionDefinition.VPN_AUTH_TYPE_PASSWORD);
        if (VPNConstants.FEATURE_VPN_PASSWORD_CERTIFICATE) {
            // The auth index for password plus certificate, compared against here and in checkCert,
            // isWriteComplete and changeVpnType.
            typeMap.put(1, ConnectionDefinition.VPN_AUTH_TYPE_PASSWORD_CERTIFICATE);
        }
    }

    private void initParameter() {
        VPNDAO vpnDao = new VPNDAO(this);
        VPNEntity entity = vpnDao.getVpnEntity();
        VPNConstants.VPN_AUTH_TYPE = entity.getVPNType();
        VPNConstants.VPN_AUTH_INDEX = entity.getVPNAuthIndex();
        boolean saveSetting = entity.isSaveSetting();
        passwordEditText.setText(entity.getPassword());
        userNameEditText.setText(entity.getUserName());
        pinEditText.setText(entity.getPin());
        certPasswordEditText.setText(entity.getCertPassword());
        // changeVpnType sets both VPN_AUTH_INDEX and VPN_AUTH_TYPE to the stored auth index,
        // replacing the type read above, and shows the matching panels.
        changeVpnType(entity.getVPNAuthIndex());
        // Turns the auth index back into a dialog position; an unknown value falls back to 0.
        choiceItemsIndex = getIndexFromVpnType(entity.getVPNAuthIndex());
        boolean isEnable = entity.isVPNEnable();
        // Both controls are checked so the visible one matches; setChecked also fires
        // onCheckedChanged, since initUI already set the listeners. checkCert(false) shows no
        // success toast, but it still warns if the certificate is missing.
        if (isEnable) {
            setSettingViewCheck(true);
            vpnSwitch.setChecked(true);
            vpnToggle.setChecked(true);
            checkCert(false);

        } else {
            setSettingViewCheck(false);
        }
        // The save box is only ever checked here, never cleared, so otherwise it keeps its layout
        // default.
        if (saveSetting) {
            vpnSettingBox.setChecked(true);
        }
    }

    private void initUI() {
        titleText = (TextView) findViewById(R.id.txt_title);
        userNameEditText = (EditText) findViewById(R.id.vpn_user_name);
        passwordEditText = (EditText) findViewById(R.id.vpn_password);
        pinEditText = (EditText) findViewById(R.id.vpn_pin);
        vpnSwitch = (Switch) findViewById(R.id.vpn_switch);
        vpnToggle = (ToggleButton) findViewById(R.id.vpn_toggle);
        vpnSettingBox = (CheckBox) findViewById(R.id.vpn_check_box);
        vpnTypeText = (TextView) findViewById(R.id.vpn_tpye_text);
        vpnPasswordView = findViewById(R.id.vpn_password_view);
        vpnPinView = findViewById(R.id.vpn_pin_view);
        vpnSettingView = findViewById(R.id.hide);
        certPasswordEditText = (EditText) findViewById(R.id.vpn_password_cert);
        vpnCertStatusText = (TextView) findViewById(R.id.vpn_cert_status);
        vpnCertPasswordView = findViewById(R.id.vpn_cert_psw_view);
        certCheckBtn = (Button) findViewById(R.id.vpn_cert_check);

        findViewById(R.id.open_apn);

        titleText.setText(R.string.vpn_title);
        vpnTypeText.setText(type[0]);
        vpnSwitch.setOnCheckedChangeListener(this);
        vpnToggle.setOnCheckedChangeListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.action_edit).setOnClickListener(this);
        findViewById(R.id.vpn_tpye).setOnClickListener(this);
        certCheckBtn.setOnClickListener(this);

        // 读取配置，控制VPN开关是否可用
        if (!VPNConstants.VPN_SWITCH) {
            vpnSwitch.setEnabled(false);
            vpnToggle.setEnabled(false);
        }

        // Above API 19 the toggle is shown, otherwise the switch; okButtonClick uses the same test
        // to read VPN_ENABLE.
        if (Build.VERSION.SDK_INT > 19) {
            vpnToggle.setVisibility(View.VISIBLE);
            vpnSwitch.setVisibility(View.GONE);
        } else {
            vpnToggle.setVisibility(View.GONE);
            vpnSwitch.setVisibility(View.VISIBLE);
        }

        StringHelper.isNotNullAndEmpty(loginParam);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.action_edit) {
            okButtonClick();
        } else if (v.getId() == R.id.vpn_tpye) {
            show();
        } else if (v.getId() == R.id.vpn_cert_check) {
            checkCert(true);
        } else if (v.getId() == R.id.vpn_cert_status) {
            // 选择证书文件
            Intent target = new Intent(Intent.ACTION_GET_CONTENT);
            // Any MIME type is accepted; onActivityResult turns the returned URI into a file path.
            target.setType("*/*");
            target.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(target, VPN_CERT_PATH_SELECT);
        }
    }

    /**
     * 检查VPN证书是否存在
     *
     * @return true表示存在，反则不存
     */
    private boolean checkCert(boolean isShow) {
        // Only the password plus certificate index has a certificate to check; every other index
        // returns false with no UI change.
        if (VPNConstants.VPN_AUTH_INDEX != ConnectionDefinition.VPN_AUTH_TYPE_PASSWORD_CERTIFICATE) {
            return false;
        }
        // 输入证书检测
        if (VPNConstants.FEATURE_AUTO_VPN_CERT_PATH) {
            String temp = vpnCertStatusText.getText().toString();
            // A status text equal to the select prompt means no path is chosen yet, so the default
            // from VPNUtil.getVpnCertPath is taken and shown.
            if (getResources().getString(R.string.vpn_tip_cert_not_found_select).equals(temp)) {
                VPNConstants.VPN_CERT_PATH = VPNUtil.getVpnCertPath();
                vpnCertStatusText.setText(VPNConstants.VPN_CERT_PATH);
            } else {
                // A chosen path must end in p12 when VPNUtil.isTopsec() holds, and in pfx
                // otherwise; for example 'a.pfx' passes on the pfx branch and 'a.p12' fails there.
                String suffix = VPNUtil.isTopsec() ? "p12" : "pfx";
                if (!VPNConstants.VPN_CERT_PATH.endsWith(suffix)) {
                    vpnCertStatusText.setText(R.string.vpn_tip_cert_not_found_select);
                    SystemUtils.showToast(this, R.string.vpn_tip_cert_not_found);
                    return false;
                }
            }
            // Makes the status text tappable, so onClick can open the file picker.
            vpnCertStatusText.setOnClickListener(this);
        }
        File certFile = new File(VPNConstants.VPN_CERT_PATH);
        // Paths under /mnt/sdcard/ are rewritten onto FileHelper.getSDPath() only for the
        // existence check; VPN_CERT_PATH keeps its original form.
        if (VPNConstants.VPN_CERT_PATH.startsWith("/mnt/sdcard/")) {
            certFile = new File(VPNConstants.VPN_CERT_PATH.replace("/mnt/sdcard/", FileHelper.getSDPath()));
        }
        if (certFile.exists()) {
            vpnCertStatusText.setText(VPNConstants.VPN_CERT_PATH);
            // The found toast shows only when isShow is true, as from the check button; the
            // not-found toast below shows either way.
            if (isShow) {
                SystemUtils.showToast(this, R.string.vpn_tip_cert_exist);
            }
            return true;
        } else {
            if (VPNConstants.FEATURE_AUTO_VPN_CERT_PATH) {
                vpnCertStatusText.setText(R.string.vpn_tip_cert_not_found_select);
            } else {
                vpnCertStatusText.setText(R.string.vpn_tip_cert_not_found);
            }
            SystemUtils.showToast(this, R.string.vpn_tip_cert_not_found);
        }
        return false;
    }

    private void okButtonClick() {
        // The form is copied into the VPNConstants statics, each text passed through nullToEmpty,
        // before validation, so the statics change even when validation fails below.
        VPNConstants.VPN_USER = Utils.nullToEmpty(userNameEditText.getText().toString());
        VPNConstants.VPN_PASSWORD = Utils.nullToEmpty(passwordEditText.getText().toString());
        VPNConstants.VPN_PIN = Utils.nullToEmpty(pinEditText.getText().toString());
        VPNConstants.VPN_CERT_PASSWORD = Utils.nullToEmpty(certPasswordEditText.getText().toString());

        // 按系统版本选择开关控件
        if (Build.VERSION.SDK_INT > 19) {
            VPNConstants.VPN_ENABLE = vpnToggle.isChecked();
        } else {
            VPNConstants.VPN_ENABLE = vpnSwitch.isChecked();
        }
        // As VPNSettingActivity does: without FEATURE_VPN_CONSTANTS the VPN login reads Constants.
        if (!Feature.FEATURE_VPN_CONSTANTS) {
            Constants.VPN_USER = VPNConstants.VPN_USER;
            Constants.VPN_PASSWORD = VPNConstants.VPN_PASSWORD;
            Constants.VPN_PIN = VPNConstants.VPN_PIN;
            Constants.VPN_ENABLE = VPNConstants.VPN_ENABLE;
            Constants.VPN_AUTH_TYPE = VPNConstants.VPN_AUTH_TYPE;
        }

        VPNDAO dao = new VPNDAO(VPNSettingPasswordCertActivity.this);
        VPNEntity old = dao.getVpnEntity();
        // 清除VPN登陆切换标记
        if (!old.getVPNMode().equals(VPNConstants.VPN_MODE)) {
            GarsadexVPNAuth.VPN_INIT = false;
        }

        VPNEntity entity = new VPNEntity();
        entity.setVPNEnable(VPNConstants.VPN_ENABLE);
        entity.setVPNType(VPNConstants.VPN_AUTH_TYPE);
        entity.setSaveSetting(vpnSettingBox.isChecked());
        entity.setPin(VPNConstants.VPN_PIN);
        entity.setUserName(VPNConstants.VPN_USER);
        // Only the password goes through AESUtils.encrypt; user name, PIN and cert password go
        // into the entity as typed.
        entity.setPassword(AESUtils.encrypt(VPNConstants.VPN_PASSWORD));
        entity.setCertPassword(VPNConstants.VPN_CERT_PASSWORD);
        entity.setVPNAuthIndex(VPNConstants.VPN_AUTH_INDEX);
        entity.setVPNMode(VPNConstants.VPN_MODE);
        entity.setVPNCertRealPath(VPNConstants.VPN_CERT_PATH);

        if (VPNConstants.VPN_ENABLE) {
            // 校验VPN参数是否完整
            boolean isWriteComplete = isWriteComplete();
            // Invalid input returns early: nothing is saved and the screen stays open, with the
            // toast from isWriteComplete shown.
            if (!isWriteComplete) {
                return;
            }
            SystemUtils.showToast(VPNSettingPasswordCertActivity.this, R.string.vpn_save_success);
            // With SIM type and no SplashActivity instance, only startLogin runs. Otherwise
            // startLogin depends on FEATURE_VPN_START_HOME_PAGE, and a connection with a null
            // listener starts unless FEATURE_TOPSEC_SSLVPN_NETACCESS is on.
            if (GarsadexVPNManager.isSIMType() && SplashActivity.getInstance() == null) {
                VPNUtil.startLogin(this);
            } else {
                if (VPNConstants.FEATURE_VPN_START_HOME_PAGE) {
                    VPNUtil.startLogin(this);
                }
                if (!VPNConstants.FEATURE_TOPSEC_SSLVPN_NETACCESS) {
                    // The Topsec branch passes this activity as context; the other branch passes
                    // the application context.
                    if (VPNUtil.isTopsec()) {
                        BoxApplication.connectionManager.connection(this, null);
                    } else {
                        BoxApplication.connectionManager.connection(getApplicationContext(), null);
                    }
                }
            }
        } else {
            // 启动登录界面
            if (VPNConstants.FEATURE_VPN_START_HOME_PAGE) {
                VPNUtil.startLogin(this);
            }
            SystemUtils.showToast(VPNSettingPasswordCertActivity.this, R.string.vpn_save_success);
            // A null listener makes the close run in the background only.
            BoxApplication.connectionManager.close(this, null);
        }

        // VPN参数保存到本地数据库
        if (entity.isSaveSetting()) {
            // The save runs only with the box checked and after the connection calls; when
            // unchecked, the stored entity stays as it was.
            dao.saveVPN(entity);
        }
        // Reached on every path that passed validation, whether the VPN is enabled or not.
        this.finish();
    }

    /**
     * 验证VPN参数配置是否完整
     *
     * @return true表示参数完整，反则则不完整
     */
    private boolean isWriteComplete() {
        // With the certificate feature on, checks go by VPN_AUTH_INDEX. Otherwise they go by
        // VPN_AUTH_TYPE against GarsadexConstants. Any other value passes unchecked.
        if (VPNConstants.FEATURE_VPN_PASSWORD_CERTIFICATE) {
            if (VPNConstants.VPN_AUTH_INDEX == ConnectionDefinition.VPN_AUTH_TYPE_PASSWORD) {
                if (StringHelper.isNullOrEmpty(VPNConstants.VPN_USER)) {
                    SystemUtils.showToast(VPNSettingPasswordCertActivity.this, R.string.vpn_tip_please_input_username);
                    return false;
                }
                if (StringHelper.isNullOrEmpty(VPNConstants.VPN_PASSWORD)) {
                    SystemUtils.showToast(VPNSettingPasswordCertActivity.this, R.string.vpn_tip_please_input_password);
                    return false;
                }
            } else if (VPNConstants.VPN_AUTH_INDEX == ConnectionDefinition.VPN_AUTH_TYPE_PASSWORD_CERTIFICATE) {
                if (StringHelper.isNullOrEmpty(VPNConstants.VPN_USER)) {
                    SystemUtils.showToast(VPNSettingPasswordCertActivity.this, R.string.vpn_tip_please_input_username);
                    return false;
                }
                if (StringHelper.isNullOrEmpty(VPNConstants.VPN_PASSWORD)) {
                    SystemUtils.showToast(VPNSettingPasswordCertActivity.this, R.string.vpn_tip_please_input_password);
                    return false;
                }
                if (StringHelper.isNullOrEmpty(VPNConstants.VPN_CERT_PASSWORD)) {
                    SystemUtils.showToast(VPNSettingPasswordCertActivity.this, R.string.vpn_tip_please_input_password);
                    return false;
                }
                // The certificate file is checked last, after all three text fields; checkCert
                // shows its own toast when it fails.
                boolean certResult = checkCert(false);
                if (!certResult) {
                    return false;
                }
            }
        } else {
            if (VPNConstants.VPN_AUTH_TYPE == GarsadexConstants.AUTH_TYPE_PASSWORD) {
                if (StringHelper.isNullOrEmpty(VPNConstants.VPN_USER)) {
                    SystemUtils.showToast(VPNSettingPasswordCertActivity.this, R.string.vpn_tip_please_input_username);
                    return false;
                }
                if (StringHelper.isNullOrEmpty(VPNConstants.VPN_PASSWORD)) {
                    SystemUtils.showToast(VPNSettingPasswordCertActivity.this, R.string.vpn_tip_please_input_password);
                    return false;
                }
            }
        }
        return true;
    }

    private void show() {
        // Taps only update choiceItemsIndex; the auth type changes only on OK, through
        // getVpnTypeFromIndex and changeVpnType.
        new AlertDialog.Builder(VPNSettingPasswordCertActivity.this).setTitle(R.string.vpn_auth_type).setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(type, choiceItemsIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                choiceItemsIndex = which;
            }
        }).setPositiveButton(R.string.vpn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeVpnType(getVpnTypeFromIndex(choiceItemsIndex));
            }
        }).setNegativeButton(R.string.vpn_cancel, null).create().show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs for both the switch and the toggle, including the setChecked calls from
        // initParameter.
        setSettingViewCheck(isChecked);

        // 提示用户选择证书路径
        if (VPNConstants.FEATURE_VPN_PASSWORD_CERTIFICATE && isChecked) {
            checkCert(false);
        }
    }

    private void setSettingViewCheck(boolean isChecked) {
        vpnSettingView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    private void changeVpnType(int type) {
        // Both statics get the same value, so the auth index also serves as the auth type.
        VPNConstants.VPN_AUTH_INDEX = type;
        VPNConstants.VPN_AUTH_TYPE = type;

        boolean certificate = VPNConstants.FEATURE_VPN_PASSWORD_CERTIFICATE;
        // With the certificate feature, type is compared with ConnectionDefinition constants;
        // without it, type is compared with GarsadexConstants.AUTH_TYPE_PASSWORD. Any other value
        // leaves the panels as they were.
        if (certificate) {
            if (type == ConnectionDefinition.VPN_AUTH_TYPE_PASSWORD) {
                vpnPasswordView.setVisibility(View.VISIBLE);
                vpnPinView.setVisibility(View.GONE);
                vpnCertPasswordView.setVisibility(View.GONE);
                // this.type is the label array, which the int parameter named type hides.
                vpnTypeText.setText(this.type[0]);

                VPNUtil.moveCursorToEnd(userNameEditText);

            } else if (type == ConnectionDefinition.VPN_AUTH_TYPE_PASSWORD_CERTIFICATE) {
                vpnPasswordView.setVisibility(View.VISIBLE);
                vpnPinView.setVisibility(View.GONE);
                vpnCertPasswordView.setVisibility(View.VISIBLE);
                vpnTypeText.setText(this.type[1]);

                VPNUtil.moveCursorToEnd(userNameEditText);

                // 提示用户选择证书路径
                checkCert(false);
            }
        } else {
            if (type == GarsadexConstants.AUTH_TYPE_PASSWORD) {
                vpnPasswordView.setVisibility(View.VISIBLE);
                vpnPinView.setVisibility(View.GONE);
                vpnTypeText.setText(this.type[0]);

                VPNUtil.moveCursorToEnd(userNameEditText);
            }
        }
    }

    private int getVpnTypeFromIndex(int index) {
        // SparseIntArray.get returns 0 for a missing key, so a position with no mapping yields 0.
        return typeMap.get(index);
    }

    private int getIndexFromVpnType(int type) {
        // indexOfValue gives a position among the values; keys 0 and 1 were put in order, so the
        // position equals the key. For example, the certificate type gives 1, or gives -1 and then
        // 0 when the feature is off.
        int indexOfValue = typeMap.indexOfValue(type);
        if (indexOfValue == -1) {
            indexOfValue = 0;
        }
        return indexOfValue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or another request code leaves VPN_CERT_PATH unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == VPN_CERT_PATH_SELECT) {
                String uriPath = data.getData().toString();
                File file = null;
                if (uriPath.indexOf(String.valueOf(Environment.getExternalStorageDirectory())) != -1) {
                    String[] split = uriPath.split(String.valueOf(Environment.getExternalStorageDirectory()));
                    file = new File(Environment.getExternalStorageDirectory(), split[1]);
                } else if (uriPath.indexOf(String.valueOf(Environment.getDataDirectory())) != -1) {
                    String[] split = uriPath.split(String.valueOf(Environment.getDataDirectory()));
                    file = new File(Environment.getDataDirectory(), split[1]);
                } else {
                    return;
                }
                // checkCert later tests this path for its suffix and for existence.
                VPNConstants.VPN_CERT_PATH = file.getAbsolutePath();
                vpnCertStatusText.setText(file.getAbsolutePath());
            }
        }
    }
}
