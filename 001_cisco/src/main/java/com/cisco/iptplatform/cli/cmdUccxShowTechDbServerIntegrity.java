/*
 * Runs a CLI command that checks the database in two passes. First it runs three oncheck commands
 * and writes their output to one file. Then it scans configuration tables on the local and, when
 * present, remote cluster node for active rows whose privatedata blob is null or empty. Faulty
 * rows are tracked per node as a StringBuilder of "table:id;" entries. Each repair stage (copy the
 * blob from the other node, reactivate the previous version of the row, deactivate the row)
 * removes the entries it fixed, so the next stage sees only what is left. Every step is logged to
 * a second output file whose path is printed on the console.
 */
package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.utils.CliOutputWriter;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;
import com.cisco.iptplatform.cli.uccx.utils.UccxDbUtils;
import com.cisco.security.ShadowAccessor;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

/**
 * executeCmd is the entry point; the helpers receive the connection and the shared error list as
 * arguments instead of keeping state in fields, so each call works only on what it is passed.
 */
public class cmdUccxShowTechDbServerIntegrity extends AbstractUccxCliCmd {
    private static final String CLASS_NAME = "cmdUccxShowTechDbServerIntegrity";

    public cmdUccxShowTechDbServerIntegrity() {
        super(CLASS_NAME);
    }

