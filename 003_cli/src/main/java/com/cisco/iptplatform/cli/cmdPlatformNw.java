/*
 * Builds and prints a text report of eth0 settings, DNS, gateway, routing table and netstat output
 * for one CLI command. executeCmd parses the command type and options into instance flags.
 * loadNetworkData then fills fields from networkUtils queries and from shell commands run through
 * m_Exec, and genReportAsStringBuffer formats the sections the type selects. The report is written
 * to po in one of three ways: whole, filtered by a search term, or paged with keystrokes read from
 * ri. Flags and loaded fields are never reset, so a second run on the same instance keeps the
 * first run's flags.
 */
package com.cisco.iptplatform.cli;

import java.io.IOException;

/**
 *
 * Shows the network settings: eth0, routes, status or all.
 *
 */
public class cmdPlatformNw extends cmdBase {

	//String command constant
	public static final String UKN = "";
	public static final String HOST = "hostname";
	public static final String IPADDR = "/sbin/ip addr ls eth";
	public static final String IPLINK = "/sbin/ip -s link ls eth";
	public static final String IPROUTE = "sudo /sbin/ip route";
	public static final String NETSTAT = "sudo /bin/netstat";
	/**
	 * Not referenced by the code shown here; the ethtool query is reached through
	 * networkUtils.do_getopts.
	 */
	private static final String CMD_GETOPTS = new String("/sbin/ethtool");
	public static final String LOCALE = "locale";
	private static final String CMD_IFCFG = new String("/etc/sysconfig/network-scripts/");
	private final static String NFT_ENABLED = "eth0 has been overridden by Network Fault Tolerance.\nTo view the Ethernet port configuration, please use following command: \nshow network failover";

	//internal command variable
	private static int TYPE_INVALID = -1;
	/**
	 * Section selectors. Every test elsewhere has the form (type | X) == X, and with these values
	 * that only holds when type equals X, so the values behave as plain codes, not combinable
	 * bits.
	 */
	private static int TYPE_ETH0 = 1;
	private static int TYPE_ROUTES = 4;
	private static int TYPE_STATUS = 8;
	private static int TYPE_ALL = 16;

	//pager control
	private static int LINES_PER_PAGE = 22;
	/**
	 * The pager prompt. PAGE_CLEAN is written after the key press to blank the prompt on the same
	 * terminal line.
	 */
	private static String PAGE_COMMENT = new String(":enter for 1 line, space for one page, q to quit");
	private static String PAGE_CLEAN = new String("\r                                                  \r");

	//internal organization.
	boolean destroy = false;
	/**
	 * Set by getInput on 'q'. Both the paging loop and the prompt loop stop on this flag or on
	 * destroy, which destroyCmd sets.
	 */
	boolean pageQuit = false;
	/**
	 * Lines shown since the last prompt; getInput rewinds it to choose how much is shown next.
	 */
	int linecnt = 0;
	Process proc = null;
	StringBuffer strOut = new StringBuffer();
	StringBuffer sgStr = new StringBuffer("");
	/**
	 * 0 after a completed run and 1 after a parse failure. The fault-tolerance early return leaves
	 * it unchanged.
	 */
	int exitVal = 1;
	StringBuffer errStr = new StringBuffer("");
	/**
	 * Static, so every new instance replaces the helper that all instances use.
	 */
	private static networkUtils nwutils = null;

	//Temp variables
	int type; //what is being displayed
	boolean optLong = false;
	boolean optPage = false;
	boolean optListen = false;
	boolean optProcess = false;
	boolean optSearch = false;
	boolean optNodns = false;
	boolean optAll = false;
	boolean optMatches = false;
	boolean optIgnorecase = false;
	String optSearchVal = null;

	String hostName = new String("");
	String netStat = new String("");
	String ipRoute = new String("");

