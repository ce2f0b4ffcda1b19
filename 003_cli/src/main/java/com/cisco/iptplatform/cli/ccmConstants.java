/*
 * Holds the database diagnostic commands' shared constants and file helpers. It keeps keyword
 * strings, numeric command codes, trace and tool paths for Linux and Windows, and the SQL text for
 * each report. createMap fills the static theMap from keyword to code, and getMappingValue looks a
 * keyword up in it. The map is empty until createMap runs, so every lookup gives -1 before that
 * call. The file helpers choose a directory by the exact os.name value from getOSName and act only
 * on "Linux", "Windows 2000" or "Windows 2003". createFile builds and creates a path,
 * showMessageOnCLI tells the user where it is, and copyFile, appendFile and deleteFile move or
 * remove files.
 */
package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * The constructor passes its own name to the superclass and logs a debug line; everything else
 * here is static.
 */
public class ccmConstants extends cmdBaseDbOSI{

	/**
	 * Instance logger used only by the constructor; the static methods write to standard output or
	 * discard errors instead.
	 */
	private final Log m_log = LogFactory.getLog(ccmConstants.class);

    /**
     * Raw, static map shared by all callers and filled only by createMap; keys are the STR_
     * keywords and values are boxed INT_ codes.
     */
    public static Map theMap = new HashMap();
    
    /**
     * Command codes run from 1 to 30 with no repeats; 29 and 30 are declared out of order, so
     * match codes by name, not by position.
     */
    public static final int INT_ROUTEPATTERNS            = 1;
    public static final int INT_ROUTEPLAN                = 2;
    public static final int INT_DEVDEFAULTS              = 3;
    public static final int INT_GATEWAY                  = 4;
    public static final int INT_LOCALES                  = 5;
    public static final int INT_ALLPARAMS                = 6;
    public static final int INT_ENTERPRISEPARAMS         = 7;
    public static final int INT_SERVICEPARAMS            = 8;
    public static final int INT_TRIGGERS                 = 9;
    public static final int INT_VERSION                  = 10;
    public static final int INT_SYSTABLES                = 11;
    public static final int INT_NOTIFY                   = 12;
    public static final int INT_DBSTATEINFO              = 13;
    public static final int INT_DUMPDATABASE             = 14;
    public static final int INT_DUMPDBSCHEMA             = 15;
    public static final int INT_DUMPPREFS                = 16;
    public static final int INT_DUMPINTEGRITY            = 17;
    public static final int INT_DUMPTABLE                = 18;
    public static final int INT_DUMPPROCEDURES           = 19;
    public static final int INT_DBINUSE                  = 20; 
    public static final int INT_RESETUSERNAME            = 21; 
    public static final int INT_RESETPASSWD              = 22;  
    public static final int INT_STOPDBREPLICATION        = 23;    
    public static final int INT_STATUSDBREPLICATION      = 24;
    public static final int INT_DROPADMINDB              = 25;
    public static final int INT_CLUSTERRESET      		 = 26;
    public static final int INT_DBSESSION                = 27; 
    public static final int INT_DUMPACTIVSQLTRACES       = 28;
    public static final int INT_DUMPSQLHISTORY			 = 30;
    public static final int INT_DROPADMINDBFORCE		 = 29;
    
    /**
     * Command keywords as typed on the command line; createMap pairs each with its INT_ code, and
     * STR_ACTIVESQLTRACES and STR_SQLHISTORY pair with codes whose names differ from theirs.
     */
    public final static String STR_ROUTEPATTERNS      = "routepatterns";
    public final static String STR_ROUTEPLAN          = "routeplan";
    public final static String STR_DEVDEFAULTS        = "devdefaults";
    public final static String STR_GATEWAY            = "gateway";
    public final static String STR_LOCALES            = "locales";
    public final static String STR_ALLPARAMS          = "allparams";
    public final static String STR_ENTERPRISEPARAMS   = "enterpriseparams";
    public final static String STR_SERVICEPARAMS      = "serviceparams";
    public final static String STR_TRIGGERS           = "triggers";
    public final static String STR_VERSION            = "version";
    public final static String STR_SYSTABLES          = "systables";
    public final static String STR_NOTIFY             = "notify";
    public final static String STR_DBSTATEINFO        = "dbstateinfo";    
    public final static String STR_DUMPDATABASE       = "database";
    public final static String STR_DUMPDBSCHEMA       = "dbschema";
    public final static String STR_DUMPPREFS          = "prefs";
    public final static String STR_DUMPINTEGRITY      = "dbintegrity";
    public final static String STR_DUMPTABLE          = "table";
    public final static String STR_DUMPPROCEDURES     = "procedures";
    public final static String STR_DBINUSE            = "dbinuse"; 
    public final static String STR_RESETUSERNAME      = "dbresetuiname"; 
    public final static String STR_RESETPASSWD        = "dbresetuipswd";
    public final static String STR_STOPDBREPLICATION  = "dbreplicationstop";
    public final static String STR_STATUSDBREPLICATION = "dbreplicationstatus";
    public final static String STR_DROPADMINDB        = "dropadmindb";
    public final static String STR_DROPADMINDBFORCE   = "dropadmindbforce";
    public final static String STR_CLUSTERRESET		  = "clusterreset";
    public final static String STR_DBSESSION          = "sessions";
    public final static String STR_ACTIVESQLTRACES    = "activesql";  
    public final static String STR_SQLHISTORY		  = "sqlhistory";
    
