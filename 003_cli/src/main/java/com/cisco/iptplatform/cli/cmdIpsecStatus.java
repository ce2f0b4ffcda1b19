package com.cisco.iptplatform.cli;

import java.io.File;

/**
 * Shows the IPSEC status.
 */
public class cmdIpsecStatus extends cmdBase
{
    File m_fOutput = null;

    public cmdIpsecStatus()
    {
        // Set our command parameters
        super("cmdIpsecStatus");
    }

    public void setProcOutStream(StreamGobbler sg)
    {
    }

    public void setProcInStream(StreamGobbler sg)
    {
    }

    // return the process exit code
    public int getExitValue()
    {
        return m_iExitResult;
    }

    // return the process exit error string
    public String getExitString()
    {
        return m_sErrorResult;
    }

    /**
     * This section allows you to view the IPSEC information.
     * 
     */
    public String executeCmd()
    {
        // Create output file
        if ((m_fOutput = m_Exec.SetPaginationFile(true)) == null)
        {
            // Without a pagination file there is nothing to page, so the script is never run.
            Print("\nError, unable to create pagination file");

            return "Failure";
        }

        // The script runs as root through sudo. The command line is fixed and takes no user input.
        String sExecSH = "sudo -u root /usr/local/platform/cli_scripts/ipsec_status.sh";
        Debug("\n Execution command: " + sExecSH);

        // run the script file and wait for it to end
        m_Exec.exec(sExecSH);

        m_iExitResult = m_Exec.getReturnValue();

        // On a non-zero exit, stdout and stderr are printed together and nothing is paged.
        if (m_iExitResult != 0)
        {
            Print("Unable to execute the command, error: " + m_Exec.getOutput()
                    + m_Exec.getError());

            return "Failure";
        }
        
        cmdUtils.PaginateFile(m_fOutput, true);

        // The exit code and error text are read again after paging, so getExitValue and
        // getExitString report the final state.
        m_iExitResult = m_Exec.getReturnValue();
        m_sErrorResult = m_Exec.getError();

        return "Success";
    }

    public void destroyCmd() throws Throwable
    {
        Debug("ipsec detected <ctrl-c>");
        m_Exec.Destroy();
    }
}
