/*
 * Handles the add request by calling shutdownSystem on a new RestartHelper, queuing that helper
 * with DelayedCommandManager under the current thread, and reporting no errors.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.command.DelayedCommandManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/**
 * Shutdown the System
 * 
 */
public class ShutdownSystem extends BackEndFunction {
    private static Log log = LogFactory.getLog(ShutdownSystem.class.getName());
    
    /**
     * Shutdown the System
     * (Static, no form)
     * 
     * @param ActionForm form
     */
    public ActionErrors add(ActionForm form) {
        ActionErrors errErrors = null;           // return value
        RestartHelper restartHelper = new RestartHelper();

        // shutdownSystem is called on the helper before it is queued, and the form argument is
        // never read.
        restartHelper.shutdownSystem();
        DelayedCommandManager.addCommand(Thread.currentThread(),
                                         restartHelper);

        // Always null, so callers never receive errors from this request.
        return errErrors;
    }
}
