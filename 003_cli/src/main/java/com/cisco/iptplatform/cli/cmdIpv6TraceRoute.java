package com.cisco.iptplatform.cli;

/**
 * This class implements 'utils ipv6 traceroute dest' command.
 */
public class cmdIpv6TraceRoute extends cmdBase
{    
    public static final String CMD = "sudo /bin/traceroute6 -m 2 -n -w 2 ";    

    public cmdIpv6TraceRoute() 
    {
        super("cmdIpv6TraceRoute");
    }   

    /**
     * The implementation of the command 'utils ipv6 traceroute destination'.
     * traceroute is implemented using /bin/traceroute6 command.
     * @param destination dns name or IPv6 address of the target host.
     */
    public void executeCmd(String destination) 
    {
    	destination = destination.trim();

        /* Check the input string is a valid IPv6 address */
    	ipv6NetworkUtils ipv6_utils = new ipv6NetworkUtils();
    	
    	if (destination.contains(":") && !ipv6_utils.is_IPv6Address(destination)){
                  Print("Invalid IPv6 Address");
            return;
    	}
    	if (!destination.contains(":") && (destination.startsWith("-") || !destination.matches("[A-Za-z0-9._-]+"))){
                  Print("Invalid host name");
            return;
    	}
    	
        String cmdLine = new String(CMD + destination);
        
        Info("Executing ..." + CMD + destination);  
        
        // Set the traceroute6 to display the output in real-time
        m_Exec.SetStdOutRealTimeDisplay(true);
        m_Exec.exec(cmdLine);
            
        Info(m_Exec.getOutput());

        //check if any valid error occurred
        if (m_Exec.getReturnValue() !=0 ) {
	    Info("Can not IPv6 traceroute "+destination + " rc : " + m_Exec.getReturnValue() + " perhaps host could not be resolved.");
            Print("Cannot execute the command for "+destination);
          }    
    }
}
