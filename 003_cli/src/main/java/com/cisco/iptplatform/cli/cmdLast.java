/*
 * Shows recent logins by running last with a count and paging the captured output. The exit code
 * is kept for getExitValue, and destroyCmd can stop the running process.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CLI for 'show last [num]' command.
 */
public class cmdLast 
{
    private final Log m_log   = LogFactory.getLog(cmdLast.class); // Logger
    cmExecCommand m_Exec = new cmExecCommand();
    /**
     * Starts at 1, so getExitValue reports failure until a command has actually run.
     */
    int m_iExitResult = 1;
    String m_sErrorResult = "";

    /**
     * Main method that executes this command
     * 
     * @return an empty string
     */	
    public String executeCmd(String[] options)
    {
        int iLoginCount = 20;
        
        //If num not passed in, use 20 by default
        if(options!=null && options.length > 0)
        {
        	try
        	{
        		// A non-numeric first option is ignored and the default stays, so "abc" runs "last
        		// -20" while "5" runs "last -5".
        		iLoginCount = Integer.parseInt(options[0]);
            }
        	catch (NumberFormatException e){}
        }

        m_Exec.exec("sudo /usr/bin/last -" + iLoginCount);
        
        // The exit code is stored while it is tested, so getExitValue reflects the last run even
        // on failure.
        if ((m_iExitResult = m_Exec.getReturnValue()) != 0)
        {
            System.out.println("Unable to retrieve last set of logins, error: " + m_Exec.getOutput() + m_Exec.getError());
      	    return("");
        }
        
        cmdUtils.PaginateBuffer(m_Exec.getOutput());
        
        return("");
    }
    
    /**
     * The stream setters ignore their argument, because output is captured by m_Exec.
     */
    public void setProcOutStream(StreamGobbler sg) 
    {
    }

    public void setProcInStream(StreamGobbler sg) 
    {
    }
    
    public int getExitValue() 
    {
        return( m_iExitResult );
    }
    
    public String getExitString() 
    {
        return( m_sErrorResult );
    }
    
    public void destroyCmd() throws Throwable
    {
        m_log.debug("cmdLast: caught <ctrl><c>");
        m_Exec.Destroy();
    }
}
