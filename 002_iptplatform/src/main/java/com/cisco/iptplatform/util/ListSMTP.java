/*
 * Reads the SMTP host name from the platform configuration XML, then checks whether the host
 * answers a ping and whether the smtp_test script succeeds against it, and puts the host and a
 * status message key on the form. add validates a new host name, writes it to the same XML path
 * and calls list again so the form shows the stored value with a fresh status. A null result from
 * ExecuteScript.runWait is treated as success throughout.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.cli.SetTag;
import com.cisco.iptplatform.forms.ListSMTPForm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class ListSMTP extends BackEndFunction
{
    private static Log log =
        LogFactory.getLog(ListSMTP.class.getName());

    private static final String XML_FILE_MAIN            =
        new String("/usr/local/platform/conf/platformConfig.xml");

    public ActionErrors list(ActionForm form)
    {
        ActionErrors errors = new ActionErrors();
        log.info("ListSMTP form");
        ListSMTPForm listSMTPForm = (ListSMTPForm)form;

        StringBuffer host = new StringBuffer("");
        SetTag updTag     = new SetTag();
        updTag.forceReload();

        String XMLpath[] =
        { "PlatformData", "SMTPHostName", "ParamValue" };
        int  attrs[] =
        {  0, 0, 0 };

        updTag.get(XML_FILE_MAIN, host, XMLpath, attrs);
        log.info("list: host = " + host.toString());
        listSMTPForm.setSmtphost(host.toString());
        // nohost is kept only when the stored host is empty.
        listSMTPForm.setSmtpstatus("content.status.nohost");

        // A stored value that fails isHostAddress is never put on a command line and is reported
        // as not communicating.
        if (!host.toString().equals("") && !isHostAddress(host.toString()))
        {
            listSMTPForm.setSmtpstatus("content.status.notcommunicating");
        }
        else if (!host.toString().equals(""))
        {
            ExecuteScript script;
            StringBuffer cmd = new StringBuffer("/bin/ping -W 3 -c 1 ");
            cmd.append( host.toString() );
            script = new ExecuteScript(cmd);
            ActionErrors tmpErrors = script.runWait();

            /* communications problem */
            if (tmpErrors != null)
            {
                listSMTPForm.setSmtpstatus("content.status.notcommunicating");
            }
            else
            {
                cmd = new StringBuffer("/usr/local/bin/base_scripts/smtp_test -host=");
                cmd.append( host.toString() );
                script = new ExecuteScript(cmd);
                tmpErrors = script.runWait();

                /* success */
                if (tmpErrors == null)
                {
                    listSMTPForm.setSmtpstatus("content.status.accepting");
                }
                /* failure */
                else
                {
                    listSMTPForm.setSmtpstatus("content.status.notaccepting");
                }
            }
        }
        return errors;
    }

    public ActionErrors add(ActionForm form)
    {
        ActionErrors errors = null;

        log.info("saveSMTP");
        ListSMTPForm listSMTPForm = (ListSMTPForm)form;
        ListSMTPForm oldStuff     = new ListSMTPForm();
        // Filling a scratch form is how the stored host is read here, and it also runs the ping
        // and the SMTP test.
        list(oldStuff);

        String  newHost = listSMTPForm.getSmtphost();
        String  oldHost = oldStuff.getSmtphost();

        // Null on either side gives errors.system without writing anything; an empty new host
        // passes the next check and is written, which clears the setting.
        if ((newHost == null) || (oldHost == null))
        {
            errors = addError("errors.system", errors);
        }
        else if (!newHost.equals("") && !isHostAddress(newHost))
        {
            errors = addError("errors.system", errors);
        }
        else
        {
            SetTag updTag     = new SetTag();
            log.info("save: host = " + newHost);

            String XMLpath[] =
            { "PlatformData", "SMTPHostName", "ParamValue" };
            int  attrs[] =
            {  0, 0, 0 };

            updTag.set(XML_FILE_MAIN, newHost, XMLpath, attrs);
        }

        // Runs even after a validation error, so the form then shows the stored host instead of
        // the rejected input.
        list(listSMTPForm);

        return (errors);
    }

    /*
     * Checks that a value is a host name or IP address that can be passed
     * as a single script argument.
     */
    private static boolean isHostAddress(String host)
    {
        return host != null && host.matches("[A-Za-z0-9_][A-Za-z0-9_.:%-]*");
    }
}
