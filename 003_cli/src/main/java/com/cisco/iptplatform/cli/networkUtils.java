/*
 * Reads and changes the host's network settings by running system commands and privileged scripts
 * and by reading configuration files. The query methods (do_hostname, do_ipaddr, do_iplink,
 * do_getopts, do_route, do_dhcp, do_dns) run a command or read a file, parse its text, and leave
 * the results in instance fields. The synchronized getters return those fields, so a caller must
 * run the matching do_ method before reading them. The setter methods run scripts through sudo and
 * copy accepted values into the platform configuration XML through SetTag, some before the script
 * runs and some after it succeeds. Most command methods hand the process's stdout to a
 * StreamGobbler thread, wait for the exit status, and then poll the gobbler until its buffered
 * text is drained.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.LogFactory;

/**
 * class networkUtils - parsing hostname,domain,dns,ifconfig etc data
 */

public class networkUtils {
    /**
     * Static, so every instance shares one logger, and each constructor call reassigns it. It
     * stays null if the first construction fails to get one, which is why several methods test it
     * before logging.
     */
    private static Log log = null;

    // For parsing output
    public static final String UKN = "";

    /**
     * Run through Runtime.exec(String), so the command is found on the PATH and not by an absolute
     * path.
     */
    public static final String HOST = "hostname";

    /**
     * The trailing space only matters when this is concatenated into the log text; buildCommand
     * splits it on whitespace, so the space never becomes an empty argument.
     */
    public static final String IPADDR = "/sbin/ip addr ls ";

    public static final String IPLINK = "/sbin/ip -s link ls ";

    private static final String CMD_GETOPTS = "/sbin/ethtool";

    /**
     * do_setiplink appends the interface and then the operation words after this prefix, with sudo
     * and the script launcher placed in front.
     */
    private static final String CMD_IPLINK = new String("/sbin/ip link set ");

    private static final String CMD_SETDNS = new String(
            "/usr/local/bin/base_scripts/sd_dnssetup");

    private static final String CMD_KER_DOM = new String(
            "/usr/local/bin/base_scripts/sd_domainname");
    public static final String IPROUTE = "ip route";

    public static final String LOCALE = "locale";

    /**
     * do_dhcp appends "ifcfg-" and the interface name to this directory, for example ifcfg-eth0.
     */
    private static final String CMD_IFCFG = "/etc/sysconfig/network-scripts/";

    /**
     * After buildCommand splits this string, -I is the last word, so the interface passed by
     * check_dupaddr becomes its argument and the address follows it.
     */
    public static final String ARPING = "sudo /usr/sbin/arping -q -c 2 -w 3 -D -I";

    /**
     * speed and duplex start from these values and keep them until do_getopts finds the matching
     * line in the ethtool output; do_getopts does not reset them.
     */
    private static final String DEFAULT_SPEED = "100";

    private static final String DEFAULT_DUPLEX_VALUE = "full";

    /**
     * Used by isValidDomain: whole names longer than 256 characters and single labels longer than
     * 63 characters are rejected.
     */
    private static final Integer MAX_DOMAIN_NAME = new Integer(256); // name limit

    private static final Integer MAX_DOMAIN_LABEL = new Integer(63); // label limit

    /**
     * Shared per instance and used by do_unsetdns, so its output and error text reflect the last
     * command run through it.
     */
    public cmExecCommand m_Exec = new cmExecCommand();

    /**
     * Overwritten by do_hostname, do_ipaddr, check_dupaddr, do_iplink and do_route. The other
     * command methods declare a local gobbler with the same name and leave this field alone.
     */
    StreamGobbler sgLocal = null;

    /**
     * Every command method assigns its process here, so after any call this field holds only the
     * most recent process.
     */
    Process proc = null;

    String strOut = "success";

    int exitVal = 1;

    /**
     * Updated by do_hostname() only when the hostname command prints something; setHostName can
     * also overwrite it directly.
     */
    String hostName = UKN;

    boolean dhcp = false;

    boolean ipStatus = false;

    String ipAddr = UKN;

    String ipMask = UKN;

    String ipOnBoot = UKN;

    /**
     * do_iplink resets the MAC, MTU, queue length, link flag and all RX/TX counters to these same
     * defaults before each parse. Any counter missing from the output therefore reads as "0", not
     * as a stale value.
     */
    String ipMac = "00:00:00:00:00:00";

    String ipMtu = "0";

    String ipQlen = "0";

    String lnkDet = "no";

    boolean autoneg = false;

    String speed = DEFAULT_SPEED;

    String duplex = DEFAULT_DUPLEX_VALUE;

    String RXbytes = "0";

    String RXpackets = "0";

    String RXerrors = "0";

    String RXdropped = "0";

    String RXoverrun = "0";

    String RXmcast = "0";

    String TXbytes = "0";

    String TXpackets = "0";

    String TXerrors = "0";

    String TXdropped = "0";

    String TXcarrier = "0";

    String TXcolsns = "0";

    String gateway = UKN;

    String gwDev = "";

    String domain = UKN;

    String primDns = UKN;

    String secDns = UKN;

    /**
     * do_dns resets to this string before reading resolv.conf, and it prepends the same timeout
     * and attempts values to an options line that lacks them.
     */
    String dnsOptions = "timeout:5 attempts:2";

    /**
     * Only gets the logger. A LogConfigurationException is printed and swallowed, so the instance
     * is still built and the shared log keeps whatever value it had before.
     */
    public networkUtils() {
        try {
            log = LogFactory.getLog(networkUtils.class);
        } catch (LogConfigurationException l) {
            System.out.println("LogConfigurationException creating logger");
            l.printStackTrace();

        }
    }

    /**
     * Builds an argument vector: the words of head, then each element of
     * args as one argument, then the words of tail.
     */
    private static String[] buildCommand(String head, String[] args, String tail) {
        StringTokenizer headTok = new StringTokenizer(head);
        StringTokenizer tailTok = new StringTokenizer(tail);
        // Example: head "/sbin/ip addr ls ", args {"eth0"} and tail "" give the vector
        // {"/sbin/ip","addr","ls","eth0"}. The args are not split, so a value containing spaces
        // stays one argument. An empty head or tail adds no words.
        String[] cmd = new String[headTok.countTokens() + args.length
                + tailTok.countTokens()];
        int i = 0;
        while (headTok.hasMoreTokens())
            cmd[i++] = headTok.nextToken();
        for (int j = 0; j < args.length; j++)
            cmd[i++] = args[j];
        while (tailTok.hasMoreTokens())
            cmd[i++] = tailTok.nextToken();
        return cmd;
    }

    /**
     * Checks if the address is a valid IPv4 address
     *
     * @param addr
     *            the address in String
     * @return true if the address is a valid IPv4 address
     */
    public boolean isIPv4address(String addr) {
        byte ip[] = new byte[4];

        if (IPAddr2bytes(addr, ip))
            return true;

        return false;
    }

