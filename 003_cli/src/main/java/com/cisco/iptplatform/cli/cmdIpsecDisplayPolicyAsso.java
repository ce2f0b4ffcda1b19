package com.cisco.iptplatform.cli;

import com.cisco.cpi.ipsec.IPSecManager;
import com.cisco.cpi.ipsec.IPSecManagerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the associations of an IPSEC policy.
 */
public class cmdIpsecDisplayPolicyAsso extends cmdBase
{
    public cmdIpsecDisplayPolicyAsso()
    {
        // Set our command parameters
        super("cmdIpsecDisplayPolicAsso");
    }

    /**
     * This section will display the associations configured for the policy.
     * 
     * @param _pName
     *            name of the policy
     */
    public String executeCmd(String _pName)
    {
        List _assoList = new ArrayList();
        List _policyList = new ArrayList();
        Debug("executeCmd: Getting the list of Policy for the node.");

        IPSecManager _ipsecMgr = IPSecManagerFactory.getIPSecManager();

        try
        {
            _policyList = _ipsecMgr.getPolicyNames();

            // The lookup uses the lower-cased name, matching how association names are fetched
            // below.
            if (_pName == null || !_policyList.contains(_pName.toLowerCase()))
            {
                Print("Invalid Policy name: " + _pName + ".\n");
            }
            else
            {
                // This list is only fetched once the name is found in the policy list.
                _assoList = _ipsecMgr.getAssociationNames(_pName.toLowerCase());
                // A known policy with no associations prints nothing.
                if (_assoList != null && _assoList.size() > 0)
                {
                    String outputStr = new String();
                    Iterator _iter = _assoList.iterator();
                    cmdUtils.ResetPagination();
                    while (_iter.hasNext())
                    {
                        outputStr += (String) _iter.next() + "\n";
                    }
                    if (outputStr.length() > 0)
                    {
                        cmdUtils.PaginateBuffer(outputStr);
                    }
                }
            }
        }
        catch (Exception cmex)
        {
            // Failures are only logged. Every path returns "Success".
            Debug("cmdIpsecDisplayPolicyAsso exception:" + cmex.getMessage());
        }
        return "Success";
    }

    public void setProcOutStream(StreamGobbler sg)
    {
    }

    public void setProcInStream(StreamGobbler sg)
    {
    }

    public void destroyCmd() throws Throwable
    {
        Debug("cmdIpsecDisplayPolicyAsso: <ctrl-c> detected");
        m_Exec.Destroy();
    }
    
}
