package com.cisco.iptplatform.cli;

import com.cisco.ccm.dbl.idbl;
import com.cisco.cpi.common.util.cmExecCommand;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * This Class is used to execute "utils reset_ui_administrator_name" cmd
 */

public class cmdResetUserName
{
	/**
	 * The logger is registered under cmdLast.class, so this command's entries appear under that
	 * category.
	 */
	private final Log m_log = LogFactory.getLog(cmdLast.class);

    cmExecCommand m_Exec = new cmExecCommand();

    int m_iExitResult = 1;

    public int executecommand()
    {
    	m_log.debug("cmdResetUserName::executecommand()");

    	String username = null;            // Username
		String operation = null;	// Result of the SQL Query
		String errorDes = null;

		// Accept Administrative username from the user
		try {
			System.out.println("");
			System.out.println("-------------------- utils reset_ui_administrator_name --------------------");
			System.out.println("");
			System.out.println("");
			System.out.println("Reset user interface administrator user name");
			System.out.println("");
			//Read the username from standard input stream.
			InputStreamReader isr = new InputStreamReader(System.in);
			BufferedReader  stdin = new BufferedReader(isr);

			System.out.println("New administrator user name: ");
			username = stdin.readLine();
			System.out.println("");
			System.out.println(username);

		}catch(IOException ie) {
			m_log.error("cmdResetUserName::IOException :: Exception occured while accepting User Input");
			m_log.error(ie.getStackTrace());

			return 1;
		}

		//The username can only be reset on the publisher
    	cmdUtils CLIUtils = new cmdUtils();
		// This check runs after the name has been read, so on a non-publisher node the user is
		// prompted before being refused.
		boolean isPub= CLIUtils.isFirstNode();

		if(!isPub) {
			System.out.println("Application Username can be reset only from Publisher");
			return 1;
		}

		//Check for valid username
		Pattern p=Pattern.compile("^[a-zA-Z][a-zA-Z0-9-_]{0,49}$");
		Matcher m=p.matcher(username == null ? "" : username);
		boolean isMatch = m.matches();
		if(!isMatch) {
			System.out.println("Invalid Username "+ username);
			System.out.println("The Application Username must start with a letter and may contain letters, digits, \"-\" and \"_\".");
			System.out.println("The Application Username should not be empty and can contain a max of 50 characters.");
			return 1;
		}

		// SQL Query to execute to update the administrator username
		// (the administrator row is identified by its fixed pkid)
		String SQL = new String("update applicationuser set name='"+ username +"' where pkid='06bae444-79f0-34bc-0b73-042e90ad941b'");

		operation = executeQuery(SQL);

		// executeQuery returns the last output line. "Rows: 1" means exactly one row changed.
		// "Error" means executeQuery itself failed. A number is treated as an error code, and any
		// other text is echoed as it stands.
		if(!"Rows: 1".equals(operation)) {
			// Variable 'operation' has the Error message
			if(operation == null || operation.equals("Error"))
				return 1;

			try {
				// The parse only classifies the result and its value is discarded. Non-numeric
				// text goes to the NumberFormatException branch.
				Integer.parseInt(operation);

				System.out.println("Error, Administrator user name has not been successfully updated."
								+ "\n"
								+ "Please check if the application user already exists,"
								+ "username should not be more than 50 characters and allow only characters,digits,hyphen(-) and underscore(_)."
								+ "\n"
								+ "Regular expression used to validate the user ^[a-zA-Z][a-zA-Z0-9-_]{0,49}$");

				// Log to the DEBUG File
				m_log.debug("Error, Administrator user name has not been successfully updated.\n" +
							"Please check if the application user already exists,username should " +
							"not be more than 50 characters and allow only characters,digits,hyphen(-) and underscore(_).\n"+
							"Regular expression used to validate the user ^[a-zA-Z][a-zA-Z0-9-_]{0,49}$");

				// The numeric code from the failed update is looked up by enum to get its readable
				// name.
				String errSQL = new String("select name from typedberrors where enum='"+ operation+"'");

				errorDes = executeQuery(errSQL);

				if(errorDes != null && !errorDes.equals("Error")) {
					System.out.println(errorDes);
					m_log.debug(errorDes);
				} else
					return 1;

				System.out.println("");
				// On this path, and on the non-numeric branch, the method returns 1 because the
				// update did not happen.
				return 1;

			} catch (NumberFormatException e) {
				System.out.println("Error, Administrator user name has not been successfully updated."
								+ "\n"
								+ "Please check if the application user already exists,"
								+ "username should not be more than 50 characters and allow only characters,digits,hyphen(-) and underscore(_)."
								+ "\n"
								+ "Regular expression used to validate the user ^[a-zA-Z][a-zA-Z0-9-_]{0,49}$");

				System.out.println(operation);
				return 1;
			}
		}

		System.out.println("Administrator user name has been successfully updated to "+username);

		// Log to the DEBUG File
		m_log.debug("Administrator user name has been successfully updated to "+username);

		System.out.println("");
		return 0;
    }

