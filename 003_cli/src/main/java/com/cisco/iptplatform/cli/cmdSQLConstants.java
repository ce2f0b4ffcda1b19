/*
 * Holds the fixed command words, their integer codes and ready-made SQL text for the CLI, plus
 * small file and console helpers. createMap fills the shared static theMap from each STR_ word to
 * its INT_ code, and mappingCLI looks words up in it, so createMap must run before any lookup. The
 * SQL_ strings are complete queries kept as constants. copyFile, DeleteFile, timeStampValue and
 * showMessageOnCLI are independent static helpers.
 */
package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class cmdSQLConstants {
	/**
	 * Raw, static and shared by all callers. It is empty until createMap runs and is not
	 * synchronized.
	 */
	public static Map theMap = new HashMap();
	/**
	 * Each code must stay distinct so that mappingCLI results tell the commands apart. The
	 * sequence runs from 1 to 26 and then jumps to 29.
	 */
	public static final int INT_ROUTEPATTERNS = 1; 
	public static final int INT_ROUTEPLAN = 2; 
	public static final int INT_DEVDEFAULTS = 3;
	public static final int INT_GATEWAY = 4;
	public static final int INT_LOCALES = 5; 
	public static final int INT_ALLPARAMS = 6;
	public static final int INT_ENTERPRISEPARAMS = 7;
	public static final int INT_SERVICEPARAMS = 8; 
	public static final int INT_TRIGGERS = 9; 
	public static final int INT_VERSION = 10; 
	public static final int INT_SYSTABLES = 11;
	public static final int INT_NOTIFY = 12; 
	public static final int INT_DBSTATEINFO = 13;
    public static final int INT_DUMPDATABASE = 14;
    public static final int INT_DUMPDBSCHEMA = 15;
    public static final int INT_DUMPPREFS  = 16;
    public static final int INT_DUMPINTEGRITY = 17;
    public static final int INT_DUMPTABLE = 18;
    public static final int INT_DUMPROCEDURES = 19;
    public static final int INT_DBINUSE = 20;
    public static final int INT_RESETUSERNAME= 21;
    public static final int INT_RESETPASSWD = 22;
    public static final int INT_STOPDBREPLICATION = 23;
    public static final int INT_STATUSDBREPLICATION = 24;
    public static final int INT_DROPADMINDB = 25;
    public static final int INT_CLUSTERRESET = 26;
    public static final int INT_DROPADMINDBFORCE = 29;
	/**
	 * These are the lookup keys for theMap. Matching is exact and case-sensitive, because HashMap
	 * compares keys with String.equals.
	 */
	public static final String STR_ROUTEPATTERNS = "routepatterns";
	public static final String STR_ROUTEPLAN = "routeplan"; 
	public static final String STR_DEVDEFAULTS = "devdefaults";
	public static final String STR_GATEWAY = "gateway";
	public static final String STR_LOCALES = "locales";
	public static final String STR_ALLPARAMS = "allparams";
	public static final String STR_ENTERPRISEPARAMS = "enterpriseparams";
	public static final String STR_SERVICEPARAMS ="serviceparams";
	public static final String STR_TRIGGERS = "triggers"; 
	public static final String STR_VERSION = "version"; 
	public static final String STR_SYSTABLES = "systables";
	public static final String STR_NOTIFY = "notify";
	public static final String STR_DBSTATEINFO = "dbstateinfo";
    public static final String STR_DUMPDATABASE = "database";
    public static final String STR_DUMPDBSCHEMA = "dbschema";
    public static final String STR_DUMPPREFS  = "prefs";
    public static final String STR_DUMPINTEGRITY = "dbintegrity";
    public static final String STR_DUMPTABLE = "table";
    public static final String STR_DUMPROCEDURES = "procedures";
    public static final String STR_DBINUSE = "dbinuse";
    public static final String STR_RESETUSERNAME= "dbresetuiname";
    public static final String STR_RESETPASSWD = "dbresetuipswd";
    public static final String STR_STOPDBREPLICATION = "dbreplicationstop";
    public static final String STR_STATUSDBREPLICATION = "dbreplicationstatus";
    public static final String STR_DROPADMINDB = "dropadmindb";
    public static final String STR_DROPADMINDBFORCE = "dropadmindbforce";
	public static final String STR_CLUSTERRESET = "clusterreset";
	/**
	 * Each SQL_ value starts and ends with a double-quote character that is part of the string, so
	 * the text is not bare SQL. Left outer joins keep every NumPlan row even when it has no
	 * partition, filter or device. Only rows with tkpatternusage 5 are kept, sorted by
	 * dnorpattern.
	 */
	public static final String SQL_ROUTEPATTERNS = "\"select N.pkid, N.dNOrPattern, RF.clause as Route_Filter_Clause, N.fkRoutePartition as route_partition, D.name as Device_name, D.Description as Description " 
    	+ " from NumPlan as N left outer join RoutePartition as RP on N.fkRoutePartition = RP.pkid left outer join RouteFilter as RF on N.fkRouteFilter = RF.pkid  "
			+ "left outer join DeviceNumPlanMap as DM on N.pkid = DM.fkNumPlan left outer join PickupGroup as PG on N.pkid = PG.fkNumplan_Pickup "
			+ "left outer join Device as D on DM.fkDevice = D.pkid  left outer join TypePatternUsage as TP on TP.enum = N.tkPatternUsage "
   			+ "where N.tkpatternusage = 5 order by dnorpattern\"";
    /**
     * Same joins as SQL_ROUTEPATTERNS, but with no usage filter, and it adds the pattern usage
     * name from TypePatternUsage.
     */
    public static final String SQL_ROUTEPLAN = "\"select N.pkid, N.dNOrPattern,  RF.clause as Route_Filter_Clause, N.fkRoutePartition as route_partition, TP.name as pattern_usage, "
 		+ "D.name as Device_name, D.Description as Description from NumPlan as N left outer join RoutePartition as RP on N.fkRoutePartition = RP.pkid left outer join RouteFilter as RF on N.fkRouteFilter = RF.pkid "
		 	+ "left outer join DeviceNumPlanMap as DM on N.pkid = DM.fkNumPlan left outer join PickupGroup as PG on N.pkid = PG.fkNumplan_Pickup left outer join Device as D on DM.fkDevice = D.pkid "
		 	+ "left outer join TypePatternUsage as TP on TP.enum = N.tkPatternUsage order by dnorpattern\"";
    /**
     * Gives one row per defaults entry. Model, protocol, device pool and phone template names come
     * from left outer joins, so a missing reference gives nulls instead of dropping the row.
     */
    public static final String SQL_DEVDEFAULTS = "\"select defaults.tkmodel as model_number, defaults.loadinformation, typemodel.name as model_name, typedeviceprotocol.name as protocol_name, devicepool.name as device_pool_name,"
  	 + " phonetemplate.name as phone_template_name from defaults left outer join typemodel on defaults.tkmodel = typemodel.enum "
  	  	 	+ "left outer join typedeviceprotocol on typedeviceprotocol.enum = defaults.tkdeviceprotocol left outer join devicepool on defaults.fkdevicepool = devicepool.pkid "
  	  	 	+ "left outer join phonetemplate on defaults.fkphonetemplate = phonetemplate.pkid order by model_number\"";
    /**
     * UNION of devices with tkclass 2 and MGCP rows. The MGCP branch supplies '' as device_pool so
     * both branches have four columns; UNION also removes duplicate rows.
     */
    public static final String SQL_GATEWAY = "\"select P.name  as type, device.name as name , device.description as description, D.name as device_pool from device left outer join typeproduct as P"
   			 + " on tkproduct = P.enum left outer join devicepool as D on device.fkdevicepool = D.pkid where device.tkclass = 2 UNION " 
   			 + "Select P.name as type, M.domainName as name , M.description as description, '' as device_pool from MGCP as M "
 	  	 	 + "left outer join typeproduct as P on M.tkproduct = P.enum order by device.name\"";
	/**
	 * Three-branch UNION of devices, device pools and end users. The first two branches fill the
	 * name-part columns with '' so every branch yields four columns in the same order.
	 */
	public static final String SQL_LOCALES = "\"select device.name as name, '' as first_name, '' as middle_name, L.name as locale from device left outer join typeuserlocale as L on device.tkuserlocale = L.enum "
	 + "Union select devicepool.name as name,'' as first_name, '' as middle_name, L.name as locale from devicepool left outer join typeuserlocale as L on devicepool.tkuserlocale = L.enum "
	 + "Union select enduser.lastname as name, enduser.firstname as first_name, enduser.middlename as middle_name,  L.name as locale from enduser left outer join typeuserlocale as L on enduser.tkuserlocale = L.enum\"";
	/**
	 * Lists every processconfig row, with its service name and its node name.
	 */
	public static final String SQL_ALLPARAMS = "\"select paramname, paramvalue, typeservice.name as service_name, processnode.name from processconfig left outer join typeservice on processconfig.tkservice = typeservice.enum "
		+ "left outer join processnode on fkprocessnode = processnode.pkid order by paramname\""; 
	/**
	 * Keeps only rows whose fkprocessnode equals this fixed key; SQL_SERVICEPARAMS takes the rows
	 * with any other key. A row whose fkprocessnode is NULL appears in neither, since both = and
	 * != give unknown for NULL.
	 */
	public static final String SQL_ENTERPRISEPARAMS = "\"select paramname, paramvalue, typeservice.name as service_name from processconfig left outer join typeservice on processconfig.tkservice = typeservice.enum "
 	 + "left outer join processnode on fkprocessnode = processnode.pkid where fkprocessnode = '00000000-1111-0000-0000-000000000000' order by paramname\"";
	public static final String SQL_SERVICEPARAMS = "\"select paramname, paramvalue, typeservice.name as service_name, processnode.name from processconfig left outer join typeservice on processconfig.tkservice = typeservice.enum "
	 + "left outer join processnode on fkprocessnode = processnode.pkid where fkprocessnode != '00000000-1111-0000-0000-000000000000' order by paramname\"";
	/**
	 * Lists trigger names with their table names, ordered by table and then by trigger.
	 */
	public static final String SQL_TRIGGERS = "\"Select systables.tabname as TableName, trigname as Trigger from systriggers left outer join systables on trigid = systables.tabid  order by TableName, trigname\"";
	/**
	 * Lists component versions per node, ordered by installation component and then by node name.
	 */
	public static final String SQL_VERSION = "\"select installationcomponent as installation_component,  PN.name as node, softwarecomponent as software_component, version from componentversion "
	+ "left outer join processnode as PN on fkprocessnode = PN.pkid order by installation_component, node\"";
	/**
	 * Lists table names from the system catalog, sorted alphabetically.
	 */
	public static final String SQL_SYSTABLES = "\"select tabname from systables order by tabname\"";
	
	/**
	 * Calling this again only overwrites the same keys with equal values, so repeated calls have
	 * the same effect as one. Each call also prints a line to standard output.
	 */
	public static void createMap(){
	    System.out.println("INside COnstructore"); 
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
	    theMap.put(STR_DUMPROCEDURES, new Integer(INT_DUMPROCEDURES));
	    theMap.put(STR_DBINUSE, new Integer(INT_DBINUSE));
	    theMap.put(STR_RESETUSERNAME, new Integer(INT_RESETUSERNAME));
	    theMap.put(STR_RESETPASSWD, new Integer(INT_RESETPASSWD));
	    theMap.put(STR_STOPDBREPLICATION, new Integer(INT_STOPDBREPLICATION));
	    theMap.put(STR_STATUSDBREPLICATION, new Integer(INT_STATUSDBREPLICATION));
	    theMap.put(STR_DROPADMINDB, new Integer(INT_DROPADMINDB));
	    theMap.put(STR_DROPADMINDBFORCE, new Integer(INT_DROPADMINDBFORCE));
	    
	    // Insertion order does not matter for lookup, so this entry can come after the force
	    // entry.
	    theMap.put(STR_CLUSTERRESET, new Integer(INT_CLUSTERRESET));
	}
	
	/**
	 * Returns -1 for a word not in theMap, which is the result for every word before createMap has
	 * run. After createMap, mappingCLI("version") gives 10.
	 */
	public static int mappingCLI(String theCmd){
		String theString = theCmd;
		int value = theMap.containsKey(theString)?
		 ((Integer)theMap.get(theString)).intValue() : -1;
		return value; 
		
	}
	/**
	 * Returns the same value as System.currentTimeMillis(), milliseconds since the epoch; the
	 * Timestamp only wraps it.
	 */
	public static long timeStampValue(){
		Timestamp ts = new Timestamp(System.currentTimeMillis());
    	long ptime =ts.getTime();
    	return ptime;
	}
	/**
	 * Copies src to dst byte for byte. If dst cannot be opened, src is closed and that IOException
	 * is rethrown.
	 */
	public static void copyFile(File src, File dst) throws IOException {
    	 InputStream in = new FileInputStream(src);
    	 OutputStream out;
    	 try{
    	     out = new FileOutputStream(dst);
    	 }catch(IOException e){
    		 in.close();
    		 throw e;
    	 }
    	 try{
    	     // Transfer bytes from in to out
    	     byte[] buf = new byte[1024];
    	     int len;
    	     // read returns -1 at end of file, which ends the loop. A 2500-byte file is written in
    	     // chunks of 1024, 1024 and 452 bytes.
    	     while ((len = in.read(buf)) > 0) {
    	         out.write(buf, 0, len);
    	     }
    	 }catch(Exception e){
    		 // An error during the transfer is caught here and not rethrown, so the caller gets no
    		 // exception for it.
    		 e.getMessage();
    	 }finally{
    		 // Both streams are closed here on every path, and any error while closing is ignored.
    		 try{
        		 if(in!=null)
        		         in.close();
        		 if(out!=null)
        		         out.close();
        		 }catch(Exception ex){
        			 ex.getMessage();
        		 }
    	 }
    	 
    	}
    /**
     * Despite the throws clause, a failed delete is only reported on standard output. File.delete
     * returns false instead of throwing, for example when the file does not exist.
     */
    public static void DeleteFile(File fname) throws IOException {
    	
    	// Deleting the file
    	boolean success = fname.delete();
    	// getName gives only the last path part, so the message does not show the full path.
    	if (!success) {
    	        System.out.println( " Deletion of file " + fname.getName() + " failed " );
    	}
    	
    }
    /**
     * For the message "a.log" this prints "Output is in a.log" and a hint to view it with the file
     * view activelog command.
     */
    public static void showMessageOnCLI(String message) {
    	System.out.println("Output is in " +message);
		System.out.println("Use \"file view activelog "+message+"\" command to see output");
    }
	
}
