/*
 * Keeps the VPN settings in the private preferences file named VPN. getVpnEntity builds a
 * VPNEntity from stored values or defaults, saveVPN writes every field back, and deleteVPN empties
 * the file. The password is kept encrypted with AESUtils: reads decrypt it, and an empty decrypt
 * result rewrites the stored value.
 */
package com.ue.box.connection.garsadex;

import android.content.Context;
import android.content.SharedPreferences;

import com.ue.box.connection.common.ConnectionDefinition;
import com.ue.box.connection.common.VPNConstants;
import com.ue.box.util.AESUtils;
import com.ue.box.util.StringUtils;
import com.ue.oa.config.Feature;

public class VPNDAO {
    /**
     * Used only to open the preferences file, which each method opens again.
     */
    private Context mContext;
    
    public VPNDAO(Context context){
        this.mContext = context;
    }
    
    /**
     * Missing keys fall back to VPNConstants or Constants, depending on the feature flag (mode, auth
     * index, certificate password and path: VPNConstants).
     * Auto-save defaults to false.
     */
    public VPNEntity getVpnEntity(){
        SharedPreferences spf = mContext.getSharedPreferences("VPN", Context.MODE_PRIVATE);
        boolean isAuto = spf.getBoolean("VPN_IS_AUTO", false);
        boolean isVPNUsed;
        int type;
        String userName;
        String password;
        String pin;
        
        // The feature flag picks the default source for enable, type, user, password and PIN.
        if(Feature.FEATURE_VPN_CONSTANTS){
            isVPNUsed = spf.getBoolean("VPN_IS_USED", VPNConstants.VPN_ENABLE);
            type = spf.getInt("VPN_TYPE", VPNConstants.VPN_AUTH_TYPE);
            userName = spf.getString("VPN_USER_NAME", VPNConstants.VPN_USER);
            password = spf.getString("VPN_PASSWORD", VPNConstants.VPN_PASSWORD);
            pin = spf.getString("VPN_PIN", VPNConstants.VPN_PIN);
            // When the key is missing, the default constant also goes through decrypt, so a
            // default that does not decrypt ends in the restore branch below.
            password = AESUtils.decrypt(password);
            // Example: if decrypt yields null or empty, the plain default password is returned and
            // its encrypted form is written back with a synchronous commit, so the next read
            // decrypts it.
            if(StringUtils.isNullOrEmpty(password)){// Some error in AESUtils.decrypt, restore password
                password = VPNConstants.VPN_PASSWORD;
                SharedPreferences.Editor editor = spf.edit();
                editor.putString("VPN_PASSWORD", AESUtils.encrypt(password));
                editor.commit();
            }
        }else{
            isVPNUsed = spf.getBoolean("VPN_IS_USED", Constants.VPN_ENABLE);
            type = spf.getInt("VPN_TYPE", Constants.VPN_AUTH_TYPE);
            userName = spf.getString("VPN_USER_NAME", Constants.VPN_USER);
            password = spf.getString("VPN_PASSWORD", Constants.VPN_PASSWORD);
            password = AESUtils.decrypt(password);
            if(StringUtils.isNullOrEmpty(password)){// Some error in AESUtils.decrypt, restore password
                password = Constants.VPN_PASSWORD;
                SharedPreferences.Editor editor = spf.edit();
                editor.putString("VPN_PASSWORD", AESUtils.encrypt(password));
                editor.commit();
            }
            // In this branch the PIN is read after the password restore; the order does not affect
            // its value.
            pin = spf.getString("VPN_PIN", Constants.VPN_PIN);
        }
        
        VPNEntity entity = new VPNEntity();
        entity.setSaveSetting(isAuto);
        entity.setVPNEnable(isVPNUsed);
        entity.setVPNType(type);
        entity.setUserName(userName);
        entity.setPassword(password);
        entity.setPin(pin);
        entity.setVPNMode(spf.getString(ConnectionDefinition.VPN_KEY_MODE, VPNConstants.VPN_MODE));
        entity.setVPNAuthIndex(spf.getInt(ConnectionDefinition.VPN_KEY_AUTH_INDEX, VPNConstants.VPN_AUTH_INDEX));
        entity.setCertPassword(spf.getString(ConnectionDefinition.VPN_KEY_CERT_PASSWORD, VPNConstants.VPN_CERT_PASSWORD));
        entity.setVPNCertRealPath(spf.getString(ConnectionDefinition.VPN_KEY_CERT_REAL_PATH, VPNConstants.VPN_CERT_PATH));
        return entity;
    }
    
    public void saveVPN(VPNEntity entity){
        SharedPreferences spf = mContext.getSharedPreferences("VPN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("VPN_IS_USED", entity.isVPNEnable());
        editor.putInt("VPN_TYPE", entity.getVPNType());
        editor.putString("VPN_USER_NAME", entity.getUserName());
        // The password is stored as given, and getVpnEntity decrypts whatever is here, so callers
        // pass it in encrypted form.
        editor.putString("VPN_PASSWORD", entity.getPassword());
        editor.putString("VPN_PIN", entity.getPin());
        editor.putBoolean("VPN_IS_AUTO", entity.isSaveSetting());
        editor.putString(ConnectionDefinition.VPN_KEY_MODE, entity.getVPNMode());
        editor.putInt(ConnectionDefinition.VPN_KEY_AUTH_INDEX, entity.getVPNAuthIndex());
        editor.putString(ConnectionDefinition.VPN_KEY_CERT_PASSWORD, entity.getCertPassword());
        editor.putString(ConnectionDefinition.VPN_KEY_CERT_REAL_PATH, entity.getVPNCertRealPath());
        editor.commit();
    }

    public void deleteVPN() {
        SharedPreferences spf = mContext.getSharedPreferences("VPN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // clear removes every key, so the next getVpnEntity returns the defaults with auto-save
        // off.
        editor.clear();
        editor.commit();
    }
}
