/*
 * Drives the database commands through whole CLI sessions and checks either what each command
 * prints or the file it writes under /var/log/active. run types its lines one prompt at a time and
 * returns the session's full output. after then cuts out the part belonging to one typed line, and
 * file reads the file that part names. The daemons start once for the class before any test, and
 * each test types all its commands into one session.
 */
package com.cisco.iptplatform.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plug-in's database commands, typed at the CLI's start: the product's databases reached
 * through the database server's driver (the stand-in server on H2), the database tools' output
 * written to files under /var/log/active, and the checks on database names, statements, sessions,
 * reporting tables and dates.
 */
public class UccxDatabaseCommandsTest
{
    /**
     * Matches either wording the commands use to name an output file and captures the name after
     * it, a path relative to /var/log/active; \S+ stops at the first blank, so the name must hold
     * none.
     */
    private static final Pattern OUTPUT_FILE = Pattern.compile("(?:Output is in file:|The reporting data is in the file) *(\\S+)");

    /**
     * Runs before any test of the class: each command needs the appliance and its daemons up.
     */
    @BeforeClass
    public static void startTheDaemons() throws Exception
    {
        // start is synchronized and starts the cluster view daemon only when nothing listens on
        // its port, so a second test class calling it does not start another.
        ApplianceDaemons.start();
    }

    /**
     * Types each line when the CLI prompts for it (a line typed ahead could reach the running
     * command's input) and returns all it printed.
     */
    private static String run(String... lines) throws Exception
    {
        // A new session per run, so no test sees another's half-typed input.
        CliSession s = new CliSession();
        for (int i = 0; i < lines.length; i++)
        {
            // Before line i is typed the output must already show i prompts: the first one plus
            // one after each earlier command; for the second line (i = 1) that means two.
            prompt(s, i + 1);
            s.type(lines[i] + "\n");
        }
        // One prompt more than there are lines means the last command has ended, so its output is
        // complete before the session is closed.
        prompt(s, lines.length + 1);
        return s.close();
    }

    private static void prompt(CliSession s, int n) throws Exception
    {
        // The prompt is the user name and a colon at the start of a line; the leading newline
        // keeps the user name from matching inside other text.
        String prompt = "\n" + System.getProperty("user.name") + ":";
        // split with limit -1 keeps trailing empty pieces, so n prompts give n + 1 pieces; the
        // loop polls every 50 ms until there are more than n pieces. With n = 1, output ending in
        // one prompt splits into 2 pieces and the wait ends.
        for (long end = System.currentTimeMillis() + 120000; s.output().split(prompt, -1).length <= n; Thread.sleep(50))
        {
            // Fails, with the output so far as the message, once 120 seconds pass without the
            // prompt.
            assertTrue(s.output(), System.currentTimeMillis() < end);
        }
    }

    /** The output of the typed line, up to the next prompt. */
    private static String after(String out, String line)
    {
        // The first echo of the line after a prompt's colon is taken, so callers pass a prefix
        // that only one of their commands starts with.
        int i = out.indexOf(":" + line);
        assertTrue(out, i >= 0);
        // Skips the colon and the echoed line, so rest starts with what the command printed.
        String rest = out.substring(i + line.length() + 1);
        // The end is found by the prompt as it reads for the root user.
        int next = rest.indexOf("\nroot:");
        // With no later prompt, everything to the end of the output belongs to this command.
        return next < 0 ? rest : rest.substring(0, next);
    }