	boolean dhcp0 = false;
	boolean ipStatus0 = false;
	String ipAddr0 = new String("");
	String ipMask0 = new String("");
	String ipOnBoot0 = new String("");
	/**
	 * Defaults stay in the report whenever the matching networkUtils query does not return 0.
	 */
	String ipMac0 = new String("00:00:00:00:00:00");
	String ipMtu0 = new String("0");
	String ipQlen0 = new String("0");
	String lnkDet0 = new String("no");
	boolean autoneg0 = false;
	boolean dupIPstat0 = false;
	String speed0 = new String("N/A");
	String duplex0 = new String("N/A");
	String RXbytes0 = new String("0");
	String RXpackets0 = new String("0");
	String RXerrors0 = new String("0");
	String RXdropped0 = new String("0");
	String RXoverrun0 = new String("0");
	String RXmcast0 = new String("0");
	String TXbytes0 = new String("0");
	String TXpackets0 = new String("0");
	String TXerrors0 = new String("0");
	String TXdropped0 = new String("0");
	String TXcarrier0 = new String("0");
	String TXcolsns0 = new String("0");
	String gateway = new String("");
	String gwDev = new String("");
	String domain = new String("");
	String primDns = new String("");
	String secDns = new String("");
	String dnsOptions = new String("");

	/**
	 * Builds the instance and installs a new networkUtils helper in the shared static field.
	 */
	public cmdPlatformNw() {
		super("cmdPlatformNw");
		nwutils = new networkUtils();
	}

	public String executeCmd(String cmdType, String[] options) {
		// parse the type  
		if (!parseType(cmdType)) {
			// An invalid type builds the one-line "Invalid parameter" report and returns it as the
			// command output.
			sgStr = genReportAsStringBuffer();
			errStr.append("Invalid parameter");
			exitVal = 1;
			return (sgStr.toString());
		}

		// parse options
		Info("parsing options ...");
		// On bad options, sgStr is returned as it stands; on a fresh instance that is the empty
		// buffer.
		if (parseOptions(options) == false) {
			exitVal = 1;
			Trace("Invalid parameter.", true);
			return (sgStr.toString());
		}
		Info("optSearch:" + optSearch);
		Info("cmdType= " + cmdType);

		// loadNetworkData parses the type and options a second time. Parsing only sets flags, so
		// repeating it changes nothing here.
		loadNetworkData(cmdType, options);
		sgStr = genReportAsStringBuffer();

		//check whether Network Fault Tolerance is enabled. If it is enabled, print out an error message and exit.
		if (type == TYPE_ETH0 && NetworkFaultTolerance.isNetworkFaultToleranceEnabled()) {
			// Returns before paging, after closing the streams, and exitVal keeps its
			// earlier value. The data has already been loaded and the report built.
			Trace(NFT_ENABLED, true);
			closeStreams();
			return "Success";
		}
		else if (type == TYPE_ETH0) {
			Info("Network Fault Tolerance is not enabled.");
		}

		// page the output if requested
		if (optPage) {
			// Each line is written and flushed on its own, so the pager can stop between any two
			// lines.
			String[] splitOp = sgStr.toString().split("\n");
			int idx = 0;
			for (idx = 0; idx < splitOp.length; idx++) {
				strOut.append(splitOp[idx] + "\n");
				updateOutput();

				linecnt++;
				// Entered once 22 lines are shown. Enter sets linecnt back to 22, so exactly one
				// more line passes before the next prompt. Space, or any other key, sets it to 0,
				// so a full page passes. 'q' or destroy leaves the loop.
				while (linecnt > LINES_PER_PAGE) {
					strOut.append(PAGE_COMMENT);
					updateOutput();
					strOut.append(PAGE_CLEAN);
					getInput();
					if (destroy || pageQuit) break;
					updateOutput();
				}
				if (destroy || pageQuit) break;
			}
		}
		else if (optSearch) {
			//optSearchVal tread as the string
			String s =
				selectiveOuput(sgStr, optSearchVal, optIgnorecase);
			// In search mode the report text, search value and ignore-case flag are passed to
			// selectiveOuput, and only its result is printed.
			strOut.append(s + "\n");
		} else {
			strOut.append(sgStr.toString() + "\n");
		}

		// After destroyCmd the streams are already closed, so nothing more is written.
		if (destroy == false) {
			strOut.append("\n");
			updateOutput();
			closeStreams();
		}
		exitVal = 0;

		return "success";
	}

