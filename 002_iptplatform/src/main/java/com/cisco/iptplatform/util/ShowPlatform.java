/*
 * Runs the platform status command in its GUI mode and places its report text on the
 * ShowPlatformForm. The two StreamGobblers are attached before executeCmdGUI and stopped only
 * after getReport has been read. An empty ActionErrors is always returned.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.cli.StreamGobbler;
import com.cisco.iptplatform.cli.cmdPlatformStatus;
import com.cisco.iptplatform.forms.ShowPlatformForm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class ShowPlatform extends BackEndFunction {

    private static Log log = LogFactory.getLog(ShowPlatform.class.getName()); 

    public ShowPlatform() {
    }

    public ActionErrors list(ActionForm form) {
        ActionErrors errors = new ActionErrors();

        log.info ("ShowPlatform list");
        ShowPlatformForm showPlatformForm = (ShowPlatformForm)form;

        StreamGobbler sgOut1 = new StreamGobbler();
        StreamGobbler sgIn1 = new StreamGobbler();

        cmdPlatformStatus status = new cmdPlatformStatus();
        status.setProcOutStream(sgOut1);
        status.setProcInStream(sgIn1);

        status.executeCmdGUI();
        String rep = status.getReport();
        showPlatformForm.setReport(rep);

        sgOut1.stopStream();
        sgIn1.stopStream();
 
        return errors;
    }
}
