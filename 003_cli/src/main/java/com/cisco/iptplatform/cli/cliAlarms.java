/*
 * Sends audit alarms for command-line activity through one shared instance that holds an audit
 * alarm handle, the SSH client address and the account name. instance() builds the object on first
 * call, and the constructor reads both identity values once, so every later alarm reuses them. The
 * three send methods differ only in the text they pass and all return true exactly when
 * sendAuditAlarm returns 0.
 */
package com.cisco.iptplatform.cli;

import com.cisco.alarmutil.GenericAlarmWrapper;
import com.cisco.alarmutil.GenericAlarms;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cliAlarms {

	private static Log  log = LogFactory.getLog(cliAlarms.class);
	
	/**
	 * Created lazily by instance(); because instance() is static synchronized, two threads cannot
	 * both see null and build two copies.
	 */
	private static cliAlarms singleton = null;
	
	private GenericAlarms alarms = null;
	
	/**
	 * Set once in the constructor, so a later change to the SSH_CLIENT environment variable does
	 * not affect alarms already being sent.
	 */
	private String sshClientIp = "";
	
	private String userName = "";
	
	private cliAlarms()
	{
	    alarms = GenericAlarmWrapper.getAuditInstance( "Command Line" );		
    	
		CliSettings cli = CliSettings.getInstance();
		
		sshClientIp = getSshClientIp();
		
		userName = cli.getAccName();
	
}
	
	public synchronized static cliAlarms instance() {
		if ( singleton == null ) {
			singleton = new cliAlarms();
		}
		return singleton;
	}
	
	public synchronized boolean cliAlarmCommandStarted(String command)
	{
		log.info( "Generating Audit Alarm for Command: " + command );
		
		String cmd_text = "CLI Command-> " + command;
		
		// Any nonzero return code, positive or negative, makes the method report failure.
		int rc = alarms.sendAuditAlarm( "CLI", "AuditEventGenerated", cmd_text, sshClientIp, userName, 3, 8, 6, 0 );

		if( rc != 0 )
			return false;
		else
			return true;
	}
	
	public synchronized boolean cliAlarmCommandFailure(String cmd)
	{
		String cmd_text = "CLI Command Status ( " + cmd + " ) Failed";

		int rc = alarms.sendAuditAlarm( "CLI", "AuditEventGenerated", cmd_text, sshClientIp, userName, 3, 8, 6, 0 );

		if( rc != 0 )
			return false;
		else
			return true;
	}
		
	public synchronized boolean cliGenericAlarm( String description ) 
	{
		log.info( "Generating a Generic Audit Alarm for: -->" + description );
		
		int rc = alarms.sendAuditAlarm( "CLI", "AuditEventGenerated", description, sshClientIp, userName, 3, 8, 6, 0 );
		
		if( rc != 0 )
			return false;
		else
			return true;
	}
	
	public synchronized String getSshClientIp()
	{
		String sshClient = "";
		
		try
		{
			// getenv returns null when the variable is unset, so the next line throws
			// NullPointerException and control goes to the handler that sets the local address.
			sshClient   =   System.getenv("SSH_CLIENT");
			sshClient.trim();
			
			if (sshClient.length() > 0){
				int spaceIndex = sshClient.indexOf(" ");
			    if (spaceIndex > 0) {
			      sshClient = sshClient.substring(0, spaceIndex);
			    }
			    }
		}
		catch (NullPointerException e)
		{
			// no SSH_CLIENT
			log.info("There is no SSH_CLIENT, it's from local ip address");
			sshClient = "127.0.0.1";
		}
		catch (Exception ie)
		{
			log.error(ie.getMessage(), ie);
		}
		log.info("sshClient(" + sshClient + ")");
		
		return sshClient;
	}

}
