/*
 * Resets eth0 to a minimal static IPv4 setup: it checks the port, address, mask and gateway, shows
 * a warning and asks for confirmation, runs the restore script through sudo, and on success writes
 * the new values into the platform configuration XML. Declining the warning returns Success with
 * nothing changed.
 */
package com.cisco.iptplatform.cli;

public class cmdRestoreEthernetInterface extends cmdBase
{ 
   
    private static final String RESTORE_SCRIPT = Const.CMD_PATH_SCRIPT + "restore_ethernet_interface.sh";
    
    private static networkUtils nwutils = new networkUtils();
    private StringBuffer message = new StringBuffer();
   	/**
   	 * Static and built once in the static block below, so every instance shows the same text.
   	 */
   	private static StringBuffer warning = new StringBuffer("\n         *** WARNING ***\n");
    static {
    	warning.append( "Only use this command in the event that all other CLI\n" );
    	warning.append( "'set network ...' commands have failed to restore network\n" );
    	warning.append( "connectivity to an Ethernet port.  This command wipes out all\n" );
    	warning.append( "previous Ethernet configuration and Network Fault Tolerance\n" );
    	warning.append( "settings.  The specified Ethernet port is configured with a\n" );
    	warning.append( "minimal static IP address configuration that should\n" );
    	warning.append( "be properly configured immediately after issuing this command.\n\n" );
    	warning.append("This command will restart networking on this host.\n\n");
    }
    
    
    cmdRestoreEthernetInterface()
    {
        super("cmdRestoreEthernetInterface");
    }
    
    public String executeCmd( String ethPort, String ipAddress, String netMask, String gateway )
    {
        StringBuffer restoreCmd = new StringBuffer();
        // When validation fails, message holds the reason, which is printed before returning
        // Failure.
        if(!validateTheArguments(ethPort, ipAddress, netMask, gateway )) {
            Trace(message.toString(), true);
            return "Failure";
        }
        Info(message.toString());
        // Declining the warning returns Success, although neither the script nor the configuration
        // update runs.
        if (! cmdUtils.AskUser(warning.toString())) return "Success";
        restoreCmd.append( "/usr/bin/sudo " + RESTORE_SCRIPT );
        restoreCmd.append( " -p " + ethPort );
        restoreCmd.append( " -i " + ipAddress );
        restoreCmd.append( " -n " + netMask );
        restoreCmd.append( " -g " + gateway );
        Info( "Executing the command: \n" + restoreCmd.toString() );
        m_Exec.exec( restoreCmd.toString() );
        // If the script exits with a non-zero status, the configuration file is not updated.
        if( m_Exec.getReturnValue() != 0 ) {
        	Trace("Internal CLI failure", true);
            Info( "The command: " + restoreCmd.toString() + " failed: \n" + m_Exec.getError() );
            return "Failure";
        }
        Print(m_Exec.getOutput());
        //Update the IP settings in the platform config file
        updatePlatformConfig(ipAddress, netMask, gateway);
        return "Success";
    }
 
 	/**
 	 * Reuses one tag path and changes only its middle element, so the value under ParamValue is
 	 * set for the address, mask and gateway tags, in that order.
 	 */
 	private void updatePlatformConfig(String ipAddress, String netMask, String gateway) {
		SetTag xmlTag = new SetTag();
	    //Update LocalHostIP0 in the platform config file
		String [] tagPath = {"PlatformData", "LocalHostIP0", "ParamValue"};
        xmlTag.set(Const.PLAT_CONF_XML, ipAddress, tagPath );
        tagPath[1] = "LocalHostMask0";
        xmlTag.set(Const.PLAT_CONF_XML, netMask, tagPath );
        tagPath[1] = "LocalHostGW0";
        xmlTag.set(Const.PLAT_CONF_XML, gateway, tagPath );
        Info("Updated LocalHostIP0, LocalHostMask0 and LocalHostGW0 in: " + Const.PLAT_CONF_XML);
	}
     
    /**
     * Checks the values in order and stops at the first failure, adding only that reason to
     * message. The port must be exactly "eth0", and the gateway gets the same IPv4 address check
     * as the IP address. On success the summary parts are appended without separators.
     */
    private boolean validateTheArguments(String ethPort, String ipAddress, String netMask, String gateway) {
        if( !ethPort.equals("eth0") ) {
            message.append("Invalid value. Ethernet port can only be eth0");
            return false;
        }
        if(!nwutils.isIPv4address(ipAddress)) {
    	    message.append("Invalid value. The IP address: " + ipAddress + " is not valid.");
    	    return false;
        } 
        if( !nwutils.isValidIPMask(netMask) ) {
    	    message.append("Invalid value. The netmask : " + netMask + " is not valid.");
    	    return false;
        } 
        if(!nwutils.isIPv4address(gateway)) {
    	    message.append("Invalid value. The IP address: " + gateway + " is not valid.");
    	    return false;
        }
        message.append( "Valid arguments." );
        message.append( "Ethernet port: " + ethPort);
        message.append( "The static IP address: " + ipAddress );
        message.append( "The netmask: " + netMask );
        message.append( "The default Gateway: " + gateway );
        return true;
    } 
}
