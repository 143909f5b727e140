/*
 * Stand-in for the VPN client SDK's login result listener (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.LoginResultListener as GarsadexAuthManager calls it.
 */
package com.garsadex.ssl;

import com.garsadex.ssl.common.ErrorCode;

public interface LoginResultListener {
    void onLoginSuccess();

    void onLoginFailed(ErrorCode errorCode, String errorStr);

    /** A further auth step is needed; message describes it (SmsMessage, ChangePswMessage, ...), may be null. */
    void onLoginProcess(int nextAuthType, BaseMessage message);
}
