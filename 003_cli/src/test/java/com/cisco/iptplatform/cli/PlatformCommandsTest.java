/*
 * Exercises the platform commands (status, packages, processes, performance counters, disk, core
 * files, services, restart and version switching) through CliSession, both via run() with fixed
 * answers and through interactive sessions. The appliance is installed once for the whole class
 * and the host name is read once, so state changed by one test carries over to the next. Tests
 * that alter shared files (reboot.sh, the active version, the plugin command file) restore them in
 * finally blocks. The helpers write() and sh() create fixture files and capture command output,
 * and test results are checked against these fixtures and the logs the commands write.
 */
package com.cisco.iptplatform.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Platform status, versions, hardware, processes, performance counters, disk, core files,
 * services and restart typed at the CLI, run through the stand-in appliance.
 */
public class PlatformCommandsTest
{
    /**
     * Unlike the per-test setup of the network tests, this log is not cleared here. The restart
     * test therefore reads only the bytes appended after its starting length.
     */
    private static final File RESTART_LOG = new File("/var/log/active/platform/log/restart.log");
    /**
     * Trimmed output of the hostname command, matched against the status and performance counter
     * output.
     */
    private static String host;

    @BeforeClass
    public static void install() throws Exception
    {
        // Runs once for all tests, so any test that changes installed files must undo the change
        // itself.
        CliSession.installAppliance();
        host = sh("hostname").trim();
    }

    @Test
    public void statusHardwareVersionsPackagesAndLogins() throws Exception
    {
        String out = CliSession.run("show status", "show hardware", "show iml", "show packages active *",
                "show packages inactive platform", "show last 2");
        assertTrue(out, out.contains("Host Name    : " + host + "\n"));
        // These exact product and OS versions must match the package names checked below.
        assertTrue(out, out.contains("Product Ver  : 10.5.2.10000-5\nOS Ver       : 4.0.0.0-3\nLicense MAC  : "));
        assertTrue(out, out.matches("(?s).*Processors        : [1-9][0-9]*\n.*"));
        assertTrue(out, out.contains("This command is only supported on HP servers"));
        assertTrue(out, out.contains("Active Side Package(s): for all packages\n"));
        assertTrue(out, out.contains("master-10.5.2.10000-5\n") && out.contains("os-ver-4.0.0.0-3\n"));
        // The text from the inactive-side header onward must list the platform package at 10.5.1
        // and no master package.
        String inactive = out.substring(out.indexOf("Inactive Side Package(s): for platform package(s)"));
        assertTrue(inactive, inactive.contains("platform-ver-10.5.1.10000-7\n"));
        assertFalse(inactive, inactive.contains("master-"));
        assertTrue(out, out.contains("wtmp begins"));
    }

    @Test
    public void processesAreListedSelectedAndWrittenToAFile() throws Exception
    {
        // A sleep with a distinctive argument gives the process commands a known target to find.
        Process sleeper = new ProcessBuilder("sleep", "4321").start();
        try
        {
            CliSession cli = new CliSession();
            cli.type("show process search 4321 detail\n");
            // waitFor can yield null on timeout. In that case an empty string is matched, so the
            // assertion fails and shows the full session output.
            String found = cli.waitFor("sleep 4321", 20000);
            // Captures the number at the start of the line that ends in "sleep 4321", which is
            // taken as its process id.
            Matcher m = Pattern.compile("\n *([0-9]+) .*sleep 4321").matcher(found == null ? "" : found);
            assertTrue(cli.output(), m.find());
            // Six commands are typed at once. The fd, cpu and memory variants are checked only by
            // their output, the memory listing is written to procs_t, and "x1" and "a/b" are
            // rejected.
            cli.type("show process pid " + m.group(1) + "\nshow process fd " + m.group(1)
                    + "\nshow process cpu 2 vm\nshow process memory 3 file procs_t\nshow process pid x1\n"
                    + "show process list file a/b\n");
            String out = cli.close();
            assertTrue(out, out.matches("(?s).*show process pid [0-9]+\n +PID +PPID USER .*COMMAND\n *"
                    + m.group(1) + " .* sleep\n.*"));
            assertTrue(out, out.contains("/usr/bin/sleep"));
            assertTrue(out, out.contains("RSS"));
            assertTrue(out, out.contains("file view activelog platform/log/procs_t"));
            // The file written by "show process memory 3 file procs_t" must hold exactly four
            // lines.
            assertEquals(4, Files.readAllLines(new File("/var/log/active/platform/log/procs_t").toPath()).size());
            assertTrue(out, out.contains("Command failed: \ninvalid process id: x1"));
            assertTrue(out, out.contains("File name can not have / in it"));
        }
        finally
        {
            // The sleeper is destroyed even when an assertion fails, so it does not outlive the
            // test.
            sleeper.destroy();
        }
    }

