package com.cisco.iptplatform.cli;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * UCCX CLI Command - utils uccx reporting dumptable executionType [tables|reports] [tables:name1,name2 | reports : reports:name1,name2 | NA(for 'all')] startDate [date-Formt:yyyy-MM-dd HH:mm:ss] [endDate [date-Formt:yyyy-MM-dd HH:mm:ss]
 * Validations are done for the following
 * 1. executionType should be any one of ['tables', 'reports', 'all']
 * 2. Table names and report names should be comma seperated and valid
 * 3. Date should be in yyyy-MM-dd HH:mm:ss format and end date is not earlier than start date
 * Examples:
 * utils uccx reporting dumptable all startDate \"2014-09-10 01:00:00\" endDate \"2014-11-20 23:45:00\"
 * utils uccx reporting dumptable tables ActiveCall,AppInstance,AppInstanceGroup startDate \"2014-09-10 01:00:00\" endDate \"2014-11-20 23:45:00\"
 * utils uccx reporting dumptable reports ActiveCallSummaryReport,ACD startDate \"2014-09-10 01:00:00\" endDate \"2014-11-20 23:45:00\"
 * 
 */
public class CmdUccxDumpTable extends AbstractUccxCliCmd
{
    /**
     * Literal command name, handed to the base class and used as the prefix of every log message
     * in this class.
     */
    private static final String CLASS_NAME = "CmdUccxDumpTable";

    private static final String REPORTS = "reports";
    private static final String TABLES = "tables";
    private static final String TAR = ".tar";
    private static final String HRDATA = "hrdata_";
    /**
     * The trailing space lets the archive name be appended directly as the script's first
     * argument.
     */
    private static final String OPT_CISCO_UCCX_BIN_DUMPHRDATA_SH = "/opt/cisco/uccx/bin/dumphrdata.sh ";
    private static final String SUDO_U_INFORMIX = "sudo -u informix ";
    private static final String CMD_UCCX_DUMP_TABLE_PROPERTIES = "CmdUccxDumpTable.properties";

    private static final String LIST_ALL_REPORTS = "list_all_reports";
    private static final String LIST_ALL_TABLES = "list_all_tables";
    private static final String ALL = "all";

    // Key is the tableName and the value contains tableName and time stamp field, colon separated
    private Map<String, String> tableNameTimeMap = null;

    // Key is the reportName and the value contains tables used by the report, comma separated
    private Map<String, String> reportNameTableMap = null;

    /**
     * Parsing is lenient by default, so isValidDate also formats the parsed date back to reject
     * values that roll over into another date.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Properties props = new Properties();

    /**
     * Needed for passing command name to base class
     */
    public CmdUccxDumpTable(){
        super(CLASS_NAME);

        // The properties file is loaded and both lookup maps are built once, when the command
        // object is created.
        initTableMaps();
    }

    /**
     * returns false if endDate is earlier than startDate or a date cannot be parsed, true otherwise
     */
    private boolean compareDates(String startDateStr, String endDateStr){

        // If either date is empty, no ordering check is made and the pair counts as valid.
        if( startDateStr.length() > 0 && endDateStr.length() > 0){

	        Date startDate = null;
	        Date endDate = null;
	        try{
	            startDate = sdf.parse(startDateStr);
	            endDate = sdf.parse(endDateStr);
	        }catch(ParseException e){
	            m_log.error(e.getMessage());
	            return false;
	        }

	        // Equal dates are accepted; only an end date before the start date fails.
	        if( endDate.compareTo(startDate) < 0 ) return false;

        }

        return true;
    }

    // Print the comma seperated list as numbered entries, one per line
    private void displayInvalidList(String invalidList){

    	// Empty entries such as the middle of "a,,b" are skipped, so numbering stays consecutive.
    	StringTokenizer listTokenizer = new StringTokenizer(invalidList, ",");

    	int count = 1;
    	while(listTokenizer.hasMoreTokens()){
    		printOnConsole((count++) +". "+listTokenizer.nextToken());
    	}
    }

    /**
     * Function to execute the command
     */
    public String executeCmd(String commandType, String tableRptListParam, String startDateParam, String endDateParam) {

    	String logClassAndMethod = CLASS_NAME+"::executeCmd - " ;

    	if( m_log != null && m_log.isInfoEnabled()){
    		m_log.info(logClassAndMethod+"List of input parameters are: commandType="+commandType+","+"tableRptListParam="+tableRptListParam+","+"startDateParam="+startDateParam+","+"endDateParam="+endDateParam);
        }

    	String retValue = " Command successful.";

        // Quotes are removed before validation so that "2014-09-10 01:00:00" is checked without
        // its surrounding quotes.
        String startDateStr = removeQuotes(startDateParam);
        String endDateStr = removeQuotes(endDateParam);
        String tableRptList = removeQuotes(tableRptListParam);

        // Both checks always run, so the user sees every date and name problem in a single run.
        if( !isValidDates(startDateStr, endDateStr) ){
        	retValue = " Command failed.";
        }

        // if it is 'all' that means we skip the table or report list check
    	if (!( commandType.equals(ALL) || isValidTableOrRprtList(commandType, tableRptList))){
    		retValue = " Command failed.";
        }

    	if( retValue.equals(" Command successful.")){

	    	// This normalizes the list the same way isValidTableOrRprtList normalized each name,
	    	// so the map lookups in getTableList match the validated keys.
	    	tableRptList = formatTableRprtList(tableRptList);

	        String pTables = getTableList(commandType, tableRptList);

	        // An empty list that passed validation, e.g. 'tables' with no names, is rejected here.
	        if( pTables.length() == 0 ){
	        	if( m_log != null && m_log.isErrorEnabled()){
	        		m_log.error(logClassAndMethod+"Please input comma seperated list of table names or report names.");
	            }
	        	retValue = " Command failed.";
	        }else{
	        	retValue =  executeDumpHrData(pTables, startDateStr, endDateStr);
	        }
    	}

        printOnConsole(retValue);

    	return retValue;
    }

    private String executeDumpHrData(String pTables, String startDateStr, String endDateStr){

        String logClassAndMethod = CLASS_NAME+"::tempExecuteDumpHrData - ";

        String retValue = " Command successful.";

        String tableNameTimeStr = getTableNameTimeStr(pTables);

        // The millisecond timestamp gives each run its own archive name, e.g.
        // hrdata_1415000000000.tar.
        String fileName = HRDATA + System.currentTimeMillis() + TAR;

        // The dates are wrapped in double quotes so that the space between date and time stays
        // inside one argument. Empty dates go as "" and keep their position.
        m_Exec.exec(SUDO_U_INFORMIX + OPT_CISCO_UCCX_BIN_DUMPHRDATA_SH + fileName + " "+  tableNameTimeStr + " \"" + startDateStr + "\" \"" + endDateStr + "\"");

        int ret = m_Exec.getReturnValue();

        String output = m_Exec.getOutput();

        printOnConsole(output);

        // Only exit status 0 counts as success. Any other value prints and logs the script's error
        // stream.
        if (0 == ret) {

            retValue = " Command successful.";

            if( m_log != null && m_log.isInfoEnabled()){
                m_log.info(logClassAndMethod+output);
            }
        }else{
            retValue = " Command failed.";

            String error = m_Exec.getError();
            printOnConsole(error);

            if( m_log != null && m_log.isErrorEnabled()){
                m_log.error(logClassAndMethod+error);
            }
        }

        return retValue;

    }

    /*
     * Parse and retrieve comma-separated report names or table names; strip the white space
     * around if any, and concatenate them back
     */
    private String formatTableRprtList(String tableRptListParam){

    	String tableRptList = "";

    	// A null or empty input yields "".
    	if( (null != tableRptListParam) && ( !tableRptListParam.isEmpty() )){

	    	StringTokenizer listTokenizer = new StringTokenizer(tableRptListParam, ",");

	    	while(listTokenizer.hasMoreTokens()){
	    		if("".equals(tableRptList)){
	    			tableRptList = listTokenizer.nextToken().trim();
	    		}else{
	    			tableRptList += "," + listTokenizer.nextToken().trim();
	    		}
	    	}

	    	/*
	    	 *  Internally, we compare the table names and report names
	    	 *  case-insensitivitely, replacing white space with underscore
	    	 *  Now convert the table names and report names to lower case equivalent
	    	 */
	    	tableRptList = tableRptList.toLowerCase(Locale.getDefault());
	    	// Each entry becomes lower case with inner whitespace turned to underscores. For
	    	// example, " Active Call , AppInstance" becomes "active_call,appinstance". Map keys
	    	// only match if they are written in that form.
	    	tableRptList = tableRptList.trim().replaceAll("\\s+", "_");
    	}

        return tableRptList;
	}

	/**
     * returns table list, comma separated
     * for 'all' every configured table is returned, for 'tables' the given list itself,
     * and for 'reports' the tables used by the given reports
     */
    private String getTableList(String commandType, String tableRptList){

    	String tableList = "";

    	if( commandType.equals(ALL)){

    		// Requires the list_all_tables property to be present.
    		tableList = props.getProperty(LIST_ALL_TABLES).trim();

    	}else if(commandType.equals(TABLES)){

			tableList = tableRptList;

			if( tableList.length() == 0 ){
				printOnConsole(String.format("Tables names not specified. Please enter comma seperated list of valid table names."));
			}

    	}else{  // if it is 'reports' then, tableRptList is a report name list and tables used in the reports are collected

    		// The set drops tables shared by several reports. The resulting list order is not
    		// defined.
    		Set<String> tableSet = new HashSet<String>();

    		StringTokenizer reportTokenizer = new StringTokenizer(tableRptList, ",");
    		StringTokenizer tableTokenizer = null;

    		String tables = null;
    		String reportName = null;

    		while(reportTokenizer.hasMoreTokens()){
    			// if tables field is an empty string, 'tableTokenizer.hasMoreTokens()' will return false
    			reportName = reportTokenizer.nextToken();
    			// Each name here passed the containsKey check in isValidTableOrRprtList.
    			tables = reportNameTableMap.get(reportName);
    			tableTokenizer = new StringTokenizer(tables, ",");
    			while(tableTokenizer.hasMoreTokens()){
    				tableSet.add(tableTokenizer.nextToken());
    			}
    		}

    		for(String stable : tableSet){
    			if( "".equals(tableList) ){
    				tableList = stable;
    			}else{
    				tableList += "," + stable;
    			}
    		}

    		// An empty report list gives an empty table list, which executeCmd then rejects.
    		if( tableList.length() == 0 ){
				printOnConsole(String.format("Report names not specified. Please enter comma seperated list of valid report names."));
			}
    	}

        return tableList;

    }

    private String getTableNameTimeStr(String pTables){

    	StringBuffer tableNameTimeStr = new StringBuffer();

    	// Tables that have no entry in tableNameTimeMap are left out of the script argument.
    	String[] tables = pTables.split(",");

        String tabledatefield = null;

    	for(String table : tables){
    		tabledatefield = tableNameTimeMap.get(table);
            if(tabledatefield != null){
    		    tableNameTimeStr.append(tabledatefield.trim());
    		    tableNameTimeStr.append(',');
            }
    	}

    	String retVal = tableNameTimeStr.toString();

    	int len = retVal.length();
    	if( len > 0 ){
    		// This drops the trailing comma. For example, "a:ts,b:," becomes "a:ts,b:".
    		retVal = retVal.substring(0, len-1);
    	}

    	return retVal;
    }

    private void initReportNameTableMap(){

    	reportNameTableMap = new HashMap<String, String>();

    	String reports = props.getProperty(LIST_ALL_REPORTS).trim();

    	StringTokenizer reportTokenizer = new StringTokenizer(reports, ",");

    	String reportName = null;

    	while(reportTokenizer.hasMoreTokens()){

    		reportName = reportTokenizer.nextToken();
    		// Each listed report needs a property whose value is its comma-separated table list.
    		reportNameTableMap.put(reportName, props.getProperty(reportName).trim());

    	}
    }

    private void initTableMaps(){

        String logClassAndMethod = CLASS_NAME+"::initTableMaps - ";

    	try{

    		// The file is read from the classpath. Both maps are built from it, so it must load
    		// first. An IOException leaves the maps null.
    		InputStream in = this.getClass().getClassLoader().getResourceAsStream(CMD_UCCX_DUMP_TABLE_PROPERTIES);
    		try{
    			props.load(in);
    		}finally{
    			if(in != null) in.close();
    		}

    		initTableNameTimefieldMap();

    		initReportNameTableMap();

    	}catch(IOException e){
    		e.printStackTrace();
    		if( m_log != null && m_log.isErrorEnabled()){
    			m_log.error(logClassAndMethod+"Failed to initialize various maps by reading the "+CMD_UCCX_DUMP_TABLE_PROPERTIES+" file.");
            }
    	}
    }

    private void initTableNameTimefieldMap(){

    	tableNameTimeMap = new HashMap<String, String>();

    	String tables = props.getProperty(LIST_ALL_TABLES).trim();

    	StringTokenizer tablesTokenizer = new StringTokenizer(tables, ",");

    	String tableName = null;
    	String timeField = null;

    	while(tablesTokenizer.hasMoreTokens()){

    	    tableName = tablesTokenizer.nextToken();

            timeField = props.getProperty(tableName);

            if(null != timeField){
    	        tableNameTimeMap.put(tableName, tableName+":"+timeField.trim());
            }else{
                // A table with no time-field property maps to "name:", with an empty field after
                // the colon.
                tableNameTimeMap.put(tableName, tableName+":");
            }
    	}
    }

    /**
     * checks if date is in format yyyy-MM-dd HH:mm:ss and returns true if valid, false otherwise
     * an empty string is considered valid
     */
    private boolean isValidDate(String dateStr){

	    Date date = null;

	    if(dateStr.length() > 0){ // an empty date string is not checked
	        try{
	            date = sdf.parse(dateStr);
	        }catch(ParseException e){
	            m_log.error(e.getMessage());
	            return false;
	        }
	        // This round trip rejects rolled-over input. For example, "2014-02-30 10:00:00" parses
	        // to 2014-03-02, formats differently, and fails.
	        if(!sdf.format(date).equals(dateStr))
	            return false;
	    }

        return true;
    }

    /**
     * checks if start and end dates are valid and returns true if valid, false otherwise
     * empty start or end dates are considered valid
     */
    private boolean isValidDates(String startDateStr, String endDateStr){

    	String logClassAndMethod = CLASS_NAME+"::isValidDates - ";

    	boolean valid = true;

    	if( !isValidDate(startDateStr) ){
    		m_log.error(logClassAndMethod+"Invalid startdate." + "Input start date in yyyy-MM-dd HH:mm:ss format.");
    		printOnConsole(String.format("Start date format is incorrect. Please input start date in \"yyyy-MM-dd HH:mm:ss\" format."));
    		// The flag only ever goes from true to false, so all three checks still run and print.
    		if(valid) valid = false;
    	}

    	if( !isValidDate(endDateStr) ){
    		m_log.error(logClassAndMethod+"Invalid enddate." + "Input end date in yyyy-MM-dd HH:mm:ss format.");
    		printOnConsole(String.format("End date format is incorrect. Please input end date in \"yyyy-MM-dd HH:mm:ss\" format."));
    		if(valid) valid = false;
    	}

    	if( !compareDates(startDateStr, endDateStr) ){
    		m_log.error(logClassAndMethod+"startDate should be earlier than endDate.");
    		printOnConsole(String.format("StartDate should be earlier than endDate."));
    		if(valid) valid = false;
    	}

        return valid;
    }

    /**
     * returns true if tables or reports specified in tableRptList are valid, false otherwise
     */
    private boolean isValidTableOrRprtList(String commandType, String tableRptList){

    	String logClassAndMethod = CLASS_NAME+"::isValidRprtTblList - ";

    	boolean valid = true;
    	String invalidList = "";
    	StringTokenizer listTokenizer = new StringTokenizer(tableRptList, ",");

    	String name = "";
    	boolean found = false;

    	while(listTokenizer.hasMoreTokens()){

    		name = listTokenizer.nextToken();

    		if(commandType.equals(TABLES)){
    			// For 'tables' and 'reports', each name is normalized as in executeCmd before
    			// lookup. An empty list passes this check.
    			found = tableNameTimeMap.containsKey(formatTableRprtList(name));
    		}else if(commandType.equals(REPORTS)) {
    			found = reportNameTableMap.containsKey(formatTableRprtList(name));
    		}

    		if(!found){
				valid = false;
				if("".equals(invalidList)){
					// Invalid names are kept as typed, not normalized, so the user sees their own
					// input.
					invalidList = name;
				}else{
					invalidList += "," + name;
				}
			}
		}


    	if( !valid && commandType.equals(TABLES)){

    		m_log.error(logClassAndMethod+"Invalid list of tablenames."+invalidList);
    		printOnConsole(String.format("Invalid table names found!\n" +
            							"\nFollowing tables names are invalid." +
            							"Please correct and retry.\n"));
    		displayInvalidList(invalidList);

    	}else if( !valid && commandType.equals(REPORTS)){

    		m_log.error(logClassAndMethod+"Invalid list of report names: "+invalidList);
    		printOnConsole(String.format("Invalid report names found!\n" +
            							"\nFollowing report names are invalid." +
            							"Please correct and retry.\n"));
    		displayInvalidList(invalidList);
    	}

    	return valid;

    }

    // removes quotes from the input string if any and returns the string
    // * assumption is that the quote will occur in both the beginning and end of the input string
    private String removeQuotes(String str){

    	if(str.startsWith("\"") && str.endsWith("\"")){
    		str = str.substring(1, str.length()-1);
    	}

    	return str;

    }

}
