/*
 * Applies the CLI "set ip"/network settings for one Ethernet device and, through a second entry
 * point, the DNS resolver options. The five-argument executeCmd turns the mode into restart flags,
 * reads the current interface, link, DNS and ethtool settings through networkUtils into static
 * fields, and shows the operator warnings. It then validates the arguments, applies one change
 * chosen by type, and finally restarts the network or the whole system. Both executeCmd methods
 * report through the shared exitVal, abortcmd and m_sErrorResult fields, which getExitValue and
 * getExitString read afterwards. The constructor has to run first because it creates the static
 * helpers both methods depend on.
 */
package com.cisco.iptplatform.cli;

import com.cisco.platform.install.iproduct.Product;
import com.cisco.vos.platform.api.util.Validator;

import java.io.IOException;

/**
 * Implements the set ip(network) CLI command.
 *
 **/
public class cmdSetIp extends cmdBase implements NetworkConstants {
 /**
  * The following represent the various types of "set ip" commands that
  * are valid.
  */ 
    public static final String TYPE_DOMAIN   = "domain";
    public static final String TYPE_DNSADD   = "dnsadd";
    public static final String TYPE_DNSDEL   = "dnsdel";
    public static final String TYPE_DNS      = "dns";
    /**
     * Only the two-argument executeCmd compares against this value; the five-argument version
     * sends it to its final "Invalid type" branch.
     */
    public static final String TYPE_UNSET_DNS_OPTIONS = "unset_dns_options";
    public static final String TYPE_PMTUD    = "pmtud";
    public static final String TYPE_NONE     = "none";

    /**
     * The argument passed to do_ifconfig for the pmtud type after the user's value is matched by
     * prefix.
     */
    public static final String PMTUD_ENABLE  = "enable";
    public static final String PMTUD_DISABLE = "disable";
    /**
     * Option keywords read by the two-argument executeCmd; timeout and attempts must be followed
     * by a positive integer, while rotate takes no value.
     */
    public static final String DNS_OP_TIMEOUT = "timeout";
    public static final String DNS_OP_ATTEMPTS = "attempts";
    public static final String DNS_OP_ROTATE = "rotate";
    /**
     * Sent as the whole option list to "-rmoptions" when unset_dns_options arrives with a null
     * options array.
     */
    public static final String ALL_OPTION = "ALL";

    /**
     * Snapshot of the device's current settings. The five-argument executeCmd resets these to
     * defaults and then fills them from networkUtils queries. They are static, so every instance
     * shares one copy.
     */
    private static boolean dhcp;
    private static boolean linkstatus;
    private static String ipaddr;
    private static String hostname;
    private static String ipmtu;
    private static String ipmask;
    private static String onboot;
    private static boolean eth_auto;
    private static String eth_speed;
    private static String eth_duplex;
    private static String prim_dns;
    private static String domain;
    /**
     * Set only by the constructor: true when the product is deployed standalone and the named
     * product is installed. When true, hostname changes are refused.
     */
    private static boolean isUnityConnectionStandaloneInstalled = false;

    Process proc = null;
    /**
     * Set when the operator declines a prompt or the command is refused. Once set, both the
     * dispatch block and the restart step are skipped, and it is not cleared at the start of
     * either executeCmd.
     */
    boolean abortcmd = false;

    /**
     * Run by ntpUsingIP; its output is parsed as one NTP server per line.
     */
    private final static String NTP_SERVERS = 
        "sudo " + Const.CMD_PATH_SCRIPT + "sd_ntp -list -s";

    /**
     * 0 means success. A cancelled prompt also sets it to 0, so a cancelled command returns
     * "Success".
     */
    int  exitVal = 1;

    /**
     * Static helpers that every constructor call replaces, so all instances use the most recently
     * created pair.
     */
    private static networkUtils nwutils = null;
    private static cmdUtils utils = null;


    /** Constructor */
    public cmdSetIp()
    {
      super("cmdSetIp");
      // Both executeCmd methods and ntpUsingIP use nwutils, so it must exist before either entry
      // point is called.
      nwutils = new networkUtils();
      utils = new cmdUtils();
      Product product = new Product();
      // An IOException from the product query is only printed, which leaves the standalone flag
      // false and allows hostname changes.
      try { 
        if (product.isDeployedStandalone()) 
       		isUnityConnectionStandaloneInstalled = product.isProductInstalled("UnityConnection");        
      } catch (IOException e){
    	  e.printStackTrace();
      }

    }

    /**
     * Intentionally empty; this command does not attach stream gobblers to process output.
     */
    public void setProcOutStream(StreamGobbler sg) {
    }

    public void setProcInStream(StreamGobbler sg) {
    }


