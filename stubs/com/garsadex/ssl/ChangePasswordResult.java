/*
 * Stand-in for the VPN client SDK's change-password result (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.ChangePasswordResult.
 */
package com.garsadex.ssl;

public class ChangePasswordResult {
    public boolean isSuccess;
    public String resultStr = "";
}
