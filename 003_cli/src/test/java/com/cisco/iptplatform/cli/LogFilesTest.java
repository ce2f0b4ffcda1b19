/*
 * Tests the file, settings and trace commands typed at the CLI on a logtest tree under
 * /var/log/active. makeLogFiles builds the tree once for the class, with set contents and
 * modification dates, and the tree is removed afterwards. Two tests add files of their own and
 * delete them again. Most checks use assertInOrder, because the output of every line of a batch
 * ends up in one string.
 */
package com.cisco.iptplatform.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Log file, CLI settings and trace commands typed at the CLI, on log files made under the
 * stand-in appliance's /var/log/active.
 */
public class LogFilesTest
{
    private static final File DIR = new File("/var/log/active/logtest");

    @BeforeClass
    public static void makeLogFiles() throws Exception
    {
        CliSession.installAppliance();
        deleteTree(DIR);
        // The directory is deleted first and made again, so files left over from a run that
        // stopped halfway cannot change the counts.
        new File(DIR, "sub").mkdirs();
        StringBuilder alpha = new StringBuilder();
        for (int i = 1; i <= 30; i++)
        {
            // 30 numbered lines, so that a 20-line page leaves a second page of 10.
            alpha.append("line ").append(i).append(" of alpha: service started\n");
        }
        write("alpha.log", alpha.toString(), "2024-01-01");
        write("beta.log", "beta one\nERROR disk full\nbeta three\n", "2025-06-01");
        StringBuilder gamma = new StringBuilder();
        // 200 lines of 18 bytes make 3,600 bytes, the size that the detailed listing prints.
        for (int i = 0; i < 200; i++)
        {
            gamma.append("gamma filler text\n");
        }
        write("gamma.txt", gamma.toString(), "2023-03-01");
        write("sub/delta.log", "deep error here\nretried with -n 3\n", "2025-01-01");
        // The directory's date is set after delta.log is written into it, because creating the
        // file would update it again.
        new File(DIR, "sub").setLastModified(java.sql.Date.valueOf("2022-02-02").getTime());
        // The packed file keeps the current time, so it sorts as the newest by date.
        GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(new File(DIR, "old.log.gz")));
        gz.write("packed ERROR line\npacked two\n".getBytes());
        gz.close();
    }

    @AfterClass
    public static void removeLogFiles() throws Exception
    {
        deleteTree(DIR);
    }

    private static void write(String name, String text, String date) throws Exception
    {
        File f = new File(DIR, name);
        Files.write(f.toPath(), text.getBytes());
        // java.sql.Date.valueOf gives local midnight of that day, which the detail listing prints
        // as 00:00:00.
        f.setLastModified(java.sql.Date.valueOf(date).getTime());
    }

    private static void deleteTree(File f)
    {
        File[] entries = f.listFiles();
        for (int i = 0; entries != null && i < entries.length; i++)
        {
            deleteTree(entries[i]);
        }
        // Children are deleted before their directory, because a directory that still has entries
        // cannot be deleted.
        f.delete();
    }

    private static void assertInOrder(String out, String... texts)
    {
        int at = -1;
        for (String t : texts)
        {
            // Each text is searched for after the start of the one before, so a missing or earlier
            // text fails with the index reached.
            int next = out.indexOf(t, at + 1);
            assertTrue(t + " after index " + at + " in:\n" + out, next > at);
            at = next;
        }
    }

    @Test
    public void fileListSortsByDateOrSizeAndReportsWhatItCannotFind() throws Exception
    {
        String out = CliSession.run("file list activelog logtest/*.* date detail",
                "file list activelog logtest/*.* reverse size", "file list activelog logtest/nothing*",
                "file list activelog ../../etc", "file list activelog logtest/s* detail");
        // *.* leaves out sub because its name has no dot. By date the order is 2023, 2024, 2025
        // and then the packed file made now, which gives 4 files.
        assertInOrder(out, "gamma.txt", "alpha.log", "beta.log", "old.log.gz", "file count = 4");
        assertInOrder(out, "reverse size", "gamma.txt", "alpha.log", "old.log.gz", "beta.log");
        assertTrue(out, out.contains("  3,600  gamma.txt"));
        assertTrue(out, out.contains("no such file or directory can be found"));
        assertTrue(out, out.contains("invalid path or name"));
        // The detail line for a directory shows <dir> and the date set in makeLogFiles.
        assertTrue(out, out.contains("02 Feb,2022 00:00:00      <dir>    sub"));
    }

    @Test
    public void fileViewPagesAFileAndUnpacksAPackedOne() throws Exception
    {
        String out = CliSession.run("file view activelog logtest/alpha.log", "n", "q",
                "file view activelog logtest/old.log.gz", "q", "file view activelog logtest/*.log");
        assertInOrder(out, "line 20 of alpha", "(lines 1 - 20 of 30)", "line 21 of alpha", "(lines 21 - 30 of 30)");
        assertTrue(out, out.contains("packed ERROR line"));
        // A pattern that matches more than one file is refused.
        assertTrue(out, out.contains("Only one file can be viewed."));
    }

    @Test
    public void fileSearchFindsTheLinesInPlainAndPackedFiles() throws Exception
    {
        // The first search is case-sensitive over the files directly in logtest. The second
        // ignores case and descends into sub. The third looks for "-n".
        String out = CliSession.run("file search activelog logtest/* ERROR",
                "file search activelog logtest/*.log error ignorecase recurs", "file search activelog logtest/sub/* -n");
        assertTrue(out, out.contains("/var/log/active/logtest/beta.log:ERROR disk full"));
        // Packed files are searched by their unpacked text.
        assertTrue(out, out.contains("/var/log/active/logtest/old.log.gz:packed ERROR line"));
        assertTrue(out, out.contains("/var/log/active/logtest/sub/delta.log:deep error here"));
        // an expression that begins with a dash is searched for, not taken as an option
        assertTrue(out, out.contains("\nretried with -n 3\n"));
        // alpha.log has no line with error in any case, so no alpha.log line is ever printed.
        assertFalse(out, out.contains("alpha.log:"));
    }

    @Test
    public void fileDumpAndTailPrintAFile() throws Exception
    {
        String out = CliSession.run("file dump activelog logtest/beta.log hex", "file tail activelog logtest/alpha.log 2",
                "file dump activelog logtest/../../../../etc/passwd");
        // The hex dump must contain this run of bytes from beta.log.
        assertTrue(out, out.contains("45 52 52 4f 52 20 64"));
        assertInOrder(out, "line 29 of alpha", "line 30 of alpha");
        // A tail of 2 prints the last two lines and nothing before them.
        assertFalse(out, out.contains("line 28 of alpha"));
        // A name with ".." parts is refused before any file is opened.
        assertTrue(out, out.contains("file name may not contain"));
    }

    @Test
    public void fileDeleteDeletesOnlyTheFilesAnsweredWithY() throws Exception
    {
        write("del1.tmp", "one\n", "2025-01-01");
        write("del2.tmp", "two\n", "2025-01-02");
        // The first file is answered y and the second n, so only one is deleted.
        String out = CliSession.run("file delete activelog logtest/del*.tmp", "y", "n");
        assertInOrder(out, "Delete the File logtest/del1.tmp?", "Delete the File logtest/del2.tmp?",
                "files: found = 2, deleted = 1");
        assertFalse(new File(DIR, "del1.tmp").exists());
        // The second file must still exist, and the test deletes it itself.
        assertTrue(new File(DIR, "del2.tmp").delete());
    }

    @Test
    public void fileDeleteKeepsTheAuditFilesNamedThroughADotFolder() throws Exception
    {
        File audit = new File("/var/log/active/audit");
        File kept = new File(audit, "kept.log");
        // made records whether the test created the audit directory, so the finally block removes
        // only what the test added.
        boolean made = audit.mkdir();
        Files.write(kept.toPath(), "audit\n".getBytes());
        try
        {
            // The leading "./" still reaches the protected audit folder, and noconfirm skips the
            // question.
            String out = CliSession.run("file delete activelog ./audit/kept.log noconfirm");
            assertTrue(out, out.contains("The Audit folder files cannot be removed"));
            assertTrue(kept.exists());
        }
        finally
        {
            kept.delete();
            if (made)
            {
                audit.delete();
            }
        }
    }

    @Test
    public void settingsCwdIsKeptForTheSessionAndUsedByTail() throws Exception
    {
        // The cwd logtest/sub/.. is stored as logtest, and a relative tail name is then resolved
        // under it. A missing directory is refused, and "." returns to the default.
        String out = CliSession.run("set settings cwd activelog logtest/sub/..", "show settings cwd",
                "file tail activelog alpha.log 1", "set settings cwd activelog nosuchdir",
                "set settings cwd activelog .", "show settings cwd", "set settings output on",
                "set settings log debug", "set settings log info", "set settings log loud");
        assertInOrder(out, "activelog : logtest", "line 30 of alpha", "nosuchdir is not a Directory",
                "activelog : <not set, using default path>", "root:set settings log loud\nInvalid value parameter");
        assertFalse(out, out.contains("MyClassLoader"));
        // debug and info are accepted, so "Invalid value parameter" appears only after loud.
        assertFalse(out, out.substring(0, out.indexOf("set settings log loud")).contains("Invalid value parameter"));
    }

    @Test
    public void traceIsSetInTheTasksPreferencesAndShown() throws Exception
    {
        String out = CliSession.run("set trace enable Detailed cdp", "show trace cdp", "set trace disable cdp",
                "show trace", "show trace nosuchtask");
        assertInOrder(out, "Successful in setting trace settings for tname cdp",
                "cdp: trace is enable, tracelevel is Detailed", "cdp: trace is disable, tracelevel is Detailed",
                "Valid tasks are:");
        assertTrue(out, out.contains("ccm: trace is "));
        assertTrue(out, out.contains("clm: trace is "));
    }

    @Test
    public void fileGetSendsTheMatchingFilesOverSftpAndKeepsTheHostKey() throws Exception
    {
        // The known_hosts entry is removed so that the host key question is asked and the key is
        // stored again.
        new File("/home/sftpuser/.ssh/known_hosts").delete();
        File node = new File("/home/sftpuser", InetAddress.getLocalHost().getHostAddress());
        // One second earlier than now, so that a directory made within the same second still
        // counts as new.
        long start = System.currentTimeMillis() - 1000;
        CliSession cli = new CliSession();
        cli.type("file get activelog logtest/*.log match ERROR\n");
        assertNotNull(cli.output(), cli.waitFor("Would you like to proceed [y/n]?", 30000));
        // The answers confirm the transfer and then give host, an empty answer, user, password and
        // directory, in the order the prompts ask for them.
        cli.type("y\n127.0.0.1\n\nsftpuser\nSftp-test-1\n/home/sftpuser\n");
        assertNotNull(cli.output(), cli.waitFor("(yes/no)?", 60000));
        cli.type("y\n");
        assertNotNull(cli.output(), cli.waitFor("Transfer completed.", 60000));
        cli.type("file dump sftpdetails\n3\n");
        String out = cli.close();
        // Among the *.log files directly in logtest, only beta.log has ERROR. sub/delta.log is not
        // searched here and old.log.gz does not match *.log.
        assertTrue(out, out.contains("Number of files affected: 1"));
        assertTrue(out, out.contains("ED25519 key fingerprint is SHA256:"));
        // The dump of sftpdetails, picked with the answer 3, shows the stored host key entry.
        assertTrue(out, out.contains("Dump of the file: known_hosts\n127.0.0.1 ssh-ed25519 "));
        File sent = null;
        for (File date : node.listFiles())
        {
            // The sent file lies below a dated directory under the node's address. Only
            // directories changed since start and holding beta.log are checked and then removed.
            if (date.lastModified() >= start && new File(date, "logtest/beta.log").exists())
            {
                sent = new File(date, "logtest/beta.log");
                assertEquals("beta one\nERROR disk full\nbeta three\n", new String(Files.readAllBytes(sent.toPath())));
                deleteTree(date);
            }
        }
        assertNotNull("beta.log was not sent", sent);
    }
}
