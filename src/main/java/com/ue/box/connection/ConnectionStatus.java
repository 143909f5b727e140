/*
 * Integer connection result codes: 1 means success, and -1 to -4 mean failure, offline, no network
 * and timeout.
 */
package com.ue.box.connection;

public class ConnectionStatus {

    /**
     * 成功
     */
    public static final int SUCCEED = 1;

    /**
     * 失败
     */
    public static final int FAILURE = -1;

    /**
     * 脱机
     */
    public static final int OFFLINE = -2;

    /**
     * 无网络
     */
    public static final int NO_NETWORK = -3;

    /**
     * 超时
     */
    public static final int TIME_OUT = -4;
}
