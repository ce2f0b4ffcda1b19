/*
 * Applies a "set settings" choice to the shared CliSettings instance: output mode on or off, log
 * level info or debug, or a stored directory for a type starting with cwd. executeCmd returns
 * "success\n" and sets exitVal to 0; on bad input it returns an error line, appends the reason to
 * errStr and leaves exitVal at 1.
 */
package com.cisco.iptplatform.cli;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Level;

/**
 * Implements functionality for the
 * following CLI commands:
 *
 * set settings
 */

public class cmdSettings {

	private static Log log = null;
	/**
	 * This is the shared CliSettings instance, so changes made here are seen by every command that
	 * uses it.
	 */
	static CliSettings CliSet = CliSettings.getInstance();

	StreamGobbler sgOut = null;
	StreamGobbler sgIn = null;
	int exitVal = 1;
	/**
	 * Appended to on each failure and never cleared, so reasons accumulate across calls on one
	 * instance.
	 */
	StringBuffer errStr=new StringBuffer("");

	public cmdSettings()
	{
		try
		{
			log = LogFactory.getLog(cmdSettings.class);
		}
		catch (LogConfigurationException l)
		{
			System.out.println("LogConfigurationException creating logger");
			l.printStackTrace();
		}

	}

	/*
	 * StreamGobbler to sg instance variable
	 */
	public void setProcOutStream(StreamGobbler sg)
	{
		sgOut = sg;
	}
	public void setProcInStream(StreamGobbler sg)
	{
		sgIn = sg;
	}
	public int getExitValue()
	{
		return exitVal;
	}
	public String getExitString()
	{
		return errStr.toString();
	}

	/*
	 * Executes the command
	 */
	public String executeCmd(String type, String value)
	{
		if ( type.equals("output") )
		{
			if ( value.equals("on") )
			{
				CliSet.setModeTL1(true);
			}
			else if ( value.equals("off") )
			{
				CliSet.setModeTL1(false);
			}
			else
			{
				errStr.append("Invalid value parameter");
				exitVal = 1;
				return "Invalid value parameter\n";
			}
		}
		else if ( type.equals("log") )
		{
			if ( value.equals("info") )
			{
				CliSet.setModeLog(Level.INFO);
			}
			else if ( value.equals("debug") )
			{
				CliSet.setModeLog(Level.DEBUG);
			}
			else
			{
				errStr.append("Invalid value parameter");
				exitVal = 1;
				return "Invalid value parameter\n";
			}
		}
		else if (type.startsWith("cwd"))
		{
            FileList fl = new FileList();
            String basePath = type.substring("cwd".length());
            String path = fl.processAnalyseFileName(value);
            if(path == null ) {
             errStr.append("Invalid Directory: " + value);
             exitVal = 1;
	         return "Invalid value parameter\n";
            }
			System.out.println("");
            if(".".equals(path)) {
                CliSet.setProductParam(basePath, null);
            }
            else {
                log.debug(path + "is going to be stored");
                // Any other path must name an existing directory relative to basePath; a file or a
                // missing entry is rejected with its own errStr reason.
                File dir=new File(basePath,path);
                if(!dir.isDirectory()) {
                  if(dir.isFile()){
                   errStr.append("Invalid Directory: " + value + " is a file");
                   exitVal = 1;
                   return "Invalid value parameter\n";

                  }
                  else {
                   errStr.append("Invalid Directory: " + value + " is not a Directory");
                   exitVal = 1;
                   return "Invalid value parameter\n";
                  }
                }
                CliSet.setProductParam(basePath, path);
            }

		}
		else
		{
			errStr.append("Invalid type parameter");
			exitVal = 1;
			return "Invalid type parameter\n";
		}

		exitVal = 0;
		return "success\n";
	}

}
