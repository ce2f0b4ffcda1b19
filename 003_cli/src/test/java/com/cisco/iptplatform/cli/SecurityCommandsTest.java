/*
 * Drives the CLI's account, password, security, SMTP, publisher and SNMP commands through
 * CliSession, pairing each typed line with the text expected back and then checking the platform
 * configuration, files or shell output left behind. saveConfig installs the appliance and
 * snapshots the platform configuration file before each test, and restoreConfig writes those bytes
 * back after it. This keeps passwords, the publisher and certificate fields set by one test out of
 * the next. Tests that change state outside that file restore it themselves in finally blocks: the
 * sftpuser system password, services.conf and the SNMP walk file. The bash helper runs shell
 * scripts and fails the test on a nonzero exit, and its output is often the install wizard's
 * password crypt to compare with the configuration.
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
 * Accounts, passwords and security commands typed at the CLI, with the SMTP, publisher and SNMP
 * commands: each changes the stand-in appliance, which is put back after each test.
 */
public class SecurityCommandsTest
{
    /**
     * The admin password the installed appliance accepts as the old password;
     * adminPasswordFollowsTheRulesThenChanges ends by setting it back, so the stored crypt ends as
     * it began.
     */
    private static final String ADMIN_PW = "Admin-test-1";
    /**
     * With -p the script prints the crypt of a plain password, which the asserts compare with the
     * crypts stored in the configuration; its -m output is what gets fed to chpasswd.
     */
    private static final String WIZARD = "/usr/local/bin/base_scripts/InstallWizard";
    /**
     * The CLI prompt, made of the running user's name and a colon; expecting it means the command
     * returned with no other expected message.
     */
    private static final String PROMPT = System.getProperty("user.name") + ":";
    /**
     * The bytes of PlatformConfig.FILE as they were after installAppliance, held from saveConfig
     * to restoreConfig.
     */
    private byte[] config;

    @Before
    public void saveConfig() throws Exception
    {
        // The appliance is installed before the snapshot is taken, so the bytes saved and restored
        // are those of the installed configuration.
        CliSession.installAppliance();
        config = Files.readAllBytes(new File(PlatformConfig.FILE).toPath());
    }

    @After
    public void restoreConfig() throws Exception
    {
        // As an @After method this runs even when the test failed, so a half-finished test still
        // leaves the configuration as it found it.
        Files.write(new File(PlatformConfig.FILE).toPath(), config);
    }