    /**
     * The last result code from executeCmd, or the restart's result when a restart ran.
     */
    public int getExitValue() {
      return exitVal;
    }

    /**
     * The message set by the last failing validation or step; it can be stale if the last call
     * succeeded.
     */
    public String getExitString() {
      return m_sErrorResult;
    }


    /**
     * Dispatches the call to the appropriate CLI "set ip" command.
     *
     * @param  mode   network or system (must we reboot?)
     * @param  type   hostname, ip, status, gw, ethtool, domain, dnsadd, dnsdel, mtu, pmtud, none
     * @param  eth    Ethernet device (e.g., "eth0")
     * @param  value1 see switch
     * @param  value2 see switch
     */
    public String executeCmd(String mode, String type, String eth, 
                           String value1, String value2) {

      // nwRestart and sysRestart decide which confirmation is shown and which restart runs at the
      // end. quiet suppresses every prompt, including the restart confirmation.
      boolean nwRestart = false;
      boolean sysRestart = false;
      boolean quiet = false;

      Info("cmdSetIp mode="+mode+" type="+type+
	       " eth0="+eth+" value1="+value1+" value2="+value2);

      // With fault tolerance enabled, only domain and DNS server changes may proceed. Any other
      // type is turned into a no-op: mode becomes null so no prompt or restart is selected, and
      // type becomes "none" so no settings are read. The command still returns "Success" because
      // exitVal is 0.
      if (NetworkFaultTolerance.isNetworkFaultToleranceEnabled()
    		  && !TYPE_DOMAIN.equals(type) && !TYPE_DNSADD.equals(type) && !TYPE_DNSDEL.equals(type)) {
          Print("\nDisable Network Fault Tolerance (set network failover dis) before changing\n"
                + "ethernet port settings.\n");
          abortcmd = true;
          exitVal = 0;
          mode = null;
          type = TYPE_NONE;
      }

      if (mode != null) {
        // Example: mode "network" with type "ip" sets nwRestart, while mode "network" with type
        // "domain" sets sysRestart, because a domain change needs a reboot.
        if (mode.equals("network")) {
			if (type.equals(TYPE_DOMAIN)) {
			  sysRestart = true;
			} else {
			  nwRestart = true;
			}
        }
        if (mode.equals("system")) {
          sysRestart = true;
        }
		// The Q-prefixed modes select the same restart as their base mode but skip every prompt.
		if (mode.equals("Qnetwork")) {
		  nwRestart = true;
		  quiet = true;
		}
		if (mode.equals("Qsystem")) {
		  sysRestart = true;
		  quiet = true;
		}

        // The NORESTART modes do not match "network" or "system" above, so no restart flag is set.
        // quiet also skips all the prompts that follow, and the mode is renamed to its base name.
        if (mode.equals("networkNORESTART")) {
          mode = "network";
          nwRestart = false;
          quiet = true;
        }
        if (mode.equals("systemNORESTART")) {
          mode = "system";
          sysRestart = false;
          quiet = true;
        }
      }

      // initialize vars
      dhcp = false;
      // Resetting the snapshot before each read means a failed query leaves defaults rather than
      // the previous call's values.
      linkstatus = false;
      ipaddr = "";
      ipmask = "";
      ipmtu  = "";
      onboot = "";

      // The hostname is refreshed for every type, including "none".
      nwutils.do_hostname();
      hostname = nwutils.getHostName();

      // Fallbacks used when do_getopts fails. The ethtool branch then builds strings with speed
      // 100 and duplex "duplex".
      eth_auto = true;
      eth_speed = "100";
      eth_duplex = "duplex";
      prim_dns = "";
      domain = "";

      // Get DHCP, iplink and IP info if it will be used
      if (!type.equals(TYPE_NONE)) {
        // Each do_* query returns 0 on success. A non-zero result only keeps the defaults for that
        // group, so a disabled interface does not stop the command.
        if (nwutils.do_dhcp(eth) == 0) {
          // don't fail if eth0 is disabled
          dhcp = nwutils.getDhcp();
          onboot = nwutils.getIpOnBoot();
        }

        if (nwutils.do_iplink(eth) == 0) {
          ipmtu = nwutils.getIpMtu();
        }

        if (nwutils.do_ipaddr(eth) == 0) {
          ipaddr = nwutils.getIpAddr();
          ipmask = nwutils.getIpMask();

          linkstatus = nwutils.getIpStatus();
        }

        // Autonegotiation, speed and duplex are read here so the ethtool branch can keep the
        // settings the user is not changing.
        if (nwutils.do_getopts(eth) == 0) {
          eth_auto = nwutils.getAutoneg();
          eth_speed = nwutils.getSpeed();
          eth_duplex = nwutils.getDuplex();
        }

        if (nwutils.do_dns() == 0) {
          prim_dns = nwutils.getPrimDns();
          domain = nwutils.getDomain();
        }

        Debug ("cmdSetIp\n" +
               "       hostname = " + hostname + "\n" +
               "       status = " + linkstatus + "\n" +
               "         dhcp = " + dhcp + "\n" +
               "       ipaddr = " + ipaddr + "\n" +
               "       ipmask = " + ipmask + "\n" +
               "       ipmtu  = " + ipmtu + "\n" +
               "       onboot = " + onboot + "\n" +
               "     eth_auto = " + eth_auto + "\n" +
               "    eth_speed = " + eth_speed + "\n" +
               "   eth_duplex = " + eth_duplex + "\n" +
               "     prim_dns = " + prim_dns);
      }

      // The warnings below run in order. Declining any one sets abortcmd and quiet, which skips
      // every later prompt and the restart confirmation.
      if (!quiet && (mode != null) && mode.equals("network") &&
            type.equals(TYPE_DOMAIN) && prim_dns.length() == 0) {
        // An empty primary DNS server is taken as DNS being disabled, so a domain change would
        // have no effect.
        if (!cmdUtils.AskUser(
           "       ***   W A R N I N G   ***\n" +
           "Changing the networking domain name has no effect on the system\n" +
           "because DNS is disabled.\n\n")) {
          Print("Command canceled");
          abortcmd = true;
          exitVal = 0;
          quiet = true;
        }
      }
      if (!quiet && (mode != null) && mode.equals("network") &&
            (type.equals(TYPE_DNSADD) || type.equals(TYPE_DNSDEL)) && dhcp) {
        if (!cmdUtils.AskUser(
           "     ***   W A R N I N G   ***\n" +
           "DHCP is enabled, any changes to DNS maybe overwritten by the DHCP settings\n\n")) {
          Print("Command canceled");
          abortcmd = true;
          exitVal = 0;
          quiet = true;
        }
      }
      if (!quiet && (mode != null) && mode.equals("network") &&
                type.equals(TYPE_DOMAIN) && dhcp) {
    	    if (!cmdUtils.AskUser(
    	       "     ***   W A R N I N G   ***\n" +
    	       "DHCP is enabled, any changes to the domain name may be overwritten by the DHCP settings.\n\n")) {
    	      Print("Command canceled");
    	      abortcmd = true;
    	      exitVal = 0;
    	      quiet = true;
    	    }
      }
      if (!quiet && (mode != null) && mode.equals("network") &&
		  type.equals(TYPE_DNSDEL)) {
        // ntpUsingIP also returns false when sd_ntp itself fails, so a failed query still shows
        // this warning.
        if (!ntpUsingIP()) {
          if (!cmdUtils.AskUser(
             "     ***   W A R N I N G   ***\n" +
             "The configured NTP servers are using name resolution and need to be\n" +
             "changed to IP addresses if DNS will be disabled\n\n")) {
            Print("Command canceled");
            abortcmd = true;
            exitVal = 0;
            quiet = true;
          }
        }
      }
      if (!quiet && (mode != null) && mode.equals("network") &&
                type.equals(TYPE_DNSADD)) {
           // Only a printed reminder, with no confirmation, shown when DNS servers are added while
           // no domain is set.
           if (domain.length() == 0) {
            Print("     ***   R E M I N D E R   ***\n" +
                  "The DNS domain is not set.  "
                  + "Please configure the DNS domain after DNS server configuration\n\n");
           }
      }

      // Picks the reboot warning by type: domain, hostname, or any other system-mode type, which
      // gets the IP address text.
      if (sysRestart && !quiet) {
        String warning = "";
        if (type.equals(TYPE_DOMAIN)) {
          warning =
               "          ***   W A R N I N G   ***\n" +
               "In addition to the reboot which is about to take place, a subsequent\n" +
               "cluster-wide reboot will need to be done after the domain name modification\n" +
               "is done for all the servers. This will ensure that the database replication\n" +
               "keeps working correctly. After the servers have rebooted, please \n" +
               "confirm that there are no issues reported on the Cisco Unified\n" +
               "Reporting report for Database Replication.\n\n" +
               "The server will now be rebooted. Do you wish to continue.\n\n" + 
               "Security Warning : This operation will regenerate\n "+
               "      all CUCM Certificates including any third party\n "+
               "      signed Certificates that have been uploaded. \n";
        } else if (type.equals("hostname")) {
          // hostname changes are not supported on standalone Unity Connection
          if (isUnityConnectionStandaloneInstalled) {
                // The hostname change is refused on the standalone product. The warning text is
                // still built below, but the !abortcmd test before AskUser means it is never
                // shown, and exitVal 0 makes the call return "Success".
                exitVal = 0;
                abortcmd = true;
          		Info("The command is not supported on Unity Connection.\n\n");
         	    Info("\n=================================================================\n\n"
         	        + "You cannot use the \"set network hostname\" command to change the \n"
         	        + "host name of a Connection server.\n"
			        + "For information on renaming a Connection server, see the applicable \n"
			        + "version of the \"Reconfiguration and Upgrade Guide for Cisco Unity \n"
			        + "Connection,\" available on Cisco.com.\n\n" 
			        + "=================================================================\n");		
         	   Print("=================================================================\n\n"
         	      + "You cannot use the \"set network hostname\" command to change the \n"
         	       + "host name of a Connection server.\n"
         	       + "For information on renaming a Connection server, see the applicable \n"
         	       + "version of the \"Reconfiguration and Upgrade Guide for Cisco Unity \n"
         	       + "Connection,\" available on Cisco.com.\n\n" 
         	       + "=================================================================\n");
         	   Info(
         	        "The command is Not Processed.");	            
          }
          warning="         ***   W A R N I N G   ***\n"					
          + "If there are hostnames\n\n"
          + "configured in Cisco Unified CM Administration\n\n"
          + "under System -> Servers \n\n"
          + "then you must change the hostname there BEFORE\n\n"
          + "changing it here or call processing will fail.\n\n"
                  + "This will cause the system to restart\n\n"
                          + "=======================================================\n"
                          + " Note: Please verify that the new hostname is a unique \n" 
                          + "       name across the cluster and, if DNS services are \n"
                          + "       utilized, any DNS configuration is completed \n"
                          + "       before proceeding.\n"
                          + "       To recognize the new hostname all nodes within\n"
                          + "       the cluster will have to be manually rebooted.\n"
                          + "=======================================================\n\n" 
                          + "Security Warning : This operation will regenerate\n"
                          + "       all CUCM Certificates including any third party\n"
                          + "       signed Certificates that have been uploaded. \n";
        } else {
          warning =
               "           ***   W A R N I N G   ***\n" +
               "If there are IP addresses (not hostnames)\n\n" +
               "configured in Cisco Unified CM Administration\n\n" +
               "under System -> Servers \n\n" +
               "then you must change the IP address there BEFORE\n\n" +
               "changing it here or call processing will fail.\n\n" +
               "This will cause the system to restart\n\n"
                      + "=======================================================\n"
                      + " Note: To recognize the new IP address all nodes within\n"
                      + "       the cluster will have to be manually rebooted.\n"
                      + "=======================================================\n\n";
        }

        // Skipped when abortcmd is already set, so a refused hostname change never asks the user.
        if (!abortcmd && !cmdUtils.AskUser(warning)) {
          Print("Command canceled");
          abortcmd = true;
          exitVal = 0;
      }
      } else if (nwRestart && !quiet) {
        String msg =
          "     ***   W A R N I N G   ***\n" +
          "This will cause the system to temporarily lose network connectivity\n\n";
        // Counts the "nameserver" lines in resolv.conf. Example: a count of 1 means this deletion
        // removes the only server, so the stronger replication warning replaces the generic one.
        if (type.equals(TYPE_DNSDEL)) {
          //we need to find out if we are deleting the last DNS server.
          m_Exec.exec("/bin/grep -c ^nameserver /etc/resolv.conf");
          int num_servers = Integer.parseInt(
                            m_Exec.getOutput().trim());
          if (num_servers == 1) {
            msg = "          ***   W A R N I N G   ***\n" +
                  "This is the last DNS server configured on this system, deleting \n" +
                  "this DNS server will break database replication. \n" +
                  "Once you have completed the DNS removal on all systems that you\n" +
                  "intend to modify, please reboot these systems in the cluster.\n" +
                  "This will ensure that the replication keeps working correctly.\n" +
                  "After the servers have been rebooted, please confirm that there \n" +
                  "are no issues reported on the Cisco Unified Reporting report \n" +
                  "for the Database Replication.\n"+
                  "\nThis command will also cause the system to temporarily lose network connectivity.\n\n";

          }

        }
        // The network-restart prompt always runs for a non-quiet network mode, whichever message
        // was chosen.
        if (!cmdUtils.AskUser(msg)) {
          Print("Command canceled");
          abortcmd = true;
          exitVal = 0;
        }
      }

      // Each branch sets exitVal and, on failure, m_sErrorResult. Branches that call more than one
      // step stop at the first non-zero result, except the status branch.
      if (!abortcmd) {
      // perform the command
        if (type.equals("hostname")) {
			// An invalid hostname prints a message but leaves exitVal as it was.
			if (Validator.isValidRestrictedHostname(value1)) {
			  exitVal = nwutils.do_hostname(value1);
			}
			else  // Invalid hostname
			  Print("\n"+value1+" is an invalid hostname. \n");
        }
        else if (type.equals("ip")) {
          // Static addressing is refused while DHCP is active. The address and mask must each be
          // dotted IPv4, and the mask must also pass the mask-format check.
          if (dhcp == true) {
            m_sErrorResult = "Currently configured to use DHCP";
            exitVal = 1;
          } else if (!nwutils.isIPv4address(value1)) {
            m_sErrorResult = "Invalid IP address";
            exitVal = 1;
          } else if (!nwutils.isIPv4address(value2)) {
            m_sErrorResult = "Invalid IP mask value";
            exitVal = 1;
          } else if(!nwutils.isValidIPMask(value2)){
        	  m_sErrorResult = "Invalid IP mask format";
              exitVal = 1;
          } else {
            // A negative result means the duplicate check itself failed, a positive one means
            // another host answered, and only 0 applies the address.
            int rc = nwutils.check_dupaddr(eth, value1);
            if (rc < 0) {
              m_sErrorResult = "failed to determine if IP address is already in use by another host.";
              exitVal = 1;
            } else if (rc > 0) {
              m_sErrorResult = "IP address already in use by another host.";
              exitVal = 1;
            } else {
              exitVal = nwutils.do_ifconfig(eth, type, value1);
            }
            // The mask and the onboot setting are applied only if the previous step returned 0, so
            // a failed address change leaves the mask alone.
            if (exitVal == 0) {
              exitVal = nwutils.do_ifconfig(eth, "mask", value2);
            }
            if (exitVal == 0) {
              exitVal = nwutils.do_ifconfig(eth, "onboot", "yes");
            }
          }
        }
        else if (type.equals("status")) {
          // Each change only runs when the link is in the opposite state. Both steps always run,
          // and |= makes a failure in either one show as a non-zero exitVal.
          if (value1.equals("up")) {
            if (linkstatus == false) {
            exitVal = nwutils.do_ifconfig(eth, "onboot", "yes");
            exitVal |= nwutils.do_setiplink(eth, "up");
            } else {
              m_sErrorResult = "status is already up";
              exitVal = 1;
            }
          } else if (value1.equals("down")) {
            if (linkstatus == true) {
              exitVal = nwutils.do_ifconfig(eth, "onboot", "no");
              exitVal |= nwutils.do_setiplink(eth, "down");
            } else {
              m_sErrorResult = "status is already down";
              exitVal = 1;
            }
          } else {
            m_sErrorResult = "unknown status operation command";
            exitVal = 1;
          }
        }
        else if (type.equals("gw")) {
          // As with "ip", a gateway cannot be set while DHCP is active, and it must be dotted
          // IPv4.
          if (dhcp == true) {
            m_sErrorResult = "Currently configured to use DHCP";
            exitVal = 1;
          } else if (!nwutils.isIPv4address(value1) ) {
            m_sErrorResult = "Invalid gateway";
            exitVal = 1;
          } else {
            exitVal = nwutils.do_ifconfig(eth, type, value1);
          }
        }
        else if (type.equals("ethtool")) {
          // Builds one ethtool-style setting string. Options the user does not change keep the
          // current values read earlier. Example: "speed 10" with current duplex "Full" gives
          // "autoneg off speed 10 duplex full".
          String ethopt_setting = new String("autoneg on");

          // value1 and value2 are matched by prefix, so "autoneg" and "enabled" are both accepted.
          if (value1.startsWith("auto")) {
            if (value2.startsWith("en")) {
              ethopt_setting = new String ("autoneg on");
              exitVal = 0;
            } else if (value2.startsWith("dis")) {
              ethopt_setting = new String ("autoneg off speed " +
                                             eth_speed +
                                             " duplex " +
                                             eth_duplex.toLowerCase());
              exitVal = 0;
            } else {
              m_sErrorResult = "unknown auto setting";
              exitVal = 1;
            }
            if (exitVal == 0) {
            exitVal =
              nwutils.do_ifconfig(eth, type, ethopt_setting);
            }
          } else if (value1.startsWith("speed")) {
            // Only 10 and 100 are accepted as speeds, and setting a speed always turns
            // autonegotiation off.
            if (!value2.equals("10") && !value2.equals("100")) {
              m_sErrorResult = "unknown speed setting";
              exitVal = 1;
            } else {
              ethopt_setting = new String ("autoneg off speed " +
                                           value2 +
                                           " duplex " +
                                           eth_duplex.toLowerCase());
              exitVal = 0;
            }
            if (exitVal == 0) {
              exitVal =
               nwutils.do_ifconfig(eth, type, ethopt_setting);
            }
          } else if (value1.startsWith("duplex")) {
            // Any setting other than "half" or "full" is rejected. Otherwise the current speed is
            // kept and autonegotiation is turned off.
            if (!value2.equals("half") && !value2.equals("full")) {
              m_sErrorResult = "unknown duplex setting";
              exitVal = 1;
            } else {
              ethopt_setting = new String ("autoneg off speed " +
                                         eth_speed +
                                         " duplex " +
                                         value2);
              exitVal = 0;
            }
            if (exitVal == 0) {
              exitVal =
               nwutils.do_ifconfig(eth, type, ethopt_setting);
            }
          } // if value1.startsWith( auto )
        }
        else if (type.equals(TYPE_DOMAIN)) {
            // Three steps in order: the resolver domain is set first, then the kernel domain, and
            // only if both return 0 are all certificates regenerated. The regeneration result does
            // not affect exitVal.
            if (!nwutils.isValidDomain(value1)) {
            m_sErrorResult = "Invalid domain name";
            exitVal = 1;
          } else {
            exitVal = nwutils.do_setdns("-domain",value1);
            if (exitVal == 0) {
              exitVal = nwutils.do_kernel_dom();
			   
              if (exitVal == 0) {
            	  nwutils.do_regenerateAllCerts();
              }
            }
          }
        }
        else if (type.equals(TYPE_DNSADD)) {
          // For dnsadd, the server address is in value2. value1 picks primary ("primary..."),
          // secondary ("second...") or a plain add.
          if (!nwutils.isIPv4address(value2) ) {
            m_sErrorResult = "Invalid IP address";
            exitVal = 1;
          } else {
            if (value1.startsWith("primary")) {
                exitVal = nwutils.do_setdns("-addpri",value2);
            }
            else if (value1.startsWith("second")) {
              exitVal = nwutils.do_setdns("-addsec",value2);
            }
            else {
              exitVal = nwutils.do_setdns("-add",value2);
            }
          }
        }
        else if (type.equals(TYPE_DNSDEL)) {
          // For dnsdel, the server address is in value1.
          if (!nwutils.isIPv4address(value1)) {
            m_sErrorResult = "Invalid IP address";
            exitVal = 1;
          } else {
            exitVal = nwutils.do_setdns("-remove",value1);
          }
        }
        else if (type.equals("mtu")) {
          // MTU changes are blocked again here while fault tolerance is enabled, with a message
          // naming the CLI command that disables it.
          if (NetworkFaultTolerance.isNetworkFaultToleranceEnabled()) {
            m_sErrorResult = "\nNetwork Fault Tolerance is currently enabled.  "
              + "It needs to be disabled in the CLI via 'set network failover disable' before "
              + "MTU can be changed.";
            exitVal = 1;
          } else {
            try {
              int mtuVal = Integer.parseInt(value1);
              // Accepted range is 552 through 1500 inclusive. Example: 551 is rejected and 1500 is
              // applied.
              if (mtuVal <= 551 || mtuVal > 1500) {
                m_sErrorResult = "MTU value must be from 552 to 1500";
                exitVal = 1;
              } else {
                exitVal = nwutils.do_ifconfig(eth, type, value1);
              }
            } catch (NumberFormatException e) {
              m_sErrorResult = "MTU value needs to be an integer between 552 and 1500";
              exitVal = 1;
              Info("exception: " + e.getMessage() +
                   "Requesting MTU value to be an integer between" + 552 + " and " + 1500);
            }
          } 
        }
        else if (type.equals(TYPE_PMTUD)) { 
          // Prefix match: "enable" or "en" sends PMTUD_ENABLE, and "disable" or "dis" sends
          // PMTUD_DISABLE.
          if (value1.startsWith("en")) {
            exitVal = nwutils.do_ifconfig(eth, type, PMTUD_ENABLE);
          } else if (value1.startsWith("dis")) {
            exitVal = nwutils.do_ifconfig(eth, type, PMTUD_DISABLE);
          } else {
            m_sErrorResult = "Argument must be enable or disable";
            exitVal = 1;
          }
        }
        else if (type.equals(TYPE_NONE)) {
          exitVal = 0;
        }
        else {
          m_sErrorResult = "Invalid type";
          exitVal = 1;
        }
        try {
          // A short pause after the change before any restart. An interrupt only ends the pause
          // early.
          Thread.sleep(100);
        } catch (java.lang.InterruptedException ie) {
          // most likely user ctl-c, so nothing to do here
        }
     }

      // Only a successful, non-aborted command restarts anything, and a reboot takes priority over
      // a network restart. The restart result is stored in exitVal, but "Success" is returned
      // whatever it is.
      if (exitVal == 0) {
		if (!abortcmd) {
          if (sysRestart) {
            Print("\ntrying to restart system...\n\n");
			exitVal = utils.do_system_restart();
          } else if (nwRestart) {
            Print("\ntrying to restart network...\n\n");
            exitVal = nwutils.do_network();
          }
        }
        return "Success";
      } else {
        // Failures log the error text; callers can read it through getExitString.
        Info(m_sErrorResult);
        return "Failure";
      }
    }

