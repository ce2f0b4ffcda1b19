package com.cisco.iptplatform.cli.uccx;

import com.cisco.cli.util.CLIUtil;
import com.cisco.cluster.impl.cvd.external.CVDMessageConstants;
import com.google.common.io.ByteStreams;
import com.google.gson.JsonObject;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.commons.logging.Log;

/**
 * This class implements communication between the client and the CVD. It opens 
 * a connection with the CVD in the constructor.
 * Performs communication with CVD to get active nodes in the cluster. 
 * It provides the APIs to return the master IP addresses, license information and
 * service wise snapshot of the cluster.
 */
public class CVDCommunicator implements AutoCloseable {

    /**
     * Only an initial capacity for the lists; it does not limit how many entries are kept.
     */
    private static final int INITIAL_SIZE = 20;

    private final InetAddress ccxHost;

    /**
     * Stays -1 until the constructor assigns it, just before the socket is opened.
     */
    private int port = -1;

    private Socket socket = null;
    
    private OutputStream out = null;
    
    private InputStream in = null;

    private final Log log;

    /** String for line Separator. */
    public static final String LINE_SEP = System.getProperty("line.separator");

    public CVDCommunicator(Log p_Logger, String p_HostIP, int p_Port) throws IOException {
        log = p_Logger;
        if (log != null && log.isDebugEnabled()) {
            log.debug("Entering CVDCommunicator with ccxHost = " + p_HostIP + " port = "
                    + p_Port);
        }
        // Name resolution happens here. An unknown host throws UnknownHostException, which is an
        // IOException, before any socket is opened.
        this.ccxHost = InetAddress.getByName(p_HostIP);
        this.port = p_Port;
        // The socket is opened and the Open Session handshake finishes before the constructor
        // returns. A failure in either propagates as IOException and no instance is returned.
        try {
            openCVDSession(); // Open the session - immediately
        } catch (IOException | RuntimeException e) {
            close();
            throw e;
        }
    }

    /**
     * Opens the CVD session.
     * 
     * @throws IOException, UnknownHostException
     */
    private void openCVDSession() throws IOException {
        socket = new Socket(this.ccxHost, this.port);
        if (log != null && log.isDebugEnabled()) {
            log.debug("Getting the socket input and output stream.");
        }
        out = socket.getOutputStream();
        in = socket.getInputStream();
        sendOpenSessionReq();
        if (log != null && log.isDebugEnabled()) {
            log.debug("Waiting for a CVD Open Session response.");
        }
        // null is passed because the Open Session reply (type 2) reads no request parameters. Any
        // other reply type would read params[0] and fail.
        processResponse(null); // No specific action to be taken for Open Session Request
        if (log != null && log.isDebugEnabled()) {
            log.debug("Got the CVD Open Session response.");
        }
    }
    
    private synchronized void writeUINT(int ui) throws IOException {
        // Masking to an unsigned long turns a negative int into 2^32 + n, so -1 goes out as ff ff
        // ff ff rather than being sign-extended.
        writeUINT_L(ui & 0xffffffffL);
    }

    private synchronized void writeUINT_L(long ui) throws IOException {
        // Most significant byte first, the order readUINT_L expects; bits above the low 32 are
        // dropped.
        out.write((int) (ui >>> 24L) & 0xff);
        out.write((int) (ui >>> 16L) & 0xff);
        out.write((int) (ui >>> 8L) & 0xff);
        out.write((int) (ui >>> 0L) & 0xff);
    }

    public static synchronized int readUINT(InputStream in) throws IOException {
        long ui = readUINT_L(in);
        // Only 0xffffffff passes above 0x7fffffff and comes back as -1. Any other value with the
        // top bit set throws, so callers see either -1 or 0..2147483647; e.g. bytes 80 00 00 00
        // throw.
        if (ui != 0xffffffffL && ui > 0x7fffffffL) {
            throw new IOException("unsigned value exceeds supported maximum value: " + ui);
        }
        return (int) ui;
    }

