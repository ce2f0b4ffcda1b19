package com.cisco.iptplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cisco.iptplatform.cli.CliSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web application's pages, requested over HTTP from the container that the build starts
 * (webapp.url), as a browser does: each test has its own session. The stand-in appliance's
 * administrator is admin / Admin-test-1.
 */
public class WebPagesIT
{
    private static final String BASE = System.getProperty("webapp.url", "http://127.0.0.1:8080/iptplatform");

    /** Status line of the last response; the Location header for a redirect. */
    private int status;
    private String location;

    @BeforeClass
    public static void appliance() throws IOException
    {
        CliSession.installAppliance();
    }

    @Before
    public void newSession()
    {
        CookieHandler.setDefault(new CookieManager());
    }

    private String request(String path, String form) throws IOException
    {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setInstanceFollowRedirects(false);
        if (form != null)
        {
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        status = c.getResponseCode();
        location = c.getHeaderField("Location");
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0; )
        {
            body.write(buf, 0, n);
        }
        return body.toString("UTF-8");
    }

    private String get(String path) throws IOException
    {
        return request(path, null);
    }

    private String logOn(String user, String password, String more) throws IOException
    {
        get("/logon.do");
        return request("/authenticate.do", "validate=true&username=" + URLEncoder.encode(user, "UTF-8")
                       + "&password=" + URLEncoder.encode(password, "UTF-8") + more);
    }

    /** The text of the element with this id. */
    private static String field(String page, String id)
    {
        Matcher m = Pattern.compile("id=\"" + id + "\">(.*?)</", Pattern.DOTALL).matcher(page);
        assertTrue(id + " in " + page, m.find());
        return m.group(1).trim();
    }

    @Test
    public void logonPageOffersTheForm() throws IOException
    {
        String page = get("/logon.do");
        assertEquals(200, status);
        assertTrue(page, page.contains("action=\"/iptplatform/authenticate.do"));
        assertTrue(page, page.contains("name=\"username\""));
        assertTrue(page, page.contains("name=\"password\""));
    }

    @Test
    public void logonLeadsHomeWhichShowsTheVersions() throws IOException
    {
        logOn("admin", "Admin-test-1", "");
        assertEquals(302, status);
        assertTrue(location, location.endsWith("/iptplatform/showHome.do"));
        String page = get("/showHome.do");
        assertEquals("10.5.2.10000-5", field(page, "activeVersion"));
        assertEquals("10.5.1.10000-7", field(page, "inactiveVersion"));
        assertEquals("10.5.2.10000-5", field(page, "platformAdminVersion"));
    }

    @Test
    public void wrongPasswordShowsTheLogonPageAgain() throws IOException
    {
        // the form's own authenticated property, posted along, does not log on either
        String page = logOn("admin", "wrong", "&authenticated=true");
        assertEquals(200, status);
        assertTrue(page, page.contains("The user name or the password is not valid."));
        assertTrue(page, page.contains("name=\"password\""));
        get("/showHome.do");
        assertEquals(302, status);
        assertTrue(location, location.endsWith("/iptplatform/pages/jsps/logon.jsp"));
    }

    @Test
    public void emptyUserNameIsRefusedByTheValidation() throws IOException
    {
        String page = logOn("", "Admin-test-1", "");
        assertTrue(page, page.contains("Some fields are not valid"));
        assertTrue(page, page.contains("User name is required."));
        assertFalse(page, page.contains("Password is required."));
    }

    @Test
    public void overlongParameterIsRefused() throws IOException
    {
        StringBuilder name = new StringBuilder();
        while (name.length() < 256)
        {
            name.append("admin");
        }
        // the first request of the session: no page to go back to but the log-on page
        request("/authenticate.do", "username=" + name + "&password=Admin-test-1");
        assertEquals(302, status);
        String page = get(location.substring(location.indexOf("/iptplatform") + "/iptplatform".length()));
        assertTrue(page, page.contains("A request parameter is longer than 255 characters."));
        assertTrue(page, page.contains("name=\"password\""));
    }

    @Test
    public void pagesBehindTheLogonRedirectToIt() throws IOException
    {
        get("/showHardware.do");
        assertEquals(302, status);
        assertTrue(location, location.endsWith("/iptplatform/pages/jsps/logon-timeout.jsp"));
        get("/showHardware.do");
        assertTrue(location, location.endsWith("/iptplatform/pages/jsps/logon.jsp"));
    }

    @Test
    public void logOffEndsTheSession() throws IOException
    {
        logOn("admin", "Admin-test-1", "");
        get("/logOff.do");
        assertTrue(location, location.endsWith("/iptplatform/pages/jsps/logon.jsp"));
        get("/showHome.do");
        assertEquals(302, status);
    }

    @Test
    public void showClusterListsThisNode() throws IOException
    {
        logOn("admin", "Admin-test-1", "");
        String page = get("/showCluster.do");
        assertTrue(page, page.contains("<td>appliance1</td><td>127.0.0.1</td><td></td><td>Publisher</td>"));
    }

    @Test
    public void showHardwareReportsThisMachine() throws IOException
    {
        logOn("admin", "Admin-test-1", "");
        String page = get("/showHardware.do");
        String meminfo = new String(Files.readAllBytes(Paths.get("/proc/meminfo")), "UTF-8");
        Matcher kb = Pattern.compile("MemTotal:\\s+(\\d+)").matcher(meminfo);
        assertTrue(kb.find());
        assertEquals(String.valueOf(Long.parseLong(kb.group(1)) / 1024), field(page, "memory"));
        assertTrue(page, field(page, "numberOfProcessors").matches("[1-9][0-9]*"));
        assertTrue(page, field(page, "detailedReport").startsWith("[System]"));
    }

    @Test
    public void showNetworkReportsEthernet0() throws IOException
    {
        logOn("admin", "Admin-test-1", "");
        String report = field(get("/showNetwork.do"), "report");
        assertTrue(report, report.startsWith("Ethernet 0"));
        assertTrue(report, report.contains("DNS"));
    }

    @Test
    public void showSoftwareListsVersionsAndInstalledOptions() throws IOException
    {
        File option = new File("/var/log/active/installed_options/locale-fr_FR-1.0");
        new FileWriter(option).close();
        try
        {
            logOn("admin", "Admin-test-1", "");
            String page = get("/showSoftware.do");
            assertEquals("10.5.2.10000-5", field(page, "active"));
            assertEquals("10.5.1.10000-7", field(page, "inActive"));
            assertEquals("locale-fr_FR-1.0", field(page, "installedOptionsActive"));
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
        logOn("admin", "Admin-test-1", "");
        String report = field(get("/showPlatform.do"), "report");
        assertTrue(report, report.contains("Host Name"));
        assertTrue(report, report.contains("Memory Total"));
    }

    @Test
    public void showLogsShowsItsForm() throws IOException
    {
        logOn("admin", "Admin-test-1", "");
        assertEquals("20", field(get("/showLogs.do"), "numLines"));
    }
}
