/*
 * Stand-in for vivo push's com.vivo.push.IPushActionListener (vendor SDK): the state callback of
 * turnOnPush/turnOffPush (0 = success).
 */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
