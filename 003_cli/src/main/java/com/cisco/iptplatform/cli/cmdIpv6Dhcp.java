/*
 * Switches the DHCPv6 client on eth0 on or off, then either restarts the system or warns that a
 * reboot is needed. executeCmd validates the action and compares it with the current DHCP state
 * from ipv6NetworkUtils. It refuses to enable while IPv6 is off and refuses any change while
 * network fault tolerance is on, then hands off to execute_ifconfig. executeCmd sets the reboot
 * flag, which execute_ifconfig reads. execute_ifconfig sets canceled so executeCmd can tell a user
 * cancel from a failure.
 */
package com.cisco.iptplatform.cli;

/**
 * Enables or disables the IPv6 DHCP client, optionally rebooting the server.
 */

public class cmdIpv6Dhcp extends cmdBase
{
	private final static String IPv6_DHCP = "dhcp6";
	private final static String IPv6_DHCP_ENABLED = "IPv6 DHCP is enabled";
	private final static String IPv6_DHCP_DISABLED = "IPv6 DHCP is disabled";
	private final static String IPv6_DHCP_ALREADY_DISABLED = "IPv6 DHCP is already disabled";
	private final static String IPv6_DHCP_ALREADY_ENABLED = "IPv6 DHCP is already enabled";
	
	private boolean reboot = false;
	/**
	 * True by default, so a reboot request asks the user first; the one-argument constructor can
	 * turn the prompt off.
	 */
	private boolean userConfirmationForReboot = true;
	private boolean canceled = false;
	private static String DHCPv6_CLIENT_CANNOT_BE_ENABLED = "DHCPv6 Client can not be enabled on a server that has IPv6 disabled.\n" +
															"Please use following command to enable IPv6: \n" +
															"   set network ipv6 service enable";
	
	public cmdIpv6Dhcp(boolean confirmation)
	{
		// Chains to the no-argument constructor, so the base command name is set before the flag.
		this ();
		userConfirmationForReboot = confirmation;
	}

	public cmdIpv6Dhcp()
	{
		// Set our command parameters
		super("cmdIpv6Dhcp");
	}

	/**
	 * public String executeCmd(String value, String option)
	 */
	public String executeCmd(String value, String option)
	{
	    // value must be non-null. It is trimmed and lower-cased, so " Enable " counts as enable.
	    String action=value.trim().toLowerCase();
		ipv6NetworkUtils ipv6_nwutils = new ipv6NetworkUtils();
		boolean ipv6_dhcp = ipv6_nwutils.get_is_IPv6_dhcp();
		// Only prefixes are checked, so "ena", "enable" and "enabled" all mean enable.
		if (!is_valid_parameter(action))
		{
			Print("Invalid value of the option.");
			set_resultStatusKey("error.ipv6.invalid.action");			
			return "Failed: Invalid value of the option.";
		}		
		// Any option starting with "reb" in any case, for example "Reboot", requests a restart.
		if(option!=null)if(option.toLowerCase().startsWith("reb"))reboot=true;		
		Info("action "+action+" reboot= "+reboot);
		
		String msg="";
		String script_param="";
		Info("ipv6_dhcp="+ipv6_dhcp+" trying to move it to status="+action);
		// After validation, any action not starting with "ena" starts with "dis" and is handled as
		// disable.
		if(action.startsWith("ena"))
		{
			if(ipv6_dhcp)
			{
				Print(IPv6_DHCP_ALREADY_ENABLED);
				set_resultStatusKey("error.ipv6.dhcp.already.enabled");
				return IPv6_DHCP_ALREADY_ENABLED;
			}
			// Enabling is refused while IPv6 itself is off; disabling has no such check.
			if (!ipv6_nwutils.get_is_IPv6())
			{
				Print(DHCPv6_CLIENT_CANNOT_BE_ENABLED);
				set_resultStatusKey("error.ipv6.enable.dhcp.fail.ipv6.disabled");
				return DHCPv6_CLIENT_CANNOT_BE_ENABLED;				
			}
			script_param = "yes";
			msg=IPv6_DHCP_ENABLED;
		}else
		{
			if(!ipv6_dhcp)
			{
				Print(IPv6_DHCP_ALREADY_DISABLED);
				set_resultStatusKey("error.ipv6.dhcp.already.disabled");
				return IPv6_DHCP_ALREADY_DISABLED;
			}
			script_param = "no";
			msg=IPv6_DHCP_DISABLED;
		}

		// This check comes after the state checks, so a request for the current state returns
		// before reaching it.
		if (NetworkFaultTolerance.isNetworkFaultToleranceEnabled())
		{
			Trace("\nDisable Network Fault Tolerance (set network failover dis)\n"
					+ "before changing ethernet port settings.\n", true);
			set_resultStatusKey("error.ipv6.NFT.enabled");			
			return "\nDisable Network Fault Tolerance (set network failover dis)\n"
				+ "before changing ethernet port settings.\n";
		}
		
		// A false result means either a user cancel, flagged by canceled, or a failure in the
		// ifconfig step or the restart.
		if (!execute_ifconfig(msg, script_param))
		{
			if (canceled)
				return "Command canceled";
			Info("Failure in execute_ifconfig()");
			return "Failed: Internal error";
		}
		return msg;
	}
	
	private boolean is_valid_parameter(String action) {
		return (
		(action.startsWith("ena")) ||
		(action.startsWith("dis")));
	}
	
	private boolean execute_ifconfig(String msg, String script_param)
	{
		Info("Setting IPv6 DHCP to " + script_param);
		// Cleared on each call, so a cancel from an earlier run is not reported again.
		canceled = false;

		// Ask user for confirmation if asked to reboot the system
		if(reboot && userConfirmationForReboot){
			// Declining returns false before eth0 is touched, and the caller then reports the
			// cancel.
			if(!cmdUtils.AskUser
					("     ***   W A R N I N G   ***\n" +
					 "The system will be rebooted for the changes to take effect:\n\n"
					)) 
			{ 
				Print("Command canceled");
				canceled = true;
				return false; 
			}
		}
		
		networkUtils nwutils = new networkUtils();
		
		// A non-zero return code from setting dhcp6 on eth0 aborts before any reboot.
		int rc = nwutils.do_ifconfig("eth0", IPv6_DHCP, script_param);
		if (rc != 0)
		{
			Info("Failure while setting IPv6 : " + script_param
					+ " Return code: " + rc);
			Print("Internal CLI failure.");
			set_resultStatusKey("error.ipv6.internal.error");			
			return false;
		}
		Trace(msg, true);
		if ( reboot ){
			cmdUtils utils = new cmdUtils();
			// The restart runs only after the interface change succeeded; a non-zero exit value is
			// reported as a failure.
			int exitVal = utils.do_system_restart();
			if ( exitVal != 0 )
			{
				Trace("Problem in restarting the system", true);
				set_resultStatusKey("error.ipv6.server.not.restarted");				
				return false; 
			}
		}
		else
		{    // do not restart the server
			// Without a reboot the change waits for the next reboot. The escape codes print the
			// warning heading in bold.
			Print("\033[1m***   W A R N I N G   ***\033[0m\n" +
			"The Server must be rebooted for these changes to take effect.\n" +
			"Please make sure that you reboot this server. \n\n");			
		}
		return true;
	}
}
