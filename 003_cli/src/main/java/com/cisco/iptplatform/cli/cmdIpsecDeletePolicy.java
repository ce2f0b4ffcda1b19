/*
 * Deletes one named IPsec policy, or every policy when the name is null, empty or "all", through
 * IPSecManager. The fetched policy list is narrowed to the request, and platform_ipsec is dropped
 * from it with a notice. Each remaining policy is then deleted and reported.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.ipsec.IPSecManager;
import com.cisco.cpi.ipsec.IPSecManagerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class cmdIpsecDeletePolicy extends cmdBase
{
    public cmdIpsecDeletePolicy()
    {
        super("cmdIpsecDeletePolicy");
    }

    @Override
    public void setProcOutStream(StreamGobbler sg)
    {}

    @Override
    public void setProcInStream(StreamGobbler sg)
    {}

    public String executeCmd(String _pName)
    {
        List<String> _policyList = new ArrayList<String>();

        Debug("executeCmd: Deleting the policies : " + _pName + " on the node.");

        IPSecManager _ipsecMgr = IPSecManagerFactory.getIPSecManager();

        try
        {
            _policyList = _ipsecMgr.getPolicyNames();
            if ( _pName==null || _pName.equalsIgnoreCase("") || _pName.equalsIgnoreCase("all"))
            {
                // keep all policies
            }
            else if ( _pName != null && _policyList.contains(_pName.toLowerCase()))
            {
                _policyList.clear();
                // Stored in lower case, the same form used by the membership test.
                _policyList.add(_pName.toLowerCase());
            }
            else
            {
                _policyList.clear();
                // A null list marks an unknown name and routes to the "Invalid Policy Name"
                // message.
                _policyList= null;
            }
            if ( _policyList != null && _policyList.size() > 0 )
            {
                // Removing platform_ipsec here covers both the "all" case and a request that names
                // it directly, so the system generated policy is never passed to deletePolicy.
                if ( _policyList.contains("platform_ipsec") )
                {

                    Print("Cannot delete a System Generated Policy platform_ipsec\n");
                    _policyList.remove("platform_ipsec");
                }
                Iterator _iter = _policyList.iterator();
                while ( _iter.hasNext() )
                {
                    String policy = (String) _iter.next();

                    _ipsecMgr.deletePolicy(policy);
                    Print("Policy : " + policy + " : Deleted.\n");
                }
            }
            else if(_pName != null)
            {
                Print("Invalid Policy Name:  " + _pName + " Specified.\n");
            }
            else
            {
                // Reached when _pName is null and the node reports no policies.
                Print("No valid Policy Name specified");
            }
        }
        catch ( Exception cmex )
        {
            // Errors are logged, and the method still returns Success.
            Error( "caught exception: " + cmex.toString());
        }

        return ("Success");
    }


    @Override
    public void destroyCmd()
    throws Throwable
    {
        Debug("cmdIpsecDeletePolicy: <ctrl-c> detected");
        m_Exec.Destroy();
    }
}
