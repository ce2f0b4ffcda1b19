/*
 * Drives the settings pages over HTTP as the administrator, then checks where each change lands:
 * the eth0 file, PlatformConfig, the clock offset file, the TFTP area, the restart log or the
 * output of a CLI command run through CliSession. Every test logs on afresh with
 * WebClient.admin(), so no session is shared between tests. The appliance's files and
 * configuration are shared, so most tests that change one save it first or reset it in a finally
 * block. Restart, shutdown and version switching are seen only as lines added to the restart log,
 * which restartsSince polls.
 */
package com.cisco.iptplatform;

import static com.cisco.iptplatform.WebClient.field;
import static com.cisco.iptplatform.WebClient.input;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.iptplatform.cli.CliSession;
import com.cisco.vos.platform.api.manager.PlatformConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web application's pages that change the system, used as a browser does (WebClient). Each
 * changes the stand-in appliance through the stand-ins the CLI's commands use, so a change shows in
 * the CLI too. Each test puts back what it changed.
 */
public class SettingsPagesIT
{
    /**
     * Each restart, shutdown or version switch the pages ask for adds to this file; a test notes
     * its length before acting and reads only what was added after that.
     */
    private static final File RESTART_LOG = new File("/var/log/active/platform/log/restart.log");
    /**
     * The eth0 settings file the Ethernet page writes; a test saves its text first and writes it
     * back afterwards, so the address stays as it was.
     */
    private static final File IFCFG = new File("/etc/sysconfig/network-scripts/ifcfg-eth0");
    /**
     * PlatformConfig tag holding the list of NTP servers, which the tests read and replace as a
     * whole with getAll and setAll.
     */
    private static final String NTP = "NtpServer";

    /**
     * Runs once before any test, so the files and configuration the pages read are in place.
     */
    @BeforeClass
    public static void appliance() throws IOException
    {
        CliSession.installAppliance();
    }

