/*
 * Keeps the VPN address, ticket code and ticket-enabled flag for ticket authentication, both in
 * memory and in a private preferences file. saveTicketInfo reads them from the source picked by
 * the VPN mode and the global host setting, and can persist them with the code encrypted. init
 * loads and decrypts them, and clearTicketInfo wipes both copies. ticketAuthAvailable loads them
 * when needed and checks that all three are usable, with mInited deciding whether a load happens.
 */
package com.garsadex.ssl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.common.VpnCommon;
import com.garsadex.ssl.easyapp.GarsadexAuthForward;
import com.garsadex.ssl.service.setting.SettingManager;
import com.garsadex.ssl.service.setting.SystemConfiguration;

public class TicketAuthManager {
    private static final String TAG = "TicketAuthManager";
    private static final String TICKET_CODE = "ticketCode";
    private static final String TICKET_ENABLE = "ticketEnable";
    private static final String TICKET_SP_NAME = "ticketInfo";
    private static final String TICKET_VPN_ADDRESS = "ticketVpnAddress";
    private static final String GM_VERSION = "gmVersion";
    private static final String CIPHER_SUITE = "sslCipherSuite";
    private static final String SSL_ALGOR = "sslALgor";


    private Context mContext = null;
    /**
     * True once values are loaded or freshly saved; clearTicketInfo resets it to force a reload.
     */
    private boolean mInited = false;
    private String mVpnAddress = null;
    private String mTicketCode = null;
    private boolean mTicketEnable = false;

    /**
     * Holder class: the instance is built on the first getInstance call, and JVM class
     * initialization makes that happen once.
     */
    private static class SingletonHodler {
        public static final TicketAuthManager INSTANCE = new TicketAuthManager();
    }

    /**
     * 获取单例
     * 
     * @return 单例
     */
    public static TicketAuthManager getInstance() {
        return SingletonHodler.INSTANCE;
    }

    private TicketAuthManager() {
    }

    public String getmVpnAddress() {
        return mVpnAddress;
    }

    public String getmTicketCode() {
        return mTicketCode;
    }

    public boolean ismTicketEnable() {
        return mTicketEnable;
    }

    /**
     * 票据认证参数初始化设置
     */
    public void init(Context ctx) {
        mInited = true;
        // Keeps the application context, so the singleton holds no Activity; saving and clearing
        // later reuse it.
        mContext = ctx.getApplicationContext();
        SharedPreferences sp = mContext.getSharedPreferences(TICKET_SP_NAME, Context.MODE_PRIVATE);
        mVpnAddress = sp.getString(TICKET_VPN_ADDRESS, "");
        mTicketEnable = sp.getBoolean(TICKET_ENABLE, false);
        String encryptTicketCode = sp.getString(TICKET_CODE, "");
        // The stored code is encrypted. When none is stored, mTicketCode keeps its previous value,
        // which is null after construction or clearTicketInfo.
        if (!TextUtils.isEmpty(encryptTicketCode)) {
            mTicketCode = VpnCommon.decryptInfo(encryptTicketCode, mContext);
        }
    }

    /**
     * 重置清理票据认证参数
     */
    public void clearTicketInfo() {
        mInited = false;
        mVpnAddress = null;
        mTicketEnable = false;
        mTicketCode = null;
        // Only init sets the context, so before it runs just the in-memory values are reset.
        if (mContext != null) {
            SharedPreferences sp = mContext.getSharedPreferences(TICKET_SP_NAME,
                    Context.MODE_PRIVATE);
            // commit writes synchronously, so the file is already empty when this method returns.
            sp.edit().clear().commit();
        }
    }

    /**
     * 保存票据认证相关信息
     * 
     * @param type VPN模式
     * @param isPersist 是否持久化存储标识
     */
    public void saveTicketInfo(int type, boolean isPersist) {
        String ticketEnable = "";
        Log.info(TAG, "save ticket info");
        switch (type) {
            case IConstants.VPN_MODE_EASYAPP:
                mTicketCode = GarsadexAuthForward.getInstance().getTicketInfo(
                        "auth.ticket.key");
                ticketEnable = GarsadexAuthForward.getInstance().getTicketInfo(
                        "auth.ticketEnable.key");
                break;
            case IConstants.VPN_MODE_L3VPN:
                mTicketCode = SystemConfiguration.getInstance().getTicketInfo(
                        "auth.ticket.key");
                ticketEnable = SystemConfiguration.getInstance().getTicketInfo(
                        "auth.ticketEnable.key");
                break;
            // Any other type leaves mTicketCode unchanged, and because ticketEnable is still
            // empty, the enabled flag becomes false.
            default:
                break;
        }
        mVpnAddress = (String) SettingManager.getInstance().getGlobalValue(
                "global_host");
        // Only the exact string "1" enables tickets; null, "0" or "true" all give false.
        mTicketEnable = "1".equals(ticketEnable);
        // The in-memory values are now current, so a later check must not reload stored ones.
        mInited = true;
        if (isPersist) {
            // Persisting needs a context from an earlier init; without one the values stay in
            // memory only.
            if (mContext != null) {
                SharedPreferences.Editor edit = mContext.getSharedPreferences(TICKET_SP_NAME,
                        Context.MODE_PRIVATE).edit();
                final String encryptTicketCode = VpnCommon.encryptInfo(mTicketCode, mContext);
                edit.putString(TICKET_VPN_ADDRESS, mVpnAddress);
                edit.putBoolean(TICKET_ENABLE, mTicketEnable);
                edit.putString(TICKET_CODE, encryptTicketCode);
                // apply writes in the background, unlike the commit used when clearing.
                edit.apply();
            }
        }
    }

    /**
     * 判断票据认证是否可用
     * 
     * @return true：可用；false：不可用
     */
    public boolean ticketAuthAvailable(Context ctx) {
        // Loads from preferences unless init or saveTicketInfo has run since start or clearTicketInfo.
        if (!mInited) {
            init(ctx);
        }
        // All three must hold. For example, a stored address and code with the flag false gives
        // false, and so does an enabled flag with an empty code.
        return !(TextUtils.isEmpty(mVpnAddress) || TextUtils.isEmpty(mTicketCode)) && mTicketEnable;
    }
}
