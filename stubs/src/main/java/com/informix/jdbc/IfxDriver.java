/*
 * Stand-in for the database server's JDBC driver (not part of this project), loaded by name for
 * jdbc:informix-sqli://<host>:<port>/<database>[:<settings>] URLs. This machine's stand-in database
 * server is H2: each connection is handed on to the H2 database named by the URL's database, kept
 * under /usr/local/cm/db/informix/data, in H2's PostgreSQL mode (which takes the GROUP BY <column
 * number> of the server's dialect) and its automatic mixed mode (the first process opens the file,
 * the others connect to it), its statements through standin.InformixSql. A database that does not
 * exist yet is made from its schema, /usr/local/cm/db/informix/etc/<database>.sql, and its making is
 * written to the server's message log; its file belongs to the server's user, informix, as the
 * database tools' stand-ins under /usr/local/cm/db/informix/bin, which run as informix and open
 * the same files, need. A database without a schema there does not exist. Every host names this
 * machine's server; the user and password are not checked.
 */
package com.informix.jdbc;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

import standin.InformixSql;

public class IfxDriver implements Driver {

    private static final String PREFIX = "jdbc:informix-sqli://";
    private static final String HOME = "/usr/local/cm/db/informix/";
    private static final String MESSAGE_LOG = HOME + "log/online.log";

    static {
        try {
            DriverManager.registerDriver(new IfxDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String rest = url.substring(PREFIX.length());
        int slash = rest.indexOf('/');
        String db = slash < 0 ? "" : rest.substring(slash + 1).split("[:;]")[0].toLowerCase(Locale.ROOT);
        File schema = new File(HOME + "etc/" + db + ".sql");
        if (db.isEmpty() || !schema.isFile()) {
            throw new SQLException("Database not found: " + db, "IX000", -329);
        }
        Path file = Paths.get(HOME + "data/" + db + ".mv.db");
        boolean fresh = !Files.exists(file);
        Connection c = DriverManager.getConnection(InformixSql.shared("jdbc:h2:" + HOME + "data/" + db
                + ";MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE"), "informix", "");
        if (fresh) {
            try (Statement s = c.createStatement()) {
                s.execute("RUNSCRIPT FROM '" + schema.getPath() + "'");
            }
            log("Database " + db + " created from " + schema.getPath());
            try {
                Files.setOwner(file, file.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName("informix"));
            } catch (IOException e) {
                // not run as root: the file stays this user's
            }
        }
        return InformixSql.translating(c);
    }

    private static void log(String message) {
        try (Writer w = new FileWriter(MESSAGE_LOG, true)) {
            w.write(String.format("%tF %<tT  %s%n", new Date(), message));
        } catch (IOException e) {
            // the message log is not there: the server goes on without it
        }
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 4;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
