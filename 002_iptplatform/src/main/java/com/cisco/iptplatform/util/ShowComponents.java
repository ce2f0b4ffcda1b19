/*
 * Fills a ShowSoftwareForm with the active and inactive versions from GetVersion, and with
 * listings of the installed-options directory for each. Each listing comes from running ls on a
 * directory named by SoftwareInstallForm. It is kept only when ls exits with 0; otherwise the
 * field stays empty. Script errors are not reported, and list always returns null.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.ShowSoftwareForm;
import com.cisco.iptplatform.forms.SoftwareInstallForm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class ShowComponents extends BackEndFunction {

    private static Log log = LogFactory.getLog(ShowComponents.class.getName()); 

    public ShowComponents() {
    }

    public ActionErrors list(ActionForm form) {
        ActionErrors errors = null;

        log.info ("ShowComponents list");

        //-- form from the gui
        ShowSoftwareForm showComponentsForm = (ShowSoftwareForm)form;

        // version helper to retrieve active and inactive versions
        GetVersion ver = new GetVersion();

        // active version
        showComponentsForm.setActive(ver.getActive());

        // inactive version
        showComponentsForm.setInActive(ver.getInactive());

        ExecuteScript script;
        StringBuffer resStr;
        String str;
        StringBuffer options;

        //List of the installed options in use directory
        showComponentsForm.setinstalledOptionsActive("");
        showComponentsForm.setinstalledOptionsInactive("");

        options = new StringBuffer ("ls ");
        options.append (SoftwareInstallForm.getInstalledOptionsDirectoryActive());
        script = new ExecuteScript(options);
        // The ActionErrors from runWait is ignored; success is judged by the return code below.
        script.runWait();
        resStr = script.getOutput();
        str = resStr.toString();
        if(script.getReturnCode() == 0) {
            showComponentsForm.setinstalledOptionsActive(str);
        }

        //List of the installed options in the next boot directory
        options = new StringBuffer ("ls ");
        options.append (SoftwareInstallForm.getInstalledOptionsDirectoryInactive());
        script = new ExecuteScript(options);
        script.runWait();
        resStr = script.getOutput();
        str = resStr.toString();
        if(script.getReturnCode() == 0) {
            showComponentsForm.setinstalledOptionsInactive(str);
        }
 
        return errors;
    }
}
