/*
 * Runs the product commands through CliSession.run and checks both what they print and what they
 * leave in files under /opt/cisco/uccx and /var/log/active. count tallies how often a message
 * appears, so a test can tell how many of its commands succeeded or failed. properties reads back
 * a stored properties file. The daemons start once for the class before any test.
 */
package com.cisco.iptplatform.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.remote.JMXConnectorServer;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.LiveDataServer;

/**
 * The plug-in's call-control, speech, live data, application administration, licence and property
 * commands, typed at the CLI's start against the stand-in appliance and its servers: the
 * configuration store, the call-control server's plugins and database, the speech subsystems, the
 * live data server, and the cluster view daemon, which refuses every licence. Each test changes
 * settings of its own, so the order does not matter.
 */
public class UccxProductCommandsTest
{
    /**
     * Root of the installed product; the tests read its conf files and upload directory from here.
     */
    private static final String UCCX = "/opt/cisco/uccx/";

    @BeforeClass
    public static void startTheDaemons() throws Exception
    {
        ApplianceDaemons.start();
    }

    private static int count(String out, String text)
    {
        // Splitting on the quoted literal with limit -1 gives one piece more than there are
        // occurrences, even when the text ends the output: "a,b," split on "," gives 3 pieces, so
        // 2.
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    private static Properties properties(String file) throws Exception
    {
        Properties p = new Properties();
        // The stream is closed in finally, so a failing load does not leave the file open.
        InputStream in = new FileInputStream(file);
        try
        {
            // load reads the file as ISO 8859-1 key=value lines.
            p.load(in);
        }
        finally
        {
            in.close();
        }
        return p;
    }

    @Test
    public void providerAddressesAreSetThenShownAndCheckedFirst() throws Exception
    {
        // The rmcm set names three addresses and the cucm set names an address with an octet of
        // 300; both are refused.
        String out = CliSession.run("set uccx provider ip jtapi 10.0.0.1,10.0.0.2", "show uccx provider ip jtapi",
                "set uccx provider ip rmcm 10.0.0.1,10.0.0.2,10.0.0.3", "set uccx provider ip cucm 10.0.0.300",
                "show uccx provider ip rmcm", "show uccx provider ip cucm");
        assertTrue(out, out.contains("UCCX JTAPI Provider is set to 10.0.0.1,10.0.0.2"));
        assertTrue(out, out.contains("UCCX JTAPI Provider is 10.0.0.1,10.0.0.2"));
        assertTrue(out, out.contains("Only 2 CTI Managers can be set"));
        assertTrue(out, out.contains("Invalid IP Address specified. IP Address = 10.0.0.300"));
        // The shows still print the address held before the refused sets, so a refusal changes
        // nothing.
        assertTrue(out, out.contains("UCCX RMCM Provider is 127.0.0.1"));
        assertTrue(out, out.contains("Cisco Unified Communications Manager IP is 127.0.0.1"));
    }

    @Test
    public void theOtherNodesNewAddressIsPassedOnOnlyWhenValidAndConfirmed() throws Exception
    {
        // Each y or n answers the confirmation of the command before it. The last address has only
        // three octets.
        String out = CliSession.run("utils uccx modify remote ip_address 10.0.0.5 10.0.0.6", "y",
                "utils uccx modify remote hostname node-b node-c", "n", "utils uccx modify remote hostname -x node-c",
                "utils uccx modify remote ip_address 10.0.0.5 10.0.0");
        assertTrue(out, out.contains("The remote node's IP address 10.0.0.5 is now known as 10.0.0.6."));
        assertTrue(out, out.contains(" Command cancelled."));
        // -x is taken as the old hostname, and the change is refused.
        assertTrue(out, out.contains("Invalid Hostname specified. Hostname = node-c, Old Hostname = -x"));
        assertTrue(out, out.contains("Invalid IP Address specified. IP Address = 10.0.0\n"));
        // The log is read with the platform's default charset.
        String log = new String(Files.readAllBytes(new File("/var/log/active/uccx/log/remoteNodeChange.log").toPath()));
        assertTrue(log, log.contains("remote node IP address 10.0.0.5 -> 10.0.0.6"));
        // Only the confirmed address change reaches the log; neither the cancelled nor the refused
        // hostname change does.
        assertFalse(log, log.contains("node-c"));
    }

    @Test
    public void propertyValuesAreAddedOnceThenDeleted() throws Exception
    {
        String file = UCCX + "conf/engine.properties";
        // HOST2 differs from Host2 only in case, and NoSuchKey is not a key of the component.
        String out = CliSession.run("utils uccx add UCCXEngine AllowedHosts Host2", "utils uccx add UCCXEngine AllowedHosts HOST2",
                "utils uccx add UCCXEngine NoSuchKey x", "utils uccx delete UCCXEngine JvmOptions");
        // Host2 is added once, after the value already there; HOST2 is not added again.
        assertEquals("localhost,Host2", properties(file).getProperty("AllowedHosts"));
        // delete leaves the key in place with an empty value.
        assertEquals("", properties(file).getProperty("JvmOptions"));
        assertEquals(out, 1, count(out, "either component name or key name is incorrect"));
        // Three successes: Host2, HOST2 (reported as done though nothing is added) and the delete.
        assertEquals(out, 3, count(out, " Command successful."));
    }

    @Test
    public void anUploadedJarGoesFirstInTheEngineClassPathOnce() throws Exception
    {
        File jar = new File(UCCX + "Documents/User/default/classpath/custom.jar");
        // The jar must exist in the upload directory before it can be added; createNewFile leaves
        // an existing file as it is.
        jar.createNewFile();
        // The same jar twice, a path that climbs out of the upload directory, and a jar that was
        // never uploaded.
        String out = CliSession.run("utils uccx add custom_classpath custom.jar", "utils uccx add custom_classpath custom.jar",
                "utils uccx add custom_classpath ../../../../conf/engine.properties", "utils uccx add custom_classpath none.jar");
        String cfg = new String(Files.readAllBytes(new File(UCCX + "conf/UCCX_EngineCfg.xml").toPath()));
        // The jar's path comes after the start of the file and before engine.jar, so it is loaded
        // ahead of the engine's classes.
        assertTrue(cfg, cfg.indexOf(jar.getPath()) > 0 && cfg.indexOf(jar.getPath()) < cfg.indexOf("engine.jar"));
        assertEquals(cfg, 1, count(cfg, jar.getPath()));
        assertTrue(out, out.contains("Already added to classpath"));
        // Both the climbing path and the missing jar are refused as not uploaded.
        assertEquals(out, 2, count(out, "The jarfilename is not a valid uploaded jar"));
    }

    @Test
    public void theReportingSynchronisationIsScheduledAndRunOnRequest() throws Exception
    {
        // Each y confirms the schedule or the sync before it; the second time is refused.
        String out = CliSession.run("set uccx syncschedule 2:30 pm", "y", "set uccx syncschedule 0:15 AM", "y",
                "utils uccx syncdata all", "y");
        String cron = new String(Files.readAllBytes(new File(UCCX + "conf/cuicSync.cron").toPath()));
        // The cron line for 2:30 pm reads minute 30, hour 14, every day of every month.
        assertTrue(cron, cron.contains("\n30 14 * * * "));
        String log = new String(Files.readAllBytes(new File("/var/log/active/uccx/log/cuicSync.log").toPath()));
        assertTrue(log, log.contains("synchronisation of all data to the reporting server requested"));
        assertEquals(out, 1, count(out, "Time format is incorrect."));
        // Two successes: the first schedule and the sync.
        assertEquals(out, 2, count(out, " Command successful."));
    }

    @Test
    public void liveDataCountsItsConnectedClients() throws Exception
    {
        Pattern clients = Pattern.compile("Client Count: (\\d+)");
        String before = CliSession.run("utils uccx livedata connections");
        // A plain socket held open on the live data port counts as one more client.
        Socket client = new Socket("127.0.0.1", 12500);
        try
        {
            String after = CliSession.run("utils uccx livedata connections");
            Matcher b = clients.matcher(before);
            Matcher a = clients.matcher(after);
            assertTrue(before, b.find() && before.contains("Server Status: IN_SERVICE"));
            assertTrue(after, a.find());
            // The count after is one more than before, so the server counts connections as they
            // are made.
            assertEquals(after, Integer.parseInt(b.group(1)) + 1, Integer.parseInt(a.group(1)));
        }
        finally
        {
            // Closed in finally, so the extra client does not stay counted for later runs.
            client.close();
        }
    }

    @Test
    public void liveDataStatusClosesItsConnectionToTheServer() throws Exception
    {
        // The server's JMX connector is held in a private static field; reflection reads it to
        // count open connections.
        Field held = LiveDataServer.class.getDeclaredField("connector");
        held.setAccessible(true);
        JMXConnectorServer jmx = (JMXConnectorServer) held.get(null);
        int before = jmx.getConnectionIds().length;
        CliSession s = new CliSession();
        s.step("utils uccx livedata connections", "Command successful.");
        // Counted while the session is still open, after the command reported success.
        int open = jmx.getConnectionIds().length;
        s.close();
        // The same count as before, so the command itself closed its connection, not the ending
        // session.
        assertEquals(before, open);
    }

    @Test
    public void theTelephonyClientIsUpdatedToTheCallControlServersVersion() throws Exception
    {
        // Shows, updates, shows again, then updates a second time, which finds the versions
        // already match.
        String out = CliSession.run("show uccx jtapi_client version", "utils uccx jtapi_client update",
                "show uccx jtapi_client version", "utils uccx jtapi_client update");
        assertTrue(out, out.contains("Active:Cisco JTAPI version 12.5(1.10000)-22"));
        assertTrue(out, out.contains("Inactive: NA"));
        assertTrue(out, out.contains("Node ID: 1 -- Cisco JTAPI Client has been updated successfully."));
        assertTrue(out, out.contains("Active:Cisco JTAPI version 14.0(1.10000)-7"));
        assertTrue(out, out.contains("Node ID: 1 -- Cisco JTAPI Client versions are consistent"));
        // The new version is also stored in the cluster-dependent settings of node 1.
        assertEquals("14.0(1.10000)-7", properties(UCCX + "conf/config/ClusterDependentConfig/1").getProperty("jtapiVer"));
    }

    @Test
    public void administratorsAreListedAndAddedButNotTheApplicationUser() throws Exception
    {
        String out = CliSession.run("show uccx appadmin administrator", "utils uccx appadmin administrator set agent2",
                "utils uccx appadmin administrator set supervisor1", "utils uccx appadmin administrator set appadmin",
                "utils uccx appadmin administrator set nosuchuser", "show uccx appadmin administrator");
        // first is what the first show printed; last starts at the last show.
        String first = out.substring(0, out.indexOf("administrator set agent2"));
        String last = out.substring(out.lastIndexOf("show uccx appadmin administrator"));
        assertTrue(first, first.contains("The list of uccx administrators is :\nsupervisor1\n"));
        // Only current administrators are listed: neither the former one nor agent2, who is not
        // yet set.
        assertFalse(first, first.contains("formeradmin") || first.contains("agent2"));
        assertEquals(out, 1, count(out, "Successfully set user as AppAdmin Administrator"));
        assertTrue(out, out.contains("Input user ID is same as the application admin user ID."));
        // Three failures: supervisor1, who is already an administrator, the application user and
        // an unknown user.
        assertEquals(out, 3, count(out, " Command failed."));
        // After the set, agent2 follows supervisor1 in the list.
        assertTrue(last, last.contains("supervisor1\nagent2\n"));
    }

    @Test
    public void speechSessionsAreListedThenCleared() throws Exception
    {
        String out = CliSession.run("show uccx mrcp sessions tts", "show uccx mrcp sessions tts speech-tts-2",
                "utils uccx mrcp sessions clear tts", "show uccx mrcp sessions tts", "show uccx mrcp sessions TTS");
        // Each find goes on from the last match, so successive calls read the counts in the order
        // they were printed.
        Matcher all = Pattern.compile("Active TTS sessions \\(all servers\\): (\\d+)").matcher(out);
        assertTrue(out, all.find());
        int open = Integer.parseInt(all.group(1));
        // The clear reports as many sessions as were open across all servers.
        assertTrue(out, out.contains(" Cleared " + open + " TTS session(s)."));
        // The second count, after the clear, is 0.
        assertTrue(out, all.find() && all.group(1).equals("0"));
        // A single server's sessions are shown under its own name.
        assertTrue(out, out.contains("Active TTS sessions (speech-tts-2): "));
        // the subsystems' names match in any case
        assertTrue(out, all.find() && all.group(1).equals("0"));
    }

    @Test
    public void licenceCommandsRunBehindTheRefusingLicenceServer() throws Exception
    {
        // The y lines confirm the install and the delete.
        String out = CliSession.run("show uccx license", "license reservation request",
                "license reservation install \"ABC-123\"", "y", "utils uccx license delete uccx.lic", "y");
        assertTrue(out, out.contains("Package: None"));
        // Two commands are refused by the licence server; the delete's name check answers before
        // any server is asked.
        assertEquals(out, 2, count(out, "The licence server refused the request."));
        assertTrue(out, out.contains("Please ensure that a valid license name is entered."));
    }
}
