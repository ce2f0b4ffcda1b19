/*
 * Holds only string constants: each names a message key as a dotted, lower-case path that begins
 * with the command named in the constant's prefix, plus NOT_USING_KEY with the value none.
 */
package com.cisco.iptplatform.cli;

public class CliMessageKeys
{
    public static final String NOT_USING_KEY="none";

    /**
     * For example, cmdRestartHost_WARNING_DBREPLICATION maps to
     * cmdRestartHost.warning.dbreplication.
     */
    public static final String cmdRestartHost_WARNING_DBREPLICATION = "cmdRestartHost.warning.dbreplication";
    public static final String cmdRestartHost_WARNING_SWAITCH_TIME = "cmdRestartHost.warning.switch.time";
    public static final String cmdSetIp_HOSTNAME_WARNING = "cmdSetIp.hostname.change.warning";
    public static final String cmdSetIp_DNS_SERVER_REMOVAL_WARNING = "cmdSetIp.dns.server.removal.warning";
    public static final String cmdSetIp_RESTART_WARNING = "cmdSetIp.domain.name.change.warning";
    public static final String cmdSetIp_IPADDR_WARNING = "cmdSetIp.ip.address.change.warning";
    public static final String cmdDhcp_IPADDR_WARNING = "cmdDhcp.warning.ip.addresses";

    public static final String cmdSetDate_NTP_RESTART_ON_SUBS = "cmdSetDate.ntp.restart.on.subs";
    public static final String cmdSetPassword_SECURITY_PASSWORD_CHANGE_WARNING = "cmdSetPassword.security.password.change.warning";


}
