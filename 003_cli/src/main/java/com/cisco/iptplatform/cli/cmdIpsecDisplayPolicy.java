/*
 * Prints each policy name the IPSec manager reports, one per line, through the pager. It returns
 * "Success" even when the list is empty or the lookup throws.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.ipsec.IPSecManager;
import com.cisco.cpi.ipsec.IPSecManagerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the configured IPSEC policies.
 */
public class cmdIpsecDisplayPolicy extends cmdBase
{
    public cmdIpsecDisplayPolicy()
    {
        // Set our command parameters
        super("cmdIpsecDisplayPolicy");
    }

    /**
     * This section displays the configured IPSEC policies.
     * 
     */
    public String executeCmd()
    {
        List _policyList = new ArrayList();
        String outputStr = new String();
        // The pager is reset before the lookup, so it is reset even when the lookup then fails.
        cmdUtils.ResetPagination();
        Debug("executeCmd: Getting the list of Policy for the node.");

        IPSecManager _ipsecMgr = IPSecManagerFactory.getIPSecManager();

        try
        {
            _policyList = _ipsecMgr.getPolicyNames();
            // A null or empty list leaves outputStr empty, so nothing is paged.
            if (_policyList != null && _policyList.size() > 0)
            {
                Iterator _iter = _policyList.iterator();

                while (_iter.hasNext())
                {
                    // Names are printed as the manager returns them; for example, policies "a" and
                    // "b" produce "a\nb\n".
                    outputStr += (String) _iter.next() + "\n";
                }
            }
        }
        catch (Exception cmex)
        {
            Debug("cmdIpsecDisplayPolicy exception: " + cmex.getMessage());
        }
        // Empty output skips the pager call entirely.
        if(outputStr.length()> 0)
        {
            cmdUtils.PaginateBuffer(outputStr);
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
        Debug("cmdIpsecDisplayPolicy: <ctrl-c> detected");
        m_Exec.Destroy();
    }
    
}