    /**
     * Big-endian: the first byte read is the most significant, so bytes 00 00 01 02 give 258.
     */
    public static synchronized long readUINT_L(InputStream in) throws IOException {
        long ch1 = in.read();
        long ch2 = in.read();
        long ch3 = in.read();
        long ch4 = in.read();
        return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
    }
    
    protected void sendOpenSessionReq() throws IOException {
        if (log != null && log.isDebugEnabled()) {
            log.debug("Sending a CVD Open Session request.");
        }
        // The invoke id is echoed back in the Open Session Response. openCVDSession discards that
        // value, so nothing compares it with this one.
        int invokeID = 123; // Fixed invoke id
        int versionNbr = 1;
        // As in the other requests, the length counts what follows the message type: here the
        // invoke id and version, 4 + 4 = 8.
        writeUINT(8);  // Message Length including tag and length of version
        writeUINT(1);  // Msg - OPEN SESSION REQUEST
        writeUINT(invokeID); // Invoke id
        writeUINT(versionNbr); // Version number
        if (log != null && log.isDebugEnabled()) {
            log.debug(new StringBuilder().append("Sending {Req = ").append(CVDMessageConstants.MSG.toString(1)).append(", versionNbr = ")
                    .append(1).append(" , invokeID = ").append(invokeID).append(" }")
                    .toString());
        }
        out.flush();
    }
    
    protected synchronized void sendRegMasterListener(String master) throws IOException {
        // Lengths are counted in bytes of the platform default charset, not in characters. The
        // length field counts the bytes after the message type: tag, length byte and name. E.g.
        // "Cisco Unified CCX Engine" is 24 bytes, so 26 is sent.
        byte[] masterName = master.getBytes();
        // Add 1 because the length has to be appended after the tag and 1 to cover the first parameter as well
        writeUINT(masterName.length + 1 + 1);
        writeUINT(101);  // Msg - REGISTER REQUEST
        out.write(1); // Write Tag = 1
        // The name length goes out as one byte, so only names of at most 255 bytes can be
        // described by it.
        out.write(masterName.length); // Write the length
        out.write(masterName); // Write the actual MasterName
        if (log != null && log.isDebugEnabled()) {
            log.debug("Sending {Req = " + CVDMessageConstants.MSG.toString(101) + ", masterName = " + master + " }");
        }
        out.flush();
    }

    protected synchronized void sendLicenseRequest(String license) throws IOException {
        // Same layout as sendRegMasterListener: tag 1, a one-byte length, then the name bytes. The
        // length field is name bytes + 2.
        byte[] lic = license.getBytes();
        // Add 1 because the length has to be appended after the tag and 1 to cover the first parameter as well
        writeUINT(lic.length + 1 + 1);
        writeUINT(401);  // Msg - LICENSE INQUIRE REQUEST
        out.write(1); // Write Tag = 1
        out.write(lic.length); // Write the length
        out.write(lic); // Write the actual license name
        if (log != null && log.isDebugEnabled()) {
            log.debug("Sending {Req = " + CVDMessageConstants.MSG.toString(401) + ",  license = " + license
                    + " }");
        }
        out.flush();
    }
    
    protected synchronized void sendChkoutLicenseRequest(String license) throws IOException {
        // Same layout as sendLicenseRequest; only the message type (403) differs, and the reply is
        // a 404 checkout flag.
        byte[] lic = license.getBytes();
        // Add 1 because the length has to be appended after the tag and 1 to cover the first parameter as well
        writeUINT(lic.length + 1 + 1);
        writeUINT(403);  // Msg - CHECKOUT LICENSE REQUEST
        out.write(1); // Write Tag = 1
        out.write(lic.length); // Write the length
        out.write(lic); // Write the actual license name
        if (log != null && log.isDebugEnabled()) {
            log.debug("Sending {Req = " + CVDMessageConstants.MSG.toString(403) + ",  license = "
                    + license + " }");
        }
        out.flush();
    }
    
