/*
 * Disables one named IPsec policy, or every policy except platform_ipsec, through IPSecManager. A
 * request that names platform_ipsec returns Failure before the manager is obtained. Otherwise the
 * fetched policy list is narrowed to the request, and each remaining entry is disabled and
 * reported. An exception is printed and returned as Failure.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.ipsec.IPSecManager;
import com.cisco.cpi.ipsec.IPSecManagerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class cmdIpsecDisablePolicy extends cmdBase
{

    public cmdIpsecDisablePolicy()
    {
        super("cmdIpsecDisabelPolicy");
    }

    @Override
    public void setProcOutStream(StreamGobbler sg)
    {}

    @Override
    public void setProcInStream(StreamGobbler sg)
    {}

    public String executeCmd(String _pName)
    {
        List <String> _policyList = new ArrayList<String>();
        Debug("executeCmd: Disabling policy : " + _pName + " on the node.");
        // The constant is the receiver, so a null _pName compares false here instead of throwing,
        // and then reaches the "all" handling.
        if ( "platform_ipsec".equalsIgnoreCase(_pName) )
        {
            Print("Cannot Disable a System Generated Policy \n");
            return "Failure";
        }
        IPSecManager _ipsecMgr = IPSecManagerFactory.getIPSecManager();
        try
        {
            _policyList = _ipsecMgr.getPolicyNames();
            if ( "platform_ipsec".equalsIgnoreCase(_pName) )
            {
                Print("Cannot Disable a System Generated Policy \n");
            }
            else if ( _pName==null || _pName.equalsIgnoreCase("") || _pName.equalsIgnoreCase("all"))
            {
                // remove returns true only when the system generated policy was in the list, so
                // the notice appears only then, and the other policies stay in the list to be
                // disabled.
                if ( _policyList.remove("platform_ipsec") )
                {
                    Print("Will Not Disable a System Generated Policy named platform_ipsec");
                }
                Debug("executeCmd: Got the list of all policy to disable.");
                Debug("executeCmd: No of Policy to be disabled: "+ _policyList.size());
                Debug("executeCmd: Policy to be disabled are : ");
                Iterator _iter = _policyList.iterator();
                while ( _iter.hasNext() )
                {
                    Debug("         " + _iter.next());
                }
            }
            else if ( _pName != null && _policyList.contains(_pName.toLowerCase()))
            {
                // The membership test uses the lowercased name, but the name is added back as
                // typed.
                _policyList.clear();
                Debug("executeCmd: Policy : " + _pName + " added to the list for disabling.");
                // only the named policy is disabled, so drop the others from the list
                _policyList.add(_pName);
            }
            else
            {
                Debug("executeCmd: No Valid Policy present for disabling.");
                // A null list marks an unknown name, and the check below then prints "No Valid
                // Policy Name to Disable."
                _policyList = null;
            }
            // An empty list also reaches the message below; for example, "all" on a node whose
            // only policy is platform_ipsec.
            if ( _policyList != null && _policyList.size() > 0 )
            {
                Debug("executeCmd: Initialized the iterator.");
                Iterator _iter = _policyList.iterator();
                while ( _iter.hasNext() )
                {
                    String _name = (String) _iter.next();
                    Debug("executeCmd: Found policy :" + _name);

                    // Policies are disabled in list order, and an exception here stops the loop
                    // with the earlier ones already disabled.
                    _ipsecMgr.disablePolicy(_name);
                    Debug("executeCmd: Disabled policy :" + _name);
                    Print("Policy : " + _name + " : Disabled.\n");
                }
            }
            else
            {
                Print("No Valid Policy Name to Disable.\n");
            }
        }
        catch ( Exception cmex )
        {
            Debug("executeCmd: Got exception");
            Debug("executeCmd: " + cmex.toString());
            Debug("executeCmd: " + cmex.getMessage());
            Print("Error while disabling policy : " + cmex.getMessage() + "\n");
            return "Failure";
        }

        return ("Success");
    }

    @Override
    public void destroyCmd()
    throws Throwable
    {
        // On ctrl-c this stops whatever m_Exec is running.
        Debug("cmdIpsecDisablePolicy: <ctrl-c> detected");
        m_Exec.Destroy();
    }
}
