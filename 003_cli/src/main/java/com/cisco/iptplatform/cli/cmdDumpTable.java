/*
 * Dumps every row of one named table into a timestamped file named after the table. executeCmd
 * checks the name and writes a header into the file. It then runs Select * through idbl with
 * output redirected into that same file, closes it and prints the file name on the CLI. It returns
 * an empty string on every path. main runs it for one table against the ccm database.
 */
package com.cisco.iptplatform.cli;

import com.cisco.ccm.dbl.idbl;
import com.cisco.cpi.common.util.cmExecCommand;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdDumpTable extends cmdBaseDbOSI {

private final Log m_log = LogFactory.getLog(cmdLast.class);

cmExecCommand  m_Exec = new cmExecCommand();
int m_iExitResult = 1;
String m_sErrorResult = "";

String SQL = null;
String  m_dbType = "ccm";
/**
 * Passes the command name up to cmdBaseDbOSI.
 */
cmdDumpTable() {
	super("cmdDumpTable");
}
/**
 * options becomes the database type; only "car" changes behavior, by choosing the two-argument
 * idbl constructor and requiring the first node.
 */
public String executeCmd(String tname, String options) {
	m_dbType = options;
	m_log.debug("cmdDumpTable::executeCmd() ");
	// The check accepts a letter or underscore followed by letters, digits or underscores.
	// "Device_1" passes, while "1dev", "a b" or "t;x" print an error and return before any file is
	// created.
	String tablename = tname;
	// the name goes into the query and the file name, so it must be a plain table name
	if (!tablename.matches("[A-Za-z_][A-Za-z0-9_]*")) {
		System.out.println("Invalid table name: " + tablename);
		return "";
	}

	System.out.println("------------------------ Show tech table -------------------");
	System.out.println("");
	System.out.println("");
	System.out.println(" Table");

	long timestamp = ccmConstants.timeStampValue();
	// The validated name forms the file name, e.g. table device gives device_table<ts>.out.
	String fileNameStr  = new String(tablename + "_table" + timestamp + ".out");

	String fullFileName = null;

	try
	    {
      		fullFileName = ccmConstants.createFile(fileNameStr, false);
	    }
	catch (IOException ie)
      	{
		m_log.debug("cmdDumpTable :: IOException :: Exception occured while Creating the Temp File");
		m_log.error(ie.getStackTrace());
		return "";
      	}
	// File is opened to write the data
	BufferedWriter out = null;
	try
	    {
	       	out = new BufferedWriter(new FileWriter(fullFileName, true));
        	out.write("\n");
    		out.write("Show tech " + tablename  + " output\n");
        	out.write("\n");
        	// Flushed before redirection and idbl's -o output target this same file, so the header
        	// comes first.
        	out.flush();

 		// Query to be executed to dump the table data
		String SQL = new String ("Select * from " + tablename);

         	try
            	    {
             		RedirectOutput.start(fullFileName);
            	    }
         	catch (IOException ie)
            	    {
              		m_log.error("cmdDumpTable :: Exception occur while setting file for Redirection");
              		m_log.error("Message is ::" +ie.getStackTrace());
            	    }

        	String [] sqlArr = {"-o", fullFileName, "-e", SQL};
                new cmdUtils();
                // The result is used only on the car path; for other types the query runs on any
                // node.
                boolean publisher = cmdUtils.isFirstNode();
        	try
            	    {
            	    idbl idblCmd;
	            if  ((m_dbType.equalsIgnoreCase("car"))){
                    	idblCmd = new idbl(sqlArr,true);
                        // On a node that is not first, the file is closed and the method returns.
                        // The finally block still stops redirection, so the file holds only the
                        // header and no CLI message is shown.
                        if (!publisher){
                            System.out.println("CAR CLI can be run only on the publisher node");
                            out.close();
                            return "" ;
                        }
                    } else
                    	idblCmd = new idbl(sqlArr);
                    idblCmd.run();
            	    }

        	catch (Exception e)
            	{
                    	m_log.error("cmdDumpRoutePattern::executeCmd::Not able to execute the query");
                    	m_log.error("SQL Query is :: " + SQL);
                    	m_log.error("Message is::" + e.getStackTrace());
		    	try
			    {
				// Appended after whatever the query had already written.
				out.write("Command Executed Unsucessfully\n");
				out.flush();
				out.close();
		    	    } catch (IOException ie)
	            	    {
				m_log.error("cmdDumpTable::IOException :: Exception occured while closing the File");
				m_log.error(ie.getStackTrace());
	            		}
            	}
	    	finally
	    	    {
		        RedirectOutput.stop();
	    	    }

	    	// After the failure path this is a second close, which a BufferedWriter ignores.
	    	out.close();

	    }
	catch (IOException ie)
   	    {
	    	m_log.error("Exception occured while writing data to File");
	    	m_log.error(ie.getStackTrace());
	    	// Reached if the header write or the close above throws; the writer is closed again to
	    	// release the file.
	    	if (out != null) {
	    	    try { out.close(); } catch (IOException ce) { m_log.error(ce.getStackTrace()); }
	    	}
	    }

	// Shown even when the query failed, since that failure is recorded only inside the file.
	ccmConstants.showMessageOnCLI(fileNameStr);
	return "";
}

/**
 * Needs exactly one argument, the table name, and runs against ccm; any other count just prints a
 * prompt. The exit status is 1 if executeCmd throws and 0 otherwise, including for a rejected
 * name.
 */
static public void main(String[] args) {
	cmdDumpTable cmddumptable = new cmdDumpTable();
 	if(args.length == 1){
	    	try {

            		String tableName = args[0].toString();
	    		cmddumptable.executeCmd(tableName, "ccm");
	    	} catch (Exception ie){
		    	ie.getMessage();
		    	System.err.println("Exception occured");
			System.exit(1);
	   	}

      	} else {
		System.out.println("Please enter the Table Name");

      	}
	System.exit(0);

}
}