    /** 
     * Sets or removes DNS resolver options (timeout, attempts, rotate).
     *
     * @param type    dns or unset_dns_options
     * @param options option names, with a value after timeout and attempts
     * @return "Success" or "Failure"
     */
    public String executeCmd(final String type,final String[] options) {
    	// Logs the type and every option on one line before anything runs.
    	String logStr = "Do cmdSetIp executeCmd " + type;
    	if (options != null) {
    		for ( int i = 0 ; i < options.length ; i++ )
    			logStr += " " + options[i];
    	}
    	Info(logStr);

    	String warning = "";
    	Info("The type: " + type);
    	// For any type other than dnsdel, the generic connectivity warning is used. For dnsdel,
    	// the replication warning is set only when exactly one nameserver line exists; otherwise
    	// AskUser is called with an empty string.
    	if (type.equals("dnsdel")) {
    		m_Exec.exec("/bin/grep -c ^nameserver /etc/resolv.conf");
    		int num_servers = Integer.parseInt(
    				m_Exec.getOutput().trim());
    		if (num_servers == 1) {
    			warning = "          ***   W A R N I N G   ***\n" +
    			"This is the last DNS server configured on this system, deleting \n" +
    			"this DNS server will break database replication. \n" +
    			"Once you have completed the DNS removal on all systems that you\n" +
    			"intend to modify, please reboot these systems in the cluster.\n" +
    			"This will ensure that the replication keeps working correctly.\n" +
    			"After the servers have been rebooted, please confirm that there \n" +
    			"are no issues reported on the Cisco Unified Reporting report \n" +
    			"for the Database Replication.\n"+
    		"\nThis command will also cause the system to temporarily lose network connectivity.\n\n";
    		}

    	} else {
    		warning = "     ***   W A R N I N G   ***\n" +
    		"This will cause the system to temporarily lose network connectivity\n\n";
    	}

    	// Declining sets exitVal to 0, so a cancelled call returns "Success".
    	if (!cmdUtils.AskUser(warning)) {
    		Print("Command canceled");
    		abortcmd = true;
    		exitVal = 0;
    	}
    	if (!abortcmd) {
    		// perform the command
    		if (type.equals("dns")) {
    			// Parses option keywords. Example: {"timeout","5","rotate"} yields timeoutStr
    			// "timeout:5" and rotateStr "rotate". A missing, non-numeric or non-positive value
    			// after timeout or attempts is caught below as "Invalid option".
    			exitVal = 0;
    			String timeoutStr = null;
    			String attemptsStr = null;
    			String rotateStr = null;
    			if (options != null) {
    				String opStr = null;
    				for (int idx = 0; idx < options.length; idx++) {
    					try {
    						opStr = options[idx];
    						if (opStr.equals(DNS_OP_TIMEOUT)) {
    							// The index is advanced so the value is consumed along with its
    							// keyword. If the value is missing, the array access throws and
    							// the catch block handles it.
    							idx++;
    							int timeout = Integer.parseInt(options[idx]);
    							if (timeout <= 0) {
    								throw new Exception();
    							}
    							timeoutStr = "timeout:"+timeout;
    						} else if (opStr.equals(DNS_OP_ATTEMPTS)) {
    							idx++;
    							int attempts = Integer.parseInt(options[idx]);
    							if (attempts <= 0) {
    								throw new Exception();
    							}
    							attemptsStr =  "attempts:"+attempts;
    						} else if (opStr.equals(DNS_OP_ROTATE)) {
    							rotateStr = DNS_OP_ROTATE;
    						} else {
    							//not a valid command. exit.
    							m_sErrorResult = "Invalid option";
    							exitVal = 1;
    							break;
    						}
    					} catch(Exception ex) {
    						m_sErrorResult = "Invalid option";
    						exitVal = 1;
    						break;
    					}
    				}
    				// The options are always sent in the order timeout, attempts, rotate, whatever
    				// order they were given in. A keyword given twice keeps its last value.
    				if (exitVal == 0) {
    					//we didn't encounter any errors processing the options. So send the processed data over.
    					//we send only up to 3 values below.
    					String optionsStr = "";
    					if (timeoutStr != null) {
    						optionsStr = optionsStr + timeoutStr + " ";
    					}
    					if (attemptsStr != null) {
    						optionsStr = optionsStr + attemptsStr + " ";
    					}
    					if (rotateStr != null) {
    						optionsStr = optionsStr + rotateStr;
    					}
    					exitVal = nwutils.do_setdns("-addoptions",optionsStr);
    				}
    			}
    			// The network restarts after success even when options was null and nothing was
    			// sent to do_setdns.
    			if (exitVal == 0) {
    				exitVal = nwutils.do_network();
    				//need to print this warning that services have to be restarted.
    				Print("\nCisco Unified CallManager Service and other services depending on DNS need to be " +
    				"restarted for these changes to take effect");
    			}
    		} else if (TYPE_UNSET_DNS_OPTIONS.equals(type)) {
    			// Only keyword names are accepted here, with no values. The first unknown name
    			// stops the loop and nothing is removed.
    			exitVal = 0;
    			if (options != null) {
    				StringBuffer optionsToSend = new StringBuffer();
    				String opStr = null;
    				for(int idx=0;idx<options.length;idx++) {
    					opStr = options[idx];
    					if (opStr.equals(DNS_OP_TIMEOUT)
    							|| opStr.equals(DNS_OP_ATTEMPTS)
    							|| opStr.equals(DNS_OP_ROTATE)) {
    						optionsToSend.append(opStr);
    						optionsToSend.append(" ");
    					} else {
    						m_sErrorResult = "Invalid option";
    						exitVal = 1;
    						break;
    					}
    				}
    				if (exitVal == 0) {
    					Info("remove the DNS options with: " + optionsToSend);
    					exitVal = nwutils.do_setdns("-rmoptions",optionsToSend.toString());
    				}
    			} else {
					Info("No DNS options passed therefor remove all options");
					exitVal = nwutils.do_setdns("-rmoptions",ALL_OPTION);
				}
    			// As with "dns", a successful removal restarts the network and tells the user
    			// which dependent services need restarting.
    			if (exitVal == 0) {
    				exitVal = nwutils.do_network();
    				//need to print this warning that services have to be restarted.
    				Print("\nCisco Unified CallManager Service and other services depending on DNS need to be " +
    				"restarted for these changes to take effect");
    			}
    		} else {
    			m_sErrorResult = "Invalid type";
    			exitVal = 1;
    		}
    		// The same short pause as the five-argument method; an interrupt only ends it early.
    		try {
    			Thread.sleep(100);
    		} catch (java.lang.InterruptedException ie) {
    			// most likely user ctl-c, so nothing to do here
    		}
    	}
    	// exitVal ends up 0 either because the operator cancelled or because every step, including
    	// the network restart, returned 0.
    	if (exitVal == 0) {
    		return "Success";
    	} else {
    		Info(m_sErrorResult);
    		return "Failure";
    	}
    }
    
