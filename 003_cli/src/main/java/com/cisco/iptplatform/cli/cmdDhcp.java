/*
 * Enables, disables or reports DHCP on an Ethernet port through networkUtils. The two-argument
 * executeCmd reads the current DHCP state, asks for confirmation in "system" mode through
 * display_warning, then calls enableDhcp. enableDhcp turns DHCP on, restarts networking, runs a
 * validation script, and rolls back if either step fails. The five-argument form validates a
 * static address, mask and gateway before disableDhcp writes them, and the one-argument form
 * prints the status of eth0. Results pass between the methods through the instance fields exitVal,
 * errStr, abortcmd and sysRestart, and callers read them back through getExitValue and
 * getExitString.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

public class cmdDhcp extends cmdBase {
  /**
   * Static, so the DHCP state from the last successful do_dhcp read carries over to later calls
   * and instances; if do_dhcp fails, the previous value is used.
   */
  private static boolean dhcp = false;
  private static String onboot = null;
  Process proc = null;
  StringBuffer errStr = new StringBuffer();
  boolean cntrlC = false;
  boolean abortcmd = false;
  boolean nwRestart = false; // Doesn't require system restart. No need to
  // display warning.
  boolean sysRestart = false; // Do require system restart. Need to display
  // warning.
  int exitVal = 1;

  private static networkUtils nwutils = null;
  private static cmdUtils utils = null;

  public cmdDhcp() {
    super("cmdDhcp");
    // The helpers are static fields, so each new instance replaces the helpers every other
    // instance uses.
    nwutils = new networkUtils();
    utils = new cmdUtils();
  }

  public void setProcOutStream(StreamGobbler sg) {
  }

  public void setProcInStream(StreamGobbler sg) {
  }

  public int getExitValue() {
    return exitVal;
  }

  public String getExitString() {
    return errStr.toString();
  }

  /**
   * Returns "" both when DHCP is already on and when the mode is invalid, leaving the reason only
   * in errStr and exitVal unchanged, so callers must check getExitString and getExitValue rather
   * than the return value.
   */
  public String executeCmd(String mode, String eth) {
    if (nwutils.do_dhcp(eth) == 0) {
      dhcp = nwutils.getDhcp();
      onboot = nwutils.getIpOnBoot();
    }
    if (dhcp) { // DHCP is already enabled for the eth port
      errStr.append("DHCP is already enabled");
      return "";
    } else { // DHCP is not enabled for the eth port
      Debug("enabling DHCP for eth = " + eth + " mode = " + mode);
    }

    // "system" is matched case-sensitively and "noreboot" case-insensitively; in noreboot mode
    // sysRestart stays false, so enableDhcp writes the setting but restarts nothing.
    if (mode.equals("system")) {
      display_warning("Enabling DHCP ...");
    } else if (mode.equalsIgnoreCase("noreboot")) {
      Info("The system will be rebooted by the application calling this class");
    } else {
      Info("The mode " + mode + " is an invalid mode value.");
      errStr.append("Invalid mode (" + mode + ")");
      return "";
    }

    // abortcmd is set by display_warning when the user declines; it also sets exitVal to 0, so the
    // method then returns "".
    if (!abortcmd) {
      if (!enableDhcp(eth)) {
        Debug("failure in enable dhcp command. exitVal = " + exitVal);
      }
    }

    Print("\n");
    if (exitVal == 0)
      return "";
    else
      return errStr.toString();
  }

  public String executeCmd(String option) {
    // Reset first so that any later lookup failure can set it to 1 without an earlier result
    // leaking in.
    exitVal = 0;
    // validate the option
    if (!option.startsWith("sta")) {
      exitVal = 1;
      return errStr.append("Invalid argument").toString();
    }
    String dev = "eth0";
    if (nwutils.do_dhcp(dev) == 0) {
      dhcp = nwutils.getDhcp();
    }
    Debug("displaying DHCP status for eth0, dhcp = " + dhcp);
    if (dhcp) {
      Print("DHCP is enabled for eth0");
    } else {
      // These placeholders stay when a lookup fails or returns an empty string, so the status is
      // still printed with partial data.
      String ipaddr = "Could not be determined";
      String mask = "Could not be determined";
      String gateway = "Could not be determined";
      if (nwutils.do_ipaddr(dev) == 0) { // determine the current values
        // for ipaddr and mask.
        if (!nwutils.getIpAddr().equals("")) {
          ipaddr = nwutils.getIpAddr();
        }
        if (!nwutils.getIpMask().equals("")) {
          mask = nwutils.getIpMask();
        }
      } else {
        exitVal = 1;
      }
      if (nwutils.do_route() == 0) { // get the default gateway
        if (!nwutils.getGateway().equals("")) {
          gateway = nwutils.getGateway();
        }
      } else {
        exitVal = 1;
      }
      
      Print("\nDHCP is disabled for eth0\n\n");
      Print("Host ip address: " + ipaddr + "\nNet mask: " + mask + "\nGateway: "
          + gateway);
    }
    Print("\n");
    if (exitVal == 0)
      return "";
    else
      return errStr.toString();
  }

  /**
   * Disable form: returns "" without changes when DHCP is already off, and returns errStr when a
   * later step fails.
   */
  public String executeCmd(String mode, String eth, String node_ip,
      String net_mask, String gw_ip) {
    if (nwutils.do_dhcp(eth) == 0) {
      dhcp = nwutils.getDhcp();
    }
    if (!dhcp) { // DHCP is already disabled for the eth port
      errStr.append("DHCP is already disabled");
      return "";
    }

    String logStr = "cmdSetIp mode=" + mode + " eth0=" + eth + " node_ip = " + node_ip
        + " net_mask=" + net_mask + " gw_ip = " + gw_ip;
    Info(logStr);

    // Validation runs before the confirmation prompt, so bad input never asks the user to confirm
    // a reboot.
    if (!ip_validation(node_ip, net_mask, gw_ip))
      abortcmd = true;

    // This braceless if covers the whole if/else-if chain, so the mode check is skipped once
    // validation has failed.
    if (!abortcmd)
      if (mode.equals("system")) {
        display_warning("Disabling DHCP ...");
      } else if (mode.equalsIgnoreCase("noreboot")) {
        Info("The system will be rebooted by the application calling this class");
      } else {
        Info("The mode " + mode + " is an invalid mode value.");
        errStr.append("Invalid mode (" + mode + ")");
        return "";
      }

    if (!abortcmd) {
      if (!disableDhcp(eth, node_ip, net_mask, gw_ip)) {
        Debug("failure in processing dhcp command. exitVal = " + exitVal);
      }
    }

    Print("\n");
    if (exitVal == 0)
      return "";
    else
      return errStr.toString();
  }

  public void destroyCmd() throws Throwable {
    Debug("cmdDhcp: <ctrl-c> detected");
    cntrlC = true;

    m_Exec.Destroy();
  }

  /**
   * Runs the DHCP validation script through the script launcher with sudo. Codes 2, 3 and 4 get a
   * specific message, and other non-zero codes only print the script output. An exception counts
   * as failure 1.
   */
  private int validateDhcp() {
    cmExecCommand Exec = new cmExecCommand();
    String[] sCommand = {
        cmdUtils.sScriptLauncher,
        "sudo",
        Const.CMD_PATH_SCRIPT + Const.CMD_VALIDATEDHCP,
        ""
    };
    try {

      Exec.exec(sCommand);

      exitVal = Exec.getReturnValue();

      if (exitVal != 0) {
        switch (exitVal) {
          case 2:
            errStr.append("DHCP server failed to provide an IP address.\n");
            break;
          case 3:
            errStr.append("DHCP server failed to provide a DNS server.\n");
            break;
          case 4:
            errStr
                .append("The DNS server obtained from DHCP failed to provide a hostname.\n");
            break;
        }

        Print(Exec.getOutput());
        Info("The command failed because: " + Exec.getOutput());

        return exitVal;
      }

    }
    catch (Throwable t) {
      Error("Exception : " + t.getMessage());
      errStr.append("Exception: " + t.getMessage());

      return 1;
    }

    return exitVal;
  }

  /**
   * ip1 is the node address and ip2 the gateway. The mask must be both dotted IPv4 and a valid
   * mask. Each failure adds exactly one message to errStr.
   */
  private boolean ip_validation(String ip1, String mask, String ip2) {
    if (!nwutils.isIPv4address(ip1) || !nwutils.isIPv4address(ip2)) {
      errStr.append("Invalid IP address value");
      return false;
    }

    if (!nwutils.isIPv4address(mask) || !nwutils.isValidIPMask(mask)) {
      errStr.append("Invalid IP mask format");

      return false;
    }

    // The probe always uses eth0. A negative result means the check itself failed, and a positive
    // one means another host answered for the address.
    int rc = nwutils.check_dupaddr("eth0", ip1);
    if (rc < 0) {
      errStr
          .append("failed to determine if IP address is already in use by another host.");
      Info("failed to determine if IP address is already in use by another host.");

      return false;
    }

    if (rc > 0) {
      errStr.append("IP address already in use by another host.");
      Info("IP address already in use by another host.");

      return false;
    }

    return true;
  }

  /**
   * Always returns true; success or failure is carried only in exitVal.
   */
  private boolean disableDhcp(String eth, String node_ip, String net_mask,
      String gw_ip) {
    if (dhcp) {
      Debug("DHCP for eth=" + eth + " is enabled, so disabling it :)");

      exitVal = nwutils.do_ifconfig(eth, "dhcp", "no");
      if (exitVal == 0) {
        Debug("Setting static IP address to: " + node_ip);

        // The first assignment replaces exitVal and the next two are OR-ed in, so any non-zero
        // result survives, e.g. 0 | 1 | 0 = 1.
        exitVal = nwutils.do_ifconfig(eth, "ip", node_ip);
        Debug("Setting the net Mask: " + net_mask);

        exitVal |= nwutils.do_ifconfig(eth, "mask", net_mask);
        Debug("Setting gateway IP address to: " + gw_ip);
        exitVal |= nwutils.do_ifconfig(eth, "gw", gw_ip);
      }
      if (exitVal == 0) {
        // sysRestart (set only when the user confirmed) reboots the node; with neither flag set,
        // the new values are written but nothing is restarted.
        if (sysRestart) {
          Debug(" The DHCP has been disabled, now rebooting the system ...");
          exitVal = utils.do_system_restart();
        } else if (nwRestart) {
          Debug("Restarting the networking ...");
          exitVal = nwutils.do_network();
        }
      }
    } else {
      Debug("DHCP for eth=" + eth + " is already disabled.");
      errStr.append("DHCP is already disabled");
      exitVal = 1;
    }
    return true;
  }

  private boolean enableDhcp(String eth) {
    exitVal = nwutils.do_ifconfig(eth, "dhcp", "yes");
    Info("Exit value = " + exitVal);

    /* Make interface come up with DHCP */

    if (exitVal == 0) {

      // Restart and validation happen only when a restart was requested; in noreboot mode only the
      // interface setting is written.
      if (sysRestart || nwRestart) {
        Debug("Restarting the networking ...");
        exitVal = nwutils.do_network();

        if (exitVal != 0) {
          Debug("DHCP for eth=" + eth + " cannot restart network");

          // Rollback turns DHCP off and restarts networking again; the undo results are only
          // logged, while exitVal keeps the original failure.
          int undoExitVal = nwutils.do_ifconfig(eth, "dhcp", "no");
          Info("Exit value = " + undoExitVal);

          undoExitVal = nwutils.do_network();
          Info("Exit value = " + undoExitVal);

          errStr.append("Could not enable DHCP.");
          return false;
        }

        // Validation runs after the network restart because it needs the interface to have taken a
        // lease.
        exitVal = validateDhcp();

        if (exitVal != 0) {
          Debug("DHCP for eth=" + eth
              + " is enabled but cannot obtain an address, so disabling it.");

          int undoExitVal = nwutils.do_ifconfig(eth, "dhcp", "no");
          Info("Exit value = " + undoExitVal);

          undoExitVal = nwutils.do_network();
          Info("Exit value = " + undoExitVal);

          errStr.append("Could not enable DHCP.");
          return false;
        }

        // The reboot happens only after the restart and the validation have both succeeded.
        if (sysRestart) {
          Debug("Restarting the node ...");
          exitVal = utils.do_system_restart();
        }

      }

    } else {
      errStr.append("Could not enable DHCP, please contact Cisco");
      return false;
    }
    return true;
  }

  private void display_warning(String s) {
    String warning = "\n\n          ***   W A R N I N G   ***\n"
        + "If there are IP addresses (not hostnames)\n"
        + "configured in CallManager Administration\n"
        + "under System -> Servers \n"
        + "then you must change the IP address there BEFORE\n"
        + "changing it here or call processing will fail.\n"
        + "This will cause the system to restart\n"
        + "=======================================================\n"
        + " Note: To recognize the new IP address all nodes within\n"
        + "       the cluster will have to be manually rebooted.\n"
        + "=======================================================\n\n"
        + "          Do you want to continue ?\n\n"
        + "Enter \"yes\" to continue and restart or any other key to abort\n: ";

    // Declining sets abortcmd and resets exitVal to 0, so the caller returns "" with nothing
    // changed; accepting sets sysRestart, which later triggers the reboot.
    if (!cmdUtils.AskUser(warning)) {
      Print("\ncommand aborted\n");
      abortcmd = true;
      exitVal = 0;
    } else {
      Print("\n" + s + "\n");
      sysRestart = true;
    }
  }
}