    @Test
    public void performanceCountersAreListedAndQueried() throws Exception
    {
        String out = CliSession.run("show perf list classes cat", "show perf query counter Processor \"% CPU Time\"",
                "show perf query path Memory\\% Mem Used", "show perf list instances \"Network Interface\"",
                "show perf query class Nope");
        assertTrue(out, out.contains("Category: Network\n    Network Interface"));
        // In Java each "\\\\" becomes the regex \\, which matches one backslash. The expected line
        // is therefore \\host\Processor(_Total)\% CPU Time = number.
        assertTrue(out, out.matches("(?s).*\\\\\\\\" + host + "\\\\Processor\\(_Total\\)\\\\% CPU Time = [0-9.]+\n.*"));
        assertTrue(out, out.matches("(?s).*\\\\Memory\\\\% Mem Used = [0-9.]+\n.*"));
        assertTrue(out, out.contains("\nlo\n"));
        assertTrue(out, out.contains("no class Nope"));
    }

    @Test
    public void diskUsageAndDiskStatistics() throws Exception
    {
        // io_t is removed first so that the later check for "Device" proves this run wrote the
        // file.
        new File("/var/log/active/platform/log/io_t").delete();
        File grown = new File("/usr/local/platform/conf/du_test.bin");
        // A 200 KiB file under conf is large enough to be reported by "compare 150", whose minimum
        // is 150 KB. It is deleted before the assertions run.
        Files.write(grown.toPath(), new byte[200 * 1024]);
        String out;
        try
        {
            // The "y" and "n" entries answer the preceding questions. The "n" after the du_t
            // listing produces "Command canceled", while "a/b" and the iostat argument errors are
            // rejected.
            out = CliSession.run("show diskusage activelog directory sort", "y", "show diskusage activelog file du_t",
                    "n", "show diskusage activelog file a/b", "utils iostat", "utils iostat 1 1 io_t", "y",
                    "utils iostat 1 2", "utils iostat a/b", "utils diskusage compare 150", "y");
        }
        finally
        {
            grown.delete();
        }
        assertTrue(out, out.contains("Filesystem"));
        assertTrue(out, out.matches("(?s).*\n[0-9]+\t/var/log/active\n.*"));
        assertTrue(out, out.contains("Command canceled"));
        assertTrue(out, out.contains("Invalid number of values. Usage:\n  utils iostat [[<interval> <iterations>] <file>]"));
        assertTrue(out, out.contains("Invalid filename: filename can only contain"));
        assertTrue(out, out.contains("avg-cpu"));
        assertTrue(out, out.contains("file view activelog platform/log/io_t"));
        assertTrue(new String(Files.readAllBytes(new File("/var/log/active/platform/log/io_t").toPath())).contains("Device"));
        assertTrue(out, out.contains("Invalid parameters entered."));
        assertTrue(out, out.contains("Using minimum file size value of 150 KB"));
        String growth = out.substring(out.indexOf("Directory/File growth in KB:"));
        assertTrue(growth, growth.contains("     200 KB /usr/local/platform/conf/du_test.bin\n"));
    }

