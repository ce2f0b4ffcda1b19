/*
 * Drives the appliance command line through CliSession and checks both what the network and
 * utility commands print and what they leave behind in ifcfg-eth0, the resolver files, the
 * platform XML configuration and the restart log. Before each test, install() runs install.sh and
 * clears the restart log, so every test starts from the same files. dialogue() types one command
 * at a time and waits for the prompt or for an expected question before it types the next. read()
 * and platformValue() then inspect the files the commands changed. Several invalid inputs are
 * mixed into each dialogue so that one session covers both the success paths and the rejection
 * messages.
 */
package com.cisco.iptplatform.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;

import com.cisco.cpi.common.util.cmExecCommand;
import org.junit.Test;

/**
 * The network commands typed at the CLI: a "set" records its change in the stand-in appliance's
 * files and a later "show" reads it back; restarts and reboots are only recorded.
 */
public class NetworkCommandsTest
{
    /**
     * ifcfg file of eth0. Tests read it after "set" commands to find keys such as IPADDR, MTU,
     * BOOTPROTO and IPV6ADDR.
     */
    private static final String IFCFG = "/etc/sysconfig/network-scripts/ifcfg-eth0";
    /**
     * Tests search this log for reboot.sh, "network restart", "network start" and "ip link set"
     * entries to prove an action was recorded rather than carried out.
     */
    private static final String RESTART_LOG = "/var/log/active/platform/log/restart.log";
    /**
     * A newline followed by the user name and a colon, so the wait only matches a prompt at the
     * start of a line and not the user name printed elsewhere in output.
     */
    private static final String PROMPT = "\n" + System.getProperty("user.name") + ":";

    /** Each test starts from a freshly installed appliance. */
    @Before
    public void install() throws Exception
    {
        // The script path is resolved against the working directory as ../stubs/host/install.sh.
        // stderr is merged into stdout and both go to /dev/null, so a failing install shows only
        // as a nonzero exit.
        Process p = new ProcessBuilder("bash", new File(System.getProperty("user.dir"), "../stubs/host/install.sh").getPath())
                .redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
        // A failed install stops the test here, before any CLI step can run against half-installed
        // files.
        assertEquals(0, p.waitFor());
        // The log is cleared so that "contains" checks on it only see entries written by the
        // current test.
        new File(RESTART_LOG).delete();
    }

    /**
     * Types each step and waits for its answer before the next: "line" waits for the prompt,
     * "line=>text" for the text (a question the next step answers). Returns all that was printed.
     */
    static String dialogue(String... steps) throws Exception
    {
        CliSession s = new CliSession();
        // The first command is not typed until the shell has printed its first prompt, waiting up
        // to 60 s.
        s.waitFor(PROMPT, 60000);
        for (String step : steps)
        {
            // The limit of 2 splits only on the first "=>". For example, "set network mtu
            // 1400=>(y/n)" types "set network mtu 1400" and waits for "(y/n)". A step without "=>"
            // waits for PROMPT. "yes\nyes" types two answers as a single step.
            String[] parts = step.split("=>", 2);
            // The search starts at the output length before typing, so a prompt or question that
            // was already printed cannot end the wait for this step early.
            int from = s.output().length();
            s.type(parts[0] + "\n");
            String expect = parts.length > 1 ? parts[1] : PROMPT;
            // The wait lasts up to 120 s per step. On timeout the loop simply ends and the next
            // step is typed, so a missing answer shows up later as a failed assertion on the
            // returned text.
            long end = System.currentTimeMillis() + 120000;
            while (!s.output().substring(from).contains(expect) && System.currentTimeMillis() < end)
            {
                Thread.sleep(50);
            }
        }
        return s.close();
    }