    // Create Temporary file to execcute corresponding SQL Query
	// and delete the file after putting the result
	// @param SQL query to execute
	public String executeQuery(String sql)
	{
		String tempData = null;
		String retString = null;
		FileInputStream fstream;
		DataInputStream in;
		BufferedReader br = null;

		//Create a file to put the output of the query and to execute the query
		long timestamp = ccmConstants.timeStampValue();
		// The temp file name depends only on the timestamp value, for example "junkp" followed by
		// the digits of the timestamp.
		String tempFileNameStr = new String("junkp"+ timestamp);
		String tempFullFileName = null;

		try {
			tempFullFileName = ccmConstants.createFile(tempFileNameStr,true);
		}catch(IOException ie) {
			System.out.println("cmdResetUserName :: IOException :: Exception occured while Creating the File");
			m_log.error("cmdDumpResetUsern :: IOException :: Exception occured while Creating the Temp File");
			m_log.error(ie.getStackTrace());
			return "Error";
		}

		// Set the File to use as the output console for the System
		try {
			// Output must be redirected before idbl runs so its output lands in the temp file. The
			// finally below restores stdout even when idbl throws.
			RedirectOutput.start(tempFullFileName);
		}catch(IOException ie) {
			m_log.error("cmdResetUserName :: Exception occur while setting file for Redirection");
			m_log.error("Message is ::" + ie.getStackTrace());
			return "Error";
		}

    	// Array of parameters and SQL query
    	String[] sqlArr = {"-o",tempFullFileName,"-e",sql};

    	try {
    		idbl idblCmd = new idbl(sqlArr);
    			idblCmd.run();
    	} catch(Exception e) {
    		// A failed run does not return here. The file is still read, and whatever it holds
    		// becomes the result.
    		m_log.error("cmdResetUserName::executeCmd::Not able to execute the query");
    		m_log.error("SQL Query is :: "+sql);
    		m_log.error("Message is::" + e.getStackTrace());
    	}
    	finally {
			// Reset output back to stdout
			RedirectOutput.stop();
    	}

    	// Read the File and keep the last line as the result
		try {
			fstream = new FileInputStream(tempFullFileName);
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));

			// Only the last line survives. If the file is empty, retString stays null and null is
			// returned.
			while ((tempData = br.readLine()) != null) {
					//NOTE: For every query we will get only one value
					retString = tempData;
			}

		}catch(FileNotFoundException ie) {
				m_log.error("cmdResetUserName::IOException :: Exception in finding the file");
				m_log.error(ie.getStackTrace());
				return "Error";
		}catch(IOException ie) {
				m_log.error("cmdResetUserName::IOException :: Exception occured while reading the File");
				m_log.error(ie.getStackTrace());
				return "Error";
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch(IOException ie) {
					m_log.error(ie.getStackTrace());
				}
			}
		}

		// Delete the file which has been used for redirection
		try {
			// A failed delete is logged, and the result read above is still returned.
			ccmConstants.deleteFile(tempFullFileName);
		}catch(IOException ie) {
			System.out.println("IOException :: Exception occured while Deleting the File");
			m_log.error("IOException :: Exception occured while Deleting the File");
			m_log.error(ie.getStackTrace());
		}

		return retString;
	}
}