    private static String read(File f) throws IOException
    {
        // Reads the whole file as UTF-8, so saved text can be compared with what a page wrote and
        // written back unchanged.
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** What was appended to the restart log since it was this long, waiting a while for it. */
    private static String restartsSince(long length) throws Exception
    {
        // Polls up to 50 times, 200 ms apart (about ten seconds), and stops as soon as the length
        // differs from the one noted; if the log never grows, the text returned is empty and the
        // caller's contains check fails.
        for (int i = 0; i < 50 && RESTART_LOG.length() == length; i++)
        {
            Thread.sleep(200);
        }
        // The noted byte length serves as a character index into the decoded text, which lines up
        // while the log holds one byte per character.
        return read(RESTART_LOG).substring((int) length);
    }

    @Test
    public void ethernetShowsEth0AndChangesItsSettingsThenRestarts() throws Exception
    {
        // Read before any request, so the finally block can restore the file whichever assertion
        // fails.
        String before = read(IFCFG);
        try
        {
            // the page shows eth0 as it is now, as the CLI does; a change goes to its settings
            WebClient web = WebClient.admin();
            // The current values come from the form's inputs and are checked against the CLI's
            // report. They are then reused, so the gateway stays as it is in the save and the
            // original address can be posted back later.
            String page = web.get("/listEthernet.do");
            String address = input(page, "address");
            String mask = input(page, "mask");
            String gateway = input(page, "gwAddress");
            String cli = CliSession.run("show network eth0");
            assertTrue(cli, cli.contains(address) && cli.contains(mask));
            // Noted just before the save, so restartsSince sees only the reboot this save asks
            // for.
            long logged = RESTART_LOG.length();
            page = web.request("/saveEthernet.do",
                               "validate=true&address=192.0.2.78&mask=255.255.255.0&gwAddress=" + gateway);
            assertTrue(page, page.contains("The changes were saved."));
            String ifcfg = read(IFCFG);
            assertTrue(ifcfg, ifcfg.contains("IPADDR=192.0.2.78") && ifcfg.contains("NETMASK=255.255.255.0"));
            assertTrue(restartsSince(logged).contains("reboot.sh"));

            // The original values are posted back without validate=true, and the page answers that
            // nothing changed; the file is still restored from the saved text in finally, because
            // the first save rewrote it.
            page = web.request("/saveEthernet.do", "address=" + address + "&mask=" + mask + "&gwAddress=" + gateway);
            assertTrue(page, page.contains("The settings are the same as before."));
        }
        finally
        {
            Files.write(IFCFG.toPath(), before.getBytes("UTF-8"));
        }
    }

    @Test
    public void ethernetRefusesAnInvalidAddressAndMask() throws Exception
    {
        String before = read(IFCFG);
        String page = WebClient.admin().request("/saveEthernet.do",
                "validate=true&address=192.0.2.300&mask=255.0.255.0&gwAddress=127.0.0.1");
        assertTrue(page, page.contains("IP address is not a valid IP address."));
        assertTrue(page, page.contains("Subnet mask is not a valid subnet mask."));
        // A refused form must leave the file exactly as it was.
        assertEquals(before, read(IFCFG));
    }

    @Test
    public void publisherIsShownAndSetForTheClusterManager() throws Exception
    {
        try
        {
            WebClient web = WebClient.admin();
            String page = web.get("/listPublisher.do");
            assertEquals("127.0.0.1", input(page, "host"));
            assertTrue(page, page.contains("This node is the publisher"));
            // A new host is stored under more than one PlatformConfig tag: the IPsec master and
            // the NTP server address follow the publisher.
            page = web.request("/savePublisher.do", "validate=true&host=192.0.2.9");
            assertTrue(page, page.contains("The changes were saved."));
            assertEquals("192.0.2.9", input(page, "host"));
            assertEquals("192.0.2.9", PlatformConfig.get("IPSecMasterIpAddr"));
            assertEquals("192.0.2.9", PlatformConfig.get("NTPServerIpAddr"));
        }
        finally
        {
            for (String tag : Arrays.asList("CcmDBIpAddr", "IPSecMasterIpAddr", "NTPServerIpAddr"))
            {
                PlatformConfig.set(tag, "127.0.0.1");
            }
        }
    }

    @Test
    public void ntpServersAreAddedModifiedAndDeletedAsTheCliSeesThem() throws Exception
    {
        // Starts from an empty list, so the added server is the only row and can be found by its
        // address.
        PlatformConfig.setAll(NTP, Collections.<String>emptyList());
        try
        {
            WebClient web = WebClient.admin();
            assertTrue(web.get("/addNTPServer.do").contains("name=\"address\""));
            String page = web.request("/saveNTPServer.do", "validate=true&address=192.0.2.10");
            assertTrue(page, page.contains("The changes were saved."));
            // The cell after the address link holds the server's status, here Not accessible.
            assertTrue(page, page.contains(">192.0.2.10</a></td>\n<td>Not accessible</td>"));
            assertTrue(CliSession.run("utils ntp server list").contains("192.0.2.10"));

            Matcher id = Pattern.compile("objectId=(\\d+)\">192.0.2.10<").matcher(page);
            assertTrue(page, id.find());
            page = web.get("/modifyNTPServer.do?objectId=" + id.group(1));
            assertEquals("192.0.2.10", input(page, "address"));
            page = web.request("/saveNTPServer.do", "validate=true&address=192.0.2.11");
            assertTrue(page, page.contains(">192.0.2.11</a>") && !page.contains(">192.0.2.10</a>"));
            assertEquals(Arrays.asList("192.0.2.11"), PlatformConfig.getAll(NTP));

            // servers%5B0%5D is servers[0] URL-encoded; it marks the first row, the only one, for
            // deletion.
            page = web.request("/deleteNTPServers.do", "servers%5B0%5D.delete=true");
            assertTrue(page, page.contains("The changes were saved."));
            assertFalse(page, page.contains("192.0.2.11"));
            assertEquals(0, PlatformConfig.getAll(NTP).size());
        }
        finally
        {
            PlatformConfig.setAll(NTP, Collections.<String>emptyList());
        }
    }

    @Test
    public void ntpServerAddRefusesADuplicateThisMachineAndAnInvalidName() throws Exception
    {
        // One server is present, so the duplicate check has an entry to match.
        PlatformConfig.setAll(NTP, Arrays.asList("192.0.2.10"));
        try
        {
            WebClient web = WebClient.admin();
            String page = web.request("/saveNTPServer.do", "validate=true&address=192.0.2.10");
            assertTrue(page, page.contains("The NTP server is already in the list."));
            // localhost names this machine and is refused as its own NTP server.
            page = web.request("/saveNTPServer.do", "validate=true&address=localhost");
            assertTrue(page, page.contains("This machine cannot be its own NTP server."));
            // %3B decodes to a semicolon, so the posted name is ntp_server;reboot, which is
            // refused as a host name.
            page = web.request("/saveNTPServer.do", "validate=true&address=ntp_server%3Breboot");
            assertTrue(page, page.contains("NTP server is not a valid address or host name."));
            // None of the three refusals changed the stored list.
            assertEquals(Arrays.asList("192.0.2.10"), PlatformConfig.getAll(NTP));
        }
        finally
        {
            PlatformConfig.setAll(NTP, Collections.<String>emptyList());
        }
    }

    @Test
    public void smtpHostIsSetTestedAndShownByTheCli() throws Exception
    {
        try
        {
            WebClient web = WebClient.admin();
            // Before any save, the status field reports that no mail host is set.
            assertEquals("No mail host is set.", field(web.get("/listSMTP.do"), "smtpstatus"));
            String page = web.request("/saveSMTP.do", "validate=true&smtphost=localhost");
            assertEquals("localhost", input(page, "smtphost"));
            // nothing listens on this machine's port 25
            assertEquals("The mail host does not accept mail.", field(page, "smtpstatus"));
            // The CLI's show smtp reports the same host the page saved.
            assertTrue(CliSession.run("show smtp").contains("localhost"));
        }
        finally
        {
            // An empty SMTPHostName brings back the no-mail-host state the test checked at the
            // start.
            PlatformConfig.set("SMTPHostName", "");
        }
    }

    @Test
    public void timeIsShownAndSetsTheApplianceClock() throws Exception
    {
        // The time page stores a change as an offset in seconds from the real clock, kept in this
        // file.
        File clock = new File("/usr/local/platform/conf/clock_offset");
        try
        {
            WebClient web = WebClient.admin();
            String page = web.get("/time.do");
            // The year input shows the current year, computed here from the same clock.
            assertEquals(new SimpleDateFormat("yyyy").format(new Date()), input(page, "year"));
            // Taken just before the save, so the expected offset is the wanted time minus this
            // value.
            long now = System.currentTimeMillis();
            page = web.request("/saveTime.do",
                               "validate=true&year=2030&month=07&day=04&hour=13&minute=45&second=07");
            assertTrue(page, page.contains("The changes were saved."));
            long offset = Long.parseLong(read(clock).trim());
            long wanted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-07-04 13:45:07").getTime();
            // The offset is in seconds, so offset * 1000 must lie within 120000 ms (two minutes)
            // of 2030-07-04 13:45:07 local time minus now; the margin allows for the request's
            // delay and for rounding to whole seconds.
            assertTrue("offset " + offset, Math.abs(wanted - now - offset * 1000) < 120000);
        }
        finally
        {
            // Writes a zero offset back, so the clock shows real time again.
            Files.write(clock.toPath(), "0\n".getBytes("UTF-8"));
        }
    }

    @Test
    public void timeRefusesAnInvalidDateAndANodeWithNtpServers() throws Exception
    {
        WebClient web = WebClient.admin();
        // Month 13 does not exist, so the date is refused while no NTP server is set.
        String page = web.request("/saveTime.do", "validate=true&year=2030&month=13&day=04&hour=13&minute=45&second=07");
        assertTrue(page, page.contains("Date and time is not a valid date and time."));
        // Once an NTP server is set, the page says NTP keeps the clock, and even a valid date is
        // refused.
        PlatformConfig.setAll(NTP, Arrays.asList("192.0.2.10"));
        try
        {
            page = web.get("/time.do");
            assertTrue(page, page.contains("NTP servers keep the clock"));
            page = web.request("/saveTime.do", "validate=true&year=2030&month=07&day=04&hour=13&minute=45&second=07");
            assertTrue(page, page.contains("The system could not complete the request."));
        }
        finally
        {
            PlatformConfig.setAll(NTP, Collections.<String>emptyList());
        }
    }

    @Test
    public void restartAndShutdownAreAskedAfterTheAnswer() throws Exception
    {
        WebClient web = WebClient.admin();
        // The first page only asks; its form posts to executedRestartCurrent.do, and the restart
        // happens only on that second request.
        assertTrue(web.get("/restartCurrent.do").contains("executedRestartCurrent.do"));
        long logged = RESTART_LOG.length();
        String page = web.request("/executedRestartCurrent.do", "");
        assertTrue(page, page.contains("The system is restarting."));
        String asked = restartsSince(logged);
        // A restart runs reboot.sh without --taos-shutdown, while the shutdown below runs it with
        // --taos-shutdown true; that flag is how the two are told apart in the log.
        assertTrue(asked, asked.contains("reboot.sh") && !asked.contains("--taos-shutdown"));

        assertTrue(web.get("/shutdownSystem.do").contains("executedShutdown.do"));
        // Noted again, so the restart's lines are not read as the shutdown's.
        logged = RESTART_LOG.length();
        page = web.request("/executedShutdown.do", "");
        assertTrue(page, page.contains("The system is shutting down."));
        assertTrue(restartsSince(logged).contains("--taos-shutdown true"));
    }

    @Test
    public void switchVersionsSwapsTheSidesAfterTheAnswer() throws Exception
    {
        WebClient web = WebClient.admin();
        String page = web.get("/switchVersions.do");
        // Before any switch, the current version is the active one and the new version is the
        // inactive one.
        assertEquals("10.5.2.10000-5", field(page, "currentVersion"));
        assertEquals("10.5.1.10000-7", field(page, "newVersion"));
        // Two switches in a row: the first makes the inactive version active and the second swaps
        // back, so the appliance ends as it began; each pass expects the version it should now be
        // running.
        for (String active : Arrays.asList("10.5.1.10000-7", "10.5.2.10000-5"))
        {
            long logged = RESTART_LOG.length();
            page = web.request("/executedSwitchVersions.do", "");
            assertTrue(page, page.contains("The system is switching to the inactive version"));
            assertTrue(restartsSince(logged).contains("grub_swap.sh"));
            String cli = CliSession.run("show version active");
            assertTrue(cli, cli.contains(active));
        }
    }

    @Test
    public void switchVersionsNeedsAnInactiveVersion() throws Exception
    {
        File props = new File("/usr/local/platform/conf/product.properties");
        String before = read(props);
        try
        {
            // (?m) makes ^ and $ match at each line, so only the platform.inactive line is blanked
            // and the rest of the file stays.
            Files.write(props.toPath(), before.replaceAll("(?m)^platform\\.inactive=.*$", "").getBytes("UTF-8"));
            String page = WebClient.admin().get("/switchVersions.do");
            assertTrue(page, page.contains("There is no inactive version to switch to."));
        }
        finally
        {
            Files.write(props.toPath(), before.getBytes("UTF-8"));
        }
    }

    @Test
    public void pingShowsTheOutputAndRefusesAnIpsecCheckOfThisNode() throws Exception
    {
        WebClient web = WebClient.admin();
        String page = web.get("/ping.do");
        // The form starts with a packet size of 56.
        assertEquals("56", input(page, "packetSize"));
        // The output is the ping command's own: a 100-byte payload plus the 8-byte ICMP header
        // shows as 108 bytes, and count=2 shows as 2 packets transmitted.
        page = web.request("/executePing.do",
                           "validate=true&hostname=127.0.0.1&count=2&interval=0.2&packetSize=100&securePing=no");
        String output = field(page, "pingOutput");
        assertTrue(output, output.contains("108 bytes from 127.0.0.1") && output.contains("2 packets transmitted"));

        // appliance1 is this cluster's node name, as the cluster page lists it, so an IPsec check
        // against it is refused.
        page = web.request("/executePing.do",
                           "validate=true&hostname=appliance1&count=1&interval=1&packetSize=56&securePing=yes");
        assertTrue(page, page.contains("The IPsec check cannot be run against a node of this cluster."));
        // Count 0 and packet size 70000 each fall outside their ranges, 1 to 100 and 0 to 65507,
        // and both errors show at once.
        page = web.request("/executePing.do",
                           "validate=true&hostname=127.0.0.1&count=0&interval=1&packetSize=70000&securePing=no");
        assertTrue(page, page.contains("Count is not in the range 1 through 100."));
        assertTrue(page, page.contains("Packet size is not in the range 0 through 65507."));
    }

    @Test
    public void remoteAccountIsCreatedShownByTheCliAndDisabled() throws Exception
    {
        WebClient web = WebClient.admin();
        assertTrue(web.get("/remoteAccount.do").contains("No remote support account is active."));
        // X1 has an upper case letter and only two characters, so it fails the 3 to 15 lower case
        // letter rule.
        String page = web.request("/saveRemoteAccount.do", "validate=true&name=X1&duration=5");
        assertTrue(page, page.contains("The account name must be 3 to 15 lower case letters"));
        page = web.request("/saveRemoteAccount.do", "validate=true&name=support1&duration=5");
        assertTrue(page, page.contains("The changes were saved."));
        assertTrue(page, page.contains("<td>support1</td>"));
        String cli = CliSession.run("utils remote_account status");
        assertTrue(cli, cli.contains("enabled") && cli.contains("support1"));

        // Deleting the account brings back the no-account page the test began with, and the CLI
        // then reports the account disabled.
        page = web.request("/deleteRemoteAccount.do", "");
        assertTrue(page, page.contains("No remote support account is active."));
        cli = CliSession.run("utils remote_account status");
        assertTrue(cli, cli.contains("disabled"));
    }

    @Test
    public void uploadedFileLandsInTheTftpAreaButNotOutsideIt() throws Exception
    {
        WebClient web = WebClient.admin();
        // fields holds name and value pairs in turn; subDirectory phones puts the file in the
        // phones directory under the TFTP area.
        String page = web.upload("/uploadFile.do", new String[] {"validate", "true", "subDirectory", "phones"},
                                 "newFile", "SEP0001.cnf.xml", "<device/>\n".getBytes("UTF-8"));
        assertTrue(page, page.contains("The changes were saved."));
        File f = new File("/usr/local/cm/tftp/phones/SEP0001.cnf.xml");
        assertEquals("<device/>\n", read(f));
        // The saved file is readable by everyone and writable only by its owner.
        assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));
        assertTrue(field(web.get("/listUploadedFiles.do"), "currentFiles").contains("SEP0001.cnf.xml"));