    protected synchronized void sendSvcSnapshotReq(String serviceName) throws IOException {
        // Same tag/length/name layout as the other single-string requests; the reply is a 202
        // snapshot.
        byte[] service = serviceName.getBytes();
        // Add 1 because the length has to be appended after the tag and 1 to cover the first parameter
        writeUINT(service.length + 1 + 1);
        writeUINT(201);  // Msg - SERVICE SNAPSHOT REQUEST
        out.write(1); // Write Tag = 1
        out.write(service.length); // Write the length
        out.write(service); // Write the actual service name
        if (log != null && log.isDebugEnabled()) {
            log.debug("Sending {Req = " + CVDMessageConstants.MSG.toString(201) + ",  service = "
                    + serviceName + " }");
        }
        out.flush();
    }
    
    /**
     * Throws IOException when the daemon reports no master, and IllegalStateException when the
     * reply names another service.
     */
    public String getMasterIP(String serviceName) throws IOException {
        sendRegMasterListener(serviceName);
        return (String) processResponse(new Object[]{serviceName});
    }
    
    public String getEngineMaster() throws IOException {
        return getMasterIP("Cisco Unified CCX Engine");
    }

    public String getDBMaster() throws IOException {
        return getMasterIP("Cisco Unified CCX Database");
    }
    
    /**
     * A null license returns 0 without any request, so the socket sees no traffic. The cast
     * unboxes the reply, so a reply of another type fails here.
     */
    public int getLicenseCount(String license) throws IOException {
    	if (license == null)
    		return 0;
        sendLicenseRequest(license);
        return (Integer)processResponse(new Object[]{license});
    }
    
    /**
     * A null license returns false without a round trip.
     */
    public boolean checkOutLicense(String license) throws IOException {
    	if (license == null)
    		return false;
        sendChkoutLicenseRequest(license);
        return (Boolean) processResponse(new Object[]{license});
    }
    
    public boolean isSystemOnSmartLicense() throws IOException {
        return checkOutLicense("SMARTLICENSE_ENABLED");
    }

