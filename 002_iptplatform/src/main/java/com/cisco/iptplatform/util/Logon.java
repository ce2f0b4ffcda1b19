/*
 * Checks a user name and password by running the procAuth program through sudo, and records the
 * outcome on the logon form. add calls validateUser and turns a false result into a single global
 * error, while list only resets the form. validateUser passes the password in the child's
 * environment rather than on its command line, reads both output streams to the end, waits for the
 * exit code and then destroys the process.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.LogonForm;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class Logon extends BackEndFunction
{
    private static Log log = LogFactory.getLog(Logon.class.getName());

    private static final String EXEC_CMD = "/usr/local/platform/bin/procAuth";

    /**
     * Returns null on success. Otherwise it returns one global errors.logon.invalid error and
     * the form is not authenticated.
     */
    public ActionErrors add(ActionForm form)
    {
        LogonForm  logonForm = (LogonForm)form;
        ActionErrors errors = null;
        String ipAddress = logonForm.getRemoteIpAddress();
        int port = logonForm.getRemotePort();
        boolean authenticated = validateUser(logonForm.getUsername(),
                                             logonForm.getPassword(),
                                             ipAddress, port);
        logonForm.setAuthenticated(authenticated);
        if (!authenticated) {
            errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR,
                       new ActionError("errors.logon.invalid"));
        }
        return errors;
    }

    public ActionErrors list(ActionForm form) {

        LogonForm  logonForm = (LogonForm)form;

        /*
         * Reset the form.
         */
        logonForm.clear();

        return null;
    }

    /**
     * This method validates the user using the process procAuth.
     * procAuth exits with 1 when the user credentials are valid.
     */
    private boolean validateUser(String id, String passwd,
                                 String ipAddress, int port)
    {
        boolean authenticated = false;

        String cmdLine[] =
        {
            "sudo", EXEC_CMD, "-p", id, "-a", "tomcat",
            "-i", ipAddress, "-n", String.valueOf(port)
        };

        // Runtime.exec with an envp array gives the child only these variables, so ADMIN_PASSWORD
        // is the sole entry in its environment.
        String envp[] = new String[1];
        envp[0] = new String
        (
            new StringBuffer("ADMIN_PASSWORD=").append(passwd).toString()
        );

        Process process = null;
        try
        {
            process =
            Runtime.getRuntime().exec(cmdLine, envp);
            // Closing stdin gives the child end of input at once if it tries to read.
            process.getOutputStream().close();
            drain(process.getInputStream());
            drain(process.getErrorStream());
            int rc = process.waitFor();

            log.info
            (
                new StringBuffer().append("Authentication process returned [")
                .append(rc).append("]").toString()
            );

            // Only exit code 1 counts as valid; 0 and any other code leave the user
            // unauthenticated.
            if (rc == 1)
            {
                authenticated = true;
            }
        }
        catch (Exception ex)
        {
            // Any failure to start, read or wait is logged, and the method returns false.
            log.info("Exception while validating the user",ex);
        }
        finally
        {
            if (process != null)
            {
                process.destroy();
            }
        }

        return authenticated;
    }

    /**
     * Reads and discards 512-byte chunks until end of stream, and closes the stream even if a read
     * throws.
     */
    private static void drain(InputStream in) throws IOException
    {
        try
        {
            byte[] buf = new byte[512];
            while (in.read(buf) != -1)
            {
            }
        }
        finally
        {
            in.close();
        }
    }

}