    private static String bash(String script) throws Exception
    {
        // Merging stderr into stdout puts error text into the assertion message and leaves only
        // one pipe to drain.
        Process p = new ProcessBuilder("bash", "-c", script).redirectErrorStream(true).start();
        // The \A delimiter matches only at the start of input, so next() returns the whole output
        // as one token; with no output hasNext is false and the result is "".
        Scanner in = new Scanner(p.getInputStream()).useDelimiter("\\A");
        String out = in.hasNext() ? in.next().trim() : "";
        // The output is read before waitFor, so a script with a lot of output cannot stall on a
        // full pipe, and the output becomes the failure message on a nonzero exit.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /**
     * Answers the old, new and confirm prompts of set password in order; expect is whatever
     * follows the confirm entry, such as a success line, a refusal or the Continue (y/n)?
     * question.
     */
    private static void changePassword(CliSession s, String type, String old, String pw, String expect)
            throws Exception
    {
        s.step("set password " + type, "old password:");
        s.step(old, "new password:");
        s.step(pw, "confirm:");
        s.step(pw, expect);
    }

    @Test
    public void adminPasswordFollowsTheRulesThenChanges() throws Exception
    {
        CliSession s = new CliSession();
        // After each refused new password the command asks for a new one again, so each following
        // line is a fresh try; the dictionary-word refusal ends the command, which is why the next
        // step types set password again.
        s.step("set password admin", "old password:");
        s.step(ADMIN_PW, "new password:");
        s.step("short", "Password length must be between 8 to 31 characters");
        // The current password in upper case counts as the same password, so the comparison
        // ignores case.
        s.step(ADMIN_PW.toUpperCase(), "Please use a password different from the existing one.");
        s.step("password123", "confirm:");
        s.step("password124", "The new passwords do not match");
        s.step("password123", "confirm:");
        s.step("password123", "BAD PASSWORD: it is based on a dictionary word");
        // A wrong old password is refused after both entries of the new one, and the stored crypt
        // is unchanged, which is why before is read only now.
        changePassword(s, "admin", "Wrong-old-pw-1", "Zq8-walrus-17", "The old password did not match.");
        String before = PlatformConfig.get("LocalHostAdminPwCrypt");
        changePassword(s, "admin", ADMIN_PW, "Zq8-walrus-17", "Password updated successfully.");
        String after = PlatformConfig.get("LocalHostAdminPwCrypt");
        // a password with a space is kept whole
        changePassword(s, "admin", "Zq8-walrus-17", "Zq8 walrus 18", "Password updated successfully.");
        // The stored crypt equals the wizard's crypt of the whole spaced string, so the CLI did
        // not split the password at the space; the single quotes keep bash from splitting it
        // either.
        assertEquals(bash(WIZARD + " -p 'Zq8 walrus 18'"), PlatformConfig.get("LocalHostAdminPwCrypt"));
        // the new password is the one now in force
        changePassword(s, "admin", "Zq8 walrus 18", ADMIN_PW, "Password updated successfully.");
        s.close();
        // Changing the password changed the stored crypt.
        assertFalse(after, before.equals(after));
        // Going back to the same password gives back the same crypt, so the crypt is fixed for a
        // given password.
        assertEquals(before, PlatformConfig.get("LocalHostAdminPwCrypt"));
    }

    @Test
    public void securityPasswordChangesTheSftpAccount() throws Exception
    {
        // the sftp account as a security password Old-secret-1 leaves it
        bash("echo \"sftpuser:$(" + WIZARD + " -m \"$(" + WIZARD + " -p Old-secret-1)\")\" | chpasswd");
        try
        {
            CliSession s = new CliSession();
            changePassword(s, "security", "Old-secret-1", "New-secret-22", "Continue (y/n)?");
            // Answering n ends the command at the prompt and stores nothing, so SftpPwCrypt stays
            // empty.
            s.step("n", PROMPT);
            assertEquals("", PlatformConfig.get("SftpPwCrypt"));
            changePassword(s, "security", "Old-secret-1", "New-secret-22", "Continue (y/n)?");
            s.step("y", "Password updated successfully.");
            // After the change Old-secret-1 is no longer the current password, so this try is
            // refused only after the y answer.
            changePassword(s, "security", "Old-secret-1", "Newer-secret-3", "Continue (y/n)?");
            s.step("y", "The old password did not match.");
            s.close();
            // The one crypt of the new password is stored under both the SFTP and the IPSec
            // security keys.
            String crypt = bash(WIZARD + " -p New-secret-22");
            assertEquals(crypt, PlatformConfig.get("SftpPwCrypt"));
            assertEquals(crypt, PlatformConfig.get("IPSecSecurityPwCrypt"));
        }
        finally
        {
            // Puts back the sftpuser system password that UpgradeCommandsTest's remote listing
            // logs on with, whether or not the test passed.
            bash("echo sftpuser:Sftp-test-1 | chpasswd");
        }
    }

    @Test
    public void remoteAccountIsCreatedShownAndDisabled() throws Exception
    {
        CliSession s = new CliSession();
        // Remote support starts disabled, and create is refused until enable is run.
        s.step("utils remote_account status", "Status         : disabled");
        s.step("utils remote_account create tac1 3", "Remote support is not enabled");
        s.step("utils remote_account enable", PROMPT);
        // In order these refuse a one-letter name, a life of 45 days outside 1 to 30, and then a
        // second account while tac1 exists.
        s.step("utils remote_account create T 3", "Invalid account name");
        s.step("utils remote_account create tac1 45", "The account life must be 1 to 30 days");
        s.step("utils remote_account create tac1 3", "Account Successfully created");
        s.step("utils remote_account create tac2 3", "A remote support account exists already");
        s.step("utils remote_account status", "Status         : enabled");
        s.step("utils remote_account disable", PROMPT);
        s.step("utils remote_account status", "Status         : disabled");
        String out = s.close();
        // split gives one more piece than there are matches while the transcript does not end on
        // the match, so minus one counts the account lines: exactly three.
        assertEquals(out, 3, out.split("Account        : tac1").length - 1);
        assertTrue(out, out.contains("Decode Version : "));
        assertFalse(out, out.contains("Error during"));
    }

    @Test
    public void webSecuritySetsTheOrganisationOfTheWebCertificate() throws Exception
    {
        CliSession s = new CliSession();
        // The quotes keep "New Org" as one argument, which becomes the certificate's organisation.
        s.step("set web-security Lab \"New Org\" Town Ohio", "Proceed with regeneration (yes|no)?");
        s.step("yes", "Successfully Regenerated Certificate for tomcat.");
        assertEquals("New Org", PlatformConfig.get("CertX509", "Org"));
        // No alternate host name was given, so the field is left empty.
        assertEquals("", PlatformConfig.get("CertX509", "AlternateHostName"));
        // The six-argument form adds a country and an alternate host name.
        s.step("set web-security Lab2 Org2 Town2 Utah DE alt.example", "Proceed with regeneration (yes|no)?");
        // Declining the regeneration still saves the new fields, as the asserts below show, but
        // the certificate is not rebuilt.
        s.step("no", PROMPT);
        // The $ in the organisation is refused and changes nothing.
        s.step("set web-security Lab Bad$Org Town Ohio", "Try command Again with allowed characters");
        String out = s.close();
        assertTrue(out, out.contains("Country code for existing web-security is : US"));
        assertEquals("Org2", PlatformConfig.get("CertX509", "Org"));
        assertEquals("alt.example", PlatformConfig.get("CertX509", "AlternateHostName"));
        // The DE given at the six-argument call was not taken: the existing country US stays, as
        // the transcript reports.
        assertEquals("US", PlatformConfig.get("CertX509", "Country"));
        String subject = bash("openssl x509 -noout -subject -in /usr/local/platform/certs/tomcat/certs/tomcat.pem");
        // The certificate file still has the organisation of the one regeneration that was
        // accepted.
        assertTrue(subject, subject.contains("O = New Org"));
    }

    @Test
    public void firewallIsDisabledForATimeAndEnabledAgain() throws Exception
    {
        CliSession s = new CliSession();
        s.step("utils firewall ipv4 status", "Status of the ipv4 firewall: enabled");
        s.step("utils firewall ipv4 disable 1h30m", "Enter (yes/no)?");
        // Answering no keeps the rules in place, so the listing still shows the port 22 rule.
        s.step("no", "Firewall Disable Aborted");
        s.step("utils firewall ipv4 list", "tcp dpt:22");
        s.step("utils firewall ipv4 disable 1h30m", "Enter (yes/no)?");
        // With yes the ipv4 firewall is off until the given time, and its listing accepts every
        // packet.
        s.step("yes", "disabled until");
        s.step("utils firewall ipv4 list", "every packet is accepted");
        // Disabling ipv4 leaves the ipv6 firewall enabled.
        s.step("utils firewall ipv6 status", "Status of the ipv6 firewall: enabled");
        s.step("utils firewall ipv4 enable", "The ipv4 firewall is enabled.");
        s.step("utils firewall ipv6 debug off", "Debugging of the ipv6 firewall is off.");
        s.close();
    }

    @Test
    public void firewallTimesOutsideTheRulesAreRefused() throws Exception
    {
        CliSession s = new CliSession();
        // Each line breaks one rule of the time argument: no unit, minutes before hours against
        // the xxHyyM order, over 24 hours, zero (debug keeps the same range), no number, an
        // unknown unit and two arguments.
        s.step("utils firewall ipv4 disable 5", "Invalid time format entered.");
        s.step("utils firewall ipv4 disable 30m1h", "Please enter the time in the following format: xxHyyM");
        s.step("utils firewall ipv4 disable 24h1m", "The time provided should be between 1 minute and 24 hours");
        s.step("utils firewall ipv4 debug 0m", "The time provided should be between 1 minute and 24 hours");
        s.step("utils firewall ipv4 disable h5m", "Please enter a numeric value for time.");
        s.step("utils firewall ipv4 disable 5s", "Invalid time unit.");
        s.step("utils firewall ipv4 disable 1h 2m", "Invalid number of options entered");
        // None of the refused commands changed the firewall.
        s.step("utils firewall ipv4 status", "Status of the ipv4 firewall: enabled");
        s.close();
    }

    @Test
    public void smtpHostIsSetShownAndRemoved() throws Exception
    {
        CliSession s = new CliSession();
        s.step("show smtp", "No SMTP hostname is currently configured");
        // The host is saved even when no SMTP service answers there, and likewise below for a host
        // that cannot be reached.
        s.step("set smtp localhost", "SMTP service is not available.");
        s.step("show smtp", "SMTP hostname: localhost");
        s.step("set smtp nosuchhost.invalid", "Cannot contact host.");
        s.step("show smtp", "SMTP hostname: nosuchhost.invalid");
        // An argument that starts with a dash is refused.
        s.step("set smtp -x", "Invalid parameter");
        s.step("unset smtp", PROMPT);
        s.step("show smtp", "No SMTP hostname is currently configured");
        s.close();
    }

    @Test
    public void publisherIsSetOnlyOnAnotherNode() throws Exception
    {
        CliSession s = new CliSession();
        // The first node refuses a publisher change.
        s.step("set publisher hostname pub2", "The publisher cannot be changed on the first node.");
        // Changed in the configuration while the session is open; the next command sees it, so the
        // check reads the configuration at each command, and restoreConfig puts the value back.
        PlatformConfig.set("CcmFirstNode", "no");
        s.step("set publisher hostname pub2", "The publisher hostname is now pub2.");
        s.step("set publisher ip 127.0.0.2", "The publisher IP address is now 127.0.0.2.");
        s.close();
        assertEquals("pub2", PlatformConfig.get("IPSecMasterHost"));
        assertEquals("127.0.0.2", PlatformConfig.get("IPSecMasterIpAddr"));
    }

    @Test
    public void snmpValuesAreReadFromAnAgent() throws Exception
    {
        File conf = File.createTempFile("snmpd", ".conf");
        Files.write(conf.toPath(), "rocommunity public 127.0.0.1\nsysLocation stand-in lab\n".getBytes());
        // snmpd runs in the foreground with only the temporary configuration, logging to stdout,
        // on UDP 161 of loopback; its output is thrown away below.
        ProcessBuilder pb = new ProcessBuilder("snmpd", "-f", "-Lo", "-C", "-c", conf.getPath(), "udp:127.0.0.1:161");
        pb.environment().put("MIBS", "");
        Process agent = pb.redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
        File saved = new File("/var/log/active/platform/log/snmpwalk.txt");
        try
        {
            // A fixed one-second wait gives the agent time to start listening before the first
            // query, as nothing checks for readiness.
            Thread.sleep(1000);
            CliSession s = new CliSession();
            // The OID is sysLocation, which the temporary configuration sets.
            s.step("utils snmp get 2c public 127.0.0.1 1.3.6.1.2.1.1.6.0", "Continue (y/n)?");
            s.step("y", "STRING: \"stand-in lab\"");
            // With file the walk result is saved under the platform log, and the command prints
            // how to view it.
            s.step("utils snmp walk 1 public 127.0.0.1 1.3.6.1.2.1.1 file snmpwalk.txt", "Continue (y/n)?");
            s.step("y", "file view activelog platform/log/snmpwalk.txt");
            // In order these refuse SNMP version 3, an address octet over 255, a name instead of a
            // numeric OID, a semicolon in the community and a path that climbs out of the log
            // directory.
            s.step("utils snmp get 3 public 127.0.0.1 1.3.6.1.2.1.1.6.0", "The version 3 is not supported.");
            s.step("utils snmp get 1 public 300.1.1.1 1.3.6.1.2.1.1.6.0", "300.1.1.1 is an invalid IP address");
            s.step("utils snmp get 1 public 127.0.0.1 sys.1", "sys.1 is an invalid Object ID (OID)");
            s.step("utils snmp get 1 pub;lic 127.0.0.1 1.3.6.1", "Invalid community string");
            s.step("utils snmp walk 1 public 127.0.0.1 1.3.6.1 file ../x", "Invalid option");
            s.close();
            String walked = new String(Files.readAllBytes(saved.toPath()));
            assertTrue(walked, walked.contains("STRING: \"stand-in lab\""));
        }
        finally
        {
            // The agent is stopped and awaited so the port is free for later tests, and the
            // temporary configuration and the saved walk file are removed whether or not the test
            // passed.
            agent.destroy();
            agent.waitFor();
            conf.delete();
            saved.delete();
        }
    }

    @Test
    public void securityAgentIsShownDiagnosedAndLeftOnWhenNotConfirmed() throws Exception
    {
        CliSession s = new CliSession();
        // The security agent starts running and enabled, so enable is refused, and answering no to
        // disable leaves it running.
        s.step("utils csa status", "Security agent is running");
        s.step("utils csa enable", "CSA is already enabled, command cannot be executed");
        s.step("utils csa disable", "Enter \"yes\" to continue and restart");
        s.step("no", "command aborted");
        s.step("utils csa status", "Security agent is running");
        // diag gathers three files into a csadiag- file under the platform log.
        s.step("utils csa diag", "Collected 3 file(s) into /var/log/active/platform/log/csadiag-");
        s.close();
    }

    /**
     * Runs cmdCSA's main with one action in a new JVM, using this JVM's java home and class path;
     * it requires exit code 0 and returns the text of services.conf afterwards.
     */
    private static String csaMain(String action) throws Exception
    {
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), cmdCSA.class.getName(), action).start();
        assertEquals(0, p.waitFor());
        return new String(Files.readAllBytes(new File("/usr/local/platform/conf/services.conf").toPath()));
    }

    @Test
    public void securityAgentServiceEntryIsRemovedAndAddedByTheMain() throws Exception
    {
        File services = new File("/usr/local/platform/conf/services.conf");
        byte[] saved = Files.readAllBytes(services.toPath());
        String agent = "Name=\"Cisco Security Agent\"";
        try
        {
            // disable removes the agent's service entry but keeps the other services.
            String off = csaMain("disable");
            assertFalse(off, off.contains(agent));
            assertTrue(off, off.contains("Name=\"Platform Database\""));
            // A second disable leaves the file exactly as the first left it.
            assertEquals(off, csaMain("disable"));
            String on = csaMain("enable");
            // enable adds the entry back exactly once, and a second enable changes nothing.
            assertEquals(on, 1, on.split(agent).length - 1);
            assertEquals(on, csaMain("enable"));
        }
        finally
        {
            // services.conf is not part of the platform configuration snapshot, so this test
            // writes its own saved copy back.
            Files.write(services.toPath(), saved);
        }
    }
}