    /**
     * Every license check below is a separate request/reply round trip on this one socket. The
     * method issues many in sequence and stops at the first IOException.
     */
    public String getClusterLicenseInfo() throws IOException {
    	
    	// CLI show license is not applicable if smart licensing is enabled
     	if (isSystemOnSmartLicense()) {
     	    return "This command is not applicable as the system is enabled with Smart License. Please visit Cisco Smart Software Manager(CSSM) or Unified CCX Administration Web Interface.";
     	}
     		
        Vector<String> keys = new Vector<String>(INITIAL_SIZE);
        String packageName = "";
        String ivrPort = "";
        String stdseat = "";
        String enhseat = "";
        String preseat = "";
        String outBoundPortsConfigured = "Cisco Unified CCX Licensed Outbound IVR Port(s): ";
        String outBoundAgentSeatsConfigured = "Cisco Unified CCX Licensed Outbound Agent Seat(s): ";
        int outboundPorts = 0;
        String dynamicContentInformation = "For dynamic content like the Inbound ports In Use "
                + "and Outbound IVR Ports/Agent Seats In Use please check using the Cisco "
                + "Unified CCX Administration.";
        int compRecordingLicCount = 0;
        String complianceRecordingLicense = "Cisco Unified CCX Compliance Recording Seat(s): ";
        String crsEngineCount = "", previewoutboundFeature = "", emailseat = "", advemailseat = "", webseat = "";
        String advwebseat = "", qualityManagerSeat = "", advQualityManagerSeat = "";
        String workforceManagerSeat = "", maxAgt = "", recordingLicense = "";
        String icmWithICD = "", devFeatures = "";
        String tempStr = "IVR Port(s): ";
        String strPackage = "Package: ";
        String noneLic_warning_msg = "";
        
        
        
        //detect license package
        if (checkOutLicense("IVR_ENHANCED")) { // Premium License
            // The chain tests the highest package first and stops at the first license granted. A
            // system holding several packages is shown under the highest one.
            packageName = strPackage + "Cisco Unified CCX Premium";
        } else if (checkOutLicense("ICD_ENTERPRISE")) { // Enhanced License
            packageName = strPackage + "Cisco Unified CCX Enhanced";
        } else if (checkOutLicense("ICD_BASIC")) { // Standard License
            packageName = strPackage + "Cisco Unified CCX Standard";
        } else if (checkOutLicense("IVR")) { // IP IVR License
            packageName = strPackage + "Cisco Unified IP IVR";
        } else if (checkOutLicense("ICM")) { // Queue Manager only
            packageName = strPackage + "Cisco Unified IP Queue Manager";
            // With Queue Manager only, the port line is labelled as QM ports instead of IVR ports.
            tempStr = "QM Port(s): "; 
        } else {
            packageName = strPackage + "None";
        }
        
        // This compares against the full label, so it must stay equal to strPackage + "None".
        if (packageName.compareTo("Package: None") != 0) {
        
                        
            // Get IVR Port Count
            ivrPort = tempStr+ getLicenseCount("IVR_PORTS");
            
            // Get Seat counts (tri-seat)
            int stdSeat = getLicenseCount("STD_SEAT");
            // A zero count leaves the string empty, and the output loop skips empty entries.
            if (stdSeat>0){
                stdseat = "Cisco Unified CCX Standard Seat(s): " + stdSeat;
            }
            
            int enhSeat = getLicenseCount("ENH_SEAT");
            if (enhSeat>0){
                enhseat = "Cisco Unified CCX Enhanced Seat(s): " + enhSeat;
            }
            
            int preSeat = getLicenseCount("PRE_SEAT");
            if (preSeat>0) {
                preseat = "Cisco Unified CCX Premium Seat(s): " + preSeat;
            }          
            
            // Get warm standby count
            if (checkOutLicense("WARM_STANDBY")) {
                crsEngineCount = "High Availability : Enabled";
            } else {
                crsEngineCount = "High Availability : Disabled";
            }
            
            // Email Channel Licenses
            int eMailSeat = getLicenseCount("EMAIL_SEAT");
            if (eMailSeat > 0) {
                emailseat = "Cisco Unified CCX Email Collaboration Seat(s): " + eMailSeat;
            }
            int advEMailSeat = getLicenseCount("ADVANCED_EMAIL_SEAT");
            if (advEMailSeat > 0) {
                advemailseat = "Cisco Unified CCX Advanced Email Collaboration Seat(s): " + advEMailSeat;
            }
            
            //Webchat licenses 
            int webSeat = getLicenseCount("WEB_SEAT");
            if (webSeat > 0) {
                webseat = "Cisco Unified CCX Web Collaboration Seat(s): " + webSeat;
            }
            int advWebSeat = getLicenseCount("ADVANCED_WEB_SEAT");
            if (advWebSeat > 0) {
                advwebseat = "Cisco Unified CCX Advanced Web Collaboration Seat(s): " + advWebSeat;
            }
            
            // Get quality manager licenses
            int qmSeat = getLicenseCount("QUALITY_MANAGER_SEAT");
            if (qmSeat>0) {
                qualityManagerSeat = "Cisco Unified CCX Quality Manager Seat(s): " + qmSeat;
            } 

            int advQMSeat = getLicenseCount("ADVANCED_QUALITY_MANAGER_SEAT");
            if (advQMSeat > 0) {
                advQualityManagerSeat = "Cisco Unified CCX Advanced Quality Manager Seat(s): " + advQMSeat;
            }
            
            //workforce manager licenses
            int wfmSeat = getLicenseCount("WORKFORCE_MANAGER_SEAT");
            if (wfmSeat > 0) {
                workforceManagerSeat = "Cisco Unified CCX Workforce Manager Seat(s): " + wfmSeat;
            }
            
            // Compliance Recording Licenses
            compRecordingLicCount = getLicenseCount("COMPLIANCE_RECORDING_SEAT");
            // The compliance and outbound labels start non-empty. They are added to keys only when
            // their counts are above zero, which keeps bare prefixes out of the output.
            if (compRecordingLicCount > 0){
                complianceRecordingLicense = complianceRecordingLicense + compRecordingLicCount;
            }
            
            // Outbound Subsystem
            if (checkOutLicense("Outbound Subsystem")) {
                previewoutboundFeature = "Cisco Unified CCX Preview Outbound Dialer: Enabled";
            }
            
            // Outbound ports and seats
            outboundPorts = getLicenseCount("OUTBOUND_IVR_PORT");
            if (outboundPorts > 0){
                outBoundPortsConfigured = outBoundPortsConfigured + outboundPorts;
                outBoundAgentSeatsConfigured = outBoundAgentSeatsConfigured + outboundPorts;
            }
        
        
        }else{
            noneLic_warning_msg = "Cisco Unified CCX license package is None. Please upload a" + LINE_SEP + "valid license file though Cisco Unified CCX Administration.";
        }
        
        // Max Agents
        if (checkOutLicense("ICD")) {
            maxAgt = "Cisco Unified CCX Maximum Agents: " + getLicenseCount("ICD_MAX_AGENTS");
        }
        
        // Dev Features related license
        if (checkOutLicense("CRS_DEV")) { // CRS Dev License
            devFeatures = "Cisco Development Features Enabled";
        }
        
        // Get recording counts
        if (checkOutLicense("ICD")){// ICD License
            int recordingCount = getLicenseCount("CRS_REC_PORT");
            if (recordingCount > 0) {
                recordingLicense = "Cisco Unified CCX Recording Count: " + recordingCount;
            }
        }
        
        // Get ICM/ICD with Queue Manager license
        if (checkOutLicense("ICM_WITH_ICD")) {
            icmWithICD = "Cisco Queue-Manager Feature Enabled";
        }
        
        
        // The order of adds is the display order.
        keys.add(packageName);
        keys.add(ivrPort);
        keys.add(stdseat);    
        keys.add(enhseat);
        keys.add(preseat);
        keys.add(crsEngineCount);
        keys.add(previewoutboundFeature);
        keys.add(emailseat);
        keys.add(advemailseat);
        keys.add(webseat);
        keys.add(advwebseat);
        keys.add(qualityManagerSeat);
        keys.add(advQualityManagerSeat);
        keys.add(workforceManagerSeat);
        if (compRecordingLicCount > 0) {
            keys.add(complianceRecordingLicense);
        }
        keys.add(maxAgt);
        keys.add(recordingLicense);
        keys.add(icmWithICD);
        keys.add(devFeatures);
        if (outboundPorts > 0) {
            keys.add(outBoundPortsConfigured);
            keys.add(outBoundAgentSeatsConfigured);
        }
        keys.add(dynamicContentInformation);
        
        StringBuilder licenseString = new StringBuilder(50);
        if (keys.size() > 0) {
            licenseString.append("Configured Licenses:");
            licenseString.append(LINE_SEP);
            for (int i = 0; i < keys.size(); i++) {
                String element = (String) keys.elementAt(i);
                // Each kept entry is preceded by a line separator. Since the header already ends
                // with one, a blank line follows "Configured Licenses:".
                if(!"".equalsIgnoreCase(element)) {
                    licenseString.append(LINE_SEP);
                    licenseString.append(element);
                }
            }
            // The warning is appended directly after the last entry with no separator. It is
            // non-empty only when the package is None.
            licenseString.append(noneLic_warning_msg);
            return licenseString.toString();
        }

        return null;
    }
    
