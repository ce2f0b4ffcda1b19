/*
 * Looks up one certificate by a unit name and an optional file name and returns its text, or a
 * fixed not-found message. The argument is split at the first slash, and with no slash the file
 * name defaults to the unit name plus ".pem". CertificateManager supplies the list of
 * certificates. The match's group name and group type are passed back to it to fetch the text,
 * which is appended to the output buffer and paginated.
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
public class cmdCertificateOwnDisplay extends cmdBase
{
    private static Log log = LogFactory.getLog(cmdCertificateOwnDisplay.class);
    /**
     * Lives as long as the object. Every result and message is appended to it, and its whole
     * contents are returned.
     */
    StringBuffer strOut = new StringBuffer("");
    
    /**
     * cmdCertificateOwnDisplay
     */
    public cmdCertificateOwnDisplay()
    {
        super("cmdCertificateOwnDisplay");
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
		// A null, empty or literal "null" name (in any case) is rejected before splitting. This
		// path returns the message without calling Print, unlike the later failures.
		if(certName == null||certName.equalsIgnoreCase("")||certName.equalsIgnoreCase("null"))
		{
			log.debug("executeCmd: Invalid Certficate Name. ");
			strOut.append("Invalid Certificate Name. Certificate Not Found.\n");
			return strOut.toString();
		}
    	/*
    	 * The value passed must be in <unit-name>[/<file-name>] format;
    	 */
    	String[] names = certName.split("/", 2);
    	// With a split limit of 2, any further slashes stay in the file part, so "a/b/c" gives
    	// unit "a" and file "b/c".
    	if (names.length == 0 || names.length > 2)
    	{
    		log.debug("executeCmd: Invalid File name. ");
			strOut.append("Invalid Certificate Name. Certificate Not Found.\n");
			Print(strOut.toString());
			return strOut.toString(); 
		}
    	String unit;
    	String fileName;
    	
    	if (names.length == 1)
    	{
    		unit = names[0].toString();
    		// With no slash, for example "abc", the unit is "abc" and the file looked for is
    		// "abc.pem".
    		fileName = unit+".pem";
    	}
    	else
    	{
	    	unit = names[0].toString();
	    	fileName = names[1].toString();
    	}
    	log.debug("executeCmd: Displaying Own Certificate for the Unit Names : "+unit);
    	log.debug("executeCmd: Displaying Own Certificate File : "+fileName);
    	CertificateManager certMgr = CertificateManager.getInstance();
    	ArrayList<Certificate> certificates = certMgr.getCertificates();
    	for (Certificate cert:certificates )
    	{
    		// Both names must match exactly, case included. The first matching certificate wins
    		// and the method returns at once.
    		if (cert.getCertificateName().equals(unit)&&cert.getName().equals(fileName))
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