    /**
     * Returns the SUCCESS or FAILURE text; the oncheck pass must succeed before the config pass
     * runs, and the config pass's result then becomes the return value.
     */
    public String executeCmd() {
        // default return string is success
        final String SUCCESS = " Command successful.";
        final String FAILURE = " Command failed.";
        String retValue = SUCCESS;

        final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";
        if (null != m_log && m_log.isDebugEnabled()) {
            StringBuilder buff = new StringBuilder(50);
            buff.append(logClassAndMethod);
            m_log.debug(buff.toString());
        }

        CliOutputWriter writer = null;
        try {
           // Opens the file that receives the output of all three oncheck commands, each preceded
           // by its header.
           writer  = UccxCliUtils.getNewFileWriter("DbServerIntegrity");
           printOnConsole(" This operation may take a few minutes to complete. Please wait...");
           // header is written before each command, its output follows
           UccxDbUtils.setLogger(m_log);
           UccxDbUtils.writeCommandHeader(writer, "oncheck -cc");
           UccxDbUtils.runOncheckUtility("/usr/local/cm/db/informix/bin/oncheck -cc", writer, m_Exec);
           // Each run is flushed before the next header is written, so the outputs stay in call
           // order in the file.
           writer.flush();
           UccxDbUtils.writeCommandHeader(writer, "oncheck -ce");
           UccxDbUtils.runOncheckUtility("/usr/local/cm/db/informix/bin/oncheck -ce",writer, m_Exec);
           writer.flush();
           UccxDbUtils.writeCommandHeader(writer, "oncheck -cR");
           UccxDbUtils.runOncheckUtility("/usr/local/cm/db/informix/bin/oncheck -cR", writer, m_Exec);
           writer.flush();
           // The writer is closed here on the success path; the finally block closes it only when
           // retValue shows failure, so it is not closed twice.
           writer.close();
           printOnConsole(" ");
           printOnConsole(" Output is in file:" + UccxCliUtils.getRelativePath(writer.getLocation()));
           printOnConsole(" ");
           printOnConsole(SUCCESS);
            
        }
        catch (IOException exception) {
            if (null != m_log && m_log.isErrorEnabled()) {
               m_log.error( logClassAndMethod
                         + "Exception while accessing DB env.", exception);
            }
            printOnConsole("Internal CLI Error: " + exception.toString());
            retValue = FAILURE;
        }
        catch (UccxCliException exception) {
            if (null != m_log && m_log.isErrorEnabled()) {
                m_log.error( logClassAndMethod + exception.toString(), exception);
             }
             printOnConsole("Internal CLI Error: " + exception.getConsoleMessage());
             retValue = FAILURE;
        }
        finally {
            // Only the failure path reaches here with an open writer; close errors are ignored so
            // the console shows the original error.
            if (writer != null && !SUCCESS.equals(retValue)) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
        // The config check runs only after all three oncheck commands succeeded; its return value
        // replaces retValue, and its exceptions are reported the same way as above.
        if(SUCCESS.equals(retValue))
        {
            try {
				retValue = checkConfigIntegrity();
			} catch (UccxCliException e) {
				 if (null != m_log && m_log.isErrorEnabled()) {
		                m_log.error( logClassAndMethod + e.toString(), e);
		             }
		             printOnConsole("Internal CLI Error: " + e.getConsoleMessage());
		             retValue = FAILURE;
			}
        }
        return retValue;
    }

    /**
     * Order of stages: scan both nodes, choose a merge or a one-way copy, roll back what is left,
     * then deactivate what is still left. Each stage edits localErrors and remoteErrors in place.
     */
    public String checkConfigIntegrity() throws UccxCliException {
        String retValue = " Command successful.";
        CliOutputWriter writer = null;
        Connection localDBConnection = null;
        Connection remoteDBConnection = null;
        try {
            writer  = UccxCliUtils.getNewFileWriter("DbConfigIntegrity");
            StringBuilder localErrors = null;
            StringBuilder remoteErrors = null;
            boolean rollbackLocalErrors = false; 
            boolean rollbackRemoteErrors = false; 
            boolean copyFromRemote = false;
            boolean copyFromLocal = false;
            boolean mergeResolve = false;
            printOnConsole("Starting DB config integrity check");
            printOnConsole(" This operation may take a few minutes to complete. Please wait...");
            log(writer, "Starting DB config integrity check");
            // Index 0 of the profile.ini address list is treated as the local node and index 1, if
            // present, as the remote node; further entries are ignored.
            String[] clusterNodeIps = getClusterMembersHostAddress();
            String localNodeName = null;
            String remoteNodeName = null;
            try {
                // The reverse lookup may return a qualified name; only the part before the first
                // dot is kept, e.g. nodeA.domain becomes nodeA, and that short name is used in the
                // JDBC URL and the sqlhosts lookup.
                localNodeName = InetAddress.getByName(clusterNodeIps[0]).getHostName().split("\\.")[0];
                if(clusterNodeIps.length > 1)
                    remoteNodeName = InetAddress.getByName(clusterNodeIps[1]).getHostName().split("\\.")[0];
            } catch (Exception e) {
               UccxCliException ex = new UccxCliException(e,"Failed to find local/remote host name because of :" + e.getMessage());
                throw ex;
            }
            log(writer,"Local node name = " + localNodeName);
            log(writer, "Remote node name = " + remoteNodeName);
            // One password is read and reused for the connections to both nodes.
            String passwd = getPassword();
            log(writer, "Got password");
            // The driver class must be loaded before getDBConnection calls DriverManager.
            loadDriver();
            log(writer, "Driver loaded");
            if(localNodeName != null )
            {
                // A failed local connection or scan throws and aborts the whole check, unlike the
                // remote side below, whose failures are caught.
                localDBConnection = getDBConnection(localNodeName, passwd, writer);
                localErrors = checkConfigIntegrity(localDBConnection, writer);
                if(localErrors != null)
                    log(writer,"Local errors = " + localErrors);
            }
            if(remoteNodeName != null ) {
               // Remote failures are caught so the command can still repair the local node on its
               // own.
               try { 
                   remoteDBConnection = getDBConnection(remoteNodeName, passwd, writer);
                   remoteErrors = checkConfigIntegrity(remoteDBConnection, writer);
                   if(remoteErrors != null)
                       log(writer,"Remote errors = " + remoteErrors);
                
                   // Decision table: errors on both nodes lead to a merge, errors only on local to
                   // a copy from remote, errors only on remote to a copy from local, and none to
                   // the end of the check. An empty builder counts as no errors.
                   if (localErrors != null && localErrors.length() != 0) {
                       if (remoteErrors != null && remoteErrors.length() != 0) {
                           log(writer,"Errors are found on both nodes");
                           mergeResolve = true;
                       } else  {
                           log(writer,"Errors are found only in local node");
                           copyFromRemote = true;
                       }
                   } else   {
                       if (remoteErrors != null && remoteErrors.length() != 0) {
                           log(writer,"Errors are found only on remote node");
                           copyFromLocal = true;
                       } else  {
                         log(writer,"Completed DB config integrity check no errors were found");
                       }
                   }
                } catch (Exception e)  {
                    // If the remote connection or scan fails, local errors are rolled back here.
                    // remoteErrors stays null, so the null checks below skip every remote stage.
                    // Local entries this rollback leaves also go through the later rollback and
                    // delete stages.
                    log(writer,e);
                    if( localErrors.length() == 0) {
                        log(writer, "Unable to connect to remote node and no errors in local node");
                    }else{
                        log(writer, "Unable to connect to remote node try to rollback or delete corrupt entries on local node");
                        //roll back local errors
                        rollbackErrors(localDBConnection, localErrors, writer);
                    }
                }
            }
            else  {
                // With a single node there is no copy source, so any local errors go straight to
                // rollback.
                if (localErrors != null && localErrors.length() > 0)  {
                    rollbackLocalErrors = true;
                }else{
                    log(writer,"Completed DB config integrity check no errors were found");
                }
            }
            // Merge and resolve the errors in local and remote nodes
            if (mergeResolve) {
                mergeResovleErrors(localDBConnection, remoteDBConnection, localErrors, remoteErrors, writer);
            }
            //copy required records to resolve the local errors
            if (copyFromRemote) {
                log(writer,"Copy from "+remoteNodeName);
                copyResolve(remoteDBConnection, localDBConnection, localErrors, writer);
            }
            //copy required records to resolve the remote errors
            if (copyFromLocal) {
                log(writer,"Copy from "+localNodeName);
                copyResolve(localDBConnection, remoteDBConnection, remoteErrors, writer);
            }
            //If there are any unresolved errors 
            //try rollback errors to the previous version
            if (localErrors != null && localErrors.length() > 0) {
                log(writer,"Not all local errors resolved by merge trying rollback");
                rollbackLocalErrors = true;
            }
            if (remoteErrors != null && remoteErrors.length() > 0) {
                log(writer,"Not all remote errors resolved by merge trying rollback");
                rollbackRemoteErrors = true;
            }
            // Anything still listed after the merge or copy goes to rollback. This includes
            // entries faulty on both nodes, which neither side can copy.
            if (rollbackLocalErrors) {
                rollbackErrors(localDBConnection, localErrors, writer);
            }
            if (rollbackRemoteErrors) {
                rollbackErrors(remoteDBConnection, remoteErrors, writer);
            }
            // If there are still unresolved errors 
            //try to delete them
            if (localErrors != null && localErrors.length() > 0) {
                log(writer,"Not all local errors resolved by merge and rollback trying to delete");
                // deleteErrors only sets rows inactive and does not shrink the list; it throws on
                // the first failing entry, which ends the command through the catch below.
                deleteErrors(localDBConnection, localErrors, writer);
            }
            if (remoteErrors != null && remoteErrors.length() > 0) {
                log(writer,"Not all remote errors resolved by merge and rollback trying to delete");
                deleteErrors(remoteDBConnection, remoteErrors, writer);
            }
        }catch(Exception e) {
            // Every failure leaves as UccxCliException so executeCmd can print its console
            // message; the retValue set here is never returned because the method exits by
            // throwing.
            retValue = " Command failed.";
            if(e instanceof UccxCliException)
                throw (UccxCliException)e;
            UccxCliException ex = new UccxCliException(e,e.getMessage());
            throw ex;
        }finally {
            // Connections and the log file are closed on both paths, and the file location is
            // printed even when the check failed, so the log can still be read.
            UccxDbUtils.closeDbResources(localDBConnection, null, null);
            UccxDbUtils.closeDbResources(remoteDBConnection, null, null);
            if(writer != null) {
                writer.flush();
                writer.close();
                printOnConsole(" ");
                printOnConsole(" Output is in file:" + UccxCliUtils.getRelativePath(writer.getLocation()));
                printOnConsole(" Use \"file view activelog " + UccxCliUtils.getRelativePath(writer.getLocation())+ "\" command to see output");
            }
        }
        // Reached only when no stage threw.
        printOnConsole(" Command successful.");
        return retValue;
    }
      
    public void loadDriver()  throws UccxCliException
    {
        try { 
              // Loading the driver class registers it with DriverManager; any failure, such as the
              // class being absent from the classpath, becomes UccxCliException.
              Class.forName("com.informix.jdbc.IfxDriver");
        }catch(Exception e){
            UccxCliException ex = new UccxCliException(e,"Failed to load database driver.");
            throw ex;
        }
    }
    public Connection getDBConnection(String host, String passwd, CliOutputWriter out) throws UccxCliException {
        String url = "jdbc:informix-sqli://"+host+":1504/db_cra"+":INFORMIXSERVER="+getDBServerName(host);
        Connection conn = null;
        try {
            log(out, "Getting DB connection to " + url);
            // Connects as the fixed user uccxuser with the password passed in.
            conn = DriverManager.getConnection(url, "uccxuser", passwd);
            log(out, "Got DB connecion to " + url);
        }catch(Exception e) {
            log(out, e);
            UccxCliException ex = new UccxCliException(e,"Failed to connect to the database of node " + host);
            throw ex;
        }
        return conn;
    }
    
    /**
     * Scans the seven listed tables on one connection and returns the faulty rows as entries, e.g.
     * crsgroup:12;crsuser:1005; — an empty builder means none were found.
     */
    public StringBuilder checkConfigIntegrity(Connection conn, CliOutputWriter out) throws UccxCliException {
            StringBuilder buff = new StringBuilder(100);
            String[] tables= {"crsapplication", "crstrigger", "crsgroup", "crsuser", "spokenname", "campaign", "systemconfig"};
            for(int i = 0; i < tables.length ; i++) {
                String t = tables[i];   
                log(out, "Verfying " + t);
                try {
                   Statement s = conn.createStatement();
                   String qry = null;
                    // crsuser rows are keyed by resourceid and every other table by recordid;
                    // getData, putData, rollbackErrors, deleteErrors and getRollbackQuery make the
                    // same split.
                    if ("crsuser".equals(t)) 
                       qry = "Select resourceid, privatedata from " + t + " where active='t'";
                    else
                       qry = "Select recordid, privatedata from " + t + " where active='t'";
                   ResultSet r = s.executeQuery(qry);
                   // The query already excludes inactive rows; here a row counts as faulty when
                   // its blob is SQL NULL or zero bytes long.
                   while (r.next()) {
                       java.sql.Blob b = r.getBlob(2);
                        if (b != null && b.length() != 0) {
                            continue;
                        }
                        int recId = r.getInt(1);
                       log(out, "Record " + recId + " is null or has zero bytes in table " + t);
                       buff.append(t + ":" + recId + ";");
                    }
                   r.close();
                   s.close();
                } catch (Exception e)  {
                    log(out, e);
                    // An SQL failure on one table aborts the scan of the remaining tables.
                    UccxCliException ex = new UccxCliException(e,"Failed to verify table " + tables[i] + " because: " + e.getMessage());
                    throw ex;
                }
            }
            return buff;
    }

    /**
     * Entries only on local are copied from remote, then entries only on remote are copied from
     * local. Example: local crsgroup:3;campaign:7; and remote campaign:7;crsuser:5; — crsgroup:3
     * is copied to local and crsuser:5 to remote. campaign:7 is faulty on both, so it stays in
     * both lists and is left for rollback.
     */
    public void mergeResovleErrors(Connection localDBConnection, Connection remoteDBConnection, StringBuilder localErrors, StringBuilder remoteErrors, CliOutputWriter out) throws UccxCliException {
        log(out,"starting mergeResolveErrrors");
        log(out,"local errors = " + localErrors);
        log(out,"remote errors = " + remoteErrors);
        // Find out the errors missing on remote
        int from = 0;
        int to = 0;
        int length = localErrors.length();
        String error = null;
        StringBuilder localOnlyErrors = new StringBuilder(100);
        log(out,"finding local only erros");
        // Each entry ends at the next semicolon, so the loop needs the list to end with one; every
        // builder in this class is filled by appending entry plus ";".
        while (from < length) {
            to = localErrors.indexOf(";", from);
            error = localErrors.substring(from, to);
            if (indexOfEntry(remoteErrors, error) == -1) {
                localOnlyErrors.append(error + ";");
            } 
            from = to + 1;
        }
        log(out,"local only errors are = " + localOnlyErrors);
        // copyResolve deletes the entries it fixed from the list it gets, so it receives a copy;
        // whatever stays in the copy afterwards is the unresolved part.
        StringBuilder unresolvedLocalOnly = new StringBuilder(localOnlyErrors);
        // local only errors identified
        if (localOnlyErrors.length() > 0) {
           copyResolve(remoteDBConnection, localDBConnection, unresolvedLocalOnly, out);
        }
        // Copy all required data from remote to resolve the error
        // If the copy is successful then remove the error from 
        // local errors   

        // Remove the errors resolved from local
        from = 0;
        to = 0;
        length = localOnlyErrors.length();
        log(out,"removing resolved errors from local error list");
        // Every local-only entry is removed from localErrors and the unresolved ones are appended
        // back, so the net effect is that only the successfully copied entries disappear.
        while (from < length) {
            to = localOnlyErrors.indexOf(";", from);
            error = localOnlyErrors.substring(from, to);
            int p = indexOfEntry(localErrors, error);
            localErrors.delete(p,p+error.length() + 1);
            from = to + 1;
        }
        localErrors.append(unresolvedLocalOnly);
        log(out,"local errors remaining = " + localErrors);
        from = 0;
        to = 0;
        length = remoteErrors.length();
        error = null;
        StringBuilder remoteOnlyErrors = new StringBuilder(100);
        log(out,"finding remote only errors");
        while (from < length) {
            to = remoteErrors.indexOf(";", from);
            error = remoteErrors.substring(from, to);
            // Compared against the updated localErrors; only local-only entries were removed from
            // it, so entries shared by both nodes are still found there and are not treated as
            // remote-only.
            if (indexOfEntry(localErrors, error) == -1) {
               remoteOnlyErrors.append(error + ";");
            }
            from = to + 1;
        }
        log(out,"remote only errors are = " + remoteOnlyErrors);
        // Same copy-and-compare pattern as for the local side: the copy ends up holding the
        // remote-only entries that could not be copied.
        StringBuilder unresolvedRemoteOnly = new StringBuilder(remoteOnlyErrors);
        if (remoteOnlyErrors.length() > 0) {
            copyResolve(localDBConnection, remoteDBConnection, unresolvedRemoteOnly, out);
        }
        // Remove the errors resolved from remote
        from = 0;
        to = 0;
        length = remoteOnlyErrors.length();
        log(out,"removing resolved errors from remote error list");
        while (from < length) {
            to = remoteOnlyErrors.indexOf(";", from);
            error = remoteOnlyErrors.substring(from, to);
            int p =  indexOfEntry(remoteErrors, error);
            remoteErrors.delete(p,p+error.length()+1);
            from = to + 1;
        }
        remoteErrors.append(unresolvedRemoteOnly);
        log(out,"remote errors remaining = " + remoteErrors);
    }

    /**
     * Copies privatedata for each entry from fromDBConnection to toDBConnection and removes the
     * copied entries from errors. Entries whose source row is missing or empty, or whose copy
     * throws, are logged and stay in the list.
     */
    public void copyResolve(Connection fromDBConnection, Connection toDBConnection, StringBuilder errors, CliOutputWriter out) throws UccxCliException {
        int from = 0;
        int to = 0;
        int length = errors.length();
        StringBuilder resolvedErrors = new StringBuilder(100);
        String error  = null; 
        log(out,"copying data to relove errors");
        log(out,errors.toString());
        int recordId = 0;
        String table = null;
        while (from < length) {
            to = errors.indexOf(";", from);
            error = errors.substring(from, to);
            String[] arr = error.split(":");
            try {
                recordId = Integer.parseInt(arr[1]);
                table = arr[0];
                log(out,"Copying data for "+table +" record " + recordId);
                byte[] data = getData(fromDBConnection, recordId,table, out);
                // A missing source row (null) or an empty blob would not fix the target, so no
                // write is made and the entry is not marked resolved.
                if (data != null && data.length > 0)  {
                    putData(toDBConnection, recordId,table,data);
                    resolvedErrors.append(error + ";");
                } else {
                    log(out,"Copying data failed for "+table +" record " + recordId);
                }
            }catch (Exception e){
                log(out,e);
                log(out, "Failed to copy record " + recordId + " from table " + table);
            }
            from = to + 1;
        }
         // Remove the errors resolved from errors list
        from = 0;
        to = 0;
        length = resolvedErrors.length();
        log(out,"resolved errors = " + resolvedErrors.toString());
        log(out,"removing resolved errors from error list = " + errors.toString());
        while (from < length) {
            to = resolvedErrors.indexOf(";", from);
            error =  resolvedErrors.substring(from, to);
            log(out, "error = " + error +" ;from = " + from + " ;to = " + to);
            // indexOfEntry matches whole entries, so removing crsgroup:1 never touches
            // crsgroup:12; deleting from p to p+length+1 also drops the entry's trailing
            // semicolon.
            int p = indexOfEntry(errors, error);
            errors.delete(p,p+error.length()+1);
            from = to + 1;
            log(out,"remaining errors = " + errors.toString());
        }
    }
  
    /**
     * For each entry, deactivates the faulty row and reactivates the most recent earlier version
     * of the same item. Entries handled without an exception are then removed from errors, and the
     * others stay for the delete stage.
     */
    public void rollbackErrors(Connection dbConnection, StringBuilder errors, CliOutputWriter out) throws UccxCliException {
        int from = 0;
        int to  = 0 ;
        int length = errors.length();
        String error = null;
        StringBuilder resolvedErrors = new StringBuilder(100);
        String key = "recordid";
        while (from < length) {
            to = errors.indexOf(";", from);
            error = errors.substring(from, to);
            String[] arr = error.split(":");
            String tablename = arr[0];
            int recordId = Integer.parseInt(arr[1]);
            try {                
                // The rollback target is looked up before any update, so if the lookup throws,
                // neither update runs and the row stays as it was.
                String query = getRollbackQuery(dbConnection, tablename, recordId);
                log(out,"Rollback query = " + query);
                if("crsuser".equals(tablename))
                    key = "resourceid";
                else
                    key = "recordid";
                Statement st = dbConnection.createStatement();
                try {
                    // Deactivate first, then reactivate the earlier row; both run on one
                    // Statement, which is closed even if an update throws.
                    st.executeUpdate("update "+tablename+" set active = 'f' where "+key+" = "+recordId);
                    st.executeUpdate(query);
                } finally {
                    st.close();
                }
                resolvedErrors.append(error + ";");
            }catch(Exception e)  {
                log(out, "Failed to roll back record = " + recordId + " of table " + tablename);
                log(out,e);
            }
            from = to + 1;
        }
        // Remove the resolved errors from errors list
        from = 0;
        to = 0;
        length = resolvedErrors.length();
        log(out,"resolved errors = " + resolvedErrors.toString());
        log(out,"removing resolved errors from error list");
        while (from < length) {
            to = resolvedErrors.indexOf(";", from);
            error = resolvedErrors.substring(from, to);
            int p = indexOfEntry(errors, error);
            errors.delete(p,p+error.length()+1);
            from = to + 1;
        }
    }

    /**
     * Reads the ipAddress property from $UCCX_HOME/ClusterData/profile.ini and splits it on any
     * single whitespace, comma or semicolon, e.g. first;second gives two entries.
     */
    private String[] getClusterMembersHostAddress() throws UccxCliException {
        final String profileIniPath = System.getenv("UCCX_HOME") + File.separator +"ClusterData"+File.separator +"profile.ini";
        Properties props = new Properties();
        try {
            FileInputStream in = new FileInputStream(profileIniPath);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {            
            throw new UccxCliException(e, profileIniPath + " is not found");
        } catch (IOException e) {
            throw new UccxCliException(e, "Failed to open or read " + profileIniPath);
        }
        String ipAddresses = (String) props.get("ipAddress");
        return ipAddresses.split("[\\s,;]");
    }

    /**
     * Scans $INFORMIXDIR/etc/sqlhosts.uccx for the first line that has onsoctcp after its first
     * character and contains hostName anywhere, and returns that line's first whitespace-separated
     * token. Example: srv_a onsoctcp nodeA svc gives srv_a. Returns null when no line matches.
     */
    public String getDBServerName(String hostName) throws UccxCliException {
        String res = null;
        String filename = System.getenv("INFORMIXDIR")+"/etc/sqlhosts.uccx";     
        try {
            FileInputStream fstream = new FileInputStream(filename);
            DataInputStream in = new DataInputStream(fstream);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;
            while ((strLine = br.readLine()) != null)  { 
                if(strLine.indexOf("onsoctcp") > 0 && strLine.indexOf(hostName) >= 0) {
                    res = strLine.split("\\s+")[0].trim();
                    break;       
                }           
            }
            in.close();
            return res;
        } catch (Exception e) {
            UccxCliException ex = new UccxCliException(e,"Failed to open or read " + filename);
            throw ex; 
        }
    }

    public String getPassword() {
        return new ShadowAccessor().getPassword("default");
    }

    /**
     * Returns the whole privatedata blob of one row, or null when no row has that key; the blob
     * length is cast to int for both the log line and the byte copy.
     */
    public byte[] getData(Connection dbConnection, int recordId, String table, CliOutputWriter out) throws UccxCliException {   
        try {
            String q  = null;
            if("crsuser".equals(table))
                q = "select privatedata from "+table+" where resourceId = " + recordId;
            else
                q = "select privatedata from "+table+" where recordId = " + recordId;
            log(out, q); 
            Statement st = dbConnection.createStatement();
            try {
                ResultSet rs = st.executeQuery(q);
                if (!rs.next())
                    return null;
                java.sql.Blob data = rs.getBlob(1);
                log(out, "size = " + (int)data.length());
                return data.getBytes(1, (int)data.length());
            } finally {
                st.close();
            }
        } catch (Exception e) {
            UccxCliException ex = new UccxCliException(e,"Failed to open or read ");
            throw ex;
        }
    }

    /**
     * Overwrites privatedata of the row with the given key, binding the bytes and the id as
     * parameters; the active flag is not changed.
     */
    public void putData(Connection dbConnection, int recordId, String table, byte[] data) throws UccxCliException {
        try {
            String q = null;
            if("crsuser".equals(table))
                q = " set privatedata = ? where resourceid = ?";
            else
                q = " set privatedata = ? where recordid = ?";
            PreparedStatement stmt = dbConnection.prepareStatement("update "+table+q);
            try {
                stmt.setBytes(1, data);
                stmt.setInt(2, recordId);
                stmt.executeUpdate();
            } finally {
                stmt.close();
            }
        } catch (Exception e) {
            UccxCliException ex = new UccxCliException(e,"Failed to open or read because of :" + e.getMessage());
            throw ex;
        }
    }
    /**
     * Finds the highest key below recordid whose identifying column (applicationid, triggername,
     * groupid and so on per table) equals that of the faulty row. Example: crsgroup row 12 with
     * groupid 4, and earlier rows 5 and 9 also with groupid 4, gives update crsgroup set active =
     * 't' where recordid = 9.
     */
    public String getRollbackQuery(Connection dbConnection, String table, int recordid) throws UccxCliException {   
        String field = null;
        String key = "recordid";
        if("crsapplication".equalsIgnoreCase(table))
            field = "applicationid";
        else if("crstrigger".equalsIgnoreCase(table))
            field = "triggername";
        else if("crsgroup".equalsIgnoreCase(table))
            field = "groupid";
        else if("crsuser".equalsIgnoreCase(table)) {
            key = "resourceid";
            field = "resourceloginid";
        }
        else if("spokenname".equalsIgnoreCase(table)) 
            field = "resourceloginid";
        else if("campaign".equalsIgnoreCase(table)) 
            field = "campaignid";
        else if("areacode".equalsIgnoreCase(table))
            field = "areacode";
        else if("dialinglist".equalsIgnoreCase(table))
            field = "dialinglistid";
        else if("systemconfig".equalsIgnoreCase(table))
            field = "classname";
        String q = "select first 1 "+key+" from " + table + " where " + key +
                " < " + recordid + " and " + field + " = " + "( select " + field + " from " + table + " where " + key + " = " + recordid + " ) order by " + key + " desc";
        int id = -1;
        try { 
          Statement st = dbConnection.createStatement();
          try {
              java.sql.ResultSet s = st.executeQuery(q);
              // Only the first row of the descending order is read, which is the closest earlier
              // key.
              s.next();
              id = s.getInt(1); 
          } finally {
              st.close();
          }
        }catch(Exception e) {
            throw new UccxCliException(e);
        }
        String query = "update "+table+" set active = 't' where " +key+  " = " + id;
        return query;
    }  

    /**
     * Runs last, on entries no other stage fixed, and marks each listed row inactive. The list
     * itself is left unchanged, and the first failing entry aborts the rest with UccxCliException.
     */
    private void deleteErrors(Connection connection, StringBuilder errors, CliOutputWriter out) throws UccxCliException {
        int from = 0;
        int to =0;
        int length = errors.length();
        int recordId = 0;
        String table = null;
        String key = "recordid";
        while (from < length) {
            try {
                to = errors.indexOf(";", from);
                String error = errors.substring(from, to);
                String[] arr = error.split(":");
                table = arr[0];
                if("crsuser".equals(table))
                    key = "resourceid";
                else
                    key = "recordid";
                recordId = Integer.parseInt(arr[1]);
                Statement st = connection.createStatement();
                try {
                    st.executeUpdate("update "+table+" set active = 'f' where "+key+" = "+recordId);
                } finally {
                    st.close();
                }
                log(out, "deleted record " +  recordId + " from table " + table);
                from = to + 1;
            }catch(Exception e) {
              throw new UccxCliException(e, "Failed to delete record " +  recordId + " from table " + table);
            }
        }
    }
    
    /**
     * Writes one line to the log file and flushes at once, so the file holds every step reached
     * even if the command stops later; a null writer or a failed flush is ignored.
     */
    private void log(CliOutputWriter out, String message) {
        if(out != null) {
            out.writeField(message+"\n");
            try {
                out.flush();
            } catch( Exception e) {}
        }
    }

    // Returns the start of the whole "table:id;" entry in errors, or -1 when it is absent.
    private static int indexOfEntry(StringBuilder errors, String error) {
        // Example: errors crsgroup:12;campaign:7; and error campaign:7 — in
        // ;crsgroup:12;campaign:7; the match starts at 12, which is where campaign starts in
        // errors, because the added semicolon shifts every index by one.
        return (";" + errors).indexOf(";" + error + ";");
    }

    /**
     * Logs the full stack trace of e as one message through the string overload.
     */
    private void log(CliOutputWriter out, Exception e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        log(out, sw.toString());
        try {
            out.flush();
        } catch (UccxCliException e1) {          
        }
    }

}