    public String[] getServiceSnapshot(String serviceName) throws IOException {
        sendSvcSnapshotReq(serviceName);
        return (String[]) processResponse(new Object[]{serviceName});
    }
    
    public String[] getActiveNodesInCluster() throws IOException {
        return getServiceSnapshot("Cisco Unified CCX Cluster View Daemon");
    }
    
    public String[] getActiveEngineNodesInCluster() throws IOException {
            return getServiceSnapshot("Cisco Unified CCX Engine");
    }
    
    /**
     * The body is the JSON text of slrRequest in the default charset. The reply comes back from
     * processReservationResponse as a String.
     */
    public Object sendLicenseReservationRequests(JsonObject slrRequest) throws IOException {
        byte[] slrRequestInBytes = slrRequest.toString().getBytes();
        // Message length is the request length plus two
        writeUINT(2 + slrRequestInBytes.length); 
        writeUINT(704);  // Msg - SLR REQUEST
        if (log != null && log.isDebugEnabled()) {
            log.debug("Sending {Req = " + CVDMessageConstants.MSG.toString(704) + " }");
        }
        out.write(CLIUtil.getStringType(slrRequestInBytes.length));// Write the string type tag
        writeUINT(slrRequestInBytes.length); //Write the length of the request
        out.write(slrRequestInBytes); // Write the actual request
        out.flush();
        return (Object)processResponse(new Object[]{slrRequest});
    }
    