    /** The text of the file whose place under /var/log/active the output names. */
    private static String file(String out) throws Exception
    {
        Matcher m = OUTPUT_FILE.matcher(out);
        // find takes the first match, so the text given should be one command's output, as after
        // returns.
        assertTrue(out, m.find());
        return new String(Files.readAllBytes(new File("/var/log/active/" + m.group(1)).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void tablesAreListedAndQueriedAndWritesRefused() throws Exception
    {
        // One session: a table listing, a read, two writes, a database outside the product's,
        // table contents, a missing table and a schema.
        String out = run("show uccx dbtable list db_cra", "run uccx sql db_cra select resourceloginid from crsuser where active='t'",
                "run uccx sql db_cra update crsuser set active='f'", "run uccx sql db_cra select * from crsuser;delete from crsuser",
                "show uccx dbtable list db_main", "show uccx dbtable contents db_cra crsuser", "show uccx dbtable contents db_cra nosuch",
                "show uccx dbtable schema db_cra crsuser");
        assertTrue(out, after(out, "show uccx dbtable list db_cra").contains(" crsuser\n"));
        assertFalse(out, after(out, "show uccx dbtable list db_cra").contains("systables"));
        String select = after(out, "run uccx sql db_cra select resourceloginid");
        assertTrue(out, select.contains("agent1\n") && select.contains("agent2\n") && select.contains(" Command successful."));
        // An update alone and a delete after a semicolon behind a select are both refused, so a
        // write is caught even when it does not lead the line.
        assertTrue(out, after(out, "run uccx sql db_cra update").contains("SQL is invalid or not allowed"));
        assertTrue(out, after(out, "run uccx sql db_cra select * from crsuser;delete").contains("SQL is invalid or not allowed"));
        assertTrue(out, after(out, "show uccx dbtable list db_main").contains("Database name is invalid. Name = db_main"));
        // The contents are not printed but written to a file that the output names.
        assertTrue(out, file(after(out, "show uccx dbtable contents db_cra crsuser")).contains("agent2, extension=2002, t"));
        assertTrue(out, after(out, "show uccx dbtable contents db_cra nosuch").contains("Table not found: nosuch"));
        // The schema shows each column with its SQL type in brackets.
        assertTrue(out, after(out, "show uccx dbtable schema").contains(" resourceloginid (CHARACTER VARYING)\n"));
    }

    @Test
    public void aWriteAfterASemicolonAndASpaceIsRefused() throws Exception
    {
        // The refusal holds with a blank after the semicolon, and even for a delete that would
        // match no row.
        String out = run("run uccx sql db_cra select * from crsuser; delete from crsuser where resourceloginid='nosuch'");
        assertTrue(out, after(out, "run uccx sql db_cra select").contains("SQL is invalid or not allowed"));
    }

    @Test
    public void theServersSessionsAndSpaceAreShown() throws Exception
    {
        String out = run("show uccx dbserver sessions all", "show uccx dbserver session 31 file",
                "show uccx dbserver session 99", "show uccx dbserver user waiting", "show uccx dbserver disk",
                "show uccx dbserver sessions list", "show uccx dbserver user list");
        String all = after(out, "show uccx dbserver sessions all");
        assertTrue(out, all.contains("session 12:") && all.contains("session 45:") && all.contains(" Command successful."));
        assertTrue(out, file(after(out, "show uccx dbserver session 31 file")).contains("username     uccxuser"));
        assertTrue(out, after(out, "show uccx dbserver session 99").contains("Invalid session id specified. Session Id = 99"));
        // The pattern spaces each column with " +", so the check does not depend on column widths.
        assertTrue(out, after(out, "show uccx dbserver user waiting").matches("(?s).* uccxuser +31 +N +Y +N .*"));
        String disk = after(out, "show uccx dbserver disk");
        assertTrue(out, disk.matches("(?s).* rootdbs +200\\.0 +80\\.0 +120\\.0 +60% .*") && disk.contains(" Command successful."));
        assertTrue(out, disk.matches("(?s).* 2 +0 +1000\\.0 +750\\.0 +/usr/local/cm/db/informix/data/datadbs .*"));
        // Both listings are held to the same lock rows.
        for (String list : new String[] {"show uccx dbserver sessions list", "show uccx dbserver user list"})
        {
            // the lock of session 52, which has ended, is kept with no user or process
            assertTrue(out, after(out, list).matches("(?s).* db_cra +uccxuser +31 +3305 .* sysmaster +null +52 +null .*"));
        }
    }

    @Test
    public void reportingTablesAreDumpedForTheDateRange() throws Exception
    {
        // Four dumps: a table typed in mixed case with a full range, a list holding an unknown
        // table, a start after the end, and a start date with a day its month does not have.
        String out = run("utils uccx reporting dumptable tables ActiveCall startDate \"2014-09-10 01:00:00\" endDate \"2014-11-20 23:45:00\"",
                "utils uccx reporting dumptable tables activecall,nosuch startDate \"2014-09-10 01:00:00\"",
                "utils uccx reporting dumptable reports acd startDate \"2014-11-20 01:00:00\" endDate \"2014-09-20 23:45:00\"",
                "utils uccx reporting dumptable all startDate \"2014-02-30 01:00:00\"");
        String dump = after(out, "utils uccx reporting dumptable tables ActiveCall");
        assertTrue(out, dump.contains(" Command successful."));
        Matcher m = OUTPUT_FILE.matcher(dump);
        assertTrue(out, m.find());
        // The dump is a tar archive; tar -xO writes the member activecall.unl to standard output.
        // The member's name is in lower case although the table was typed as ActiveCall.
        Process tar = new ProcessBuilder("tar", "-xOf", "/var/log/active/" + m.group(1), "activecall.unl").start();
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        InputStream in = tar.getInputStream();
        // Reads byte by byte until read returns -1 at the end of tar's output.
        for (int b = in.read(); b >= 0; b = in.read())
        {
            rows.write(b);
        }
        // A zero exit shows the member was found in the archive.
        assertEquals(0, tar.waitFor());
        String unl = rows.toString("UTF-8");
        // Rows are |-separated; one row inside the range is present, while a time before the start
        // hour and the day after the end are absent, so both ends of the range filter rows.
        assertTrue(unl, unl.contains("|2014-10-01 09:15:00|") && !unl.contains("2014-09-10 00:30:00") && !unl.contains("2014-11-21"));
        String invalid = after(out, "utils uccx reporting dumptable tables activecall,nosuch");
        // The unknown table is listed by number and the command as a whole fails.
        assertTrue(out, invalid.contains("1. nosuch") && invalid.contains(" Command failed."));
        assertTrue(out, after(out, "utils uccx reporting dumptable reports acd").contains("StartDate should be earlier than endDate."));
        assertTrue(out, after(out, "utils uccx reporting dumptable all").contains("Start date format is incorrect."));
    }

    @Test
    public void theServersLogStateAndIntegrityAreReported() throws Exception
    {
        // Ends with a dump so that it runs after the integrity check in the same session.
        String out = run("show tech dbserverlogmessage 3", "show tech dbserverlogmessage x", "show tech dbserverlogdiagnostic",
                "show tech dbserverstatus", "show tech dbserverintegrity",
                "utils uccx reporting dumptable tables activecall startDate \"2014-09-10 01:00:00\" endDate \"2014-11-20 23:45:00\"");
        String log = after(out, "show tech dbserverlogmessage 3");
        assertTrue(out, log.contains("Message Log File: online.log") && log.contains("Database sysmaster created"));
        // A line count that is not a number is refused and echoed back.
        assertTrue(out, after(out, "show tech dbserverlogmessage x").contains("Invalid number of lines specified. Number of lines = x"));
        assertTrue(out, after(out, "show tech dbserverlogdiagnostic").contains("No diagnostic logs were found"));
        assertTrue(out, file(after(out, "show tech dbserverstatus")).contains("On-Line"));
        String integrity = after(out, "show tech dbserverintegrity");
        assertTrue(out, integrity.contains(" Command successful."));
        // The pattern only accepts a name holding DbConfigIntegrity, so another file named in this
        // output is not taken.
        Matcher m = Pattern.compile("Output is in file: *(\\S+DbConfigIntegrity\\S+)").matcher(integrity);
        assertTrue(out, m.find());
        String checked = new String(Files.readAllBytes(new File("/var/log/active/" + m.group(1)).toPath()), StandardCharsets.UTF_8);
        assertTrue(checked, checked.contains("Verfying systemconfig") && checked.contains("no errors were found"));
        // the integrity check leaves its connection open: the dump's tool reaches the database all the same
        assertTrue(out, after(out, "utils uccx reporting dumptable").contains(" Command successful."));
    }

    @Test
    public void theIntegrityCheckRollsADamagedRecordBack() throws Exception
    {
        // The appliance is installed here because the record is damaged through the driver before
        // any CLI session starts.
        CliSession.installAppliance();
        // Loading the driver class registers it with DriverManager, which getConnection needs.
        Class.forName("com.informix.jdbc.IfxDriver");
        try (Connection c = DriverManager.getConnection("jdbc:informix-sqli://localhost:1504/db_cra"))
        {
            // Clearing the private data of record 2 gives the integrity check a damaged record to
            // find.
            c.createStatement().executeUpdate("update crsapplication set privatedata = null where recordid = 2");
        }
        String out = run("show tech dbserverintegrity", "run uccx sql db_cra select recordid, active from crsapplication order by 1");
        // After the check, record 1 stays active (t) and record 2 has been made inactive (f),
        // columns tab-separated and ordered by recordid.
        assertTrue(out, after(out, "run uccx sql").contains("1\tt\n2\tf\n"));
    }

    @Test
    public void schemaContentsAndReplicationGoToFiles() throws Exception
    {
        // A schema to a file, an option the schema command refuses, table contents to a directory,
        // the replication servers and a stored procedure.
        String out = run("show uccx dbschema db_cra_repository", "show uccx dbschema db_cra page",
                "show uccx dbcontents db_cra_repository", "show uccx dbreplication servers", "run uccx sp sysmaster database");
        assertTrue(out, file(after(out, "show uccx dbschema db_cra_repository")).contains("TABLE \"public\".\"documents\""));
        assertTrue(out, after(out, "show uccx dbschema db_cra page").contains("Invalid options specified"));
        String contents = after(out, "show uccx dbcontents db_cra_repository");
        Matcher m = Pattern.compile("dump is in directory: *(\\S+)").matcher(contents);
        assertTrue(out, m.find());
        // list gives null when the directory does not exist, which the assertion below guards
        // against.
        String[] files = new File("/var/log/active/" + m.group(1)).list();
        // Exactly one contents file, named after the table documents.
        assertTrue(out, files != null && files.length == 1 && files[0].startsWith("documents_Contents_"));
        assertTrue(out, after(out, "show uccx dbreplication servers").contains("Active   Local"));
        assertTrue(out, after(out, "run uccx sp sysmaster database").contains("\nsysmaster\n"));
    }

    @Test
    public void theDatabaseIsNotOverwrittenOnTheOnlyNodeNorDuringAnArchive() throws Exception
    {
        // While a file of this name exists, the commands report an archive in progress and show
        // the file's text.
        File archive = new File("/opt/cisco/uccx/conf/archiveInProgress.txt");
        CliSession s = new CliSession();
        s.type("utils uccx database forcedatasync\n");
        // The sync asks for confirmation; the test waits up to 120 seconds for the question before
        // answering.
        assertTrue(s.output(), s.waitFor("Are you sure", 120000) != null);
        s.type("y\n");
        // A second prompt means the sync has ended after the answer, so the next command is not
        // typed into it.
        prompt(s, 2);
        s.type("utils uccx setuppubrestore\n");
        String out = s.close();
        // On the only node the sync fails, and setuppubrestore is refused outside a subscriber.
        assertTrue(out, after(out, "utils uccx database forcedatasync").contains(" Command failed."));
        assertTrue(out, after(out, "utils uccx setuppubrestore").contains("should be run from the subcriber node only"));
        Files.write(archive.toPath(), "An archive is running.".getBytes(StandardCharsets.UTF_8));
        try
        {
            out = run("utils uccx database forcedatasync");
            // With an archive running, the refusal comes before the confirmation question.
            assertTrue(out, out.contains("An archive is running.") && !out.contains("Are you sure"));
        }
        finally
        {
            // Deleted in finally, so that a failed assertion does not leave an archive marked as
            // running for later tests.
            archive.delete();
        }
    }
}
