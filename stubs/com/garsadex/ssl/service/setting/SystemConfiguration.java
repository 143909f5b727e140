/*
 * Stand-in for the VPN client SDK's L3VPN configuration store (vendor SDK not on Maven Central).
 * Replaces com.garsadex.ssl.service.setting.SystemConfiguration: "auth.ticket.key" is the ticket the
 * gateway issued at the last login, "auth.ticketEnable.key" is "1" when there is one.
 */
package com.garsadex.ssl.service.setting;

import com.garsadex.ssl.GarsadexAuth;

public class SystemConfiguration {
    private static final SystemConfiguration INSTANCE = new SystemConfiguration();

    public static SystemConfiguration getInstance() {
        return INSTANCE;
    }

    public String getTicketInfo(String key) {
        String ticket = GarsadexAuth.getInstance().getTicket();
        if ("auth.ticket.key".equals(key)) return ticket;
        if ("auth.ticketEnable.key".equals(key)) return ticket == null || ticket.isEmpty() ? "0" : "1";
        return "";
    }
}