	/**
	 * Public so a caller can fill the fields without printing; options may be null. Each query
	 * copies its values only on a 0 return, so a failed query keeps the defaults or earlier
	 * values.
	 */
	public void loadNetworkData(String cmdType, String[] options) {

		parseType(cmdType);

		if (options != null) {
			parseOptions(options);
		}
		//Retrieve values
		do_hostname();

		// dhcp0 and ipOnBoot0 come from the same call, so they are updated together or not at all.
		if (nwutils.do_dhcp("eth0") == 0) {
			dhcp0 = nwutils.getDhcp();
			ipOnBoot0 = nwutils.getIpOnBoot();

		}
		if (nwutils.do_ipaddr("eth0") == 0) {
			ipAddr0 = nwutils.getIpAddr();
			ipMask0 = nwutils.getIpMask();
			ipStatus0 = nwutils.getIpStatus();
			// The duplicate-address check runs only when an address was read; a result above 0
			// marks it as duplicate.
			if ((nwutils.check_dupaddr("eth0", ipAddr0)) > 0) {
				dupIPstat0 = true;
			}
		}
		// optLong is true when show network eth0 detail is issued.
		if (optLong) {
			// Link counters are only gathered in detail mode; otherwise they stay "0" and the MAC
			// keeps its default.
			if (nwutils.do_iplink("eth0") == 0) {
				ipMtu0 = nwutils.getIpMtu();
				ipMac0 = nwutils.getIpMac();
				ipQlen0 = nwutils.getIpQlen();
				RXbytes0 = nwutils.getRxBytes();
				RXpackets0 = nwutils.getRxPackets();
				RXerrors0 = nwutils.getRxErrors();
				RXdropped0 = nwutils.getRxDropped();
				RXoverrun0 = nwutils.getRxOverrun();
				RXmcast0 = nwutils.getRxMcast();
				TXbytes0 = nwutils.getTxBytes();
				TXpackets0 = nwutils.getTxPackets();
				TXerrors0 = nwutils.getTxErrors();
				TXdropped0 = nwutils.getTxDropped();
				TXcarrier0 = nwutils.getTxCarrier();
				TXcolsns0 = nwutils.getTxColsns();

			}
		}
		// Autonegotiation, speed, duplex and link detection are read in every mode, not only in
		// detail mode.
		if (nwutils.do_getopts("eth0") == 0) {
			autoneg0 = nwutils.getAutoneg();
			speed0 = nwutils.getSpeed();
			duplex0 = nwutils.getDuplex();
			lnkDet0 = nwutils.getLnkDet();
		}
		if (nwutils.do_route() == 0) {
			gateway = nwutils.getGateway();
			gwDev = nwutils.getGwDev();

		}
		if (nwutils.do_dns() == 0) {
			domain = nwutils.getDomain();
			primDns = nwutils.getPrimDns();
			secDns = nwutils.getSecDns();
			dnsOptions = nwutils.getDnsOptions();
		}
		// Empty DNS values become the "Not Configured" text. genReportAsStringBuffer compares
		// against that exact text to choose its DNS lines, so the two must stay identical.
		if (primDns == null) {
			primDns = "Not Configured";
		} else if (primDns.equals("")) {
			primDns = "Not Configured";
		}
		if (secDns.equals("")) {
			secDns = "Not Configured";
		}
		if (domain.equals("")) {
			domain = "Not Configured";
		}
		if (dnsOptions.equals("")) {
			dnsOptions = "Not Configured";
		}

		//retrieve IP route
		if ((type | TYPE_ROUTES) == TYPE_ROUTES
			|| (type | TYPE_ALL) == TYPE_ALL) {
			// Detail mode appends " show table all" to the ip route command line.
			if (optLong) {
				do_iproute(true);
			} else {
				do_iproute(false);
			}
		}

		//retrieve netstat
		if ((type | TYPE_STATUS) == TYPE_STATUS
			|| (type | TYPE_ALL) == TYPE_ALL) {
			// Runs for the status type and for "all". The "all" type also sets optAll, which adds
			// -a.
			do_netstat();
		}

	}

