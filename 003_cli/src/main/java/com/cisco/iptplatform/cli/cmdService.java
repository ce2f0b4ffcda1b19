/*
 * Starts or stops one named service through the serviceability service manager and reports its
 * messages through an in-process pipe. The caller must first hand over an output StreamGobbler
 * with setProcOutStream. executeCmd attaches that gobbler to the pipe's read end and starts it,
 * and updateOutput writes each message to the write end and waits until the gobbler has read it.
 * The service name is rebuilt from up to seven split tokens and checked against a list in
 * ServiceConf; only a match reaches the service manager.
 */
package com.cisco.iptplatform.cli;

import com.cisco.ccm.serviceability.serviceactivation.ServMResponse;
import com.cisco.ccm.serviceability.serviceactivation.ServiceInfo;
import com.cisco.ccm.serviceability.serviceactivation.ServiceMgrCommunicator;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Vector;

public class cmdService {
    StreamGobbler sgOut = null;
    StreamGobbler sgIn = null;
    Process proc = null;
    StringBuffer errStr = new StringBuffer();
    /**
     * Stays 1 unless executeCmd reaches the end of a start or stop request.
     */
    int exitVal = 1;
    
    StringBuffer sgStr = new StringBuffer("");
    PipedOutputStream po = null;
    PipedInputStream pi = null;
    /**
     * Holds only the latest message, since each report clears it before appending; executeCmd
     * therefore returns the last text written to the pipe.
     */
    StringBuffer strOut = new StringBuffer("");
    
    public cmdService()
    {
        // Connects the two pipe ends; a failure here is only printed, not rethrown.
        try {
        po = new PipedOutputStream();
        pi = new PipedInputStream(po);
        }
        catch(Throwable t) {
            t.printStackTrace();
        }
    }

    public void setProcOutStream(StreamGobbler sg)
    {
        sgOut = sg;
    }

    public void setProcInStream(StreamGobbler sg)
    {
        sgIn = sg;
    }

    public int getExitValue()
    {
        return exitVal;
    }

    public String getExitString()
    {
        return errStr.toString();
    }

    /* start,stop */
    public String executeCmd(String cmdname, String sname0, String sname1, String sname2, String sname3,
        String sname4, String sname5, String sname6)
    {
        // sgOut must already be set, or this throws; the gobbler is started even when cmdname is
        // empty and nothing gets written.
        sgOut.setStream(pi);
        sgOut.start();
        if (cmdname.length() == 0) {
            return strOut.toString();
        }
        
        StringBuffer sbuf = new StringBuffer("");
        boolean found = false;
        // Check if debug flag is passed
        boolean debug = false;
        // With "-debug" as the first token the name tokens shift by one and an empty string fills
        // the last slot, so "-debug", "\"Cisco", "Tomcat\"" yields "Cisco Tomcat", which is
        // checked against the full service list instead of the supported one.
        if(sname0.equals("-debug")) {
            debug = true;
        }

        if(debug) {
            String snametmp ="";
            getServname(sname1, sname2, sname3, sname4, sname5, sname6, snametmp, sbuf);
        }
        else {
            getServname(sname0, sname1, sname2, sname3, sname4, sname5, sname6, sbuf);
        }

        // Check against the supported service names, or the full list in the debug case
        if(!debug) {
            // Check if service name matches any of the supported names
            found = false;
            for(int i = 0; i < ServiceConf.m_arrServiceConstants.length; i++) {
                String servName = ServiceConf.m_arrServiceConstants[i];
                if(sbuf.toString().equals(servName)) {
                    found = true;
                    break;
                }
            }
            // On no match the allowed names are written to the pipe and also returned, and exitVal
            // stays 1.
            if(!found) {
                // Service name validation failed. Display supported service names and exit
                strOut.setLength(0);
                strOut.append("service should be one of:\n");
                for(int i = 0; i < ServiceConf.m_arrServiceConstants.length; i++) {
                    strOut.append(ServiceConf.m_arrServiceConstants[i]);
                    strOut.append("\n");
                }
                updateOutput();
                return strOut.toString();
            }
        }
        else {
            found = false;
            for(int i = 0; i < ServiceConf.m_fullServiceConstants.length; i++) {
                String servName = ServiceConf.m_fullServiceConstants[i];
                if(sbuf.toString().equals(servName)) {
                    found = true;
                    break;
                }
            }
            if(!found) {
                // Service name validation failed. Display supported service names and exit
                strOut.setLength(0);
                strOut.append("service should be one of:\n");
                for(int i = 0; i < ServiceConf.m_fullServiceConstants.length; i++) {
                    strOut.append(ServiceConf.m_fullServiceConstants[i]);
                    strOut.append("\n");
                }
                updateOutput();
                return strOut.toString();
            }
        }

        ServiceMgrCommunicator sa = new ServiceMgrCommunicator();
        Vector Service = new Vector();
        ServiceInfo si = new ServiceInfo();
        ServMResponse resp = new ServMResponse();

        si.setServiceName(sbuf.toString());
        si.setServiceType(0);
        Service.add(si);

        // Any other command name returns here before the response checks, leaving the pipe open
        // and exitVal at 1.
        if(cmdname.equals("start")) {
            resp = sa.doServicesControl(true, Service);
        } else if(cmdname.equals("stop")) {
            resp = sa.doServicesControl(false, Service);
        } else {
            return strOut.toString();
        }

        // A reason string and a reason code other than -1 are reported separately, so one call can
        // write two messages, and only the second is returned.
        if(resp.getReasonString() != null) {
            strOut.setLength(0);
            strOut.append(cmdname);
            strOut.append(" service error: ");
            strOut.append(resp.getReasonString());
            strOut.append("\n");
            updateOutput();
        }

        if(resp.getReasonCode() != -1) {
            strOut.setLength(0);
            strOut.append(cmdname);
            strOut.append(" service reason code: ");
            strOut.append(resp.getReasonCode());
            strOut.append("\n");
            updateOutput();
        }        
        
        // Closing the write end lets the gobbler see end of stream before it is stopped; a close
        // error is ignored.
        try {
            po.close();
        }catch ( IOException poe ){}
        sgOut.stopStream();
        exitVal = 0;
        return strOut.toString();
    }

