package com.cisco.iptplatform.cli.uccx.utils;

import com.cisco.config.ConfigException;
import com.cisco.cpi.common.util.cmExecCommand;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.security.ShadowAccessor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

/**
 * Static helpers for the command line tools: Informix connections over JDBC, table dumps, and
 * running the Informix utilities with the environment from uccx_ids.env.
 */
public final class UccxDbUtils {
    
	private UccxDbUtils() {
		
	}


    // Constants
    public static final String DB_SYSMASTER = "sysmaster";
    private static final String CLASS_NAME = "UccxDbUtils";
    
    private static final String INFORMIX_DRIVER_NAME = "com.informix.jdbc.IfxDriver";
    // jdbc:informix-sqli://<ip address>:<port>/<DB>:INFORMIXSERVER=<server>;user=<user>;password=<pwd>
    private static final String INFORMIX_URL_FORMAT = "jdbc:informix-sqli://%s:%s/%s:INFORMIXSERVER=%s;user=%s;password=%s";
    /**
     * Filled lazily by setInformixServerName on the first connection and kept after that.
     */
    private static String INFORMIX_SERVER = null;
    /**
     * A value passed to setInformixMachine takes the place of the local address lookup in
     * getLocalIp.
     */
    private static String INFORMIX_MACHINE = null;
    private static final String INFORMIX_PORT = "1504";
    private static final String INFORMIX_USER = "uccxcliuser";
    private static Log logger = null;
    /**
     * Filled on the first getUccxDbEnv call and then returned as the same array on every later
     * call, so the file is read once per JVM and callers must not change the array.
     */
    private static volatile String[] dbEnv = null;
    /**
     * getDbConnection adds each connection here and closeDbResources removes it, so only
     * connections closed through closeDbResources leave the list.
     */
    private static final List<Connection> openDbConnections = new ArrayList<Connection>(20);
    public static final String UCCX_HOME = System.getenv("UCCX_HOME");
    private static final String PROPERTIES_EXTUSERS_PROPERTIES = "/properties/extusers.properties";
    /**
     * Used as the vendor code of the "Table not found" SQLException that generateTableDump throws,
     * together with SQLSTATE 42S02.
     */
    public static final int INVALID_TABLE_ERROR_CODE = -206;
    
    // SQL strings
    public static final String SQL_SELECT_ALL = "SELECT * FROM %s;";
    public static final String SQL_SELECT_FIRST_ROW = "SELECT FIRST 1 * FROM %s;";
    /**
     * Only user tables (tabid 100 and above) of type 'T' are listed, leaving out names that match
     * the cdr_deltab% pattern.
     */
    public static final String SQL_LIST_USER_TABLES = "SELECT tabname FROM systables WHERE tabid >= 100 AND tabtype='T' AND tabname NOT LIKE 'cdr_deltab%' ORDER BY tabname;";
    public static final String SQL_LIST_SYSTEM_TABLES = "SELECT tabname FROM systables WHERE tabid < 100 AND tabtype='T' ORDER BY tabname;";
    private static final String SQL_FIND_TABLE = "SELECT tabname FROM systables WHERE LOWER(tabname) = LOWER(?);";
    
    // oncheck commands
    private static final String ONCHECK_PREFIX = "/usr/local/cm/db/informix/bin/";
    public static final String ON_CHECK_CC_NAME = "oncheck -cc";
    public static final String ON_CHECK_CE_NAME = "oncheck -ce";
    public static final String ON_CHECK_CR_NAME = "oncheck -cR";
    public static final String CMD_ONCHECK_CC = ONCHECK_PREFIX + ON_CHECK_CC_NAME;
    public static final String CMD_ONCHECK_CE = ONCHECK_PREFIX + ON_CHECK_CE_NAME;
    public static final String CMD_ONCHECK_CR = ONCHECK_PREFIX + ON_CHECK_CR_NAME;
    public static final String CMD_ONSTAT_A = "/usr/local/cm/db/informix/bin/onstat -a";
    /**
     * %s is a session id, as returned by getAllSessionIds.
     */
    public static final String CMD_ONSTAT_SESSION_ID = "/usr/local/cm/db/informix/bin/onstat -g ses %s";
    
