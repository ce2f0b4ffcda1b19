/*
 * Runs database commands through CliSession and checks the printed text and the files the commands
 * write. A test either passes a batch of lines that ends with quit, or types into an interactive
 * session and waits for each prompt. Dump commands print an "Output is in" path relative to the
 * active log root, and named reads the newest such file from under /var/log/active. The last test
 * skips the CLI and starts command classes in their own JVM through main, which fails unless the
 * process exits with 0.
 */
package com.cisco.iptplatform.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The database commands through the CLI's start, on the stand-in databases (H2 through idbl) and
 * the stand-in database tools; and the scripts' entry points with the CLI's class path.
 */
public class DatabaseCommandsTest
{
    /** The content of the file that the output names last with this prefix. */
    private static String named(String out, String prefix) throws Exception
    {
        // The path captured by the group runs up to the next whitespace, so a printed name such as
        // /cm/trace/dbl/device_table... is taken whole, whatever follows the prefix.
        Matcher m = Pattern.compile("Output is in (/cm/trace/dbl/" + prefix + "\\S*)").matcher(out);
        String name = null;
        // Each match overwrites the previous one, so when several commands wrote files with the
        // same prefix, the last printed file is the one read.
        while (m.find())
        {
            name = m.group(1);
        }
        assertNotNull("no output file " + prefix + " in:\n" + out, name);
        // The printed path is relative to the active log root, so /var/log/active is put in front
        // of it before the file is read as UTF-8.
        return new String(Files.readAllBytes(new File("/var/log/active" + name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void runSqlShowsRowsErrorsAndItsUsage() throws Exception
    {
        // The lines cover a good query, a misspelled keyword, the bare command, a query that names
        // the car database first, and an update. Each output block is checked separately below.
        String out = CliSession.run("run sql select name from applicationuser order by name",
                "run sql selec nothing", "run sql", "run sql car select paramname from reportsetting order by 1",
                "run sql update enduser set middlename = 'B' where lastname = 'Lovelace'");
        // The header underline is as long as the widest value ("operator", 8 characters), and rows
        // come in name order.
        assertTrue(out, out.contains("name\n========\nadmin\noperator\n"));
        assertTrue(out, out.contains("Syntax error in SQL statement"));
        assertTrue(out, out.contains("Correct usage is: run sql <SQL QUERY>"));
        // The "car" word switches the query to the other database, whose reportsetting rows are
        // printed.
        assertTrue(out, out.contains("paramname\n==========\nKeepDays\nReportHour\n"));
        // An update prints a count of affected rows instead of a result table.
        assertTrue(out, out.contains("Rows: 1"));
    }

    @Test
    public void showTechQueriesAndDumpsToFiles() throws Exception
    {
        String out = CliSession.run("show tech version", "show tech table device", "show tech table nosuchtable",
                "show tech table \"device d\"", "show tech routepatterns", "show tech procedures car",
                "show tech gateway", "show tech dbinuse");
        assertTrue(out, out.contains("platform               node1 cli                10.5.2.10000-5"));
        assertTrue(out, out.contains("Analog Gateway AN000000000002   Fax gateway          Default\nMedia Gateway  mgw1"));
        // show tech dbinuse reports the ccm database and marks it as likely active.
        assertTrue(out, out.contains("Database=ccm\n[ likely active ]\n"));
        // The table dump goes to a file, not to the terminal, so its content is checked through
        // named.
        String device = named(out, "device_table");
        assertTrue(device, device.contains("dev-2 AN000000000002  Fax gateway"));
        // A missing table still gets an output file, which holds the error and the failure line.
        String missing = named(out, "nosuchtable_table");
        assertTrue(missing, missing.contains("Table \"nosuchtable\" not found")
                && missing.contains("Command Executed Unsucessfully"));
        // A quoted name with a space is rejected before any file is made, so no "device d_table"
        // name is printed.
        assertTrue(out, out.contains("Invalid table name: device d") && !out.contains("device d_table"));
        String patterns = named(out, "showtechroutepatterns");
        // The route pattern file begins with its heading, and the numplan entry 1001 is left out
        // of it.
        assertTrue(patterns, patterns.startsWith("\nShow tech RoutePattern output\n") && patterns.contains("np-2 9.@")
                && !patterns.contains("1001"));
        String procs = named(out, "showtechprocs");
        assertTrue(procs, procs.contains("1      2       delete from callsummary"));
    }

    @Test
    public void wholeDatabaseAndSchemaDumpsAskFirst() throws Exception
    {
        // An interactive session is needed here because both dumps ask a yes/no question before
        // they run.
        CliSession s = new CliSession();
        s.type("show tech database\n");
        assertNotNull(s.waitFor("(y/n)?", 30000));
        s.type("y\n");
        // The answer y starts the whole-database dump, and the wait lasts until the file hint is
        // printed.
        assertNotNull(s.waitFor("Use \"file view activelog /cm/trace/dbl/ShowTech", 60000));
        s.type("show tech dbschema\n");
        assertNotNull(s.waitFor("Do you want to continue (y/n)?\n", 30000));
        // Answering n to the schema dump means that no schema file is made, which is checked
        // through the absent "dbSchema" name.
        s.type("n\n");
        String out = s.close();
        String dump = named(out, "ShowTech");
        assertTrue(dump, dump.contains("Table numplan") && dump.contains("np-3 8.XXXX"));
        // The whole-database dump includes numplan rows but leaves out typetableinfo.
        assertFalse(dump, dump.contains("Table typetableinfo"));
        assertFalse(out, out.contains("dbSchema"));
    }

    @Test
    public void replicationStatusSetupAndDrop() throws Exception
    {
        String out = CliSession.run("utils dbreplication status", "utils dbreplication setrepltimeout 100",
                "utils dbreplication setrepltimeout 900", "utils dbreplication dropadmindb",
                "utils dbreplication repair all", "utils dbreplication status all", "utils dbreplication reset all",
                "utils dbreplication status nosuchnode", "utils dbreplication status");
        // Four of the lines print a status header (status, status all, status nosuchnode, status),
        // so splitting on it gives 5 parts. Part 0 is the text before the first header.
        String[] parts = out.split("utils dbreplication status --------------------\n");
        assertEquals(out, 5, parts.length);
        // The first status shows the starting timeout of 300 seconds and 2 nodes set up.
        assertTrue(out, parts[1].startsWith("Replication setup timeout: 300 seconds") && parts[1].contains("2 (set up"));
        // Timeout 100 is refused because it is not above 300. The later value 900 is kept, as part
        // 2 shows.
        assertTrue(out, out.contains("Please give an integer value greater than 300. Operation failed"));
        assertTrue(out, out.contains("Dropping the syscdr database is in progress.\nThe syscdr database was dropped"));
        // After dropadmindb and repair, status all reports 900 seconds and no node set up.
        assertTrue(out, parts[2].startsWith("Replication setup timeout: 900 seconds") && parts[2].contains("0 (not set up"));
        // An unknown node gets a header but no state lines.
        assertFalse("an unknown node shows no state:\n" + out, parts[3].contains("Replication setup timeout"));
        // The final status, after reset all, again shows 2 nodes set up.
        assertTrue(out, parts[4].contains("2 (set up"));
    }

    @Test
    public void administratorNameAndPasswordResets() throws Exception
    {
        CliSession s = new CliSession();
        s.type("utils reset_ui_administrator_name\n");
        assertNotNull(s.waitFor("New administrator user name: ", 30000));
        // The name 1bad is refused, and the prompt returns to the shell.
        s.type("1bad\n");
        assertNotNull(s.waitFor("Invalid Username 1bad", 30000));
        s.type("utils reset_ui_administrator_name\n");
        assertNotNull(s.waitFor("Invalid Username 1bad", 30000));
        // operator already exists as an application user, so the rename breaks the unique key of
        // the database.
        s.type("operator\n");
        assertNotNull(s.waitFor("Unique index or primary key violation", 30000));
        s.type("utils reset_ui_administrator_name\n");
        s.type("chief\n");
        assertNotNull(s.waitFor("successfully updated to chief", 30000));
        s.type("utils reset_ui_administrator_password\n");
        assertNotNull(s.waitFor("New password: ", 30000));
        s.type("secret1\n");
        assertNotNull(s.waitFor("Confirm new Password: ", 30000));
        // A different confirmation is refused, and nothing is stored.
        s.type("secret2\n");
        assertNotNull(s.waitFor("Passwords do not match", 30000));
        // All three lines are sent at once. The prompts read them in turn from the piped input.
        s.type("utils reset_ui_administrator_password\nsecret1\nsecret1\n");
        String out = s.close();
        // Neither password is echoed, so the word secret never appears in what the CLI printed.
        assertFalse("the password is not echoed:\n" + out, out.contains("secret"));
        String stored = new String(Files.readAllBytes(new File("/usr/local/cm/db/adminpassword").toPath()));
        // The stored line is the new name, a colon, and 64 characters after it. The trim drops a
        // trailing newline before the length is compared.
        assertTrue(stored, stored.startsWith("chief:") && stored.trim().length() == "chief:".length() + 64);
    }

    @Test
    public void showTechReportsOfTheDatabaseTools() throws Exception
    {
        // The count query runs first so that sqlhistory has a statement to list.
        String out = CliSession.run("run sql select count(*) from device", "show tech sqlhistory",
                "show tech dbstateinfo", "show tech dbintegrity", "show tech notify search numplan",
                "show tech notify what", "show tech dumpcsvandxml");
        assertTrue(out, out.contains("ccm select count(*) from device"));
        assertTrue(out, out.contains("is On-Line") && out.contains("ccm.mv.db"));
        assertTrue(out, out.contains("0 error(s) found"));
        assertTrue(out, out.contains("numplan              insert") && out.contains("1 notification(s)"));
        assertTrue(out, out.contains("show tech notify [search pattern_to_search]"));
        assertTrue(out, out.contains("Use \"file get activelog /cm/trace/dbl/xmlcsv.tar\""));
        // tar -O writes the member enduser.xml to standard output, so the XML is read from the
        // process without unpacking files.
        Process tar = new ProcessBuilder("tar", "-xOf", "/var/log/active/cm/trace/dbl/xmlcsv.tar", "./enduser.xml").start();
        String xml = new String(readAll(tar.getInputStream()));
        assertTrue(xml, xml.contains("<lastname>Turing</lastname>"));
    }

    @Test
    public void aSecondSessionQueriesWhileAStatementRunsAndCtrlCStopsIt() throws Exception
    {
        CliSession s = new CliSession();
        // The range makes the statement run for a long time, so it is still running when the
        // second session starts.
        s.type("run sql select max(rand()) from system_range(1, 100000000000)\n");
        Thread.sleep(3000);
        // The second CLI runs in its own JVM while the first statement is busy, and must still get
        // its rows.
        String other = CliSession.run("run sql select name from applicationuser order by name");
        assertTrue(other, other.contains("name\n========\nadmin\noperator\n"));
        // The control character, typed with no newline, is expected to cancel the running
        // statement.
        s.type("\003");
        assertNotNull(s.waitFor("Statement was canceled", 30000));
        String out = s.close();
        assertTrue(out, out.contains("query matched"));
    }

    @Test
    public void scriptEntryPointsRunWithTheClassPath() throws Exception
    {
        CliSession.installAppliance();
        // The query words arrive as separate arguments, and the class joins them into one
        // statement.
        assertTrue(main("cmdRunSql", "select", "name", "from", "typeservice", "order", "by", "1")
                .contains("name\n======================\nCall Manager\nDatabase Layer Monitor\n"));
        // With no arguments, the class prints its usage.
        assertTrue(main("cmdRunSql").contains("run sql [car | ccm] SQL_QUERY"));
        assertTrue(main("cmdShowTechCCMDB", "enterpriseparams").contains("ClusterName Cluster1   Call Manager"));
        // The value is refused with "Operation failed", yet the process still exits with 0, which
        // main checks.
        assertTrue(main("cmdUtilsSetRepliTimeout", "7201").contains("Operation failed"));
        assertTrue(main("cmdDumpTable", "pickupgroup").contains("Output is in /cm/trace/dbl/pickupgroup_table"));
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException
    {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // The loop stops when read returns 0 or -1, at the end of the process output.
        for (int n; (n = in.read(buf)) > 0;)
        {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    private static String main(String cls, String... args) throws Exception
    {
        java.util.List<String> cmd = new java.util.ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("com.cisco.iptplatform.cli." + cls);
        cmd.addAll(java.util.Arrays.asList(args));
        // stderr is merged into stdout, so error text is part of what is returned and checked.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()));
        // The output is read to its end before waitFor, so a full pipe cannot block the child
        // process.
        assertEquals(out, 0, p.waitFor());
        return out;
    }
}
