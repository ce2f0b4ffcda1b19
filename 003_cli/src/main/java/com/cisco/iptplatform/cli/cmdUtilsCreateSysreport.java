/*
 * Runs the system report script after the user accepts a warning about its duration, then prints
 * its output. destroyCmd kills the running command on Ctrl-C and sets a flag. That flag lets a
 * nonzero exit caused by the cancel still reach the print and return "Success"; other failures
 * return "Failure".
 */
package com.cisco.iptplatform.cli;

public class cmdUtilsCreateSysreport extends cmdBase
{
	private static final String CREATE_SYSREPORT_SCRIPT =
		Const.CLI_PLATFORM_CLI_SCRIPTS+"/utilscreatesysreport.sh";
	
	cmdUtilsCreateSysreport() 
	{
		super("cmdUtilsCreateSysreport");
	}

	public String executeCmd() 
    {
		StringBuffer theWarningMessage =
			new StringBuffer("\n         *** WARNING ***\n" );
		theWarningMessage.append(
            "This process can take several minutes as the disk array, remote console,\n" );
        theWarningMessage.append(
            "system diagnostics and enviromental systems are probed for their current\n" );
        theWarningMessage.append(
            "values.\n" );
        
    	// Declining returns "Success" without running anything.
    	if ( cmdUtils.AskUser( theWarningMessage.toString() ) == false )
        	return "Success";
                	
        Info( "Executing the command: " + CREATE_SYSREPORT_SCRIPT );
        m_Exec.exec( CREATE_SYSREPORT_SCRIPT );
        if( m_Exec.getReturnValue() != 0 )
        {
			Trace( "Internal CLI failure", true );
			Info( "The command: " + CREATE_SYSREPORT_SCRIPT + " failed: \n"
					+ m_Exec.getError() );	
			// A failure after a Ctrl-C is not reported as "Failure".
			if( !cmdutils.getCntrlC() )
			{
				return "Failure";
			}
		}
			
		Print(m_Exec.getOutput());
			
		return "Success";
	}
	
	@Override
	public void destroyCmd()
	{
		commandInfo.killCommand();
        cmdutils.setCntrlC();	
		Info(m_sClassName + ": caught <ctrl><c>");
		Print("Command cancelled.");
	}

}
