/*
 * Runs a lookup script for a checked host name when IPv6 is enabled and pages the script's output.
 * On a non-zero exit it prints the script's output and error text instead.
 */
package com.cisco.iptplatform.cli;

/**
 * Looks up the IPv6 address of a host.
 */

public class cmdIpv6Lookup extends cmdBase {

	private final static String LOOKUP_SCRIPT = "/usr/local/platform/cli_scripts/getIPv6Host.py ";
	private StringBuffer cmdOptions = new StringBuffer(" ");
	
	public cmdIpv6Lookup()
	{
		// Set our command parameters
		super("cmdIpv6Lookup");
	}
	
	public String executeCmd(String host)
    {
		// Rejects a null or blank host, or one with characters outside the allowed set, before
		// anything runs.
		if ( host == null || host.trim().equalsIgnoreCase("") || !isValidHostName(host.trim()) )
		{
			Print("Internal CLI failure");
			set_resultStatusKey("error.ipv6.invalid.action");
			return "Failed: Invalid value of the option.";
		}
				
		// check if IPv6 enabled
		ipv6NetworkUtils ipv6_nwutils = new ipv6NetworkUtils();
		if (!ipv6_nwutils.get_is_IPv6())
		{
			Trace("IPv6 is not enabled on the server", true);
			set_resultStatusKey("error.ipv6.not.enabled");
			return "IPv6 is not enabled on the server";
		}

		StringBuffer cmd = new StringBuffer();
		
		// The host follows -H with no space, so "host1" gives "-Hhost1". cmdOptions adds trailing
		// spaces.
		cmd.append(LOOKUP_SCRIPT+" -H"+host.trim()+" "+cmdOptions.toString());
		cmdUtils.ResetPagination();
		Debug("Executing ... " + cmd.toString());
		m_Exec.exec(cmd.toString());
		// On failure the output is printed directly rather than paged, and "Failure" is returned.
		if (m_Exec.getReturnValue() != 0)
		{
			Print(m_Exec.getOutput());
			Print("Command completed unsuccessfully");
			Print(m_Exec.getError());
			set_resultStatusKey("error.ipv6.internal.error");			
			return "Failure";
		}

		cmdUtils.PaginateBuffer(m_Exec.getOutput());
		return "IPv6 Lookup Operation completed."; 
    }

	// host names and IPv4/IPv6 address literals (with optional zone index)
	private static boolean isValidHostName(String host)
	{
		// One allowed character followed by any number of allowed characters or hyphens, so a host
		// cannot start with "-", and spaces and shell characters are rejected.
		return host.matches("[A-Za-z0-9._:%]([A-Za-z0-9._:%-]*)");
	}

}
