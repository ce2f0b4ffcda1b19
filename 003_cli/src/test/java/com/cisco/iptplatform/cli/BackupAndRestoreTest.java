/*
 * Drives the disaster-recovery commands of the CLI through CliSession: each test types lines,
 * waits for the prompt text it expects, and then checks the whole output. Before each test the
 * appliance is installed, the DRF state directories and the SFTP directory are wiped, the SFTP
 * directory is recreated for sftpuser, and two PlatformConfig values are emptied, so every test
 * starts with no devices, schedules or archives. Most tests add a device directly through
 * networkDevice. The restore tests then use backup to run a backup and read the archive name from
 * the listing that follows it.
 */
package com.cisco.iptplatform.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

import com.cisco.cpi.drf.drfConfigLibrary;
import com.cisco.cpi.drf.msgSubUpdateDestination_REQ;
import com.cisco.vos.platform.api.manager.PlatformConfig;

/**
 * Backup and restore commands typed at the CLI (utils disaster_recovery), with the backup master
 * agent's stand-in: devices, schedules, a backup to a directory of the SFTP server on loopback, its
 * status and history, and a restore of it.
 */
public class BackupAndRestoreTest
{
    /**
     * Network devices with path drf put their archives here, as the restore test checks; it is
     * recreated empty before each test.
     */
    private static final String SFTP_DIR = "/home/sftpuser/drf";
    /**
     * The local-device test appends a products line to this file and writes the original bytes
     * back afterwards.
     */
    private static final String PRODUCTS = "/usr/local/platform/conf/product.properties";
    /**
     * Matches archive names of four digits followed by five dash-separated pairs of digits, for
     * example 1234-56-78-90-12-34.tar.
     */
    private static final Pattern TAR = Pattern.compile("\\d{4}(-\\d\\d){5}\\.tar");
    /**
     * Limit passed to every waitFor here; a null result fails the surrounding assertNotNull and
     * prints the output seen so far.
     */
    private static final int WAIT = 60000;

    @Before
    public void noDevicesSchedulesOrBackups() throws Exception
    {
        CliSession.installAppliance();
        // The && chain runs mkdir and chown only if the previous step succeeded, so a failure
        // anywhere gives a non-zero exit; inheritIO puts the shell's messages in the test log.
        Process p = new ProcessBuilder("bash", "-c", "rm -rf /usr/local/platform/drf /common/chroot/backup " + SFTP_DIR
                + " && mkdir " + SFTP_DIR + " && chown sftpuser " + SFTP_DIR).inheritIO().start();
        assertEquals(0, p.waitFor());
        // Emptied so that the restore test can see SMTPHostName come back to "" and the password
        // test can detect a changed IPSecSecurityPwCrypt.
        PlatformConfig.set("SMTPHostName", "");
        PlatformConfig.set("IPSecSecurityPwCrypt", "");
    }

    private static String dr(String words)
    {
        // The trailing newline makes the CLI run the line; several dr results joined together type
        // commands ahead of their prompts.
        return "utils disaster_recovery " + words + "\n";
    }

    /**
     * Adds the device straight through the agent's stand-in: with piped input a command that reads
     * its own pipe gets each key after a quiet while, so the CLI's add (its own test) is slow.
     */
    private static void networkDevice(String name)
    {
        // The fields mirror the arguments addNetworkDevice types: name, path drf, host localhost
        // and user sftpuser.
        msgSubUpdateDestination_REQ req = new msgSubUpdateDestination_REQ();
        req.m_Device.storagelocationname = name;
        req.m_Device.devicetype = "NETWORK";
        req.m_Device.devicepath = "drf";
        req.m_Device.hostname = "localhost";
        req.m_Device.username = "sftpuser";
        req.m_Device.password = "Sftp-test-1";
        // fnSaveDestination answers with a message string rather than a flag, so the success text
        // is compared.
        assertEquals("Update successful", new drfConfigLibrary(null, "").fnSaveDestination(req));
    }

    /**
     * Types the add command, answers the password prompt, and fails unless the save message
     * appears within WAIT.
     */
    private static void addNetworkDevice(CliSession cli, String name) throws Exception
    {
        cli.type(dr("device add network " + name + " drf localhost sftpuser"));
        assertNotNull(cli.output(), cli.waitFor("Please enter password to connect to network server localhost:", WAIT));
        cli.type("Sftp-test-1\n");
        assertNotNull(cli.output(), cli.waitFor("Backup Device has been saved successfully.", WAIT));
    }

