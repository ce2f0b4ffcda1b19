/*
 * Runs diagnostic "show tech" reports against the ccm or car database from the command line.
 * ccmConstants turns a command keyword into a number, and a switch on that number does one of two
 * things. Some branches hand off to a dump helper class. Others build a fixed SQL query, run it
 * through idbl while standard output goes to a temp file, and then page that file to the screen.
 * The two-argument executeCmd sets m_dbType, which drives the publisher-only check for car and is
 * passed to several helpers; every branch leaves its status in m_iExitResult for getExitValue.
 */
package com.cisco.iptplatform.cli;

import com.cisco.ccm.dbl.idbl;
import com.cisco.cpi.common.util.cmExecCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds state across calls: m_dbType and m_iExitResult keep their last values, so a one-argument
 * executeCmd that follows a car call still runs against car, and a command that sets nothing
 * reports the previous status.
 */
public class cmdShowTechCCMDB extends cmdBaseDbOSI
{
    private final Log m_log = LogFactory.getLog(cmdLast.class);
    /**
     * The same instance is used by executeLinuxQuery and by destroyCmd, which calls Destroy on it
     * when the user presses Ctrl-C.
     */
    cmExecCommand m_Exec = new cmExecCommand();
    int m_iExitResult = 1;  /* by default the execution will not be successful and thus the return value is 1 */
    String m_sErrorResult = ""; /* errors if any will be stored here */
    /**
     * Each query case in executeCmd sets this before putting it into the argument array, so no
     * case reads a value left by an earlier call.
     */
    String SQL = null;
    /**
     * Holds "ccm" or "car"; only the two-argument executeCmd changes it, and the one-argument form
     * reads it.
     */
    String m_dbType = "ccm";
    
    //Constructor
    public cmdShowTechCCMDB()
    {
        super("cmdShowTechCCMDB");
        m_log.debug("ShowTechCCMDB Command::Constructor");
    }
        
