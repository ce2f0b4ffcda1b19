/*
 * Checks log-on, log-off, the redirects for pages that need a session, and the read-only show
 * pages. Each page is requested over HTTP, and the test reads the status, the Location header and
 * the page fields that WebClient records. A fresh WebClient before each test drops the earlier
 * cookies, so each test starts logged off and logs on itself where it needs to. Expected values
 * come from the appliance installed once for the class and, for memory, from /proc/meminfo on this
 * machine.
 */
package com.cisco.iptplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.cisco.iptplatform.WebClient.field;

import com.cisco.iptplatform.cli.CliSession;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web application's log-on and show pages, requested over HTTP from the container that the
 * build starts, as a browser does (WebClient): each test has its own session.
 */
public class WebPagesIT
{
    /**
     * Replaced before every test; its status and location fields describe the last response.
     */
    private WebClient web;

    @BeforeClass
    public static void appliance() throws IOException
    {
        CliSession.installAppliance();
    }

    @Before
    public void newSession()
    {
        web = new WebClient();
    }

    @Test
    public void logonPageOffersTheForm() throws IOException
    {
        String page = web.get("/logon.do");
        assertEquals(200, web.status);
        assertTrue(page, page.contains("action=\"/iptplatform/authenticate.do"));
        assertTrue(page, page.contains("name=\"username\""));
        assertTrue(page, page.contains("name=\"password\""));
    }

    @Test
    public void logonLeadsHomeWhichShowsTheVersions() throws IOException
    {
        web.logOn("admin", "Admin-test-1", "");
        // A good log-on answers with a redirect to the home page rather than the page itself, so
        // the test then requests that page itself.
        assertEquals(302, web.status);
        assertTrue(web.location, web.location.endsWith("/iptplatform/showHome.do"));
        String page = web.get("/showHome.do");
        assertEquals("10.5.2.10000-5", field(page, "activeVersion"));
        assertEquals("10.5.1.10000-7", field(page, "inactiveVersion"));
        assertEquals("10.5.2.10000-5", field(page, "platformAdminVersion"));
    }

    @Test
    public void wrongPasswordShowsTheLogonPageAgain() throws IOException
    {
        // the form's own authenticated property, posted along, does not log on either
        String page = web.logOn("admin", "wrong", "&authenticated=true");
        assertEquals(200, web.status);
        assertTrue(page, page.contains("The user name or the password is not valid."));
        assertTrue(page, page.contains("name=\"password\""));
        // Still logged off, so the home page redirects to logon.jsp.
        web.get("/showHome.do");
        assertEquals(302, web.status);
        assertTrue(web.location, web.location.endsWith("/iptplatform/pages/jsps/logon.jsp"));
    }

    @Test
    public void emptyUserNameIsRefusedByTheValidation() throws IOException
    {
        String page = web.logOn("", "Admin-test-1", "");
        assertTrue(page, page.contains("Some fields are not valid"));
        assertTrue(page, page.contains("User name is required."));
        // Only the empty field is reported, because the password was given.
        assertFalse(page, page.contains("Password is required."));
    }

    @Test
    public void overlongParameterIsRefused() throws IOException
    {
        StringBuilder name = new StringBuilder();
        // Appends admin until the name passes 255 characters: 51 copies make 255, so 52 copies
        // make 260.
        while (name.length() < 256)
        {
            name.append("admin");
        }
        // the first request of the session: no page to go back to but the log-on page
        web.request("/authenticate.do", "username=" + name + "&password=Admin-test-1");
        assertEquals(302, web.status);
        // Location is an absolute URL; the part after /iptplatform is passed to get, which adds
        // the base URL again.
        String page = web.get(web.location.substring(web.location.indexOf("/iptplatform") + "/iptplatform".length()));
        assertTrue(page, page.contains("A request parameter is longer than 255 characters."));
        assertTrue(page, page.contains("name=\"password\""));
    }

