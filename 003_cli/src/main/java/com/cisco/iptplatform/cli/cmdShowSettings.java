package com.cisco.iptplatform.cli;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.LogFactory;

public class cmdShowSettings {

	private static Log log = null;
	static CliSettings CliSet	= CliSettings.getInstance();
	StreamGobbler sgOut = null;
	StreamGobbler sgIn = null;
	int exitVal =1;
	StringBuffer errStr=new StringBuffer("");
	/**
	 * Default constructor
	 */
	public cmdShowSettings()
	{
		try
		{
		    log = LogFactory.getLog(cmdShowSettings.class);
		}	
		catch( LogConfigurationException logException )
		{
		    System.out.println("LogConfigurationException creating logger");
		    logException.printStackTrace();
		}
	}
	
	/**
	 * Description : Create process output stream
	 * @param StreamGobbler sg
	 */
	public void setProcOutStream( StreamGobbler sg )
	{
	    sgOut = sg;
	}
	
	/**
	 * Description : Create process input stream
	 * @param StreamGobbler sg
	 */
	public void setProcInStream( StreamGobbler sg )
	{
	    sgIn = sg;
	}

	/**
	 * Description : Retrieve process exit value
	 */
	
	public int getExitValue()
	{
		return exitVal;
	}

	/**
	 * Description : Retrieve process error string
	 */
	
	public String getExitString()
	{
		return errStr.toString() ;
	}



	/**
	 * Description: Function will execute the command[Shows default settings]
	 * @param type[String] - Specifies the setting to be displayed[cwd]
	 * @return String
	 */
	public String executeCmd(String type)
	{
		if (type.startsWith("cwd"))
		{
			System.out.println("");
			String cwd = CliSet.getProductParam("/var/log/active");
			if (cwd != null)
				System.out.println("activelog : " + cwd);
			else
				System.out.println("activelog : <not set, using default path>");
			cwd = CliSet.getProductParam("/var/log/inactive");
			if (cwd != null)
				System.out.println("inactivelog : " + cwd);
			else
				System.out.println("inactivelog : <not set, using default path>");
			cwd = CliSet.getProductParam("/usr/local/cm/tftp");
			if (cwd != null)
				System.out.println("tftp : " + cwd);
			else
				System.out.println("tftp : <not set, using default path>");
			System.out.println("");
			exitVal = 0;
			return "success\n";
		}
		else
		{
			errStr.append("Invalid type parameter");
			exitVal = 1;
			return "Invalid type parameter\n";
		}
	}
}
