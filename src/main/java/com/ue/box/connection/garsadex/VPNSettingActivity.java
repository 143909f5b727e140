/*
 * Lets the user turn VPN on or off, choose a login authentication type and enter a user name,
 * password or PIN, then hands off to the VPN login flow. onCreate runs init, initUI and
 * initParameter in that order. init builds the type labels and the position-to-type map used by
 * the views and the dialog, initUI binds the views, and initParameter fills them from the stored
 * VPNEntity. The chosen type and the typed credentials go into static fields on either
 * VPNConstants or Constants, picked each time by Feature.FEATURE_VPN_CONSTANTS. Saving stores or
 * deletes the entity, then either posts a "VPN_LOGIN" EventBus event or, under
 * VPNConstants.FEATURE_VPN_SIM_CHINA_UNICOM, calls VPNUtil.startUnicomVPNWaitActivity.
 */
package com.ue.box.connection.garsadex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.ue.asf.util.Log;
import com.ue.asf.util.StringHelper;
import com.ue.box.EventBusModel;
import com.ue.box.R;
import com.ue.box.activity.BaseActivity;
import com.ue.box.config.Config;
import com.ue.box.config.Project;
import com.ue.box.connection.common.ConnectionDefinition;
import com.ue.box.connection.common.VPNConstants;
import com.ue.box.connection.common.VPNUtil;
import com.ue.box.util.AESUtils;
import com.ue.box.util.StringUtils;
import com.ue.box.util.SystemUtils;
import com.ue.box.util.Utils;
import com.ue.oa.config.Feature;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VPNSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    ImageButton actionEdit;
    private TextView titleText;
    private EditText userNameEditText;
    private EditText passwordEditText;
    private EditText pinEditText;
    private Switch vpnSwitch;
    private CheckBox vpnSettingBox;
    private TextView vpnTypeText;
    private View vpnPasswordView;
    private View vpnPinView;
    private View vpnSettingView;
    RelativeLayout rlVpnHint;
    LinearLayout llVpnSet;

    private String TAG = "VPNSettingActivity";
    /**
     * Labels shown in the type dialog; position i here pairs with key i in typeMap.
     */
    private String[] type;  //vpn登录认证类型
    /**
     * Maps a dialog position to an auth type value. Keys are added as 0, 1 in order, so a storage
     * position and its key are the same number.
     */
    private SparseIntArray typeMap;
    /**
     * Position preselected in the type dialog. It is set from the stored type and again by each
     * tap in the dialog.
     */
    private int choiceItemsIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and again in onResume, so it runs both when this screen is
        // created and when it comes back to the front.
        VPNUtil.finishWaitActivity();
        super.onCreate(savedInstanceState);
        // While the feature flag is on, FLAG_SECURE keeps this window out of screenshots and off
        // non-secure displays.
        if (Feature.FEATURE_WINDOW_FLAG_SECURE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_vpn_setting);
        // Order matters: initUI reads type[0], which init builds, and initParameter writes into
        // views that initUI looks up.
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
        // Pairs with the register call at the end of init().
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds type and typeMap in step, so dialog position i shows type[i] and maps to
     * typeMap.get(i). With the SIM flag or the CTPASS flag there are two entries. With the Unicom
     * flag the password entry is dropped and only one remains, e.g. type = [Unicom label] and
     * typeMap = {0: 23}.
     */
    private void init() {
        List<String> typeList = new ArrayList<>();
        typeList.add("用户密码认证");
        if (Constants.FEATURE_VPN_SIM) {
            typeList.add("SIM卡认证");
        } else if (VPNConstants.FEATURE_VPN_SIM_CTPASS) {
            typeList.add("CTPASS_SIM卡认证");
        } else if (VPNConstants.FEATURE_VPN_SIM_CHINA_UNICOM) {
            typeList.add("联通SIM卡认证");
            // Removing the password label leaves the Unicom label at position 0, matching the
            // cleared map below.
            typeList.remove("用户密码认证");
        }
        type = typeList.toArray(new String[0]);
        typeMap = new SparseIntArray(3);
        // Position 0 is type 1, the user/password type that changeVpnType and isWriteComplete
        // treat as the one with password fields.
        typeMap.put(0, 1);

        if (Constants.FEATURE_VPN_SIM) {
            // typeMap.size() is 1 here, so the second dialog entry maps to the SIM type.
            typeMap.put(typeMap.size(), ConnectionDefinition.VPN_AUTH_TYPE_SIM);
        } else if (VPNConstants.FEATURE_VPN_SIM_CTPASS) {
            typeMap.put(typeMap.size(), 21);
        } else if (VPNConstants.FEATURE_VPN_SIM_CHINA_UNICOM) {
            // Cleared so that 23 takes key 0, matching the single-entry label list.
            typeMap.clear();
            typeMap.put(typeMap.size(), 23);
        }

        // Unregistered in onDestroy; getEvent is the @Subscribe method that lets this call
        // succeed.
        EventBus.getDefault().register(this);
    }

    /**
     * Loads the stored VPN record and pushes it into the static auth type and the views. If the
     * stored type has no position in typeMap, the dialog preselects position 0.
     */
    private void initParameter() {
        VPNDAO vpnDao = new VPNDAO(this);
        VPNEntity vpnEntity = vpnDao.getVpnEntity();

        if (Feature.FEATURE_VPN_CONSTANTS) {
            // Only one of the two holders is set here, but changeVpnType below writes
            // Constants.VPN_AUTH_TYPE in both cases.
            VPNConstants.VPN_AUTH_TYPE = vpnEntity.getVPNType();
        } else {
            Constants.VPN_AUTH_TYPE = vpnEntity.getVPNType();
        }
        boolean isSave = vpnEntity.isSaveSetting();
        passwordEditText.setText(vpnEntity.getPassword());
        userNameEditText.setText(vpnEntity.getUserName());
        pinEditText.setText(vpnEntity.getPin());
        changeVpnType(vpnEntity.getVPNType());
        choiceItemsIndex = getIndexFromVpnType(vpnEntity.getVPNType());
        // setChecked(true) also fires onCheckedChanged, because initUI has already attached the
        // listener. When VPN is disabled, the switch and the section keep their layout defaults.
        if (vpnEntity.isVPNEnable()) {
            vpnSettingView.setVisibility(View.VISIBLE);
            vpnSwitch.setChecked(true);
        }
        if (isSave) {
            vpnSettingBox.setChecked(true);
        }
    }

    /**
     * Looks up the views, wires the click and check listeners, and applies the flags. One project
     * flag swaps the form for a hint row and hides the save button, Constants.VPN_SWITCH locks the
     * switch, and the save checkbox is hidden unless the remember-setting feature is on.
     */
    private void initUI() {
        llVpnSet = findViewById(R.id.ll_vpn_set);
        rlVpnHint = findViewById(R.id.rl_vpn_hint);
        titleText = (TextView) findViewById(R.id.txt_title);
        userNameEditText = findViewById(R.id.vpn_user_name);
        passwordEditText = findViewById(R.id.vpn_password);
        pinEditText = findViewById(R.id.vpn_pin);
        vpnSwitch = (Switch) findViewById(R.id.vpn_switch);
        vpnSettingBox = (CheckBox) findViewById(R.id.vpn_check_box);
        vpnTypeText = findViewById(R.id.vpn_tpye_text);
        vpnPasswordView = findViewById(R.id.vpn_password_view);
        vpnPinView = findViewById(R.id.vpn_pin_view);
        vpnSettingView = findViewById(R.id.hide);
        TextView message = findViewById(R.id.message);

        titleText.setText(R.string.vpn_title);
        // Starts on the first label; initParameter then updates it through changeVpnType for the
        // types that method handles.
        vpnTypeText.setText(type[0]);
        vpnSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        actionEdit = (ImageButton) findViewById(R.id.action_edit);
        actionEdit.setOnClickListener(this);
        findViewById(R.id.vpn_tpye).setOnClickListener(this);
        rlVpnHint.setOnClickListener(this);
        // With this flag the switch cannot be toggled, so its state comes only from the stored
        // record.
        if (Constants.VPN_SWITCH) {
            vpnSwitch.setEnabled(false);
        }
        if (Project.PROJECT_DOUMEN_ZSJ) {
            // Under this project flag the note below the form is replaced by fixed text.
            message.setText("*此处设置的是VPN的用户名密码，请勿自行修改，如提示帐号密码错误，请联系技术支持人员，联系电话：5550100，感谢配合！");
        }
        // The hint row replaces the form; tapping it goes straight to the VPN_LOGIN event in
        // onClick.
        if (Project.PROJECT_HUAIAN_SZF) {
            llVpnSet.setVisibility(View.GONE);
            rlVpnHint.setVisibility(View.VISIBLE);
            actionEdit.setVisibility(View.GONE);
        } else {
            llVpnSet.setVisibility(View.VISIBLE);
            rlVpnHint.setVisibility(View.GONE);
        }
        if (!Feature.FEATURE_VPN_SETTING_REMEMBER) {
            vpnSettingBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Back broadcasts Config.INTENT_ACTION_FINISH and closes, the same as onBackPressed. The
        // hint row posts VPN_LOGIN without saving anything.
        if (v.getId() == R.id.back) {
            sendBroadcast(new Intent(Config.INTENT_ACTION_FINISH));
            finish();
        } else if (v.getId() == R.id.action_edit) {
            okButtonClick();
        } else if (v.getId() == R.id.vpn_tpye) {
            show();
        } else if (v.getId() == R.id.rl_vpn_hint) {
            EventBus.getDefault().post(new EventBusModel("VPN_LOGIN"));
            finish();
        }
    }

    /**
     * Copies the form into the static credential fields and a new VPNEntity, validates, stores or
     * deletes the record, then starts login. The static fields are written before the input check,
     * so a failed check still leaves the new values in them.
     */
    private void okButtonClick() {
        VPNEntity vpnEntity = new VPNEntity();
        if (Feature.FEATURE_VPN_CONSTANTS) {
            VPNConstants.VPN_USER = Utils.nullToEmpty(userNameEditText.getText().toString());
            VPNConstants.VPN_PASSWORD = Utils.nullToEmpty(passwordEditText.getText().toString());
            VPNConstants.VPN_PIN = Utils.nullToEmpty(pinEditText.getText().toString());
            VPNConstants.VPN_ENABLE = vpnSwitch.isChecked();
            vpnEntity.setVPNEnable(VPNConstants.VPN_ENABLE);
            vpnEntity.setVPNType(VPNConstants.VPN_AUTH_TYPE);
            vpnEntity.setSaveSetting(vpnSettingBox.isChecked());
            vpnEntity.setPin(VPNConstants.VPN_PIN);
            vpnEntity.setUserName(VPNConstants.VPN_USER);
            // Only the entity's copy of the password passes through AESUtils.encrypt; the static
            // field keeps the typed text.
            vpnEntity.setPassword(AESUtils.encrypt(VPNConstants.VPN_PASSWORD));
        } else {
            Constants.VPN_USER = Utils.nullToEmpty(userNameEditText.getText().toString());
            Constants.VPN_PASSWORD = Utils.nullToEmpty(passwordEditText.getText().toString());
            Constants.VPN_PIN = Utils.nullToEmpty(pinEditText.getText().toString());
            Constants.VPN_ENABLE = vpnSwitch.isChecked();
            vpnEntity.setVPNEnable(Constants.VPN_ENABLE);
            vpnEntity.setVPNType(Constants.VPN_AUTH_TYPE);
            vpnEntity.setSaveSetting(vpnSettingBox.isChecked());
            vpnEntity.setPin(Constants.VPN_PIN);
            vpnEntity.setUserName(Constants.VPN_USER);
            vpnEntity.setPassword(AESUtils.encrypt(Constants.VPN_PASSWORD));
        }
        // Validation runs only with this feature flag; without it, an empty user name or password
        // goes through.
        if (Feature.FEATURE_VPN_INPUT_CHECK) {
            if (!isWriteComplete()) {
                return;
            }
        }
        VPNDAO vpnDao = new VPNDAO(this);
        // An unchecked save box removes any stored record rather than keeping the old one.
        if (vpnEntity.isSaveSetting()) {
            vpnDao.saveVPN(vpnEntity);
            SystemUtils.showToast(this, R.string.vpn_save_success);
        } else {
            vpnDao.deleteVPN();
        }
        // Both values are written to the XML settings whatever the save box says, and the password
        // is written as typed.
        VPNXmlUtils.setVPNLogName(this, vpnEntity.getUserName());
        VPNXmlUtils.setVPNPwd(this, Utils.nullToEmpty(passwordEditText.getText().toString()));
        if (VPNConstants.FEATURE_VPN_SIM_CHINA_UNICOM) {
            // The PIN is checked only after saving, so an empty PIN returns here with the record
            // already stored or deleted.
            if (StringUtils.isNullOrEmpty(vpnEntity.getPin())) {
                SystemUtils.showToast(this, "请输入pin码！");
                return;
            }
            VPNUtil.startUnicomVPNWaitActivity(this);
        } else {
            // Every other configuration hands off through the VPN_LOGIN event and closes this
            // screen.
            EventBus.getDefault().post(new EventBusModel("VPN_LOGIN"));
            finish();
        }
    }

    /**
     * Checks the same static group that okButtonClick just wrote, chosen by the same flag. Only
     * auth type 1 is checked, user name before password, with one toast for the first empty field;
     * any other type passes. Example: type 1, user "a" and password "" give the password toast and
     * false.
     */
    private boolean isWriteComplete() {
        int authType = Feature.FEATURE_VPN_CONSTANTS ? VPNConstants.VPN_AUTH_TYPE : Constants.VPN_AUTH_TYPE;
        String user = Feature.FEATURE_VPN_CONSTANTS ? VPNConstants.VPN_USER : Constants.VPN_USER;
        String password = Feature.FEATURE_VPN_CONSTANTS ? VPNConstants.VPN_PASSWORD : Constants.VPN_PASSWORD;
        if (authType == 1) {
            if (StringHelper.isNullOrEmpty(user)) {
                SystemUtils.showToast(this, R.string.vpn_tip_please_input_username);
                return false;
            }
            if (StringHelper.isNullOrEmpty(password)) {
                SystemUtils.showToast(this, R.string.vpn_tip_please_input_password);
                return false;
            }
        }
        return true;
    }

    /**
     * Opens a single-choice dialog of the type labels. A tap only stores the position; OK maps it
     * through typeMap and applies it with changeVpnType. Cancel keeps the stored position, so the
     * next opening preselects the last tapped item even though the type did not change.
     */
    private void show() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.vpn_auth_type)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(type, choiceItemsIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                choiceItemsIndex = which;
                            }
                        })
                .setPositiveButton(R.string.vpn_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positions come from the type array, whose length matches typeMap, so
                        // each position has a key. SparseIntArray.get would return 0 for a missing
                        // key.
                        changeVpnType(getVpnTypeFromIndex(choiceItemsIndex));
                    }
                }).setNegativeButton(R.string.vpn_cancel, null).create().show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Shows the credential section only while the VPN switch is on.
        vpnSettingView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Always writes the type to Constants.VPN_AUTH_TYPE, and also to VPNConstants under the flag,
     * then adjusts the form. Type 1 shows the password fields and the first label. Type 21 hides
     * both the password and PIN fields and shows the last label. Type 23, under the Unicom flag
     * only, shows the PIN field and broadcasts Config.INTENT_ACTION_FINISH. Any other value
     * changes only the static fields.
     */
    private void changeVpnType(int type) {
        Constants.VPN_AUTH_TYPE = type;
        if (Feature.FEATURE_VPN_CONSTANTS) {
            VPNConstants.VPN_AUTH_TYPE = type;
        }
        if (type == 1) {
            vpnPasswordView.setVisibility(View.VISIBLE);
            vpnPinView.setVisibility(View.GONE);
            vpnTypeText.setText(this.type[0]);
            VPNUtil.moveCursorToEnd(userNameEditText);
        } else if (type == 21) {
            vpnPasswordView.setVisibility(View.GONE);
            vpnPinView.setVisibility(View.GONE);
            // Under the CTPASS flag the last label is the CTPASS entry at position 1.
            vpnTypeText.setText(this.type[this.type.length - 1]);
        } else if (VPNConstants.FEATURE_VPN_SIM_CHINA_UNICOM) {
            if (type == 23) {
                vpnPasswordView.setVisibility(View.GONE);
                vpnPinView.setVisibility(View.VISIBLE);
                VPNUtil.moveCursorToEnd(pinEditText);
                sendBroadcast(new Intent(Config.INTENT_ACTION_FINISH));
            }
        }
    }

    private int getVpnTypeFromIndex(int index) {
        return typeMap.get(index);
    }

    private int getIndexFromVpnType(int type) {
        // indexOfValue returns a storage position, which equals the key here. Example: with map
        // {0: 1, 1: 21}, type 21 gives 1, and a type not in the map gives -1, which becomes 0.
        int index = typeMap.indexOfValue(type);
        if (index == -1) {
            index = 0;
        }
        return index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 100 for request 100 closes this screen; any other result leaves it open.
        if (requestCode == 100 && resultCode == 100) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Same as the back button: the broadcast is sent before finish.
        sendBroadcast(new Intent(Config.INTENT_ACTION_FINISH));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(EventBusModel event) {
    }
}