    /**
     * Trace output directory used by createFile for non-temporary files; each path ends in a
     * separator because callers add a bare file name to it.
     */
    public final static String LINUX_PATH              = "/var/log/active/cm/trace/dbl/";               
    public final static String WINDOWS_PATH            = "C:\\Cisco\\Common\\Logs\\cm\\trace\\dbl\\";  
    /**
     * Directories for temporary files, used by createFile when isTempFile is true.
     */
    public final static String LINUX_TEMP_PATH         = "/tmp/";
    public final static String WINDOWS_TEMP_PATH       = "C:\\tmp\\";

    /**
     * Tool directory; it holds the same value as LINUX_INFORMIXDIR.
     */
    public final static String LINUX_ONSTAT_PATH       = "/usr/local/cm/db/informix/bin/"; 
    public final static String WINDOWS_ONSTAT_PATH     = "C:\\INFORMIX\\bin\\";                           

    public final static String LINUX_DBMON_PATH        = "/usr/local/cm/bin/dbnotifymon";               
    public final static String WINDOWS_DBMON_PATH      = "C:\\Cisco\\cm\\bin\\dbnotifymon.exe";         

    /**
     * These hold a command with arguments, not just a path, so callers add only the remaining
     * arguments; the Windows form quotes the program path.
     */
    public final static String LINUX_PRYFTOOL_PATH     = "/usr/local/cm/bin/pryftool --system cm --hive dbl -p";  
    public final static String WINDOWS_PRYFTOOL_PATH   = "\"C:\\Cisco\\cm\\bin\\pryftool\" --system cm --hive dbl -p";         

    public final static String LINUX_INFORMIXDIR       = "/usr/local/cm/db/informix/bin/";               
    public final static String WINDOWS_INFORMIXDIR     = "C:\\INFORMIX\\bin\\";                           
    
    /**
     * Shorter display form of the Linux trace path, shown by showMessageOnCLI with the activelog
     * view command instead of the full directory.
     */
    public final static String LINUX_MESG_STR          = "/cm/trace/dbl/";               
    public final static String WINDOWS_MESG_STR        = "C:\\Cisco\\Common\\Logs\\cm\\trace\\dbl\\";        
    
    /**
     * Log4j XML configuration file that logerAppender loads on Windows.
     */
    public final static String WINDOWS_CLI_LOG4J_XML_PATH    = "C:\\Cisco\\cm\\conf\\cli-log4j.xml";    
    
    /**
     * Lists NumPlan rows whose pattern usage is 5, with filter clause, partition and device
     * details added by left outer joins, so a row with no match keeps null columns; a pattern
     * mapped to several devices appears once per device.
     */
    public final static String SQL_ROUTEPATTERNS = "select N.pkid, " +
                                                   "N.dNOrPattern, " +
                                                   "RF.clause as Route_Filter_Clause, " +
                                                   "N.fkRoutePartition as route_partition, " +
                                                   "D.name as Device_name, " +
                                                   "D.Description as Description " +
                                                   " from NumPlan as N " +
                                                   "left outer join RoutePartition as RP on N.fkRoutePartition = RP.pkid " +
                                                   "left outer join RouteFilter as RF on N.fkRouteFilter = RF.pkid " +
                                                   " left outer join DeviceNumPlanMap as DM on N.pkid = DM.fkNumPlan " +
                                                   "left outer join PickupGroup as PG on N.pkid = PG.fkNumplan_Pickup " +
                                                   "left outer join Device as D on DM.fkDevice = D.pkid " +
                                                   " left outer join TypePatternUsage as TP on TP.enum = N.tkPatternUsage " +
                                                   "where N.tkpatternusage = 5 " +                                                 
 
