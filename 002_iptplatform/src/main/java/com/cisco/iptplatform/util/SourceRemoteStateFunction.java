/*
 * Validates remote-install settings when the state is left: with validation on, it requires remote
 * server, user, password and protocol and checks that the first three are well formed. Entering
 * the state does nothing beyond what NoActionStateFunction does.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.SoftwareInstallForm;
import com.cisco.iptplatform.forms.validation.FormValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/*
 * This class validates that parameters are set correctly for doing a remote install.
 */
public class SourceRemoteStateFunction extends NoActionStateFunction {
    private static Log log = LogFactory.getLog(SourceRemoteStateFunction.class.getName());

    /**
     * A non-null result keeps the user on the page with the collected errors.
     */
    public ActionErrors exit(ActionForm form) {
        log.info("exit");

        ActionErrors errErrors = null;
        SoftwareInstallForm SoftwareInstallForm = (SoftwareInstallForm) form;

        // The flag is set by the state machine before each call, so the same object can skip
        // validation for some requests.
        if (getValidate() == true) {
            errErrors = validateForm(SoftwareInstallForm);
        }

        return errErrors;
    }

    private ActionErrors validateForm(SoftwareInstallForm form) {
        // Starts null and is created by addError on the first failure, so null at the end means
        // every field passed.
        ActionErrors errErrors = null;

        String remote = form.getRemoteServer();
        if (FormValidator.containsData(remote) == false) {
            errErrors = addError("errors.softwareInstall.remoteserver.required", errErrors);
        }
        else if (FormValidator.isValidHostname(remote) == false && FormValidator.isValidIPv4(remote) == false) {
            // Accepted as either a valid hostname or a valid IPv4 address; a missing value gets
            // only the required error, not both.
            errErrors = addError("errors.softwareInstall.remoteserver.invalid", errErrors);
        }

        String remoteUser = form.getRemoteUser();
        if (FormValidator.containsData(remoteUser) == false) {
            errErrors = addError("errors.softwareInstall.remoteuser.required", errErrors);
        }
        else if (FormValidator.isValidAccountName(remoteUser) == false) {
            errErrors = addError("errors.softwareInstall.remoteuser.invalid", errErrors);
        }

        String remotePwd = form.getRemotePassword();
        if (FormValidator.containsData(remotePwd) == false) {
            errErrors = addError("errors.softwareInstall.remotepassword.required", errErrors);
        }
        else if (FormValidator.isValidPassword(remotePwd) == false) {
            errErrors = addError("errors.softwareInstall.remotepassword.invalid", errErrors);
        }

        String protocol = form.getProtocol();
        if (FormValidator.containsData(protocol) == false) {
            // Protocol is only checked for presence, not for any particular value.
            errErrors = addError("errors.softwareInstall.protocol.required", errErrors);
        }


        // Returns every failed field together rather than stopping at the first.
        return errErrors;
    }
}