    public String executeCmd(String cmdString, String option)
    {
        // The match ignores case, and any other option, including the empty string passed by main,
        // selects ccm; a null option throws NullPointerException here.
        if(option.equalsIgnoreCase("car"))
        {
            m_dbType = "car";
        }
        else
        {
            m_dbType = "ccm";
        }
        // The returned string is dropped; callers read the outcome through getExitValue.
        executeCmd(cmdString);
        return ("");
    }
    //Executes the command; its output goes to standard output
    public String executeCmd(String cmdString)
    {
        String chkCmd = cmdString;
        int value = 1;
        // The map is rebuilt before every lookup, and getMappingValue gives the case number used
        // by the switch. A number with no case, such as 18 or 21, skips the switch and leaves
        // m_iExitResult as it was.
        ccmConstants.createMap();
        value = ccmConstants.getMappingValue(chkCmd);
         
        //Checking for the first node
        cmdUtils cmdutils = new cmdUtils();
        boolean publisher = cmdutils.isFirstNode();


        // Car reports are refused unless this is the first node. The early return does not touch
        // m_iExitResult, so a fresh object still reports 1.
        if((m_dbType.equalsIgnoreCase("car")) && (!publisher))
        {
            System.out.println("CAR CLI can be run only on the publisher node");
            return("");
        }
        // This single reader over System.in serves the y/n prompts of cases 14 and 15; the other
        // cases never read from it.
        InputStreamReader isr = new InputStreamReader(System.in);
        BufferedReader stdin = new BufferedReader(isr);
        
        String choice = null;
        long timestamp;
        switch(value)
        {
        	
        // Cases 1 and 2 hand all work and output to the helper and print no header of their own.
        case 1: 
        	cmdDumpRoutePattern cmddumproutepattern = new cmdDumpRoutePattern();
        	
        	m_iExitResult = cmddumproutepattern.executecommand();
        	        	
        	break;
        
        case 2: cmdDumpRoutePlan cmddumprouteplan = new cmdDumpRoutePlan();
		
        m_iExitResult = cmddumprouteplan.executecommand();
        	
        	break;
        case 3:
        {
        	// Left outer joins keep every defaults row even when its model, protocol, device pool
        	// or phone template has no match; those columns then come back empty. Rows are ordered
        	// by model_number.
        	SQL= "select defaults.tkmodel as model_number, defaults.loadinformation, typemodel.name as model_name, typedeviceprotocol.name as protocol_name, devicepool.name as device_pool_name, phonetemplate.name as phone_template_name from defaults left outer join typemodel on defaults.tkmodel = typemodel.enum left outer join typedeviceprotocol on typedeviceprotocol.enum = defaults.tkdeviceprotocol left outer join devicepool on defaults.fkdevicepool = devicepool.pkid left outer join phonetemplate on defaults.fkphonetemplate = phonetemplate.pkid order by model_number"; 
        	
        	System.out.println("------------------------Show tech device defaults-----------------------");
        	System.out.println("");
        	System.out.println("");
        	System.out.println("Device Defaults");
        	
        	timestamp = ccmConstants.timeStampValue();	
        	        	
        	String tempFullFileName=null;
        	
        	// The name is tempStorage_ plus the timestamp, so a timestamp of 1234 gives
        	// tempStorage_1234; createFile returns the full path that goes into the argument
        	// array.
        	String tempFileNameStr=new String("tempStorage_"+ timestamp );
        		        	
        	try	 	         	
        	 { 
        		    // If createFile throws, the case ends with m_iExitResult set to 1 and no
        		    // query is run.
        		    tempFullFileName=ccmConstants.createFile(tempFileNameStr, true);  		
        	 }
        	catch(IOException ie)
        	 {
        	 	m_log.error("cmdDumpRoutePlan :: IOException :: Exception occured while Creating the Temp File");
        	 	m_log.error("Message is :: " + ie.getStackTrace());
        	 	m_iExitResult = 1;
        	 	break;
        	 }
        	        	
        	// Index 1 must hold the temp path, because executeOSIndependentQuery reads the file
        	// name from that slot and pages that file afterwards.
        	String[] sqlArr = { "-o",tempFullFileName, "-e", SQL };
        	
        	// This is 1 when the path is null or idbl throws, and 0 once the redirected output has
        	// been paged.
        	m_iExitResult = executeOSIndependentQuery(sqlArr);
        	
        	break;
        }
        	
        case 4:
        {
        	// The first branch lists devices whose tkclass is 2, and the second lists MGCP rows
        	// with an empty device_pool so the column counts match; UNION also drops duplicate
        	// rows.
        	SQL= "select P.name  as type, device.name as name , device.description as description, D.name as device_pool from device left outer join typeproduct as P on tkproduct = P.enum left outer join devicepool as D on device.fkdevicepool = D.pkid where device.tkclass = 2 UNION Select P.name as type, M.domainName as name , M.description as description, '' as device_pool from MGCP as M left outer join typeproduct as P on M.tkproduct = P.enum order by device.name"; 
           	
        	System.out.println("------------------------Show tech gateway-----------------------");
        	System.out.println("");
        	System.out.println("");
        	System.out.println("Gateway List");
        	
        	timestamp = ccmConstants.timeStampValue();
        	        	
        	String tempFullFileName=null;
        	
        	String tempFileNameStr=new String("tempStorage_"+ timestamp );
        		        	
        	try	 	         	
        	 { 
        		    tempFullFileName=ccmConstants.createFile(tempFileNameStr, true);  		
        	 }
        	catch(IOException ie)
        	 {
        	 	// Unlike case 3, this failure is only logged and the case carries on.
        	 	// tempFullFileName stays null, so executeOSIndependentQuery returns 1 without
        	 	// running the query, which ends with the same status as case 3.
        	 	m_log.error("cmdDumpRoutePlan :: IOException :: Exception occured while Creating the Temp File");
        	 	m_log.error("Message is :: " + ie.getStackTrace());
        	 }
        	        	
        	String[] sqlArr = { "-o",tempFullFileName, "-e", SQL };
        	
        	m_iExitResult = executeOSIndependentQuery(sqlArr);
        	break;
        }
        
        case 5: 
        {
        	// Devices, common device configs and end users are merged into one list. The first two
        	// fill first_name and middle_name with empty strings to match the end-user columns,
        	// and there is no ORDER BY, so row order is whatever the database returns.
        	SQL= "select device.name as name, '' as first_name, '' as middle_name, L.name as locale from device left outer join typeuserlocale as L on device.tkuserlocale = L.enum Union select commondeviceconfig.name as name,'' as first_name, '' as middle_name, L.name as locale from commondeviceconfig left outer join typeuserlocale as L on commondeviceconfig.tkuserlocale = L.enum Union select enduser.lastname as name, enduser.firstname as first_name, enduser.middlename as middle_name,  L.name as locale from enduser left outer join typeuserlocale as L on enduser.tkuserlocale = L.enum"; 
        	
        	System.out.println("------------------------Show tech locales-----------------------");
        	System.out.println("");
        	System.out.println("");
        	System.out.println("Locales");
        	
        	timestamp = ccmConstants.timeStampValue();
        	        	
        	String tempFullFileName=null;
        	
        	String tempFileNameStr=new String("tempStorage_"+ timestamp );
        		        	
        	try	 	         	
        	 { 
        		    tempFullFileName=ccmConstants.createFile(tempFileNameStr, true);  		
        	 }
        	catch(IOException ie)
        	 {
        	 	m_log.error("cmdDumpRoutePlan :: IOException :: Exception occured while Creating the Temp File");
        	 	m_log.error("Message is :: " + ie.getStackTrace());
        	 }
        	
        	String[] sqlArr = { "-o",tempFullFileName, "-e", SQL };
        	
        	m_iExitResult = executeOSIndependentQuery(sqlArr);
        	break;
        }
        
        case 6:
        {
        	// This has no filter on fkprocessnode, so it lists every parameter with its service
        	// and node name; cases 7 and 8 split the same rows on one fixed node key.
        	SQL= "select paramname, paramvalue, typeservice.name as service_name, processnode.name from processconfig left outer join typeservice on processconfig.tkservice = typeservice.enum left outer join processnode on fkprocessnode = processnode.pkid order by paramname"; 
        	System.out.println("------------------------Show tech params all-----------------------");
        	System.out.println("");
        	System.out.println("");
        	System.out.println("All Parameters");
        	
        	timestamp = ccmConstants.timeStampValue();
        	        	
        	String tempFullFileName=null;
        	
        	String tempFileNameStr=new String("tempStorage_"+ timestamp );
        		        	
        	try	 	         	
        	 { 
        		    tempFullFileName=ccmConstants.createFile(tempFileNameStr, true);  		
        	 }
        	catch(IOException ie)
        	 {
        	 	m_log.error("cmdDumpRoutePlan :: IOException :: Exception occured while Creating the Temp File");
        	 	m_log.error("Message is :: " + ie.getStackTrace());
        	 }
        	        	
        	String[] sqlArr = { "-o",tempFullFileName, "-e", SQL };
        	
        	m_iExitResult = executeOSIndependentQuery(sqlArr);
        	break;
        }
         	
        case 7:
        {
        	// This keeps only rows whose fkprocessnode equals the fixed key and drops the node
        	// name column. Rows with a null fkprocessnode match neither this filter nor the !=
        	// filter of case 8.
        	SQL= "select paramname, paramvalue, typeservice.name as service_name from processconfig left outer join typeservice on processconfig.tkservice = typeservice.enum left outer join processnode on fkprocessnode = processnode.pkid where fkprocessnode = '00000000-1111-0000-0000-000000000000' order by paramname"; 
        	
        	System.out.println("------------------------Show tech params enterprise-----------------------");
        	System.out.println("");
        	System.out.println("");
        	System.out.println("Enterprise Parameters");
        	
        	timestamp = ccmConstants.timeStampValue();
        	        	
        	String tempFullFileName=null;
        	
        	String tempFileNameStr=new String("tempStorage_"+ timestamp );
        		        	
        	try	 	         	
        	 { 
        		    tempFullFileName=ccmConstants.createFile(tempFileNameStr, true);  		
        	 }
        	catch(IOException ie)
        	 {
        	 	m_log.error("cmdDumpRoutePlan :: IOException :: Exception occured while Creating the Temp File");
        	 	m_log.error("Message is :: " + ie.getStackTrace());
        	 }
        	        	
        	String[] sqlArr = { "-o",tempFullFileName, "-e", SQL };
        	
        	m_iExitResult = executeOSIndependentQuery(sqlArr);
        	
        	break;
        }
        	
        	
        case 8:
        {
        	// This is the complement of case 7: every row whose fkprocessnode is set and differs
        	// from the fixed key, with the node name included.
        	SQL= "select paramname, paramvalue, typeservice.name as service_name, processnode.name from processconfig left outer join typeservice on processconfig.tkservice = typeservice.enum left outer join processnode on fkprocessnode = processnode.pkid where fkprocessnode != '00000000-1111-0000-0000-000000000000' order by paramname"; 
        	
        	System.out.println("------------------------Show tech params service-----------------------");
        	System.out.println("");
        	System.out.println("");
        	System.out.println("Service Parameters");
        	
        	timestamp = ccmConstants.timeStampValue();
        	        	
        	String tempFullFileName=null;
        	
        	String tempFileNameStr=new String("tempStorage_"+ timestamp );
        		        	
        	try	 	         	
        	 { 
        		    tempFullFileName=ccmConstants.createFile(tempFileNameStr, true);  		
        	 }
        	catch(IOException ie)
        	 {
        	 	m_log.error("cmdDumpRoutePlan :: IOException :: Exception occured while Creating the Temp File");
        	 	m_log.error("Message is :: " + ie.getStackTrace());
        	 }
        	        	
        	String[] sqlArr = { "-o",tempFullFileName, "-e", SQL };
        	
        	m_iExitResult = executeOSIndependentQuery(sqlArr);
        	
        	break;   	
        }
        
        case 9:
        {
        	// Each trigger is paired with a table name through a left outer join, so a trigger
        	// with no matching table still appears with an empty TableName.
        	SQL= "Select systables.tabname as TableName, trigname as Trigger from systriggers left outer join systables on trigid = systables.tabid  order by TableName, trigname"; 
        	
        	System.out.println("------------------------Show tech triggers-----------------------");
        	System.out.println("");
        	System.out.println("");
        	System.out.println("Triggers");
        	
        	timestamp = ccmConstants.timeStampValue();
        	        	
        	String tempFullFileName=null;
        	
        	String tempFileNameStr=new String("tempStorage_"+ timestamp );
        		        	
        	try	 	         	
        	 { 
        		    tempFullFileName=ccmConstants.createFile(tempFileNameStr, true);  		
        	 }
        	catch(IOException ie)
        	 {
        	 	m_log.error("cmdDumpRoutePlan :: IOException :: Exception occured while Creating the Temp File");
        	 	m_log.error("Message is :: " + ie.getStackTrace());
        	 }
        	        	
        	String[] sqlArr = { "-o",tempFullFileName, "-e", SQL };
        	
        	m_iExitResult = executeOSIndependentQuery(sqlArr);
        	
        	break; 
        }
        
        case 10:
        {
        	// Version rows are listed by installation component and node, and a row whose node key
        	// has no processnode match keeps an empty node.
        	SQL= "select installationcomponent as installation_component,  PN.name as node, softwarecomponent as software_component, version from componentversion left outer join processnode as PN on fkprocessnode = PN.pkid order by installation_component, node"; 
        	
        	System.out.println("------------------------Show tech service-----------------------");
        	System.out.println("");
        	System.out.println("");
        	System.out.println("Version");
        	
        	timestamp = ccmConstants.timeStampValue();
        	        	
        	String tempFullFileName=null;
        	
        	String tempFileNameStr=new String("tempStorage_"+ timestamp );
        		        	
        	try	 	         	
        	 { 
        		    tempFullFileName=ccmConstants.createFile(tempFileNameStr, true);  		
        	 }
        	catch(IOException ie)
        	 {
        	 	m_log.error("cmdDumpRoutePlan :: IOException :: Exception occured while Creating the Temp File");
        	 	m_log.error("Message is :: " + ie.getStackTrace());
        	 }
        	        	
        	String[] sqlArr = { "-o",tempFullFileName, "-e", SQL };
        	
        	m_iExitResult = executeOSIndependentQuery(sqlArr);
        	
        	break; 
        }
        	
        case 11:
        {
        	// Only the table names from the systables catalogue are listed, in alphabetical order.
        	SQL= "select tabname from systables order by tabname"; 
        	
        	System.out.println("------------------------Show tech system tables-----------------------");
        	System.out.println("");
        	System.out.println("");
        	System.out.println("SYSTEM TABLES");
        	
        	timestamp = ccmConstants.timeStampValue();
        	        	
        	String tempFullFileName=null;
        	
        	String tempFileNameStr=new String("tempStorage_"+ timestamp );
        		        	
        	try	 	         	
        	 { 
        		    tempFullFileName=ccmConstants.createFile(tempFileNameStr, true);  		
        	 }
        	catch(IOException ie)
        	 {
        	 	m_log.error("cmdDumpRoutePlan :: IOException :: Exception occured while Creating the Temp File");
        	 	m_log.error("Message is :: " + ie.getStackTrace());
        	 }
        	        	
        	String[] sqlArr = { "-o",tempFullFileName, "-e", SQL };
        	
        	m_iExitResult = executeOSIndependentQuery(sqlArr);
        	
        	break;
        }
        // Case 12 falls through, so 12 and 13 run the same dbstateinfo branch.
        case 12:
        case 13:
        	System.out.println("------------------------ Show tech dbstateinfo -------------------");
        	System.out.println("");
        	System.out.println("");
        	System.out.println("Database State Info");

        	cmdDumpDbStateInfo dumpdbstateinfo = new cmdDumpDbStateInfo();
        	// The helper is given m_dbType, so it reports on whichever database the two-argument
        	// executeCmd selected.
        	m_iExitResult = dumpdbstateinfo.executeonstatcommands(m_dbType);
        	break;
            
        case 14:
            System.out.println("\nThis is a CPU intensive command and will take a considerable amount of time to complete. Do you want to continue (y/n)?");   
            // Each loop pass reads an answer. y runs the dump, n sets status 0, end of input
            // leaves the loop, and anything else prompts once more and reads again inside the same
            // pass. The loop repeats only while that second answer is neither y, n nor null, so a
            // second answer of n ends without setting m_iExitResult.
            do {
                try
                {          
                    choice = stdin.readLine();
                }
                catch(IOException io)
                {
                    io.getMessage();
                }
                // Null means end of input, or a failed first read that left choice at its initial
                // null. The break leaves the do-while, and the break after the loop then leaves
                // the switch.
                if (choice == null)
                {
                    break;
                }
                if (choice.equalsIgnoreCase("y")) 
                {
                    System.out.println("****************************************************************************************************");
                    System.out.println("This command reads and writes the entire database and will take quite some time...please be patient.");
                    System.out.println("****************************************************************************************************");
                    System.out.println("------------------------Show tech database -----------------------");
                    System.out.println("");
                    System.out.println("");
                    System.out.println("Database Schema");
                    
                    cmdDumpDatabase cmddumpdatabase = new cmdDumpDatabase();
                        
                     m_iExitResult = cmddumpdatabase.executecommand();
                }
                else if (choice.equalsIgnoreCase("n"))
                {
                        m_iExitResult = 0;
                        break;
                }
                else
                {
                    System.out.println("please enter a valid choice (y/n)");
                    try {
                            // A y here runs the dump directly. Any other non-null answer that is
                            // not n sends control back to the top of the loop, which reads a fresh
                            // answer.
                            choice = stdin.readLine();
                            
                            if("y".equalsIgnoreCase(choice))
                            {
                              System.out.println("****************************************************************************************************");
                              System.out.println("This command reads and writes the entire database and will take quite some time...please be patient.");
                              System.out.println("****************************************************************************************************");
                              System.out.println("------------------------Show tech database -----------------------");
                              System.out.println("");
                              System.out.println("");
                              System.out.println("Database Schema");
                        
                              cmdDumpDatabase cmddumpdatabase = new cmdDumpDatabase();    
                             
                              m_iExitResult = cmddumpdatabase.executecommand();
                              
                            }
                    }
                    catch(IOException io)
                    {
                        io.getMessage();
                    }
                }
            }while(choice != null && !choice.equalsIgnoreCase("n") && !choice.equalsIgnoreCase("y"));
            break;

        case 15:
            
            System.out.println("This is a CPU intensive command and will take a considerable amount of time to complete. Do you want to continue (y/n)?");   
        	try
        	{          	
        		// Unlike case 14, the first answer is read before the loop. The loop then checks
        		// the answer it already holds, so an invalid answer goes through the else branch,
        		// which prompts and reads again.
        		choice = stdin.readLine();
        	}
        	catch(IOException io)
        	{
        	     io.getMessage();
        	}
            if (choice == null)
            {
                break;
            }
            // Trace: answer x, then y. The first pass reaches the else branch, reads y and runs
            // the schema dump. The loop condition then fails and the case ends with the dump's
            // status.
            do
            {
                if (choice.equalsIgnoreCase("y")) 
                {
                    System.out.println("****************************************************************************************************");
                    System.out.println("This command reads and writes the entire database and will take quite some time...please be patient.");
                    System.out.println("****************************************************************************************************");
                    System.out.println("------------------------Show tech dbschema -----------------------");
                    System.out.println("");
                    System.out.println("");
                    System.out.println("Database Schema");
                
                    cmdDumpDbSchema cmddumpdbschema = new cmdDumpDbSchema();
                        
                     m_iExitResult = cmddumpdbschema.executecommand();
                }
                else if (choice.equalsIgnoreCase("n"))
                {
                        m_iExitResult = 0;
                        break;
                }
                else
                {
                    System.out.println("please enter a valid choice (y/n)");
                    try {
                        // If this read throws, choice keeps the earlier invalid answer, so the
                        // loop goes round and prompts again.
                        choice = stdin.readLine();
                            
                        if("y".equalsIgnoreCase(choice))
                        {
                        	System.out.println("****************************************************************************************************");
                            System.out.println("This command reads and writes the entire database and will take quite some time...please be patient.");
                            System.out.println("****************************************************************************************************");
                          	System.out.println("------------------------Show tech dbschema -----------------------");
                        	System.out.println("");
                        	System.out.println("");
                        	System.out.println("Database Schema");
                        	cmdDumpDbSchema cmddumpdbschema = new cmdDumpDbSchema();    
                             
                        	m_iExitResult = cmddumpdbschema.executecommand();
                        }
                    }
                    catch(IOException io)
                    {
                        m_log.error("cmdShowTechCCMDB :: Exception is :" + io);
                    }
                }
            }while(choice != null && !choice.equalsIgnoreCase("n") && !choice.equalsIgnoreCase("y"));

            
            	
          break;
          
        case 16 :
            
            System.out.println("------------------------  show tech prefs  -------------------");
		System.out.println("");
		System.out.println("");
		System.out.println("Prefs Files");

		// Prefs and active SQL (case 28) take no database type, while cases 17, 19, 20 and 30 pass
		// m_dbType to their helpers.
		cmdDumpPrefs cmddumpPrefs = new cmdDumpPrefs();
        m_iExitResult =cmddumpPrefs.executecommand();
            			
		break;
            
          case 17:
            
            System.out.println("****************************************************************************************************");
            System.out.println("This command checks database server specified disk structures for inconsistencies and display output");
            System.out.println("and will take quite some time...please be patient.");
            System.out.println("****************************************************************************************************");
            System.out.println("------------------------  show tech dbintegrity  -------------------");
            System.out.println("");
            System.out.println("");
            System.out.println("Database Integrity");

            cmdDumpDbIntegrity cmddumpdbintegrity = new cmdDumpDbIntegrity();
            m_iExitResult = cmddumpdbintegrity.executecommand(m_dbType);
            break;
            
          case 19:
                
            System.out.println("------------------------ show tech procedures -------------------");
            System.out.println("");
            System.out.println("");
            System.out.println("Database Procedures");

            cmdDumpProcedures cmddumpprocedures = new cmdDumpProcedures();
            m_iExitResult = cmddumpprocedures.executecommand(m_dbType);
            break;    
		
          case 20:        // dbinuse case
                
            System.out.println("------------------------ show tech dbinuse -------------------");
            System.out.println("");
            System.out.println("");
            System.out.println("Database in use");

            cmdDumpDbInUse cmddumpdbinuse = new cmdDumpDbInUse();
            m_iExitResult = cmddumpdbinuse.executecommand(m_dbType);
            break;
          
          case 28://active sql
                
            System.out.println("------------------------ Show tech activesql -------------------");
            System.out.println("");
            System.out.println("");
            System.out.println("Dumping Active SQL Traces");

            cmdDumpActiveSql dumpactivesql = new cmdDumpActiveSql();
            // This helper is entered through grepactivesql rather than executecommand.
            m_iExitResult = dumpactivesql.grepactivesql();
            break;
            
          case 30:
                
            System.out.println("****************************************************************************************************");
            System.out.println("This command prints the history of SQL statements executed");
            System.out.println("and will take quite some time...please be patient.");
            System.out.println("****************************************************************************************************");
            System.out.println("------------------------  show tech sqlhistory  -------------------");
            System.out.println("");
            System.out.println("");
            System.out.println("SQL History");

            cmdDumpSqlHistory cmddumpsqlhistory = new cmdDumpSqlHistory();
            m_iExitResult = cmddumpsqlhistory.executecommand(m_dbType);
            break;
            
          // -1 is handled explicitly and does nothing, so m_iExitResult keeps its previous value.
          case -1:
                
        	  break;
        }
  
        //end of executeCommand function.
        return ("");
    }
        
 
    //Execute the Linux Query 
    public int executeLinuxQuery(String queryCmd) 
    {
        String queryStatement = queryCmd;
        // The command string goes to bash through the shared m_Exec, so destroyCmd can reach this
        // run.
        m_Exec.execViaBash(queryStatement);
           
        // The assignment inside the test stores the real shell exit code in m_iExitResult, while
        // the method itself returns only 0 or 1. For example, an exit code of 2 leaves
        // m_iExitResult at 2 and returns 1.
        if((m_iExitResult = m_Exec.getReturnValue()) != 0 ) 
        {
            m_log.error("ShowTechCCMDB ::executeQuery::Unable to Execute the Command"); 
            m_log.error("ShowTechCCMDB ::executeQuery::m_iExitResult:" + m_Exec.getReturnValue()); 
            return 1; 
        }
        
        // Output is paged only on success; on failure nothing from the shell is shown.
        cmdUtils.PaginateBuffer(m_Exec.getOutput());
        return 0;
    }

