package com.cisco.iptplatform.cli;

import com.cisco.cpi.drf.drfConfigLibrary;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;

public class cmdCancelBackup {
	private static Log log = null; //debug log

    private static Logger ConfigLog=null; 
    
	
	
	StreamGobbler sgOut = null; // stream gobblers for input/output and error
	StreamGobbler sgIn = null;
	StreamGobbler sgErr = new StreamGobbler();
	
	Process proc = null; // Process for local binary executions

	StringBuffer errStr = new StringBuffer(); // error string
	int exitVal = 1; // initialize exit value - set to 1 if cmds 
	// fail

	 drfConfigLibrary objConf; 
 	 String UserID ;
 	 String ClientIP;
 	
	/**
	 * constructor
	 */
	public cmdCancelBackup() {
	
		try{
		 log = LogFactory.getLog(cmdCancelBackup.class);
		}catch(Exception l) {
			System.out.println("LogConfigurationException creating logger");
			l.printStackTrace();
		} 
		
		try {
		 ConfigLog = Logger.getLogger(cmdCancelBackup.class);
		}
		catch(Exception lax)
		{
		System.out.println("Unable to get a reference to the log4j Logger: " + lax.getMessage());	
		lax.printStackTrace();
		}
	
	}

	/**
	 * setProcOutStream(sg) - set the output stream into the stream gobbler @param
	 * sg StreamGobbler reference
	 */
	public void setProcOutStream(StreamGobbler sg) {
		sgOut = sg;
	}

	/**
	 * setProcInStream(sg) - set the input stream into the stream gobbler @param
	 * sg StreamGobbler reference
	 */
	public void setProcInStream(StreamGobbler sg) {
		sgIn = sg;
	}

	/**
	 * getExitValue() - return the exit value of the command
	 */
	public int getExitValue() {
		return exitVal;
	}

	public String getExitString() {
		return errStr.toString();
	}

	/**
	 * executeCmd(confirm) - cancel the running backup if the user confirmed
	 */
	public String executeCmd(String confirm ) {
	  String cancelResult=null;
	  
	  
	    try{
	        
	    	if (log != null) log.info("User entered option "+ confirm +"\n");
	    	    
	    	    
	    	    // Y, YES, N and NO are accepted in any letter case. Any other input leaves exitVal
	    	    // at 1.
	    	    if ((confirm.equalsIgnoreCase("Y"))||(confirm.equalsIgnoreCase("YES")))
	    	       {
	    	         	         
	          System.out.println("Cancelling backup... ");
	          	          
		      drfConfigLibrary objConf = new drfConfigLibrary(ConfigLog,"/usr/local/platform/conf/cli_log4j.xml");
	
		      if (objConf!=null)
		         {
		           	           
		          CliSettings cli = CliSettings.getInstance(); 
		          UserID  = cli.getAccName();
		          ClientIP= cli.getHostName(); 
		          // The cancel request carries the CLI account name and host name from
		          // CliSettings.
		          cancelResult = objConf.fnCancelBackup(ClientIP, UserID);
		          
		          if (log != null) log.info("function fnCancelBackup return value "+cancelResult+"\n");
		          
		          log.info("Account Name = "+UserID+"\n"); 
		          log.info("Host Name  = "+ClientIP+"\n");
		          
		          
		          // exitVal becomes 0 only when the library answers "Success" in any letter case.
		          // Any other text is shown to the user as is.
		          if (cancelResult.equalsIgnoreCase("Success"))
		          {
		           System.out.println("drfCliMsg: Backup cancellation initiated successfully. Please run 'utils disaster_recovery status backup' command to see the status");
		           exitVal = 0;
		          }
		          else 
		          {
		           System.out.println("drfCliMsg: "+ cancelResult);
		          }
		          
			 }
		    else {
		      System.out.println("drfCliMsg:  Unable to get a reference to ConfigLibrary interface");
		    }
	    	    
	       }
	    	else if ((confirm.equalsIgnoreCase("N"))||(confirm.equalsIgnoreCase("NO")))
	    	   {
	    	    System.out.println("drfCliMsg: " + "Aborted cancellation!\n " );
	      		// A declined cancellation counts as success.
	      		exitVal = 0;	
	     	  }
	    	else 
	    	  {
	    	   System.out.println("drfCliMsg:  Invalid option entered"); 
	    	  }
	    
	    }
	    catch(Exception ex) { System.out.println("drfCliMsg: error occurred:" + ex); }
		 // The same text is returned on every path, so callers must check exitVal for the outcome.
		 return ("drfCliCommand: cancel_backup done");
	}

	

	/**
	 * destroyCmd() - call this routine if the user wishes to stop the command
	 * (ctl-C) for example
	 */
	public void destroyCmd() {
		if (sgIn != null) {
			sgIn.stopStream(); // stop the stream, byte by byte reading should
			// return with -1 if
			sgIn.interrupt(); // stream closed. Even if it doesn't, interrupt the
			// thread
		}
		if (sgOut != null) {
			sgOut.stopStream();
			sgOut.interrupt(); // stream closed. Even if it doesn't, interrupt
			// the thread
		}
		if (proc != null) {
			proc.destroy();
		}

	}

}
