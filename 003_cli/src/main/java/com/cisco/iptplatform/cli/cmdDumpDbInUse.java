/*
 * Reports which database of the given type is in use on this node. executecommand dumps the dbl
 * preferences with pryftool into a temp file, reads the jdbcurl, odbcdsn and publisher lines back
 * with grepResultFromFile, and parses database and server names out of the URLs. It then runs a
 * lock-count query through idbl in getLocalHostName. That method keeps only the dbuser rows of the
 * output and returns the count from the first row naming the local short host name. The count and
 * the number of lines containing publisher decide which "likely active" marks are printed.
 * m_dbType is set first by executecommand and later picks the idbl constructor inside
 * getLocalHostName.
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
import java.net.InetAddress;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

    public class cmdDumpDbInUse
    {
        private final Log m_log = LogFactory.getLog( cmdDumpDbInUse.class);
        /**
         * Runs the Linux pryftool command; its return value, output and error are read back right
         * after execViaBash.
         */
        cmExecCommand m_Exec = new cmExecCommand(); 
        String m_dbType = "ccm";
        /**
         * Starts at 1 and is overwritten with the pryftool exit code only on Linux; any value
         * other than 0 there makes executecommand return 1.
         */
        int m_iExitResult = 1;
        
        /**
         * JDBC URL values with their key stripped. url2 comes from the jdbcurl_car= line for CAR
         * and from the jdbcurl2= line otherwise; url comes from the jdbcurl= line. Both are held
         * as fields but read only inside executecommand.
         */
        String url2 = null;
        String url = null;
        /**
         * Short host name set in executecommand, and null if the lookup throws. A null passed to
         * getLocalHostName makes its indexOf throw; the catch there absorbs it and the count ends
         * up 0.
         */
        String localHostName = null;

        /**
         * Returns 1 only when the temp file cannot be created or the dump command fails. On Linux
         * a non-zero pryftool exit is logged before returning.
         * Other OS names skip the dump step.
         */
        public int executecommand( String dbType) { 
            m_log.info("Inside dbinuse");
            m_dbType = dbType;
            int count = 0;
            // Pryftool output is appended to this temp file, and every later lookup greps it.
            String tempFileNameStrjdbcurl = new String("jdbcurl.txt");
            String tempFullFileNamejdbcurl = null;
            String osValue = ccmConstants.getOSName();
            String cmdPryftool = null;
            String grepResultFromFileStr = null;
            
            try {
                // createFile returns the full path used by the shell redirection and by every grep
                // below.
                tempFullFileNamejdbcurl = ccmConstants.createFile(tempFileNameStrjdbcurl, true);
            } catch (IOException ie) {
                m_log.debug("cmdDumpDbInUse :: IOException :: Exception occured while Creating the Temp File");
                m_log.error(ie.getStackTrace());
                return 1;  
            }
            if (osValue.equals("Linux"))
            {          
                // '>>' appends the preference dump to the temp file; the greps below look in it
                // for keys such as jdbcurl=, odbcdsn and publisher.
                cmdPryftool = new String("/usr/local/cm/bin/pryftool --system cm --hive dbl -p >> " + tempFullFileNamejdbcurl);
                m_Exec .execViaBash(cmdPryftool);
                // The exit code is assigned to the field before the test, so m_iExitResult keeps
                // it after a Linux run.
                if ( (m_iExitResult = m_Exec .getReturnValue())  != 0 )  
                {
                    m_log.error("cmdDumpDbInUse :: Exit Value " + m_iExitResult );
                    System.out.println("Unable to Execute the Prefs Command");        
                    m_log.error("cmdDumpDbInUse :: Unable to Execute the Pryftool Command");       
                    System.out.println("Error::" + m_Exec .getOutput() + m_Exec .getError());   
                    m_log.error("cmdDumpDbInUse" + m_Exec .getOutput() + m_Exec .getError());
                    return 1;
                }          
            }

            else if (osValue.equals("Windows 2000") || osValue.equals("Windows 2003") ) 
            {
                cmdShowTechCCMDB cmdshowtechccmdb = new  cmdShowTechCCMDB();
                // Same dump on Windows, run through cmdShowTechCCMDB; a non-zero status returns 1
                // before anything is printed.
                cmdPryftool = new String("python \"C:\\Cisco\\cm\\bin\\pryftool\" --system cm --hive dbl -p >> " + tempFullFileNamejdbcurl);   
                int chkStatus = cmdshowtechccmdb.executeWindowsQuery(cmdPryftool);
                if (chkStatus != 0)
                {
                    return 1;
                }    
            }   
            // CAR takes its secondary URL from the jdbcurl_car= line and other types take it from
            // jdbcurl2=. replaceFirst strips the key so only the URL remains.
            if (m_dbType.equalsIgnoreCase("car"))
            {
                grepResultFromFileStr = grepResultFromFile(tempFullFileNamejdbcurl,"jdbcurl_car=",false);
                url2 = grepResultFromFileStr;
                url2 = url2.replaceFirst("jdbcurl_car=","");
            }
            else
            {
                grepResultFromFileStr = grepResultFromFile(tempFullFileNamejdbcurl,"jdbcurl2=",false);
                url2 = grepResultFromFileStr;
                url2 = url2.replaceFirst("jdbcurl2=","");
            }
            // The primary URL is read from the first line containing jdbcurl= for every type;
            // lines with jdbcurl2= or jdbcurl_car= do not contain that substring.
            grepResultFromFileStr = grepResultFromFile(tempFullFileNamejdbcurl,"jdbcurl=",false);
            url = grepResultFromFileStr;
            url = url.replaceFirst("jdbcurl=","");

            // Both URLs are split on ':'. For a value like a:b:c:1500/ccm:informixserver=srv, the
            // loop skips a, b and c; 1500/ccm then gives the database and informixserver=srv gives
            // the server.
            StringTokenizer st2 = new StringTokenizer(url2, ":");
            StringTokenizer st = new StringTokenizer(url, ":");

            String servername2 = null, servername = null;
            String database2 = null, database = null;
        
            // Each URL needs at least five ':' fields, or one of the nextToken calls below throws
            // NoSuchElementException.
            for(int ptr = 1; ptr<=3; ptr++)
            {
                    st2.nextToken(); // not required
                    st.nextToken();
            }

            database2 = st2.nextToken(); // database2
            database = st.nextToken();
        
            servername2 = st2.nextToken(); // servername2
            // Strips the informixserver= prefix, so informixserver=srv becomes srv.
            servername2 = servername2.replaceFirst("informixserver=","");
            // The CAR server field may carry further ';'-separated settings. Only the part before
            // the first ';' is kept, so srv;x=1 becomes srv.
            if (m_dbType.equalsIgnoreCase("car"))
            {
                StringTokenizer car_servername = new StringTokenizer(servername2, ";");
                servername2 = car_servername.nextToken(); // servername2 for CAR
            }
            servername = st.nextToken(); 
            servername = servername.replaceFirst("informixserver=","");    

            // The database field is split on '/' and its second token is the name: 1500/ccm gives
            // ccm.
            st2 = new StringTokenizer(database2, "/"); 
            st2.nextToken(); // /ccm /car ....
            database2 = st2.nextToken(); // ccm car 
        
            st = new StringTokenizer(database, "/"); 
            st.nextToken(); // /ccm ....
            database = st.nextToken(); // ccm
 
            // The query counts locks on sysdatabases rows for the database named database2 held by
            // sessions of user dbuser. It returns one row per database, user and host, with the
            // count first; getLocalHostName matches the host column.
            String query1 = "select count(*), trim(sysmaster:sysdatabases.name) as dbname, trim(sysmaster:syssessions.username) as username, ";
            query1 += " trim(sysmaster:syssessions.hostname) as hostname from sysmaster:syslocks, sysmaster:sysdatabases, sysmaster:syssessions where ";
            query1 += "sysmaster:syslocks.tabname = 'sysdatabases' and sysmaster:sysdatabases.name = '";
            String query2 = "' and sysmaster:syssessions.username = 'dbuser' and sysmaster:syslocks.rowidlk = sysmaster:sysdatabases.rowid and ";
            query2 += "sysmaster:syslocks.owner = sysmaster:syssessions.sid group by sysmaster:sysdatabases.name, sysmaster:syssessions.username,";
            query2 += " sysmaster:syssessions.hostname order by 1";

            String query = new String(query1 + database2 + query2);
        
            try
            {            
                // Keeps only the part before the first '.', so host1.domain becomes host1, to
                // match the host column of the query output.
                localHostName = InetAddress.getLocalHost().getHostName();
                st = new StringTokenizer(localHostName, ".");
                localHostName = st.nextToken(); // short machine name
            }
            catch(Exception e)
            {
                m_log.debug("Exception :: Exception occured while getting HostName\n");
                e.printStackTrace();
            }
        
            // A null result means no matching dbuser row or a read failure, and is taken as a
            // count of 0.
            String count_str = getLocalHostName(query,localHostName); 
            if (count_str == null)
                count = 0;
            else
            {
                count_str = count_str.trim();
                count = Integer.parseInt(count_str);
            }
            // Returns the whole first line containing odbcdsn2, key included, not just its value.
            grepResultFromFileStr = grepResultFromFile(tempFullFileNamejdbcurl,"odbcdsn2",false);
            String odbcdsn2 = grepResultFromFileStr;
            // Count mode: publisher becomes the number of lines containing the word publisher, so
            // two such lines give "2". It is not the value after publisher=.
            grepResultFromFileStr = grepResultFromFile(tempFullFileNamejdbcurl,"publisher",true);
            String publisher_str  = grepResultFromFileStr ;
            publisher_str = publisher_str.trim();
        
            int publisher = Integer.parseInt(publisher_str);
         
            // With a non-zero publisher count the secondary DSN is printed. It is marked likely
            // active only when more than one lock was counted.
            if (publisher != 0)
            {
                System.out.println("odbcdsn2=" + odbcdsn2 + " Servername=" + servername2 + "; Database=" + database2);
                if (count > 1)
                {
                    System.out.println("[ likely active ]");  
                }
            }
            System.out.println("\n");
            // Any line containing odbcdsn2 also contains odbcdsn, so this returns whichever of the
            // two comes first in the dump.
            grepResultFromFileStr = grepResultFromFile(tempFullFileNamejdbcurl,"odbcdsn",false);
            String odbcdsn = grepResultFromFileStr;
         
            // For CAR the secondary DSN, server and database are printed here again; other types
            // print the primary ones.
            if (m_dbType.equalsIgnoreCase("car"))
                System.out.println("odbcdsn=" + odbcdsn2 + " Servername=" + servername2 + "; Database=" + database2);
            else
                System.out.println("odbcdsn=" + odbcdsn + " Servername=" + servername + "; Database=" + database);
        
            // With a zero publisher count both branches print a likely-active mark; the second
            // branch is reached only for a count of 0 or less.
            if (publisher == 0)
            {
                if (count > 0)
                    System.out.println(" Coutn > 0 , publisher =0 ,[ likely active ]");  
                else if (count <=1)                                                 //count<=1 and publisher=0
                    System.out.println(" [ likely active ] ");
            }
            // The localdbready, current_db= (non-CAR only) and publisher= lines are echoed as
            // found. A lookup that matches no line returns null and prints nothing.
            grepResultFromFileStr = grepResultFromFile(tempFullFileNamejdbcurl,"localdbready",false);   
            if (grepResultFromFileStr != null)
            {
                System.out.println(grepResultFromFileStr);  
            }
            
            if (!m_dbType.equalsIgnoreCase("car"))              //if Not CAR
                {
                grepResultFromFileStr = grepResultFromFile(tempFullFileNamejdbcurl,"current_db=",false);
                if (grepResultFromFileStr != null)
                {
                    System.out.println(grepResultFromFileStr);
                }
            }
        
            grepResultFromFileStr = grepResultFromFile(tempFullFileNamejdbcurl,"publisher=",false);  
         
            if (grepResultFromFileStr != null)
            {
                System.out.println(grepResultFromFileStr);  
            }
            
            // Reaching the end returns 0 whatever the greps found.
            return 0;
        }

        /**
         * In string mode (intORstr false) returns the first line containing searchStr, or null
         * when no line does. In count mode returns the number of containing lines as a decimal
         * string. An open or read failure is logged and a single space is returned instead.
         */
        private String grepResultFromFile(String fileName , String searchStr, boolean intORstr)
        {
            String strLine = null;
            boolean chkInt = intORstr;
            int ctr = 0, val;
            try{
            FileInputStream fstream = new FileInputStream(fileName);  // Get the object of DataInputStream 
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            try                                                                            
            {
                if (!chkInt)    //if Check is False  -- for String check 
                {
                    while ((strLine = br.readLine()) != null)        
                         {    
                             val = strLine.indexOf(searchStr);
                             if (val != -1)                        
                                 return strLine;                           
                         }
                     return null;
                }
                // Count mode reads the whole file; a line with several matches still counts once.
                ctr = 0;
                while((strLine =  br.readLine()) != null)                               //read the file from starting
                 {
                  val = strLine.indexOf(searchStr);
                    if ( val != -1)
                    {
                        ctr++;
                    }
                }
            String ctrString =  String.valueOf(ctr);
            return ctrString;
            }
            catch (IOException ie)
            {
               m_log.error("cmdDumpDbInUse::Error occured in reading the file");
               m_log.error("Error Messgae is : " + ie.getStackTrace());   
            }
            finally  // to close all files
            {
                // Closes the reader chain on every exit, including the early returns above; a
                // failure while closing is swallowed.
                try{
                     if (in != null)
                         in.close();
                     if (fstream != null)
                         fstream.close();
                     if (br != null)
                         br.close();
                  }
                  catch(Exception e){
                      e.getMessage();
                  }
            }
        }catch (Exception e){     
            m_log.error("cmdDumpDbInUse::Error: " + e.getMessage());
        }
        return " ";         
     }
    
   /**
    * Returns a lock count, not a host name. It runs sqlQuery through idbl into countquery.txt,
    * copies the lines containing dbuser into dbuser.txt, and returns the first space-separated
    * token of the first such line containing localHostNameStr. Returns null when no line matches
    * or the search read fails, and " " or "" when a temp file cannot be created.
    */
   private String getLocalHostName(String sqlQuery,String localHostNameStr)
   {
        String tempFileNameStrCountQuery = new String("countquery.txt");
        String tempFullFileNameCountQuery = null ;
  
        String tempFileNameStrDbUser = new String("dbuser.txt");
        String tempFullFileNameDbUser = null ;
              
        String SQL = sqlQuery;
        String localhostnamestr = localHostNameStr;
        String strLine = null; int chkStatus ;
        String returnCount = null;
        FileInputStream dbUserStream = null;
       
       try {
           tempFullFileNameCountQuery = ccmConstants.createFile(tempFileNameStrCountQuery,true);
       }catch (IOException ie){
                m_log.debug("cmdDumpDbInUse :: IOException :: Exception occured while Creating the Temp File");
                m_log.error(ie.getStackTrace());
                return  " ";
       }   
        try
        {
            // Redirection targets the same file the query names after -o. It is stopped in the
            // finally below, so it ends even when the run throws.
            RedirectOutput.start(tempFullFileNameCountQuery); 
        }
        catch (IOException ie)
        {
            m_log.error("cmdDumpDbInUse :: Exception occur while setting file for Redirection");
            m_log.error("Message is ::"+ie.getStackTrace());
        }
        String [] sqlArr= {"-o",tempFullFileNameCountQuery,"-e",SQL};
        
        try
        {   // run the query in-process through idbl
             idbl idblCmd;
             // CAR uses the two-argument idbl constructor. A failing run is only logged, and the
             // method goes on to read whatever the file holds.
             if (m_dbType.equalsIgnoreCase("car"))
                  idblCmd = new idbl(sqlArr, true);
             else     
                  idblCmd = new idbl(sqlArr);
             idblCmd.run();
        }
        catch(Exception e)
        {
            m_log.error("cmdDumpDbInUse :: executeCmd::Not able to execute the query");
            m_log.error("SQL Query is :: " + SQL); 
            m_log.error("Message is::"+e.getStackTrace());     
        }
        finally
        {
            RedirectOutput.stop();
        }  
        
        // This second temp file receives only the query lines that mention dbuser.
        try {
            tempFullFileNameDbUser = ccmConstants.createFile(tempFileNameStrDbUser,true);
           }catch (IOException ie){
                    m_log.debug("cmdDumpDbInUse :: IOException :: Exception occured while Creating the Temp File");
                    m_log.error(ie.getStackTrace());
                    return  "";
           } 
        try
        {
                FileInputStream fstream = new FileInputStream(tempFullFileNameCountQuery);
                DataInputStream in = new DataInputStream(fstream);
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                BufferedWriter out = new BufferedWriter(new FileWriter(tempFullFileNameDbUser ,true));
                try 
                {   
                    // Keeps the lines mentioning dbuser and drops all others; each kept line is
                    // flushed at once.
                    while ((strLine = br.readLine()) != null) 
                    { 
                        chkStatus = strLine.indexOf("dbuser");
                        if (chkStatus != -1)
                        {
                           out.write(strLine);
                           out.write("\n");
                           out.flush();
                        }
                    }  
                }
                catch (Exception ie)
                {
                       m_log.error("cmdDumpDbInUse::getLocalHostName::IOException :: Exception occured while creating a path file ");
                       m_log.error(ie.getStackTrace());
                }
                finally
                {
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
       {
           m_log.error("cmdDumpDbInUse::Error: " + e.getMessage());
       }
        try
        {
            FileInputStream fstream = new FileInputStream(tempFullFileNameDbUser);
            dbUserStream = fstream;
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));   
            while ((strLine = br.readLine()) != null) 
            { 
                // Matching is by substring, and the first matching row wins. Its leading token is
                // the count, so a row "3 ccm dbuser host1" gives "3".
                chkStatus = strLine.indexOf(localhostnamestr);
                if (chkStatus != -1)                  //string Matches
                {                    
                    String parseStr = strLine;  // line starts with the lock count
                    StringTokenizer st = new StringTokenizer(parseStr, " ");
                    returnCount = st.nextToken(); // will return Count  
                    break;
                }
            }  
        }
        catch (Exception ie)
        {
              m_log.error("cmdDumpDbInUse :: getLocalHostName ::IOException :: Exception occured while creating a path file ");
              m_log.error(ie.getStackTrace());  
        }
        finally
        {
            try {
                // The host-search file is closed through dbUserStream, which stays null if opening
                // it failed.
                if (dbUserStream != null)
                    dbUserStream.close();
            }catch (IOException ie){
                m_log.error(ie.getStackTrace());
            }
        }
        try {
            // Both query temp files are deleted whether or not a count was found.
            ccmConstants.deleteFile(tempFullFileNameCountQuery);
            ccmConstants.deleteFile(tempFullFileNameDbUser);  
        }catch (IOException ie){
            m_log.error("IOException :: Exception occured while Deleting the Temp File");
            m_log.error(ie.getStackTrace());          
        }            
        return returnCount;
    }
}