    /**
     * Stops and interrupts whichever gobblers were set, then closes both pipe ends, ignoring any
     * close error.
     */
    public void destroyCmd()
    {
        if (sgIn != null)
        {
            sgIn.stopStream();
            sgIn.interrupt();
        }
        if (sgOut != null)
        {
            sgOut.stopStream();
            sgOut.interrupt();
        }
        try
        {
           if (pi != null) pi.close();
           if (po != null) po.close();
        } catch ( Throwable t) {}
        if (proc != null) proc.destroy();
    }

    /**
     * Joins the tokens with single spaces, dropping a leading quote from the first token and
     * stopping at the first later token that ends in a quote (34 is '"'), whose quote is dropped
     * too; empty tokens are skipped. For "\"Cisco", "DB", "Replicator\"", "x" the result is "Cisco
     * DB Replicator" and "x" is ignored.
     */
    public void getServname(String sname0, String sname1, String sname2, String sname3,
        String sname4, String sname5, String sname6, StringBuffer sbuf)
    {
    // This function ensures that a '"' is not appended to the service name
    // This special character is off-loaded onto the first service name
    // coming from the UI.
        int endIndex;
        sbuf.setLength(0);
        if ( sname0.length() > 0 && sname0.charAt(0) == '"' ) {
            sbuf.append(sname0.substring(1));
        }
        else {
            sbuf.append(sname0);
        }
        if (sname1.length()>0) {
            sbuf.append(" ");
             endIndex = sname1.length() - 1;
            if ( sname1.charAt(endIndex) == 34) {
                sbuf.append(sname1.substring(0, endIndex));
                return;
            }
            sbuf.append(sname1);
        }
        if (sname2.length()>0) {
            sbuf.append(" ");
             endIndex = sname2.length() - 1;
            if ( sname2.charAt(endIndex) == 34) {
                sbuf.append(sname2.substring(0, endIndex));
                return;
            }
            sbuf.append(sname2);
        }
        if (sname3.length()>0) {
            sbuf.append(" ");
             endIndex = sname3.length() - 1;
            if ( sname3.charAt(endIndex) == 34) {
                sbuf.append(sname3.substring(0, endIndex));
                return;
            }
            sbuf.append(sname3);
        }
        if (sname4.length()>0) {
            sbuf.append(" ");
             endIndex = sname4.length() - 1;
            if ( sname4.charAt(endIndex) == 34) {
                sbuf.append(sname4.substring(0, endIndex));
                return;
            }
            sbuf.append(sname4);
        }
        if (sname5.length()>0) {
            sbuf.append(" ");
             endIndex = sname5.length() - 1;
            if ( sname5.charAt(endIndex) == 34) {
                sbuf.append(sname5.substring(0, endIndex));
                return;
            }
            sbuf.append(sname5);
        }
        if (sname6.length()>0) {
            sbuf.append(" ");
             endIndex = sname6.length() - 1;
            if ( sname6.charAt(endIndex) == 34) {
                sbuf.append(sname6.substring(0, endIndex));
                return;
            }
            sbuf.append(sname6);
        }
    }

    public void servs_list()
    {
        strOut.setLength(0);
        strOut.append("to list all services\n");
        updateOutput();
    }

    /**
     * Writes the current message and flushes, then polls every 50 ms until pi reports no unread
     * bytes, so the caller does not overwrite strOut or close the pipe before the gobbler has read
     * it; any error is printed and swallowed.
     */
    private void updateOutput()
    {
        int piCnt = 0;
        try {
            po.write(strOut.toString().getBytes());
            po.flush();
            piCnt = pi.available();
            // wait until the output has been consumed by the reader
            while(piCnt != 0)
            {
             try {
                 Thread.sleep(50);
             } catch (InterruptedException exception) {                        
             }
             piCnt = pi.available();
            }        
        }
        catch(Throwable t) {
            t.printStackTrace();
        }
    }
}
