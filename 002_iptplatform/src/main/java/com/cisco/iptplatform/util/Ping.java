package com.cisco.iptplatform.util;

import com.cisco.iptplatform.cli.ClusterUtil;
import com.cisco.iptplatform.forms.PingForm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class Ping extends BackEndFunction {
    /**
     * Log object for this class.
     */
    private static Log log = LogFactory.getLog(Ping.class.getName());

    public Ping() {
        super();
    }

    /**
     * Method to populate the header of the ping screen. Since there are no
     * header items, just clear the output field.
     * @param  form ActionForm ActionForm associated with the JSP page.
     * @return ActionErrors object for any errors occured.
     */
    public ActionErrors list(ActionForm form) {
        ActionErrors errors = new ActionErrors();
        PingForm pingForm = (PingForm) form;
        log.info("Ping list");
        pingForm.setPingOutput("");
        return errors;
    }

    /**
     * Method to handle the ping when the submit button is clicked.  The
     * hostname, count, interval, packet size and whether the ping should be
     * a secure (ipsec) ping are taken from the form.  The form is modified to
     * provide the output of the ping command.
     * @param  form ActionForm ActionForm associated with the JSP page.
     * @return ActionErrors object for any errors occured.  Null means no error.
     */
    public ActionErrors add(ActionForm form) {
        ActionErrors errors = null;
        log.info("Ping add");
        PingForm pingForm = (PingForm) form;
        pingForm.setPingOutput("");

        String hostname = pingForm.getHostname();
        String count = pingForm.getCount();
        float interval = pingForm.getInterval();
        int packetSize = pingForm.getPacketSize();
        StringBuffer cmd = null;

        if ("yes".equals(pingForm.getSecurePing())) {
            if (ClusterUtil.isClusterNode(hostname)) {
                log.info("cannot test ipsec with another cluster node");
                errors = addError("errors.ping.ipsec.clusternode", errors);
            }
            else
                cmd = new StringBuffer("sudo /root/.security/ipsec/ipsec_validate.sh " + hostname);
        }
        else
        {
            cmd = new StringBuffer("ping -c " + count + " -s " + packetSize + " -i " + interval + " " + hostname);
        }

        if (errors == null || errors.size() == 0) {
            ExecuteScript script = new ExecuteScript(cmd);
            errors = script.runWait();
            pingForm.setPingOutput(script.getOutput().toString());
        }
        return errors;
    }
} // end Ping
