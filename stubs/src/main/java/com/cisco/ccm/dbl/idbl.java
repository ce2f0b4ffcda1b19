/*
 * Stand-in for the call-control server's in-process SQL client (not part of this project). It runs
 * the SQL given after -e, through standin.InformixSql, on an H2 database under /usr/local/cm/db/h2,
 * opened in H2's automatic mixed mode (the first process opens the file, the others connect to it):
 * the main database, or the reporting database when the second constructor's flag is true. A
 * database that does not exist yet is made from the plain schema shipped beside this class
 * (ccm.sql, car.sql, both of which run system.sql).
 * The result goes to the file given after -o (replacing it), else to standard output: for a query
 * a line of column names, a line of '=', then a row a line, columns padded and separated by
 * blanks; for other statements "Rows: n". On an error it writes the message, then the error code
 * alone on the last line, and throws.
 * While a statement runs, /usr/local/cm/db/active/<session id> holds its text; the stand-in onmode -z
 * removes that file to cancel it. Each statement is added to the SQL history in the dbl trace folder.
 * The place of the H2 library is kept in /usr/local/cm/db/h2/h2jar for the stand-in scripts that
 * read the database, and the class path of this client in /usr/local/cm/db/h2/classpath for the
 * stand-in idblj, which runs it as a program (main).
 */
package com.cisco.ccm.dbl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import standin.InformixSql;

public class idbl {

    static final String DB_DIR = "/usr/local/cm/db/h2/";
    static final String ACTIVE_DIR = "/usr/local/cm/db/active/";
    static final String HISTORY = "/var/log/active/cm/trace/dbl/sqlhistory.log";

    private final String[] args;
    private final String db;

    public idbl(String[] args) {
        this(args, false);
    }

    public idbl(String[] args, boolean carDb) {
        this.args = args;
        this.db = carDb ? "car" : "ccm";
    }

    /** The client as a program: the arguments of run; exit value 1 when the statement fails. */
    public static void main(String[] args) {
        try {
            new idbl(args).run();
        } catch (Exception e) {
            System.exit(1);
        }
    }

    public void run() throws Exception {
        String outFile = null;
        String sql = null;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("-o")) {
                outFile = args[++i];
            } else if (args[i].equals("-e")) {
                sql = args[++i];
            }
        }
        if (sql == null || sql.trim().length() == 0) {
            throw new IllegalArgumentException("idbl: no SQL statement after -e");
        }
        StringBuilder text = new StringBuilder();
        SQLException failure = null;
        Connection c = open();
        try {
            failure = execute(c, sql, text);
        } finally {
            c.close();
        }
        OutputStream out = outFile == null ? System.out : new FileOutputStream(outFile);
        try {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        } finally {
            if (outFile != null) {
                out.close();
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    private Connection open() throws SQLException, IOException {
        new File(DB_DIR).mkdirs();
        boolean fresh = !new File(DB_DIR + db + ".mv.db").exists();
        Connection c = DriverManager.getConnection(InformixSql.shared("jdbc:h2:" + DB_DIR + db + ";DATABASE_TO_LOWER=TRUE"), "", "");
        String h2 = new File(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getPath();
        Files.write(new File(DB_DIR + "h2jar").toPath(), h2.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(DB_DIR + "classpath").toPath(), (new File(idbl.class.getProtectionDomain().getCodeSource()
                .getLocation().getPath()).getPath() + File.pathSeparator + h2).getBytes(StandardCharsets.UTF_8));
        if (fresh) {
            Statement s = c.createStatement();
            s.execute("runscript from 'classpath:/com/cisco/ccm/dbl/" + db + ".sql'");
            s.close();
        }
        return c;
    }

    /** Runs the statement and writes its result or its error into text; the error, if any. */
    private SQLException execute(Connection c, String sql, StringBuilder text) throws SQLException, IOException {
        history(sql);
        Statement s = c.createStatement();
        File active = null;
        Thread watch = null;
        try {
            ResultSet sid = s.executeQuery("select session_id()");
            sid.next();
            active = new File(ACTIVE_DIR, sid.getString(1));
            active.getParentFile().mkdirs();
            Files.write(active.toPath(), (db + ";" + sql + "\n").getBytes(StandardCharsets.UTF_8));
            watch = cancelWhenRemoved(s, active);
            if (s.execute(InformixSql.toH2(sql))) {
                table(s.getResultSet(), text);
            } else {
                text.append("Rows: ").append(s.getUpdateCount()).append('\n');
            }
            return null;
        } catch (SQLException e) {
            text.append(e.getMessage()).append('\n').append(e.getErrorCode()).append('\n');
            return e;
        } finally {
            if (watch != null) {
                watch.interrupt();
            }
            if (active != null) {
                active.delete();
            }
            s.close();
        }
    }

    private static Thread cancelWhenRemoved(final Statement s, final File active) {
        Thread t = new Thread("idbl-cancel") {
            @Override
            public void run() {
                try {
                    while (active.exists()) {
                        Thread.sleep(200);
                    }
                    s.cancel();
                } catch (InterruptedException | SQLException e) {
                    // the statement ended first
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return t;
    }

    private static void table(ResultSet rs, StringBuilder text) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        List<String[]> rows = new ArrayList<String[]>();
        String[] head = new String[n];
        int[] width = new int[n];
        for (int i = 0; i < n; i++) {
            head[i] = md.getColumnLabel(i + 1);
            width[i] = head[i].length();
        }
        while (rs.next()) {
            String[] row = new String[n];
            for (int i = 0; i < n; i++) {
                String v = rs.getString(i + 1);
                row[i] = v == null ? "NULL" : v;
                width[i] = Math.max(width[i], row[i].length());
            }
            rows.add(row);
        }
        String[] rule = new String[n];
        for (int i = 0; i < n; i++) {
            rule[i] = new String(new char[width[i]]).replace('\0', '=');
        }
        line(head, width, text);
        line(rule, width, text);
        for (String[] row : rows) {
            line(row, width, text);
        }
    }

    private static void line(String[] cells, int[] width, StringBuilder text) {
        StringBuilder l = new StringBuilder();
        for (int i = 0; i < cells.length; i++) {
            l.append(cells[i]);
            for (int k = cells[i].length(); i + 1 < cells.length && k <= width[i]; k++) {
                l.append(' ');
            }
        }
        text.append(l.toString().replaceAll("\\s+$", "")).append('\n');
    }

    private void history(String sql) {
        try {
            new File(HISTORY).getParentFile().mkdirs();
            PrintStream h = new PrintStream(new FileOutputStream(HISTORY, true), true, "UTF-8");
            h.println(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + db + " " + sql);
            h.close();
        } catch (IOException e) {
            // the history is an aid; the statement still runs
        }
    }
}