    @Test
    public void fileFragmentationOfADirectory() throws Exception
    {
        File dir = new File("/var/log/active/fragtest");
        sh("rm", "-rf", dir.getPath());
        dir.mkdirs();
        // Modification times 60 s and 30 s in the past let "recent 2" list b.txt before a.txt.
        write(new File(dir, "a.txt"), "older").setLastModified(System.currentTimeMillis() - 60000);
        write(new File(dir, "b.txt"), "newer").setLastModified(System.currentTimeMillis() - 30000);
        // "recent 21" exceeds the limit of 20 and "sideways" is not a valid option. The "all
        // f_out.txt" output is written into the directory itself.
        String out = CliSession.run("file fragmentation activelog fragtest recent 2",
                "file fragmentation activelog fragtest file a.txt detail", "file fragmentation activelog fragtest recent 21",
                "file fragmentation activelog fragtest fragmented 1", "y", "file fragmentation activelog fragtest all f_out.txt",
                "y", "file fragmentation activelog fragtest sideways 2");
        assertTrue(out, out.contains("b.txt : 0 % fragmented.\na.txt : 0 % fragmented."));
        assertTrue(out, out.contains("a.txt : 0 % fragmented. (Extents = 1 Blocks consumed = 0 )"));
        assertTrue(out, out.contains("The maximum allowed value is 20"));
        assertTrue(out, out.matches("(?s).*\n[a-z_.]+ : [0-9]+ extents, [0-9]+ blocks, [0-9]+ % fragmented\n.*"));
        assertTrue(out, out.contains("file view activelog fragtest/f_out.txt"));
        assertTrue(new String(Files.readAllBytes(new File(dir, "f_out.txt").toPath())).contains("a.txt : 1 extents"));
        assertTrue(out, out.contains("Invalid number of values."));
    }

    @Test
    public void coreFilesAreListedAndAnalyzed() throws Exception
    {
        File dir = new File("/var/log/active/core");
        // Core directory of the inactive side, /partB/var/log/active/core.
        File inactive = new File("/partB" + dir);
        // Runs through bash -c so that the core.* globs expand.
        sh("bash", "-c", "rm -f " + dir + "/core.* " + inactive + "/core.*");
        Process sleeper = new ProcessBuilder("sleep", "4322").start();
        // The pause gives the sleeper time to start before pgrep looks for it.
        Thread.sleep(500);
        String pid = sh("pgrep", "-f", "sleep 4322").trim();
        // gcore appends the pid, producing core.sleep.<pid>.
        sh("gcore", "-o", dir + "/core.sleep", pid);
        sleeper.destroy();
        File core = new File(dir, "core.sleep." + pid);
        // Skips the test rather than failing it when gcore cannot produce a core dump here.
        Assume.assumeTrue("gcore could not write a core file here", core.length() > 0);

        String out = CliSession.run("utils core active list", "utils core inactive list",
                "utils core active analyze " + core.getName(), "y", "utils core active analyze core.none");
        // The copy is made after the first session, so that session's inactive list reports no
        // core files.
        Files.copy(core.toPath(), new File(inactive, core.getName()).toPath());
        String other = CliSession.run("utils core inactive analyze " + core.getName(), "y");
        assertTrue(out, out.matches("(?s).*KB +[0-9-]+ [0-9:]+   core.sleep." + pid + "\n.*"));
        assertTrue(out, out.contains("No core files found"));
        assertTrue(out, out.contains("Program: /usr/bin/sleep"));
        assertTrue(out, out.contains("nanosleep"));
        assertTrue(new File(dir, "analyze/" + core.getName() + ".txt").length() > 0);
        assertTrue(out, out.contains("Error, invalid core file name"));
        // Analysis on the inactive side must resolve the program under /partB.
        assertTrue(other, other.contains("Program: /partB/usr/bin/sleep"));
        assertTrue(other, other.contains("nanosleep"));
    }