    // DB sessions SQLs
    private static final String SQL_DB_SESSIONS_ALL = "SELECT sid FROM syssessions;";
    
    
    private static final int INITIAL_SIZE_20 = 20;
    /**
     * Helper function to check for valid DB Name
     * @param pDatabaseName - DB Name to check for
     * @param allowSysmaster - Allows sysmaster DB
     * @return true, if valid, else returns false
     */
    public static boolean isValidDbName(String pDatabaseName, boolean allowSysmaster) {
        
        if ( pDatabaseName == null || pDatabaseName.length() == 0) {
            return false;
        }
        // Only these two names pass, in any letter case; any other name fails unless sysmaster is
        // allowed and requested.
        if ( "db_cra".equalsIgnoreCase(pDatabaseName) ||
                "db_cra_repository".equalsIgnoreCase(pDatabaseName) )
        {
            return true;
        }
        // Check if sysmaster is requested
        if (allowSysmaster) {
            if (isSysmasterDatabase(pDatabaseName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Helper function to check for sysmaster database
     * @param pDatabaseName - DB Name to check for
     * @return true, if it is a sysmaster database, else returns false
     */
    public static boolean isSysmasterDatabase(String pDatabaseName) {
        return DB_SYSMASTER.equalsIgnoreCase(pDatabaseName);
    }
    
    
    /**
     * Creates a new connection of databaseName.
     */
    public static Connection getDbConnection(String pDatabaseName, boolean bReadOnly, boolean bAllowSysMaster) throws UccxCliException {
        final String logClassAndMethod = CLASS_NAME + "::getDbConnection - ";
        if ( logger!=null && logger.isDebugEnabled() ) {
            logger.debug(logClassAndMethod + "Entering with databaseName=" + pDatabaseName + ", readOnly=" + bReadOnly + ", allowSysMaster=" + bAllowSysMaster);
        }
        
        // This throws an unchecked IllegalArgumentException, so it does not go through the
        // UccxCliException wrapping below.
        if ( !isValidDbName(pDatabaseName,bAllowSysMaster) ) {
            throw new IllegalArgumentException( String.format("Database name is invalid. Name = %s", pDatabaseName));
        }

        final Connection con;
        // The server name is looked up once; the lookup method is synchronized.
        if ( INFORMIX_SERVER == null ) {
            try {
                setInformixServerName();
            } catch (ConfigException e) {
                throw new UccxCliException(e, "Internal CLI Error:  While getting database connection.");
            } catch (IOException e) {
                throw new UccxCliException(e, "Internal CLI Error:  While getting database connection.");
            } catch (ClassNotFoundException e) {
                throw new UccxCliException(e, "Internal CLI Error:  While getting database connection.");
            }
        }


        try {
            String databaseUrl = String.format(INFORMIX_URL_FORMAT, 
                                               getLocalIp(), INFORMIX_PORT, pDatabaseName, INFORMIX_SERVER, INFORMIX_USER, getUccxCliUserPassword());
            
            con = getConnectionImpl(databaseUrl);
            
            // Dirty reads: queries on this connection can see rows that other sessions have not
            // committed.
            con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            // Add connection to list of open connections
            openDbConnections.add(con);
        } catch (SQLException e) {
            if ( logger!=null && logger.isErrorEnabled() ) {
                logger.error(logClassAndMethod + e.toString() + " errorCode=" + e.getErrorCode() + " sqlState=" + e.getSQLState() + e.getNextException(), e);
            }
            throw new UccxCliException(e, "Internal CLI Error:  " + e.toString());
        } catch (Exception e) {
            if ( logger!=null && logger.isErrorEnabled() ) {
                logger.error(logClassAndMethod + e.toString(), e);
            }
            throw new UccxCliException(e, "Internal CLI Error:  " + e.toString());
        }
        
        return con;
    }

    /**
     * Helper method to create connection.
     * @param databaseUrl
     * 
     * @return
     * @throws ClassNotFoundException
     * @throws SQLException
     */
    public static Connection getConnectionImpl(String databaseUrl) throws ClassNotFoundException, SQLException {
        final String logClassAndMethod = CLASS_NAME + "::getConnectionImpl - ";
        
        if ( logger!=null && logger.isDebugEnabled() ) {
            // Mask the password contained in the url
            logger.debug(logClassAndMethod + "Database url=" + (databaseUrl == null ? null : databaseUrl.replaceAll("password=[^;]*", "password=****")));
        }
        
        // Loads the driver class so that it is registered with DriverManager before getConnection
        // looks for it.
        Class.forName(INFORMIX_DRIVER_NAME);
        Connection conn = DriverManager.getConnection(databaseUrl);
        if ( logger!=null && logger.isDebugEnabled() ) {
            logger.debug(logClassAndMethod + "Exiting with connection=" + conn);
        }
        return conn;
    }

    private static synchronized void setInformixServerName() throws ConfigException, IOException, ClassNotFoundException, UccxCliException {
        INFORMIX_SERVER = UccxCliUtils.getConfigAccessor().getDBInstanceName();
        
        if ( logger!=null && logger.isDebugEnabled() ) {
            // Written at info level, but only when debug logging is on.
            logger.info("Env variable INFORMIX_SERVER set to " + INFORMIX_SERVER);
        }
    }

    private static String getLocalIp() {
        // If the lookup fails, null is returned and the next call tries again.
        if(INFORMIX_MACHINE==null) { 
            try {
                INFORMIX_MACHINE=InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                if ( logger!=null && logger.isErrorEnabled() ) {
                    logger.error("Cannot get IP of the local machine" + e.toString(), e);
                }
            }
        }
        
        return INFORMIX_MACHINE;
    }

    
    /**
     * Closes the passed in resources in this order - ResultSet, Statement, Connection.
     * Protected against null pointer exceptions--may be used with impunity.
     * @param conn
     * @param stmt
     * @param rs
     */
    public static void closeDbResources(Connection conn, Statement stmt, ResultSet rs) {
        final String logClassAndMethod = CLASS_NAME + "::closeDbResources - ";
        if ( logger!=null && logger.isDebugEnabled() ) {
            logger.debug(logClassAndMethod + "Entering with connection=" + conn + ", statement=" + stmt + ", resultSet=" + rs);
        }
        // Closes in the order ResultSet, Statement, Connection. Each close failure is logged and
        // swallowed, so later resources are still closed.
        try {
            if ( rs!=null ) {
                rs.close();
            }
        } catch (SQLException ex) {
            if ( logger!=null && logger.isErrorEnabled() ) {
                logger.error(String.format("Exception while calling ResultSet.close(): %s", ex.getMessage()));
            }
        }
        try {
            if (stmt!=null) {
                stmt.close();
            }
        } catch (SQLException ex) {
            if ( logger!=null && logger.isErrorEnabled() ) {
                logger.error(String.format("Exception while calling Statement.close(): %s", ex.getMessage()));
            }
        }
        
        // Delete from open connections list
        openDbConnections.remove(conn);
        try {
            if (conn!=null) {
                conn.close();
            }
        } catch (SQLException ex) {
            if ( logger!=null && logger.isErrorEnabled() ) {
                logger.error(String.format("Exception while calling Connection.close(): %s", ex.getMessage()));
            }
        }
    }
    
    
    
    /**
     * Retrieves password from extUsers.properties
     *
     * @return the password (aka secret)
     */
    private static String getUccxCliUserPassword() throws Exception {
        // Reads the "default" entry from extusers.properties under UCCX_HOME.
        String password = new ShadowAccessor(UCCX_HOME + PROPERTIES_EXTUSERS_PROPERTIES)
                                                .getPassword("default");
        return password;
    }
    /**
     * Sets the logger
     * @param pLogger
     */
    public static void setLogger(Log pLogger) {
        // Every logging call checks for null, so passing null turns
        // logging off.
        logger = pLogger;
        
    }


    /**
     * Sets the IP address of the database machine
     * @param informix_machine
     */
    public static void setInformixMachine(String informix_machine) {
        // Must be set before the first connection to take effect. Passing null makes getLocalIp
        // look the address up again.
        INFORMIX_MACHINE=informix_machine;
    }


    /**
     * Fetches and returns all the variables from uccx_ids.env
     * @return String array with all the variables from uccx_ids.env
     * @throws IOException
     */
    public static String[] getUccxDbEnv() throws IOException {
        // Only lines that begin exactly with "export " are kept, with that prefix removed. For
        // example, "export INFORMIXDIR=/x" becomes "INFORMIXDIR=/x". Indented lines and all other
        // lines are skipped.
        if(dbEnv==null) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(UCCX_HOME + "/bin/uccx_ids.env"));
                List<String> env = new ArrayList<String>(INITIAL_SIZE_20);
                for(String line=reader.readLine(); line!=null; line=reader.readLine()) {
                    if(line.startsWith("export ")) {
                        line = line.substring("export ".length());
                        env.add(line);
                    }
                }
                dbEnv = env.toArray(new String[env.size()]);
            } finally {
                // The reader is closed even when reading fails. A read failure leaves dbEnv null,
                // so the next call reads the file again.
                if(reader!=null) {
                    reader.close();
                }
            }
        }
        return dbEnv;
    }


    /**
     * Generates database dump for the table passed
     * 
     * @param databaseName
     * @param table
     * @param writer
     * @return true, if table has no rows, else returns false
     * @throws UccxCliException
     * @throws SQLException
     */
    public static boolean generateTableDump(String databaseName, String table, CliOutputWriter writer, boolean allowSysmaster) throws UccxCliException, SQLException {
    	
    	Connection connection = getDbConnection(databaseName, true, allowSysmaster);
    	try {
    		return generateTableDump(connection, table, writer);
    	} finally {
    		closeDbResources(connection, null, null);
    	}
    }
    
    
    
    /**
     * Generates database dump for the table passed
     * 
     * 
     * @param connection - DB connection
     * @param pTable - Table name
     * @param writer -  Writer to use for writing the dump
     * @return true, if table has no rows, else returns false
     * @throws UccxCliException
     * @throws SQLException 
     */
    public static boolean generateTableDump(Connection connection, String pTable, CliOutputWriter writer) throws UccxCliException, SQLException {
        // The caller owns the connection. Only the statement and result set are closed here,
        // because null is passed for conn.
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            // The name is checked in systables first, so an unknown name fails with -206 / 42S02
            // before any SELECT is built.
            if ( !isExistingTable(connection, pTable) ) {
                throw new SQLException(String.format("Table not found: %s", pTable), "42S02", INVALID_TABLE_ERROR_CODE);
            }
            // The lookup ignores case, but the SELECT uses the trimmed name as the caller spelled
            // it.
            String sql = String.format(SQL_SELECT_ALL, pTable.trim());
            if ( logger!=null && logger.isDebugEnabled() ) {
                logger.debug("Running sql - '" + sql + '\'');
            }
            
            ps = connection.prepareStatement(sql);
            rs = ps.executeQuery();
            ResultSetMetaData rsmd = rs.getMetaData();
            int colCount = rsmd.getColumnCount();
            boolean noData = true;
            
            // First lets get the headers
            List<String> headers = new ArrayList<String>(INITIAL_SIZE_20);
            // JDBC column indexes start at 1.
            for (int i = 1; i <= colCount; i++)
            {
                headers.add(rsmd.getColumnName(i));
            }
            writer.writeHeaders(headers); // Write out the headers
            while (rs.next()) {
                noData=false;
                // Now lets write out the column values
                for (int i = 1; i <= colCount; i++)
                {
                    // SQL NULL arrives as a null String and is passed on unchanged. Every field,
                    // the last one included, is followed by a column separator.
                    String val = rs.getString(i);
                    writer.writeField(val);
                    writer.writeColumnSeparator();
                }
                writer.writeLineSeparator();
            }
            // The writer is flushed only on success and closed on every path, so it cannot be used
            // again after a dump.
            writer.flush ();

            // True when only the header line was written.
            return noData;
        } finally {
            closeDbResources(null, ps, rs);
            writer.close ();
        }
    }