    /**
     * Returns true only when the NTP server query succeeds and either lists no servers or lists
     * only dotted IPv4 addresses. It returns false on the first name-based entry or on a failed
     * query.
     */
    private boolean ntpUsingIP() {
      m_Exec.exec(NTP_SERVERS);

      if (m_Exec.getReturnValue() != 0) {
        Print("Internal CLI failure.");
        Debug("Failure in executing sd_ntp: \n"+
               m_Exec.getError());
        return false;
      }

      String ntp_servers = m_Exec.getOutput();

      // An empty listing means no external NTP servers, so deleting DNS cannot affect NTP.
      if (ntp_servers.equals("")) {
        Info("The node does not uses external NTP Server(s)");
        return true;
      }

      // check the servers are IP, parse the servers
      String[] ntp_list = ntp_servers.split("\n");
      if (ntp_list != null) {
        for (int i = 0; i < ntp_list.length; i++) {
          // Each line is checked as a whole, so a line with extra spaces counts as a hostname.
          if (nwutils.isIPv4address(ntp_list[i]) == false) {
            // return false on first HOST is encountered
            return false;
          }
        }
      }

      return true;
    }

 /**
  * Called when the user enters "ctrl-c". Make sure we terminate any commands
  * that have been launched and which are still running.
  */
    public void destroyCmd()
    {
      // Kills any command still running in m_Exec, such as a long network or system restart, when
      // the user interrupts.
      Debug("cmdDiskUsage: <ctrl-c> detected");
      m_Exec.Destroy();
    }
 
}
