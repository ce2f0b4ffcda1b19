/*
 * Runs the component and trace commands through CliSession.run and checks the text they print,
 * counting how often one refusal appears. launch starts the product's launcher in a separate JVM
 * and returns what the named startable printed. Two tests install the appliance themselves,
 * because they work on its files or launch it directly rather than only through the CLI. The
 * daemons start once for the class before any test.
 */
package com.cisco.iptplatform.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The plug-in's component and trace commands, typed at the CLI's start: its start-up through the
 * manager framework, the configuration store read back after a change, the licence check-out of a
 * module at the cluster view daemon (which refuses it), and the checks on components, modules,
 * levels and sizes. Each test changes a component of its own, so the order does not matter.
 */
public class UccxTraceCommandsTest
{
    @BeforeClass
    public static void startTheDaemons() throws Exception
    {
        ApplianceDaemons.start();
    }

    /**
     * Unlike the helper of the database test, everything after the echoed line is returned, up to
     * the end of the output.
     */
    private static String after(String out, String line)
    {
        int i = out.indexOf(":" + line);
        assertTrue(out, i >= 0);
        return out.substring(i + line.length() + 1);
    }

    @Test
    public void componentsAreListedAndUnlicensedModulesNotOffered() throws Exception
    {
        String out = CliSession.run("show uccx components", "show uccx subcomponents UCCXEngine",
                "set uccx trace enable UCCXAppAdmin CFG_MGR XDEBUGGING3", "show uccx trace levels UCCXAppAdmin CFG_MGR");
        // The listing includes the engine, the cluster view daemon and the telephony client as
        // components.
        assertTrue(out, out.contains(" UCCXEngine\n") && out.contains(" UCCXCVD\n") && out.contains(" JTAPI_CLIENT\n"));
        String modules = after(out, "show uccx subcomponents UCCXEngine");
        // The module list is cut at the next command's echo; ICD is not offered, since the licence
        // check-out is refused.
        assertFalse(out, modules.substring(0, modules.indexOf(":set uccx")).contains("ICD"));
        // CFG_MGR is refused twice, once by the set and once by the show.
        assertEquals(out, 2, out.split("Invalid module specified. Module = CFG_MGR", -1).length - 1);
    }

    @Test
    public void theTelephonyClientTakesItsLevelInPlaceOfTheModule() throws Exception
    {
        // For the telephony client, the second word is a trace level rather than a module.
        String out = CliSession.run("set uccx trace enable JTAPI_CLIENT MISC_DEBUGGING",
                "show uccx trace levels JTAPI_CLIENT", "set uccx trace enable JTAPI_CLIENT SEVERE");
        assertTrue(out, out.contains("Trace for JTAPI_CLIENT:MISC_DEBUGGING is enabled."));
        assertTrue(out, after(out, "show uccx trace levels JTAPI_CLIENT").contains("MISC_DEBUGGING = true"));
        // SEVERE is refused as one of this component's levels.
        assertTrue(out, out.contains("Invalid trace level specified. Trace level = SEVERE"));
    }

    @Test
    public void traceFileSizeAndCountAreKeptWithinTheirBounds() throws Exception
    {
        // A count of 7 is accepted; a size of 999, a count of 1 and a size that is not a number
        // are refused.
        String out = CliSession.run("set uccx trace file count UCCXEditor 7", "show uccx trace file count UCCXEditor",
                "set uccx trace file size UCCXEditor 999", "set uccx trace file count UCCXEditor 1",
                "set uccx trace file size UCCXEditor many", "show uccx trace file size UCCXEditor");
        assertTrue(out, out.contains("Trace file count for UCCXEditor is 7"));
        assertTrue(out, out.contains("Invalid trace file size specified. Size = 999."));
        assertTrue(out, out.contains("Invalid trace file count specified. Count = 1."));
        assertTrue(out, out.contains("Invalid trace file size specified. Size = many."));
        // The size shown is still its earlier value, so the refused sets did not change it.
        assertTrue(out, out.contains("Trace file size for UCCXEditor is 3000000 bytes."));
    }

    @Test
    public void unknownComponentsAndModulesAreRefused() throws Exception
    {
        String out = CliSession.run("show uccx subcomponents UCCXNothing", "set uccx trace enable UCCXNothing ICD INFO",
                "set uccx trace enable UCCXEngine NOMODULE INFO", "show uccx trace levels UCCXEngine NOMODULE",
                "show uccx trace file size UCCXNothing");
        // The unknown component is refused three times: by subcomponents, by trace enable and by
        // file size.
        assertEquals(out, 3, out.split("Invalid component specified. Component = UCCXNothing", -1).length - 1);
        // The unknown module of a known component is refused by both the set and the show.
        assertEquals(out, 2, out.split("Invalid module specified. Module = NOMODULE", -1).length - 1);
    }

    @Test
    public void noTraceChangesWhileAnArchiveRuns() throws Exception
    {
        // Installed first, so the notice is written into the installed product's conf directory.
        CliSession.installAppliance();
        File notice = new File("/opt/cisco/uccx/conf/archiveInProgress.txt");
        FileWriter w = new FileWriter(notice);
        w.write("A backup of the cluster is running.");
        w.close();
        try
        {
            String out = CliSession.run("set uccx trace enable UCCXCET CFG_EDT INFO", "set uccx trace defaults");
            // The notice's text is printed once for each of the two commands, and neither one
            // enables or restores anything.
            assertEquals(out, 2, out.split("A backup of the cluster is running.", -1).length - 1);
            assertFalse(out, out.contains("is enabled") || out.contains("restored"));
        }
        finally
        {
            // Deleted in finally, so later tests do not see a backup running.
            notice.delete();
        }
    }

    @Test
    public void startablesNamedToTheLauncherRunThroughTheManagerFramework() throws Exception
    {
        CliSession.installAppliance();
        // Each startable prints the host it was configured with as NAME=value;.
        assertEquals("CUCM_HOST=127.0.0.1;", launch("com.cisco.uccx.services.util.GetCUCMConfig"));
        assertEquals("SM_HOST=127.0.0.1;", launch("com.cisco.uccx.services.util.GetSmConfig"));
    }

    private static String launch(String startable) throws Exception
    {
        // A new JVM with this test's class path runs com.cisco.net.URLClassLoader as its main
        // class. The arguments give it the manager jar and class, a properties file, the product
        // root, the startable's jar and the startable to run.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), "com.cisco.net.URLClassLoader", "Loader",
                "/opt/cisco/uccx/lib/CiscoManagerManagerImpl.jar", "com.cisco.manager.impl.ManagerManagerImpl",
                "-property", "application.MCLI.properties", "-nokeepalive", "-rootdir", "/opt/cisco/uccx",
                "-startablecp", "cmdUccx.jar", startable).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buf = new byte[1024];
        int n;
        // Reads until read returns -1 at end of stream; with a non-empty buffer read does not
        // return 0, so the loop does not stop early.
        while ((n = in.read(buf)) > 0)
        {
            out.write(buf, 0, n);
        }
        // A zero exit from the launched JVM is required before its output is trusted as the
        // startable's.
        assertEquals(0, p.waitFor());
        // Decoded with the platform's default charset.
        return out.toString();
    }
}
