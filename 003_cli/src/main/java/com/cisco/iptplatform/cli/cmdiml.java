/*
 * Runs a hardware-model script and, when its output contains "H", runs hplog -v under sudo and
 * pages that output. Otherwise it traces that only HP servers are supported. Failures are traced
 * with the process output and error text, and each return value is stored for getExitValue.
 * executeCmd returns an empty string on every path.
 */
package com.cisco.iptplatform.cli;

public class cmdiml extends cmdBase
{
    cmdiml()
    {
        super("cmdiml");
        // Starts at 1, so getExitValue reports failure until executeCmd stores a script's return
        // value.
        m_iExitResult=1;
    }
    
    public String executeCmd()
    {
        m_Exec.exec("/usr/local/bin/base_scripts/sd_hwdetect HWModel");
        m_iExitResult = m_Exec.getReturnValue();

        if( m_iExitResult!=0 )
        {
            Trace("Unable to retrieve the HW model: "+m_Exec.getOutput()+m_Exec.getError(), true);
            return "";
        }
        
        String result=m_Exec.getOutput();
        if( result!=null )
        {
            // An "H" anywhere in the output picks the log branch, so the model string is not
            // parsed any further.
            if( result.indexOf("H")!=-1 ) // is hp ?
            {
                m_Exec.exec("sudo /sbin/hplog -v");
                m_iExitResult = m_Exec.getReturnValue();
                if( m_iExitResult!=0 )
                {
                    Trace("Unable to retrieve IML logs, error: "+m_Exec.getOutput()+m_Exec.getError(), true);
                    return "";
                }                
                else
                    cmdUtils.PaginateBuffer(m_Exec.getOutput());
            }
            else    
                Trace("This command is only supported on HP servers", true);
        }
        
        return "";
    }
    
    /* Input/Output Streams needed by all commands which interact with console user */ 
    public void setProcOutStream(StreamGobbler sg) { }       
    public void setProcInStream(StreamGobbler sg) { }
    
    public int getExitValue() { return m_iExitResult; }
    public String getExitString() { return m_sErrorResult; }
    
    public void destroyCmd() throws Throwable { 
        m_log.debug("cmdiml: caught <ctrl><c>");
        // Ctrl-C calls Destroy on the same executor that ran the scripts.
        m_Exec.Destroy();
    }
}