    @Test
    public void servicesAreStoppedStartedAndListed() throws Exception
    {
        String out = CliSession.run("utils service list", "utils service stop Cisco Tomcat", "utils service list",
                "utils service start Cisco Tomcat", "utils service list", "utils service stop Cisco Tomcat",
                "utils service restart Cisco Tomcat", "utils service list", "utils service stop Cisco Nothing",
                "utils service restart Cisco Nothing");
        // Each echoed command starts a new piece, so lists[n] is the output of the n-th command
        // counting from 1. lists[8] follows the stop-then-restart sequence and lists[10] the
        // restart of an unknown service.
        String[] lists = out.split("utils service ");
        assertTrue(lists[1], lists[1].contains("Cisco Tomcat[STARTED]\n") && lists[1].contains("Cisco DirSync[STOPPED]\n"));
        assertTrue(lists[3], lists[3].contains("Cisco Tomcat[STOPPED]\n"));
        assertTrue(lists[5], lists[5].contains("Cisco Tomcat[STARTED]\n"));
        assertTrue(lists[8], lists[8].contains("Cisco Tomcat[STARTED]\n"));
        // Stopping an unknown service prints the list of valid service names.
        assertTrue(out, out.contains("service should be one of:\nA Red Hat DB\nCisco Tomcat\n"));
        assertTrue(lists[10], lists[10].contains("Service Cisco Nothing is not installed"));
    }

    @Test
    public void restartAndShutdownAreConfirmedAndRecorded() throws Exception
    {
        // The starting length is recorded so the later substring holds only lines written by this
        // test.
        long logged = RESTART_LOG.length();
        String out = CliSession.run("utils system restart", "no", "utils system shutdown", "yes");
        assertTrue(out, out.contains("Do you really want to restart ?"));
        assertTrue(out, out.contains("Restart Aborted !"));
        assertTrue(out, out.contains("Appliance is being Powered - Off ..."));
        assertTrue(out, out.contains("Operation succeeded"));
        String log = new String(Files.readAllBytes(RESTART_LOG.toPath())).substring((int) logged);
        // Only the shutdown may add an entry, a single line with reboot.sh and --taos-shutdown
        // true; the aborted restart must write nothing.
        assertTrue(log, log.matches("[^\n]* reboot.sh [^\n]*--taos-shutdown true[^\n]*\n"));
        // a script that fails before writing a result is reported, not waited for
        File script = new File("/usr/local/bin/base_scripts/reboot.sh");
        // The original script bytes are kept so the finally block restores them for later tests.
        byte[] given = Files.readAllBytes(script.toPath());
        Files.write(script.toPath(), "#!/bin/bash\nexit 1\n".getBytes());
        try
        {
            CliSession s = new CliSession();
            s.step("utils system restart", "(yes/no)?");
            s.step("yes", "Failed to Restart the Appliance");
            s.close();
        }
        finally
        {
            Files.write(script.toPath(), given);
        }
    }

    @Test
    public void switchVersionMakesTheInactiveSideActive() throws Exception
    {
        try
        {
            // After a confirmed switch, the version and package shown must come from the former
            // inactive side at 10.5.1.
            String out = CliSession.run("utils system switch-version", "yes", "show version active",
                    "show packages active platform-ver");
            assertTrue(out, out.contains("Active Master Version: 10.5.2.10000-5"));
            assertTrue(out, out.contains("Inactive Master Version: 10.5.1.10000-7"));
            assertTrue(out, out.contains("Operation succeeded"));
            String after = out.substring(out.indexOf("show version active"));
            assertTrue(after, after.contains("Active Master Version: 10.5.1.10000-7"));
            assertTrue(after, after.contains("platform-ver-10.5.1.10000-7"));
        }
        finally
        {
            // When product.properties no longer names 10.5.2 as active, grub_swap.sh swaps back so
            // that later tests still see the installed versions. The final assertion confirms
            // this.
            if (!sh("cat", "/usr/local/platform/conf/product.properties").contains("platform.active=10.5.2.10000-5"))
            {
                sh("/usr/local/bin/base_scripts/grub_swap.sh");
            }
        }
        assertTrue(CliSession.run("show version active").contains("Active Master Version: 10.5.2.10000-5"));
    }

