/*
 * Reads a new password twice, checks it, and looks up the administrator's user name by running a
 * database query whose output goes to a temporary file. The user name and password are then passed
 * to an update program that is chosen by operating system name. Every early exit returns 1;
 * reaching the end returns 0.
 */
package com.cisco.iptplatform.cli;

import com.cisco.ccm.dbl.idbl;
import com.cisco.cpi.common.util.cmExecCommand;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class cmdResetPasswd is used to
 * Reset the Password of the user interface administrator
 *
 */

public class cmdResetPasswd {

	private final Log m_log = LogFactory.getLog(cmdLast.class);
	
	cmExecCommand m_Exec = new cmExecCommand();
	
	/**
	 * Stays 1 unless the Linux branch overwrites it with the script's return value.
	 */
	int m_iExitResult =  1;
	
	public int executecommand() {
	
		m_log.debug("cmdResetPasswd::executecommand()");
		String passwd1 = null; 
		String passwd2 = null; 
		String username =null;
		
		long timestamp 				= ccmConstants.timeStampValue();		
		// The temp file name is built from a timestamp value. It holds the query output only until
		// it is deleted below.
		String tempFileNameStr  		= new String("junkp" + timestamp);
		String tempFullFileName		= null;
		
		try{
			tempFullFileName = ccmConstants.createFile(tempFileNameStr, true);
		}
		catch(IOException ie) {
			  m_log.error("cmdResetPasswd :: IOException :: Exception occured while Creating the Temp File");
			  m_log.error(ie.getStackTrace());
			  return 1;
		}
		
      	
		passwd1 = PasswordField.readPassword("New password: ");
		passwd2 = PasswordField.readPassword("\nConfirm new Password: ");
		System.out.println("\n");
		
		// The checks run in this order: blanks, too long, too short, mismatch. Only passwd1 is
		// checked, because passwd2 must equal it to pass. For example, "ab cd" fails on the blank
		// before its length is checked.
		if (passwd1.matches(".*\\p{Blank}.*")) {
			System.out.println("Password does not allow space and tab, run the command again.");
			m_log.debug("Password does not allow space and tab, run the command again.");
			return 1;
		}

		// Accepted lengths are 5 to 31. A 32-character password stops here, and a 4-character one
		// stops at the next check.
		if (passwd1.length() > 31) {
			System.out.println("Password must be less than 32 characters, run the command again.");
			m_log.debug("Password must be less than 32 characters, run the command again.");
			return 1;
		}
		
		if(passwd1.length() < 5) {
			System.out.println("Password must be 5 or more characters, run the command again.");
			m_log.debug("Password must be 5 or more characters, run the command again.");
			return 1;
		}
		
		if(!passwd1.equals(passwd2)) { 		
			System.out.println("Passwords do not match, run the command again.");
			m_log.debug("Passwords do not match, run the command again.");
			return 1;
		}
		String SQL = "select name from applicationuser where pkid='06bae444-79f0-34bc-0b73-042e90ad941b'";
		try { 
			// Redirection starts before the query runs and is stopped in the finally block, so it
			// ends even if idbl throws.
			RedirectOutput.start(tempFullFileName);
		}
		catch(IOException ie) {
			  m_log.error("cmdResetPasswd :: Exception occur while setting file for Redirection");
			  m_log.error("Message is ::" + ie.getStackTrace());
			  return 1;
		}
				
		// The temp file path and the query are passed to idbl, and the code then reads the result
		// from that same file.
		String[] sqlArr = new String[4];
		
		sqlArr[0] = "-o";
		sqlArr[1] = tempFullFileName ;
		sqlArr[2] =  "-e";
		sqlArr[3] = SQL ;
		
		try {
		idbl idblCmd 		    = new idbl(sqlArr);
		idblCmd.run();
				
		} 
		catch (Exception e) {
		         // A failed query is only logged. Execution goes on, and a missing third line
		         // later leaves username null, which ends the command.
		         m_log.error("cmdResetPasswd::executeCmd::Not able to execute the query");
		         m_log.error("SQL Query is :: " +SQL);
		         m_log.error("Message is::"+e.getStackTrace());
			 
		}
		finally {
			RedirectOutput.stop();
		}
		
		FileInputStream fstream = null;
		try{
			fstream = new FileInputStream(tempFullFileName);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
					
			// the user name is on the third line of the query output
			String strLine;
			// If the file has fewer than three lines, username stays null and the check at the end
			// of the lookup fails the command.
			strLine = br.readLine();
			strLine = br.readLine();
			 strLine = br.readLine();
			if (strLine != null) {
				username = strLine.trim();
			}
				
		}
		catch(FileNotFoundException ie) {
			m_log.debug("cmdResetPasswd::IOException :: Exception in finding the file");
			m_log.error(ie.getStackTrace());
		}
		catch(IOException ie) {
			m_log.error("IOException :: Exception occured while reading the User Input from File");
			m_log.error(ie.getStackTrace());
		}
		finally {
			if (fstream != null) {
				try {
					fstream.close();
				}
				catch(IOException ie) {
					m_log.error("IOException :: Exception occured while closing the File");
				}
			}
		}
		
		
		try{ 
			// The file is deleted whether or not reading succeeded, before the null check can
			// return.
			ccmConstants.deleteFile(tempFullFileName);
		}
		catch(IOException ie) {
			m_log.error("IOException :: Exception occured while Deleting the File");
			m_log.error(ie.getStackTrace());
		}
		if (username == null) {
			m_log.error("cmdResetPasswd :: Unable to read the administrator user name");
			System.out.println("Command Failed :: Not able to find the administrator user");
			return 1;
		}
		

		System.out.println("-------------------- utils reset_ui_administrator_password --------------------" );
		System.out.println("" );
		System.out.println("" );
		System.out.println("Reset user interface password" );
		
						
		// Only "Linux" and the two Windows names are handled. Any other value skips every update
		// and still returns 0.
		String osValue = ccmConstants.getOSName();
		if (osValue.equals("Linux")) {
							
			// Each argument is quoted. Blanks are already rejected, but characters such as $ or '
			// would otherwise be read by bash.
			String passwd_query = new String("/usr/local/cm/db/updateAdmin " + shellQuote(username) + " " + shellQuote(passwd1));
							
			m_Exec.execViaBash(passwd_query);
							
			// A nonzero exit is stored in m_iExitResult and logged together with the command's
			// output and error text.
			if((m_iExitResult = m_Exec.getReturnValue()) != 0) {	
				m_log.error("Error:: Unable to set Passwd");
				m_log.error("Error:: " + m_Exec.getOutput() + m_Exec.getError());
				return 1;				
			}
		
		}			
		else if((osValue.equals("Windows 2000")|| osValue.equals("Windows 2003")))
		{					
			
			// an argument list and no cmd.exe, so the password is passed as typed
			m_Exec.exec(new String[] {"C:\\Cisco\\cm\\bin\\updateAdmin.exe", username, passwd1});
			System.out.print(m_Exec.getOutput());
			int cmdStatus = m_Exec.getReturnValue();
							
			if (cmdStatus != 0) 
			{
			
				System.out.println("Command Failed :: Not able to set the Password");
			    return 1;
			} 
			else 
			{	
			   System.out.println("Password has been setup Successfully");	
			}
		}

		return 0;

	}

	// wraps a value in single quotes so bash passes it as one literal argument
	private static String shellQuote(String value) {
		// Each ' closes the quote, adds an escaped quote, then reopens it. For example, ab'cd
		// becomes 'ab'\''cd'. A null value becomes 'null'.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
