package com.cisco.iptplatform.util;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

public class PlatformBackEnd {
    //***** Data members *****//
    /**
     * Log object for this class.
     */
    private static Log log = LogFactory.getLog(PlatformBackEnd.class.getName());

    /**
     * Static hashtable containing all of the backend functions.  The key is the
     * ActionForm class name, and the item is the BackEndFunction object to
     * perform the desired functions.
     */
    private static HashMap backEndFunctions = null;

    static {
        backEndFunctions = new HashMap();

        // create some objects and make multiple table entries (such as NTP and
        // Remote Account) refer to the same object

        NTPServers ntpServers = new NTPServers();
        RemoteAccount remoteAccount = new RemoteAccount();
        
        backEndFunctions.put("com.cisco.iptplatform.forms.ListClusterForm", new ListCluster());
        backEndFunctions.put("com.cisco.iptplatform.forms.PingForm", new Ping());
        backEndFunctions.put("com.cisco.iptplatform.forms.CertificateExpiryForm", new CertificateExpiry());
        backEndFunctions.put("com.cisco.iptplatform.forms.RestartCurrentForm", new RestartCurrent());
        backEndFunctions.put("com.cisco.iptplatform.forms.ShowPlatformForm", new ShowPlatform());
        backEndFunctions.put("com.cisco.iptplatform.forms.ShowHardwareForm", new ShowHardware());
        backEndFunctions.put("com.cisco.iptplatform.forms.ShowNetworkForm", new ShowNetwork());
        backEndFunctions.put("com.cisco.iptplatform.forms.ShowSoftwareForm", new ShowComponents());
        backEndFunctions.put("com.cisco.iptplatform.forms.SwitchVersionsForm", new SwitchVersion());
        backEndFunctions.put("com.cisco.iptplatform.forms.ShutdownSystemForm", new ShutdownSystem());
        backEndFunctions.put("com.cisco.iptplatform.forms.ListPublisherForm",new ListPublisher());
        backEndFunctions.put("com.cisco.iptplatform.forms.ListEthernetForm",new ListEthernet());
        backEndFunctions.put("com.cisco.iptplatform.forms.ListSMTPForm",new ListSMTP());
        backEndFunctions.put("com.cisco.iptplatform.forms.LogonForm", new Logon());
        backEndFunctions.put("com.cisco.iptplatform.forms.ListNTPServersForm",ntpServers);
        backEndFunctions.put("com.cisco.iptplatform.forms.NTPServerArrayForm",ntpServers);
        backEndFunctions.put("com.cisco.iptplatform.forms.ListRemoteAccountForm",remoteAccount);
        backEndFunctions.put("com.cisco.iptplatform.forms.RemoteAccountForm",remoteAccount);
        backEndFunctions.put("com.cisco.iptplatform.forms.TimeForm", new SetTime());
        backEndFunctions.put("com.cisco.iptplatform.forms.ShowLogsForm", new BackEndFunction());
        backEndFunctions.put("com.cisco.iptplatform.forms.SplashForm", new Splash());
        backEndFunctions.put("com.cisco.iptplatform.forms.UploadFileForm", new UploadFile());
    }

    /**
     * Retrieves header data for the list portion of Admin screens.
     * @param form ActionForm Form object to populate.
     * @return ActionError containing errors if any
     */
    public ActionErrors list(ActionForm form) {
        ActionErrors errors = null;

        // look up the backend function for this form class to do the work
        if (form != null) {
            BackEndFunction func = 
                (BackEndFunction) backEndFunctions.get(form.getClass().getName());

            if (func != null) {
                log.info("calling " + func.getClass().getName() + " list function");
                errors = func.list(form);
            }
            else {
                log.info("Unknown form = " + form.getClass().getName());
                errors = new ActionErrors();
                errors.add(ActionErrors.GLOBAL_ERROR, 
                           new ActionError("errors.unknownform.platformbackend"));
            }

        } 
        return errors;
    }


    /**
     * Add a new item to the form.
     * @param form ActionForm Form object containing the item(s) to add to the form.
     * @return ActionErrors containing errors if any
     */
    public ActionErrors add(ActionForm form) {
        ActionErrors errors = null;

        // look up the backend function for this form class to do the work
        if (form != null) {
            BackEndFunction func = 
                (BackEndFunction) backEndFunctions.get(form.getClass().getName());

            if (func != null) {
                log.info("calling " + func.getClass().getName() + " add function");
                errors = func.add(form);
            }
            else {
                log.info("Unknown form = " + form.getClass().getName());
                errors = new ActionErrors();
                errors.add(ActionErrors.GLOBAL_ERROR, 
                           new ActionError("errors.unknownform.platformbackend"));
            }

        } 
        return errors;
    }

 
    /*
     * Delete an item from the form.
     * @param form ActionForm Form object containing the item(s) to delete to the form.
     * @return ActionError containing errors if any
     */
    public ActionErrors delete(ActionForm form) {
        ActionErrors errors = null;

        // look up the backend function for this form class to do the work
        if (form != null) {
            BackEndFunction func = 
                (BackEndFunction) backEndFunctions.get(form.getClass().getName());

            if (func != null) {
                log.info("calling " + func.getClass().getName() + " delete function");
                errors = func.delete(form);
            }
            else {
                log.info("Unknown form = " + form.getClass().getName());
                errors = new ActionErrors();
                errors.add(ActionErrors.GLOBAL_ERROR, 
                           new ActionError("errors.unknownform.platformbackend"));
            }

        } 
        return errors;
    }
}
