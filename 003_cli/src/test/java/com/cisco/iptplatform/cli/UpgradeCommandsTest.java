/*
 * Drives the CLI's upgrade commands (initiate, status, cancel) and show version, building install
 * files with the shell as small gzip'ed tar archives in a temporary directory or in REMOTE for the
 * SFTP server on loopback. Before each test the appliance is installed, the product properties,
 * boot menu and platform configuration are saved, and the upgrade state file is deleted; after it
 * those files are written back and the directories, installed option and downloaded copies are
 * removed. listLocal and listRemote both go through initiate, which answers the write-cache
 * warning when this machine gives it and picks source 1 (SFTP) or 2 (local directory). Both
 * helpers end after the SMTP prompt, where the test goes on with the file menu and the install
 * questions. The asserts show the active version as 10.5.2.10000-5 and the inactive one as
 * 10.5.1.10000-7.
 */
package com.cisco.iptplatform.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cisco.vos.platform.api.manager.HardwareManager;
import com.cisco.vos.platform.api.manager.PlatformConfig;

/**
 * Upgrade commands typed at the CLI, through the stand-in installer, with install files of the
 * tests' own in a local directory and on the SFTP server on loopback. The installed versions,
 * boot menu and platform configuration are put back after each test.
 */
public class UpgradeCommandsTest
{
    /**
     * Not newer than the active 10.5.2.10000-5, so listall shows it among the refused files; the
     * two below are newer.
     */
    private static final String OLDER = "cisco-ipt-k9-patch10.5.1.10000-7.tar.gz";
    private static final String NEWER = "cisco-ipt-k9-patch10.5.3.10000-1.tar.gz";
    private static final String NEWEST = "cisco-ipt-k9-patch11.0.1.10000-2.tar.gz";
    /**
     * An option file, which installs on the active side with no question about switching versions.
     */
    private static final String OPTION = "locale-de_DE-1.0.cop.sgn";
    /**
     * The order matters: product() reads KEPT[0], and the local install test reads the boot menu
     * as KEPT[1].
     */
    private static final File[] KEPT = { new File("/usr/local/platform/conf/product.properties"),
        new File("/grub/boot/grub/grub.conf"), new File(PlatformConfig.FILE) };
    private static final String PROMPT = System.getProperty("user.name") + ":";
    /**
     * Deleted before and after each test so that no upgrade state carries over between tests;
     * refusedSourcesAndFilesEndTheUpgradeInError writes one by hand.
     */
    private static final File STATE = new File("/var/log/install/upgrade-state.properties");
    /**
     * The directory under sftpuser's home that the SFTP listing reads; archive creates it when
     * needed.
     */
    private static final File REMOTE = new File("/home/sftpuser/upgrades");
    /**
     * One saved copy per entry of KEPT, at the same index.
     */
    private final byte[][] kept = new byte[KEPT.length][];
    private File dir;

    @Before
    public void saveAppliance() throws Exception
    {
        CliSession.installAppliance();
        for (int i = 0; i < KEPT.length; i++)
        {
            kept[i] = Files.readAllBytes(KEPT[i].toPath());
        }
        STATE.delete();
        dir = Files.createTempDirectory("upgrades").toFile();
    }

    @After
    public void restoreAppliance() throws Exception
    {
        for (int i = 0; i < KEPT.length; i++)
        {
            Files.write(KEPT[i].toPath(), kept[i]);
        }
        STATE.delete();
        // The quotes keep the temporary directory one argument, and the globs remove whatever
        // copies of the test files were downloaded.
        bash("rm -rf '" + dir + "' " + REMOTE + " /var/log/active/installed_options/locale-de_DE-1.0"
                + " /common/download/cisco-ipt-k9-patch* /common/download/locale-de_DE-1.0*");
    }

    private static void bash(String script) throws Exception
    {
        // inheritIO sends the script's output to the test's own output, and the script itself is
        // the failure message.
        Process p = new ProcessBuilder("bash", "-c", script).inheritIO().start();
        assertEquals(script, 0, p.waitFor());
    }

    /** A gzip'ed tar archive of one file, as an install file. */
    private static File archive(File dir, String name) throws Exception
    {
        dir.mkdirs();
        // The archive holds one file, content, whose text is the archive's name, and content is
        // removed afterwards so that only archives are left in the directory.
        bash("cd '" + dir + "' && echo '" + name + "' > content && tar -czf '" + name + "' content && rm content");
        return new File(dir, name);
    }

