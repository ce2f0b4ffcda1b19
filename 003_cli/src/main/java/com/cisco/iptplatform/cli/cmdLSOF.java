package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import java.io.File;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class executes the list open ports CLI command.
 * 
 * This class allows display of 
 * <ul>
 * <li> Open ports and corresponding processes 
 * <li>Open ports and all network activity
 * <li>A process with a list of open ports
 * <li>... matching a regular expression
 * </ul>
 *
 */

public class cmdLSOF 
{
    private static Log log = LogFactory.getLog(cmdLSOF.class); // Logger
    
    cmExecCommand m_Exec = new cmExecCommand();
    cmdGeneralExec m_GExec = new cmdGeneralExec();
    
    File        m_fOutput     = null;
    
    boolean    m_OP        = false;
    boolean    m_ALL       = false;
    boolean    m_PROC      = false;
    String     m_PROCID    = "";
    boolean    m_GREP      = false;
    String     m_GREPString = "";
    
    boolean     m_FirstOPALL = false;
    
    int m_iExitResult = 0;
    String m_sErrorResult = "";
    
    public cmdLSOF() 
    {
        log.debug("cmdLSOF constructor entered - nothing to do");
    }
     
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

    /**
     * Executes the command with the specified parameters
     * @return an empty string
     */
    public String executeCmd(String OPALL) 
    {
        log.debug("executeCmd OPALL: " + OPALL);
        
        executeCmd(OPALL, false, null, false, null);
        
        return ("");
    }
    
    /**
     * Executes the command with the specified parameters
     * @return an empty string
     */
    public String executeCmd(String PROC, String PROCID) 
    {
        log.debug("executeCmd PROC: " + PROC + " PROCID: " + PROCID);
        
        executeCmd("PROC", true, PROCID, false, null);
        
        return ("");
    }
    
    /**
     * Executes the command with the specified parameters
     * @return an empty string
     */
    public String executeCmd(String Parm1, String Param2, String Param3) 
    {
        log.debug("executeCmd OPALL: " + Parm1 + " regex: " + Param3);
       
        executeCmd(Parm1, false, null, true, Param3);
        
        return ("");
    }
    
    /**
     * Executes the command with the specified parameters
     * @return an empty string
     */
    public String executeCmd(String Parm1, String Param2, String Param3, String Param4) 
    {
        log.debug("executeCmd PROC: " + Parm1 + " PROCID: " + Param2 + " regex: " + Param4);
        executeCmd("PROC", true, Param2, true, Param4);
        
        return ("");
    }
    
    /**
     * Executes the command with the specified parameters
     * @return the validation error if the parameters are invalid, an empty string otherwise
     */
    public String executeCmd(String OPALL, boolean PROC, String sPROCIds, boolean GREP, String sGREPString) 
    {
        log.debug("executeCmd String OPALL, boolean PROC, String sPROCIds, boolean GREP, String sGREPString");

        // check if the parameters are valid
        String sResult = validateParameters(OPALL, PROC, sPROCIds, GREP, sGREPString);
        if(sResult != null)
        {
            m_iExitResult = 1;
            log.debug("\n Validate Parameters Result: " + sResult);

            System.out.println("\n" + sResult);
            return (sResult);
        }
        
        m_Exec.SetStdOutRealTimeDisplay(true);
        
        // form the command string to be executed
        String sExecSH = cmdUtils.sScriptLauncher + " /usr/local/platform/cli_scripts/cmdLSOF.sh ";
        
        if(m_OP)
            sExecSH = sExecSH + "OP ";
        else if(m_ALL)
            sExecSH = sExecSH + "ALL ";
        
        if(m_PROC)
            sExecSH = sExecSH + "PROC " + m_PROCID + " ";
        
        if(m_GREP)
            sExecSH = sExecSH + "GREP " + m_GREPString + " ";
        
        System.out.println("\n\nExecuting.. please wait.");
        log.debug("\n Execution command: " + sExecSH);
        
        // attach session to pagination file
            if ((m_fOutput = m_Exec.SetPaginationFile(true)) == null)
            {
                System.out.println("\nError, unable to create pagination file");
                return ("");
            }

        // Execute the command to grab list of open ports information
        m_Exec.exec(sExecSH);
        
        if ((m_iExitResult = m_Exec.getReturnValue()) != 0)
        {
            m_sErrorResult = m_Exec.getError();
            System.out.println("Unable to retrieve list of open files/ports, error: " + m_Exec.getOutput() + m_Exec.getError());
            
            log.debug("\nUnable to retrieve list of open files/ports, error: " + m_Exec.getOutput() + m_Exec.getError() + " Return Value: " + m_Exec.getReturnValue());
            
            if(m_Exec.getError().trim().equalsIgnoreCase(""))
            {
                System.out.println("\nPossibly the command didnt return any values for the parameters passed");
            }
            
            log.debug("\nPossibly the command didnt return any values for the parameters passed");
            
            return ("");
        }
        
        // paginate the output
            cmdUtils.PaginateFile(m_fOutput, true);
        
        m_iExitResult = m_Exec.getReturnValue();
        m_sErrorResult = m_Exec.getError();
        return ("");
    }
    
    /**
     * Validates whether the combination of parameters passed in are valid
     * @return null if valid, an error string describing the invalid argument otherwise
     */
    private String validateParameters(String OPALL, boolean PROC, String sPROCIds, boolean GREP, String sGREPString)
    {
        log.debug("validateParameters entered");
        String sResult = null;
        
        if(OPALL == null)
        {
            log.debug("invalid parameters OPALL");
            return ("invalid parameter\n");
        }
        
        if(OPALL.equalsIgnoreCase("OP"))
        {
            if(m_FirstOPALL)
            {
                log.debug("First parameter (OP/ALL) already entered. Cannot enter the first parameter twice.");
            }
            else
            {
                m_FirstOPALL = true;
                m_OP = true;
            }
        }
        else if(OPALL.equalsIgnoreCase("ALL"))
        {
            if(m_FirstOPALL)
            {
                log.debug("First parameter (OP/ALL) already entered. Cannot enter the first parameter twice.");
            }
            else
            {
                m_FirstOPALL = true;
                m_ALL = true;
            }
        }
        
        if(PROC)
        {
            m_PROC = true;
            
            m_PROCID = sPROCIds.toLowerCase();
            
            if(m_PROCID == null)
            {
                log.debug("invalid parameters PROCID");
                return ("invalid parameter\n");
            }

            log.debug("Validating PROCIDs. Checking if they are numeric");
            StringTokenizer procNumbers = new StringTokenizer(m_PROCID, ",");
            while(procNumbers.hasMoreElements())
            {
                try
                {
                    Integer.parseInt(procNumbers.nextElement().toString().trim());
                }
                catch (NumberFormatException expNFE)
                {
                    log.debug("invalid parameters PROCID. Non numeric");
                    return ("Invalid process id sequence. Process ids should be numeric.");
                }
            }
        }
        
        if(GREP)
        {
            m_GREP = true;
            m_GREPString = sGREPString;
            log.debug("GREP string: " + sGREPString);
            
            if(m_PROCID == null)
            {
                log.debug("invalid parameters GREP");
                return ("invalid parameter\n");
            }
        }
        
        return(sResult);
    }
    
    public void destroyCmd() throws Throwable
    {
        log.debug("cmdLSOF detected <ctrl-c>");
        m_Exec.Destroy();
    }

}
