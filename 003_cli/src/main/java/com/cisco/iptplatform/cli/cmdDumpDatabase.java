/*
 * Dumps the data of each table named in typetableinfo into one ShowTech<timestamp>.out file. idbl
 * first writes the sorted table names into a temp file. That file is then read back, skipping two
 * header lines and the typetableinfo row. For each name a banner is written to the output, a
 * select * runs into a second temp file, and that file is appended to the output.
 * RedirectOutput.start and stop bracket each idbl run. At the end both temp files are deleted and
 * the output name is shown on the CLI. Most failures log and return 1, but a failed redirection
 * start or stream open is only logged.
 */
package com.cisco.iptplatform.cli;

import com.cisco.ccm.dbl.idbl;
import com.cisco.cpi.common.util.cmExecCommand;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdDumpDatabase
{
    private final Log m_log = LogFactory.getLog(cmdLast.class);
    cmExecCommand m_Exec = new cmExecCommand();    
    int m_iExitResult = 1;
    /**
     * Holds the most recent query text so the error logs can quote the statement that failed.
     */
    String SQL = null;
 
    
    public int executecommand()
    {
        // One timestamp is shared by all three names so the files of a run belong together; a
        // value of 1234 gives ShowTech1234.out, all_dbtables1234 and showtech1234.csv.
        long timestamp = ccmConstants.timeStampValue();
        String sqlArr[] = new String[4];
        
        String fileNameStr = new String ("ShowTech" + timestamp + ".out");
        String fullFileName = null;
        
        String tempFileNameStrAllTableName = new String ("all_dbtables" + timestamp);
        String tempFullFileNameAllTableName = null;
        
        String tempFileNameStrDB = new String ("showtech" + timestamp + ".csv");
        String tempFullFileNameDB = null;
        
        try
        {            
            // The two temp files are created with the flag true and the output file with false,
            // and the returned strings are the full paths used from here on.
            tempFullFileNameAllTableName = ccmConstants.createFile(tempFileNameStrAllTableName, true);
            tempFullFileNameDB = ccmConstants.createFile(tempFileNameStrDB,true);
            
            fullFileName = ccmConstants.createFile(fileNameStr,false);
        }
        catch(IOException ie)
        {
            // A failure here is logged and ends the command with 1.
            m_log.error("cmdDumpDatabase :: IOException :: Exception occured while Creating the Temp File");
            m_log.error(ie.getStackTrace());
            return 1;
        }
        
        /*----------------Select statement for all table name ----------------
        *  Here we are populating query as - select tablename from typetableinfo 
        */
        
        SQL = "select tablename from typetableinfo order by tablename";
        // Pairs -o with the table-name temp path and -e with the query text; the same four-slot
        // array is reused for every table query below.
        sqlArr[0] = "-o";
        sqlArr[1] = tempFullFileNameAllTableName;
        sqlArr[2] = "-e";
        sqlArr[3] = SQL;
        
     
        try
        {
            // A failure to start redirection is only logged, so the query still runs; stop is
            // called in the finally below either way.
            RedirectOutput.start(tempFullFileNameAllTableName);         
        }
        catch (IOException ie)
        {
            m_log.error("cmdDumpDatabase :: Exception occur while setting file for Redirection");
            m_log.error("Message is ::" + ie.getStackTrace());
        }
        
        try
        {
            
            // Executing the query to get all the table name
            idbl idblCmd = new idbl(sqlArr);
            idblCmd.run();
        } catch (Exception e)
        {
            m_log.error("cmdDumpDatabase::executeCmd::Not able to execute the query");
            m_log.error("SQL Query is :: "+SQL);
            m_log.error("Message is::"+e.getStackTrace());
            try
            {
                // On a failed name query only the table-name temp file is deleted and redirection
                // is stopped before returning 1, and the outer finally then calls stop again.
                ccmConstants.deleteFile(tempFullFileNameAllTableName);
            }
            catch (IOException ie)
            {
                m_log.error("cmdDumpDbSchema :: Exception occured while Deleting the Temp File");
                m_log.error("Message is" + ie.getStackTrace());
            }
            finally
            {
                RedirectOutput.stop();
            }
                            
            return 1;
        }
        finally
        {
            RedirectOutput.stop();
        }
        
        try
        {
            // Switches redirection to the table-data temp file before the loop, matching the
            // restart at the end of each iteration.
            RedirectOutput.start(tempFullFileNameDB);         
        }
        catch (IOException ie)
        {
            m_log.error("cmdDumpDatabase :: Exception occur while setting file for Redirection");
            m_log.error("Message is ::" + ie.getStackTrace());
        }
        
        
        try
        {
            FileInputStream fstream = new FileInputStream(tempFullFileNameAllTableName);
        
              
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
           
            BufferedWriter out;
            try
            {
                // Opens the output in append mode so each banner follows the earlier content; if
                // opening fails the reader is closed and the exception rethrown to the outermost
                // catch, which logs it and lets the run continue to cleanup.
                out = new BufferedWriter(new FileWriter(fullFileName,true));
            }
            catch (IOException ie)
            {
                br.close();
                throw ie;
            }
            
            try
            {
                // The first two lines of output of file contain header-lines. discard them.
                br.readLine();
                br.readLine();
                //Read File Line By Line
                while ((strLine = br.readLine()) != null)   {
                
                    // Names are trimmed so padding from the query output ends up in neither the
                    // banner nor the select statement.
                    strLine = strLine.trim();
                    
                    if(strLine.equals("typetableinfo"))
                        continue;
                    
                    if(!strLine.equals("typetableinfo"))
                    {
                    out.write("\n");
                    out.write("\n");
                    out.write("-----------------------------------------------------------\n");
                    out.write("             " + "\t\t\t" + "Table " + strLine + "\n");
                    out.write("-----------------------------------------------------------\n");
                    out.write("\n");
                    // The banner is flushed now because appendFile writes to the same output file
                    // separately, and unflushed text would land after that table's rows.
                    out.flush();
                    
                    /*----------    Select statement for table data  ----------------
                    *  
                    *  Here we are populating query as - select *  from ‘table_name’ 
                    */


                    SQL = "select * from " +  strLine;
                    sqlArr[0] = "-o";
                    // Only the path and query change: -o now points at the table-data temp file.
                    sqlArr[1] = tempFullFileNameDB;
                    sqlArr[2] = "-e";
                    sqlArr[3] = SQL;
                    
                    try
                    {
                        idbl idblCmd = new idbl(sqlArr);
                        idblCmd.run();
                    }
                    catch (Exception e)
                    {
                        m_log.error("cmdDumpDatabase::executeCmd::Not able to execute the query");
                        m_log.error("SQL Query is :: "+SQL);
                        m_log.error("Message is::"+e.getStackTrace());
                        try
                        {
                            // A failing table query deletes only the table-name temp file and
                            // returns 1, leaving the output holding the tables dumped so far.
                            ccmConstants.deleteFile(tempFullFileNameAllTableName);
                            
                        }
                        catch (IOException ie)
                        {
                            m_log.error("cmdDumpDatabase :: Exception occured while Deleting the Temp Files");
                            m_log.error("Message is" + ie.getStackTrace());
                        }
                        finally
                        {
                            RedirectOutput.stop();
                        }
                        
                        return 1;
                    }
                    finally
                    {
                        // Redirection stops after every table query, so it is no longer active
                        // while the data file is appended to the output.
                        RedirectOutput.stop();
                    }
                    }
                    
                    
                    // Copying content of Table name in tempFullFileNameDB file 
                    // to fullFileName file.
                    String src = tempFullFileNameDB;
                    String dest = fullFileName;
                    try
                    {
                        // Copies the table-data temp file onto the end of the output file; a copy
                        // failure logs and returns 1 with no temp file deleted.
                        ccmConstants.appendFile(src,dest); 
                    }
                    catch(IOException ie)
                    {
                        m_log.error("IOException :: Exception occured while Copying the File to New Directory\n");
                        m_log.error(ie.getStackTrace());
                        
                        return 1;
                    }   
                    try
                    {
                        // This restart pairs with the stop after the next table query or, after
                        // the last table, with the stop in the finally below.
                        RedirectOutput.start(tempFullFileNameDB);
                    }
                    catch (IOException ie)
                    {
                        m_log.error("cmdDumpDatabase :: Exception occur while setting file for Redirection");
                        m_log.error("Message is ::" + ie.getStackTrace());
                    }
                }
            }
            catch (Exception e)
            {
                // Errors from reading or writing are logged and end the dump with 1.
                m_log.error("cmdDumpDatabase::Error: " + e.getMessage());
                return 1;
            }
            finally
            {
                
                RedirectOutput.stop();
                try
                {
                    // The closes run in order inside one try whose catch drops any exception, so a
                    // close failure never changes the method's result.
                    if(in != null)
                        in.close();
                    if(out != null)
                        out.close();
                    if(fstream != null)
                        fstream.close();
                    if(br != null)
                        br.close();
                    
                }
                catch(Exception e)
                {
                    e.getMessage();
                }
            }
        } 
        catch (Exception e)
        {
            // Reached when the names file or the output file cannot be opened; this is only
            // logged, and the run goes on to the steps below and can still return 0.
            m_log.error("cmdDumpDatabase::Error: " + e.getMessage());
        }
        try
        {
            // createFile runs again for the output name with the flag false; a failure here
            // returns 1 before the temp files are deleted.
            fullFileName = ccmConstants.createFile(fileNameStr,false);
        }
        catch (IOException ie)
        {
            m_log.error("cmdDumpDatabase :: IOException :: Exception occured while Creating the Temp File");
            m_log.error(ie.getStackTrace());
            return 1;
        }
        
        try
        {
            // If deleting either temp file fails the run still returns 0, but the message naming
            // the output file is not shown.
            ccmConstants.deleteFile(tempFullFileNameAllTableName);
            ccmConstants.deleteFile(tempFullFileNameDB);
        }
        catch(IOException ie)
        {
            m_log.error("IOException :: Exception occured while Deleting the Temp File");
            m_log.error(ie.getStackTrace());
            return 0;
        }
        
        // Tell the user where the output file is.
        ccmConstants.showMessageOnCLI(fileNameStr);       
        return 0;
    }
}
