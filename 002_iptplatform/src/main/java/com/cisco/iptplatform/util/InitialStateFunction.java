package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.SoftwareInstallForm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/**
 * This class processes the state machine.
 * 1. enter the state
 * 2. do work
 * 3. exit the state
*/
public class InitialStateFunction extends NoActionStateFunction {
    private static Log log = LogFactory.getLog(InitialStateFunction.class.getName()); 

	/**
	 * This is the main state method.
	 * enter method resets the install form to its initial state.
	 */
	public ActionErrors enter(ActionForm form) {
		ActionErrors errors = null;
        
        SoftwareInstallForm f = (SoftwareInstallForm) form;
        log.info("initial state");
        f.initForm();

		return errors;
	}
}
