package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.SoftwareInstallForm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class CancelStateFunction extends NoActionStateFunction {

    private final static Log log = LogFactory.getLog( CancelStateFunction.class );
   
    /**
     * Override default enter behavior to kill a running upgrade script.
     */
    public ActionErrors enter( ActionForm form ) {
        ActionErrors errors = null;
        // The cast assumes the session form is a SoftwareInstallForm. Any other form type throws
        // ClassCastException.
        SoftwareInstallForm installForm = (SoftwareInstallForm)form;

        String logFileName = null;
        ExecuteScript script = installForm.getRunningCmd();

        if ( script != null ){
            log.info( "killing running script. Initial cmd = " + script.getCmd() );

            // Try to get the current install log file name from the form,
            // but if we haven't started installing yet then use the temp install log file name
            logFileName = installForm.getUpgradeLogFile();

            // An empty upgrade log name means installing has not begun yet, so the kill is logged
            // to the temp log instead.
            if ( logFileName == null || logFileName.equals("") ) {
                logFileName = installForm.getUpgradeLogTempFile();
            }

            script.killUpgrade( logFileName );
        }
        return errors;
    }

    /**
     * Override default exit behavior and clean up form variables
     */
     public ActionErrors exit( ActionForm form ) {
        ActionErrors errors = null;
        SoftwareInstallForm installForm = (SoftwareInstallForm)form;

        // With no running command set, the polling servlets report "Completed" from now on.
        installForm.setRunningCmd( null );
        installForm.closeLogReader();
        installForm.setJoinInProgressDisplayed( false );

        return errors;
    }


}
