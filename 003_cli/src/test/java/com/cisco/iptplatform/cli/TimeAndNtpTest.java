/*
 * Drives the CLI's NTP, date and time zone commands, with NTP answers coming from one
 * LoopbackNtpServer started for the whole class. Before each test the NtpServer list in the
 * platform configuration is emptied and the server's stratum set to 2, so servers or a stratum set
 * by one test do not reach the next. After the class the server is closed and the list emptied
 * again. Most tests hand one or more command lines to CliSession.run and search the whole
 * transcript, while serversAreAddedListedAndDeletedByMenuNumber types into a session and waits for
 * text itself.
 */
package com.cisco.iptplatform.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cisco.vos.platform.api.manager.PlatformConfig;

import standin.LoopbackNtpServer;

/**
 * Time and NTP commands typed at the CLI: NTP servers (checked against an NTP server on loopback),
 * the stand-in appliance's date and time zone.
 */
public class TimeAndNtpTest
{
    /**
     * A multi-valued configuration key, read with getAll and written with setAll.
     */
    private static final String NTP = "NtpServer";
    /**
     * Its length is compared before and after a command to tell whether an NTP restart was logged.
     */
    private static final File RESTART_LOG = new File("/var/log/active/platform/log/restart.log");
    /**
     * Shared by all tests; setStratum changes the stratum the server answers with.
     */
    private static LoopbackNtpServer ntp;

    @BeforeClass
    public static void startNtpServer() throws Exception
    {
        CliSession.installAppliance();
        ntp = new LoopbackNtpServer(2);
    }

    @AfterClass
    public static void stopNtpServer()
    {
        ntp.close();
        // Leaves no NTP servers configured for test classes run later.
        PlatformConfig.setAll(NTP, Collections.<String>emptyList());
    }

    @Before
    public void noNtpServers()
    {
        PlatformConfig.setAll(NTP, Collections.<String>emptyList());
        // Stratum 2 is added without a warning, while 4 draws a warning and 6 is refused, as
        // addChecksTheStratumAndNorestartLeavesNtpRunning checks.
        ntp.setStratum(2);
    }

    @Test
    public void serversAreAddedListedAndDeletedByMenuNumber() throws Exception
    {
        CliSession cli = new CliSession();
        cli.type("utils ntp server add localhost 127.0.0.1\n");
        // typed ahead, a key could go to the add while it waits quietly for the servers' answers
        cli.waitFor("Restarting NTP", 30000);
        // These lines are typed at once: after the listing, delete shows a numbered menu, 1 picks
        // localhost, and the two y lines answer the questions that follow.
        cli.type("utils ntp server list\nutils ntp server delete\n1\ny\ny\nutils ntp server list\n");
        String out = cli.close();
        // Lines in the transcript are separated by "\n\r".
        assertTrue(out, out.contains("localhost :  added successfully.\n\r127.0.0.1 :  added successfully."));
        assertTrue(out, out.contains("localhost\n\r127.0.0.1"));
        assertTrue(out, out.contains("1: localhost\n\r2: 127.0.0.1"));
        assertTrue(out, out.contains("localhost :  deleted successfully."));
        // Only text after the last listing counts, as earlier listings still name localhost.
        String last = out.substring(out.lastIndexOf("utils ntp server list"));
        assertTrue(last, last.contains("127.0.0.1") && !last.contains("localhost"));
        assertEquals(Arrays.asList("127.0.0.1"), PlatformConfig.getAll(NTP));
    }

    @Test
    public void addRefusesASixthServerAndServersThatDoNotAnswer() throws Exception
    {
        // Five servers is the limit, so even one more is refused.
        PlatformConfig.setAll(NTP, Arrays.asList("127.0.0.1", "10.0.0.2", "10.0.0.3", "10.0.0.4", "10.0.0.5"));
        String out = CliSession.run("utils ntp server add localhost");
        assertTrue(out, out.contains("The maximum permissible limit of 5 NTP servers is already configured."));

        PlatformConfig.setAll(NTP, Arrays.asList("127.0.0.1", "10.0.0.2"));
        // With two configured, four new names exceed the three still allowed, and the whole
        // command is refused.
        out = CliSession.run("utils ntp server add a b c d");
        assertTrue(out, out.contains("2 NTP servers are already configured. 3 more NTP servers can be added."));

        PlatformConfig.setAll(NTP, Collections.<String>emptyList());
        // A name that starts with a dash and an address that gives no NTP answer are each reported
        // inaccessible, and nothing is saved.
        out = CliSession.run("utils ntp server add -localhost 127.0.0.2");
        assertTrue(out, out.contains("-localhost : [ Inaccessible NTP server. Not added. ]"));
        assertTrue(out, out.contains("127.0.0.2 : [ Inaccessible NTP server. Not added. ]"));
        assertEquals(0, PlatformConfig.getAll(NTP).size());
    }

