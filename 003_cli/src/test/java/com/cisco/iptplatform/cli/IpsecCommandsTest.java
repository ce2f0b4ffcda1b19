/*
 * Tests the IPsec show, set and delete commands typed at the CLI on the appliance's IPsec
 * properties file. Before each test, the installed store is copied back from the appliance root
 * tree, so every test starts from the same policies. run sends the lines and drops carriage
 * returns, and stored reads a single key from the store after the CLI has ended. Results are
 * checked both in the printed text and in the stored status keys.
 */
package com.cisco.iptplatform.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/**
 * The IPsec commands typed at the CLI, on the stand-in appliance's IPsec store, which each test
 * puts back to its installed state: platform_ipsec (the system's), policy1 with two enabled
 * associations, and policy2 (disabled) with one enabled and one disabled association.
 */
public class IpsecCommandsTest
{
    private static final File STORE = new File("/usr/local/platform/conf/ipsec.properties");
    private static final File CLI_LOG = new File("/var/log/active/platform/log/cli.log");

    @Before
    public void installedStore() throws Exception
    {
        CliSession.installAppliance();
        // The source is the same absolute path under the appliance root tree, and it replaces
        // whatever earlier tests wrote.
        Files.copy(new File("../stubs/host/root" + STORE).toPath(), STORE.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    private static String run(String... lines) throws Exception
    {
        // Carriage returns are removed so that the checks can match lines with "\n" alone.
        return CliSession.run(lines).replace("\r", "");
    }

    private static String stored(String key) throws Exception
    {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(STORE);
        try
        {
            // The store is read fresh on each call, after the CLI process has written it.
            p.load(in);
        }
        finally
        {
            in.close();
        }
        return p.getProperty(key);
    }

    @Test
    public void policiesAssociationsAndAnAssociationAreShown() throws Exception
    {
        // Policy1 is typed in mixed case and echoed as typed, while the associations of policy1
        // are listed.
        String out = run("show ipsec policy", "show ipsec association Policy1",
                "show ipsec information policy1 assoc2", "show ipsec association nosuch",
                "show ipsec information policy1 nosuch");
        assertTrue(out, out.contains("platform_ipsec\npolicy1\npolicy2\n"));
        assertTrue(out, out.contains("Policy1\nassoc1\nassoc2\n"));
        assertTrue(out, out.contains("PolicyName              : assoc2\n"));
        assertTrue(out, out.contains("Destination Port        : Any\n"));
        assertTrue(out, out.contains("Mode                    : TUNNEL\n"));
        assertTrue(out, out.contains("Remote Port             : 500\n"));
        assertTrue(out, out.contains("Status                  : enabled\n"));
        assertTrue(out, out.contains("Invalid Policy name: nosuch."));
        assertTrue(out, out.contains("Invalid Association Name: nosuch."));
    }

    @Test
    public void associationsAreDisabledAndEnabledAndTheStatusFollows() throws Exception
    {
        // At the start, 3 of the 5 associations are active: node, assoc1 and assoc2. The enabled
        // association of the disabled policy2 is not active.
        String out = run("show ipsec status", "set ipsec association disable policy1 assoc2",
                "show ipsec information policy1 assoc2", "show ipsec status",
                "set ipsec association enable policy1 all", "set ipsec association disable platform_ipsec node",
                "set ipsec association enable nosuch all", "show ipsec status");
        assertTrue(out, out.contains("Association assoc2 : enabled, active (127.0.0.1 -> 127.0.0.3, tunnel mode)"));
        assertTrue(out, out.contains("Association : assoc2 : Disabled."));
        assertTrue(out, out.contains("Status                  : disabled\n"));
        assertTrue(out, out.contains("Association assoc2 : disabled, inactive"));
        // Disabling assoc2 leaves 2 of 5 active.
        assertTrue(out, out.contains("IPsec associations active: 2 of 5"));
        // Enabling all prints one line per association in order, with a blank line between them.
        assertTrue(out, out.contains("Association : assoc1 : Enabled.\n\nAssociation : assoc2 : Enabled."));
        // The system policy's association cannot be disabled, so its stored status stays enabled.
        assertTrue(out, out.contains("Cannot Disable an Association of a  System Generated Policy"));
        assertTrue(out, out.contains("No Valid Policy Name to Enable."));
        String last = out.substring(out.lastIndexOf("show ipsec status"));
        // After enabling all of policy1's associations, 3 of 5 are active again.
        assertTrue(last, last.contains("IPsec associations active: 3 of 5"));
        assertEquals("enabled", stored("platform_ipsec.node.status"));
    }

    @Test
    public void policiesAreDisabledAndEnabledButNotTheSystemPolicy() throws Exception
    {
        // The log is read from here so that only this test's commands are checked.
        long logFrom = CLI_LOG.length();
        String out = run("set ipsec policy disable all", "set ipsec policy enable POLICY2",
                "set ipsec policy disable platform_ipsec", "set ipsec policy enable nosuch");
        // disable all skips the system policy with a message, and disables the other two.
        assertTrue(out, out.contains("Will Not Disable a System Generated Policy named platform_ipsec"));
        assertTrue(out, out.contains("Policy : policy1 : Disabled.\n\nPolicy : policy2 : Disabled."));
        // The name is matched without case, echoed as typed, and the stored key is the lowercase
        // policy2.
        assertTrue(out, out.contains("Policy : POLICY2 : Enabled."));
        assertTrue(out, out.contains("Cannot Disable a System Generated Policy"));
        assertTrue(out, out.contains("Invalid policy name."));
        assertEquals("enabled", stored("platform_ipsec.status"));
        assertEquals("disabled", stored("policy1.status"));
        assertEquals("enabled", stored("policy2.status"));
        // a disable that was done is no failed command
        String log = new String(Files.readAllBytes(CLI_LOG.toPath())).substring((int) logFrom);
        assertFalse(log, log.contains("( set ipsec policy disable all ) Failed"));
        // Disabling the system policy by name is logged as a failed command.
        assertTrue(log, log.contains("( set ipsec policy disable platform_ipsec ) Failed"));
    }

    @Test
    public void policiesAndAssociationsAreDeletedButNotTheSystemPolicy() throws Exception
    {
        String out = run("delete ipsec association policy1 assoc1", "delete ipsec association platform_ipsec node",
                "delete ipsec association policy2 nosuch", "show ipsec association policy1",
                "delete ipsec policy all", "delete ipsec policy nosuch", "show ipsec policy");
        assertTrue(out, out.contains("Association : assoc1 : Deleted."));
        assertTrue(out, out.contains("Cannot delete association for policy name: platform_ipsec."));
        assertTrue(out, out.contains("Cannot delete association for policy name: policy2 Assoc Name: nosuch."));
        // Only assoc2 is left under policy1 after assoc1 is deleted.
        assertTrue(out, out.contains("show ipsec association policy1\nassoc2\n"));
        assertTrue(out, out.contains("Cannot delete a System Generated Policy platform_ipsec"));
        assertTrue(out, out.contains("Policy : policy1 : Deleted.\n\nPolicy : policy2 : Deleted."));
        assertTrue(out, out.contains("Invalid Policy Name:  nosuch Specified."));
        // After delete all, only the system policy is listed, and the next prompt follows it
        // directly.
        assertTrue(out, out.contains("show ipsec policy\nplatform_ipsec\n" + System.getProperty("user.name") + ":quit"));
        // The system association outlives the deletes with its status unchanged.
        assertEquals("enabled", stored("platform_ipsec.node.status"));
    }
}
