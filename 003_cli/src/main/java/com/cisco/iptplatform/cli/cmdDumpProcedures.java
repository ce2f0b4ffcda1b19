/*
 * Dumps rows of the sysprocbody table whose datakey is 'T' into a timestamped showtechprocs file.
 * executecommand writes the query result into a raw temp file. It then runs three text-rewriting
 * passes through replaceFile, each reading the previous pass's file and writing the next. The last
 * file is copied to the final output file and the temps are deleted. replaceFile reports failure
 * only through the shared m_bReplaceError flag, which executecommand clears before the passes and
 * checks after them.
 */
package com.cisco.iptplatform.cli;

import com.cisco.ccm.dbl.idbl;
import com.cisco.cpi.common.util.cmExecCommand;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdDumpProcedures {

    private final Log m_log = LogFactory.getLog(cmdLast.class);
   /**
    * Picks which idbl constructor is used; each executecommand call overwrites it with its
    * argument.
    */
   public String  m_dbType = "ccm";

   cmExecCommand  m_Exec = new cmExecCommand();
   int			m_iExitResult = 1;

   /**
    * Keeps the last query text so the failure log can print it.
    */
   String SQL = null;

   /**
    * Set by replaceFile on any open, read or write failure; replaceFile never clears it, only
    * executecommand does before the passes.
    */
   private boolean m_bReplaceError = false;

   /**
    * Returns 1 on any failure up to and including the copy, otherwise 0. A failure deleting temps
    * after the copy is only logged. dbType is compared case-insensitively with "car".
    */
   public int executecommand(String dbType)
   	{
	m_dbType = dbType;

	// One timestamp feeds every file name, so the raw, intermediate and output files of a run
	// share a suffix, e.g. showtechprocs<ts>.raw.csv and showtechprocs<ts>.out.
	long timestamp = ccmConstants.timeStampValue();
	String fileNameStr = new String("showtechprocs" + timestamp + ".out");
	String tempFileNameStr = new String("showtechprocs" + timestamp + ".raw.csv");
	String tempFileNameStrMinusSign = new String("showtechprocs" + timestamp + ".csv1");
	String tempFileNameStrCtrlM = new String("showtechprocs" + timestamp + ".csv2");
	// Same name as fileNameStr, but it is created with the true flag while the output file uses
	// false, and the two paths returned by createFile are kept apart.
	String tempFileNameStrRmTab = new String("showtechprocs" + timestamp + ".out");

   	String fullFileName = null;
	String tempFullFileName = null;
   	String tempFullFileNameMinusSign = null;
   	String tempFullFileNameCtrlM = null;
	String tempFullFileNameRmTab = null;

	// Create a Tem File to store data Dump
        try
        {
             	tempFullFileName = ccmConstants.createFile(tempFileNameStr, true);
            }
        catch (IOException ie)
    	    {
            System.out.println("Exception :" + ie.getMessage());
            System.out.println("cmdDumpDatabase :: IOException :: Exception occured while Creating the File");
            m_log.error("cmdDumpProcedures :: IOException :: Exception occured while Creating the Temp File");
            m_log.error(ie.getStackTrace());
            return 1;
	    }

	// redirect the Output to the temp file
	try
            {
             // A redirect failure is only logged; the query still runs and RedirectOutput.stop
             // still runs in the finally block.
             RedirectOutput.start(tempFullFileName);
            }
         catch (IOException ie)
            {
              m_log.error("cmdDumpReoutePattern :: Exception occur while setting file for Redirection");
              m_log.error("Message is ::" +ie.getStackTrace());
            }


	// SQL to Show Procedures
	SQL = "Select procid, seqno, data from sysprocbody where datakey = 'T'";
	// -o names the raw temp file as the output target and -e carries the SQL text.
	String [] sqlArr = {"-o", tempFullFileName, "-e", SQL};

	// execute command
	try
	   {
	    idbl idblCmd;
	    // Only "car" selects the two-argument constructor; any other value, including the default
	    // ccm, uses the plain one.
	    if  (m_dbType.equalsIgnoreCase("car")){
	    	idblCmd = new idbl(sqlArr,true);
            } else {
	    	idblCmd = new idbl(sqlArr);
	    }

	    idblCmd.run();
	   }
	catch (Exception e)
            {
		    m_log.error("cmdDumpProcedures::executeCmd::Not able to execute the query");
		    m_log.error("SQL Query is :: " + SQL);
		    m_log.error("Message is::" + e.getStackTrace());
		    try
		    {
		    	// At this point only the raw file exists, so it is the only one removed before
		    	// returning 1.
		    	ccmConstants.deleteFile(tempFullFileName);
		    }
		    catch (IOException ie)
	            {
			 m_log.error("cmdDumpProcedures :: Exception occured while Deleting the Temp File");
			 m_log.error("Message is" +ie.getStackTrace());
	            }
		    return 1;
            }
	finally
	    {
		    // Runs on success and on the failure path, including after that path's return.
		    RedirectOutput.stop();
	    }

	try
  	    {
	       tempFullFileNameMinusSign = ccmConstants.createFile(tempFileNameStrMinusSign, true);
	       tempFullFileNameCtrlM = ccmConstants.createFile(tempFileNameStrCtrlM, true);
	       tempFullFileNameRmTab = ccmConstants.createFile(tempFileNameStrRmTab, true);
     	    }
     	catch (IOException ie)
  	    {
		  m_log.error("cmdDumpProcedures :: IOException :: Exception occured while Creating the Temp File");
		  m_log.error(ie.getStackTrace());
		  return 1;
            }

	// Clears the flag from any earlier run. The three passes run in sequence regardless of errors.
	// The first turns each "--" into "//", because the replacement's backslashes only escape the
	// slashes: "a -- b" becomes "a // b". The second removes every match of its pattern. The third
	// widens a slash, three spaces and a slash to four spaces, e.g. "/   /" becomes "/    /".
	m_bReplaceError = false;
	// Replace "--"
	replaceFile("--", "\\/\\/", tempFullFileName, tempFullFileNameMinusSign) ;
	// Replace ^M
	replaceFile("\\^M", "", tempFullFileNameMinusSign, tempFullFileNameCtrlM) ;

	// Widen the gap between slashes
	replaceFile("\\/   \\/", "\\/    \\/", tempFullFileNameCtrlM, tempFullFileNameRmTab) ;
	// Checked once after all passes, so a failure in any pass makes the method return 1 even if
	// later passes succeeded.
	if (m_bReplaceError) return 1;

 	try
  	    {
            fullFileName = ccmConstants.createFile(fileNameStr, false);
     	    }
     	catch (IOException ie)
  	    {
		m_log.error("cmdDumpProcedures :: IOException :: Exception occured while Creating the Temp File");
		m_log.error(ie.getStackTrace());
		return 1;
            }


	// Copy the file to new Directory
	String src =  new String(tempFullFileNameRmTab);
       	String dest = new String(fullFileName);

 	try
	  {
	     // The output file receives only the result of the last pass.
	     ccmConstants.copyFile(src, dest);
	  }
	catch (IOException ie)
  	  {
		System.out.println("IOException :: Exception occured while Copying the File to New Directory\n");
		m_log.error("cmdDumpProcedures::IOException :: Exception occured while Copying the File to New Directory\n");
		m_log.error(ie.getStackTrace());
	    return 1;
	  }

	try
  	    {
		// Deletions run in order; if one throws, the later temps are not attempted and the method
		// still returns 0.
		ccmConstants.deleteFile(tempFullFileName);
		ccmConstants.deleteFile(tempFullFileNameMinusSign);
		ccmConstants.deleteFile(tempFullFileNameCtrlM);
		ccmConstants.deleteFile(tempFullFileNameRmTab);
     	    }
     	catch (IOException ie)
  	    {
		System.out.println("IOException :: Exception occured while Deleting the Temp File");
		m_log.error("cmdDumpProcedures::IOException :: Exception occured while Deleting the Temp File");
		m_log.error(ie.getStackTrace());
            }

	// Shows the bare file name, not the full path returned by createFile.
	ccmConstants.showMessageOnCLI(fileNameStr);
	return 0;
    }

/**
*	This function replace the string  with other String from temp file to new file
*	@param oldStr = Old String to replaced <String>
*	@param newStr = new String which replace the old one <String>
*	@param oldFileName = Old File from which we required to replace
*	@param newFileName = New File in which the old file replaced data written
*/

private void replaceFile(String oldStr, String newStr, String oldFileName, String newFileName)
    {
	// FileWriter is opened without append, so newFileName is truncated before the rewritten lines
	// are written.
	try {
	    // Open both files
	    BufferedReader in = new BufferedReader(new FileReader(oldFileName));
	    BufferedWriter out = new BufferedWriter(new FileWriter(newFileName));
	    try {

		String str;
		// readLine strips \n, \r or \r\n and each line is written back with '\n', so output has LF
		// endings only and a final unterminated line gains one.
		while ((str = in.readLine()) != null) {
			// oldStr is a regular expression, so callers escape metacharacters such as ^ and /.
			str = str.replaceAll(oldStr, newStr);
			out.write(str +'\n');
		}
	    }
	    catch (IOException ie)
		{
		System.err.println("Exception occured while replacing data in File");
		m_log.debug("Exception occured while replacing data in File");
		ie.printStackTrace();
		// newFileName keeps the lines written before the failure; the flag makes executecommand
		// return 1 after the remaining passes.
		m_bReplaceError = true;
		}
	    finally
		{
		// Closing out flushes its buffer; without it the last lines would not reach the file.
		try {
		    if (in != null) in.close();
		    if (out != null) out.close();
		    } catch (Exception e) { e.getMessage(); }
		}
	} catch (Exception e)
	    {
	    // The files could not be opened
	    m_log.error("cmdDumpProcedures::Error: " + e.getMessage());
	    // Reached when a file cannot be opened; no lines are copied in that case.
	    m_bReplaceError = true;
	    }
    }

}
