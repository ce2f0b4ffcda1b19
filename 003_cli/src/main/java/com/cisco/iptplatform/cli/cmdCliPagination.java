package com.cisco.iptplatform.cli;

/**
 *
 *  CLI command to turn automatic pagination on or off and to show its state
 */

public class cmdCliPagination extends cmdBase
{
    /**
     * cmdCliPagination
     */
    public cmdCliPagination()
    {
        super("cmdCliPagination");
    }

    /**
     * executeCmd
     * @return status string
     */
    public String executeCmd(String option)
    {
    	 CliSettings singleton = CliSettings.getInstance();
        // Either "on" or "off" (any case) is accepted. Anything else fails and leaves the setting
        // unchanged.
        if(option.equalsIgnoreCase("on"))
        {
             singleton.setisPagination(true);
        }
        else  if (option.equalsIgnoreCase("off"))
        {
             singleton.setisPagination(false);
        }
        else  
        {
             Print ("Invalid option. \n Command failed.");
             // "Failure" and "Success" begin with the prefixes cmdClassThread checks to choose its
             // alarm.
             return ("Failure");
        }
	// Echoes the option as typed, e.g. "ON".
	Trace("Automatic pagination is turned " + option,true);
        return ("Success");
    }

  
    /**
     * executeCmd
     * @return status string
     */
    public String executeCmd()
    {
	CliSettings singleton = CliSettings.getInstance();
	boolean isop = singleton.getisPagination();
	Print("Automatic Pagination: " + ( (isop)? "On" : "Off") );
        return ("Success");
    }
    
   
}