        // ../../../../tmp would climb out of the TFTP area to /tmp. The page refuses any name
        // containing .., and no file appears there.
        page = web.upload("/uploadFile.do", new String[] {"validate", "true", "subDirectory", "../../../../tmp"},
                          "newFile", "evil.txt", "x".getBytes("UTF-8"));
        // &quot; is how the page escapes a double quote in its HTML.
        assertTrue(page, page.contains("The directory name may not contain &quot;..&quot;."));
        assertFalse(new File("/tmp/evil.txt").exists());
    }

    @Test
    public void certificateExpirySettingsAreShownAndChecked() throws Exception
    {
        WebClient web = WebClient.admin();
        // The form starts with the alert 30 days before expiry.
        assertEquals("30", input(web.get("/certificateExpiry.do"), "alertStart"));
        // alertStart=0 is below the range 1 through 365 and is refused; 20 lies inside it and is
        // saved.
        String page = web.request("/saveCertificateExpiry.do",
                                  "validate=true&alertStart=0&value=7&units=Days&radioOption=1&emailIDs=");
        assertTrue(page, page.contains("Start of the alert (days before expiry) is not in the range 1 through 365."));
        page = web.request("/saveCertificateExpiry.do",
                           "validate=true&alertStart=20&value=7&units=Days&radioOption=1&emailIDs=");
        assertTrue(page, page.contains("The changes were saved."));
    }
}
