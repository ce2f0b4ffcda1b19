/*
 * Enables either one named association or every association under a policy group through the IPSec
 * manager, printing a line for each one enabled. The policy must be in the manager's lower-cased
 * policy list and must not be "platform_ipsec". A null, empty or "all" association name selects
 * every association the manager lists for the policy. The selected names are collected in one
 * list, and the final loop walks that list to issue the enable calls.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.ipsec.IPSecManager;
import com.cisco.cpi.ipsec.IPSecManagerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Enables associations of an IPSEC policy.
 */
public class cmdIpsecEnableAsso extends cmdBase
{
    public cmdIpsecEnableAsso()
    {
        // Set our command parameters
        super("cmdIpsecEnableAsso");
    }

    /**
     * This section allows you to enable one association of a IPSEC policy,
     * or all of its associations when no name or "all" is given. Associations
     * of the system generated policy cannot be enabled.
     * 
     * @param _pName
     *            name of the policy
     * @param _aName
     *            name of the association
     */
    public String executeCmd(String _pName, String _aName)
    {
        List _assoList = new ArrayList();
        List _policyList = new ArrayList();
        Debug("executeCmd: Enabling association : " + _aName + "for a policy : " + _pName
                + " on the node.");

        IPSecManager _ipsecMgr = IPSecManagerFactory.getIPSecManager();

        try
        {
            _policyList = _ipsecMgr.getPolicyNames();
            // The association list is fetched before the policy checks. With a null policy it
            // stays the empty list created above.
            _assoList = (_pName == null) ? _assoList : _ipsecMgr.getAssociationNames((_pName.toLowerCase()));

            // A null policy name also lands here and is reported with the system-policy message.
            if (_pName == null || _pName.equalsIgnoreCase("platform_ipsec"))
            {
                Print("Cannot Enable an Association of a  System Generated Policy.\n");
                // Setting the list to null sends control to the "No Valid" message below, printed
                // after the system-policy message.
                _assoList.clear();
                _assoList = null;
            }
            else
            {
                if (!_policyList.contains(_pName.toLowerCase()))
                {
                    Print("No Valid Policy Name to Enable.\n");

                    // An unknown policy returns "Failure" at once; the other rejection paths fall
                    // through and return "Success".
                    return "Failure";
                }
                else
                {
                    // Null, empty or "all" in any case keeps the full list from the manager, so
                    // every association of the policy is enabled.
                    if (_aName == null || _aName.equalsIgnoreCase("")
                            || _aName.equalsIgnoreCase("all"))
                    {
                        Debug("executeCmd: Got the list of all association to enable.");
                        Debug("executeCmd: No of association to be enabled: "
                                + _assoList.size());
                        Debug("executeCmd: Association to be enabled are : ");
                        Iterator _iter = _assoList.iterator();

                        while (_iter.hasNext())
                        {
                            Debug("         " + (String) _iter.next());
                        }
                    }
                    else
                    {
                        // A named association must appear in the list in lower case; the list is
                        // then reduced to just that name.
                        if (_aName != null && _assoList.contains(_aName.toLowerCase()))
                        {
                            Debug("executeCmd: Policy : " + _pName
                                    + " added to the list to enable.");
                            _assoList.clear();
                            // The name is added as typed, so "Assoc1" reaches the enable call with
                            // that casing.
                            _assoList.add(_aName);
                        }
                        else
                        {
                            Debug("executeCmd: No Valid Policy present to enable.");
                            _assoList = null;
                        }
                    }
                }
            }
            // A null list and an empty list (a policy with no associations) both print the "No
            // Valid" message.
            if (_assoList != null && _assoList.size() > 0)
            {
                Iterator _iter = _assoList.iterator();
                Debug("executeCmd: Initialized the iterator.");

                while (_iter.hasNext())
                {
                    String _name = (String) _iter.next();
                    Debug("executeCmd: Found Association :" + _name);
                    // Each enable call passes the policy name as typed, not lower-cased. An
                    // exception stops the loop, and associations enabled earlier in it stay
                    // enabled.
                    _ipsecMgr.enableAssociation(_pName, _name);
                    Debug("Association : " + _name + " : Enabled.\n");
                    Print("Association : " + _name + " : Enabled.\n");
                }
            }
            else
            {
                Print("No Valid Policy / Asso Name to Enable.\n");
            }
        }
        catch (Exception cmex)
        {
            // Exceptions are only logged, and the method still returns "Success".
            Debug("executeCmd: Got exception");
            Debug("executeCmd: " + cmex.toString());
            Debug("executeCmd: " + cmex.getMessage());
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
        Debug("cmdIpsecEnableAsso: <ctrl-c> detected");
        m_Exec.Destroy();
    }

}
