/*
 * Queues a restart of the version that is currently running. add prepares a RestartHelper and
 * registers it with DelayedCommandManager, then returns null errors.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.command.DelayedCommandManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class RestartCurrent extends BackEndFunction {

    private static Log log = LogFactory.getLog(RestartCurrent.class.getName()); 

    public RestartCurrent() {
    }

    public ActionErrors add(ActionForm form) {
        RestartHelper restartHelper = null;
        ActionErrors errors = null;

        restartHelper = new RestartHelper();
        restartHelper.restartCurrentVersion();

        // The helper is not started here. It is registered against the current request thread, and
        // DelayedCommandManager is left to carry out the restart.
        DelayedCommandManager.addCommand(Thread.currentThread(), restartHelper);

        return(errors);
    }
}
