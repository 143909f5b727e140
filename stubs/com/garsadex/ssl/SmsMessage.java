/*
 * Stand-in for the VPN client SDK's auth-step message (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.SmsMessage: SMS step (phone number, seconds before a new code may be asked).
 */
package com.garsadex.ssl;

public class SmsMessage extends BaseMessage {
    public String phoneNum;
    public int countDown;
}
