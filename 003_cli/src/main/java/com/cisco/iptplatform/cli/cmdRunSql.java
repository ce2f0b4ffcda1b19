/*
 * Joins the command-line words into one SQL statement and runs it through idbl, using the plain or
 * the car form depending on an optional leading "car" or "ccm" word. main passes the arguments to
 * executeCmd. executeCmd calls makeSQLStatement first, because that call sets both m_dbType and
 * m_sqlQuery, which the rest of the class reads. On ctrl+c, destroyCmd runs a helper script that
 * lists sessions, finds the one whose query text equals m_sqlQuery, and ends it with onmode -z.
 */
package com.cisco.iptplatform.cli;

import com.cisco.ccm.dbl.idbl;
import com.cisco.cpi.common.util.cmExecCommand;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class cmdRunSql extends cmdBaseDbOSI {
    cmExecCommand m_Exec = new cmExecCommand();
	String m_sqlQuery = null;
    /**
     * Default database kind. makeSQLStatement overwrites it when the first word is car or ccm, and
     * executeCmd reads it afterwards.
     */
    String m_dbType = "ccm"; 
    
	cmdRunSql () {
        super("cmdRunSql");
        m_log.debug("cmdRunSql::Constructor");
    }

	// Runs the SQL statement built from the arguments
	   public String executeCmd(String[] sql_query){
        String sqlStatement;
        
        sqlStatement = makeSQLStatement(sql_query, " ");
        // Empty input, or only "car" or "ccm" with nothing after it, gives an empty statement and
        // stops here.
        if (sqlStatement.trim().length() == 0) {
        	System.out.println("Error::SQL Statement is not passed."); 
        	m_log.error("cmdRunSql::executeCmd::SQL Statement is not passed.");
        	return "ERROR";
        }
  
     // passing the sql query    
        String sqlArr[] = {"-e", sqlStatement};
     // get the node
    	cmdUtils cmdsql = new cmdUtils();
    	// Used only for the car check below, but computed on every run.
    	boolean publisher = cmdsql.isFirstNode();
        try {
            idbl idblCmd;
            if(m_dbType.equalsIgnoreCase("car")){
                // The idbl object is built before the node check, so a car request on a node other
                // than the first returns ERROR without calling run().
                idblCmd = new idbl(sqlArr, true);
                if (!publisher) {
                	System.out.println("CAR CLI can be run only on the publisher node");
                	return "ERROR";
                }
            }else {
                idblCmd = new idbl(sqlArr);
            }
            idblCmd.run();
        } catch (Exception e) {
        	m_log.error("cmdRunSql::executeCmd::Not able to execute the query");
        	m_log.error("SQL Query is :: " +sqlStatement);
        	m_log.error("Message is::" +e);
        	return "ERROR";
        }
        // The result is "PASS" only when run() completed without throwing; a failed query
        // gives "ERROR" above.
        return "PASS";
    }    // end-method::executeCmd

    /**
     * Joins the arguments into one SQL statement; a leading "car" or "ccm"
     * argument selects the database.
     *
     * @param sqlArray is the string list
     * @returns returns appended the string
     */
    public String makeSQLStatement(String[] sqlArray, String separator) {
        // For ["car","select","*","from","t"] the result is "select * from t" and m_dbType becomes
        // "car". For ["select","1"] the result is "select 1" and m_dbType becomes "ccm".
        StringBuffer result = new StringBuffer();
        if (sqlArray.length > 0) { 
            if(sqlArray[0].equalsIgnoreCase("car")|| sqlArray[0].equalsIgnoreCase("ccm")) {
                if (sqlArray.length > 1) {
                    result.append(sqlArray[1]);
                }
                m_dbType = sqlArray[0];
                for (int i=2;i< sqlArray.length;i++) {
                    result.append(separator);
                    result.append(sqlArray[i]);
                }
            } else {
                result.append(sqlArray[0]);
                for (int i=1;i< sqlArray.length;i++) {
                    result.append(separator);
                    result.append(sqlArray[i]);
                    // Set inside the loop, so a one-word statement leaves m_dbType at whatever
                    // value it already held.
                    m_dbType = "ccm";
                }    
            }
        }
        // Kept so destroyCmd can match the running query in the session list.
        m_sqlQuery=result.toString();
        return result.toString();
    } 

    /**
     * The script's output lines are joined without separators and then split on ';'. Each element
     * that equals m_sqlQuery, after trimming and ignoring case, is taken to be followed by its
     * session id, which is passed to onmode -z. Only IOException is caught here; other failures,
     * such as an interrupt while waiting, leave through the throws clause.
     */
    @Override
    public void destroyCmd() throws Throwable {
        m_log.debug("cmdRunSql: caught <ctrl><c>");
        try {
        	String line=null;
        	String line1 = null;
        	String query;
        	 query = "python /usr/local/cm/db/commands/dblCliDestroy.py";
        	System.out.println("User issued ctrl +c");
              Runtime rt = Runtime.getRuntime();
        	Process p = rt.exec(query);
        	BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
        	    StringBuffer buf = new StringBuffer(65536);
        	 while ((line = stdInput.readLine()) != null) {
        		 System.out.println("the string is"+line);
 			    buf.append(line);
 		}
			 line1 = buf.toString();
			 // Script output of the literal text "null", in any case, is treated as nothing to
			 // process.
			 if(!line1.equalsIgnoreCase("null")){
				 System.out.println("line is"+ line1);
				 String strArr[] = line1.split(";");
				 for(int i=0;i< strArr.length;i++){
					 if(strArr[i].trim().equalsIgnoreCase(m_sqlQuery)){
						 System.out.println("query matched");
						 String sesId = strArr[i+1];
						 String query1 = "/usr/local/cm/db/informix/bin/onmode -z "+sesId;
                         Process p2 = rt.exec(query1);
                         // Waits for onmode so its exit code can be reported; 0 means the kill
                         // succeeded.
                         p2.waitFor();
                         int exitValue = p2.exitValue();
                         if(exitValue == 0) {
                        	 System.out.println("Success" + exitValue);
                         } else {
                        	 System.out.println("Kill failed" + exitValue);
                         }
					 }
				 }
			 }else{
				 System.out.println("No input to process");
			 }
        	
        } catch (IOException e) {
        	System.out.println("exception found"+e);
		}
    }
    
     /**
      * The usage branch falls through to exit 0. An exception while building or running the
      * command exits with 1.
      */
     public static void main(String[] args) {
	    // No argument, or a single space as the first, only prints usage; nothing is run.
	    if(args.length == 0 || " ".equals(args[0])){
	    	System.out.println("Correct Usage is");
	    	System.out.println("run sql SQL_QUERY (OR)");
	    	System.out.println("run sql [car | ccm] SQL_QUERY");
	    }
	    else{   // passing the array of arguments to the executeCmd function
	    		try
		    	    {
			           cmdRunSql cmdrunsql = new cmdRunSql();
			           if ("ERROR".equals(cmdrunsql.executeCmd(args))) {
			               System.exit(1);
			           }
		    	    }catch(Exception ie)
		    	    {
		    	    	System.err.println("Exception occured");
		    	    	System.exit(1);
		    	    	ie.getMessage();
		    	    } 
	    	}
   	   	// Exits with 0 when executeCmd did not return an error.
   	   	System.exit(0);
   }
}