	/**
	 * Builds the report for the sections chosen by type. An invalid type gives one error line, and
	 * an unknown type gives an empty buffer.
	 */
	public StringBuffer genReportAsStringBuffer() {
		StringBuffer sb = new StringBuffer();
		if (type == TYPE_INVALID) {
			sb.append("Invalid parameter\n");
		} else {
			StringBuffer space = new StringBuffer("");
			String space1 = new String("                  ");
			String space2 = new String("            ");
			// Column width for the right-aligned counters, 12 characters.
			int STAT_SPACE = space2.length();

			// ETH0
			if ((type | TYPE_ETH0) == TYPE_ETH0
				|| (type | TYPE_ALL) == TYPE_ALL) {
				// The eth0 block prints for the eth0 and "all" types. Each row pairs a left field
				// with a right field.
				sb.append("Ethernet 0\n");
				if (dhcp0) {
					sb.append("DHCP         : enabled            ");
				} else {
					sb.append("DHCP         : disabled           ");
				}
				if (ipStatus0) {
					sb.append("Status     : up\n");
				} else {
					sb.append("Status     : down\n");
				} // prints 'IP Address  :  and IP Mask'
				space.setLength(0);
				space.append(space1);
				space.replace(0, ipAddr0.length(), ipAddr0);
				sb.append(
					"IP Address   : "
						+ space
						+ " ");
				sb.append("IP Mask    : " + ipMask0 + "\n");
				// prints 'Link Detected & AutoNegotiation'
				space.setLength(0);
				space.append(space1);
				space.replace(0, lnkDet0.length(), lnkDet0);
				sb.append("Link Detected: " + space + " ");
				if (autoneg0) {
					sb.append(
						"Mode       : Auto enabled, "
							+ duplex0
							+ ", "
							+ speed0);
				} else {
					sb.append(
						"Mode       : Auto disabled, "
							+ duplex0
							+ ", "
							+ speed0);
				}
				// " Mbits/s" is added only when a speed was read; the default "N/A" is printed
				// bare.
				if (speed0.equals("N/A") == false) {
					sb.append(" Mbits/s");
				}
				sb.append("\n");
				//Duplicate IP
				if (dupIPstat0) {
					sb.append("Duplicate IP : yes\n");
				} else {
					sb.append("Duplicate IP : no\n");
				} // optLong is true when show network eth0 detail is issued.

				// Extra rows for detail mode: queue length, MTU, MAC, then three counters per line
				// for RX and TX.
				if (optLong) {
					//Queue length and MTU
					space.setLength(0);
					space.append(space1);
					space.replace(0, ipQlen0.length(), ipQlen0);
					sb.append(
						"Queue Length : " + space + " ");
					sb.append("MTU        : " + ipMtu0 + "\n");
					sb.append("MAC Address  : " + ipMac0 + "\n");
					// TXRX stats 
					// please notice how the spacing is implemented to 
					// achieve the format
					//RXbytes0
					sb.append("RX stats:\n  ");
					space.setLength(0);
					space.append(space2);
					// Right-aligns the counter in a 12-wide column: "1234" becomes 8 blanks then
					// "1234". The end index 100 is clamped to the buffer length. Other counters are
					// expected to fit in 12 characters; a longer byte counter is printed whole.
					space.replace(
						Math.max(0, STAT_SPACE - RXbytes0.length()),
						100,
						RXbytes0);
					sb.append("bytes   : " + space + "   "); // 3 SPACE in b/w
					//RXpackets0
					space.setLength(0);
					space.append(space2);
					space.replace(
						STAT_SPACE - RXpackets0.length(),
						100,
						RXpackets0);
					sb.append("packets : " + space + "   "); // 3 SPACE in b/w
					//RXerrors0
					space.setLength(0);
					space.append(space2);
					space.replace(
						STAT_SPACE - RXerrors0.length(),
						100,
						RXerrors0);
					sb.append("errors : " + space + "\n  ");
					//RXdropped0
					space.setLength(0);
					space.append(space2);
					space.replace(
						STAT_SPACE - RXdropped0.length(),
						100,
						RXdropped0);
					sb.append("dropped : " + space + "   ");
					//RXoverrun0
					space.setLength(0);
					space.append(space2);
					space.replace(
						STAT_SPACE - RXoverrun0.length(),
						100,
						RXoverrun0);
					sb.append("overrun : " + space + "   ");
					//RXmcast0
					space.setLength(0);
					space.append(space2);
					space.replace(
						STAT_SPACE - RXmcast0.length(),
						100,
						RXmcast0);
					sb.append("mcast  : " + space + "\n");
					//TXbytes0
					sb.append("TX stats:\n  ");
					space.setLength(0);
					space.append(space2);
					space.replace(
						Math.max(0, STAT_SPACE - TXbytes0.length()),
						100,
						TXbytes0);
					sb.append("bytes   : " + space + "   ");
					//TXpackets0
					space.setLength(0);
					space.append(space2);
					space.replace(
						STAT_SPACE - TXpackets0.length(),
						100,
						TXpackets0);
					sb.append("packets : " + space + "   ");
					//TXerrors0
					space.setLength(0);
					space.append(space2);
					space.replace(
						STAT_SPACE - TXerrors0.length(),
						100,
						TXerrors0);
					sb.append("errors : " + space + "\n  ");
					//TXdropped0
					space.setLength(0);
					space.append(space2);
					space.replace(
						STAT_SPACE - TXdropped0.length(),
						100,
						TXdropped0);
					sb.append("dropped : " + space + "   ");
					//TXcarrier0
					space.setLength(0);
					space.append(space2);
					space.replace(
						STAT_SPACE - TXcarrier0.length(),
						100,
						TXcarrier0);
					sb.append("carrier : " + space + "   ");
					//TXcolsns0
					space.setLength(0);
					space.append(space2);
					space.replace(
						STAT_SPACE - TXcolsns0.length(),
						100,
						TXcolsns0);
					sb.append("colsns : " + space + "\n");
				}
				sb.append("\n");
			}

			// prints 'DNS'
			if ((type | TYPE_ETH0) == TYPE_ETH0
				|| (type | TYPE_ALL) == TYPE_ALL) {
				sb.append("DNS\n");
				space.setLength(0);
				space.append(space1);
				// The padded primary value is used in both the "Primary" branches. When both
				// servers are unset, the block prints only "Not configured.".
				space.replace(0, primDns.length(), primDns);
				//No DNS 
				if (primDns.equals("Not Configured")
					&& secDns.equals("Not Configured")) {
					sb.append("Not configured.\n");
				} else if (secDns.equals("Not Configured")) {
					sb.append(
						"Primary      : " + space + " ");
					sb.append("Secondary  : Not Configured\n");
				} else {
					sb.append(
						"Primary      : " + space + " ");
					sb.append("Secondary  : " + secDns + "\n");
				}
				//Options
				if (primDns.equals("Not Configured")
					&& secDns.equals("Not Configured")) {

				} else {
					// Options are printed when at least one server is set.
					sb.append("Options      : " + dnsOptions + "\n");
				}
				//Domain
				if (domain.equals("Not Configured") == false
					&& primDns.equals("Not Configured") == false) {
					// A domain line appears only when a primary server is set. It shows the
					// domain, or "Not configured" if none was read.
					sb.append("Domain       : " + domain + "\n");
				}
				if (domain.equals("Not Configured")
					&& primDns.equals("Not Configured") == false) {
					sb.append("Domain       : Not configured\n");
				}

				//Gateway
				if (gateway.equals("")) {
					// An empty gateway means do_route failed or found none.
					sb.append("Gateway      : none\n");
				} else {
					sb.append(
						"Gateway      : "
							+ gateway
							+ " on Ethernet "
							+ gwDev
							+ "\n");
				}
			} // end of type TYPE_ETH0
			// Worked case for the "all" type, 16: (16|4) is 20, not 4, but (16|16) is 16, so the
			// routing output is included. For the eth0 type, 1: (1|4) is 5 and (1|16) is 17, so it
			// is skipped.
			if ((type | TYPE_ROUTES) == TYPE_ROUTES
				|| (type | TYPE_ALL) == TYPE_ALL) {
				//appending the iproute to Stringbuffer
				sb.append(ipRoute);
			}
			// prints Netstat
			if ((type | TYPE_STATUS) == TYPE_STATUS
				|| (type | TYPE_ALL) == TYPE_ALL) {
				//appending the netstat to Stringbuffer
				sb.append(netStat);
			}
		}
		return sb;
	} //genReportAsStringBuffer

