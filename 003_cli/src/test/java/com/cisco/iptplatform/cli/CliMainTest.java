package com.cisco.iptplatform.cli;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The CLI's start: typed lines reach their command classes, lines typed ahead wait for their
 * prompt, help instead of a crash, a plug-in's command file merged in, and Ctrl-C.
 */
public class CliMainTest
{
    @Test
    public void typedLinesRunTheirCommands() throws Exception
    {
        String out = CliSession.run("show version active", "show version inactive",
                "set cli pagination on", "show cli pagination", "utils network ping localhost count 1");
        assertTrue(out, out.contains("Active Master Version: 10.5.2.10000-5"));
        assertTrue(out, out.contains("Inactive Master Version: 10.5.1.10000-7"));
        assertTrue(out, out.contains("Automatic pagination is turned on"));
        assertTrue(out, out.contains("Automatic Pagination: On"));
        assertTrue(out, out.contains("1 packets transmitted, 1 received"));
    }

    @Test
    public void unknownOrIncompleteLinesGetHelp() throws Exception
    {
        String out = CliSession.run("show", "show nothing", "utils network ping", "frobnicate",
                "help utils network", "show cli pagination");
        assertTrue(out, out.contains("Incomplete command."));
        assertTrue(out, out.contains("Unknown word: nothing"));
        assertTrue(out, out.contains("Invalid number of values. Usage:"));
        assertTrue(out, out.contains("Unknown command: frobnicate"));
        assertTrue(out, out.contains("utils network ping <dest>"));
        assertTrue(out, out.contains("version"));
        assertTrue("the CLI went on after the errors", out.contains("Automatic Pagination: Off"));
    }

    @Test
    public void aPluginCommandFileIsMergedIntoTheTree() throws Exception
    {
        CliSession.installAppliance();
        File plugin = new File(CliConfigurationConstatants.CLI_PLUGINS_DIR, "testPlugin.xml");
        FileWriter w = new FileWriter(plugin);
        w.write("<commands><level1 name=\"plugin\"><level2 name=\"show\"><level3 name=\"testplugin\">"
                + "<command verb=\"paging\" class=\"cmdCliPagination\" max=\"0\"/></level3></level2>"
                + "<level2 name=\"pluginonly\"><command verb=\"version\" class=\"cmdPlatformVer\">"
                + "<arg value=\"active\"/><arg value=\"master\"/><arg type=\"String[]\" words=\"1\"/>"
                + "</command></level2></level1></commands>");
        w.close();
        try
        {
            String out = CliSession.run("show testplugin paging", "pluginonly version", "show version active");
            assertTrue(out, out.contains("Automatic Pagination: Off"));
            assertFalse(out, out.contains("Unknown"));
            assertTrue(out, out.indexOf("Active Master Version") != out.lastIndexOf("Active Master Version"));
        }
        finally
        {
            plugin.delete();
            new File(CliConfigurationConstatants.XML_CLI_COMMANDS).delete();
        }
    }

    @Test
    public void ctrlCStopsTheRunningCommand() throws Exception
    {
        CliSession s = new CliSession();
        s.type("utils network ping localhost count 60\n");
        assertNotNull(s.waitFor("icmp_seq=2", 20000));
        long start = System.currentTimeMillis();
        s.type("\u0003");
        s.type("show cli pagination\n");
        assertNotNull(s.output(), s.waitFor("Automatic Pagination", 20000));
        assertTrue(System.currentTimeMillis() - start < 15000);
        String out = s.close();
        assertFalse(out, out.contains("icmp_seq=20 "));
    }

    @Test
    public void linesTypedAheadWaitForTheirPromptAndALineWithoutWordsIsIgnored() throws Exception
    {
        String out = CliSession.run("utils iostat 1 4 iochk1", "y", "show version active", "\"",
                "show cli pagination");
        new File("/var/log/active/platform/log/iochk1").delete();
        assertTrue(out, out.contains("file view activelog platform/log/iochk1"));
        assertTrue(out, out.contains("Active Master Version: 10.5.2.10000-5"));
        assertTrue(out, out.contains("Automatic Pagination: Off"));
    }

    @Test
    public void aLastLineWithoutLineEndRunsAndTheEndOfInputEndsTheCli() throws Exception
    {
        CliSession.installAppliance();
        File in = File.createTempFile("cli", ".in");
        File out = File.createTempFile("cli", ".out");
        FileWriter w = new FileWriter(in);
        w.write("show cli pagination");
        w.close();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), CliMain.class.getName())
                .redirectInput(in).redirectOutput(out).redirectErrorStream(true).start();
        boolean ended = p.waitFor(60, TimeUnit.SECONDS);
        p.destroyForcibly();
        String text = new String(Files.readAllBytes(out.toPath()));
        in.delete();
        out.delete();
        assertTrue("the CLI waits on after the end of its input:\n" + text, ended);
        assertTrue(text, text.contains("Automatic Pagination: Off"));
    }
}