						   "order by dnorpattern";
                                                    

    /**
     * Same joins as SQL_ROUTEPATTERNS but with no filter on pattern usage, and it adds the usage
     * name from TypePatternUsage for each row.
     */
    public final static String SQL_ROUTEPLAN = "select N.pkid, " +
                                               "N.dNOrPattern, " +
                                                " RF.clause as Route_Filter_Clause, " +
                                                "N.fkRoutePartition as route_partition, " +
                                                "TP.name as pattern_usage, " +
                                                "D.name as Device_name, " +
                                                "D.Description as Description " +
                                                "from NumPlan as N " +
                                                "left outer join RoutePartition as RP on N.fkRoutePartition = RP.pkid " +
                                                "left outer join RouteFilter as RF on N.fkRouteFilter = RF.pkid " +
                                                "left outer join DeviceNumPlanMap as DM on N.pkid = DM.fkNumPlan " +
                                                "left outer join PickupGroup as PG on N.pkid = PG.fkNumplan_Pickup " +
                                                "left outer join Device as D on DM.fkDevice = D.pkid " +
                                                "left outer join TypePatternUsage as TP on TP.enum = N.tkPatternUsage " +
                                                "order by dnorpattern";
                                                 

    /**
     * One row per defaults entry, with model, protocol, device pool and phone template names
     * resolved by left outer joins, ordered by model number.
     */
    public final static String SQL_DEVDEFAULTS = "select defaults.tkmodel as model_number, defaults.loadinformation, " +
                                                 "typemodel.name as model_name, typedeviceprotocol.name as protocol_name, " +
                                                 "devicepool.name as device_pool_name, phonetemplate.name as phone_template_name " +
                                                 "from defaults " +
                                                 "left outer join typemodel on defaults.tkmodel = typemodel.enum " +
                                                 "left outer join typedeviceprotocol on typedeviceprotocol.enum = defaults.tkdeviceprotocol " +                    
                                                 "left outer join devicepool on defaults.fkdevicepool = devicepool.pkid " +
                                                 "left outer join phonetemplate on defaults.fkphonetemplate = phonetemplate.pkid " + 
                                                 "order by model_number";

    /**
     * Combines devices of class 2 with MGCP rows; the MGCP half supplies an empty device pool, and
     * UNION drops rows that match exactly.
     */
    public final static String SQL_GATEWAY = "select P.name  as type, device.name as name , device.description as description, D.name as device_pool " +
                                                    "from device " +
                                                    "left outer join typeproduct as P on tkproduct = P.enum " +
                                                    "left outer join devicepool as D on device.fkdevicepool = D.pkid " +
                                                    "where device.tkclass = 2 " +
                                                    "UNION " + 
                                                    "Select P.name as type, M.domainName as name , M.description as description, '' as device_pool " + 
                                                    "from MGCP as M " +
                                                    "left outer join typeproduct as P on M.tkproduct = P.enum " + 
                     "order by device.name";
    
    /**
     * Merges device, common device config and end-user rows into one locale list; the first two
     * supply empty first and middle names so that all three parts have the same columns.
     */
    public final static String SQL_LOCALES = "select device.name as name, '' as first_name, '' as middle_name, L.name as locale from device " +
                                             "left outer join typeuserlocale as L on device.tkuserlocale = L.enum " + 
                                                 "Union select commondeviceconfig.name as name,'' as first_name, '' as middle_name, L.name as locale " + 
                                                  "from commondeviceconfig " +
                                                  "left outer join typeuserlocale as L on commondeviceconfig.tkuserlocale = L.enum " +
                                              "Union select enduser.lastname as name, enduser.firstname as first_name, enduser.middlename as middle_name, " + 
                                                 " L.name as locale from enduser " + 
                                                 "left outer join typeuserlocale as L on enduser.tkuserlocale = L.enum";

    /**
     * Every parameter row for every service and process node, with no filter.
     */
    public final static String SQL_ALLPARAMS = "select paramname, paramvalue, typeservice.name as service_name, processnode.name " +
                                               "from processconfig " +
                                               "left outer join typeservice on processconfig.tkservice = typeservice.enum " +
                                               "left outer join processnode on fkprocessnode = processnode.pkid order by paramname";
    
