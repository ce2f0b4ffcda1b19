/*
 * Command base for database OS operations. Construction sets up a log appender and, on Linux only,
 * runs setDbLogMessage.sh once. Its exit code goes into m_iExitResult and its output is printed
 * when that code is non-zero.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdBaseDbOSI extends cmdBase {

    public Log m_log;
    /**
     * Field initializers run after super() returns, so this holds the same executor object as the
     * base class.
     */
    cmExecCommand            m_Exec = super.m_Exec;
		
    cmdBaseDbOSI(String className)
    {
       	super(className);
       	// Set up the log appender
		ccmConstants.logerAppender();
		m_log = LogFactory.getLog (cmdBaseDbOSI.class);
		//A check for Operating system
		String OSValue = System.getProperty("os.name");
		// The Linux check is exact and case-sensitive.
		if(OSValue.equals("Linux"))
		{
			setDbLogMessageMethod();
		}
  
    }
	public void setDbLogMessageMethod()
	 {
	      String command;
	      command = new String("/usr/local/cm/bin/setDbLogMessage.sh");
	      
	      m_Exec.exec(command);
	      // Storing the script's exit code here lets getExitValue report it.
	      if((m_iExitResult = m_Exec.getReturnValue()) != 0)
	      {
	    	  System.out.println("ERROR :: cmdBaseDbOSI :: setLogDbMessageMethod() :: " + m_Exec.getOutput() + m_Exec.getError());
	      }
	 }
}
