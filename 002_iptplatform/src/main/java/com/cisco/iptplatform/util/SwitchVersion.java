/*
 * Backs the switch-version page: list fills the form with the active and inactive versions, and
 * add queues a restart helper set to switch versions as a delayed command on the request thread.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.command.DelayedCommandManager;
import com.cisco.iptplatform.forms.SwitchVersionsForm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class SwitchVersion extends BackEndFunction {
    private static Log log = LogFactory.getLog(SwitchVersion.class.getName());

    public ActionErrors list(ActionForm f) {
	ActionErrors errors = new ActionErrors();

	log.info ("Switch Version list");

	SwitchVersionsForm theForm = (SwitchVersionsForm)f;

	GetVersion gv = new GetVersion();
	theForm.setCurrentVersion(gv.getActive());
	String altVersion = gv.getInactive();
	// An empty inactive version means there is nothing to switch to, so the form forwards to
	// noInactiveVersion and newVersion stays unset.
	if (altVersion.equals("")) {
	    theForm.setForwardString("noInactiveVersion");
	} else {
	    theForm.setNewVersion(altVersion);
	}

	return errors;
	
    }

    public ActionErrors add(ActionForm f) {
	ActionErrors errors = null;

	//** Add the command to switch version, then restart the machine.
	RestartHelper helper = new RestartHelper();
	helper.switchVersion();

	//** add this delayed command to the current thread
	DelayedCommandManager.addCommand(Thread.currentThread(), helper);

	return errors;
    }

}