    public int executeQuery(String sqlQuery)
    {
         return 0;
    }
    
    //Execute a formatted query and write the output to standard Output
    public int executeWindowsQuery(String queryCmd)
    {
        Process proc = null;
        
        try
        {
            // The command runs under cmd.exe with /C, so the shell exits once queryCmd finishes; a
            // failure to start the process returns 1 before any output is read.
            String[] cmd = {"cmd.exe", "/C", queryCmd};
            Runtime runtime = Runtime.getRuntime();
            proc = runtime.exec(cmd);
        }
        catch (Exception ie)
        {
            m_log.error("Exception occured while executing a Windows Command");
            m_log.error("Exception ::" + ie.getStackTrace());
            return 1;
        }
 
        int indexVal = 0;
        // indexOf gives -1 when the text is absent. Output is printed only when neither
        // SetRepliTime nor -p appears and the command does not start with "del ". For example,
        // "del x.tmp" and "query -p 5" both print nothing.
        indexVal = queryCmd.indexOf("SetRepliTime");
        int indexVal1 = 0;
        indexVal1 = queryCmd.indexOf("-p");
 
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
 
        try
        {
            String s2;
            // Every line is read even when none is printed, so the child's output pipe is drained
            // before waitFor, and a full pipe cannot stall the process.
            while((s2 = bufferedreader.readLine()) != null) 
            {
                if(!queryCmd.startsWith("del ") && indexVal < 0 && indexVal1 < 0)
                {
                  System.out.println("" + s2);
                }
            }
        }
        catch(IOException ioexception)
        {
            ioexception.getMessage();
        }
        finally 
        {
            try 
            {
                if (bufferedreader != null) 
                {
                    bufferedreader.close();
                }
            }
            catch (Exception e) 
            {
                e.getMessage();
            }
        }  
        try
        {
            // The child's own exit code is returned. An interrupt sets the thread's interrupt flag
            // again and reports 1.
            return proc.waitFor();
        }
        catch (InterruptedException ie)
        {
            Thread.currentThread().interrupt();
            return 1;
        }
    }
    