    @Test
    public void systemReportAndConfigurationFilesAreGathered() throws Exception
    {
        String out = CliSession.run("utils create sysreport", "y", "utils configfiles gather");
        // The report file name is read from the command's output and then opened directly.
        Matcher report = Pattern.compile("file view activelog platform/log/(sysreport_[0-9_]+\\.txt)").matcher(out);
        assertTrue(out, report.find());
        String text = new String(Files.readAllBytes(new File("/var/log/active/platform/log/" + report.group(1)).toPath()));
        assertTrue(text, text.contains("=== Hardware\nHWModel="));
        Matcher tgz = Pattern.compile("gathered into activelog platform/cli/(configfiles_[0-9_]+\\.tgz)").matcher(out);
        assertTrue(out, tgz.find());
        // tar lists entries without the leading slash.
        assertTrue(sh("tar", "tzf", "/var/log/active/platform/cli/" + tgz.group(1))
                .contains("usr/local/platform/conf/platformConfig.xml"));
    }

    @Test
    public void programsNamedByTheCommandFileRun() throws Exception
    {
        // Installs again before the plugin file is added.
        CliSession.installAppliance();
        File plugin = new File(CliConfigurationConstatants.CLI_PLUGINS_DIR, "testPrograms.xml");
        // Defines three commands under "try": exec runs /bin/ls -d through cmdGeneralExec, and
        // echo and quiet run /usr/bin/head -1 through cmdGeneralIOExec, with OPT_NO_ECHO only on
        // quiet. Typed "one" must appear twice (input and head output), while "two" must appear
        // once.
        write(plugin, "<commands><level1 name=\"plugin\"><level2 name=\"try\">"
                + "<command verb=\"exec\" class=\"cmdGeneralExec\"><arg value=\"\"/><arg value=\"/bin/ls -d\"/>"
                + "<arg type=\"String[]\" words=\"1\"/></command>"
                + "<command verb=\"echo\" class=\"cmdGeneralIOExec\"><arg value=\"\"/><arg value=\"/usr/bin/head -1\"/>"
                + "<arg type=\"String[]\" words=\"1\"/></command>"
                + "<command verb=\"quiet\" class=\"cmdGeneralIOExec\"><arg value=\"OPT_NO_ECHO\"/>"
                + "<arg value=\"/usr/bin/head -1\"/><arg type=\"String[]\" words=\"1\"/></command>"
                + "</level2></level1></commands>");
        try
        {
            CliSession cli = new CliSession();
            cli.type("try exec /etc/hostname /nothing/here\ntry echo\n");
            cli.waitFor("try echo", 20000);
            cli.type("one\n");
            cli.waitFor("one\none", 20000);
            cli.type("try quiet\n");
            cli.waitFor("try quiet", 20000);
            cli.type("two\n");
            String out = cli.close();
            assertTrue(out, out.contains("/etc/hostname\n"));
            assertTrue(out, out.contains("ls: cannot access '/nothing/here'"));
            assertTrue(out, out.contains("one\none\n"));
            // Splitting with limit -1 counts occurrences, so exactly one "two" must be present.
            assertEquals(out, 1, out.split("two", -1).length - 1);
        }
        finally
        {
            plugin.delete();
            // The generated command file is deleted along with the plugin, so later sessions do
            // not keep the try commands.
            new File(CliConfigurationConstatants.XML_CLI_COMMANDS).delete();
        }
    }

    /**
     * Returns the file so that callers can chain setLastModified.
     */
    private static File write(File f, String text) throws Exception
    {
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }

    private static String sh(String... command) throws Exception
    {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The "\\A" delimiter makes next() return the whole stream, and empty output gives "".
        // Output is read before waitFor, and the exit status is ignored.
        Scanner s = new Scanner(p.getInputStream()).useDelimiter("\\A");
        String out = s.hasNext() ? s.next() : "";
        p.waitFor();
        return out;
    }
}
