/*
 * Produces a show tech dump of the whole route plan: every NumPlan row with its filter clause,
 * partition, pattern-usage name and mapped device names. executecommand writes a header into the
 * final timestamped file and runs the query into a temp file under output redirection. It then
 * appends the temp file to the final one and deletes the temp. It returns 1 only when file
 * creation or the append fails, otherwise 0.
 */
package com.cisco.iptplatform.cli;

import com.cisco.ccm.dbl.idbl;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdDumpRoutePlan {

private final Log m_log = LogFactory.getLog(cmdDumpRoutePlan.class);

/**
 * A query failure writes a failure line and closes the writer, yet the method still appends
 * whatever the temp file holds and returns 0.
 */
public int executecommand() {

	long timestamp = ccmConstants.timeStampValue();
	BufferedWriter out = null;
	String fileNameStr = new String("showtechrouteplans" + timestamp + ".out");
	String fullFileName = null;
	String tempFileNameStr = new String("showtechrouteplans_temp" + timestamp + ".out");
	String tempFullFileName = null;

	try
	    {

	      // Final file first, then the temp file; both names carry the same timestamp.
	      fullFileName = ccmConstants.createFile(fileNameStr, false);
	      tempFullFileName = ccmConstants.createFile(tempFileNameStr, true);

	}
	catch (IOException ie)
	    {
		System.out.println("cmdDumpRoutePlan :: IOException :: Exception occured while Creating the File");
		m_log.error("cmdDumpRoutePlan :: IOException :: Exception occured while Creating the Temp File");
		m_log.error("Message is :: " +ie.getStackTrace());
		return 1;
	    }


	try
	    {
	       	// Append mode keeps existing content and puts the header after it.
	       	out = new BufferedWriter(new FileWriter(fullFileName, true));
        	out.write("\n");
    		out.write("Show tech RoutePlans output\n");
    		out.write("=============================\n");
        	// Flushed so the header precedes the rows appendFile adds later.
        	out.flush();
		System.out.println("------------------------Show tech routeplan-----------------------");
		System.out.println("");
		System.out.println("");
		System.out.println("Route Plan");

	}
	catch (IOException ie)
	    {
		System.out.println("IOException :: Exception occured while Writing the data to File");
		m_log.error("IOException :: Exception occured while Writing the data to File");
		m_log.error(ie.getStackTrace());
	    }

	// Databse Query
        String  SQL = "select N.pkid, N.dNOrPattern,  RF.clause as Route_Filter_Clause, N.fkRoutePartition as route_partition, TP.name as pattern_usage, D.name as Device_name, D.Description as Description from NumPlan as N left outer join RoutePartition as RP on N.fkRoutePartition = RP.pkid left outer join RouteFilter as RF on N.fkRouteFilter = RF.pkid left outer join DeviceNumPlanMap as DM on N.pkid = DM.fkNumPlan left outer join PickupGroup as PG on N.pkid = PG.fkNumplan_Pickup left outer join Device as D on DM.fkDevice = D.pkid left outer join TypePatternUsage as TP on TP.enum = N.tkPatternUsage order by dnorpattern";

	// Catches any Exception, so even an unchecked failure starting redirection is only logged and
	// the query still runs.
	try
	    {
		RedirectOutput.start(tempFullFileName);
	    }
	 catch (Exception e)
	 {
	      m_log.error("cmdDumpRoutePlan :: Exception occur while setting file for Redirection");
	      m_log.error("Message is ::" +e.getStackTrace());
	    }

	// Execute the Query and write data into file
        String [] sqlArr = {"-o", tempFullFileName, "-e", SQL};
         // The query has no pattern-usage filter and selects TP.name as pattern_usage. Left outer
         // joins keep patterns without a partition, filter or device. A pattern with several
         // mapped devices yields several rows.
         try
           {
            idbl idblCmd = new idbl(sqlArr);
            idblCmd.run();
           }
        catch (Exception e)
            {
                    m_log.error("cmdDumpRoutePlan::executeCmd::Not able to execute the query");
		    m_log.error("SQL Query is :: " + SQL);
		    m_log.error("Message is::" + e.getStackTrace());
		    try
		    {
			if (out != null)
			{
			out.write("Command Executed Unsucessfully\n");
			out.flush();
			out.close();
			}
		    } catch (IOException ie)
	            {
			System.out.println("IOException :: Exception occured while closing the File");
			m_log.error("cmdDumpRoutePlan::IOException :: Exception occured while closing the File");
			m_log.error(ie.getStackTrace());
	            }
            }
	finally
	    {
	        // Runs whether the query succeeded or threw.
	        RedirectOutput.stop();
	    }

	// Append the temp file to the output file
	String src =  tempFullFileName;
       	String dest = fullFileName;

 	try
	  {
	     // On failure the method returns 1 after the finally block closes out.
	     ccmConstants.appendFile(src, dest);
	  }
	catch (IOException ie)
  	  {
		m_log.error("IOException :: Exception occured while Copying the File to New Directory\n");
		m_log.error(ie.getStackTrace());
	    return 1;
	  }
	 finally
		{
		    try
			{
			  // out may already be closed by the failure path; a second close of a BufferedWriter
			  // has no effect.
			  if (out != null )
		    	    {
			    	out.close();
			    }
			}
			catch (Exception ex)
			{
			   ex.getMessage();
			}

		}

	try
  	  {
	    // A delete failure returns 0 without showing the file name on the CLI.
	    ccmConstants.deleteFile(tempFullFileName);
     	  }
     	catch (IOException ie) {
	      m_log.error("IOException :: Exception occured while Deleting the Temp File");
	      m_log.error(ie.getStackTrace());
	      return 0;
  	  }
	ccmConstants.showMessageOnCLI(fileNameStr);
    	return 0;
     }
}
