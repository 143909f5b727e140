/*
 * Stand-in for the VPN client SDK's auth-step message (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.ChangePswMessage: password-renew step (password policy text).
 */
package com.garsadex.ssl;

public class ChangePswMessage extends BaseMessage {
    public String policyMsg;
}
