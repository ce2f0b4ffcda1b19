/*
 * Runs a CSV and XML dump through an external script picked by the operating system name, then
 * prints where the xmlcsv.tar archive is and the command that downloads it. On Linux a shell
 * script runs through the inherited m_Exec, and its return value decides success. On the two
 * listed Windows versions a Python script runs through a cmdShowTechCCMDB helper. Each path
 * returns 0 or 1, and main prints a message only for a positive result.
 */
package com.cisco.iptplatform.cli;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdDumpCSVandXML extends cmdBaseDbOSI
{
    private final Log m_log = LogFactory.getLog(cmdLast.class);
    /**
     * Starts at 1 and is overwritten with the Linux script's return value, which is then logged if
     * it is nonzero.
     */
    int m_iExitResult = 1;
    String SQL = null;
    
    public cmdDumpCSVandXML()
    {
        super("cmdDumpCSVandXML");
        m_log.debug("ShowTechCSVandXML Command::Constructor");
    }
    
    /**
     * Runs the CSV/XML dump for the current OS and prints where the
     * resulting archive can be downloaded from.
     * @param cmdString -- command string (not used)
     * @return 0 on success, 1 on failure
     */
    public int executeCmd(String cmdString)
    {
        int chkStatus;
        String fileNameStr = new String ("xmlcsv.tar");
        String osValue = ccmConstants.getOSName();
        String fileName = null;
        
        if(osValue.equals("Linux"))
        {
            this.m_Exec.execViaBash("/usr/local/cm/db/commands/dumpCSVandXML.sh");
            
            // A nonzero return value logs the value with the script's captured output and error
            // text, then returns 1 before any path is printed.
            if((m_iExitResult=this.m_Exec.getReturnValue())!=0)
            {
                m_log.error("cmdDumpCSVandXML :: Dump CSV and XML:: Exit Value "+ m_iExitResult);
                m_log.error("cmdDumpCSVandXML :: Unable to Execute the Prefs Command");
                m_log.error("cmdDumpCSVandXML"+this.m_Exec.getOutput()+this.m_Exec.getError());
                return 1;
            }
            
            fileName = new String("/cm/trace/dbl/"+fileNameStr);
            System.out.println("Output is in "+fileName);
            System.out.println("Use \"file get activelog "+fileName+"\" command to download the file");
            
        }
        else if(osValue.equals("Windows 2000") || osValue.equals("Windows 2003"))
        {   
            chkStatus = this.parsingForWindows();
            
            if(chkStatus !=0)
                return 1;
            
            fileName = new String("C:\\Cisco\\Common\\Logs\\cm\\trace\\dbl\\"+fileNameStr);
            System.out.println("Output is in File :: "+fileName);
            System.out.println("\nUse \"file get "+fileName+"\" command to download the file");
        }
        
        // An OS name that matches neither branch also reaches here, so 0 comes back without any
        // script being run or any path printed.
        return 0;
    }
    
    private int parsingForWindows()
    {
        cmdShowTechCCMDB showTechCmd = new cmdShowTechCCMDB();
        String dosCmd = new String("python C:\\cisco\\cm\\bin\\dumpCSVandXMLOSI.py");
        int cmdStatus = showTechCmd.executeWindowsQuery(dosCmd);
        // Only a status of exactly 1 counts as failure; any other value from executeWindowsQuery
        // maps to 0.
        if (cmdStatus == 1)
        {
            return 1;
        }
        return 0;
    }
    
    public static void main(String [] args)
    {
        cmdDumpCSVandXML dumpCmd = new cmdDumpCSVandXML();
        String command = "dumpcsvandxml";
        int chkStatus = dumpCmd.executeCmd(command);
        
        // Only a positive status prints the failure line; a result of 0 prints nothing here.
        if (chkStatus > 0)
            System.out.println("Command executed UnSuccessfully");  
    }
}
