/*
 * Shows the state of network fault tolerance. When it is enabled, the command queries every
 * Ethernet interface, then the route and DNS settings, through one network utility object, and
 * formats the results into a Report. Per-interface results are cached in parallel arrays indexed
 * by interface position, and route and DNS results in scalar fields; genReport only reads this
 * state, so loadNetworkData must run first with the same detail flag. When fault tolerance is
 * disabled, the report is a single line and no data is gathered.
 */
package com.cisco.iptplatform.cli;

import static com.cisco.iptplatform.cli.Const.CLI_SUCCESS;

/**
 * <p>Display Network Fault info
 */
public class CmdShowNetworkFailover
    extends Cmd
    implements NetworkFaultToleranceConstants
{
    /**
     * Class handle passed to initLogger in the static block, so logging is set up once when the
     * class loads.
     */
    private static final Class ThisClass = CmdShowNetworkFailover.class;
    static { initLogger(ThisClass); }

    /** Not Available / Not Applicable value constant. */
    private static final String NotAvailable = "N/A";

    /** network gateway */
    private String _gateway = "";
    /** network gateway NIC name */
    private String _gwDev = "";
    /** network domain */
    private String _domain = "";
    /** primary DNS address */
    private String _primDns = "";
    /** secondary DNS address */
    private String _secDns = "";
    /** network DNS options */
    private String _dnsOptions = "";

    /**
     * Every per-interface array uses the same index ii as Interfaces[ii] and
     * InterfacesEnglish[ii], and is sized by NumEthernetInterfaces.
     */
    private boolean[] _haveDHCP = new boolean[NumEthernetInterfaces];
    private boolean[] _isIPstatusOK = new boolean[NumEthernetInterfaces];
    private boolean[] _isAutoNeg = new boolean[NumEthernetInterfaces];
    private String[] _ipAddr = new String[NumEthernetInterfaces];
    private String[] _ipMask = new String[NumEthernetInterfaces];
    /**
     * The MAC, MTU, queue-length and RX/TX arrays are written only when loadNetworkData runs with
     * detail true; otherwise their elements keep their prior values, which are null on a fresh
     * instance.
     */
    private String[] _ipMac = new String[NumEthernetInterfaces];
    private String[] _ipMtu = new String[NumEthernetInterfaces];
    private String[] _ipQlen = new String[NumEthernetInterfaces];
    private String[] _lnkDet = new String[NumEthernetInterfaces];
    private String[] _speed = new String[NumEthernetInterfaces];
    private String[] _duplex = new String[NumEthernetInterfaces];
    private String[] _RXbytes = new String[NumEthernetInterfaces];
    private String[] _RXpackets = new String[NumEthernetInterfaces];
    private String[] _RXerrors = new String[NumEthernetInterfaces];
    private String[] _RXdropped = new String[NumEthernetInterfaces];
    private String[] _RXoverrun = new String[NumEthernetInterfaces];
    private String[] _RXmcast = new String[NumEthernetInterfaces];
    private String[] _TXbytes = new String[NumEthernetInterfaces];
    private String[] _TXpackets = new String[NumEthernetInterfaces];
    private String[] _TXerrors = new String[NumEthernetInterfaces];
    private String[] _TXdropped = new String[NumEthernetInterfaces];
    private String[] _TXcarrier = new String[NumEthernetInterfaces];
    private String[] _TXcolsns = new String[NumEthernetInterfaces];

    /**
     * @param cmdWord1 first command word
     * @param cmdWord2 second command word
     * @param cmdWord3 third command word
     * @param options command options
     * @return execution status
     */
    public String executeCmd(final String cmdWord1,
                             final String cmdWord2,
                             final String cmdWord3,
                             final String[] options)
    {
        final String ThisMethod = "executeCmd";
        logInfo(ThisMethod, cmdWord1+" "+cmdWord2+" "+cmdWord3);
        // Options are parsed before anything else; the detail and page-mode choices used below are
        // queried only after this.
        parseOptions(options);
        connectAndStartStreams();

        Report report = null;
        if (isNFTenabled())
        {
            // If the command was destroyed, no data is loaded and report stays null when it is
            // handed to outputReport.
            if (!isDestroyed())
            {
                // The same isShowDetail value goes to both calls, so the detail arrays are filled
                // exactly when genReport prints them.
                loadNetworkData(isShowDetail());
                report = genReport(isShowDetail());
            }
        }
        else
        {
            // Disabled case: a single-line report, with no network queries made.
            report = new Report();
            report.addLine("Network Fault Tolerance is not configured.");
        }
        outputReport(report, isPageMode());
        destroyCmd();
        // The exit value is success on every path, including the disabled and destroyed ones.
        _exitVal = CLI_SUCCESS;
        return "success";
    }

    /**
     * @return true if Network Fault Tolerance is enabled, false otherwise
     */
    public boolean isNFTenabled()
    {
        // Queried on each call rather than cached, so it reflects the state at the time the
        // command runs.
        return NetworkFaultTolerance.isNetworkFaultToleranceEnabled();
    }

    /**
     * loads all network data from the system into instance's arrays
     * @param detail adds extended interface info when set to true
     */
    public void loadNetworkData(boolean detail)
    {
        // One utility object serves every query; each do_ call returns a status, and its matching
        // getters are read only after that status is CLI_SUCCESS.
        networkUtils nwUtils = getNWutils();

        for(int ii=0; ii<NumEthernetInterfaces; ii++)
        {
            String iface = Interfaces[ii];

            // A failed DHCP query counts as DHCP disabled rather than aborting the loop, so one
            // bad interface never stops the others from loading.
            if(nwUtils.do_dhcp(iface) == CLI_SUCCESS)
            {
                getHaveDHCP()[ii] = nwUtils.getDhcp();
            }
            else
            {
                getHaveDHCP()[ii] = false;
            }

            if((nwUtils.do_ipaddr(iface) == CLI_SUCCESS))
            {
                getIpAddr()[ii] = nwUtils.getIpAddr();
                getIpMask()[ii] = nwUtils.getIpMask();
                getIsIPstatusOK()[ii] = nwUtils.getIpStatus();
            }
            else
            {
                // Empty strings on failure make the report print blank address and mask fields
                // instead of null.
                getIpAddr()[ii] = "";
                getIpMask()[ii] = "";
                getIsIPstatusOK()[ii] = false;
            }

            if (detail)
            {
                if(nwUtils.do_iplink(iface) == CLI_SUCCESS)
                {
                    getIpMtu()[ii] = nwUtils.getIpMtu();
                    getIpMac()[ii] = nwUtils.getIpMac();
                    getIpQlen()[ii] = nwUtils.getIpQlen();
                    getRXbytes()[ii] = nwUtils.getRxBytes();
                    getRXpackets()[ii] = nwUtils.getRxPackets();
                    getRXerrors()[ii] = nwUtils.getRxErrors();
                    getRXdropped()[ii] = nwUtils.getRxDropped();
                    getRXoverrun()[ii] = nwUtils.getRxOverrun();
                    getRXmcast()[ii] = nwUtils.getRxMcast();
                    getTXbytes()[ii] = nwUtils.getTxBytes();
                    getTXpackets()[ii] = nwUtils.getTxPackets();
                    getTXerrors()[ii] = nwUtils.getTxErrors();
                    getTXdropped()[ii] = nwUtils.getTxDropped();
                    getTXcarrier()[ii] = nwUtils.getTxCarrier();
                    getTXcolsns()[ii] = nwUtils.getTxColsns();
                }
                else
                {
                    // On a failed link query, placeholder values are stored, so detail rows print
                    // "0" and an all-zero MAC rather than null.
                    getIpMac()[ii] = "00:00:00:00:00:00";
                    getIpMtu()[ii] = "0";
                    getIpQlen()[ii] = "0";
                    getRXbytes()[ii] = "0";
                    getRXpackets()[ii] = "0";
                    getRXerrors()[ii] = "0";
                    getRXdropped()[ii] = "0";
                    getRXoverrun()[ii] = "0";
                    getRXmcast()[ii] = "0";
                    getTXbytes()[ii] = "0";
                    getTXpackets()[ii] = "0";
                    getTXerrors()[ii] = "0";
                    getTXdropped()[ii] = "0";
                    getTXcarrier()[ii] = "0";
                    getTXcolsns()[ii] = "0";
                }
            }

            // Failure here stores NotAvailable for speed and duplex; genReport compares speed
            // against that constant to decide whether to append a unit.
            if(nwUtils.do_getopts(iface) == CLI_SUCCESS)
            {
                getIsAutoNeg()[ii] = nwUtils.getAutoneg();
                getSpeed()[ii] = nwUtils.getSpeed();
                getDuplex()[ii] = nwUtils.getDuplex();
                getLnkDet()[ii] = nwUtils.getLnkDet();
            }
            else
            {
                getIsAutoNeg()[ii] = false;
                getSpeed()[ii] = NotAvailable;
                getDuplex()[ii] = NotAvailable;
                // "no" on failure means the report shows that no link was detected.
                getLnkDet()[ii] = "no";
            }
        }

        // The gateway is global, not per interface; an empty value after a failed query makes
        // genReport print "none".
        if(nwUtils.do_route() == CLI_SUCCESS)
        {
            _gateway = nwUtils.getGateway();
            _gwDev = nwUtils.getGwDev();
        }
        else
        {
            _gateway = "";
            _gwDev = "";
        }

        // DNS values are also global. Failure blanks all four, so a previous run's values never
        // leak into this report.
        if(nwUtils.do_dns() == CLI_SUCCESS)
        {
            _domain = nwUtils.getDomain();
            _primDns = nwUtils.getPrimDns();
            _secDns = nwUtils.getSecDns();
            _dnsOptions = nwUtils.getDnsOptions();
        }
        else
        {
            _domain = "";
            _primDns = "";
            _secDns = "";
            _dnsOptions = "";
        }
    }

    /**
     * @param detail level of detail, true = verbose, false = Brief
     * @return the <code>Report</code> containing all data in the instance's arrays
     * in a nicely formatted way
     */
    public Report genReport(boolean detail)
    {
        // Initial capacity of the shared line buffer, also passed to every rightJustify call.
        final int MaxCols = 80;
        // Padding templates of 18 and 12 spaces, handed to leftJustify and rightJustify for the
        // second column and the statistic columns.
        final String Space18 = new String("                  ");
        final String Space12 = new String("            ");

        Report report = new Report();
        // One buffer is reused for every row; each row starts with setLength(0) so text from the
        // previous row is cleared.
        StringBuffer line =  new StringBuffer(MaxCols);

        for(int ii=0; ii<NumEthernetInterfaces; ii++)
        {
            report.addLine(InterfacesEnglish[ii]);

            line.setLength(0);
            // "enabled " carries a trailing space to match the 8 characters of "disabled". With
            // the 15-character label and the 11 spaces that follow, the Status label starts at
            // column 34. That matches the 15 + 18 + 1 of the rows below when a value fills its
            // 18-wide slot.
            line.append("DHCP         : ");
            if(getHaveDHCP()[ii])
                line.append("enabled ");
            else
                line.append("disabled");

            line.append("           ");
            line.append("Status     : ");
            // "up  " is padded to the 4 characters of "down" so the row length does not depend on
            // status.
            if(getIsIPstatusOK()[ii])
                line.append("up  ");
            else
                line.append("down");
            report.addLine(line);

            line.setLength(0);
            line.append("IP Address   : ");
            line.append(leftJustify(getIpAddr()[ii], Space18));
            line.append(" ");
            line.append("IP Mask    : " + getIpMask()[ii]);
            report.addLine(line);

            line.setLength(0);
            line.append("Link Detected: ");
            line.append(leftJustify(getLnkDet()[ii], Space18));
            line.append(" ");
            // Mode line combines autonegotiation, duplex and speed, e.g. "Auto enabled, full,
            // 100MB/s" for speed "100".
            line.append("Mode       : Auto ");
            if(getIsAutoNeg()[ii])
                line.append("enabled, ");
            else
                line.append("disabled, ");
            line.append(getDuplex()[ii]);
            line.append(", ");
            line.append(getSpeed()[ii]);
            // The unit is added only for a real reading; when speed is "N/A" the line ends in
            // "N/A" rather than "N/AMB/s".
            if(!getSpeed()[ii].equals(NotAvailable))
                line.append("MB/s");
            report.addLine(line);

            // Detail rows read arrays that loadNetworkData fills only when its own detail flag was
            // true.
            if (detail)
            {
                line.setLength(0);
                line.append("Queue Length : ");
                line.append(leftJustify(getIpQlen()[ii], Space18));
                line.append(" ");
                line.append("MTU        : ");
                line.append(getIpMtu()[ii]);
                report.addLine(line);

                line.setLength(0);
                line.append("MAC Address  : ");
                line.append(getIpMac()[ii]);
                report.addLine(line);

                line.setLength(0);
                line.append("RX stats:");
                report.addLine(line);

                // Each statistics row holds three label/value pairs, each value right-justified in
                // a 12-space field and separated by three spaces.
                line.setLength(0);
                line.append("bytes   : ");
                line.append(rightJustify(getRXbytes()[ii], Space12, MaxCols));
                line.append("   ");
                line.append("packets : ");
                line.append(rightJustify(getRXpackets()[ii], Space12, MaxCols));
                line.append("   ");
                line.append("errors : ");
                line.append(rightJustify(getRXerrors()[ii], Space12, MaxCols));
                report.addLine(line);

                line.setLength(0);
                line.append("dropped : ");
                line.append(rightJustify(getRXdropped()[ii], Space12, MaxCols));
                line.append("   ");
                line.append("overrun : ");
                line.append(rightJustify(getRXoverrun()[ii], Space12, MaxCols));
                line.append("   ");
                line.append("mcast  : ");
                line.append(rightJustify(getRXmcast()[ii], Space12, MaxCols));
                report.addLine(line);

                line.setLength(0);
                line.append("TX stats:");
                report.addLine(line);

                line.setLength(0);
                line.append("bytes   : ");
                line.append(rightJustify(getTXbytes()[ii], Space12, MaxCols));
                line.append("   ");
                line.append("packets : ");
                line.append(rightJustify(getTXpackets()[ii], Space12, MaxCols));
                line.append("   ");
                line.append("errors : ");
                line.append(rightJustify(getTXerrors()[ii], Space12, MaxCols));
                report.addLine(line);

                line.setLength(0);
                line.append("dropped : ");
                line.append(rightJustify(getTXdropped()[ii], Space12, MaxCols));
                line.append("   ");
                line.append("carrier : ");
                line.append(rightJustify(getTXcarrier()[ii], Space12, MaxCols));
                line.append("   ");
                line.append("colsns : ");
                line.append(rightJustify(getTXcolsns()[ii], Space12, MaxCols));
                report.addLine(line);
            }
            // A blank line separates one interface block from the next and from the DNS section.
            report.addLine("");
        }

        // DNS, domain and gateway are printed once, after all interfaces, from the scalar fields.
        report.addLine("DNS");
        line.setLength(0);
        line.append("Primary      : ");
        line.append(leftJustify(getPrimDns(), Space18));
        line.append(" ");
        line.append("Secondary  : ");
        line.append(leftJustify(getSecDns(), Space18));
        report.addLine(line);

        line.setLength(0);
        line.append("Options      : ");
        line.append(getDnsOptions());
        report.addLine(line);

        line.setLength(0);
        line.append("Domain       : ");
        line.append(getDomain());
        report.addLine(line);

        line.setLength(0);
        line.append("Gateway      : ");
        // An empty gateway, as set when the route query failed, prints "none". Otherwise the line
        // shows the address followed by " on Ethernet " and the device name.
        if(getGateway().length() > 0)
        {
            line.append(getGateway());
            line.append(" on Ethernet ");
            line.append(getGwDev());
        }
        else
            line.append("none");
        report.addLine(line);

        return report;
    }

    /** gets network gateway address */
    public String getGateway() { return _gateway; }

    /** get network gateway NIC name */
    public String getGwDev() { return _gwDev; }

    /** get network domain */
    public String getDomain() { return _domain; }

    /** get primary DNS address */
    public String getPrimDns() { return _primDns; }

    /** get secondary DNS address */
    public String getSecDns() { return _secDns; }

    /** get DNS options */
    public String getDnsOptions() { return _dnsOptions; }

    /** get DHCP data */
    public boolean[] getHaveDHCP() { return _haveDHCP; }

    /** get IP status  data */
    public boolean[] getIsIPstatusOK() { return _isIPstatusOK; }

    /** get auto negotiation data */
    public boolean[] getIsAutoNeg() { return _isAutoNeg; }

    /** get IP addresses */
    public String[] getIpAddr() { return _ipAddr; }

    /** get IP netmasks */
    public String[] getIpMask() { return _ipMask; }

    /** get IP MAC addresses */
    public String[] getIpMac() { return _ipMac; }

    /** get IP MTU sizes */
    public String[] getIpMtu() { return _ipMtu; }

    /** get IP queue lengths */
    public String[] getIpQlen() { return _ipQlen; }

    /** get Link detection info */
    public String[] getLnkDet() { return _lnkDet; }

    /** get Speed data */
    public String[] getSpeed() { return _speed; }

    /** get Duplex data*/
    public String[] getDuplex() { return _duplex; }

    /** get Received bytes statistics */
    public String[] getRXbytes() { return _RXbytes; }

    /** get Received packets statistics */
    public String[] getRXpackets() { return _RXpackets; }

    /** get Received bad packets statistics */
    public String[] getRXerrors() { return _RXerrors; }

    /** get Received packets dropped statistics */
    public String[] getRXdropped() { return _RXdropped; }

    /** get Received overrun statistics */
    public String[] getRXoverrun() { return _RXoverrun; }

    /** get Received multicast statistics */
    public String[] getRXmcast() { return _RXmcast; }

    /** getTransmitted bytes statistics */
    public String[] getTXbytes() { return _TXbytes; }

    /** get Transmitted packets statistics */ 
    public String[] getTXpackets() { return _TXpackets; }

    /** get Transmitted bad packets statistics */
    public String[] getTXerrors() { return _TXerrors; }

    /** get Transmitted packets dropped statistics */
    public String[] getTXdropped() { return _TXdropped; }

    /** get Transmitted carrier statistics */
    public String[] getTXcarrier() { return _TXcarrier; }

    /** get Transmitted collisions statistics */
    public String[] getTXcolsns() { return _TXcolsns; }

}
