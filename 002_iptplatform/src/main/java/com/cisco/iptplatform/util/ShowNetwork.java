/*
 * Builds the Show Network report text for the form, choosing the source by whether network fault
 * tolerance is enabled. When it is enabled, CmdShowNetworkFailover loads data and generates a
 * Report, whose lines are read one by one and joined with newlines. When it is disabled,
 * cmdPlatformNw reports on eth0 with the detail option. Either way the text is set on the form in
 * one place.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.cli.CmdShowNetworkFailover;
import com.cisco.iptplatform.cli.NetworkFaultTolerance;
import com.cisco.iptplatform.cli.Report;
import com.cisco.iptplatform.cli.cmdPlatformNw;
import com.cisco.iptplatform.cli.networkUtils;
import com.cisco.iptplatform.forms.ShowNetworkForm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class ShowNetwork extends BackEndFunction {

    private static Log log = LogFactory.getLog(ShowNetwork.class.getName()); 

    public ShowNetwork() {
    }

    public ActionErrors list(ActionForm form) {
        // Created empty rather than null, and nothing is ever added to it, so callers always get
        // an empty set.
        ActionErrors errors = new ActionErrors();
        log.info("ShowNetwork list");

        ShowNetworkForm showNetworkForm = (ShowNetworkForm) form;


        networkUtils utl = new networkUtils();

        StringBuffer output = new StringBuffer();
        Report report = null;

		  if (NetworkFaultTolerance.isNetworkFaultToleranceEnabled()) {
			  	//
			  	// code is running on a system with N/W Fault Tolerance
             //
             log.info("Fault Tolerance ENABLED");

             CmdShowNetworkFailover nf = new CmdShowNetworkFailover();
             // Any Throwable from loading or generating is only logged; report then stays null and
             // the form receives an empty report.
             try {
                 nf.loadNetworkData(true);
                 report = nf.genReport(true);
             } catch (Throwable t) {
                 log.info("Show Network: Exception " +t);
             }

             if (report != null) {
                 try {
                     String line;

                     // The loop ends when getNextLine returns null. An exception part-way through
                     // keeps the lines already appended.
                     while ((line = report.getNextLine()) != null) {
                         line = line + "\n";
                         output.append(line);
                     }
                 } catch (Throwable t) {
                     log.info("Show Network: Exception creating report " + t);
                 }
             }
         }
         else {
			  //
			  // N/W Fault Tolerance is disabled
	        //

           log.info("Fault Tolerance DISABLED");
           cmdPlatformNw networkReport = new cmdPlatformNw();
           networkReport.loadNetworkData("eth0", new String[] { "detail"});
           output = networkReport.genReportAsStringBuffer();
       }

       // output the report to the GUI, single place where the display happen
       showNetworkForm.setReport(output.toString());

       return errors;
   }
}