    @Test
    public void addChecksTheStratumAndNorestartLeavesNtpRunning() throws Exception
    {
        // The restart log's length before the add, so a restart appended later is noticed.
        long logged = RESTART_LOG.length();
        ntp.setStratum(6);
        String out = CliSession.run("utils ntp server add localhost norestart");
        // At stratum 6 the server is refused and not saved.
        assertTrue(out, out.contains("localhost : [ERROR: Server stratum level 6 is unacceptable."));
        assertEquals(0, PlatformConfig.getAll(NTP).size());

        ntp.setStratum(4);
        out = CliSession.run("utils ntp server add localhost norestart");
        assertTrue(out, out.contains("localhost : [WARNING: Server stratum level 4 is acceptable"));
        // With norestart the server is saved and only a notice of the needed restart is printed,
        // so the log does not grow.
        assertTrue(out, out.contains("localhost :  added successfully.\n\rThe NTP service will need to be restarted"));
        assertEquals(Arrays.asList("localhost"), PlatformConfig.getAll(NTP));
        assertEquals("no restart", logged, RESTART_LOG.length());

        out = CliSession.run("utils ntp restart");
        assertTrue(out, out.contains("Restarting the NTP service."));
        // An explicit restart does append to the log.
        assertTrue(RESTART_LOG.length() > logged);
    }

    @Test
    public void deleteAllAsksNothingAndThenFindsNothingToDelete() throws Exception
    {
        PlatformConfig.setAll(NTP, Arrays.asList("localhost", "127.0.0.1"));
        // delete all removes every server without a menu, so no "Choice" prompt appears, and the
        // plain delete after it finds none.
        String out = CliSession.run("utils ntp server delete all", "utils ntp server delete");
        assertTrue(out, out.contains("localhost :  deleted successfully.\n\r127.0.0.1 :  deleted successfully."));
        assertTrue(out, out.contains("There are no NTP servers configured to delete."));
        assertFalse(out, out.contains("Choice"));
    }

    @Test
    public void setDateSetsTheApplianceClockNotThisMachines() throws Exception
    {
        // The stand-in sudo must come first, or /bin/date would set this machine's clock.
        Process which = new ProcessBuilder("bash", "-c", "command -v sudo").start();
        // The shell's sudo must resolve to /usr/local/bin/sudo, or the test stops here.
        assertEquals("/usr/local/bin/sudo", new String(readAll(which)).trim());

        long now = System.currentTimeMillis();
        // The argument reads as HH:mm:MM/dd/yy: 13:45 on 07/04/30 is 2030-07-04 13:45, parsed
        // below in this JVM's default time zone.
        String out = CliSession.run("set date 13:45:07/04/30");
        assertTrue(out, out.contains("The date/time on the publisher has been changed."));
        long offset = Long.parseLong(new String(Files.readAllBytes(
                new File("/usr/local/platform/conf/clock_offset").toPath())).trim());
        long wanted = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-07-04 13:45").getTime();
        // clock_offset holds seconds to add to the real clock, so offset*1000 must bridge now and
        // the wanted time within two minutes, which leaves room for the seconds that the date
        // argument does not give.
        assertTrue("offset " + offset, Math.abs(wanted - now - offset * 1000) < 120000);
        // The real clock has not jumped.
        assertTrue("this machine's clock kept", Math.abs(System.currentTimeMillis() - now) < 120000);
    }

    @Test
    public void setDateRefusesABadDateAndANodeWithNtpServers() throws Exception
    {
        // Hour 25 is refused.
        String out = CliSession.run("set date 25:00:07/04/30");
        assertTrue(out, out.contains("Invalid date/time."));

        // With an NTP server configured, set date is refused.
        PlatformConfig.setAll(NTP, Arrays.asList("localhost"));
        out = CliSession.run("set date 13:45:07/04/30");
        assertTrue(out, out.contains("Date/time cannot be changed on this publisher."));
        assertTrue(out, out.contains("Command is unsuccessful."));
    }

    @Test
    public void showTimezoneConfigAndList() throws Exception
    {
        // The list commands start with no /tmp/tzlist from an earlier run.
        new File("/tmp/tzlist").delete();
        String out = CliSession.run("show timezone config", "show timezone list");
        assertTrue(out, out.contains("Current timezone: "));
        // (?s) lets .* cross lines; the version is 20, two digits and a lower-case letter.
        assertTrue(out, out.matches("(?s).*Timezone version: 20\\d\\d[a-z]\n.*"));
        // Zones are listed as an indented number, a dash and the zone name.
        assertTrue(out, out.matches("(?s).*\n +\\d+ - America/New_York\n.*"));
    }

    @Test
    public void setTimezoneNeedsOneMatchingZoneAndAYes() throws Exception
    {
        // America matches more than one zone, Nowhere matches none and Los_Ang matches only
        // America/Los_Angeles; answering no to its confirmation cancels, so the zone stays
        // America/New_York.
        String out = CliSession.run("set timezone America", "set timezone Nowhere", "set timezone Los_Ang", "no");
        assertTrue(out, out.contains("Timezone name is not unique"));
        assertTrue(out, out.contains("Timezone name not found"));
        assertTrue(out, out.contains("Using timezone: America/Los_Angeles"));
        assertTrue(out, out.contains("Command canceled"));
        assertEquals("America/New_York", PlatformConfig.get("LocalHostTimezone"));
    }

    /**
     * Reads what fits one read of 4096 bytes, enough for a path; read returns -1 when there is no
     * output, and max turns that into an empty array.
     */
    private static byte[] readAll(Process p) throws Exception
    {
        byte[] b = new byte[4096];
        int n = p.getInputStream().read(b);
        p.waitFor();
        return Arrays.copyOf(b, Math.max(n, 0));
    }
}
