package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.SplashForm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/**
 * Fills the splash page with the active, inactive and platform admin versions.
 *
 */
public class Splash extends BackEndFunction {
    private static Log log = LogFactory.getLog( Splash.class.getName() );

    public ActionErrors list( ActionForm frmForm ) {
        // Returned empty and non-null; nothing here adds errors.
        ActionErrors errActionErrors = new ActionErrors();
        SplashForm frmSplash = (SplashForm) frmForm;

        log.info( "Splash list" );
        // One GetVersion instance supplies all three values shown on the splash page.
        GetVersion gvVersion = new GetVersion();

        // Get the active
        frmSplash.setActiveVersion( gvVersion.getActive() );

        // Get the inactive
        frmSplash.setInactiveVersion( gvVersion.getInactive() );

        // Get the platform admin version
        frmSplash.setPlatformAdminVersion( gvVersion.getPlatformAdminVersion() );

        return errActionErrors;
    }
}