    /**
     * Reads the response sent by CVD & performs the required operation. It reads
     * first 8 bytes i.e. Data length and header data and decides the response message 
     * type. Depending upon the message type, it reads further data response message.
     * 
     * @param params request parameters used to validate and process the response
     * @throws IOException
     */
    protected Object processResponse(Object[] params) 
            throws IOException {

        // Read the first 8 bytes - Gives the Response data length 
        //                        and the Request Header   
        ResponseHeader res = new ResponseHeader(in);
        // Validate the Response Type
        if (log != null && log.isDebugEnabled()) {
            log.debug("Response header is : " + res);
        }

        // The reply is parsed by its own type, not by the request just sent. Each public call must
        // consume exactly one full reply, or every later read on this socket starts mid-message.
        switch (res.getMessageType()) {
        case 2:  // Open Session Response
            return processOpenSessionResponse();
        // Type 3 always ends in an IOException from processFailureResponse, so callers never get
        // this null back.
        case 3:
            processFailureResponse();
            return null;
        // Apart from Open Session (which passes null), each case reads params[0] as the requested
        // name or JSON request. Its type must match the reply, or the cast throws
        // ClassCastException.
        case 102: // Master IP response 
            return processMasterResponse((String)params[0]);
        case 105: // Unregister Response
            return processMasterResponse((String)params[0]);
        case 202: // Snapshot Response
            return processSnapshotResponse((String)params[0]);
        case 705: // SLR Response
            return processReservationResponse((JsonObject)params[0]);
        case 402: // License Response
            return processLicenseResponse((String)params[0]);
        case 404: // License checkout and status Response
            return processLicChkoutResponse((String)params[0]);
        // An unknown type throws before any of its body is read.
        default:
            throw new IllegalArgumentException("Invalid request type : " + res.getMessageType());
        }

    }
       
    /**
     * The tag is only logged. The body is length-prefixed and returned as a String in the default
     * charset.
     */
    private Object processReservationResponse(JsonObject slrRequest) throws IOException {
        // slrRequest must carry an "operation" member. Gson returns null for a missing one, and
        // the getAsString call then fails before the reply body is read.
        String operation = slrRequest.get("operation").getAsString();
        if (log != null && log.isDebugEnabled()) {
            log.debug("Processing reservation response for operation" + operation);
        }
        int tag = CLIUtil.readUINT(in);
        int len = CLIUtil.readUINT(in);
        if (log != null && log.isDebugEnabled()) {
            log.debug("Tag is " +tag+" and length is "+len);
        }
        if (len < 0) {
            throw new IOException("Invalid response length : " + len);
        }
        // Read only as many bytes as actually arrive instead of allocating the announced length up front
        byte[] payload = ByteStreams.toByteArray(ByteStreams.limit(in, len));
        // E.g. len 10 with only 6 bytes left on the stream gives a 6-byte array and this
        // EOFException.
        if (payload.length != len) {
            throw new EOFException("reached end of stream after reading " + payload.length
                    + " bytes; " + len + " bytes expected");
        }
        String response = new String(payload);
        if (log != null && log.isDebugEnabled()) {
            log.debug(String.format("Response for operation %s is %s",operation,response));
        }
        return response;
       
    }

