/*
 * Lists certificates from CertificateManager filtered by the "own" or "trust" group, with one line
 * for each certificate whose name ends in ".pem", showing its certificate name, file name and
 * description. The text is printed and also returned. Output builds up in the outBuffer field, so
 * a second call on the same instance repeats the earlier text.
 */
package com.cisco.iptplatform.cli;

import com.cisco.vos.platform.api.element.Certificate;
import com.cisco.vos.platform.api.manager.CertificateManager;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class cmdCertificateList extends cmdBase {
    //Define a log attribute

	private static Log log = LogFactory.getLog(cmdCertificateList.class);
	/**
	 * Never cleared, so each executeCmd call appends to what earlier calls left.
	 */
	StringBuffer outBuffer = new StringBuffer("");
	
	/**
	 * constructor
	 */
	public cmdCertificateList() {
		super("cmdCertificateList");
	}

	/**
	 * executeCmd(type) - list the own or trust certificates
	 */

	public String executeCmd(String type) {
		
		int count = 0;
		Debug("executeCmd: Getting the list of certificates.");
		outBuffer.append("\n");
		// A null or unknown type is rejected before CertificateManager is queried; the comparison
		// ignores case.
		if(type == null || !("own".equalsIgnoreCase(type) || "trust".equalsIgnoreCase(type))) {
			outBuffer.append("Invalid Certificate Type. Can only be own or trust\n");
			Print(outBuffer.toString());
			return outBuffer.toString();
		}
		CertificateManager certMgr = CertificateManager.getInstance();
		ArrayList<Certificate> certificates = certMgr.getCertificates();
		// Only the first message from the manager is shown when it reports errors.
		if(certMgr.hasErrors()) {
			String errMsg = (String) certMgr.getMessageText(null).iterator().next();
			log.debug("error Msg:: "+ errMsg);
			outBuffer.append(errMsg);
			Print(outBuffer.toString());
			return outBuffer.toString();
		}
		for(Certificate cert : certificates) {
            if (type.equalsIgnoreCase("own")) {
              if(!cert.getCertificateGroup().isCertGroup()) {
			    continue;
              }
            } else if (type.equalsIgnoreCase("trust")) {
              if(!cert.getCertificateGroup().isTrustCertGroup()) {
			    continue;
              }
            }
			
            // count rises before the ".pem" check, so a group that holds only other names still
            // has count above zero and prints no "No certificates" message, only the blank lines.
            count++;
			        if(!cert.getName().endsWith(".pem")) {
				        continue;
			        }
			        
			           String description = cert.getDescription();
			           // A null description prints as empty, giving for example "name/file.pem: ".
			           description = (description == null ? "" : description);
			        
                    outBuffer.append(cert.getCertificateName()+"/"+
				    cert.getName()+": "+
				    description+"\n");
			
			        Debug("executeCmd: Cert added for display : " + 
				    cert.getCertificateName()+"/"+
				    cert.getName()+": "+
				    cert.getDescription());
		}
		// Reached only when no certificate belongs to the requested group.
		if (count == 0) {
			Debug("executeCmd: No of cert is available for display");
			outBuffer.append("No certificates available for display\n");
			Print(outBuffer.toString());
			return outBuffer.toString();
		}
		outBuffer.append("\n");
		Print(outBuffer.toString());
		return outBuffer.toString();
	}
}
