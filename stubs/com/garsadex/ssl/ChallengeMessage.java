/*
 * Stand-in for the VPN client SDK's auth-step message (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.ChallengeMessage: RADIUS challenge step.
 */
package com.garsadex.ssl;

public class ChallengeMessage extends BaseMessage {
    public String challengeMsg;
}