    private String[] processSnapshotResponse(String serviceNameReq) throws IOException {
        // First get the requested Service - service count - IP Address - State
        String service = readString();
        if (log != null && log.isDebugEnabled()) {
            log.debug("Requested service : " + serviceNameReq + ", service in response : " + service);
        }

        if (!service.equalsIgnoreCase(serviceNameReq)) {
            if (log != null && log.isDebugEnabled()) {
                log.debug("Response service string " + service + " is different from the one requested " + serviceNameReq);
            }
            new IllegalStateException("Response service string " + service + " is different from the one requested " + serviceNameReq);
        }

        // Next byte is the total number of services 
        int servicesCount = in.read();
        if (log != null && log.isDebugEnabled()) {
            log.debug("Total service count : " + servicesCount);
        }
        ArrayList<String> ipAddrs = new ArrayList<String>(INITIAL_SIZE);
        String ip;
        int state;
        for (int i = 1; i <= servicesCount; i++) {
            ip = readIP();
            state = in.read(); // state is only logged
            if (log != null && log.isDebugEnabled()) {
                log.debug("IP Address : " + ip + ", state : " + state);
            }
            ipAddrs.add(ip);
        }
        return ipAddrs.toArray(new String[ipAddrs.size()]);
    }
    
    private Integer processLicenseResponse(String licenseReq) throws IOException {
        // First read the license the response is for - followed by license count
        String license = readString();
        if (log != null && log.isDebugEnabled()) {
            log.debug("Requested license : " + licenseReq + ", License in response : " + license);
        }

        if (!license.equalsIgnoreCase(licenseReq)) {
            if (log != null && log.isDebugEnabled()) {
                log.debug("Response license string " + license + " is different from the one requested " + licenseReq);
            }
            new IllegalStateException("Response license string " + license + " is different from the one requested " + licenseReq);
        }

        // readUINT gives -1 or 0..2147483647 here; larger values throw before a count is returned.
        int licenseCount = readUINT(in);
        if (log != null && log.isDebugEnabled()) {
            log.debug("License Count : " + licenseCount);
        }
        return Integer.valueOf(licenseCount);
    }

    private Boolean processLicChkoutResponse(String licenseReq) throws IOException {
        // First read the license the response is for - followed by the checkout flag
        String license = readString();
        if (log != null && log.isDebugEnabled()) {
            log.debug("Requested license : " + licenseReq + ", License in response : " + license);
        }

        if (!license.equalsIgnoreCase(licenseReq)) {
            if (log != null && log.isDebugEnabled()) {
                log.debug("Response license string " + license + " is different from the one requested " + licenseReq);
            }
            new IllegalStateException("Response license string " + license + " is different from the one requested " + licenseReq);
        }

        // Only the value 1 counts as checked out. Any other value, including -1 from ff ff ff ff,
        // gives FALSE.
        Boolean checkOut = (readUINT(in) == 1)? Boolean.TRUE : Boolean.FALSE;
        if (log != null && log.isDebugEnabled()) {
            log.debug("License checkout : " + checkOut);
        }
        return checkOut;
    }
    
    /**
     * Layout: one tag byte, one length byte, then that many bytes of text; the tag is ignored.
     */
    private String readString() throws IOException {      
        byte[] tagAndLength = new byte[2];
        // 1st Two bytes from response are Tag & Length of the string
        ByteStreams.readFully(in, tagAndLength);
        
        // Java bytes are signed, so the length byte is taken as -128..127. A length byte above 127
        // makes the size negative, and the array creation throws NegativeArraySizeException.
        byte[] payload = new byte[tagAndLength[1]];
        ByteStreams.readFully(in, payload);
        return new String(payload);
    }

    /**
     * The invoke id read here is returned, but openCVDSession ignores it.
     */
    private Integer processOpenSessionResponse() throws IOException {
        // Get and return the Invoke ID
        int invokeID = readUINT(in);
        if (log != null && log.isDebugEnabled()) {
            log.debug("Invoke ID : " + invokeID);
        }
        return Integer.valueOf(invokeID);
    }

    /**
     * This always throws, whichever request received the type-3 reply.
     */
    private void processFailureResponse() throws IOException {
        if (log != null && log.isDebugEnabled()) {
            log.debug("Failure Confirmation Response returned.");
        }
        throw new IOException("Invalid open session response returned.");
    }