    //This is to execute the query in an Os independent way.
    public int executeOSIndependentQuery(String[] queryCmd)
    {
        
        // queryCmd must have at least two elements, with the output file path at index 1, as built
        // by the query cases in executeCmd.
        String delFileName = queryCmd[1]; 
        // A temp file that could not be created leaves a null name: no query is run.
        if (delFileName == null)
        {
            return 1;
        }

        //Redirect the standard out to a file
        try
        {
        	// Standard output goes to the temp file while idbl runs. If redirection cannot start,
        	// this is only logged and the query still runs.
        	RedirectOutput.start(delFileName);
        }
        catch(Exception e)
        {
           m_log.error("cmdShowTechCCMDB :: executeOSIndepentQuery() :: Exception occur while setting file for Redirection");
           m_log.error("Message is ::" + e.getStackTrace());
        }
        try
        {
            // The whole array, flags included, is passed to idbl unchanged.
            idbl  idblCmd = new idbl(queryCmd);
            idblCmd.run();
		
        }
        catch(Exception e)
        {
           m_log.error("cmdShowTechCCMDB::Not able to execute the Query");
           m_log.error("cmdShowTechCCMDB::" + e.getStackTrace());
           return 1;
        }
        finally
        {
            // Redirection stops in finally, so standard output is restored even when idbl throws
            // and 1 is returned.
            RedirectOutput.stop();
        }
        File delFile = new File(delFileName);

        // The file is paged only after redirection has stopped, so the paged text appears on the
        // console rather than going back into the file.
        cmdUtils.PaginateFile(delFile, true);

        return 0;
    }
    
