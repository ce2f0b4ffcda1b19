package com.cisco.iptplatform.cli;

/**
 * This class handles the CLI command utils ipv6 addr {address} {mask}.
 * It sets the static address.
 */
public class cmdIpv6SetIPaddress extends cmdBase {
   
	private static final String IPv6_ADDRESS="ip6";
	private boolean reboot = false;
             
	/**
	 * Constructor
	 * @param userConfirm If true, displays the warning messages before acting on user input
     * If false, acts without displaying the warning messages. This is useful from the CLI installer.
	 */
	public cmdIpv6SetIPaddress(boolean userConfirm) {
		this();
	    userConfirmationForReboot = userConfirm;
	}
	    
	private boolean userConfirmationForReboot = true;
		
	/**
	 * Constructor
	 */
	public cmdIpv6SetIPaddress() {
		super("cmdIpv6SetIPaddress");
	}

        /**
         * Removes the static IPv6 address.
	 * @param option "reboot" to restart the server after the change
	 */
	public String executeCmd(String option){
	 if (option.trim().equalsIgnoreCase("reboot")) {
		reboot = true;
	 }
		
	// check if NFT is enabled and return if it is (cannot change nw params with NFT enabled)
	  if (NetworkFaultTolerance.isNetworkFaultToleranceEnabled()) {
	   	Trace("\nDisable Network Fault Tolerance (set network failover dis)\n"
	   			+"before changing ethernet port settings.\n",true);
            set_resultStatusKey("error.ipv6.NFT.enabled");
	   	return "\nDisable Network Fault Tolerance (set network failover dis)\n"
	   			+"before changing ethernet port settings.\n";	   	
	 }
				
	  Info("Removing static IPv6 address");
        
	  if (execute_ifconfig("none", "")==false){
 	   	Trace("Internal CLI failure", true);
           	return "Internal CLI failure";
          }
	      
  	  Trace("IPv6 static address is removed", true);
	  
	  return "IPv6 static address is removed";
	}
       
        public String removeStaticAddress(boolean reboot){
            return executeCmd(reboot? "reboot" : " ");
        }
        
	public String executeCmd(String addr, String msk, String option){
            String address = addr.trim().toLowerCase();

	    ipv6NetworkUtils ipv6_nwutils = new ipv6NetworkUtils();

	    if (option.trim().equalsIgnoreCase("reboot")) {
		reboot = true;
	    }

	    Info("Setting static IPv6 address to: "+ address + " mask: " +msk);
	    Info("Server will be rebooted ? ="+reboot);
        
            /* check if ipv6 is enabled or not */
  	    if(!ipv6_nwutils.get_is_IPv6()){
	   	    Trace("IPv6 is not enabled on the server", true);
                    set_resultStatusKey("error.ipv6.not.enabled");
	   	    return "IPv6 is not enabled on the server";
  	    }

	    /* Parameter validation  
	     *1. valid IPv6 address
             *2. valid IPv6 address mask 
             *3. Uniqueness of the address in the network
	     */
            
            /* check the validity of the ip address */
	    if(!ipv6_nwutils.is_IPv6Address(address)) {
		    Print(address + " is not a valid IPv6 address.");
		    Info("The IPv6 address supplied: " + address + "\n is an invalid address.");
                    set_resultStatusKey("error.ipv6.invalid.ip.address");
		    return "Invalid IPv6 address";
	    }	

	    /* Validate IPv6 address mask */
	    int maskLen;
	    try {
		    maskLen = Integer.parseInt(msk);
	    } catch (NumberFormatException e) {
		    maskLen = -1;
	    }
	    if (maskLen < 0 || maskLen > 128) {
		    Trace("Invalid IPv6 address mask", true);
                    set_resultStatusKey("error.ipv6.invalid.ip.mask");
		    return "Invalid IPv6 address mask";
	    }
	    
	    /* Check the uniqueness of the address */
	    if(ipv6_nwutils.check_dup_IPv6_addr("eth0", address) != 0){
	        Trace("The IPv6 address is already in use", true);
                 set_resultStatusKey("error.ipv6.ip.address.not.unique");
	        return "The IPv6 address is already in use";
	    }
	   
	    // Check if NFT is enabled
	    if (NetworkFaultTolerance.isNetworkFaultToleranceEnabled()) {
	   	Trace("\nDisable Network Fault Tolerance (set network failover dis)\n"
	   			+"before changing ethernet port settings.\n",true);
                set_resultStatusKey("error.ipv6.NFT.enabled");
	   	return "\nDisable Network Fault Tolerance (set network failover dis)\n"
	   			+"before changing ethernet port settings.\n";	   	
	    } 
                
	    if (execute_ifconfig(address, msk)==false) {
	 	Trace("Internal CLI failure", true);
	 	return "Internal CLI failure";
	    }
	      
       Info("IPv6 address is successfully assaigned ...");
     
       Trace("The IPv6 address is successfully assigned", true);
       return "The IPv6 address is successfully assigned";
    }
    
   public String setStaticAddress(String addr, String mask, boolean reboot){
      return executeCmd(addr, mask, reboot? "reboot" : " ");
   }
       
   /**
   * Applies the IPv6 address on eth0 and optionally restarts the server.
   * @param address address to set
   * @param mask address mask, empty if none
   * @return true, if the address was applied successfully
   */
   private boolean execute_ifconfig(String address, String mask){
      Info("Setting IPv6 address to: "+ address + " mask:"+ mask);

	    if(reboot && userConfirmationForReboot)
            if(!cmdUtils.AskUser("     ***   W A R N I N G   ***\n"+
			    "The system will be rebooted for the changes to take effect:\n\n")){
				    Print("Command canceled");
	      return false;
            }
        
	    networkUtils nwutils = new networkUtils();
	    
	    int rc = -1;
	    if(mask.length() == 0)
	    {
	    	rc = nwutils.do_ifconfig("eth0", IPv6_ADDRESS, address);
	    }
	    else
	    {
	    	rc = nwutils.do_ifconfig("eth0", IPv6_ADDRESS, address+"/"+mask);
	    }
	    if (rc != 0){
	       Info("Failure while setting IPv6 address : rc="+rc);
	       Print("Internal CLI failure.");  
                set_resultStatusKey("error.ipv6.internal.error");
	       return false;
            }
	      
	    if(reboot){
		    cmdUtils utils = new cmdUtils();
		    int exitVal = utils.do_system_restart();
		    if(exitVal != 0){
			    Trace("Problem in restarting the system", true);
                                set_resultStatusKey("error.ipv6.server.not.restarted");
			    return false;
		    }
	    } else{
		    Print("\u001b[1m***   W A R N I N G   ***\u001b[0m\n"+
		    "The Server must be rebooted for these changes to take effect.\n" +
		    "Please make sure that you reboot this server. \n\n");
            }
      
        return true;
       
    }
    
}