	/**
	 * Stops both stream threads, closes all four streams and destroys proc, if one exists. It then
	 * sets destroy, which ends the pager wait loops and makes executeCmd skip its final write.
	 */
	@Override
	public void destroyCmd() {
		updateOutput();
		Info("cmdPlatformNw:destroyCmd");
		if (sgIn != null) {
			sgIn.stopStream();
			sgIn.interrupt();
		}
		if (sgOut != null) {
			sgOut.stopStream();
			sgOut.interrupt();
		}
		// One failing close skips the later ones, and the error is ignored.
		try {
			ri.close();
			ro.close();
			pi.close();
			po.close();
		} catch (Throwable t) {
		}
		if (proc != null) {
			proc.destroy();
		}
		destroy = true;
	}

	/**
	 * Runs at the end of a normal run and on the fault-tolerance return. pi is left open.
	 */
	private void closeStreams() {
		try {
			po.close();
			ri.close();
			ro.close();
			sgOut.stopStream();
			sgIn.stopStream();
		} catch (Throwable t) {
			System.out.println("IOException\n");
			t.printStackTrace();
		}
	}

	/**
	 * cmdType must not be null. Only "eth0" and "all" must match exactly; "ro…" and "st…" are
	 * prefixes, all case-sensitive.
	 */
	private boolean parseType(String cmdType) {

		if (cmdType.equals("eth0")) {
			type = TYPE_ETH0;
		} else if (cmdType.startsWith("ro")) {
			type = TYPE_ROUTES;
		} else if (cmdType.startsWith("st")) {
			type = TYPE_STATUS;
		} else if (cmdType.equals("all")) {
			type = TYPE_ALL;
			// "all" also turns on netstat's -a flag through optAll.
			optAll = true;
		} else {
			type = TYPE_INVALID;
		}
		return (type != TYPE_INVALID);
	}

