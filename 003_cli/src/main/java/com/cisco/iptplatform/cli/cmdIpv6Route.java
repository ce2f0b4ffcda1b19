package com.cisco.iptplatform.cli;

public class cmdIpv6Route extends cmdBase
{
    public static final String IPROUTE = "sudo /sbin/ip -6 route";
    
    boolean optLong = false; /* command options: Verbose */

    /**
     * Default constructor
     */
    public cmdIpv6Route()
    {
        super("cmdIpv6Route");
    }

    /**
     * Main method that runs this command.
     * It calls parseOptions method to parse the command
     * options and sets instance variables accordingly.     
     * @param options an array of command options
     */
    public String executeCmd(String[] options)
    {
        String cmdLine = new String(IPROUTE);        
        
        // Parse command options.
        Info("parsing options ...");         
        if (!parseOptions(options))
        {
            Trace( "Invalid parameter.", true);
            return "Invalid parameter";
        }

        if(optLong)
        	cmdLine+=" show table all";        
        
        Info("Executing ..." + cmdLine);

        // display command output    
        m_Exec.SetStdOutRealTimeDisplay(true);
        m_Exec.exec(cmdLine);
        Info(m_Exec.getOutput());	
	   
	if(m_Exec.getReturnValue()!=0)
        {
        	Info("Can not display IPv6 routes rc : " + m_Exec.getReturnValue());
            Print("Cannot display IPv6 routes");
        }
   
        return "success";
    }
     
    /***
     * Parses command options
     * @param options
     * @return true if parsing completed successfully
     */
    private boolean parseOptions( String[] options)
    {        
        if (options != null)
        {
            for (int idx = 0; idx < options.length; idx++)
            {
              String option = options[idx].toLowerCase();
                // check for long format
                if (option.startsWith("det"))
                {
                    optLong = true;
                } 
                else
                	return false;// other options are not supported
             }
        }
      
        return true;
    }
}
