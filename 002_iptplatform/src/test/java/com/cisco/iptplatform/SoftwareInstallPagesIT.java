/*
 * Runs an option package through the software install wizard over HTTP, checking the step each
 * page reports in its step field. optionOnTheCd builds a small .cop archive in the CD directory
 * before the tests, and removeTheOption deletes it along with the files the install leaves. A step
 * that works in the background is followed by waitFor, which polls its monitor servlet until it
 * completes, before next moves the wizard on. start must come first in each test, so that the
 * session owns the wizard and begins at the source step.
 */
package com.cisco.iptplatform;

import static com.cisco.iptplatform.WebClient.field;
import static com.cisco.iptplatform.WebClient.input;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cisco.iptplatform.cli.CliSession;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The software install wizard (softwareInstall.do), step by step as its pages go, with the
 * progress the polling servlets report; the packages come from the CD directory /mnt/cdrom/.
 */
public class SoftwareInstallPagesIT
{
    /**
     * Directory web-test on the CD; its name is what the tests post as directory.
     */
    private static final File SOURCE = new File("/mnt/cdrom/web-test");
    private static final String OPTION = "locale-xx_XX-1.0";
    /**
     * The file whose presence shows the option as installed.
     */
    private static final File INSTALLED = new File("/var/log/active/installed_options/" + OPTION);

    @BeforeClass
    public static void optionOnTheCd() throws Exception
    {
        CliSession.installAppliance();
        SOURCE.mkdirs();
        File content = new File(SOURCE, "README");
        Files.write(content.toPath(), "an option\n".getBytes("UTF-8"));
        // The .cop is a gzipped tar of README made inside SOURCE; a nonzero exit from tar fails
        // the class before any test runs.
        Process tar = new ProcessBuilder("tar", "-czf", OPTION + ".cop", "README").directory(SOURCE).start();
        assertEquals(0, tar.waitFor());
        content.delete();
    }

    @AfterClass
    public static void removeTheOption()
    {
        new File(SOURCE, OPTION + ".cop").delete();
        SOURCE.delete();
        INSTALLED.delete();
        // The download step leaves a copy of the package and its .md5 here; both are removed so a
        // later run starts without them.
        new File("/common/download/" + OPTION + ".cop").delete();
        new File("/common/download/" + OPTION + ".cop.md5").delete();
    }

    /** The wizard's first page, this session owning the wizard. */
    private static String start(WebClient web) throws IOException
    {
        // assumeControl takes the wizard for this session, then new resets it to its first step,
        // sourceAll.
        web.request("/softwareInstall.do", "submitParam=assumeControl");
        String page = web.request("/softwareInstall.do", "submitParam=new");
        assertEquals(page, "sourceAll", field(page, "step"));
        return page;
    }

    private static String next(WebClient web, String fields) throws IOException
    {
        return web.request("/softwareInstall.do", "submitParam=next" + fields);
    }

    /** Polls a progress servlet until it reports Completed. */
    private static void waitFor(WebClient web, String monitor) throws Exception
    {
        // Up to 150 polls 200 ms apart, about 30 seconds, before the step counts as never
        // completed.
        for (int i = 0; i < 150; i++)
        {
            if (web.get("/" + monitor).contains("<current>Completed</current>"))
            {
                return;
            }
            Thread.sleep(200);
        }
        throw new AssertionError(monitor + " never completed");
    }

    @Test
    public void optionIsInstalledThroughTheWizardAndTheNextRunStartsAfresh() throws Exception
    {
        WebClient web = WebClient.admin();
        start(web);
        String page = next(web, "&validate=true&source=DVD/CD&directory=web-test");
        assertEquals(page, "fileList", field(page, "step"));
        waitFor(web, "fileListMonitor");
        page = next(web, "");
        assertEquals(page, "select", field(page, "step"));
        assertTrue(page, page.contains("<option value=\"" + OPTION + ".cop\">"));

        page = next(web, "&validate=true&installPackage=" + OPTION + ".cop");
        assertEquals(page, "download", field(page, "step"));
        waitFor(web, "downloadMonitor");
        page = next(web, "");
        assertEquals(page, "checksum", field(page, "step"));
        byte[] cop = Files.readAllBytes(new File(SOURCE, OPTION + ".cop").toPath());
        // Formats the digest as 32 lowercase hex digits, restoring the leading zeros that
        // BigInteger drops, to match the checksum the page shows.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cop)));
        assertEquals(md5, field(page, "checksum"));

        page = next(web, "");
        assertEquals(page, "confirmOptionInstall", field(page, "step"));
        page = next(web, "");
        assertEquals(page, "optionProgress", field(page, "step"));
        waitFor(web, "installMonitor");
        page = next(web, "");
        assertEquals(page, "optionSuccess", field(page, "step"));
        assertTrue(page, page.contains("The software is installed."));
        assertTrue(INSTALLED.exists());
        String cli = CliSession.run("show version active");
        assertTrue(cli, cli.contains(OPTION));

        // finish returns to the first step with an empty directory, so the next run does not reuse
        // this one's choices.
        page = web.request("/softwareInstall.do", "submitParam=finish");
        assertEquals(page, "sourceAll", field(page, "step"));
        assertEquals("", input(page, "directory"));
    }

    @Test
    public void missingSourceAndDirectoryAreRefused() throws Exception
    {
        WebClient web = WebClient.admin();
        start(web);
        String page = next(web, "&validate=true&source=&directory=web-test");
        assertEquals(page, "sourceAll", field(page, "step"));
        assertTrue(page, page.contains("Choose where the software is."));

        // A directory that does not exist passes the first step; the error shows only after the
        // file list job completes and next returns to sourceAll.
        page = next(web, "&validate=true&source=DVD/CD&directory=no-such-dir");
        assertEquals(page, "fileList", field(page, "step"));
        waitFor(web, "fileListMonitor");
        page = next(web, "");
        assertEquals(page, "sourceAll", field(page, "step"));
        assertTrue(page, page.contains("The directory /mnt/cdrom/no-such-dir was not found."));
    }
}
