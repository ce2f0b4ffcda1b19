/*
 * Stand-in for the host platform's time manager (not part of this project): keeps the appliance's
 * NTP servers as the NtpServer entries of the stand-in platform configuration, and restarts the
 * NTP service through its stand-in script. Each call keeps the errors of that call.
 */
package com.cisco.vos.platform.api.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.cisco.cpi.common.util.cmExecCommand;
import com.cisco.vos.platform.api.element.NtpServer;

public class TimeManager {

    private static final String NTP_SERVER = "NtpServer";
    private static final String NTP_RESTART = "/usr/local/bin/base_scripts/ntp_restart.sh";

    private final List<String> errors = new ArrayList<String>();

    private TimeManager() {
    }

    public static TimeManager getInstance() {
        return new TimeManager();
    }

    public ArrayList<NtpServer> getNtpServers() {
        errors.clear();
        ArrayList<NtpServer> servers = new ArrayList<NtpServer>();
        try {
            for (String server : PlatformConfig.getAll(NTP_SERVER)) {
                servers.add(new NtpServer(server));
            }
        } catch (IllegalStateException e) {
            errors.add(e.getMessage());
        }
        return servers;
    }

    /** Adds the server to the configured ones, then restarts the NTP service when asked. */
    public void addNtpServer(String server, boolean restart) {
        change(server, true, restart);
    }

    /** Removes the server from the configured ones, then restarts the NTP service when asked. */
    public void deleteNtpServer(String server, boolean restart) {
        change(server, false, restart);
    }

    private void change(String server, boolean add, boolean restart) {
        errors.clear();
        try {
            List<String> servers = PlatformConfig.getAll(NTP_SERVER);
            if (servers.contains(server) == add) {
                errors.add(add ? "[ The NTP server is already configured. Not added. ]"
                        : "[ The NTP server is not configured. Not deleted. ]");
                return;
            }
            if (add) {
                servers.add(server);
            } else {
                servers.remove(server);
            }
            PlatformConfig.setAll(NTP_SERVER, servers);
        } catch (IllegalStateException e) {
            errors.add(e.getMessage());
            return;
        }
        if (restart) {
            restartNtpDaemon();
        }
    }

    public void restartNtpDaemon() {
        errors.clear();
        cmExecCommand exec = new cmExecCommand();
        exec.exec(NTP_RESTART);
        if (exec.getReturnValue() != 0) {
            errors.add("The NTP service could not be restarted. " + exec.getError().trim());
        }
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public boolean hasNoErrors() {
        return errors.isEmpty();
    }

    /** The errors of the last call, one a line, when errors is true; this stand-in keeps no other kind. */
    public String getMessageText(Locale locale, boolean errors, boolean warnings, boolean info, boolean debug) {
        return errors ? String.join("\n", this.errors) : "";
    }
}
