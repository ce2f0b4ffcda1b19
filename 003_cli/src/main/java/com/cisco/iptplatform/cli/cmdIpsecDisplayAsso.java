/*
 * Checks a policy-group name and an association name against the names the IPSec manager reports.
 * It then fetches that association's settings as a map and pages them out as a fixed-layout text
 * block. Both names are lower-cased for every lookup, but the two header lines echo them as the
 * user typed them. Invalid names are reported to the user through Print. Any exception is logged
 * at debug level and swallowed, so the caller receives "Success" whether or not anything was
 * shown.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.ipsec.IPSecManager;
import com.cisco.cpi.ipsec.IPSecManagerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays the configuration of a single IPSEC association.
 */
public class cmdIpsecDisplayAsso extends cmdBase
{
    public cmdIpsecDisplayAsso()
    {
        // Set our command parameters
        super("cmdIpsecDisplayAsso");
    }

    /**
     * This section shows the configuration set for a particular association.
     * 
     * @param _pName policy-group
     * @param _aName association name
     */
    public String executeCmd(String _pName, String _aName)
    {
        // These empty collections are replaced by the manager's results before they are read; they
        // only give the variables a non-null starting value.
        Map _assoMap = new HashMap();
        List _policyList = new ArrayList();
        List _assocList = new ArrayList();
        Debug("executeCmd: Displaying the Association deatil for a policy for the node.");

        try
        {
            IPSecManager _ipsecMgr = IPSecManagerFactory.getIPSecManager();

            _policyList = _ipsecMgr.getPolicyNames();
            // Policy names are matched in lower case, so "Group1" matches a listed "group1". A
            // null name fails here, before toLowerCase is called.
            if (_pName == null || !_policyList.contains(_pName.toLowerCase()))
            {
                Print("Invalid Policy Name: " + _pName + ".\n");
            }
            else
            {
                // Associations are listed per policy, so an association name is checked only
                // within the policy group validated just above.
                _assocList = _ipsecMgr.getAssociationNames(_pName.toLowerCase());
                if (_aName == null || !_assocList.contains(_aName.toLowerCase()))
                {
                    Print("Invalid Association Name: " + _aName + ".\n");
                }
                else
                {
                    // The map is keyed by field names such as "authMethod" and "destAddr". A null
                    // or empty map prints nothing, and the method still returns "Success".
                    _assoMap = _ipsecMgr.getAssociation(_pName.toLowerCase(), _aName.toLowerCase());

                    if (_assoMap != null && _assoMap.size() > 0)
                    {
                    	// The pager is reset right before this command's output is built and
                    	// handed to it.
                    	cmdUtils.ResetPagination();
                        String outputStr = new String();
                        outputStr += "PolicyGroup             : " + _pName + "\n";
                        outputStr += "PolicyName              : " + _aName + "\n";
                        outputStr += "Authentication Method   : " + (String) _assoMap.get("authMethod") + "\n";
                        outputStr += "Destination Address     : " + (String) _assoMap.get("destAddr") + "\n";
                        // Type-like values are upper-cased for display. If one of these keys is
                        // absent, toUpperCase throws, the catch below logs it, and nothing is
                        // paged.
                        outputStr += "Destination Type        : " + ((String) _assoMap.get("destType")).toUpperCase() + "\n";
                        // Ports are optional: an absent destination port is shown as "Any" instead
                        // of the text null that string concatenation would produce.
                        if ((String) _assoMap.get("destPort") == null)
                            outputStr += "Destination Port        : Any\n";
                        else
                            outputStr += "Destination Port        : " + (String) _assoMap.get("destPort") + "\n";
                        outputStr += "Source Address          : " + (String) _assoMap.get("srcAddr") + "\n";
                        outputStr += "Source Type             : " + ((String) _assoMap.get("srcType")).toUpperCase() + "\n";
                        if ((String) _assoMap.get("srcPort") == null)
                            outputStr += "Source Port             : Any\n";
                        else
                            outputStr += "Source Port             : " + (String) _assoMap.get("srcPort") + "\n";
                        // The "type" entry is labelled Mode. A missing remotePort is shown as Any,
                        // like the other ports.
                        outputStr += "Mode                    : " + ((String) _assoMap.get("type")).toUpperCase() + "\n";
                        if ((String) _assoMap.get("remotePort") == null)
                            outputStr += "Remote Port             : Any\n";
                        else
                            outputStr += "Remote Port             : " + (String) _assoMap.get("remotePort") + "\n";
                        outputStr += "Protocol                : " + ((String) _assoMap.get("protocol")).toUpperCase() + "\n";
                        outputStr += "Encryption Algorithm    : " + ((String) _assoMap.get("encrAlg")).toUpperCase() + "\n";
                        outputStr += "Hash Algorithm          : " + ((String) _assoMap.get("hashAlg")).toUpperCase() + "\n";
                        outputStr += "ESP                     : " + ((String) _assoMap.get("esp")).toUpperCase() + "\n";
                        outputStr += "AH                      : " + ((String) _assoMap.get("ah")).toUpperCase() + "\n";
                        // Fields printed without a null check, such as these, show the text null
                        // when the key is absent, because concatenation converts a null reference.
                        outputStr += "PSK                     : " + (String) _assoMap.get("psk") + "\n";
                        outputStr += "Phase 1 Life Time       : " + (String) _assoMap.get("phase1Lifetime") + "\n";
                        outputStr += "Phase 1 DH Value        : " + (String) _assoMap.get("phase1DHGroup") + "\n";
                        outputStr += "Phase 2 Life Time       : " + (String) _assoMap.get("phase2Lifetime") + "\n";
                        outputStr += "Phase 2 DH Value        : " + (String) _assoMap.get("phase2DHGroup") + "\n";
                        outputStr += "Peer Type               : " + (String) _assoMap.get("peerType") + "\n";
                        outputStr += "Status                  : " + (String) _assoMap.get("status") + "\n";
                        outputStr += "Source Certificate      : " + (String) _assoMap.get("srcCert") + "\n";
                        outputStr += "Destination Certificate : " + (String) _assoMap.get("destCert") + "\n";
                        // The whole block goes to the pager in one call, after every line has been
                        // appended.
                        cmdUtils.PaginateBuffer(outputStr);
                    }
                }
            }
        }
        catch (Exception cmex)
        {
            // Exceptions from the manager calls, or from a missing upper-cased value, end here,
            // and control falls through to return "Success".
            Debug("Exception: " + cmex.getLocalizedMessage());
        }

        return "Success";
    }

    /**
     * This command starts no process of its own, so the supplied stream gobbler is not kept.
     */
    public void setProcOutStream(StreamGobbler sg)
    {
    }

    public void setProcInStream(StreamGobbler sg)
    {
    }

    public void destroyCmd() throws Throwable
    {
        Debug("cmdIpsecDisplayAsso: <ctrl-c> detected");
        // On Ctrl-C the inherited executor is destroyed.
        m_Exec.Destroy();
    }
    
}
