/*
 * Reads and writes the publisher node's address in the platform XML config through SetTag. list
 * reloads the file, reads the PlatformData/CcmDBIpAddr/ParamValue entry into the form and marks
 * whether this node is the first node. add calls list on a fresh form to get the stored address
 * and writes the submitted host only when it differs. Finally add runs list again on the submitted
 * form, so the page shows what the file holds.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.cli.SetTag;
import com.cisco.iptplatform.forms.ListPublisherForm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/**
 * Implement Publisher functions.
 */
public class ListPublisher extends BackEndFunction
{
    /** logger */
    private static Log log = LogFactory.getLog(ListPublisher.class.getName());

    /** File name of XML config file */
    private static final String XML_FILE_MAIN = new String("/usr/local/platform/conf/platformConfig.xml");

    /**
     * Get Publisher configuration from the XML config file.
     *
     * @param form ActionForm object for ListPublisherForm
     * @return the error class
     */
    public ActionErrors list(ActionForm form)
    {
        ActionErrors errors  = new ActionErrors();

        log.info("ListPublisher form");

        ListPublisherForm listPublisherForm = (ListPublisherForm) form;

        // Read the ip address of the Publisher node.
        StringBuffer host = new StringBuffer("");
        SetTag updTag = new SetTag();
        // The reload makes the read see the file as it is now, including values just written by
        // add.
        updTag.forceReload();

        // Retrieve publisher ip address
        String[] newSArg1 = new String[3];
        // The lookup path is three element names, with each level's count set to 0.
        int[]    sCount = new int[3];
        newSArg1[0] = "PlatformData";
        newSArg1[1] = "CcmDBIpAddr";
        newSArg1[2] = "ParamValue";
        sCount[0] = 0;
        sCount[1] = 0;
        sCount[2] = 0;
        // get writes its result into the host buffer, which begins empty.
        updTag.get(XML_FILE_MAIN, host, newSArg1, sCount);
        log.info("list: Publisher = " + host.toString());
        listPublisherForm.setHost(host.toString());
        // isPublisher comes from Platform.isFirstNode(), not from the address just read.
        listPublisherForm.setIsPublisher(Platform.isFirstNode());

        return errors;
    }

    /**
     * Save the Publisher settings and continue...
     *
     * @param form
     * @return the error class
     */
    public ActionErrors add(ActionForm form)
    {
        ActionErrors errors  = new ActionErrors();

        log.info("ListPublisher SAVE");

        ListPublisherForm listPublisherForm = (ListPublisherForm) form;
        ListPublisherForm oldStuff          = new ListPublisherForm();

        // get the old/current information (if any)
        list(oldStuff);
        String newHost = listPublisherForm.getHost();
        String oldHost = oldStuff.getHost();

        // add the new values to the active.
        if(newHost != null && oldHost != null)
        {
            // An unchanged host writes nothing and adds no error.
            if (!newHost.equals(oldHost))
            {
                // update the new values into the XML file
                SetTag updTag = new SetTag();

                log.info("save: host = " + newHost);

                // The same host is written to three parameters (database address, IPSec master
                // address and NTP server address), each through the same three-level path with
                // counts of 0.
                String[] new0CArg3 = new String[3];
                int[] newCount0    = new int[3];
                new0CArg3[0]       = "PlatformData";
                new0CArg3[1]       = "CcmDBIpAddr";
                new0CArg3[2]       = "ParamValue";
                newCount0[0]       = 0;
                newCount0[1]       = 0;
                newCount0[2]       = 0;
                updTag.set(XML_FILE_MAIN, newHost, new0CArg3, newCount0);

                log.info("save: host = " + newHost);

                String[] new1CArg3 = new String[3];
                int[] newCount1    = new int[3];
                new1CArg3[0]       = "PlatformData";
                new1CArg3[1]       = "IPSecMasterIpAddr";
                new1CArg3[2]       = "ParamValue";
                newCount1[0]       = 0;
                newCount1[1]       = 0;
                newCount1[2]       = 0;
                updTag.set(XML_FILE_MAIN, newHost, new1CArg3, newCount1);

                log.info("save: host = " + newHost);

                String[] new2CArg3 = new String[3];
                int[] newCount2    = new int[3];
                new2CArg3[0]       = "PlatformData";
                new2CArg3[1]       = "NTPServerIpAddr";
                new2CArg3[2]       = "ParamValue";
                newCount2[0]       = 0;
                newCount2[1]       = 0;
                newCount2[2]       = 0;
                updTag.set(XML_FILE_MAIN, newHost, new2CArg3, newCount2);
            }
        }
        else
        {
            // Either host being null adds errors.system under the empty property name rather than
            // the global key.
            errors.add("", new ActionError("errors.system"));
        }

        // Overwrites the submitted values with those now stored, so after an error or no change
        // the form shows the file's address.
        list(listPublisherForm);

        return errors;
    }
}