    /**
     * Prints a file to standard output and pauses after every 15 lines. At each pause only an
     * exact, case-sensitive "q" stops the listing, and any other line continues it. A read or open
     * error is logged, and the method returns without throwing.
     */
    public void readPage(String filename)
    {
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new FileReader(filename));
            String thisLine;
            int ctr = 0;
            
            while((thisLine = br.readLine()) != null)
            {
                System.out.println(thisLine);
                ctr++;
                
                if (ctr == 15)
                {
                    ctr = 0;
                    // A new reader over System.in is made at each pause rather than kept across
                    // pages.
                    InputStreamReader isr = new InputStreamReader(System.in);
                    BufferedReader stdin = new BufferedReader(isr);
                    String input;
                    
                    try 
                    {
                        System.out.print("Press ENTER key to continue, q followed by ENTER for quit ...\n");
                        input = stdin.readLine();
                        
                        if (input.equals("q"))
                           break;
                     }
                     catch(IOException e)
                     {
                        m_log.error("cmdShowTechCCMDB :: readpage :: Error: " + e);
                     }// try
                 }//if
             }//while

             // The reader is closed here when the loop finishes, otherwise in the finally block.
             br.close();
             br=null;
         }//try
         catch (IOException e)
         {
             m_log.error("cmdShowTechCCMDB :: readpage :: Error: " + e);
         }
         finally
         {
             if (br != null)
             {
                 try
                 {
                     br.close();
                 }
                 catch (IOException e)
                 {
                     m_log.error("cmdShowTechCCMDB :: readpage :: Error: " + e);
                 }
             }
         }
    }//readPage    
    
    /**
     * Both stream setters ignore their argument; executeWindowsQuery reads its child's output
     * itself.
     */
    public void setProcOutStream(StreamGobbler sg)
    {
           return;
    }
        
    public void setProcInStream(StreamGobbler sg)
    {
           return;
    }
        
    //Returns the success or the error of the command
    public int getExitValue()
    {
           // 0 means success. The value is whatever the last branch stored, or the initial 1 if no
           // branch set it.
           return m_iExitResult;
    }
        
    //Gets the exit String
    public String getExitString()
    {
           return m_sErrorResult;
    }
   
    /**
     * Only m_Exec is told to stop, so this reaches work started by executeLinuxQuery but not a
     * process started in executeWindowsQuery.
     */
    public void destroyCmd() throws Throwable
    {
       m_log.error("cmdShowTechCCMDB:: show tech command caught <ctrl><c>");
       m_Exec.Destroy();
    }

    
    public static void main(String[] args)
    {
            cmdShowTechCCMDB cmdshowtechccmdb = new cmdShowTechCCMDB();
            
            // With exactly one argument the keyword runs against ccm, because the empty option
            // selects ccm; any other argument count prints usage.
            if (args.length == 1)
            {
                String paramVal = args[0];
                cmdshowtechccmdb.executeCmd(paramVal,"");
            }
            else
            {
                cmdshowtechccmdb.usage();
                System.out.println("Command executed Unsuccessfully");
            }
            
            // The exit code is always 0, whatever m_iExitResult holds.
            System.exit(0);
    }
    
    public void usage()
    {
            System.out.println("Correct usgae is");
            // These keywords are the strings given to ccmConstants.getMappingValue in executeCmd
            // to pick a switch case.
            System.out.println("cmdShowTechCCMDB <routepatterns | routeplan | devdefaults | gateway | locales | allparams | enterpriseparams | serviceparams | triggers | version | systables | dbstateinfo | dump | dbschema | prefs | dbintegrity | procedures | dbinuse | sqlhistory>");
    }


}