	// parse the options to turn on the flags - the default
	// behaviour(with no options) is to print the summary
	//return true if all the options are valid else return false
	private boolean parseOptions(String[] options) {
		// Options are lowercased and matched by prefix, so "detail" and "det" are the same. An
		// unknown word marks the set invalid, but the remaining words are still read.
		boolean areValid = true;
		if (options != null) {
			for (int idx = 0; idx < options.length; idx++) {
				String option = options[idx].toLowerCase();
				if (option.startsWith("det")) {
					optLong = true;
				} else if (option.startsWith("pag")) {
					optPage = true;
				} else if (option.startsWith("li")) {
					optListen = true;
				} else if (option.startsWith("pr")) {
					optProcess = true;
				} else if (option.startsWith("se")) {
					optSearch = true;
					// The word after "search" is taken as the value without lowercasing, and it is
					// not parsed as an option.
					if ((idx + 1 < options.length)) {
						idx++;
						optSearchVal = options[idx];
					}
				} else if (option.startsWith("nodns")) {
					optNodns = true;
				} else if (option.startsWith("all")) {
					optAll = true;
				} else if (option.startsWith("ignore")) {
					optIgnorecase = true;
				} else {
					areValid = false;
				}
			}
		}

		// Search without a value, or with only blanks, makes the options invalid.
		if (optSearch == true
			&& (optSearchVal == null || optSearchVal.trim().equals(""))) {
			areValid = false;
		}
		Info("Returning " + areValid);
		return areValid;

	}

