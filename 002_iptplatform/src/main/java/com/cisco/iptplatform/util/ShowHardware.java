/*
 * Fills the Show Hardware form from two hardware-detection commands run through sudo. The first
 * prints key=value lines, which are gathered into a map; the model, memory size, CPU type and CPU
 * count are read from that map. The second produces the detailed report, of which every line but
 * the first is kept. An error from either command is returned at once, so a failure in the second
 * leaves only the summary fields set.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.ShowHardwareForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/**
 *
 * Used by Show Hardware page.  Supports the populate operation.
 */

public class ShowHardware extends BackEndFunction {

    private static Log log = LogFactory.getLog("com.cisco.iptplatform"); 

    public ShowHardware() {
    }

    public ActionErrors list(ActionForm form) {

        ActionErrors errors = null;
        log.info ("ShowHardware list");

        ShowHardwareForm showHardwareForm = (ShowHardwareForm)form;
        ExecuteScript script;

        script = new ExecuteScript(new StringBuffer("sudo /usr/local/bin/base_scripts/sd_hwdetect ALL"));
        errors = script.runWait();
        if(errors != null) {
            return errors;
        }

        StringBuffer resStr = script.getOutput();
        String []resArray = resStr.toString().split("\n");

        ArrayList hwList = new ArrayList();
        HashMap hwItems = new HashMap();
        String key, value;
        int idx;
        int count;

        for(idx=0; idx<resArray.length; idx++) {
            if (resArray[idx].length() == 0) {
                continue;
            }

            StringTokenizer strTok = new StringTokenizer(resArray[idx],"=");
            count = strTok.countTokens();

	    // StringTokenizer collapses the = separators, so CPUCount=2 gives key CPUCount and value
	    // 2. A line such as key= gives a single token and is skipped, and a value holding a second
	    // = keeps only the text before it.
	    if (count > 1) {
                key = strTok.nextToken();
				value = strTok.nextToken();

				log.info("hwDetect: found " + key + "  " + value);
				hwItems.put(key, value);
		    }
        }

		// A key missing from the output leaves the matching form field null.
		showHardwareForm.sethwPlatform((String)hwItems.get("HWModel"));
		showHardwareForm.setmemory((String)hwItems.get("MEMSize"));
		showHardwareForm.setcpuType((String)hwItems.get("CPUType"));
		showHardwareForm.setnumberOfProcessors((String)hwItems.get("CPUCount"));


        // Detailed Report
		script = new ExecuteScript (new StringBuffer("sudo /usr/local/bin/vendor/misc/bin/hwdetect /dumpINI"));
        errors = script.runWait();
        if(errors != null) {
	   	   return errors;
        }

        resStr = script.getOutput();
        resArray = resStr.toString().split("\n");

        StringBuffer newstring = new StringBuffer();
        // Starting at 1 drops the first line of the dump from the report.
        for (idx=1; idx<resArray.length; idx++) {
	   	  newstring.append(resArray[idx]);
		  newstring.append("\n");
        }

        showHardwareForm.setDetailedReport(newstring.toString());

        return errors;
    }
}