    /**
     * Checks whether the given name is listed in the "systables" table.
     */
    private static boolean isExistingTable(Connection connection, String pTable) throws SQLException {
        // A null or blank name returns false without running a query.
        if ( pTable == null || pTable.trim().length() == 0 ) {
            return false;
        }
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement(SQL_FIND_TABLE);
            ps.setString(1, pTable.trim());
            rs = ps.executeQuery();
            return rs.next();
        } finally {
            closeDbResources(null, ps, rs);
        }
    }


    /**
     * Run the SQL that retrieves all User database table names 
     * from the "systables" table -- return as a sorted list.
     */
    public static List<String> getDatabaseUserTableList(Connection connection) throws UccxCliException, SQLException {
        String tableListSql = SQL_LIST_USER_TABLES;
        return runTableListSql(connection, tableListSql);
    }

    /**
     * Run the SQL that retrieves all System database table names 
     * from the "systables" table -- return as a sorted list.
     */
    public static List<String> getDatabaseSystemTableList(Connection connection) throws UccxCliException, SQLException {
        String tableListSql = SQL_LIST_SYSTEM_TABLES;
        return runTableListSql(connection, tableListSql);
    }


    /**
     * Run the SQL that retrieves database table names -- return as a list.
     * @param connection
     * @param tableListSql
     * @return the List of table names retrieved from "systables" and returned by the passed-in SQL
     * @throws SQLException 
     */
    private static List<String> runTableListSql(Connection connection, String tableListSql) throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<String> list = new ArrayList<String>(INITIAL_SIZE_20);
        
        try {
            if ( logger!=null && logger.isDebugEnabled() ) {
                logger.debug("Running sql - '" + tableListSql + '\'');
            }
            
            ps = connection.prepareStatement(tableListSql);
            rs = ps.executeQuery();
			while (rs.next()) {
				String val = rs.getString(1);
				list.add(val);
			}
        } finally {
            closeDbResources(null, ps, rs);
        }
        
        return list;
    }


    /**
     * Runs the oncheck Utility
     * @param cmd
     * @param writer
     * @param execCommand
     * @return true, if success and false if not
     * @throws IOException - from cmExecCommand.exec()
     */
    public static boolean runOncheckUtility(String cmd, CliOutputWriter writer, cmExecCommand execCommand) throws IOException
    {
        final String logClassAndMethod = CLASS_NAME + "::runOncheckUtility - ";
     
        // The variables from uccx_ids.env are the environment of the child process. If the file
        // cannot be read, the IOException is thrown before the command runs.
        String[] envVars = UccxDbUtils.getUccxDbEnv();
        execCommand.exec(cmd, envVars);
        // Exit code 0 means success. In both branches stdout is written, then a line separator,
        // then stderr.
        if(execCommand.getReturnValue()==0) {
            String op = execCommand.getOutput().trim();
            String er = execCommand.getError().trim();
            if ( logger!=null && logger.isInfoEnabled() ) {
                logger.info(logClassAndMethod + "oncheck command completed successfully. With output=" + op + ", error=" + er);
            }
            writer.writeField(op);
            writer.writeLineSeparator();
            writer.writeField(er);
            return true;
        } else {
            String op = execCommand.getOutput().trim();
            String er = execCommand.getError().trim();
            if(logger!=null && logger.isErrorEnabled()) {
                logger.error(logClassAndMethod + "oncheck command failed. With exitvalue=" + execCommand.getReturnValue() + ", output=" + op + ", error=" + er);
            }
            writer.writeField(op);
            writer.writeLineSeparator();
            writer.writeField(er);
            return false;
        }
    }


    /**
     * Writes the the command out as a simple header block message.
     */
    public static void writeCommandHeader(CliOutputWriter writer, String commandName) {
        writer.writeLineSeparator();
        writer.writeField("---------------------------------------------------------------");
        writer.writeLineSeparator();
        writer.writeField(commandName + " results.");
        writer.writeLineSeparator();
        writer.writeField("---------------------------------------------------------------");
        writer.writeLineSeparator();
    }


    /**
     * Runs the onstat Utility
     * @param cmd
     * @param writer
     * @param execCommand
     * @return always true
     * @throws IOException - from cmExecCommand.exec()
     */
    public static boolean runOnstatUtility(String cmd, CliOutputWriter writer, cmExecCommand execCommand) throws IOException
    {
        final String logClassAndMethod = CLASS_NAME + "::runOnstatUtility - ";
     
        String[] envVars = UccxDbUtils.getUccxDbEnv();
        if ( logger!=null && logger.isDebugEnabled() ) {
            logger.debug(logClassAndMethod + "Running '" + cmd + "' with following env - ");
            for (String string : envVars) {
                logger.debug(string);
            }
        }

        // Unlike runOncheckUtility, only stdout is written, and the result is true whatever the
        // exit code.
        execCommand.exec(cmd, envVars);
        String op = execCommand.getOutput().trim();

        if(execCommand.getReturnValue()==0) {
            if ( logger!=null && logger.isInfoEnabled() ) {
                logger.info(logClassAndMethod + "oncheck command completed successfully. With output=" + op);
            }
        } else {
            String er = execCommand.getError().trim();
            if(logger!=null && logger.isErrorEnabled()) {
                logger.error(logClassAndMethod + "oncheck command failed. With exitvalue=" + execCommand.getReturnValue() + ", output=" + op + ", error=" + er);
            }
        }
        //No need for special treatment for Success / Failure scenarios
        writer.writeField(op);
        return true;
    }
    


    /**
     * Queries the 'DB sysmaster' and Retrieves all the active DB session Ids.
     * @return
     * @throws UccxCliException
     * @throws SQLException 
     */
    public static ArrayList<String> getAllSessionIds() throws UccxCliException, SQLException {
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // sysmaster has to be allowed explicitly here, because isValidDbName rejects it
            // otherwise.
            conn = getDbConnection(DB_SYSMASTER, true, true);
            if (logger != null && logger.isDebugEnabled()) {
                logger.debug("Running DB all sessions SQL - '" + SQL_DB_SESSIONS_ALL + '\'');
            }
            ps = conn.prepareStatement(SQL_DB_SESSIONS_ALL);
            rs = ps.executeQuery();
            ArrayList<String> sessionsIds = new ArrayList<String>(INITIAL_SIZE_20);
            while (rs.next()) {
                // Session ids are returned as trimmed strings.
                sessionsIds.add( rs.getString("sid").trim() );
            }
            return sessionsIds;
        } finally {
            // The connection is closed in this finally block, including when the query fails.
            closeDbResources(conn, ps, rs);
        }        
    }   


    public static final String PREFIX_SUDO_INFORMIX = "sudo -u informix ";
   
    /**
     * Helper method to add "sudo -u informix " 
     * @param cmd
     * @return
     */
    public static String generateSudoCommand(String cmd) {
        // generateSudoCommand(CMD_ONSTAT_A) gives "sudo -u informix
        // /usr/local/cm/db/informix/bin/onstat -a".
        StringBuilder builder = new StringBuilder(50);
        builder.append(PREFIX_SUDO_INFORMIX).append(cmd);
        return builder.toString();
    }


    /**
     * %s is the database name.
     */
    public static final String DBSCHEMA_CMD = "/usr/local/cm/db/informix/bin/dbschema -ss -d %s";
    
    /**
     * The cdr tool is in the same Informix bin directory as oncheck.
     */
    public static final String CMD_CDR_TABLES = ONCHECK_PREFIX + "cdr list repl";
    public static final String CMD_CDR_SERVERS = ONCHECK_PREFIX + "cdr list server";

    /**
     * Runs the CDR Utility for db name/schema in cmd parameter.<br>
     * 
     * @param cmd - cdr utility command to run
     * @param writer - output for the command
     * @param execCommand - the command itself
     * @return true, if successful, else returns false
     * @throws IOException
     */
    public static boolean runCdrUtility(String cmd, CliOutputWriter writer, cmExecCommand execCommand) throws IOException
    {
        final String logClassAndMethod = CLASS_NAME + "::runCdrUtility - ";
     
        String[] envVars = UccxDbUtils.getUccxDbEnv();
        if ( logger!=null && logger.isDebugEnabled() ) {
            logger.debug(logClassAndMethod + "Running '" + cmd + "' with following env - ");
            for (String string : envVars) {
                logger.debug(string);
            }
        }

        execCommand.exec(cmd, envVars);
        String op = execCommand.getOutput().trim();
        // Unlike runOnstatUtility, the result is the exit status, but the output is written in
        // both cases.
        boolean successful=execCommand.getReturnValue()==0;
        if(successful) {
            if ( logger!=null && logger.isInfoEnabled() ) {
                logger.info(logClassAndMethod + "cdr command completed successfully. With output=" + op);
            }
        } else {
            String er = execCommand.getError().trim();
            if(logger!=null && logger.isErrorEnabled()) {
                logger.error(logClassAndMethod + "cdr command failed. With exitvalue=" + execCommand.getReturnValue() + ", output=" + op + ", error=" + er);
            }
        }
        //No need for special treatment for Success / Failure scenarios
        writer.writeField(op);
        return successful;
    }   

}
