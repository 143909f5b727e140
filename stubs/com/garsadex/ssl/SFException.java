/*
 * Stand-in for the VPN client SDK's checked exception (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.SFException.
 */
package com.garsadex.ssl;

public class SFException extends Exception {
    public SFException(String message) {
        super(message);
    }
}
