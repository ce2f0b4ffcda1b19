/*
 * Fills a CertificateExpiryForm with fixed defaults on list and accepts add without storing
 * anything, overriding the BackEndFunction defaults.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.CertificateExpiryForm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class CertificateExpiry extends BackEndFunction{

    private final static Log log = LogFactory.getLog( "com.cisco.iptplatform" );

    public CertificateExpiry(){
    }

    public ActionErrors list( ActionForm form ) {
        // Unlike the null the base class returns, list hands back an empty but non-null
        // collection.
        ActionErrors errors = new ActionErrors();
        CertificateExpiryForm certificateExpiryForm = (CertificateExpiryForm)form;
        log.info( "Certificate Expiry list" );

        // Each call resets the form to a 30 Days alert with radio option "1" and no email IDs,
        // discarding any values the form already held.
        certificateExpiryForm.setAlertStart( 30 );
        certificateExpiryForm.setValue( 30 );
        certificateExpiryForm.setUnits( "Days" );
        certificateExpiryForm.setRadioOption( "1" );
        certificateExpiryForm.setEmailIDs( "" );

        return errors;
    }

    public ActionErrors add( ActionForm form ) {
        ActionErrors errors = null;
        log.info( "Certificate Expiry add" );

        CertificateExpiryForm certificateExpiryForm = (CertificateExpiryForm)form;

        return errors;
    }
    
}
