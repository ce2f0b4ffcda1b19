/*
 * Reads and writes user administrator levels through AXL SQL calls on one static
 * CCMExecuteSQLQuerySOAPAdmin handle. getEndUserPkId turns a user id into an enduser pkid, and the
 * update and get methods use that pkid with a cluster name to reach the crsuserclusterspecific
 * row. getUsersWithAdminCapability joins both tables to list administrators. Every string value
 * placed into SQL goes through escapeSqlLiteral first. Debug output goes to one static logger that
 * stays null, and so silent, until setLogger is called on any instance.
 */
package com.cisco.iptplatform.cli.uccx.utils;

import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.CCMExecuteSQLQuerySOAPAdmin;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;

/*
 * Utility methods that queries(with the pkid of end user as input parameter) and 
 * updates admin level of an end user on AXL
 */
public class AxlUtils {

    private static final String CLASS_NAME = "AxlUtils";

    /**
     * Static, so setLogger on any instance changes logging for every method here, the static ones
     * included; each log call checks for null first.
     */
    private static Log trace = null;

    // Static data
    private static final CCMExecuteSQLQuerySOAPAdmin sqlQuerySOAPAdmin = CCMExecuteSQLQuerySOAPAdmin.getHandle();

    /**
     * Doubles single quotes so that the value can be placed inside a quoted SQL literal.
     */
    private static String escapeSqlLiteral(final String value) {
        // Doubling quotes keeps the value inside its literal: a'b becomes a''b, giving
        // userid='a''b'. A null value is passed through unchanged.
        return (value == null) ? null : value.replace("'", "''");
    }

    /**
     * Returns the pkid of an end user using their user id
     * @param name the user id of the end user
     * @return the pkid, or an empty string if none was found
     * @throws AXLException
     */
    public static String getEndUserPkId(String name) throws AXLException {

        final String logClassAndMethod = CLASS_NAME;

        String sql = "select pkid from enduser where userid='" + escapeSqlLiteral(name) + "'";
        // Stays empty when data is null or has no rows past index 0; callers test for this empty
        // value to detect an unknown user.
        String pkid = "";
        String[][] data = sqlQuerySOAPAdmin.executeSQLQuery(sql);
        // Logged only after the query has run, so the SQL is not logged when executeSQLQuery
        // throws.
        if ((trace != null) && trace.isDebugEnabled())
            trace.debug(logClassAndMethod
                        + "Query for selecting the enduser pkid = "
                        + sql);
        if (null != data) {
            // Row 0 is never read; when several rows match, the loop keeps overwriting, so the
            // last row's pkid is returned.
            for (int x = 1; x < data.length; x++) {
                pkid = data[x][0];
                if ((trace != null) && trace.isDebugEnabled())
                    trace.debug(logClassAndMethod + "The pkid for x = "
                                + x + " is " + pkid);
            }
            if ((trace != null) && trace.isDebugEnabled())
                trace.debug(logClassAndMethod + "The pkid for the user "
                            + name + " is " + pkid);
        }
        return pkid;
    }

    /*
     * Updates the administrator level of a user
     */
    public static boolean updateUserCapabilities(String userId,
                                                 Integer adminLevel, String clusterName) {

        final String logClassAndMethod = CLASS_NAME;

        // Returns false when no pkid is found, when the insert changes no rows, or when an
        // AXLException is caught. Each case is logged at debug level.
        try {
            // An AXLException from this lookup lands in the catch below, which returns false.
            String pkid = getEndUserPkId(userId);
            // Both null and empty mean the user id matched no enduser row, so nothing is written
            // in that case.
            if ((pkid == null) || "".equalsIgnoreCase(pkid)) {
                if ((trace != null) && trace.isDebugEnabled())
                    trace.debug(logClassAndMethod
                                + "End user pkid in updateusercapabilities is null");
                return false;
            }

            /*
             * Update the capabilities
             */
            String updateusercapabilities = "update crsuserclusterspecific set administratorlevel='"
                                            + adminLevel
                                            + "' where fkenduser='"
                                            + escapeSqlLiteral(pkid) + "'and clustername='"
                                            + escapeSqlLiteral(clusterName) + "'";
            if ((trace != null) && trace.isDebugEnabled())
                trace.debug(logClassAndMethod
                            + "The admin level for user " + userId
                            + " is " + adminLevel);

            // Tries the update first; a count of zero or less means no row exists yet for this
            // user and cluster, so an insert follows.
            int updateData = sqlQuerySOAPAdmin
                    .executeSQLUpdate(updateusercapabilities);

            /*
             * Add the entry if entry is not found in the table
             */
            if (updateData <= 0) {

                // The insert writes the same pkid and cluster the update matched on, so a later
                // call for this user and cluster takes the update path.
                String addusercapabilities = "INSERT INTO crsuserclusterspecific (fkenduser, clustername, administratorLevel)  VALUES "
                                             + "('"
                                             + escapeSqlLiteral(pkid)
                                             + "' , '"
                                             + escapeSqlLiteral(clusterName)
                                             + "','"
                                             + adminLevel + "')";
                updateData = sqlQuerySOAPAdmin
                        .executeSQLUpdate(addusercapabilities);
                // A second count of zero or less returns false even though the update step already
                // ran, since neither statement changed a row.
                if (updateData <= 0) {
                    if ((trace != null) && trace.isDebugEnabled())
                        trace.debug(logClassAndMethod
                                    + "Failed to update admin levels using query"
                                    + addusercapabilities);
                    return false;
                } else {
                    if ((trace != null) && trace.isDebugEnabled())
                        trace.debug(logClassAndMethod
                                    + "Successfully updated admin levels using query"
                                    + addusercapabilities);
                }
            } else {
                if ((trace != null) && trace.isDebugEnabled())
                    trace.debug(logClassAndMethod
                                + "Successfully updated admin levels using query"
                                + updateusercapabilities);
            }
        } catch (AXLException e) {
            if ((trace != null) && trace.isDebugEnabled()) {
                trace.debug(logClassAndMethod
                            + "Exception in updateusercapabilities "
                            + e.toString());
                // This second call passes the exception itself, so the logger can record its stack
                // trace and not only the message.
                trace.debug(logClassAndMethod, e);
            }
            return false;
        }

        // Reached only when the update or the insert changed at least one row.
        return true;
    }