	/**
	 * Writes the pending text in strOut to po and flushes it. It then polls pi every 50 ms until
	 * no bytes are reported, so the next write waits until the earlier one has been read. strOut
	 * is cleared even when the write fails.
	 */
	private void updateOutput() {
		try {
			po.write(strOut.toString().getBytes());
			po.flush();
			int piCnt = pi.available();
			while (piCnt != 0) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException ie) { };
				piCnt = pi.available();
			}
		} catch (Throwable t) {
			if (destroy == false) {
				Debug("cmdPlatformNw - updateOutput\n" + t.toString());
			}
		}
		strOut.setLength(0);
	} // end of updateOutput() 

	//Retrieve hostname
	void do_hostname() {
		// hostName is updated only when the command printed something, and it is trimmed.
		String hname;
		m_Exec.exec(HOST);

		hname = m_Exec.getOutput();
		if (hname.length() > 0) {
			hostName = hname.trim();
		}
	} //end of do_hostname

	//IP route
	void do_iproute(boolean detail) {
		// On failure ipRoute keeps its earlier value; on success the output is stored untrimmed.
		StringBuffer cmdLine = new StringBuffer(IPROUTE);

		if (detail) {
			cmdLine.append(" show table all");
		}

		m_Exec.exec(cmdLine.toString());

		if (m_Exec.getReturnValue() != 0) {
			Debug("failure in executing: " + cmdLine);
			Info("The failure message: " + m_Exec.getError());
			return;
		} else {
			ipRoute = m_Exec.getOutput();
		}
	} //end of do_iproute

	// retrieve netstat
	void do_netstat() {
		// Flags map one to one: detail → -e, listen → -l, process → -p, nodns → -n, all → -a. For
		// example, "status detail nodns" runs netstat -e -n.
		StringBuffer cmdLine = new StringBuffer(NETSTAT);
		if (optLong) {
			cmdLine.append(" -e");
		}
		if (optListen) {
			cmdLine.append(" -l");
		}
		if (optProcess) {
			cmdLine.append(" -p");
		}
		if (optNodns) {
			cmdLine.append(" -n");
		}
		if (optAll) {
			cmdLine.append(" -a");
		}

		m_Exec.exec(cmdLine.toString());

		if (m_Exec.getReturnValue() != 0) {
			Debug("Failure in the execution of: " + cmdLine);
			Info("The failure message: " + m_Exec.getError());
			return;
		} else {
			// The output is trimmed, so the report ends without netstat's trailing blank lines.
			netStat = m_Exec.getOutput().trim();
		}

	} //end of do_netstat
	// input function
	private void getInput() {
		// Polls ri every 50 ms until a key arrives or destroy is set, then reads one character.
		char cmd = 'q';
		try {
			while (ri.available() == 0) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException ie) { };
				if (destroy) {
					break;
				}
			}

			cmd = (char) ri.read();
		} catch (IOException ioe) {
			Info("cmdDumpFile:ri.read IOException " + ioe);
			// A read error gives '?', which falls into the last branch and shows a full page.
			cmd = '?';
		}

		if (cmd == '\n') {
			Info("cmd = CR");
			// Setting linecnt to 22 exits the paging loop, since it requires more than 22, and the
			// next line makes it 23, which prompts again.
			linecnt = LINES_PER_PAGE;
		} else if (cmd == 'q') {
			Info("cmd = quit");
			pageQuit = true;
		} else {
			Info("cmd = space");
			linecnt = 0;
		}
	} // getInput

	/**
	 * Synchronized accessors for the values stored by the last loadNetworkData, or the field
	 * defaults before it runs.
	 */
	public synchronized void setHostName(String hn) {
		hostName = hn;
	}
	public synchronized String getHostName() {
		return hostName;
	}
	public synchronized boolean getDhcp0() {
		return dhcp0;
	}
	public synchronized String getIpAddr0() {
		return ipAddr0;
	}
	public synchronized String getIpMask0() {
		return ipMask0;
	}
	public synchronized boolean getIpStatus0() {
		return ipStatus0;
	}
	public synchronized String getIpOnBoot0() {
		return ipOnBoot0;
	}
	public synchronized boolean getDupIpStatus0() {
		return dupIPstat0;
	}
	public synchronized String getGateway() {
		return gateway;
	}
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
	public synchronized String getDnsOptions() {
		return dnsOptions;
	}
	public synchronized boolean getAutoneg0() {
		return autoneg0;
	}
	public synchronized String getSpeed0() {
		return speed0;
	}
	public synchronized String getDuplex0() {
		return duplex0;
	}
	public synchronized String getIpMac0() {
		return ipMac0;
	}
	public synchronized String getIpMtu0() {
		return ipMtu0;
	}
	public synchronized String getIpQlen0() {
		return ipQlen0;
	}
	public synchronized String getLnkDet0() {
		return lnkDet0;
	}
	public synchronized String getRxBytes0() {
		return RXbytes0;
	}
	public synchronized String getRxPackets0() {
		return RXpackets0;
	}
	public synchronized String getRxErrors0() {
		return RXerrors0;
	}
	public synchronized String getRxDropped0() {
		return RXdropped0;
	}
	public synchronized String getRxOverrun0() {
		return RXoverrun0;
	}
	public synchronized String getRxMcast0() {
		return RXmcast0;
	}
	public synchronized String getTxBytes0() {
		return TXbytes0;
	}
	public synchronized String getTxPackets0() {
		return TXpackets0;
	}
	public synchronized String getTxErrors0() {
		return TXerrors0;
	}
	public synchronized String getTxDropped0() {
		return TXdropped0;
	}
	public synchronized String getTxCarrier0() {
		return TXcarrier0;
	}
	public synchronized String getTxColsns0() {
		return TXcolsns0;
	}
}
