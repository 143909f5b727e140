/*
 * Holds a server and client IP pair; setters return this so calls chain, as in
 * setClientIp(a).setServerIp(b).
 */
package com.ue.project.zydx;

public class SDPConfig {

    private String serverIp; // SDP服务器ip
    private String clientIp; // 分配给用户ip

    public String getServerIp() {
        return serverIp;
    }

    public SDPConfig setServerIp(String serverIp) {
        this.serverIp = serverIp;
        return this;
    }

    public String getClientIp() {
        return clientIp;
    }

    public SDPConfig setClientIp(String clientIp) {
        this.clientIp = clientIp;
        return this;
    }
}