    /** Starts initiate and chooses the source, past the warning of a disabled write cache if this machine gives it. */
    private static void initiate(CliSession s, String line, String source) throws Exception
    {
        // When this machine reports a disabled write cache, initiate asks one more yes/no question
        // before the source menu.
        if (HardwareManager.getInstance().getHardwareSettings().isWriteCacheDisabled())
        {
            s.step(line, "run the upgrade (yes/no): ");
            line = "yes";
        }
        s.step(line, "Please select an option (1 - 2 or \"q\" ): ");
        // the directory of the last upgrade is offered: Directory [<dir>]:
        s.step(source, "Directory");
    }

    private static void listLocal(CliSession s, String line, File dir, String expect) throws Exception
    {
        initiate(s, line, "2");
        // An empty SMTP host asks for no email, and expect is what follows: the file menu or an
        // error.
        s.step(dir.getPath(), "SMTP Host Server (optional): ");
        s.step("", expect);
    }

    /** Lists the files of REMOTE on the SFTP server on loopback, logging on with the password. */
    private static void listRemote(CliSession s, String password, String smtp, String expect) throws Exception
    {
        initiate(s, "utils system upgrade initiate", "1");
        s.step(REMOTE.getPath(), "Server: ");
        s.step("127.0.0.1", "User Name: ");
        s.step("sftpuser", "Password: ");
        // A password the server accepts leads to a second menu, where 1 is taken.
        s.step(password, "Please select an option (1 - 2 or \"q\" ): ");
        s.step("1", "SMTP Host Server (optional): ");
        s.step(smtp, expect);
    }

    private static Properties product() throws Exception
    {
        Properties p = new Properties();
        // Loaded afresh at each call, so it shows the file as the last command left it.
        p.load(Files.newInputStream(KEPT[0].toPath()));
        return p;
    }

