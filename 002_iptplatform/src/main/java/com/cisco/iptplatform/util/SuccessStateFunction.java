/*
 * Handles entering and leaving the success state of a software install: entering turns the
 * finished command's result into errors, stamps the reboot time and, only when nothing failed,
 * stores the new ESSU timestamp on the inactive partition, while exiting detaches the command and
 * its log reader from the form.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.SoftwareInstallForm;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class SuccessStateFunction extends NoActionStateFunction {
	private static Log log = LogFactory.getLog(SuccessStateFunction.class.getName());

	public ActionErrors enter(ActionForm f) {
		ActionErrors errors = null;
		SoftwareInstallForm theForm = (SoftwareInstallForm)f;

		ExecuteScript task = theForm.getRunningCmd();
		if (task  != null) {
			// A return code of -9 is reported as the insufficient-space error instead of the
			// script's own results.
			if (task.getReturnCode() == -9) {
				errors = addError("errors.upgrade.insufficient_space", errors);
			}
			else {
				errors = task.runResults();
			}
		}
        /***********
         * Save the new ESSU timestamp in the inactive partition.
         ************/
        theForm.setRebootTime(new Date());
        String timestampStr = theForm.getNewESSUTimestamp();
        log.info("new timestamp [" + timestampStr + "] must be saved");
        // Skipped once any error is pending, so a failed upgrade never records its timestamp; null
        // or empty strings are skipped too.
        if (errors == null && timestampStr != null && timestampStr.length() > 0) {
            if (!Platform.setInactiveESSUTimestamp(timestampStr)) {
                errors = addError("errors.upgrade.timestamp.failedUpdate", errors);
            }
        }
		return errors;
	}

	public ActionErrors exit(ActionForm f) {
		ActionErrors errors = null;
		SoftwareInstallForm theForm = (SoftwareInstallForm)f;

		theForm.setRunningCmd(null);
		theForm.closeLogReader();
		theForm.setJoinInProgressDisplayed(false);

		return errors;
	}

}
