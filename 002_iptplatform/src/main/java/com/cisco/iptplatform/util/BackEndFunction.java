/*
 * Supplies default list, add and delete operations over a Struts form, each returning an
 * ActionErrors collection in which null means no errors; CertificateExpiry overrides list and add.
 * addError builds that collection lazily, starting from null.
 */
package com.cisco.iptplatform.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class BackEndFunction {
    private final static Log log = LogFactory.getLog( BackEndFunction.class );
    
    public ActionErrors list( ActionForm form ) {
        // The defaults never report errors: null is returned whether or not a form is passed.
        ActionErrors errors = null;

        if ( form != null ) {
            log.info( "list " );
        }
        return errors;
    }

    public ActionErrors add( ActionForm form ) {
        ActionErrors errors = null;

        if ( form != null ) {
            log.info( "save " );
        }
        return errors;
    }

    public ActionErrors delete( ActionForm form ) {
        ActionErrors errors = null;

        if ( form != null ) {
            log.info("delete");
        }
        return errors;
    }

	
    /**
     * Callers feed the returned collection back into the next call, so a chain that starts from
     * null ends with one collection holding every global error in the order added.
     */
    public ActionErrors addError( String errorStr, ActionErrors errors ) {
        // create our error object from the error
        ActionError error = new ActionError( errorStr );

        // if there currently are no errors
        if ( errors == null ) {
            errors = new ActionErrors();
        }
        // add error to collection of errors to be displayed to the admin
        errors.add( org.apache.struts.action.ActionErrors.GLOBAL_ERROR, error );

        return errors;
    }
     
}