    /*
     * Gets the administrator level of a user
     */
    public Integer getUserCapabilities(String userId, String clusterName) {

        final String logClassAndMethod = CLASS_NAME;

        // This 0 is what callers get when the user has no pkid, the cluster has no row, or an
        // AXLException is caught.
        Integer adminLevel = 0;
        try {
            String pkid = getEndUserPkId(userId);
            if ((pkid == null) || "".equalsIgnoreCase(pkid)) {
                if ((trace != null) && trace.isDebugEnabled()) {
                    trace.debug(logClassAndMethod
                                + "End user pkid in getusercapabilities is null");
                }
                return adminLevel;
            }

            /*
             * Get the Users Capabilities
             */
            String getusercapabilities = "select administratorlevel from crsuserclusterspecific where fkenduser='"
                                         + escapeSqlLiteral(pkid)
                                         + "'and clustername='"
                                         + escapeSqlLiteral(clusterName)
                                         + "'";
            String[][] data = sqlQuerySOAPAdmin.executeSQLQuery(getusercapabilities);
            if (data != null) {
                // As in getEndUserPkId, row 0 is skipped and the last non-null value wins;
                // Integer.valueOf throws NumberFormatException for non-numeric text, which this
                // method does not catch.
                for (int x = 1; x < data.length; x++) {
                    if (data[x][0] != null) {
                        adminLevel = Integer.valueOf(data[x][0]);
                    }
                }
            }
            if ((trace != null) && trace.isDebugEnabled())
                trace.debug(logClassAndMethod
                            + "The current admin level for user "
                            + userId + " is " + adminLevel);
        } catch (AXLException e) {
            // Only the message is logged here, and the method falls through to return the current
            // value of adminLevel.
            if ((trace != null) && trace.isDebugEnabled())
                trace.debug(logClassAndMethod
                            + "Exception in updateusercapabilities "
                            + e.toString());
        }
        return adminLevel;
    }

    public void setLogger(Log p_log) {
        // Passing null turns logging off again, since every log call checks the logger for null.
        trace = p_log;
    }

    /**
     * Returns the user ids of the users holding one of the administrator levels on the cluster.
     *
     * @param clusterName the cluster whose administrators are looked up
     * @return the list of administrator user ids
     * @throws Exception
     */
    public static List getUsersWithAdminCapability(final String clusterName)
    throws Exception {

        // The join keeps only users with tkuserprofile 1, status 1 and a non-zero level on the
        // given cluster; rows come back ordered by pkid, and the list keeps that order.
        final String getAppAdminUsersQuery = "SELECT eu.userid, cs.administratorlevel "
                                             + "FROM enduser AS eu INNER JOIN crsuserclusterspecific AS cs "
                                             + "ON cs.fkenduser = eu.pkid AND cs.clustername = '"
                                             + escapeSqlLiteral(clusterName)
                                             + "' "
                                             + "WHERE eu.tkuserprofile = 1 "
                                             + "AND eu.status = 1 "
                                             + "AND cs.administratorlevel != 0 "
                                             + "ORDER BY eu.pkid";

        final List<String> appAdminAdmins = new ArrayList<String>();
        // Only rows whose level string equals one of these four values are returned;
        // equalsIgnoreCase on digit strings acts as plain equality, so other non-zero levels that
        // passed the query are dropped.
        final String adminLevel = "10";
        final String adminAndHistReportLevel = "1879048202";
        final String adminAndHistReportLevelWithICD = "1342177290";
        final String adminAndHistRetportLevelWithIVR = "1610612746";

        String adminName;

        // Unlike the other methods, this one does not catch AXLException, so it reaches the
        // caller.
        final String[][] result = sqlQuerySOAPAdmin
                .executeSQLQuery(getAppAdminUsersQuery);
        // Row 0 is skipped as in the other queries, and rows with a null user id are passed over.
        for (int x = 1; x < result.length; x++) {
            if (result[x][0] != null) {
                adminName = result[x][0];
                if (adminLevel.equalsIgnoreCase(result[x][1])
                    || adminAndHistReportLevel.equalsIgnoreCase(result[x][1])
                    || adminAndHistReportLevelWithICD
                            .equalsIgnoreCase(result[x][1])
                    || adminAndHistRetportLevelWithIVR
                            .equalsIgnoreCase(result[x][1])) {
                    appAdminAdmins.add(adminName);
                }
            }
        }

        // Empty when no row qualifies.
        return appAdminAdmins;

    }

}