    /**
     * A missing file reads as "", so "contains" assertions fail normally and "does not contain"
     * checks pass instead of throwing.
     */
    private static String read(String path) throws IOException
    {
        File f = new File(path);
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static String platformValue(String tag) throws IOException
    {
        String xml = read(Const.PLAT_CONF_XML);
        int at = xml.indexOf("<" + tag + ">");
        if (at < 0)
        {
            return null;
        }
        // The search is cut at the matching closing tag, so a <ParamValue> belonging to a later
        // element cannot be picked up.
        String element = xml.substring(at, xml.indexOf("</" + tag + ">", at));
        int v = element.indexOf("<ParamValue>");
        return v < 0 ? null : element.substring(v + "<ParamValue>".length(), element.indexOf("</ParamValue>"));
    }

    @Test
    public void showCommandsReportThisMachine() throws Exception
    {
        // All steps wait for the prompt. The last one, with an unknown trailing keyword, must
        // produce "Invalid parameter."
        String out = dialogue("show network eth0 detail", "show network route", "show network status listen",
                "show network all", "show network ipv6 route", "show network ip_conntrack",
                "show network ip_conntrack utilization", "show network eth0 bogus");
        assertTrue(out, out.contains("Ethernet 0\nDHCP         : disabled"));
        assertTrue(out, out.contains("MAC Address  :"));
        assertTrue(out, out.contains("RX stats:"));
        assertTrue(out, out.contains("default via"));
        assertTrue(out, out.contains("Active Internet connections (only servers)"));
        assertTrue(out, out.contains("(servers and established)"));
        assertTrue(out, out.contains("ip_conntrack_max: 65536"));
        assertTrue(out, out.contains("ip_conntrack utilization: "));
        assertTrue(out, out.contains("Invalid parameter."));
    }

    @Test
    public void openPortsListTheListeningSftpServer() throws Exception
    {
        String out = dialogue("show open ports", "show open ports all regexp :22", "show open ports regexp nomatch",
                "show open ports process 1,x");
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
        // the number of matches. Only the first two commands list port 22; "regexp nomatch" prints
        // nothing and "process 1,x" is rejected.
        assertEquals("shown once by each of the first two", 2, out.split("TCP 127.0.0.1:22 \\(LISTEN\\)", -1).length - 1);
        assertTrue(out, out.contains("Possibly the command didnt return any values"));
        assertTrue(out, out.contains("Process ids should be numeric."));
        // The sshd process id is taken as the first whitespace-separated word after the first
        // "sshd" in the listing, then reused to filter by process.
        String ssh = out.substring(out.indexOf("sshd") + 4).trim().split("\\s+")[0];
        out = dialogue("show open ports process " + ssh, "show open ports process " + ssh + " regexp LISTEN",
                "show open ports all");
        // The three commands of the second session (pid, pid with regexp LISTEN, and all) should
        // each show the listener once.
        assertEquals(out, 3, out.split("TCP 127.0.0.1:22 \\(LISTEN\\)", -1).length - 1);
    }

    @Test
    public void addressSettingsAreKeptForTheRestart() throws Exception
    {
        String out = dialogue("set network ip eth0 192.0.2.77 255.255.255.0=>(y/n)", "yes",
                "set network ip eth0 192.0.2.77 255.0.255.0=>(y/n)", "yes",
                "set network ip eth0 192.0.2.300 255.255.255.0=>(y/n)", "yes",
                "set network gateway 192.0.2.254=>(y/n)", "yes",
                "set network mtu 1400=>(y/n)", "yes", "set network mtu 9000=>(y/n)", "yes",
                "set network pmtud disable=>(y/n)", "yes", "set network nic eth0 duplex half=>(y/n)", "yes",
                "set network nic eth0 auto dis=>(y/n)", "yes", "set network nic eth0 speed 10=>(y/n)", "yes",
                "set network status eth0 down=>(y/n)", "yes",
                "set network hostname newname=>(y/n)", "yes", "set network hostname bad_name=>(y/n)", "yes");
        assertTrue(out, out.contains("Invalid IP mask format"));
        assertTrue(out, out.contains("Invalid IP address"));
        assertTrue(out, out.contains("MTU value must be from 552 to 1500"));
        assertTrue(out, out.contains("bad_name is an invalid hostname."));
        // The duplex, auto and speed settings must all be accepted by the ethtool validation.
        assertFalse(out, out.contains("Invalid value for ethtool"));
        String ifcfg = read(IFCFG);
        // ETHTOOL_OPTS is matched only up to "duplex ", so the duplex word itself is not checked.
        for (String line : new String[] { "IPADDR=192.0.2.77", "NETMASK=255.255.255.0", "GATEWAY=192.0.2.254", "MTU=1400",
                "PMTUD=no", "ONBOOT=no", "ETHTOOL_OPTS=\"autoneg off speed 10 duplex " })
        {
            assertTrue(ifcfg, ifcfg.contains(line));
        }
        assertTrue(read("/etc/sysconfig/network").contains("HOSTNAME=newname"));
        assertEquals("192.0.2.77", platformValue("LocalHostIP0"));
        assertEquals("newname", platformValue("LocalHostName"));
        String log = read(RESTART_LOG);
        assertTrue(log, log.contains("reboot.sh"));
        assertTrue(log, log.contains("network restart"));
        assertTrue(log, log.contains("ip link set eth0 down"));
    }

    @Test
    public void dhcpIsTurnedOnShownAndOff() throws Exception
    {
        String out = dialogue("set network dhcp eth0 enable=>(y/n)", "yes", "show network dhcp status",
                "set network dhcp eth0 enable", "set network dhcp eth0 disable 192.0.2.77 255.0.255.0 192.0.2.1",
                "set network dhcp eth0 disable 192.0.2.77 255.255.255.0 192.0.2.1=>(y/n)", "yes",
                "show network dhcp status");
        assertTrue(out, out.contains("DHCP is enabled for eth0"));
        assertTrue(out, out.contains("DHCP is already enabled"));
        assertTrue(out, out.contains("Invalid IP mask format"));
        // The disabled message must follow the enabled one, so it comes from the second status
        // command.
        assertTrue(out, out.indexOf("DHCP is disabled for eth0") > out.indexOf("DHCP is enabled for eth0"));
        assertTrue(read(IFCFG).contains("BOOTPROTO=none"));
        assertEquals("192.0.2.77", platformValue("LocalHostIP0"));
    }

    @Test
    public void dnsServersDomainAndOptions() throws Exception
    {
        // The machine's own resolver is saved so that its lines can be compared at the end, apart
        // from search and options lines.
        String machineResolver = read("/etc/resolv.conf");
        try
        {
            String out = dialogue("set network dns primary 127.0.0.2=>(y/n)", "yes",
                    "set network dns secondary 127.0.0.3=>(y/n)", "yes", "set network dns primary 1.2.3=>(y/n)", "yes",
                    // a second question (NTP servers by name) comes when sd_ntp finds names or fails;
                    // without it the second answer is an unknown command
                    "unset network dns 127.0.0.2=>(y/n)", "yes\nyes",
                    "set network dns options timeout 3 rotate=>(y/n)", "yes", "set network dns options timeout 0=>(y/n)", "yes",
                    "set network domain 3com.example=>(y/n)", "yes",
                    "set network domain example.org=>(y/n)", "yes", "show network eth0",
                    "unset network dns options timeout=>(y/n)", "yes", "unset network domain=>(y/n)", "yes",
                    "show network eth0", "unset network domain");
            assertTrue(out, out.contains("Invalid IP address"));
            assertTrue(out, out.contains("Invalid option"));
            assertTrue(out, out.contains("Invalid domain name"));
            // After "timeout 3 rotate" the options read attempts:2 timeout:3 rotate. The later
            // show, after timeout is unset, expects timeout:5 and no domain.
            assertTrue(out, out.contains("Options      : attempts:2 timeout:3 rotate\nDomain       : example.org"));
            assertTrue(out, out.contains("Options      : timeout:5 attempts:2 rotate\nDomain       : Not configured"));
            assertTrue(out, out.contains("Domain name is not configured."));
            String appliance = read("/etc/sysconfig/resolv.conf");
            assertTrue(appliance, appliance.contains("nameserver 127.0.0.3"));
            // Neither the removed primary server nor a search line may remain in the appliance's
            // resolver file.
            assertFalse(appliance, appliance.contains("127.0.0.2") || appliance.contains("\nsearch "));
            assertEquals("127.0.0.3", platformValue("LocalHostDnsPrimary"));
            assertEquals(null, platformValue("LocalHostDomain"));
            // With (?m), ^ matches at each line start, so every search or options line is dropped
            // from both texts before they are compared.
            assertEquals("this machine's name servers stay", machineResolver.replaceAll("(?m)^(search|options).*\n", ""),
                    read("/etc/resolv.conf").replaceAll("(?m)^(search|options).*\n", ""));
        }
        finally
        {
            // this machine's resolver gets back its own lines whatever failed above
            new cmExecCommand().exec(new String[] { "/usr/local/bin/base_scripts/sd_dnssetup", "-rmoptions", "ALL" });
            new cmExecCommand().exec("/usr/local/platform/cli_scripts/cli-unset_domainname.sh");
        }
    }

    @Test
    public void failoverIsTurnedOnShownAndOff() throws Exception
    {
        // Failover questions end in "abort:" rather than (y/n). "set network mtu 1400" while
        // bonded waits only for the prompt and must print the Network Fault Tolerance override
        // notice.
        String out = dialogue("set network failover enable=>abort:", "yes", "show network failover", "show network eth0",
                "set network mtu 1400", "set network failover enable=>abort:", "yes",
                "set network failover disable=>abort:", "yes", "show network failover");
        assertTrue(out, out.contains("Bond 0\nDHCP"));
        assertTrue(out, out.contains("eth0 has been overridden by Network Fault Tolerance."));
        assertTrue(out, out.contains("Disable Network Fault Tolerance (set network failover dis)"));
        assertTrue(out, out.contains("Network Fault Tolerance is already enabled"));
        assertTrue(out, out.contains("Network Fault Tolerance is not configured."));
        // Disabling failover must remove the bond0 ifcfg file. The restart log must record
        // "network start".
        assertFalse(new File("/etc/sysconfig/network-scripts/ifcfg-bond0").exists());
        assertTrue(read(RESTART_LOG).contains("network start"));
    }

    @Test
    public void ipv6ServiceDhcpAndAddress() throws Exception
    {
        // The first three commands run while IPv6 is off and must be refused. Enabling the service
        // twice yields "already enabled". "nonsense" and a ping count of "x" are rejected.
        String out = dialogue("utils ipv6 lookup localhost", "utils ipv6 addr fd00::99 64", "set network ipv6 dhcp enable",
                "set network ipv6 service enable", "set network ipv6 service enable", "set network ipv6 dhcp enable",
                "utils ipv6 addr nonsense 64", "utils ipv6 addr fd00::99 64", "utils ipv6 lookup no-such-host.invalid",
                "utils ipv6 ping ::1 1", "utils ipv6 ping ::1 x", "utils ipv6 traceroute ::1");
        assertTrue(out, out.contains("IPv6 is not enabled on the server"));
        assertTrue(out, out.contains("DHCPv6 Client can not be enabled on a server that has IPv6 disabled."));
        assertTrue(out, out.contains("IPv6 is now enabled"));
        assertTrue(out, out.contains("IPv6 is already enabled"));
        assertTrue(out, out.contains("IPv6 DHCP is enabled"));
        assertTrue(out, out.contains("nonsense is not a valid IPv6 address."));
        assertTrue(out, out.contains("The IPv6 address is successfully assigned"));
        assertTrue(out, out.contains("Cannot resolve no-such-host.invalid"));
        assertTrue(out, out.contains("1 packets transmitted, 1 received"));
        assertTrue(out, out.contains("Invalid count value"));
        assertTrue(out, out.contains("traceroute to ::1"));
        String ifcfg = read(IFCFG);
        assertTrue(ifcfg, ifcfg.contains("IPV6INIT=yes") && ifcfg.contains("DHCPV6C=yes") && ifcfg.contains("IPV6ADDR=fd00::99/64"));

        // A second session removes the static address and disables IPv6 with reboot. The reboot
        // appears only as a reboot.sh entry in the restart log.
        out = dialogue("utils ipv6 addr delete", "set network ipv6 service disable reboot=>(y/n)", "yes");
        assertTrue(out, out.contains("IPv6 static address is removed"));
        assertTrue(out, out.contains("IPv6 is now disabled"));
        assertFalse(read(IFCFG).contains("IPV6ADDR"));
        assertTrue(read(RESTART_LOG).contains("reboot.sh"));
    }

    @Test
    public void lookupTraceRouteConnectivityAndRestore() throws Exception
    {
        // "a;b" must end in an internal CLI failure. The two restores with malformed masks are
        // refused without a question, and only the last one asks (y/n).
        String out = dialogue("utils lookup localhost", "utils lookup 127.0.0.1", "utils lookup no-such-host.invalid",
                "utils lookup a;b", "utils network traceroute 127.0.0.1", "utils network traceroute -x",
                "utils network connectivity=>(y/n)", "yes", "utils network connectivity no-such-host.invalid=>(y/n)", "yes",
                "utils network connectivity reset", "utils network connectivity -x",
                "utils network restore eth0 192.0.2.50 255.255.0.255 192.0.2.1",
                "utils network restore eth0 192.0.2.50 255.255.0 192.0.2.1",
                "utils network restore eth0 192.0.2.50 255.255.255.0 192.0.2.1=>(y/n)", "yes");
        assertTrue(out, out.contains("Host localhost has address 127.0.0.1"));
        assertTrue(out, out.contains("Address 127.0.0.1 is host localhost"));
        // A failed lookup is followed by a blank line and then the unsuccessful-completion notice.
        assertTrue(out, out.contains("Cannot resolve no-such-host.invalid\n\nCommand completed unsuccessfully"));
        assertTrue(out, out.contains("Internal CLI failure"));
        assertTrue(out, out.contains("traceroute to 127.0.0.1"));
        assertTrue(out, out.contains("Invalid destination parameter"));
        assertTrue(out, out.contains("Network connectivity test with appliance1 completed successfully."));
        assertTrue(out, out.contains("Test failed with no-such-host.invalid: Unknown hostname"));
        assertTrue(out, out.contains("Network connectivity test reset completed successfully."));
        assertTrue(out, out.contains("Invalid hostname: -x"));
        assertTrue(out, out.contains("The netmask : 255.255.0.255 is not valid."));
        assertTrue(out, out.contains("The netmask : 255.255.0 is not valid."));
        assertTrue(out, out.contains("eth0 restored: address 192.0.2.50"));
        // The valid restore must update both the platform XML and IPADDR in ifcfg-eth0.
        assertEquals("192.0.2.50", platformValue("LocalHostIP0"));
        assertTrue(read(IFCFG).contains("IPADDR=192.0.2.50"));
    }

    @Test
    public void connectionTrackingLimit() throws Exception
    {
        // "lots" is rejected and must leave the 70000 shown by the preceding show command.
        String out = dialogue("set network ip_conntrack_max 70000", "show network ip_conntrack",
                "set network ip_conntrack_max lots");
        assertTrue(out, out.contains("Successfully changed ip_conntrack_max value"));
        assertTrue(out, out.contains("ip_conntrack_max: 70000"));
        assertTrue(out, out.contains("Please provide an integer value"));
    }
}