    /** Backs PLATFORM up to the device; the archive's name. */
    private static String backup(CliSession cli, String device) throws Exception
    {
        // Remembers how much output exists before this backup, so the archive search below ignores
        // anything printed earlier.
        int from = cli.output().length();
        cli.type(dr("backup network PLATFORM " + device));
        assertNotNull(cli.output(), cli.waitFor("Backup initiated successfully.", WAIT));
        cli.type(dr("show_backupfiles " + device));
        // The result is not asserted; if the listing never arrives, the find below fails and
        // reports the output.
        cli.waitFor(".tar\n", WAIT);
        Matcher m = TAR.matcher(cli.output().substring(from));
        assertTrue(cli.output(), m.find());
        // Returns the first archive name printed after the backup command.
        return m.group();
    }

    private static String year(int ahead)
    {
        // year(1) gives a schedule time in the future, and year(-1) gives one that has already
        // passed.
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + ahead);
    }

    @Test
    public void networkDeviceIsAddedListedAndDeleted() throws Exception
    {
        CliSession cli = new CliSession();
        addNetworkDevice(cli, "net1");
        // NET1 differs from net1 only in case, and the test expects it to be refused as an
        // existing name.
        cli.type(dr("device add network NET1 drf localhost sftpuser"));
        cli.type(dr("device list") + dr("device delete net1") + dr("device list"));
        String out = cli.close();
        assertTrue(out, out.contains("The configured backup device name already exists."));
        assertTrue(out, out.contains("net1\t\t\tNETWORK\t\t\tdrf"));
        assertTrue(out, out.contains("Device(s) deleted successfully"));
        // Only the text after the last echoed device list is checked, so the earlier listing of
        // net1 does not count.
        assertTrue(out, out.substring(out.lastIndexOf("device list")).contains("No device found"));
    }

    @Test
    public void backupToANetworkDeviceIsRestored() throws Exception
    {
        networkDevice("net1");
        CliSession cli = new CliSession();
        String tar = backup(cli, "net1");
        assertTrue(new File(SFTP_DIR, tar).isFile());
        cli.type(dr("status backup") + dr("history backup"));
        assertNotNull(cli.output(), cli.waitFor("Feature(s) Backed Up:", WAIT));

        // The value is changed after the backup, so the assertion at the end shows that the
        // restore wrote back the backed-up empty value.
        PlatformConfig.set("SMTPHostName", "changed.example");
        cli.type(dr("restore network appliance1 " + tar + " net1"));
        assertNotNull(cli.output(), cli.waitFor("SHA-1 File Integrity Check", WAIT));
        // Answers the integrity-check prompt; the feature prompt follows.
        cli.type("y\n");
        assertNotNull(cli.output(), cli.waitFor("Valid features for server APPLIANCE1 are PLATFORM:", WAIT));
        // The feature is typed in lower case, while the prompt offers PLATFORM.
        cli.type("platform\n");
        assertNotNull(cli.output(), cli.waitFor("Restore initiated successfully.", WAIT));
        cli.type(dr("status restore") + dr("history restore"));
        String out = cli.close();

        assertTrue(out, out.contains("Status: SUCCESS :\nTar Filename: " + tar + "\nStorage Location: NETWORK"));
        assertTrue(out, out.contains("PLATFORM   appliance1   CERTIFICATES   SUCCESS   "));
        assertTrue(out, out.contains("activelog/platform/drf/log/"));
        assertTrue(out, out.contains(tar + "   NETWORK          "));
        assertTrue(out, out.contains("SUCCESS\tMANUAL\t\tPLATFORM\n"));
        assertTrue(out, out.contains("Operation: restore"));
        assertTrue(out, out.contains("PLATFORM   appliance1   PLATFORM_CONFIG   SUCCESS"));
        assertEquals("", PlatformConfig.get("SMTPHostName"));
    }

    @Test
    public void restoreCancelledAtTheFeaturePromptIsNotStarted() throws Exception
    {
        networkDevice("net1");
        CliSession cli = new CliSession();
        String tar = backup(cli, "net1");
        cli.type(dr("restore network appliance1 " + tar + " net1"));
        assertNotNull(cli.output(), cli.waitFor("SHA-1 File Integrity Check", WAIT));
        // Even after a no, the restore still continues to the feature prompt.
        cli.type("n\n");
        assertNotNull(cli.output(), cli.waitFor("Valid features for server APPLIANCE1 are PLATFORM:", WAIT));
        // Typed without a newline; waiting for the echoed PLATFORM:platform ensures Ctrl-C arrives
        // while the answer is still pending.
        cli.type("platform");
        assertNotNull(cli.output(), cli.waitFor("PLATFORM:platform", WAIT));
        cli.type("\003");
        String out = cli.close();
        // Only the output after the restore command is searched, so the backup's own initiated
        // message earlier is ignored.
        assertFalse(out, out.substring(out.indexOf("restore network")).contains("initiated successfully"));
    }

    @Test
    public void restoreAsksForTheOldSecurityPasswordThreeTimes() throws Exception
    {
        networkDevice("net1");
        CliSession cli = new CliSession();
        String tar = backup(cli, "net1");
        // Changing this after the backup makes the restore ask for the old security password.
        PlatformConfig.set("IPSecSecurityPwCrypt", "changed");
        cli.type(dr("restore network appliance1 " + tar + " net1"));
        // Answers attempts 1 to 3 with the wrong password x, after which the restore halts.
        for (int i = 1; i <= 3; i++)
        {
            assertNotNull(cli.output(), cli.waitFor("Attempt No. : " + i, WAIT));
            assertNotNull(cli.output(), cli.waitFor("Please Enter Old Security Password :", WAIT));
            cli.type("x\n");
        }
        String out = cli.close();
        assertTrue(out, out.contains("All three attempts over. Restore will now Halt."));
        // The typed password is echoed as an asterisk.
        assertTrue(out, out.contains("Please Enter Old Security Password :*"));
    }

    @Test
    public void backupRefusesAnUnknownDeviceAndAnotherDeviceType() throws Exception
    {
        networkDevice("net1");
        CliSession cli = new CliSession();
        // None of these commands starts a backup, so status has no data, cancel yes finds nothing
        // to cancel, and cancel no aborts.
        cli.type(dr("backup network PLATFORM nodevice") + dr("backup tape PLATFORM net1")
                + dr("status backup") + dr("cancel_backup yes") + dr("cancel_backup no"));
        String out = cli.close();
        assertTrue(out, out.contains("The Device does not exist"));
        assertTrue(out, out.contains("The DeviceID you entered is of the type NETWORK. It does not match the backup DeviceType."));
        assertTrue(out, out.contains("No status data is available"));
        assertTrue(out, out.contains("drfCliMsg: No backup operation is in progress"));
        assertTrue(out, out.contains("Aborted cancellation!"));
    }

    /** Two other sessions cancel, again and again, while a backup runs: their writes do not collide. */
    @Test
    public void backupIsCancelledFromOtherSessions() throws Exception
    {
        networkDevice("net1");
        CliSession cli = new CliSession();
        CliSession[] others = { new CliSession(), new CliSession() };
        cli.type(dr("backup network PLATFORM net1"));
        // Each of the other two sessions types 20 cancel commands while the backup starts.
        for (int i = 0; i < 20; i++)
        {
            others[0].type(dr("cancel_backup yes"));
            others[1].type(dr("cancel_backup yes"));
        }
        assertNotNull(cli.output(), cli.waitFor("Backup initiated successfully.", WAIT));
        // others[1] stays open so that it can ask for the final status after the other two
        // sessions have closed.
        String out = cli.close() + others[0].close();
        others[1].type(dr("status backup"));
        String status = others[1].close();
        assertFalse(out + status, (out + status).contains("error occurred"));
        status = status.substring(status.lastIndexOf("status backup"));
        // The cancels may land before the backup ends or after it, so either final status is
        // accepted.
        assertTrue(status, status.contains("Status: CANCELLED") || status.contains("Status: SUCCESS"));
    }

    @Test
    public void schedulesAreAddedEnabledDisabledAndDeleted() throws Exception
    {
        networkDevice("net1");
        CliSession cli = new CliSession();
        cli.type(dr("schedule add sch1 net1 PLATFORM,TFTP " + year(1) + "/01/15-02:30 DAILY"));
        // WEEKLY leads to a weekday prompt, which is answered below before the next lines are
        // typed.
        cli.type(dr("schedule add sch2 net1 platform " + year(1) + "/02/20-23:05 WEEKLY"));
        assertNotNull(cli.output(), cli.waitFor("Please enter week days eg:Monday,Tuesday :", WAIT));
        cli.type("sunday\n");
        assertNotNull(cli.output(), cli.waitFor("Schedule has been saved successfully", WAIT));
        // Each of these adds should fail: the name sch1 is already taken, the feature is unknown,
        // the year has passed, February 30 does not exist, and the device is unknown.
        cli.type(dr("schedule add sch1 net1 PLATFORM " + year(1) + "/01/15-02:30 ONCE")
                + dr("schedule add sch3 net1 NOFEATURE " + year(1) + "/01/15-02:30 ONCE")
                + dr("schedule add sch3 net1 PLATFORM " + year(-1) + "/01/15-02:30 ONCE")
                + dr("schedule add sch3 net1 PLATFORM " + year(1) + "/02/30-02:30 ONCE")
                + dr("schedule add sch3 nodevice PLATFORM " + year(1) + "/01/15-02:30 ONCE"));
        // device delete net1 is expected to be refused while schedules use the device.
        cli.type(dr("schedule enable sch1") + dr("schedule list") + dr("device delete net1")
                + dr("schedule disable sch1") + dr("schedule delete sch2") + dr("schedule list")
                + dr("schedule delete *") + dr("schedule list"));
        String out = cli.close();
        assertTrue(out, out.contains("The Schedule name already exists"));
        assertTrue(out, out.contains("Feature entered doesn't match with the Registered features:\nPLATFORM\nTFTP"));
        assertTrue(out, out.contains("Cannot save schedule as the time set has passed"));
        assertTrue(out, out.contains("Error in Date entered"));
        assertTrue(out, out.contains("The Device does not exist."));
        assertTrue(out, out.contains("Schedule Enabled Successfully"));
        assertTrue(out, out.contains("sch1\t\t\tnet1\t\t\tEnabled"));
        assertTrue(out, out.contains("sch2\t\t\tnet1\t\t\tDisabled"));
        assertTrue(out, out.contains("net1 is used by the schedule sch"));
        assertTrue(out, out.contains("Schedule Disabled Successfully"));
        String afterDelete = out.substring(out.indexOf("schedule delete sch2"));
        // After sch2 is deleted, the list still shows sch1, now disabled, and no longer shows
        // sch2.
        assertTrue(out, afterDelete.contains("sch1\t\t\tnet1\t\t\tDisabled") && !afterDelete.contains("sch2\t"));
        assertTrue(out, out.substring(out.lastIndexOf("schedule list")).contains("No Schedules are configured"));
    }

    @Test
    public void registeredFeaturesAreShownAndConfigured() throws Exception
    {
        // run receives the lines without their newline, so each dr result is trimmed.
        String out = CliSession.run(dr("show_registration APPLIANCE1").trim(), dr("show_registration other").trim(),
                dr("configure_features PLATFORM,tftp").trim(), dr("configure_features PLATFORM,NOFEATURE").trim());
        assertTrue(out, out.contains("PLATFORM          PLATFORM_CONFIG   \nPLATFORM          CERTIFICATES   \n"
                + "TFTP              TFTP_FILES"));
        assertTrue(out, out.contains("Server has no registered features/components"));
        assertTrue(out, out.contains("drfCliMsg: Update successful"));
        assertTrue(out, out.contains("Some of the features are not registered feature."));
    }

    @Test
    public void localDevicesNeedTheViprProduct() throws Exception
    {
        // Without a products line, adding a local device is refused.
        String out = CliSession.run(dr("device add local loc1").trim());
        assertTrue(out, out.contains("Adding Local Device is not supported on this deployment."));

        byte[] products = Files.readAllBytes(Paths.get(PRODUCTS));
        try
        {
            // Appends a products line naming ViPR, which enables local devices and makes the tape
            // add below fail with its own message.
            Files.write(Paths.get(PRODUCTS), (new String(products) + "products=platform,ViPR\n").getBytes());
            out = CliSession.run(dr("device add local loc1 1").trim(), dr("backup local TFTP loc1").trim(),
                    dr("device add tape tape1 /dev/nst0").trim());
        }
        finally
        {
            // The finally block writes the original file back even if run throws.
            Files.write(Paths.get(PRODUCTS), products);
        }
        assertTrue(out, out.contains("Backup Archive files not accessed for a week will be automatically deleted"));
        assertTrue(out, out.contains("The Product Installed: 'Vipr' does not support a adding a Tape device"));
        String[] backups = new File("/common/chroot/backup").list();
        // lookingAt only requires the entry's name to start with an archive name.
        assertTrue(out, backups != null && backups.length == 2 && TAR.matcher(backups[0]).lookingAt());
    }
}
