package com.cisco.iptplatform.cli;

/**
 * This class implements the 'utils ipv6 ping destination [count]' command.
 */


public class cmdIpv6Ping extends cmdBase 
{    
    public cmdIpv6Ping() 
    {
        super("cmdIpv6Ping");
    }   
 
    /**
     * This method is the implementation of ping command.
     * 
     * 
     * @param dest the DNS name or IPv6 address of the host to ping.
     * @param repetation_count The number of times to send the ping request.
     */ 
    public void executeCmd(String dest, String repetation_count) {
    	String destination = dest.trim();
    	int count = 4;
          
    	ipv6NetworkUtils n = new ipv6NetworkUtils();
       
        /* Check if the input address is valid 
         * dest may be host or ipv6 address
         * If the input string looks like ipv6 but not a valid ipv6 address
         * then return error
         */
        if (destination.contains(":") && !n.is_IPv6Address(destination)){
              Print("Invalid IPv6 Address");
              return;
        }
        if (!destination.contains(":") && (destination.startsWith("-") || !destination.matches("[A-Za-z0-9._-]+"))){
              Print("Invalid host name");
              return;
        }
            
        /* check if count parameter is specified or not
         * if count is empty set it to default, 4 
         * else check the count value 
         */
        if(!repetation_count.equals("")){
        try {
        /* Check the input string for repetation count */ 
        	count = Integer.parseInt(repetation_count);
          } catch (NumberFormatException ne) {
                /* If exception occurred exit */
                Print("Invalid count value");
                return;
            }
        } 
        
        String cmdLine = new String("/bin/ping6  -c "+ count +" " + destination);
      
        Info("Executing IPv6 Ping : " + cmdLine);
            
        /* Set the exec to display the command line output in real time */
        m_Exec.SetStdOutRealTimeDisplay(true);
        m_Exec.exec(cmdLine);
     
	/* Log if there is any failure  */
   	if(m_Exec.getReturnValue() !=0){
    		Info("Can not ping " + destination + " rc : " + m_Exec.getReturnValue() + " perhaps host could not be resolved.");
            Print("Cannot ping "+destination);
        }
        return;
    }
}
