package com.cisco.iptplatform.cli;

import com.cisco.vos.platform.api.element.Certificate;
import com.cisco.vos.platform.api.manager.CertificateManager;

import java.util.ArrayList;

/**
 * CLI command to regenerate certificate.
 */
public class cmdCertificateRegn extends cmdBase
{
    /**
     * Variable for command works
     */
    StringBuffer outBuffer = new StringBuffer("");
    
    /**
     * Constructor
     */
    public cmdCertificateRegn()
    {
        // The name passed up identifies this command to cmdBase.
        super("cmdCertificateRegn");
    }
    
    /**
     * Executes cmdCertificateRegn
     * @param name name
     * @return retStr The retStr will contain success/error etc...
     */
    public String executeCmd(String name)
    {
    	// The one-argument form always asks for confirmation.
    	return executeCmd(name,false);
    }
    /**
     * Executes cmdCertificateRegn
     * @param name name
     * @param noprompt called from CLI or another object. if called from another object do not prompt.
     * @return retStr The retStr will contain success/error etc...
     */
    public String executeCmd(String name,boolean noprompt)
    {
    	Debug("executeCmd: Regenaring certificate.");
    	
    	// Output always starts with a blank line, and later messages accumulate in this instance's
    	// buffer.
    	outBuffer.append("\n");
    	
    	if(name == null)
    	{
    		outBuffer.append("Invalid Certificate.\n");
    		Print(outBuffer.toString());
    		return outBuffer.toString();
    	}
      
    	// Callers that pass noprompt true skip the overwrite warning entirely, so they must have
    	// confirmed already.
    	if (!noprompt)
    	{
	    	System.out.println("\nWARNING: This operation will overwrite any CA signed certificate previously imported for  "+ name);
	    	
	    	String[] promptVals = { "yes", "no" };
	        
	        String resp = cmdUtils.GetResponse("Proceed with regeneration (yes|no)? ", promptVals);
	        // Only a "no" reply (any case) cancels. Cancelling returns an empty string rather than
	        // the buffer.
	        if (resp.equalsIgnoreCase("no"))
	        {
	            return ("");
	        }
    	}
        /* check the certificates in the certs folder */
    	CertificateManager certMgr = CertificateManager.getInstance();
    	ArrayList<Certificate> certificates = certMgr.getCertificates();
    	for (Certificate cert:certificates )
    	{
    		// Only entries of group type "certs" qualify, matched by exact, case-sensitive
    		// certificate name.
    		if(cert.getCertificateName().equals(name)&&cert.getCertificateGroup().getGroupType().equals("certs"))
    		{
    			try
    			{
    				// Only the first matching entry is regenerated, because both outcomes return
    				// at once.
    				certMgr.regenerateSelfSignedCertificate(cert.getCertificateGroup().getGroupName(),
    														"certs",
    														name);
    				outBuffer.append("Successfully Regenerated Certificate for "+name+".\n");
					// The backup notice is added only for these two names, compared ignoring case.
					if (name.equalsIgnoreCase("TVS") || 
						name.equalsIgnoreCase("CallManager"))
					{
						outBuffer.append("Please do a backup of the server as soon as possible. Failure to do so can stale the cluster in case of a crash.\n");
					}
					outBuffer.append("You must restart services related to "+name+" for the regenerated certificates to become active.\n");
    				Debug("executeCmd: Regenerated certificate for "+name);
    				Print(outBuffer.toString());
    				return(outBuffer.toString());
    			}
    			catch (Exception ex)
    			{
    				// Any exception becomes this one message, and its detail is not kept.
    				outBuffer.append("Failed to regenerate certificate for "+name+"\n");
    				cmdUtils.PaginateBuffer(outBuffer);
    				Print(outBuffer.toString());
    				return outBuffer.toString();
    			}
    		}
    	}
    	Debug("executeCmd: certificate not found");
    	outBuffer.append("Certificate not found\n");
    	Print(outBuffer.toString());
    	return outBuffer.toString();
    }
}
