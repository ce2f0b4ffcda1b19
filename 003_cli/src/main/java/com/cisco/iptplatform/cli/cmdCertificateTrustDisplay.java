/*
 * Looks up a certificate by a name of the form unit/file and returns its text, or a fixed
 * not-found message. There is no default file name, so the argument must contain a slash.
 * CertificateManager lists the certificates. The matching entry's group name and group type are
 * passed back to it to fetch the text, which is appended to the output buffer and paginated.
 */
package com.cisco.iptplatform.cli;

import com.cisco.vos.platform.api.element.Certificate;
import com.cisco.vos.platform.api.manager.CertificateManager;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CLI command display Certificate.
 */
public class cmdCertificateTrustDisplay extends cmdBase
{
    private static Log log = LogFactory.getLog(cmdCertificateTrustDisplay.class);
    /**
     * Lives as long as the object. Every result and message is appended to it, and its whole
     * contents are returned.
     */
    StringBuffer strOut = new StringBuffer("");
    
    /**
     * cmdCertificateTrustDisplay
     */
    public cmdCertificateTrustDisplay()
    {
        super("cmdCertificateTrustDisplay");
    }
    
    /**
     * This is the main function that displays the certificate from the name.
     * 
     * @param certName
     * 
     * @return the certificate text or an error message
     */
    
    public String executeCmd(String certName)
    {
		// A null, empty or literal "null" name (in any case) is rejected before splitting. Only
		// this failure returns without calling Print.
		if(certName == null||certName.equalsIgnoreCase("")||certName.equalsIgnoreCase("null"))
		{
			log.debug("executeCmd: Invalid Certficate Name. ");
			strOut.append("Invalid Certificate Name. Certificate Not Found.\n");
			return strOut.toString();
		}
    	/*
    	 * The value passed must be in <unit-name>/<file-name> format;
    	 */
    	String[] names = certName.split("/", 2);
    	// With a split limit of 2, a name without a slash gives one element and is rejected here.
    	// Extra slashes stay in the file part, so "a/b/c" looks for file "b/c" under unit "a".
    	if (names.length != 2)
    	{
    		log.debug("executeCmd: Invalid File name. ");
			strOut.append("Invalid Certificate Name. Certificate Not Found.\n");
			Print(strOut.toString());
			return strOut.toString(); 
		}
    	
    	String unit = names[0].toString();
    	String fileName = names[1].toString();
    	
    	log.debug("executeCmd: Displaying Trust Certificate for the Unit Names : "+unit);
    	log.debug("executeCmd: Displaying Trust Certificate File : "+fileName);
    	CertificateManager certMgr = CertificateManager.getInstance();
    	ArrayList<Certificate> certificates = certMgr.getCertificates();
    	for (Certificate cert:certificates )
    	{
    		// The match is exact and case-sensitive on both names, and the group type is not
    		// checked. The first hit returns at once.
    		if(cert.getCertificateName().equals(unit)&&
    			cert.getName().equals(fileName))
    		{
    			log.debug("executeCmd: display : "+cert.getCertificateName()+"/"+cert.getName());
    			String text = certMgr.getCertificateText(cert.getCertificateGroup().getGroupName(),
    																cert.getCertificateGroup().getGroupType(),
    																cert.getCertificateName(),
    																cert.getName());
    			log.debug("executeCmd: result : "+text);
    			strOut.append(text);
    			cmdUtils.PaginateBuffer(strOut);
				return strOut.toString();
			}
    	}
    	log.debug("executeCmd: certificate not found. ");
    	// Reached only when no listed certificate matches both names.
    	strOut.append("Invalid Certificate Name. Certificate Not Found.\n");
    	Print(strOut.toString());
    	return strOut.toString();
    }
}
