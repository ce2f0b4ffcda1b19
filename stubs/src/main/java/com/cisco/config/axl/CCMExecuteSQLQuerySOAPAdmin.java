/*
 * Stand-in for the host platform's client of the call-control server's SQL service (not part of
 * this project), which runs SQL on the call-control server's database. Here that database is the
 * stand-in call-control server's own, an H2 database in /usr/local/cm/db/axl (in H2's automatic
 * mixed mode, so that several processes share it), made on first use from ccm.sql beside this
 * class (its users, enduser, and their rights in the product's clusters, crsuserclusterspecific).
 * install.sh removes it, so it starts again from ccm.sql.
 */
package com.cisco.config.axl;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import standin.InformixSql;

public class CCMExecuteSQLQuerySOAPAdmin {

    public static final String DIR = "/usr/local/cm/db/axl";

    private static final CCMExecuteSQLQuerySOAPAdmin HANDLE = new CCMExecuteSQLQuerySOAPAdmin();

    private CCMExecuteSQLQuerySOAPAdmin() {
    }

    public static CCMExecuteSQLQuerySOAPAdmin getHandle() {
        return HANDLE;
    }

    /** The rows a query selects; row 0 holds the column names. */
    public String[][] executeSQLQuery(String sql) throws AXLException {
        try (Connection c = connect(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            List<String[]> rows = new ArrayList<String[]>();
            String[] names = new String[n];
            for (int i = 0; i < n; i++) {
                names[i] = md.getColumnLabel(i + 1).toLowerCase();
            }
            rows.add(names);
            while (rs.next()) {
                String[] row = new String[n];
                for (int i = 0; i < n; i++) {
                    row[i] = rs.getString(i + 1);
                }
                rows.add(row);
            }
            return rows.toArray(new String[rows.size()][]);
        } catch (SQLException e) {
            throw new AXLException("the query failed: " + e.getMessage(), e);
        }
    }

    /** The number of rows an update, insert or delete changed. */
    public int executeSQLUpdate(String sql) throws AXLException {
        try (Connection c = connect(); Statement s = c.createStatement()) {
            return s.executeUpdate(sql);
        } catch (SQLException e) {
            throw new AXLException("the update failed: " + e.getMessage(), e);
        }
    }

    private static synchronized Connection connect() throws SQLException {
        boolean made = new File(DIR, "ccm.mv.db").isFile();
        Connection c = DriverManager.getConnection(InformixSql.shared("jdbc:h2:" + DIR + "/ccm"), "sa", "");
        if (!made) {
            try (Statement s = c.createStatement()) {
                s.execute("RUNSCRIPT FROM 'classpath:/com/cisco/config/axl/ccm.sql'");
            }
        }
        return c;
    }
}