    /**
     * Keeps only rows whose process node equals the fixed key; SQL_SERVICEPARAMS takes the rows
     * that do not, and a null fkprocessnode matches neither query under SQL comparison rules.
     */
    public final static String SQL_ENTERPRISEPARAMS = "select paramname, paramvalue, typeservice.name as service_name " +
                                                      "from processconfig " +
                                                      "left outer join typeservice on processconfig.tkservice = typeservice.enum " +
                                                      "left outer join processnode on fkprocessnode = processnode.pkid " +
                                                      "where fkprocessnode = '00000000-1111-0000-0000-000000000000' order by paramname";
    
    public final static String SQL_SERVICEPARAMS = "select paramname, paramvalue, typeservice.name as service_name, processnode.name " +
                                                   "from processconfig " +
                                                   "left outer join typeservice on processconfig.tkservice = typeservice.enum " +
                                                   "left outer join processnode on fkprocessnode = processnode.pkid " +
                                                   "where fkprocessnode != '00000000-1111-0000-0000-000000000000' order by paramname";
    
    /**
     * Lists trigger names against a table name found by matching trigid to systables.tabid,
     * ordered by table and then trigger.
     */
    public final static String SQL_TRIGGERS = "Select systables.tabname as TableName, trigname as Trigger from systriggers " + 
                                              "left outer join systables on trigid = systables.tabid " +            
                                              " order by TableName, trigname";
    
    /**
     * Component versions per process node, sorted by installation component and then node name.
     */
    public final static String SQL_VERSION = "select installationcomponent as installation_component, " +
                                             " PN.name as node, softwarecomponent as software_component, version " +
                                             "from componentversion " +
                                             "left outer join processnode as PN on fkprocessnode = PN.pkid order by installation_component, node";

    // Get list of tables
    public static final String SQL_SYSTABLES = "select tabname from systables order by tabname";

    // Get list of all DB table
    public static final String SQL_ALLDBTABLENAME = "select tablename from typetableinfo order by tablename";
    
    // Get procedures
    public static final String SQL_PROCEDURE = "Select procid, seqno, data from sysprocbody where datakey = 'T'";


    /**
     * Reads the name of the single application user with this fixed pkid.
     */
    public static final String SQL_GETUSERNAME = "select name from applicationuser where pkid='06bae444-79f0-34bc-0b73-042e90ad941b'";
    
    //constructor
    public ccmConstants(){
        super("ccmConstants");
        m_log.debug("ccmConstants::Constructor");
    }

                                         
    /**
     * Each call puts all 30 keyword-to-code pairs; calling it again overwrites the same keys with
     * the same values, so repeats do no harm.
     */
    public static void createMap() {     
                                         
      theMap.put(STR_ROUTEPATTERNS, new Integer(INT_ROUTEPATTERNS));          
      theMap.put(STR_ROUTEPLAN, new Integer(INT_ROUTEPLAN));                        
      theMap.put(STR_DEVDEFAULTS, new Integer(INT_DEVDEFAULTS));                    
      theMap.put(STR_GATEWAY, new Integer(INT_GATEWAY));                            
      theMap.put(STR_LOCALES, new Integer(INT_LOCALES));                            
      theMap.put(STR_ALLPARAMS, new Integer(INT_ALLPARAMS));                        
      theMap.put(STR_ENTERPRISEPARAMS, new Integer(INT_ENTERPRISEPARAMS));          
      theMap.put(STR_SERVICEPARAMS, new Integer(INT_SERVICEPARAMS));                
      theMap.put(STR_TRIGGERS, new Integer(INT_TRIGGERS));                          
      theMap.put(STR_VERSION, new Integer(INT_VERSION));                            
      theMap.put(STR_SYSTABLES, new Integer(INT_SYSTABLES));                        
      theMap.put(STR_NOTIFY, new Integer(INT_NOTIFY));                              
      theMap.put(STR_DBSTATEINFO, new Integer(INT_DBSTATEINFO));
      theMap.put(STR_DUMPDATABASE, new Integer(INT_DUMPDATABASE));
      theMap.put(STR_DUMPDBSCHEMA, new Integer(INT_DUMPDBSCHEMA));
      theMap.put(STR_DUMPPREFS, new Integer(INT_DUMPPREFS));
      theMap.put(STR_DUMPINTEGRITY, new Integer(INT_DUMPINTEGRITY));
      theMap.put(STR_DUMPTABLE, new Integer(INT_DUMPTABLE));
      theMap.put(STR_DUMPPROCEDURES, new Integer(INT_DUMPPROCEDURES));
      theMap.put(STR_DBINUSE, new Integer(INT_DBINUSE));
      theMap.put(STR_RESETUSERNAME, new Integer(INT_RESETUSERNAME));
      theMap.put(STR_RESETPASSWD, new Integer(INT_RESETPASSWD));
      theMap.put(STR_STOPDBREPLICATION, new Integer(INT_STOPDBREPLICATION));
      theMap.put(STR_STATUSDBREPLICATION, new Integer(INT_STATUSDBREPLICATION));
      theMap.put(STR_DROPADMINDB, new Integer(INT_DROPADMINDB));
      theMap.put(STR_DROPADMINDBFORCE, new Integer(INT_DROPADMINDBFORCE));
      theMap.put(STR_CLUSTERRESET, new Integer(INT_CLUSTERRESET));
      theMap.put(STR_DBSESSION, new Integer(INT_DBSESSION));
      theMap.put(STR_ACTIVESQLTRACES, new Integer(INT_DUMPACTIVSQLTRACES));
      theMap.put(STR_SQLHISTORY, new Integer(INT_DUMPSQLHISTORY));
      
    }

