/*
 * Lists every table name with one idbl query into a temp file, then reads that file back. For each
 * name it runs a second query into another temp file and appends that output to the result file
 * after a banner. Redirection is started before and stopped after each idbl run. Once the loop
 * finishes, the temp files are deleted and the result file name is shown on the CLI.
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

    /**
     * Writes dbSchema<timestamp>.csv. For each table in systables it holds a banner, then the
     * column output of a zero-row select on that table. Returns 0, or 1 when a file cannot be
     * created, read, written or appended.
     */
    public class cmdDumpDbSchema
    {
        private final Log m_log = LogFactory.getLog( cmdLast.class);
        cmExecCommand m_Exec = new cmExecCommand(); 
        /**
         * Holds the query being run; it is reassigned for each table, so failure logs show the
         * current SQL.
         */
        String SQL = null; 
        public int executecommand()
        {
            
         long timestamp; 
         // One timestamp names all three files of a run, keeping separate runs apart.
         timestamp = cmdSQLConstants.timeStampValue();
         String fileNameStr = new String("dbSchema" + timestamp  + ".csv");
         String fullFileName = null;
         
         String tempFileNameStrTable = new String("tablenames" + timestamp + ".csv");
         String tempFullFileNameTable = null;
         
         String tempFileNameStrSchema = new String("DbSchema" + timestamp  + ".csv");
         String tempFullFileNameSchema = null;
          
         // A failure here is logged and the method returns 1.
         try {
               tempFullFileNameTable = ccmConstants.createFile(tempFileNameStrTable,true);
               tempFullFileNameSchema = ccmConstants.createFile(tempFileNameStrSchema,true);
               fullFileName = ccmConstants.createFile(fileNameStr,false);
           }catch (IOException ie){
                m_log.error("cmdDumpDbSchema :: IOException :: Exception occured while Creating the Temp File");
                m_log.error(ie.getStackTrace());
                return 1;
           }  
             
           // The table-name output goes to the tablenames temp file, both through -o and through
           // the redirection below.
           SQL = "select tabname from systables order by tabname" ;     
           String [] sqlArr= {"-o",tempFullFileNameTable,"-e",SQL};           
          try
          {
               RedirectOutput.start(tempFullFileNameTable); 
          }
          catch (IOException ie)
          {
              m_log.error("cmdDumpDbSchema :: Exception occur while setting file for Redirection");
              m_log.error("Message is ::"+ie.getStackTrace());
          }       
              
          try
          {         
               idbl idblCmd = new idbl(sqlArr);    
               idblCmd.run(); 
          }
          catch(Exception e)
          {
               m_log.error("cmdDumDBSchema::executeCmd::Not able to execute the query");
               m_log.error("SQL Query is :: " + SQL); 
               m_log.error("Message is::"+e.getStackTrace());     
         }
         finally
         {
             // Stopping in finally ends the redirection even when the query throws.
             RedirectOutput.stop();
         } 
         
        try        // reading table names one by one and running select * on each table
        {
               FileInputStream fstream = new FileInputStream(tempFullFileNameTable);
               DataInputStream in = new DataInputStream(fstream);
               BufferedReader br = new BufferedReader(new InputStreamReader(in));
               String strLine;
               BufferedWriter out;
               try
               {
                   // If the result file cannot be opened, the reader is closed and the IOException
                   // goes to the outer catch, which logs it. Deletion and the CLI message still
                   // run afterwards, and 0 is returned.
                   out = new BufferedWriter(new FileWriter(fullFileName ,true));
               }
               catch (IOException ie)
               {
                   br.close();
                   throw ie;
               }
               try 
               {
                   // The first two lines are discarded; every later line is treated as one table
                   // name.
                   strLine = br.readLine();
                   strLine = br.readLine();
                   idbl idblCmd = null;
                   while ((strLine = br.readLine()) != null) 
                   {
                       out.write("\n\n");
                       out.write("-----------------------------------------------------------\n");
                       out.write("             \t\tTable " +strLine + "\n");
                       out.write("-----------------------------------------------------------\n\n");
                       out.flush();
                       // Trimmed only after the banner is written, so the banner shows the name
                       // with any padding it had.
                       strLine = strLine.trim();                   
                       // The always-false condition makes the select return no rows, so only the
                       // table's column layout reaches the temp file.
                       SQL = "select * from "+ strLine + " where 'abc' = 'bogus'" ;
                       String [] sqlArr1= {"-o",tempFullFileNameSchema,"-e",SQL};           
                       try
                       {
                           RedirectOutput.start(tempFullFileNameSchema);
                       }
                       catch (IOException ie)
                       {
                           m_log.error("cmdDumpDbSchema :: Exception occur while setting file for Redirection");
                           m_log.error("Message is ::"+ie.getStackTrace());
                       }                                 
                       try 
                       {    
                           idblCmd = new idbl(sqlArr1);  
                           idblCmd.run();
                       }
                       catch(Exception e)
                       {
                           m_log.error("cmdDumpDbSchema::executeCmd::Not able to execute the query");
                           m_log.error("SQL Query is :: " + SQL); 
                           m_log.error("Message is::"+e.getStackTrace());     
                       }
                       finally
                       {
                           RedirectOutput.stop();
                       }
                      
                       // The per-table output is appended to the result file after its banner. An
                       // append failure returns 1 at once, skipping temp-file deletion and the CLI
                       // message.
                       String src = tempFullFileNameSchema;
                       String dest = fullFileName;
                       try 
                       {
                           ccmConstants.appendFile(src, dest);
                       }catch (IOException ie){
                           m_log.error("IOException :: Exception occured while Copying the File to New Directory\n");
                           m_log.error(ie.getStackTrace());
                           return 1;    
                       } 
                   }  
               }
               catch (Exception e)
               {
                      // Any other exception ends the loop and the method returns 1; the temp files
                      // are not deleted.
                      m_log.error("cmdDumpDbSchema :: Exception occured in while Loop Area");  
                      
                      e.getMessage();
                      return 1;
               }
              finally{
                  try{
                      if (in != null)
                         in.close();
                      if (out != null)
                         out.close();
                      if (fstream != null)
                         fstream.close();
                      if (br != null)
                         br.close();
                     }
                     catch(Exception e){
                         e.getMessage();
                  }
              }
     }catch (Exception e)
        { //Catch exception if any
            m_log.error("cmdDumpDbSchema::Error: " + e.getMessage());
        }
        finally
       {
           // A further stop after the loop; it also runs on the early returns of 1 above.
           RedirectOutput.stop();
       }
       // Temp files are deleted only on this path; a deletion failure is logged and 0 is still
       // returned.
       try {
           ccmConstants.deleteFile(tempFullFileNameSchema);
           ccmConstants.deleteFile(tempFullFileNameTable);       
       }catch (IOException  ie){
           m_log.error("IOException :: Exception occured while Deleting the Temp File");
           m_log.error(ie.getStackTrace());
        }
      
       // Shows the bare file name, not the full path returned by createFile.
       ccmConstants.showMessageOnCLI(fileNameStr);
       return 0;
    }
}
