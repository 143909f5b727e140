/*
 * Stand-in for the VPN client SDK's graphic-code listener (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.RandCodeListener.
 */
package com.garsadex.ssl;

import android.graphics.drawable.Drawable;

public interface RandCodeListener {
    void onShowRandCode(Drawable drawable);
}