    @Test
    public void pagesBehindTheLogonRedirectToIt() throws IOException
    {
        web.get("/showHardware.do");
        assertEquals(302, web.status);
        // The first request of a new session redirects to logon-timeout.jsp and the second to
        // logon.jsp, so the test checks both in order.
        assertTrue(web.location, web.location.endsWith("/iptplatform/pages/jsps/logon-timeout.jsp"));
        web.get("/showHardware.do");
        assertTrue(web.location, web.location.endsWith("/iptplatform/pages/jsps/logon.jsp"));
    }

    @Test
    public void logOffEndsTheSession() throws IOException
    {
        web.logOn("admin", "Admin-test-1", "");
        // Log-off redirects to logon.jsp, and afterwards the home page redirects again instead of
        // showing.
        web.get("/logOff.do");
        assertTrue(web.location, web.location.endsWith("/iptplatform/pages/jsps/logon.jsp"));
        web.get("/showHome.do");
        assertEquals(302, web.status);
    }

    @Test
    public void showClusterListsThisNode() throws IOException
    {
        web.logOn("admin", "Admin-test-1", "");
        String page = web.get("/showCluster.do");
        assertTrue(page, page.contains("<td>appliance1</td><td>127.0.0.1</td><td></td><td>Publisher</td>"));
    }

    @Test
    public void showHardwareReportsThisMachine() throws IOException
    {
        web.logOn("admin", "Admin-test-1", "");
        String page = web.get("/showHardware.do");
        String meminfo = new String(Files.readAllBytes(Paths.get("/proc/meminfo")), "UTF-8");
        Matcher kb = Pattern.compile("MemTotal:\\s+(\\d+)").matcher(meminfo);
        assertTrue(kb.find());
        // MemTotal is in kB and the page shows whole MB, for example 8165432 / 1024 = 7974.
        assertEquals(String.valueOf(Long.parseLong(kb.group(1)) / 1024), field(page, "memory"));
        // The processor count must be a positive integer with no leading zero.
        assertTrue(page, field(page, "numberOfProcessors").matches("[1-9][0-9]*"));
        assertTrue(page, field(page, "detailedReport").startsWith("[System]"));
    }

    @Test
    public void showNetworkReportsEthernet0() throws IOException
    {
        web.logOn("admin", "Admin-test-1", "");
        String report = field(web.get("/showNetwork.do"), "report");
        assertTrue(report, report.startsWith("Ethernet 0"));
        assertTrue(report, report.contains("DNS"));
    }

    @Test
    public void showSoftwareListsVersionsAndInstalledOptions() throws IOException
    {
        File option = new File("/var/log/active/installed_options/locale-fr_FR-1.0");
        // An empty file in installed_options is enough for the option to be listed on the active
        // side; it is deleted in finally.
        new FileWriter(option).close();
        try
        {
            web.logOn("admin", "Admin-test-1", "");
            String page = web.get("/showSoftware.do");
            assertEquals("10.5.2.10000-5", field(page, "active"));
            assertEquals("10.5.1.10000-7", field(page, "inActive"));
            assertEquals("locale-fr_FR-1.0", field(page, "installedOptionsActive"));
            // No option is installed on the inactive side, so that field is empty.
            assertEquals("", field(page, "installedOptionsInactive"));
        }
        finally
        {
            option.delete();
        }
    }

    @Test
    public void showPlatformReportsTheStatus() throws IOException
    {
        web.logOn("admin", "Admin-test-1", "");
        String report = field(web.get("/showPlatform.do"), "report");
        assertTrue(report, report.contains("Host Name"));
        assertTrue(report, report.contains("Memory Total"));
    }

    @Test
    public void showLogsShowsItsForm() throws IOException
    {
        web.logOn("admin", "Admin-test-1", "");
        // The logs form starts at 20 lines.
        assertEquals("20", field(web.get("/showLogs.do"), "numLines"));
    }
}