    @Test
    public void initiateInstallsTheChosenFileFromALocalDirectoryOnTheInactiveSide() throws Exception
    {
        archive(dir, OLDER);
        archive(dir, NEWER);
        File newest = archive(dir, NEWEST);
        // A file with the patch prefix but no version in its name is refused with a reason, while
        // notes.txt does not match at all and is not listed.
        Files.write(new File(dir, "cisco-ipt-k9-patch-latest.tar.gz").toPath(), "x".getBytes());
        Files.write(new File(dir, "notes.txt").toPath(), "x".getBytes());
        // BigInteger with signum 1 keeps the digest positive, and %032x pads it to 32 hex digits,
        // as a digest with leading zero bytes would otherwise print short.
        String md5 = String.format("%032x",
                new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(newest.toPath()))));

        CliSession s = new CliSession();
        listLocal(s, "utils system upgrade initiate listall", dir, "Please select an option (1 - 2 or \"q\" ): ");
        // Option 2 is NEWEST, as the menu asserted below lists NEWER first.
        s.step("2", "Automatically switch versions if the upgrade is successful (yes/no): ");
        s.step("no", "Start installation (yes/no): ");
        s.step("yes", "Successfully installed " + NEWEST);
        s.step("utils system upgrade status", "Upgrade log:");
        String out = s.close();

        assertTrue(out, out.contains("  - " + OLDER + " - The version is not newer than the active version 10.5.2.10000-5."));
        assertTrue(out, out.contains("  - cisco-ipt-k9-patch-latest.tar.gz - The file name does not give the version"));
        assertTrue(out, out.contains(" 1) " + NEWER + "\n 2) " + NEWEST + "\n q) quit"));
        assertFalse(out, out.contains("notes.txt"));
        assertTrue(out, out.contains("File validated."));
        assertTrue(out, out.contains("   File version: 11.0.1.10000-2"));
        assertTrue(out, out.contains("  File checksum: " + md5));
        assertTrue(out, out.contains("Version 11.0.1.10000-2 is installed on the inactive side"));
        assertTrue(out, out.contains("Upgrade status: Successfully installed"));
        assertTrue(out, out.contains("  Upgrade file: " + NEWEST));
        // The install went to the inactive side only, and the boot menu gained an entry for it.
        assertEquals("11.0.1.10000-2", product().getProperty("platform.inactive"));
        assertEquals("10.5.2.10000-5", product().getProperty("platform.active"));
        assertTrue(new String(Files.readAllBytes(KEPT[1].toPath())).contains("title Inactive side (11.0.1.10000-2)"));
    }

    @Test
    public void cancelEndsAnUpgradeBeingConfigured() throws Exception
    {
        archive(dir, NEWER);
        CliSession s = new CliSession();
        listLocal(s, "utils system upgrade initiate", dir, "Please select an option (1 - 1 or \"q\" ): ");
        // Quitting at the file menu leaves the upgrade being configured until cancel is run, and a
        // second cancel finds nothing.
        s.step("q", PROMPT);
        s.step("utils system upgrade status", "Upgrade status: Being configured");
        s.step("utils system upgrade cancel", "Upgrade status: Canceled");
        s.step("utils system upgrade cancel", "There is no upgrade to cancel.");
        String out = s.close();
        assertFalse(out, out.contains("Invalid upgrade files"));
        assertEquals("10.5.1.10000-7", product().getProperty("platform.inactive"));
    }

    @Test
    public void remoteSftpSourceWithEmailNotificationAndADeclinedInstall() throws Exception
    {
        archive(REMOTE, NEWER);
        CliSession s = new CliSession();
        // A non-empty SMTP host brings an extra prompt for the email destination before the file
        // menu.
        listRemote(s, "Sftp-test-1", "mail.example.com", "Email Destination: ");
        s.step("admin@example.com", "Available options and upgrades in \"127.0.0.1:" + REMOTE + "\":");
        s.step("1", "Automatically switch versions if the upgrade is successful (yes/no): ");
        s.step("yes", "Start installation (yes/no): ");
        s.step("no", PROMPT);
        String out = s.close();
        assertTrue(out, out.contains("File validated."));
        assertTrue(out, out.contains("Upgrade status: Canceled"));
        assertEquals("10.5.1.10000-7", product().getProperty("platform.inactive"));
        StringBuffer smtp = new StringBuffer();
        // SetTag reads the nested element PlatformData/EmailNotifier/SmtpServer of the
        // configuration file into the buffer, showing that the SMTP host was saved although the
        // install was declined.
        new SetTag().get(PlatformConfig.FILE, smtp, new String[] { "PlatformData", "EmailNotifier", "SmtpServer" });
        assertEquals("mail.example.com", smtp.toString());
    }

    @Test
    public void anOptionIsInstalledOnTheActiveSideWithoutASwitch() throws Exception
    {
        archive(dir, OPTION);
        CliSession s = new CliSession();
        listLocal(s, "utils system upgrade initiate", dir, "Please select an option (1 - 1 or \"q\" ): ");
        s.step("1", "Start installation (yes/no): ");
        s.step("yes", "Successfully installed " + OPTION);
        s.step("show version active", "Active Version Installed Software Options:");
        String out = s.close();
        // An option never asks about switching versions, and it shows among the active version's
        // options.
        assertFalse(out, out.contains("Automatically switch versions"));
        assertTrue(out, out.substring(out.lastIndexOf("show version active")).contains("locale-de_DE-1.0"));
        assertEquals("10.5.1.10000-7", product().getProperty("platform.inactive"));
    }

    @Test
    public void refusedSourcesAndFilesEndTheUpgradeInError() throws Exception
    {
        archive(REMOTE, NEWER);
        CliSession s = new CliSession();
        // The same session continues after each refusal, so one transcript holds all of them.
        listRemote(s, "wrong-password", "", "the server refused the user name or password");

        archive(dir, OLDER);
        // The local directory holds only OLDER, so listall finds nothing it can install and the
        // upgrade ends failed.
        listLocal(s, "utils system upgrade initiate listall", dir, "No valid upgrade or option files were found in " + dir);
        s.step("utils system upgrade status", "Upgrade status: Failed");

        // The file has a valid name but is text, so it is listed and then refused when chosen.
        Files.write(new File(dir, NEWER).toPath(), "not an archive".getBytes());
        listLocal(s, "utils system upgrade initiate", dir, "Please select an option (1 - 1 or \"q\" ): ");
        s.step("1", NEWER + " is not a valid install file: it is not a whole gzip'ed tar archive.");
        s.step("utils system upgrade status", "Upgrade status: Failed");

        // an install whose process is gone
        Files.write(STATE.toPath(), "stage=upgrade.stage.installing\npid=999999999\n".getBytes());
        // A state file that says installing, with a process id no process has, is reported as an
        // install that stopped before it ended, while its status still reads Installing.
        s.step("utils system upgrade status", "(process 999999999) stopped before it ended.");
        String out = s.close();
        assertTrue(out, out.contains("Upgrade status: Installing"));
        assertEquals("10.5.1.10000-7", product().getProperty("platform.inactive"));
    }
}
