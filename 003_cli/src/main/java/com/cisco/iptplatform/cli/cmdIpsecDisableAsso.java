/*
 * Disables one named association, or every association, of an IPsec policy through IPSecManager.
 * The association list is fetched for the lowercased policy name. For platform_ipsec it is then
 * discarded, for an unknown policy the method returns Failure, and otherwise it is narrowed to the
 * requested name before each entry is disabled. An exception at any step is printed and returns
 * Failure.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.ipsec.IPSecManager;
import com.cisco.cpi.ipsec.IPSecManagerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class cmdIpsecDisableAsso extends cmdBase
{
    public cmdIpsecDisableAsso()
    {
        super("cmdIpsecDisableAssoc");
    }

    @Override
    public void setProcOutStream(StreamGobbler sg)
    {}

    @Override
    public void setProcInStream(StreamGobbler sg)
    {}

    public String executeCmd(String _pName, String _aName)
    {
        List <String> _assoList = new ArrayList<String>();
        List <String> _policyList = new ArrayList<String>();
        Debug("executeCmd: Disabling association : " + _aName +"for a policy : " + _pName  + " on the node.");

        IPSecManager _ipsecMgr = IPSecManagerFactory.getIPSecManager();

        try
        {
            _policyList = _ipsecMgr.getPolicyNames();
            _assoList = _ipsecMgr.getAssociationNames(_pName.toLowerCase());
            // For platform_ipsec the list is set to null rather than returning early, so nothing
            // is disabled and the method ends with Success after the message.
            if (_pName.equalsIgnoreCase("platform_ipsec") |
                _pName==null  )
            {
                Print("Cannot Disable an Association of a  System Generated Policy \n");
                _assoList.clear();
                _assoList = null;
            }
            else if ( _policyList.contains(_pName.toLowerCase()) == false )
            {
                // An unknown policy is the only rejection that returns Failure before the
                // disabling loop.
                Print("No Valid Policy Name to Disable.\n");
                return "Failure";
            }
            else
            {
                // A null, empty or "all" name keeps the full list fetched above and only logs its
                // entries.
                if ( _aName==null || _aName.equalsIgnoreCase("") || _aName.equalsIgnoreCase("all") )
                {
                    Debug("executeCmd: Got the list of all association to disable.");
                    Debug("executeCmd: No of association to be disabled: "+ _assoList.size());
                    Debug("executeCmd: Association to be disabled are : ");
                    Iterator _iter = _assoList.iterator();
                    while ( _iter.hasNext() )
                    {
                        Debug("         " + _iter.next());
                    }
                }
                else if ( _aName != null && _assoList.contains(_aName.toLowerCase()))
                {
                    Debug("executeCmd: Association : " + _aName + " added to the list for disabling.");
                    // only the named association is disabled, so drop the others from the list
                    _assoList.clear();
                    // Added as typed, although the match used the lowercased name.
                    _assoList.add(_aName);
                }
                else
                {
                    // A null list skips the disabling loop, and the method still returns Success.
                    _assoList = null;
                    Print("No Valid Association present for disabling.");
                }
            }

            if ( _assoList != null && _assoList.size() > 0 )
            {
                Iterator _iter = _assoList.iterator();
                Debug("executeCmd: Initialized the iterator.");
                while ( _iter.hasNext() )
                {
                    String _name = (String) _iter.next();
                    Debug("executeCmd: Found Association :" + _name);

                    // The policy name is passed as typed, not lowercased as in the lookups above.
                    _ipsecMgr.disableAssociation(_pName, _name);
                    Print("Association : " + _name + " : Disabled.\n");
                }
            }
        }
        catch ( Exception cmex )
        {
            // Exceptions are logged at debug level, reported to the user, and Failure is returned.
            Debug("executeCmd: Got exception");
            Debug("executeCmd: " + cmex.toString());
            Debug("executeCmd: " + cmex.getMessage());
            Print("Error while disabling association : " + cmex.getMessage() + "\n");
            return "Failure";
        }

        return ("Success");
    }

    @Override
    public void destroyCmd()
    throws Throwable
    {
        Debug("cmdIpsecDisableAsso: <ctrl-c> detected");
        // On ctrl-c this stops whatever m_Exec is running; executeCmd itself starts no process.
        m_Exec.Destroy();
    }
}
