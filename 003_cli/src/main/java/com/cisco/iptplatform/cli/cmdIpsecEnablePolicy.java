/*
 * Enables one named IPSec policy, or every listed policy except "platform_ipsec" when the name is
 * null, empty or "all". Each selected name is passed to the manager's enablePolicy. A request for
 * the system policy is rejected before the manager is fetched. Every rejection path and any
 * exception return "Failure".
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.ipsec.IPSecManager;
import com.cisco.cpi.ipsec.IPSecManagerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Enables IPSEC policies.
 */
public class cmdIpsecEnablePolicy extends cmdBase
{
    public cmdIpsecEnablePolicy()
    {
        // Set our command parameters
        super("cmdIpsecEnablePolicy");
    }

    /**
     * This section allows you to enable a IPSEC policy, or all policies
     * except the system generated one when no name or "all" is given.
     * 
     * @param _pName
     *            name of policy to enable
     */
    public String executeCmd(String _pName)
    {
        List _policyList = new ArrayList();
        Debug("executeCmd: Enabling policy " + _pName + " on the node.");

        // This check runs before the manager is fetched, so a request for the system policy fails
        // without any IPSec call.
        if (_pName != null && _pName.equalsIgnoreCase("platform_ipsec"))
        {
            Print("Cannot Enable a System Generated Policy \n");

            return "Failure";
        }

        IPSecManager _ipsecMgr = IPSecManagerFactory.getIPSecManager();

        try
        {
            _policyList = _ipsecMgr.getPolicyNames();

            if (_pName != null && _pName.equalsIgnoreCase("platform_ipsec"))
            {
                Print("Cannot Disable a System Generated Policy \n");
            }
            else if ((_pName == null) || (_pName.equalsIgnoreCase("")) || (_pName.equalsIgnoreCase("all")))
            {
                // remove returns true only when the name was in the list, so the notice is printed
                // only if the manager listed the system policy.
                if (_policyList.remove("platform_ipsec"))
                    Print("Will Not Enable a System Generated Policy named platform_ipsec.\n");
                Debug("executeCmd: Got the list of all policy to enable.");
                Debug("executeCmd: No of Policy to be enabled: " + _policyList.size());
                Debug("executeCmd: Policy to be enabled are : ");

                Iterator _iter = _policyList.iterator();

                while (_iter.hasNext())
                {
                    Debug("         " + (String) _iter.next());
                }
            }
            else if (_pName != null && _policyList.contains(_pName.toLowerCase()))
            {
                // A specific name must be in the lower-cased policy list. The list is then reduced
                // to that one name, added as typed.
                _policyList.clear();
                Debug("executeCmd: Policy : " + _pName + " added to the list to enable.");
                _policyList.add(_pName);
            }
            else
            {
                Debug("executeCmd: No Valid Policy present to enable.");
                // Null marks an unknown name; it shares the failure path below with an empty list.
                _policyList = null;
            }

            // An empty list also fails; for example, "all" when the system policy is the only one
            // listed.
            if (_policyList != null && _policyList.size() > 0)
            {
                Iterator _iter = _policyList.iterator();
                Debug("executeCmd: Initialized the iterator.");

                while (_iter.hasNext())
                {
                    String _name = (String) _iter.next();
                    Debug("executeCmd: Found Policy :" + _name);
                    // An exception here ends the loop with earlier policies already enabled, and
                    // the catch returns "Failure".
                    _ipsecMgr.enablePolicy(_name);
                    Debug("executeCmd: Policy : " + _name + " : Enabled.");
                    Print("Policy : " + _name + " : Enabled.\n");
                }
            }
            else
            {
                // An unknown name prints this message and returns "Failure".
                Print("Invalid policy name.");
                return "Failure";
            }
        }
        catch (Exception cmex)
        {
            Debug("executeCmd: Got exception.\n");
            Debug("executeCmd: " + cmex.toString());
            Debug("executeCmd: " + cmex.getMessage());
            return "Failure";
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
        Debug("cmdIpsecEnablePolicy: <ctrl-c> detected");
        m_Exec.Destroy();
    }

}
