package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.SoftwareInstallForm;
import com.cisco.iptplatform.forms.validation.FormValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/**
 * not the same as other NoActionState Functions
 */
public class SelectStateFunction extends  NoActionStateFunction {

    private static Log log = LogFactory.getLog(SelectStateFunction.class.getName()); 

    /**
    * collects results of the running command and loads the package list
    */
    public ActionErrors enter(ActionForm form) {

        ActionErrors errors = null;
        SoftwareInstallForm installForm = (SoftwareInstallForm)form;

        //-- drop the running command
        ExecuteScript script = installForm.getRunningCmd();
        // The running command is cleared even when its results carry errors, so its results are
        // collected only once.
        if(script != null) {
            errors = script.runResults();
        }
        installForm.setRunningCmd(null);

        // An empty error set counts as success; the package list is loaded only then.
        if ((errors == null) || (errors.size() == 0)) {

            GetFileList fl = new GetFileList();
            installForm.setInstallPackages(fl.get(installForm.getUpgradeListFile()));

            // Finding no packages is itself an error.
            if (installForm.getInstallPackages().size()==0) {
                errors = addError("errors.upgrade.ftp.nopackages", errors);
            }
        }

        return errors;
   }  //end method

   /**
     * validates changes made in UI
     */
    public ActionErrors exit(ActionForm form) {
        log.info("exit");

        ActionErrors errors = null;
        SoftwareInstallForm installForm = (SoftwareInstallForm)form;

        // validation part
        if (getValidate()) {
            // Validation runs only when enabled; otherwise exit returns null.
            errors = validateForm(installForm);
        }

        return errors;
    }   //exit

    /**
    *  private validation routines 
    **/
    private ActionErrors validateForm(SoftwareInstallForm installForm) {
        ActionErrors errors = null;

        //-- make sure a package is selected --
        String installPackage = installForm.getInstallPackage();
        // A package must be chosen before leaving this state.
        if (!FormValidator.containsData(installPackage)) {
            errors = addError("errors.softwareInstall.installPackage.required", errors);
        }

        return errors;
    }
}   //end class
