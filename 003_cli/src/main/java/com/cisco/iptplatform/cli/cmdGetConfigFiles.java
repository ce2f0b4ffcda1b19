/*
 * Runs the platform's configuration-gathering shell script and prints its output, returning
 * "Success" or "Failure" based on the script's exit code.
 */
package com.cisco.iptplatform.cli;

public class cmdGetConfigFiles extends cmdBase
{
    private final static String GATHER_CONFIG_FILES =  Const.CLI_PLATFORM_CLI_SCRIPTS + "/cmdGetConfigFiles.sh";
    
    cmdGetConfigFiles()
    {
        super( "cmdGetConfigFiles" );
    }

    // gather the platform configuration files
    public String executeCmd()
    {
        Print("Configuration files are being gathered now...\n");
        Info("Executing the command: "+GATHER_CONFIG_FILES);
        m_Exec.exec( GATHER_CONFIG_FILES );
        
        // A non-zero exit prints only a generic error to the user and logs the script's stderr.
        if ( m_Exec.getReturnValue() != 0 )
        {
            Trace("Internal CLI failure", true);
            Info("The command: "+GATHER_CONFIG_FILES+" failed: \n"+m_Exec.getError());
            return "Failure";
        }
        else
        {
          Print(m_Exec.getOutput());
          return "Success";
        }
    }
}
