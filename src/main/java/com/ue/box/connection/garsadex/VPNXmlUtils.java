/*
 * Reads and writes three VPN string settings through SettingXmlDAO, each keyed by one of the
 * constants below. Each call fetches the DAO for the given context. VPNSettingActivity writes the
 * login name and password here after saving.
 */
package com.ue.box.connection.garsadex;

import android.content.Context;

import com.ue.oa.user.dao.SettingXmlDAO;

public class VPNXmlUtils {

    /**
     * These are the key names as stored, so changing one loses access to the values already saved
     * under it.
     */
    public static final String VPN_USER_PASSWORD = "VPN_USER_PASSWORD";
    public static final String VPN_USER_LOGNAME = "VPN_USER_LOGNAME";
    public static final String SHOW_VPN_SETTING = "SHOW_VPN_SETTING";

    public static String getVPNPwd(Context context) {
        return SettingXmlDAO.getInstance(context).getValue(VPN_USER_PASSWORD);
    }

    public static void setVPNPwd(Context context, String value) {
        SettingXmlDAO.getInstance(context).setValue(VPN_USER_PASSWORD, value);
    }

    public static String getVPNLogName(Context context) {
        return SettingXmlDAO.getInstance(context).getValue(VPN_USER_LOGNAME);
    }

    public static void setVPNLogName(Context context, String value) {
        SettingXmlDAO.getInstance(context).setValue(VPN_USER_LOGNAME, value);
    }

    public static String getVPNShowSetting(Context context) {
        return SettingXmlDAO.getInstance(context).getValue(SHOW_VPN_SETTING);
    }

    public static void setVPNShowSetting(Context context, String value) {
        SettingXmlDAO.getInstance(context).setValue(SHOW_VPN_SETTING, value);
    }
}