    /**
     * Returns the code for an exact, case-sensitive keyword, or -1 if the keyword is not in the
     * map, including when createMap has not run; for example "sessions" gives 27 and "Sessions"
     * gives -1.
     */
    public static int getMappingValue(String theCmd) {
        
        String theString = theCmd;
        int value;
        if (theMap.containsKey(theString)) {
                   value = ((Integer)theMap.get(theString)).intValue();
            } else {
                   value = -1;
            }
        return value;
    }   

    
    /**
     * The Timestamp adds nothing here; the result is the same millisecond count that
     * System.currentTimeMillis returned.
     */
    public static long timeStampValue() {
        // returns the current time in milliseconds, taken from a Timestamp
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        long ptime = ts.getTime() ;
        return ptime;
    }
    
    
    
    /*
     * Method to copy source file to destination file 
     * @param src
     * @param dest
     * @throws IOException
     */
    public static void copyFile(String src, String dest) throws java.io.IOException  {

        // The source stream is opened before the try, so a missing source throws before the
        // destination is touched; if opening the destination then fails, the finally block still
        // closes the source.
        File sFile = new File(src);
        File dFile = new File(dest);

        InputStream in  = new FileInputStream(sFile);
        OutputStream out = null;

        try
        {
            // Truncates any existing destination file, then copies in 1024-byte chunks until read
            // returns -1.
            out = new FileOutputStream(dFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
        }
        finally
        {
            // Errors while closing are caught and dropped, so only failures to open, read or write
            // reach the caller.
            if(in != null)
              {
                try{
                   in.close();
                   }
                 catch(Exception e){
                     e.getMessage();
                   }
              }
            if(out != null)
            {
              try{
                 out.close();
                 }
              catch(Exception e){
                  e.getMessage();
                 }
            }
        }
     }
    
    
    /*
     * Method to append source file to destination file 
     * @param src
     * @param dest
     * @throws IOException
     */
    public static void appendFile(String src, String dest) throws java.io.IOException  {

        // Same steps as copyFile, except that the destination is opened in append mode, so
        // existing content is kept and the source bytes go after it.
        File sFile = new File(src);
        File dFile = new File(dest);

        InputStream in  = new FileInputStream(sFile);
        OutputStream out = null;

        try
        {
            // The true argument makes writes go to the end of the file, and the file is created if
            // it does not exist.
            out = new FileOutputStream(dFile,true);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }
        }
        finally
        {
            if(in != null)
              {
                try{
                   in.close();
                   }
                 catch(Exception e){
                     e.getMessage();
                   }
              }
            if(out != null)
            {
              try{
                 out.close();
                 }
              catch(Exception e){
                  e.getMessage();
                 }
            }
        }
     }
    
    
    