    /**
     *
     * @param domain
     *            String
     * @return true if a domain is a domain
     */
    public boolean isValidDomain(String domain) {
        // A null or empty name is rejected before any regex runs, because String.matches cannot be
        // called on null.
        if (domain == null || domain.length() == 0)
            return false;
        if (domain.length() > MAX_DOMAIN_NAME.intValue())
            return false;
        // ASCII letters, digits, hyphens and dots allowed
        if (!domain.matches("\\p{Alpha}[\\p{Alnum}-\\.]*\\p{Alnum}"))
            return false;

        // check labels
        String[] labels = domain.split("\\.");
        // split("\\.") turns "a..b" into an empty middle label. A trailing dot is already
        // excluded, because the whole-name pattern must end with a letter or digit.
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].length() > MAX_DOMAIN_LABEL.intValue())
                return false;
            // An empty label can only come from two dots in a row; the label regex below would
            // reject it anyway.
            if (labels[i].length() == 0)
                return false;
            // all-digit labels not allowed
            if (labels[i].matches("\\d*"))
                return false;
            // The label pattern needs at least two characters, starting with a letter and ending
            // with a letter or digit. So "mail-1" passes, while "a" and "x-" fail, which also
            // rules out single-letter labels such as the first one in "a.com".
            if (!labels[i].matches("\\p{Alpha}[\\p{Alnum}-]*\\p{Alnum}"))
                return false;
        }

        return true;
    }

    /**
     *
     * Checks if the mask is a valid IPv4 mask
     *
     * @return true if the mask is a valid IPv4 mask
     */
    public boolean isValidIPMask(String mask) {
        boolean foundOne = false;
        boolean badMask = false;
        byte[] ip = new byte[4];
        int maskint = 0;

        if (IPAddr2bytes(mask, ip)) {
            for (int i = 0; i < 4; i++) {
                int tempint = ip[3 - i] & 0xFF;
                tempint <<= (i * 8);
                maskint |= tempint;
            }

            log.info("networkUtils:isValidIPMask hostmask = "
                    + Integer.toHexString(maskint));

            for (int idx = 0; idx < 32; idx++) {
                if ((((maskint >> idx) & 1) == 0)) {
                    if (foundOne) {
                        badMask = true;
                    }
                } else {
                    foundOne = true;
                }
            }
            if (badMask) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * To convert the IP Address to bytes
     *
     * @param addr
     *            the IP address in dotted decimal notation
     * @param ip
     *            the array of 4 bytes to receive the IP address
     * @return true if everything OK
     */
    public boolean IPAddr2bytes(String addr, byte[] ip) {
        // The caller must supply a four-element array. Bytes are stored signed, so 200 is held as
        // -56, and callers compare them byte by byte or mask them with 0xFF.
        if (ip.length != 4)
            return false;

        // check if IPv4
        if (!addr.matches("\\d+.\\d+.\\d+.\\d+"))
            return false;

        // check if 0.0.0.0
        if (addr.equalsIgnoreCase("0.0.0.0"))
            return false;

        // check if 255.255.255.255
        if (addr.equalsIgnoreCase("255.255.255.255"))
            return false;

        // i is declared outside the loop because its final value is the result. A break leaves it
        // below 4, and so does a token count other than four, which leaves it at 0.
        int i = 0;
        StringTokenizer st = new StringTokenizer(addr, ".");
        // The tokenizer drops empty tokens, so text such as "1..2.3" yields only three tokens and
        // is rejected here.
        if (st.countTokens() == 4) {
            for (i = 0; i < 4; i++) {
                try {
                    // parseShort throws for digit runs above 32767, and the range test catches 256
                    // to 32767. Either way the loop stops early, leaving ip only partly filled.
                    short n = Short.parseShort(st.nextToken());
                    if (n >= 0 && n <= 255) {
                        ip[i] = (byte) n;
                    } else
                        break;
                } catch (NumberFormatException e) {
                    break;
                }
            }
        }
        if (i == 4)
            return true;
        else
            return false;
    }

    /**
     *
     * @param addr1
     *            String, DDN
     * @param addr2
     *            String, DDN
     * @return true if both addresses are valid and equal
     */
    public boolean IPAddrCompare(String addr1, String addr2) {
        byte[] ip1 = new byte[4];
        byte[] ip2 = new byte[4];

        if (IPAddr2bytes(addr1, ip1) && IPAddr2bytes(addr2, ip2)) {
            for (int i = 0; i < 4; i++) {
                if (ip1[i] != ip2[i])
                    return false;
            }
            return true;
        } else
            return false;
    }

    // get hostname
    void do_hostname() {
        // Does not call waitFor. It waits for the gobbler thread to finish reading stdout instead,
        // which happens when the hostname command closes its output.
        String cmdLine = HOST;
        sgLocal = new StreamGobbler();
        StringBuffer resStr = new StringBuffer("");
        Runtime rt = Runtime.getRuntime();

        try {
            // Any Throwable from the exec or the polling is only printed. hostName then keeps its
            // previous value, because resStr stays empty.
            proc = rt.exec(cmdLine);
            sgLocal.setStream(proc.getInputStream());
            sgLocal.start();
            while (sgLocal.isAlive()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
            // The gobbler hands back its text in pieces; polling until getLen reports zero
            // collects all of them into resStr.
            while (sgLocal.getLen() != 0) {
                resStr.append(sgLocal.getStr());
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
        } catch (Throwable t) {
            System.out.println("IOException cmdPlatformNw:executeCmd\n");
            t.printStackTrace();
        }
        // trim removes the trailing newline of the command output.
        if (resStr.length() != 0)
            hostName = resStr.toString().trim();
        sgLocal.stopStream();
    }

    // set hostname
    int do_hostname(String hostname) {
        // Runs the hostname script twice: once with an empty argument to read the current name,
        // then with the new name. The XML LocalHostName value is kept in step with whichever run
        // succeeds. The return value is the script's exit status, or 1 if anything threw.
        if (log != null)
            log.info("do_ifconfig\nrun script:sudo " + Const.CMD_PATH_SCRIPT
                    + Const.CMD_HOSTNAME + hostname);

        int exitLocal = 1;

        cmExecCommand Exec = new cmExecCommand();
        String ErrorResult = "";
        String resStr = "";
        StringBuffer logStr = new StringBuffer("");
        String[] sCommand = { cmdUtils.sScriptLauncher, "sudo",
                Const.CMD_PATH_SCRIPT + Const.CMD_HOSTNAME, hostname };

        // The empty last argument makes the script report the current hostname. Only the text
        // before the first newline of that output is used.
        String[] sHostCommand = { cmdUtils.sScriptLauncher, "sudo",
                Const.CMD_PATH_SCRIPT + Const.CMD_HOSTNAME, "" };

        try {
            SetTag uv = new SetTag();
            String[] str = { "PlatformData", "LocalHostName", "ParamValue" };

            // Get old hostname
            Exec.exec(sHostCommand);
            // Output with no newline makes indexOf return -1, so substring throws. The catch-all
            // then returns 1 before the XML or the system hostname is touched.
            String old_hostname = Exec.getOutput().substring(0,
                    Exec.getOutput().indexOf('\n'));
            // The new name is written to the XML before the script runs. If the script exits
            // non-zero, the old name read above is written back so the file matches the system
            // again.
            uv.set(Const.PLAT_CONF_XML, hostname, str);

            Exec.exec(sCommand);
            exitLocal = Exec.getReturnValue();
            resStr = Exec.getOutput();
            ErrorResult = Exec.getError();
            if (exitLocal != 0) {
                // If error, then set old hostname in XML file
                uv.set(Const.PLAT_CONF_XML, old_hostname, str);
            }
        } catch (Throwable t) {
            System.out
                    .println("Network request has failed: " + t.getMessage()
                            + "\n");
            log.debug("cmdPlatformStatus:do_hostname exception\n", t);

        }

        logStr.append("do_hostname execute status = " + exitLocal);
        if (resStr.length() != 0)
            logStr.append("\nstdout=" + resStr.toString());
        if (ErrorResult.length() != 0)
            logStr.append("\nstderr=" + ErrorResult);
        // Output is logged only when the script wrote to stderr; a successful, silent run leaves
        // no info line.
        if (ErrorResult.length() != 0 && log != null)
            log.info(logStr.toString());

        return exitLocal;
    }

    /*
     * Read IP addr info
     */
    public int do_ipaddr(String eth) {
        // Runs "ip addr ls <eth>" and fills ipAddr, ipMask and ipStatus from the first inet line
        // and the flag list. Those three fields are reset first, so a failed or empty run leaves
        // them unknown and false.
        String cmdLine = IPADDR + eth;
        sgLocal = new StreamGobbler();

        StringBuffer resStr = new StringBuffer("");

        // 2 is returned unchanged if exec throws before waitFor assigns the real exit status.
        int exitLocal = 2;
        ipStatus = false;
        ipAddr = UKN;
        ipMask = UKN;
        Runtime rt = Runtime.getRuntime();

        try {
            proc = rt.exec(buildCommand(IPADDR, new String[] { eth }, ""));

            sgLocal.setStream(proc.getInputStream());
            sgLocal.start();
            log.debug("networkUtils:running " + cmdLine);

            // A non-zero exit returns below, before any parsing and before stopStream is called.
            exitLocal = proc.waitFor();
            while (sgLocal.isAlive()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
            while (sgLocal.getLen() != 0) {
                resStr.append(sgLocal.getStr());
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }

        } catch (Throwable t) {
            log.debug("IOException executing networkUtils:do_ipaddr\n");
            t.printStackTrace();
        }
        if (exitLocal != 0)
            return exitLocal;

        if (resStr.length() != 0) {
            try {
                StringTokenizer strTok = new StringTokenizer(resStr.toString());
                int count = strTok.countTokens();
                StringBuffer tempStr = new StringBuffer();
                // count tracks the tokens still unread, so each extra nextToken inside the loop is
                // paired with a decrement to stop the loop before the tokenizer runs out.
                for (; count > 0; count--) {
                    String tok = strTok.nextToken();

                    // The ipAddr check keeps only the first inet entry, so a secondary address
                    // later in the output never replaces the primary one.
                    if (tok.equals("inet") && ipAddr.equals(UKN)) {
                        tempStr.append(strTok.nextToken());
                        count--;
                        int slash = tempStr.indexOf("/");
                        ipAddr = tempStr.substring(0, slash);
                        String mask = tempStr.substring(slash + 1, tempStr
                                .length());
                        int maskint = 0;
                        try {
                            maskint = Integer.parseInt(mask);
                        } catch (NumberFormatException nfe) {
                            log.debug("networkUtils:do_ipaddr Exception NFE");
                        }

                        StringBuffer maskipv4 = new StringBuffer("");
                        if (maskint >= 9) {
                            if (maskint < 17)
                                maskipv4.append("255.");
                            else
                                if (maskint < 25) {
                                    maskipv4.append("255.255.");
                                } else {
                                    maskipv4.append("255.255.255.");
                                }
                        }

                        // Prefixes 1 to 8, 9 to 16, 17 to 24 and 25 to 32 share the same partial
                        // octet, because each run of eight prefix bits fills one octet. Example: 8
                        // gives "255" plus ".000.000.000".
                        switch (maskint) {
                        case 1:
                        case 9:
                        case 17:
                        case 25:
                            maskipv4.append("128");
                            break;
                        case 2:
                        case 10:
                        case 18:
                        case 26:
                            maskipv4.append("192");
                            break;
                        case 3:
                        case 11:
                        case 19:
                        case 27:
                            maskipv4.append("224");
                            break;
                        case 4:
                        case 12:
                        case 20:
                        case 28:
                            maskipv4.append("240");
                            break;
                        case 5:
                        case 13:
                        case 21:
                        case 29:
                            maskipv4.append("248");
                            break;
                        case 6:
                        case 14:
                        case 22:
                        case 30:
                            maskipv4.append("252");
                            break;
                        case 7:
                        case 15:
                        case 23:
                        case 31:
                            maskipv4.append("254");
                            break;
                        case 8:
                        case 16:
                        case 24:
                        case 32:
                            maskipv4.append("255");
                            break;
                        case 0:
                            maskipv4.append("000");
                            break;
                        default:
                            maskipv4.append("255");
                            break;
                        }
                        if (maskint < 9)
                            maskipv4.append(".000.000.000");
                        else
                            if (maskint < 17)
                                maskipv4.append(".000.000");
                            else
                                if (maskint < 25)
                                    maskipv4.append(".000");
                        ipMask = maskipv4.toString();
                    }
                    // The flag list is one token such as "<BROADCAST,MULTICAST,UP>"; ipStatus
                    // turns true when the text contains UP.
                    if (tok.startsWith("<")) {
                        if (tok.indexOf("UP") != -1)
                            ipStatus = true;
                        count--;
                    }
                }
            } catch (Throwable t) {
                log.debug("Exception networkUtils:do_ipaddr\n");
                t.printStackTrace();
            }
        }
        sgLocal.stopStream();
        return exitLocal;
    }

    /*
     * Check for duplicate IP address
     * 1 - duplicate found, 0 - no duplicate, -1 - error running arping command
     */
    public int check_dupaddr(String eth, String ipAddr) {
        // Uses duplicate address detection with two probes and a three-second deadline. The result
        // follows the method comment: exit 2, or a failed exec, becomes -1, while 0 and 1 pass
        // through. The ipAddr parameter hides the field, which this method never changes.
        String cmdLine = ARPING + " " + eth + " " + ipAddr;
        sgLocal = new StreamGobbler();

        StringBuffer resStr = new StringBuffer("");

        // -1 is kept when exec or waitFor throws, so a command that cannot be started reports the
        // same as arping's own error exit.
        int exitLocal = -1;

        Runtime rt = Runtime.getRuntime();

        try {
            proc = rt.exec(buildCommand(ARPING, new String[] { eth, ipAddr }, ""));

            sgLocal.setStream(proc.getInputStream());
            sgLocal.start();
            log.debug("networkUtils:running: " + cmdLine);

            exitLocal = proc.waitFor();
            while (sgLocal.isAlive()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
            while (sgLocal.getLen() != 0) {
                resStr.append(sgLocal.getStr());
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }

        } catch (Throwable t) {

            log.debug("IOException executing networkUtils:check_dupaddr\n");
            t.printStackTrace();
        }

        // Only status 2 is remapped. 0 and 1 keep their value, and any other status is returned
        // unchanged.
        if (exitLocal == 2) {
            log.debug("networkUtils:check_dupaddr: error running arping\n");
            exitLocal = -1;
        } else
            if (exitLocal == 1)
                exitLocal = 1;

        return exitLocal;
    }

    /**
     * Runs "ip -s link ls <eth>" and parses the MAC, MTU, queue length and the RX and TX counter
     * rows into the string fields reset above. Like do_ipaddr, it returns 2 if exec throws and
     * skips parsing on a non-zero exit.
     */
    int do_iplink(String eth) {
        String cmdLine = IPLINK + eth;
        sgLocal = new StreamGobbler();
        StringBuffer resStr = new StringBuffer("");

        int exitLocal = 2;

        ipMac = "00:00:00:00:00:00";
        ipMtu = "0";
        ipQlen = "0";
        lnkDet = "no";
        RXbytes = "0";
        RXpackets = "0";
        RXerrors = "0";
        RXdropped = "0";
        RXoverrun = "0";
        RXmcast = "0";
        TXbytes = "0";
        TXpackets = "0";
        TXerrors = "0";
        TXdropped = "0";
        TXcarrier = "0";
        TXcolsns = "0";

        Runtime rt = Runtime.getRuntime();

        try {
            proc = rt.exec(buildCommand(IPLINK, new String[] { eth }, ""));

            sgLocal.setStream(proc.getInputStream());
            sgLocal.start();
            log.debug("networkUtils running " + cmdLine);

            exitLocal = proc.waitFor();
            while (sgLocal.isAlive()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
            while (sgLocal.getLen() != 0) {
                resStr.append(sgLocal.getStr());
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }

        } catch (Throwable t) {
            System.out
                    .println("IOException cmdPlatformNw:executeCmd do_iplink\n");
            t.printStackTrace();
        }
        // Returning early here also skips stopStream, as in do_ipaddr.
        if (exitLocal != 0)
            return exitLocal;

        if (resStr.length() != 0) {
            try {
                StringTokenizer strTok = new StringTokenizer(resStr.toString());
                int count = strTok.countTokens();

                // Each keyword consumes its value tokens with matching decrements. If the output
                // ends early, nextToken throws NoSuchElementException and the catch-all keeps
                // whatever was parsed up to that point.
                while (count > 0) {
                    String tok = strTok.nextToken();
                    count--;
                    if (tok.equals("link/ether")) {
                        ipMac = strTok.nextToken();
                        count--;
                        continue;
                    }
                    if (tok.equals("mtu")) {
                        ipMtu = strTok.nextToken();
                        count--;
                        continue;
                    }
                    if (tok.equals("qlen")) {
                        ipQlen = strTok.nextToken();
                        count--;
                        continue;
                    }
                    // The statistics block is a header row of six words followed by six numbers.
                    // The headers are skipped and the numbers are taken in order: bytes, packets,
                    // errors, dropped, overrun, mcast.
                    if (tok.equals("RX:")) {
                        strTok.nextToken(); // skip the six column headers
                        count--;
                        strTok.nextToken();
                        count--;
                        strTok.nextToken();
                        count--;
                        strTok.nextToken();
                        count--;
                        strTok.nextToken();
                        count--;
                        strTok.nextToken();
                        count--;
                        RXbytes = strTok.nextToken();
                        count--;
                        RXpackets = strTok.nextToken();
                        count--;
                        RXerrors = strTok.nextToken();
                        count--;
                        RXdropped = strTok.nextToken();
                        count--;
                        RXoverrun = strTok.nextToken();
                        count--;
                        RXmcast = strTok.nextToken();
                        count--;
                        continue;
                    }
                    // Same layout as the RX block, with carrier and collisions in the last two
                    // columns.
                    if (tok.equals("TX:")) {
                        strTok.nextToken(); // skip the six column headers
                        count--;
                        strTok.nextToken();
                        count--;
                        strTok.nextToken();
                        count--;
                        strTok.nextToken();
                        count--;
                        strTok.nextToken();
                        count--;
                        strTok.nextToken();
                        count--;
                        TXbytes = strTok.nextToken();
                        count--;
                        TXpackets = strTok.nextToken();
                        count--;
                        TXerrors = strTok.nextToken();
                        count--;
                        TXdropped = strTok.nextToken();
                        count--;
                        TXcarrier = strTok.nextToken();
                        count--;
                        TXcolsns = strTok.nextToken();
                        count--;
                        continue;
                    }
                }
            } catch (Throwable t) {
                System.out.println("Exception networkUtils:do_ipaddr\n");
                t.printStackTrace();
            }
        }
        sgLocal.stopStream();
        return exitLocal;
    }

    /**
     * Runs ethtool through sudo and picks the auto-negotiation, duplex, speed and link-detected
     * lines out of its text. Only autoneg is reset before the run; speed, duplex and lnkDet keep
     * their earlier values when a line is missing or cannot be parsed.
     */
    int do_getopts(String eth) {
        StringBuffer resStr = new StringBuffer("");

        String cmdLine = "sudo " + CMD_GETOPTS + " " + eth;
        if (log != null)
            log.debug("do_getopts: executing " + cmdLine);

        StreamGobbler sgLocal = new StreamGobbler();
        StringBuffer logStr = new StringBuffer("");
        int exitLocal = 1;
        // The gobbler declared above is local and hides the sgLocal field; only proc is shared
        // with the other command methods.
        autoneg = false;
        Runtime rt = Runtime.getRuntime();
        try {
            proc = rt.exec(buildCommand("sudo " + CMD_GETOPTS,
                    new String[] { eth }, ""));
            sgLocal.setStream(proc.getInputStream());
            sgLocal.start();
            exitLocal = proc.waitFor();
            while (sgLocal.isAlive()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
            while (sgLocal.getLen() != 0) {
                resStr.append(sgLocal.getStr());
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
        } catch (Throwable t) {
            log.debug("IOException networkUtils:do_getopts do_getopts\n");
            System.out.println("IOException networkUtils:do_getopts do_getopts\n");
            t.printStackTrace();
        }

        if (exitLocal != 0)
            return exitLocal;
        if (resStr.length() != 0) {
            logStr.append("\nstdout=" + resStr.toString());
            // indexOf finds the first occurrence, and 17 is the length of "Auto-negotiation:". The
            // value runs to the next newline, and autoneg is true only when it is exactly "on".
            int offset = resStr.toString().indexOf("Auto-negotiation:");
            if (offset >= 0) {
                try {
                    // If the matched line is the last one with no newline, indexOf('\n') returns
                    // -1 and substring throws. The catch only logs this, and the field keeps its
                    // value.
                    String eth_temp = resStr.toString().substring(offset + 17);
                    eth_temp = eth_temp.substring(0, eth_temp.indexOf('\n'))
                            .trim();
                    if (eth_temp.equals("on")) {
                        autoneg = true;
                    }
                } catch (IndexOutOfBoundsException oob) {
                    log.debug("networkUtils.do_getopts: Execption\n"
                            + oob.getMessage());
                }
            }
            offset = resStr.toString().indexOf("Duplex:");
            if (offset >= 0) {
                try {
                    String eth_temp = resStr.toString()
                            .substring(offset + "Duplex:".length());
                    duplex = eth_temp.substring(0, eth_temp.indexOf('\n'))
                            .trim();
                } catch (IndexOutOfBoundsException oob) {
                    log.debug("networkUtils.do_getopts: Execption\n"
                            + oob.getMessage());
                }
            }
            // Speed is cut at the first 'M', so "Speed: 1000Mb/s" gives "1000". A line such as
            // "Speed: Unknown!" has no M, so substring throws and speed stays unchanged.
            offset = resStr.toString().indexOf("Speed:");
            if (offset >= 0) {
                try {
                    String eth_temp = resStr.toString()
                            .substring(offset + "Speed:".length());
                    speed = eth_temp.substring(0, eth_temp.indexOf('M'))
                            .trim();
                } catch (IndexOutOfBoundsException oob) {
                    log.debug("networkUtils.do_getopts: Execption\n"
                            + oob.getMessage());
                }
            }
            // Value such as "yes" or "no" up to the newline. It overwrites the lnkDet default that
            // do_iplink sets.
            offset = resStr.toString().indexOf("Link detected:");
            if (offset >= 0) {
                try {
                    String eth_temp = resStr.toString().substring(
                            offset + "Link detected:".length());
                    lnkDet = eth_temp.substring(0, eth_temp.indexOf('\n'))
                            .trim();
                } catch (IndexOutOfBoundsException oob) {
                    log.debug("networkUtils.do_getopts: Execption\n"
                            + oob.getMessage());
                }
            }
        }

        sgLocal.stopStream();
        return exitLocal;
    }

    /**
     * Runs "ip route" and takes the gateway and its device from the first line containing
     * "default". The device is shortened to "0" or "1" for eth0 and eth1. Both fields are reset
     * first, so with no default route they stay unknown.
     */
    public int do_route() {
        String cmdLine = IPROUTE;
        sgLocal = new StreamGobbler();
        StringBuffer resStr = new StringBuffer("");

        int exitLocal = 1;
        gateway = UKN;
        gwDev = "";

        Runtime rt = Runtime.getRuntime();
        try {
            proc = rt.exec(cmdLine);
            sgLocal.setStream(proc.getInputStream());
            sgLocal.start();
            exitLocal = proc.waitFor();
            while (sgLocal.isAlive()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
            while (sgLocal.getLen() != 0) {
                resStr.append(sgLocal.getStr());
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
        } catch (Throwable t) {
            System.out.println("IOException cmdPlatformNw:executeCmd\n");
            t.printStackTrace();
            if (log != null)
                log.debug("do_route exec Exception: " + t.getMessage());
        }
        if (exitLocal != 0)
            return exitLocal;

        if (resStr.length() != 0) {
            try {
                // $ EXAMPLE OUTPUT
                // $ 10.89.243.79 dev eth0 scope link
                // $ default via 10.89.243.1 dev eth0
                // $ 169.254.0.0/16 dev eth0 scope link
                String[] routes = resStr.toString().split("\n");

                // find the line holding the default route
                int rdx = 0;
                // The match is a substring test anywhere on the line, not only at its start.
                while (rdx < routes.length
                        && routes[rdx].indexOf("default") < 0) {
                    rdx++;
                }
                if (rdx < routes.length) {
                    StringTokenizer strTok = new StringTokenizer(routes[rdx]);
                    int count = strTok.countTokens();
                    if (count > 4)
                    {
                        strTok.nextToken(); // "default"
                        strTok.nextToken(); // "via"
                        gateway = (strTok.nextToken()).trim(); // IP address
                        strTok.nextToken(); // "dev"
                        gwDev = (strTok.nextToken()).trim(); // ethN
                        // Any interface name other than eth0 or eth1 is kept as the full name.
                        if (gwDev.equals("eth0"))
                            gwDev = "0";
                        else
                            if (gwDev.equals("eth1"))
                                gwDev = "1";
                    }
                }
            } catch (Throwable t) {
                System.out.println("IOException cmdPlatformNw:executeCmd\n");
                t.printStackTrace();
                if (log != null)
                    log.debug("do_route parse Exception: " + t.getMessage());
            }
        }
        sgLocal.stopStream();
        return exitLocal;
    }

    /**
     * Reads ifcfg-<eth> line by line. It sets dhcp from BOOTPROTO and ipOnBoot from ONBOOT, and a
     * later matching line overrides an earlier one. It returns 1 when the file is missing and 0
     * otherwise, including after a read error part way through.
     */
    public int do_dhcp(String eth) {
        BufferedReader br = null;
        String value = null;
        String line = null;
        int offset = 0;

        dhcp = false;
        ipOnBoot = UKN;

        try {
            br = new BufferedReader(new FileReader(CMD_IFCFG + "ifcfg-" + eth));
        } catch (FileNotFoundException fnf) {
            if (log != null)
                log.debug("No such file/directory can be found("
                        + fnf.getMessage() + ")");
            // dhcp is already false and ipOnBoot is unknown at this point, so callers reading the
            // getters after a 1 see the reset values.
            return 1;
        }

        // several settings in one file, so read every line
        while (true) {
            try {
                line = br.readLine();
            } catch (java.io.IOException ex) {
                return 0;
            }
            if (line == null)
                break;

            offset = line.indexOf("BOOTPROTO=");
            if (offset >= 0) {
                try {
                    // Compares exactly the four characters after "BOOTPROTO=". So BOOTPROTO=dhcp
                    // matches, while a quoted "dhcp" does not, because the quote shifts the
                    // window. A shorter line throws and is ignored. dhcp is only ever set true
                    // here, never back to false.
                    value = line.substring(offset + 10, offset + 14);
                    if (value.equals("dhcp"))
                        dhcp = true;
                } catch (IndexOutOfBoundsException oob) {
                }
            }

            offset = line.indexOf("ONBOOT=");
            if (offset >= 0) {
                try {
                    // Two characters decide the value: "no" gives "no" and "ye" gives "yes".
                    // Anything else, or a line too short to slice, leaves ipOnBoot as it was.
                    value = line.substring(offset + 7, offset + 9);
                    if (value.equals("no")) {
                        ipOnBoot = "no";
                    } else if (value.equals("ye")) // "yes" or "yeah"
                    {
                        ipOnBoot = "yes";
                    }
                } catch (IndexOutOfBoundsException oob) {
                }
            }
        }
        return (0);
    }

    /**
     * Reads /etc/resolv.conf into domain, primDns, secDns and dnsOptions after resetting them. It
     * returns 1 if the file is missing and 0 otherwise. do_ifconfig also calls it, so a dhcp
     * change refreshes these fields as a side effect.
     */
    int do_dns() { // fills-in domain, dns1 and dns2
        BufferedReader br = null;
        String value = null;
        String line = null;

        int offset = 0;

        domain = UKN;
        primDns = UKN;
        secDns = UKN;
        dnsOptions = "timeout:5 attempts:2";

        try {
            br = new BufferedReader(new FileReader("/etc/resolv.conf"));
        } catch (FileNotFoundException fnf) {
            if (log != null)
                log.debug("No such file/directory can be found("
                        + fnf.getMessage() + ")");
            return 1;
        }

        // several entries in one file, so read every line
        while (true) {
            try {
                line = br.readLine(); // can be domain or dns
            } catch (java.io.IOException ex) {
                return 0;
            }
            if (line == null)
                break;

            // The keywords are found anywhere on the line, and search is tested first; the
            // continue stops a search line from also being read as a nameserver or options line. A
            // later search line replaces an earlier one.
            offset = line.indexOf("search");
            if (offset >= 0) {
                try {
                    value = line.substring(offset + 6);
                    domain = value.trim(); // domain
                } catch (IndexOutOfBoundsException oob) {
                }
                continue;
            }

            offset = line.indexOf("nameserver");
            if (offset >= 0) {
                try {
                    value = line.substring(offset + 10);
                    // The first nameserver becomes primDns. Each later one overwrites secDns, so
                    // with three entries secDns holds the third.
                    if (primDns.equals(UKN)) {
                        primDns = value.trim(); // dns1
                    } else {
                        secDns = value.trim(); // dns2
                    }
                } catch (IndexOutOfBoundsException oob) {
                }
                continue;
            }

            offset = line.indexOf("options");
            if (offset >= 0) {
                try {
                    value = line.substring(offset + 7);
                    dnsOptions = value.trim(); // dns options
                    String defaultOptionsStr = "";
                    // apply timeout, attempts parameter if not set
                    if (dnsOptions.indexOf("timeout") == -1)
                        defaultOptionsStr = "timeout:5 ";
                    if (dnsOptions.indexOf("attempts") == -1)
                        defaultOptionsStr += "attempts:2 ";
                    // Missing defaults go in front of the file's own options. Example: "options
                    // rotate" gives "timeout:5 attempts:2 rotate", and "options timeout:1" gives
                    // "attempts:2 timeout:1".
                    dnsOptions = defaultOptionsStr + dnsOptions;
                } catch (IndexOutOfBoundsException oob) {
                }
            }
        }
        return (0);
    }

    /**
     *
     * @return exit status of the network restart
     */
    int do_network() {
        // Restarts networking through the launcher and sudo. It collects stdout and stderr on
        // separate gobblers, always logs the exit status, and returns it, or 1 if exec throws.
        if (log != null)
            log.info("do_network\nrun script:sudo " + Const.CMD_NETWORK
                    + " restart");

        String cmdLine = new String("sudo " + Const.CMD_NETWORK + " restart");
        StreamGobbler sgLocal = new StreamGobbler();
        StreamGobbler sgErr = new StreamGobbler();
        StringBuffer resStr = new StringBuffer("");
        StringBuffer errStrLoc = new StringBuffer("");

        StringBuffer logStr = new StringBuffer("");
        StringBuffer errStr = new StringBuffer("");
        int exitLocal = 1;

        Runtime rt = Runtime.getRuntime();

        try {
            // Runtime.exec(String) splits this line on whitespace, so neither the launcher path
            // nor the network command may contain spaces.
            proc = rt.exec(cmdUtils.sScriptLauncher + " " + cmdLine);

            sgLocal.setStream(proc.getInputStream());
            sgLocal.start();

            sgErr.setStream(proc.getErrorStream());
            sgErr.start();

            exitLocal = proc.waitFor();
            while (sgLocal.isAlive()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
            while (sgLocal.getLen() != 0) {
                resStr.append(sgLocal.getStr());
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
            // The stderr gobbler's thread is not waited on as the stdout one is; its text is
            // drained for as long as getLen reports data.
            while (sgErr.getLen() != 0) {
                errStrLoc.append(sgErr.getStr());
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }

        } catch (Throwable t) {
            System.out.println("IOException cmdPlatformStatus:executeCmd\n");
            t.printStackTrace();
        }
        logStr.append("executeCmd, status = " + exitLocal);
        if (resStr.length() != 0)
            logStr.append("\nstdout=" + resStr.toString());
        if (errStrLoc.length() != 0)
            logStr.append("\nstderr=" + errStrLoc.toString());

        sgLocal.stopStream();
        if (log != null)
            log.info(logStr.toString());
        errStr.append(errStrLoc);
        return exitLocal;
    }

    /**
     *
     * @param eth
     *            interface
     * @param type
     *            "ip", "mask", "gw", "hostname", "ethtool", "dhcp" or "mtu"
     * @param value
     *            given value,
     * @return exit status of the script
     */
    int do_ifconfig(String eth, String type, String value) {
        // Runs the ifconfig script with "-<eth> -<type> <value>". Only if the script exits 0 does
        // it copy the value into the matching PlatformData key of the XML. eth1 selects the keys
        // ending in 1, and every other interface uses the eth0 keys. An unknown type runs the
        // script but writes nothing.
        if (log != null)
            log.info("do_ifconfig\n run script:sudo " + Const.CMD_PATH_SCRIPT
                    + Const.CMD_IFCONFIG + " -" + eth + " -" + type + " "
                    + value);

        int exitLocal = 1;

        cmExecCommand Exec = new cmExecCommand();
        String ErrorResult = "";
        String resStr = "";
        StringBuffer logStr = new StringBuffer("");

        // The interface and type get a leading dash here; the value is passed as one argument even
        // if it contains spaces.
        String[] sCommand = { cmdUtils.sScriptLauncher, "sudo",
                Const.CMD_PATH_SCRIPT + Const.CMD_IFCONFIG, "-" + eth,
                "-" + type, value };
        try {
            Exec.exec(sCommand);
            // On failure the script's stdout, not stderr, is printed and logged. The XML is left
            // untouched and the script's exit status is returned.
            if (Exec.getReturnValue() != 0) {
                System.out.println(Exec.getOutput());
                log.info("The command failed because: " + Exec.getOutput());
                return Exec.getReturnValue();
            }
            SetTag uv = new SetTag();
            // The key in the middle slot is replaced for each type. "ip" keeps LocalHostIP0 unless
            // the interface is eth1.
            String[] str = { "PlatformData", "LocalHostIP0", "ParamValue" };

            if (type.equals("ip")) {
            	if (eth.equals("eth1"))
            		str[1] = "LocalHostIP1";
            	uv.set(Const.PLAT_CONF_XML, value, str);
                
            } else if (type.equals("mask")) {
            	str[1] = "LocalHostMask0";
            	if (eth.equals("eth1"))
            		str[1] = "LocalHostMask1";
                uv.set(Const.PLAT_CONF_XML, value, str);
                
            } else if (type.equals("gw")) {
            	str[1] = "LocalHostGW0";
            	if (eth.equals("eth1"))
            		str[1] = "LocalHostGW1";
                uv.set(Const.PLAT_CONF_XML, value, str);

            } else if (type.equals("hostname")) {
                str[1] = "LocalHostName";
                uv.set(Const.PLAT_CONF_XML, value, str);
                
            } else if (type.equals("ethtool")) {
                // The value is split on single spaces. Word 1 is the auto-negotiation switch; when
                // it is not "on", word 3 is the speed and word 5 the duplex. Example: "autoneg off
                // speed 100 duplex full". Fewer than six words throws after the auto key is
                // written, and the catch-all returns 1.
                String values[] = value.split(" ");
                if ("on".equals(values[1])) {
                	// Appending the int 1 to the key gives the eth1 variant, for example
                	// LocalHostNICAuto1.
                	str[1] = "LocalHostNICAuto";
                	if (eth.equals("eth1"))
                		str[1] += 1;
                    uv.set(Const.PLAT_CONF_XML, "yes", str);
                } else {
                	str[1] = "LocalHostNICAuto";
                	if (eth.equals("eth1"))
                		str[1] += 1;
                    uv.set(Const.PLAT_CONF_XML, "no", str);
                	str[1] = "LocalHostNICSpeed";
                	if (eth.equals("eth1"))
                		str[1] += 1;
                	uv.set(Const.PLAT_CONF_XML, values[3], str);
                	str[1] = "LocalHostNICDuplex";
                	if (eth.equals("eth1"))
                		str[1] += 1;
                	uv.set(Const.PLAT_CONF_XML, values[5], str);
                }
                
            } else if (type.equals("dhcp")) {
                str[1] = "LocalHostDHCP";
                if (eth.equals("eth1")) // eth1 has its own key
                	str[1] += 1;
                uv.set(Const.PLAT_CONF_XML, value, str);
                // Switching to DHCP removes both stored DNS server entries.
                if (value.equals("yes")) {
                    String[] primaryServerTag = { "PlatformData", "LocalHostDnsPrimary" };
                    String[] secondaryServerTag = { "PlatformData", "LocalHostDnsSecondary" };
                    uv.del(Const.PLAT_CONF_XML, primaryServerTag);
                    uv.del(Const.PLAT_CONF_XML, secondaryServerTag);
                } else {
                    // Switching away from DHCP stores the servers now in resolv.conf. An IPv6
                    // address counts only when the IPv6 helper reports IPv6 as enabled. The
                    // secondary is stored only if the primary was.
                    if (do_dns() == 0) { // store dns, if there;
                    	ipv6NetworkUtils ipv6nwutils = new ipv6NetworkUtils();
                        if (isIPv4address(primDns) || 
                        		(ipv6nwutils.get_is_IPv6() && ipv6nwutils.is_IPv6Address(primDns))) {
                            str[1] = "LocalHostDnsPrimary";
                            uv.set(Const.PLAT_CONF_XML, primDns, str);
                            
                            if (isIPv4address(secDns) || 
                            		(ipv6nwutils.get_is_IPv6() && ipv6nwutils.is_IPv6Address(secDns))) {
                                str[1] = "LocalHostDnsSecondary";
                                uv.set(Const.PLAT_CONF_XML, secDns, str);
                            }
                        }
                    }
                }
            } else if(type.equals("mtu")){
            	// The MTU keys have no per-interface variant, so eth0 and eth1 write the same
            	// entries.
            	str[1] = "ChangeMTUSize";
                uv.set(Const.PLAT_CONF_XML, "yes", str);
                str[1] = "LocalHostMTUSize";
            	uv.set(Const.PLAT_CONF_XML, value, str);
            }
            // Reached only after the script succeeded, so exitLocal becomes 0 here unless a later
            // XML call threw first.
            exitLocal = Exec.getReturnValue();
            resStr = Exec.getOutput();
            ErrorResult = Exec.getError();
        } catch (Throwable t) {
            System.out
                    .println("Network request has failed: " + t.getMessage()
                            + "\n");
            log.debug("cmdPlatformStatus:do_ifconfig exception\n", t);

        }
        logStr.append("do_ifconfig execute status = " + exitLocal);
        if (resStr.length() != 0)
            logStr.append("\nstdout=" + resStr.toString());
        if (ErrorResult.length() != 0)
            logStr.append("\nstderr=" + ErrorResult);
        if (ErrorResult.length() != 0 && log != null)
            log.info(logStr.toString());

        return exitLocal;
    }

    /**
     *
     * @param eth
     *            interface
     * @param op
     *            operation
     * @return exit status of the command
     */
    int do_setiplink(String eth, String op) {
        // Runs "ip link set <eth> <op>" through the launcher and sudo. The op goes in as the tail,
        // so a multi-word op such as "mtu 1500" becomes separate arguments. It returns the exit
        // status, or 2 if exec throws.
        String cmdLine = new String("sudo " + CMD_IPLINK + eth + " " + op);
        log.debug("executing ... " + cmdLine);

        StreamGobbler sgLocal = new StreamGobbler();
        StringBuffer resStr = new StringBuffer("");
        int exitLocal = 2;
        Runtime rt = Runtime.getRuntime();
        try {
            proc = rt.exec(buildCommand(cmdUtils.sScriptLauncher + " sudo "
                    + CMD_IPLINK, new String[] { eth }, op));
            sgLocal.setStream(proc.getInputStream());
            sgLocal.start();
            log.debug("running " + cmdLine);

            exitLocal = proc.waitFor();
            while (sgLocal.isAlive()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
            while (sgLocal.getLen() != 0) {
                resStr.append(sgLocal.getStr());
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
        } catch (Throwable t) {
            log.debug("IOException cmdSetIp:do_setiplink\n");
            t.printStackTrace();
        }
        log.debug("do_setiplink execute status = " + exitLocal);
        return exitLocal;
    }

    public int do_unsetdns() {
    	// Runs the unset script through the shared m_Exec. The stored domain value is deleted only
    	// when the script exits 0.
    	String cmdLine = new String("sudo /usr/local/platform/cli_scripts/cli-unset_domainname.sh");
    	int exitLocal = 2;
    	m_Exec.exec(cmdLine);
    	exitLocal = m_Exec.getReturnValue();  
    	if (exitLocal == 0){
    		SetTag uv = new SetTag();
    		String[] localHostDomainValueTag = {"PlatformData","LocalHostDomain","ParamValue"};
    		
    		uv.del(Const.PLAT_CONF_XML, localHostDomainValueTag); 
    		
        }
        log.debug("do_unsetdns execute status = " + exitLocal+","+m_Exec.getError());
        return exitLocal;
        
    }
    
    /**
     * Updates the DNS server and domain entries in the XML for the op, then runs the DNS setup
     * script with op and data, and returns its exit status, or 2 on any throw. The XML changes are
     * made before the script runs and stay in place whatever it returns.
     */
    int do_setdns(String op, String data) {
        String cmdLine = new String("sudo " + CMD_SETDNS + " " + op + " "
                + data);

        StreamGobbler sgLocal = new StreamGobbler();
        StreamGobbler sgErr = new StreamGobbler();
        StringBuffer resStr = new StringBuffer("");
        StringBuffer errStr = new StringBuffer("");
        int exitLocal = 2;
        Runtime rt = Runtime.getRuntime();
        try {
            SetTag uv = new SetTag();
            String[] primaryDefValueTag = { "PlatformData", "LocalHostDnsPrimary", "ParamDefaultValue" };
            String[] secondaryDefValueTag = { "PlatformData", "LocalHostDnsSecondary", "ParamDefaultValue" };
            String[] primaryValueTag = { "PlatformData", "LocalHostDnsPrimary", "ParamValue" };
            String[] secondaryValueTag = { "PlatformData", "LocalHostDnsSecondary", "ParamValue" };
            String[] primaryServerTag = { "PlatformData", "LocalHostDnsPrimary" };
            String[] secondaryServerTag = { "PlatformData", "LocalHostDnsSecondary" };
            
            
            StringBuffer primaryValue = new StringBuffer();
            StringBuffer secondaryValue = new StringBuffer();
            
            int getPrimaryResult = 0;
            int getSecondaryResult = 0;
            // A get result of 0 means the entry exists, and the branches below rely on that; the
            // values read here decide which slot an add or remove touches.
            getPrimaryResult = uv.get(Const.PLAT_CONF_XML, primaryValue, primaryValueTag);
            getSecondaryResult = uv.get(Const.PLAT_CONF_XML, secondaryValue, secondaryValueTag);
            
            // Both -addpri and -add replace the primary value and set its default.
            if (op.equals("-addpri") || op.equals("-add")) { // primary add
            	uv.set(Const.PLAT_CONF_XML, data, primaryValueTag);
            	uv.set(Const.PLAT_CONF_XML, "0.0.0.0", primaryDefValueTag);
            } else if (op.equals("-addsec")) { //secondary add
                // A secondary add with no stored primary fills the primary slot, so the list never
                // holds a secondary without a primary.
                if(getPrimaryResult != 0) { //there is no primary dns
                	uv.set(Const.PLAT_CONF_XML, data, primaryValueTag);
                	uv.set(Const.PLAT_CONF_XML, "0.0.0.0", primaryDefValueTag);
                }else{//there is primary dns
                	uv.set(Const.PLAT_CONF_XML, data, secondaryValueTag);
                	uv.set(Const.PLAT_CONF_XML, "0.0.0.0", secondaryDefValueTag);
                }
            } else if (op.equals("-remove")) { // remove
        		// The secondary is tested first, so when both hold the same address only the
        		// secondary entry is removed.
        		if(getSecondaryResult == 0 && data.equals(secondaryValue.toString())){ //there is secondary dns and it is equal to data
        			uv.del(Const.PLAT_CONF_XML, secondaryServerTag);
        		}else if(getPrimaryResult == 0 && data.equals(primaryValue.toString())){ //there is primary dns and it is equal to data
        			// Removing the primary promotes the secondary. Example: with primary A and
        			// secondary B, "-remove A" leaves primary B and no secondary. A value matching
        			// neither slot changes nothing in the XML, but the script still runs.
        			uv.del(Const.PLAT_CONF_XML, primaryServerTag);
                	if(getSecondaryResult == 0){//there is secondary
            			uv.set(Const.PLAT_CONF_XML, secondaryValue.toString(), primaryValueTag);
                    	uv.set(Const.PLAT_CONF_XML, "0.0.0.0", primaryDefValueTag);
            			uv.del(Const.PLAT_CONF_XML, secondaryServerTag);
            		}
        		}
            } else if( op.equals("-domain")) {
            	String[] localHostDomainValueTag = {"PlatformData","LocalHostDomain","ParamValue"};
        		String[] localHostDomainDefValueTag = {"PlatformData","LocalHostDomain","ParamDefaultValue"};
        		uv.set(Const.PLAT_CONF_XML, data, localHostDomainValueTag);
        		uv.set(Const.PLAT_CONF_XML, "company.example", localHostDomainDefValueTag);
            }
            // op and data are passed as two whole arguments, after the launcher, sudo and the
            // script path.
            proc = rt.exec(buildCommand(cmdUtils.sScriptLauncher + " sudo "
                    + CMD_SETDNS, new String[] { op, data }, ""));

            sgLocal.setStream(proc.getInputStream());
            sgLocal.start();
            sgErr.setStream(proc.getErrorStream());
            sgErr.start();
            log.debug("running " + cmdLine);

            exitLocal = proc.waitFor();
            while (sgLocal.isAlive()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
            while (sgLocal.getLen() != 0) {
                resStr.append(sgLocal.getStr());
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
            while (sgErr.getLen() != 0) {
                errStr.append(sgErr.getStr());
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
        } catch (Throwable t) {
            log.debug("IOException cmdSetIp:do_setiplink\n");
            t.printStackTrace();
        }
        log.debug("do_setdns execute status = " + exitLocal + ","
                + errStr.toString());
        return exitLocal;
    }

    /**
     * The no-argument form always passes the action "set".
     */
    int do_kernel_dom() {
        return (do_kernel_dom("set"));
    }

    /**
     * Runs the kernel domain script with the given action word through the launcher and sudo. Only
     * the exit status is used, and it is 2 if exec throws.
     */
    int do_kernel_dom(String action) {
        String cmdLine = new String("sudo " + CMD_KER_DOM + " " + action);

        StreamGobbler sgLocal = new StreamGobbler();
        StringBuffer resStr = new StringBuffer("");
        int exitLocal = 2;
        Runtime rt = Runtime.getRuntime();
        try {
            proc = rt.exec(buildCommand(cmdUtils.sScriptLauncher + " sudo "
                    + CMD_KER_DOM, new String[] { action }, ""));
            sgLocal.setStream(proc.getInputStream());
            sgLocal.start();
            log.debug("running " + cmdLine);

            exitLocal = proc.waitFor();
            while (sgLocal.isAlive()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
            while (sgLocal.getLen() != 0) {
                resStr.append(sgLocal.getStr());
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
        } catch (Throwable t) {
            log.debug("IOException cmdSetIp:do_kernel_dom\n");
            t.printStackTrace();
        }
        log.debug("do_kernel_dom execute status = " + exitLocal);
        return exitLocal;
    }
    
    
    /**
     * To regenerate all certificates 
     *
     * @return int
     */
	public int do_regenerateAllCerts() {
		// Runs the certificate regeneration script through the launcher and sudo. It logs any
		// stdout and stderr at debug level and returns the script's exit status, or 1 when the
		// call throws.
		log.info("IN -- networkUtils.java - do_regenerateAllCerts(..) - ");
		
		String[] sCommand = { cmdUtils.sScriptLauncher, "sudo",  "/usr/local/bin/base_scripts/regenerate_all_certs.sh"};
		int exitLocal = 1;
		cmExecCommand cmExec = new cmExecCommand();
		String errStr = "";
		String resStr = "";
		try {
			log.debug("Running :" + cmdUtils.sScriptLauncher + " sudo " + "/usr/local/bin/base_scripts/regenerate_all_certs.sh");
			cmExec.exec(sCommand);
			exitLocal = cmExec.getReturnValue();
			resStr = cmExec.getOutput();
			errStr = cmExec.getError();
			if (resStr.length() != 0) {
				log.debug("Process Output : \n" + resStr);
			}
			if (errStr.length() != 0) {
				log.debug("Process Error : \n" + errStr);
			}
			if (exitLocal != 0) {
				log.error("Regeneration of all certificates fails..");
			} else {
				log.debug("Successfully regenerated all certificates.");
			}
		} catch (Throwable t) {
			log.error("Regeneration of all certificates fails..");
			log.error("Exception while executing do_regenerateAllCerts : \n", t);
		}
		log.debug("do_regenerateAllCerts execute status : " +exitLocal);
		log.info("OUT -- networkUtils.java - do_regenerateAllCerts - ");
		return exitLocal;
	}
    

   
    /**
     * Each accessor locks this instance, while the do_ methods that fill the fields do not. A
     * getter returns the field's initial default until the matching do_ method has run, and after
     * that whatever that method last parsed.
     */
    public synchronized void setHostName(String hn) {
        hostName = hn;
    }
    

    public synchronized String getHostName() {

        return hostName;

    }

    /**
     * Filled by do_dhcp: true once any BOOTPROTO line in the interface file read as dhcp.
     */
    public synchronized boolean getDhcp() {

        return dhcp;

    }

    /**
     * Filled by do_ipaddr from the flag list of the interface.
     */
    public synchronized boolean getIpStatus() {

        return ipStatus;

    }

    public synchronized String getIpAddr() {

        return ipAddr;

    }

    /**
     * Dotted mask built by do_ipaddr, with zero octets written as "000", for example
     * 255.255.255.000.
     */
    public synchronized String getIpMask() {

        return ipMask;

    }

    public synchronized String getIpOnBoot() {

        return ipOnBoot;

    }

    public synchronized String getGateway() {

        return gateway;

    }

    /**
     * "0" or "1" for eth0 or eth1, otherwise the raw device name or the reset value, as set by
     * do_route.
     */
    public synchronized String getGwDev() {

        return gwDev;

    }

    public synchronized String getDomain() {

        return domain;

    }

    public synchronized String getPrimDns() {

        return primDns;

    }

    public synchronized String getSecDns() {

        return secDns;

    }

    /**
     * Set by do_dns; always contains timeout and attempts values once do_dns has run on a readable
     * file.
     */
    public synchronized String getDnsOptions() {

        return dnsOptions;

    }


    public synchronized boolean getAutoneg() {

        return autoneg;

    }

    /**
     * Text before the "M" in ethtool's speed line, or the default until do_getopts finds one.
     */
    public synchronized String getSpeed() {

        return speed;

    }

    public synchronized String getDuplex() {

        return duplex;

    }


    public synchronized String getIpMac() {

        return ipMac;

    }

    public synchronized String getIpMtu() {

        return ipMtu;

    }

    public synchronized String getIpQlen() {

        return ipQlen;

    }

    public synchronized String getLnkDet() {

        return lnkDet;

    }

    /**
     * The RX and TX getters return the counters do_iplink parsed, as raw decimal strings from ip's
     * output, or "0" when the block was missing.
     */
    public synchronized String getRxBytes() {

        return RXbytes;

    }

    public synchronized String getRxPackets() {

        return RXpackets;

    }

    public synchronized String getRxErrors() {

        return RXerrors;

    }

    public synchronized String getRxDropped() {

        return RXdropped;

    }

    public synchronized String getRxOverrun() {

        return RXoverrun;

    }

    public synchronized String getRxMcast() {

        return RXmcast;

    }

    public synchronized String getTxBytes() {

        return TXbytes;

    }

    public synchronized String getTxPackets() {

        return TXpackets;

    }

    public synchronized String getTxErrors() {

        return TXerrors;

    }

    public synchronized String getTxDropped() {

        return TXdropped;

    }

    public synchronized String getTxCarrier() {

        return TXcarrier;

    }

    public synchronized String getTxColsns() {

        return TXcolsns;

    }

}
