/*
 * Handles the first wizard page. Entering it resets the form through InitialStateFunction unless
 * the user came back with previous, and always stamps a new start time. Leaving it with validation
 * on checks the install directory and source, and when the source is not local also the remote
 * server, user, password and protocol. The checks collect every failure into one ActionErrors set,
 * and a non-null set makes the state machine keep the user on this page.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.SoftwareInstallForm;
import com.cisco.iptplatform.forms.validation.FormValidator;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/*
 * This class validates the install directory and source settings before moving
 * to the next page.
 */
public class SourceAllStateFunction extends InitialStateFunction {
    private static Log log = LogFactory.getLog(SourceAllStateFunction.class.getName());

    public ActionErrors enter(ActionForm form) {
        log.info("enter");

        ActionErrors errErrors = null;
        SoftwareInstallForm SoftwareInstallForm = (SoftwareInstallForm) form;
        // A new install starts here (finish, new, or the wizard opened again); going back keeps
        // what was entered.
        if (!SoftwareInstallStateMachine.ST_PREVIOUS.equals(getSubmitParam())) {
            // getSubmitParam holds the button the state machine set just before this call, so
            // finish, new and any other button except previous reset the form.
            super.enter(form);
        }
        // Set on every entry, including a return with previous, so the time marks the latest visit
        // to this page.
        SoftwareInstallForm.setStartTime(new Date());

        // Always null, so entering this state never makes the state machine step back.
        return errErrors;
    }

    /**
     * Whatever this returns decides whether the state machine leaves the page; null lets it
     * advance.
     */
    public ActionErrors exit(ActionForm form) {
        log.info("exit");
        ActionErrors errErrors = null;
        SoftwareInstallForm SoftwareInstallForm = (SoftwareInstallForm) form;

        // The flag is written by the state machine before every call, so validation can be
        // switched off per request.
        if (getValidate() == true) {
            errErrors = validateForm(SoftwareInstallForm);
        }

        return errErrors;
    }

    /**
     * Returns set of errors since some only apply if source != local
     */
    private ActionErrors validateForm(SoftwareInstallForm form) {
        // Starts null and is created by addError on the first failure; each failed check adds one
        // message so all problems show together, and null means every check passed.
        ActionErrors errErrors = null;

        String dir = form.getDirectory();
        // The directory is checked whatever the source is.
        if (FormValidator.isValidDirectory(dir) == false) {
            errErrors = addError("errors.softwareInstall.directory.invalid", errErrors);
        }

        String src = form.getSource();
        if (FormValidator.containsData(src) == false) {
            errErrors = addError("errors.softwareInstall.source.required", errErrors);
        }

        // only validate if not local
        if (SoftwareInstallForm.localSource() == false) {
            // localSource is called on the form class, since the parameter here is named form, so
            // the remote checks follow the class's answer rather than this form instance.
            String remote = form.getRemoteServer();
            if (FormValidator.containsData(remote) == false) {
                errErrors = addError("errors.softwareInstall.remoteserver.required", errErrors);
            }
            else if (FormValidator.isValidHostname(remote) == false && FormValidator.isValidIPv4(remote) == false) {
                // A value passes if it is either a valid hostname or a valid IPv4 address; each
                // field gets at most one error, required or invalid.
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
                // Protocol only has to be present; its value is not checked further.
                errErrors = addError("errors.softwareInstall.protocol.required", errErrors);
            }
        }

        // Null when no check failed.
        return errErrors;
    }
}
