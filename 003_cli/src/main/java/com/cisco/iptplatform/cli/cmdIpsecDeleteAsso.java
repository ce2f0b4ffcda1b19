/*
 * Deletes one named association, or every association, of a user-defined IPsec policy through
 * IPSecManager. The policy must exist and must not be platform_ipsec. The association name then
 * narrows the list fetched for that policy, and each entry in it is deleted and reported.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.ipsec.IPSecManager;
import com.cisco.cpi.ipsec.IPSecManagerFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class cmdIpsecDeleteAsso extends cmdBase
{

    public cmdIpsecDeleteAsso()
    {
        super("cmdIpsecDeleteAssoc");
    }

    public String executeCmd(String pName, String aName)
    {
        List <String> assoList = new ArrayList<String>();
        List <String> policyList = new ArrayList<String>();
        Debug("executeCmd: Deleting the association : " + aName + " for the policy : " + pName + " on the node.");

        IPSecManager ipsecMgr = IPSecManagerFactory.getIPSecManager();

        try
        {
            policyList = ipsecMgr.getPolicyNames();
            // Associations are looked up by the lowercased policy name, while the deletion below
            // passes pName as typed.
            assoList = ipsecMgr.getAssociationNames(pName.toLowerCase());

            // Rejecting platform_ipsec keeps the associations of the system generated policy
            // intact; policy names are compared in lower case.
            if ( pName.equalsIgnoreCase("platform_ipsec")   |
                 pName==null  |
                 !policyList.contains(pName.toLowerCase()) )
            {
                Print("Cannot delete association for policy name: " + pName + ".");
                return "Failure";
            }
            else
            {
                if ( aName == null || aName.equalsIgnoreCase("") || aName.equalsIgnoreCase("all") )
                {
                    // keep all associations of the policy
                }
                else if ( aName != null && assoList.contains(aName.toLowerCase()) )
                {
                    assoList.clear();
                    // The name is matched in lower case but stored as typed; e.g. "Assoc1" matches
                    // "assoc1", and "Assoc1" is then deleted.
                    assoList.add(aName);
                }
                else
                {
                    // A null list marks an unknown association name and routes to the message
                    // below without deleting anything.
                    assoList = null;
                }
            }

            if ( assoList != null && assoList.size() > 0 )
            {
                Iterator iter = assoList.iterator();
                while ( iter.hasNext() )
                {
                    String assoc = (String) iter.next();
                    ipsecMgr.deleteAssociation(pName, assoc);
                    Print("Association : " + assoc + " : Deleted.\n");
                }
            }
            else
                Print("Cannot delete association for policy name: " + pName + " Assoc Name: " + aName + ".");
        }
        catch (Exception cmex)
        {
            // Exceptions are only logged at debug level, and the method still returns Success.
            Debug("cmdIpsecDeleteAsso caught exception: " + cmex.getMessage());
        }

        return ("Success");
    }

    @Override
    public void destroyCmd()
    throws Throwable
    {
        Debug("cmdIpsecDeleteAsso: <ctrl-c> detected");
        m_Exec.Destroy();
    }

    @Override
    public void setProcOutStream(StreamGobbler sg)
    {}

    @Override
    public void setProcInStream(StreamGobbler sg)
    {}

    /**
     * The exit value is fixed at 0 and the exit string is empty, since executeCmd starts no
     * process.
     */
    @Override
    public int getExitValue()
    {
        return 0;
    }

    @Override
    public String getExitString()
    {
        return "";
    }
}
