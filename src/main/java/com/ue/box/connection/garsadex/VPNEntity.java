/*
 * Mutable bean with a getter and setter for each field; setters store values unchecked, so null
 * strings and any int pass through, and VPNDAO fills and reads every field.
 */
package com.ue.box.connection.garsadex;

/**
 * Plain settings holder. VPNDAO persists enable, type, user name, password, PIN, save-setting,
 * cert password, auth index, mode and cert path.
 */
public class VPNEntity {
    /**
     * Stored under VPN_IS_USED; a missing value defaults from VPNConstants or Constants, chosen by
     * the feature flag.
     */
    private boolean VPNEnable;
    /**
     * Stored under VPN_TYPE; the SIM check in GarsadexVPNManager compares the constant auth type
     * with 16, not this field.
     */
    private int VPNType;
    private String userName;
    /**
     * Holds the plain form after VPNDAO.getVpnEntity decrypts it.
     */
    private String password;
    private String certPassword;
    private String pin;
    private int VPNAuthIndex;
    private String VPNMode;
    /**
     * Set from a parameter named vPNCertPath; VPNDAO defaults it to VPNConstants.VPN_CERT_PATH.
     */
    private String VPNCertRealPath;
    /**
     * Persisted as VPN_IS_AUTO and false when absent.
     */
    private boolean isSaveSetting;
    
    public String getVPNMode() {
        return VPNMode;
    }
    public void setVPNMode(String vPNMode) {
        VPNMode = vPNMode;
    }
    public String getVPNCertRealPath() {
        return VPNCertRealPath;
    }
    public void setVPNCertRealPath(String vPNCertPath) {
        VPNCertRealPath = vPNCertPath;
    }
    public boolean isSaveSetting() {
        return isSaveSetting;
    }
    public void setSaveSetting(boolean isSaveSetting) {
        this.isSaveSetting = isSaveSetting;
    }
    public String getPin() {
        return pin;
    }
    public void setPin(String pin) {
        this.pin = pin;
    }
    public boolean isVPNEnable() {
        return VPNEnable;
    }
    public void setVPNEnable(boolean vPNEnable) {
        VPNEnable = vPNEnable;
    }
    public int getVPNType() {
        return VPNType;
    }
    public void setVPNType(int vPNType) {
        VPNType = vPNType;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getCertPassword() {
        return certPassword;
    }
    public void setCertPassword(String certPassword) {
        this.certPassword = certPassword;
    }
    public int getVPNAuthIndex() {
        return VPNAuthIndex;
    }
    public void setVPNAuthIndex(int vPNAuthIndex) {
        VPNAuthIndex = vPNAuthIndex;
    }
    
}
