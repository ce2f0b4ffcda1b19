/*
 * Tests utils import config on a copy of the platform configuration in which the SMTP host and the
 * time zone have been changed. Before each test, saveConfig installs the appliance, keeps the
 * current configuration bytes and writes the changed copy to a temporary file. After each test,
 * restoreConfig writes those bytes back and removes the database and the floppy directories, so
 * the next use starts fresh. The import is run once typed at the CLI and once through
 * cmdImportConfig's main. Restarts are checked by reading only what was added to the restart log
 * during the test.
 */
package com.cisco.iptplatform.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cisco.vos.platform.api.manager.PlatformConfig;

/**
 * utils import config, typed at the CLI and run through cmdImportConfig's main: a platform
 * configuration that differs from the stand-in appliance's in its SMTP host and time zone. The
 * configuration and the database are put back after each test.
 */
public class ImportConfigTest
{
    /**
     * The import logs its restart here, and the tests compare the file's length before and after.
     */
    private static final File RESTART_LOG = new File("/var/log/active/platform/log/restart.log");
    /**
     * The presence of this directory decides whether the floppy can be mounted at /mnt/floppy, as
     * the floppy test shows.
     */
    private static final File FLOPPY_DISK = new File("/var/lib/floppy-disk");
    private byte[] config;
    private File newConfig;

    @Before
    public void saveConfig() throws Exception
    {
        CliSession.installAppliance();
        // The original configuration is kept as bytes so that restoreConfig can write it back
        // unchanged.
        config = Files.readAllBytes(new File(PlatformConfig.FILE).toPath());
        newConfig = File.createTempFile("platformConfig", ".xml");
        Files.write(newConfig.toPath(), config);
        SetTag tags = new SetTag();
        // SetTag writes the value at the element path PlatformData/SMTPHostName/ParamValue in the
        // copy only.
        tags.set(newConfig.getPath(), "mail.example.com", new String[] { "PlatformData", "SMTPHostName", "ParamValue" });
        tags.set(newConfig.getPath(), "Europe/Berlin", new String[] { "PlatformData", "LocalHostTimezone", "ParamValue" });
    }

    @After
    public void restoreConfig() throws Exception
    {
        Files.write(new File(PlatformConfig.FILE).toPath(), config);
        newConfig.delete();
        // the database is made again from its schema at its next use
        Process p = new ProcessBuilder("bash", "-c", "rm -rf /usr/local/cm/db/h2 " + FLOPPY_DISK
                + "; [ -L /mnt/floppy ] && rm /mnt/floppy; true").inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    @Test
    public void importAppliesTheDifferencesThroughTheCommandsThenRestarts() throws Exception
    {
        // The current length is taken so that only the lines this test adds are read later.
        long logged = RESTART_LOG.length();
        CliSession s = new CliSession();
        // Before the import, the first node's name in the database is node1.
        s.step("run sql select name from processnode where tknodeusage = 0", "node1");
        s.step("utils import config " + newConfig, "Gateway data did not change ...");
        // The prompt, the user name followed by a colon, shows that the import has finished before
        // the next command is typed.
        s.waitFor("Gateway data did not change ...\n" + System.getProperty("user.name") + ":", 60000);
        s.step("show smtp", "SMTP hostname:");
        // The step waits until the node name has changed to the host name of the imported
        // configuration.
        s.step("run sql select name from processnode where tknodeusage = 0", "appliance1");
        String out = s.close();
        assertTrue(out, out.contains("Timezone data is different, making upgrades ...\n"));
        assertTrue(out, out.contains("SMTP data is different, making upgrades ...\n"));
        assertTrue(out, out.contains("Hostname data did not change ...\n"));
        assertTrue(out, out.contains("SMTP hostname: mail.example.com"));
        assertEquals("Europe/Berlin", PlatformConfig.get("LocalHostTimezone"));
        // the first node's name in the database follows the host name of the imported configuration
        assertTrue(out, out.substring(out.lastIndexOf("run sql")).contains("appliance1"));
        // The log is read from the saved length, so earlier restarts cannot satisfy the check.
        String restarts = new String(Files.readAllBytes(RESTART_LOG.toPath())).substring((int) logged);
        assertTrue(restarts, restarts.contains("reboot.sh"));
    }

    @Test
    public void aMissingFileChangesNothing() throws Exception
    {
        long logged = RESTART_LOG.length();
        String out = CliSession.run("utils import config /nowhere/platformConfig.xml");
        assertTrue(out, out.contains("Cannot locate configuration file"));
        // An equal length shows that no restart was logged.
        assertEquals(logged, RESTART_LOG.length());
    }

    private static String importMain(String path) throws Exception
    {
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), cmdImportConfig.class.getName(), path).redirectErrorStream(true)
                .start();
        // The \A delimiter makes the whole stream a single token. Empty output gives "".
        Scanner in = new Scanner(p.getInputStream()).useDelimiter("\\A");
        String out = in.hasNext() ? in.next() : "";
        // The exit code must be 0 even when the import fails, because the result is reported only
        // in the text.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void mainImportsTheConfigurationOnTheFloppyDisk() throws Exception
    {
        String out = importMain("/mnt/floppy");
        // Without the floppy directory, the mount fails and the result is Failure.
        assertTrue(out, out.contains("Unable to mount floppy"));
        assertTrue(out, out.contains("result Failure"));

        FLOPPY_DISK.mkdirs();
        // The changed configuration is placed on the floppy under the name the import looks for.
        Files.copy(newConfig.toPath(), new File(FLOPPY_DISK, "platformConfig.xml").toPath());
        out = importMain("/mnt/floppy");
        assertTrue(out, out.contains("SMTP data is different, making upgrades ...\n"));
        assertTrue(out, out.contains("result Success"));
        assertEquals("mail.example.com", PlatformConfig.get("SMTPHostName"));
        // /mnt/floppy no longer exists after a successful import.
        assertFalse("unmounted", new File("/mnt/floppy").exists());
    }
}