    /*
     * Method to delete a file from Linux/ Windows environment 
     * @param fileNameStr
     * @throws IOException
     */
    public static void deleteFile(String fileNameStr) throws java.io.IOException {
    	
    	// Tries File.delete first and runs a shell delete only when that returns false; any
    	// os.name other than the three exact values leaves the file untouched.
    	String osValue = getOSName();
    	// Created on every call, even on systems where neither branch runs.
    	cmdShowTechCCMDB cmdshowtechccmdb = new  cmdShowTechCCMDB();
        if(osValue.equals( "Linux" )){
        	File fname = new File(fileNameStr);
        	boolean success = fname.delete();
            // The shell command is built by string joining, so a name containing spaces becomes
            // several arguments.
            if (!success) 
               cmdshowtechccmdb.executeLinuxQuery("rm -f  "+ fileNameStr);   
        }else if(osValue.equals("Windows 2000") || osValue.equals("Windows 2003")){
        	File fname = new File(fileNameStr);
        	boolean success = fname.delete();
            fname = null;
            if (!success) 
               cmdshowtechccmdb.executeWindowsQuery("del /F /Q " + fileNameStr);
        }    	
   }
    
    /*
     * Method to print on the CLI where the output file is and how to view it
     * @param fileNameMesg
     */
    
    public static void showMessageOnCLI(String fileNameMesg){
    	
    	// Prints two lines telling the user where the output file is and which CLI command views
    	// it; on any other operating system it prints nothing.
    	String osValue = getOSName();
    	String fileName = null;
        
        if(osValue.equals( "Linux" ) ){        	        		
             // For example, fileNameMesg "out.txt" prints the path "/cm/trace/dbl/out.txt", which
             // is the display form, not the full LINUX_PATH.
             fileName = new String(LINUX_MESG_STR+fileNameMesg );
    	     System.out.println("Output is in "+fileName);
    	     System.out.println("Use \"file view activelog "+fileName+"\" command to see output");
        }
        else if(osValue.equals( "Windows 2000" )  || osValue.equals("Windows 2003") ){        	
    	     fileName = new String(WINDOWS_MESG_STR+fileNameMesg );
    	     System.out.println("Output is in File :: "+fileName);
    	     System.out.println("\nUse \"file view "+fileName+"\" command to see output");
        }    	
    }
    
    /**
     * Builds the full path from the temp or trace directory and creates an empty file there; for
     * example ("x.txt", true) on Linux gives "/tmp/x.txt".
     */
    public static String createFile(String fileNameStr, boolean isTempFile) throws java.io.IOException{
    	
    	String osValue = getOSName();
    	String fileName = null;
        
        if(isTempFile){
            if(osValue.equals( "Linux" ) ){        	        		
                 fileName = new String(LINUX_TEMP_PATH + fileNameStr );
            }
            else if(osValue.equals( "Windows 2000" )  || osValue.equals("Windows 2003") ){        	        		
                 fileName = new String(WINDOWS_TEMP_PATH + fileNameStr );    		    
            }    	
        }else{
            if(osValue.equals( "Linux" ) ){        	        		
                 fileName = new String(LINUX_PATH + fileNameStr );
            }
            else if(osValue.equals( "Windows 2000" )  || osValue.equals("Windows 2003") ){        	        		
                 fileName = new String(WINDOWS_PATH + fileNameStr );    		    
            }
        } 
        
    	// If os.name matched none of the checks, fileName is still null here and the File
    	// constructor throws NullPointerException.
    	File file = new File(fileName);
    	// The boolean result is ignored, so an existing file is left as it is and its path is
    	// still returned.
    	file.createNewFile();
    	file = null;
        return fileName;     	
    }
    
    /*
     * This method will get or read the current name of the Operating Sytem
     */
    public static String getOSName() {
    	// Returns the raw os.name value, such as "Linux"; callers compare it exactly, so any other
    	// Windows version matches no branch.
    	String OSValue ;
        OSValue = System.getProperty("os.name");
        return OSValue;
   }
    /**
     * Unlike the other methods, this matches any os.name containing "windows", ignoring case, and
     * then loads the log4j XML file; on other systems it does nothing, and a parser factory error
     * is dropped.
     */
    public static void logerAppender(){
        try {
             String osName = System.getProperty("os.name" ).toLowerCase();
                if (osName.indexOf("windows") > -1) {
                  DOMConfigurator.configure(WINDOWS_CLI_LOG4J_XML_PATH);
                }
           } catch (javax.xml.parsers.FactoryConfigurationError e) {              
               e.getMessage();
           }       
        }            

}