    private String processMasterResponse(String serviceName) throws IOException {
        // 1st Two bytes from response are Tag & Length of the string
        byte[] tagAndLength = new byte[2];
        ByteStreams.readFully(in, tagAndLength);

        byte[] masterName = new byte[tagAndLength[1]];
        ByteStreams.readFully(in, masterName);
        
        String masterServiceInResp = new String(masterName);
        if (log != null && log.isDebugEnabled()) {
            log.debug("Master service name in the response : " + masterServiceInResp);
        }

        // A reply for a different service name throws IllegalStateException before the address is
        // read. The 4 address bytes stay unread on the stream.
        if (!masterServiceInResp.equalsIgnoreCase(serviceName)) {
            if (log != null && log.isDebugEnabled()) {
                log.debug("Master Service name in response " + masterServiceInResp + ' ' +
                        "is different from requested " + serviceName);
            }
            throw new IllegalStateException("Master Service name in response " +
                    masterServiceInResp + ' ' + "is different from requested " + serviceName);
        }

        // Read the next four bytes for the IP Address
        // IP address in "octet-format" 
        String ip = readIP();
        if (log != null && log.isDebugEnabled()) {
            log.debug("Master IP address in the response : " + ip);
        }

        // CVD returns 0.0.0.0 when no master is set
        if ("0.0.0.0".equalsIgnoreCase(ip.trim())) {
            throw new IOException("Couldn't find Master.");
        }

        return ip.trim();
    }

    /**
     * Always reads 4 bytes and prints them as dotted decimal with no leading zeros.
     */
    private String readIP() throws IOException {
        byte[] ip = new byte[4];
        ByteStreams.readFully(in, ip);
        StringBuffer sb = new StringBuffer(50);

        for (int i = 0; i < 4; i++) {
            int value = ip[i];
            // Signed bytes become 0..255 here; e.g. byte -1 prints as 255.
            if (value < 0) {
                value += 256;
            }
            sb.append(Integer.toString(value));
            if (i != (4 - 1)) {
                sb.append('.');
            }
        }
        return sb.toString();
    }
    
    /**
     * Tries to close the existing CVD session. 
     */
    @Override
    public void close() {
        // Closes in, out and socket in that order. The first exception skips the remaining closes
        // and is only logged, so close never throws.
        try {
            if (log != null && log.isDebugEnabled()) {
                log.debug("Closing the CVD connection.");
            }
            if (in != null) {
                in.close(); 
            }
            if (out != null) {
                out.close(); 
            }
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            if (log != null && log.isErrorEnabled()) {
                log.error("Exception while closing the CVD connection", e);
            }
        }
    }
    
    /**
     * Holds the 8-byte header that starts every reply from the daemon.
     */
    static final class ResponseHeader {
        private int messageLength; // Total message length including Data Length + Message Type + Message Data
        private int messageType;

        public ResponseHeader() {
            messageLength = -1;
            messageType = -1;
        }
        
        public ResponseHeader(int msgLen, int msgType) {
            this.messageLength = msgLen;
            this.messageType = msgType;
        }
        
        /**
         * Reads 8 bytes: the length, then the message type. Only the type drives parsing; the
         * length is never used to skip or bound the body.
         */
        public ResponseHeader(InputStream in) throws IOException {
            this.messageLength = readUINT(in);
            // readUINT returns -1 only for ff ff ff ff, and this rejects it.
            if (messageLength < 0) {
                throw new IllegalArgumentException("Invalid message length : " + messageLength);
            }
            this.messageType = readUINT(in);  
        }

        public int getMessageLength() {
            return messageLength;
        }

        public void setMessageLength(int p_MessageLength) {
            this.messageLength = p_MessageLength;
        }

        public int getMessageType() {
            return messageType;
        }

        public void setMessageType(int p_MessageType) {
            this.messageType = p_MessageType;
        }
        
        public boolean isMessageType(int msgType) {
            return (messageType == msgType);
        }
        
        @Override
        public String toString() {
            String str = " { Msg Len : " + messageLength + " , Msg Type : " + CVDMessageConstants.MSG.toString(messageType) + " }"; 
            return str;
        }
        
    }
}
