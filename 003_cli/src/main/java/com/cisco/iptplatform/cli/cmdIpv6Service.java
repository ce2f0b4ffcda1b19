/*
 * Turns IPv6 on or off for eth0 and can optionally restart the server afterwards. executeCmd
 * checks the action, reads the current IPv6 state from ipv6NetworkUtils, and rejects a change to
 * the state already in force. It also refuses to proceed while Network Fault Tolerance is enabled,
 * and only then passes a "yes" or "no" value to execute_ifconfig. The reboot field is set in
 * executeCmd and read in execute_ifconfig, and nothing in this class clears it. So once a call on
 * an instance sets it, later calls on that instance also reboot.
 */
package com.cisco.iptplatform.cli;

public class cmdIpv6Service extends cmdBase
{
   
    private ipv6NetworkUtils ip6nwutils = null;
    private boolean reboot = false;
    /**
     * When false, execute_ifconfig reboots without the confirmation prompt; the no-argument
     * constructor leaves it true.
     */
    private boolean userConfirmationForReboot = true;
    /**
     * Constructor
     * @param userConfirm If true, displays the warning messages before acting on user input
     * If false, acts without displaying the warning messages. This is useful from the CLI installer.
     */
    public cmdIpv6Service(boolean userConfirm)
    {
        // Calling this() first creates ip6nwutils before the confirmation flag is overridden.
        this();
        userConfirmationForReboot = userConfirm;
    }
    
    /** Creates a new instance of cmdIpv6Service
     */
    public cmdIpv6Service()
    {
        super("cmdIpv6Service");
        ip6nwutils = new ipv6NetworkUtils();
    }    
    
    public String executeCmd(String s,String option)
    {
        String action = s.trim().toLowerCase();
                
        // Only the prefix is checked, so "ena", "enable" and "disabled" all pass, while "on" fails
        // with the invalid-action key.
        if(!is_valid_parameter(action)){
	   	Print("Invalid value for action.");
                set_resultStatusKey("error.ipv6.invalid.action");
	   	return "Failed: Invalid action : " + action;
        }
                
        // Any option beginning with "reb" in any case, such as "REBOOT", sets reboot; a null or
        // other option leaves the flag as it was.
        if ((option != null) && (option.toLowerCase().startsWith("reb")))
            reboot = true;
              
        Info("action " + action + " userConfirmationForReboot: " + userConfirmationForReboot + " reboot= " + reboot);
        
        String message = "";

        // get is ipv6 enabled flag
        boolean is_ipv6_enabled = ip6nwutils.get_is_IPv6();
        Info("IPv6 status : " + is_ipv6_enabled + " reboot: " + reboot);
              
        String script_param = "";
        // is_valid_parameter has already limited action to an "ena" or "dis" prefix, so the else
        // branch always means disable.
        if (action.startsWith("ena"))      
        {
            if (is_ipv6_enabled)
            {
                set_resultStatusKey("error.ipv6.already.enabled");
                Trace("IPv6 is already enabled", true);
                return "IPv6 is already enabled";
            }
            message = "IPv6 is now enabled";            
            script_param = "yes";
        
        }
        else 
        {
            if (!is_ipv6_enabled)
            {
                set_resultStatusKey("error.ipv6.already.disabled");
                Trace("IPv6 is already disabled", true);
                return "IPv6 is already disabled";
            }
            
            message = "IPv6 is now disabled";
            script_param = "no";
        }

	// This check runs after the state check, so an already-enabled or already-disabled result is
	// reported even when Network Fault Tolerance is on.
	if (NetworkFaultTolerance.isNetworkFaultToleranceEnabled()) {
            set_resultStatusKey("error.ipv6.NFT.enabled");
	   	Trace("\nDisable Network Fault Tolerance (set network failover dis)\n"
	   			+"before changing ethernet port settings.\n",true);	   	
                return "\nDisable Network Fault Tolerance (set network failover dis)\n"
	   			+"before changing ethernet port settings.\n";	   	
	}           
        
        if (!execute_ifconfig(message, script_param))
            return "Failed: IPv6 command did not complete";
        
        return message;        
    }
    
    private boolean is_valid_parameter(String p){
	if(p.startsWith("ena") || p.startsWith("dis")){
		return true;
	}
            
	return false;	
    }
    
    private boolean execute_ifconfig(String msg, String script_param){
        Info("Setting IPv6 to " + script_param + "reboot: " +  reboot);
        // The prompt appears only when both reboot and confirmation are set; declining returns
        // false, which executeCmd reports as a failed command.
        if(reboot && userConfirmationForReboot)
            if(!cmdUtils.AskUser("     ***   W A R N I N G   ***\n"+
    		"The system will be rebooted for the changes to take effect:\n\n")){
                    Print("Command canceled");
            return false;
        }
        
        networkUtils nwutils = new networkUtils();
       
        // Apply the IPv6 setting on eth0
        int rc = nwutils.do_ifconfig("eth0", "ipv6", script_param);
	        
        // A nonzero code from do_ifconfig stops here, so no restart is attempted after a failed
        // change.
        if (rc != 0)
        {
            Info("Failure while setting IPv6 : " + script_param + " Return code: "+ rc);
            Print("Internal CLI failure.");  
            set_resultStatusKey("error.ipv6.internal.error");
            return false;
        }
        
        Trace(msg, true);
        
        // Without reboot the setting is applied, but the printed warning says it takes effect only
        // after a manual restart.
        if(reboot)
        {
            cmdUtils utils = new cmdUtils();
            if(utils.do_system_restart() != 0)
            {
                Trace("Problem in restarting the system", true);
                set_resultStatusKey("error.ipv6.server.not.restarted");
                return false;
            }
            Info("The server rebooted ...");
        }
        else
            Print("\u001b[1m***   W A R N I N G   ***\u001b[0m\n"+
                    "The Server must be rebooted for these changes to take effect.\n" +
                    "Please make sure that you reboot this server. \n\n");
      
        return true;
    }
}
