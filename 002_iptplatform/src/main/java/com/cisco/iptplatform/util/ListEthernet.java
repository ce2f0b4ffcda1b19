/*
 * Reads the eth0 settings (DHCP flag, address, mask, gateway) into a ListEthernetForm and applies
 * edited settings by running the cli command classes, then restarts the host. list queries
 * networkUtils in a fixed order and returns at the first failure. add hands the submitted form to
 * saveChanges, which calls list on a fresh form to get the current values, compares them and runs
 * cmdDhcp or cmdSetIp. saveChanges returns one of the CHANGE_ codes, and add turns that code into
 * an error or a restart. Each command gets two StreamGobblers, which are stopped once the command
 * returns.
 */
package com.cisco.iptplatform.util;

import com.cisco.iptplatform.cli.NetworkFaultTolerance;
import com.cisco.iptplatform.cli.StreamGobbler;
import com.cisco.iptplatform.cli.cmdDhcp;
import com.cisco.iptplatform.cli.cmdRestartHost;
import com.cisco.iptplatform.cli.cmdSetIp;
import com.cisco.iptplatform.cli.networkUtils;
import com.cisco.iptplatform.forms.ListEthernetForm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/**
 * Implement Ethernet functions.
 */
public class ListEthernet extends BackEndFunction
{
    /** logger */
    private static Log log = LogFactory.getLog(ListEthernet.class.getName());

    /** File name of XML config file */
    private static final String XML_FILE_MAIN = new String("/usr/local/platform/conf/platformConfig.xml");

    /** Enumerated save routine return values */
    private static final int CHANGE_OK = 0;
    /**
     * saveChanges returns CHANGE_OK, CHANGE_NO_CHANGE, CHANGE_DHCP_ON, CHANGE_INTERNAL or
     * CHANGE_IP_IN_USE; CHANGE_ACTIONMSG only seeds saveResult in add and would land in its
     * default branch.
     */
    private static final int CHANGE_NO_CHANGE = 1;
    private static final int CHANGE_DHCP_ON = 2;
    private static final int CHANGE_INTERNAL = 3;
    private static final int CHANGE_ACTIONMSG = 4;
    private static final int CHANGE_IP_IN_USE = 5;

    /**
     * Get network configuration.
     *
     * @param form ActionForm object for ListEthernetForm
     * @return the error class
     */
    public ActionErrors list(ActionForm form)
    {
        // Always non-null; an empty collection means the form was filled without error.
        ActionErrors errors  = new ActionErrors();
        ActionError error = null;

        log.info("ListEthernet form");

        ListEthernetForm listEthernetForm = (ListEthernetForm) form;
        networkUtils nwutils = new networkUtils();

        // With fault tolerance on, only isFaultTolerant is set; the DHCP, address, mask and
        // gateway fields keep whatever the form already held.
        if (NetworkFaultTolerance.isNetworkFaultToleranceEnabled())
        {
            //Do not bother getting the NIC configuration if NFT is enabled
            listEthernetForm.setIsFaultTolerant(true);
            return errors;
        }
        else
        {
            listEthernetForm.setIsFaultTolerant(false);
        }

        boolean dhcp = false;
        // Each networkUtils query returns nonzero on failure; the first failure adds errors.system
        // and returns, so later fields stay unset. All three failure logs name the same ifcfg-eth0
        // file, even the route query.
        if(nwutils.do_dhcp("eth0") != 0)
        {
          log.info("ERROR: /etc/sysconfig/network-scripts/ifcfg-eth0 doesn't exist");
          error = new ActionError("errors.system");
          errors.add(ActionErrors.GLOBAL_ERROR,error);
          return errors;
        }
        // getDhcp reports what do_dhcp just read, so it must follow that call.
        dhcp = nwutils.getDhcp();
        log.info("list: DHCP = " + dhcp);
        listEthernetForm.setDhcp(dhcp);

        // Read the ip address from the network config file.
        String ipAddr = new String();
        // Read the mask from the network config file.
        String ipMask = new String();
        if(nwutils.do_ipaddr("eth0") != 0)
        {
          log.info("ERROR: /etc/sysconfig/network-scripts/ifcfg-eth0 doesn't exist");
          error = new ActionError("errors.system");
          errors.add(ActionErrors.GLOBAL_ERROR,error);
          return errors;
        }
        // Address and mask are both filled by the one do_ipaddr call above.
        ipAddr = nwutils.getIpAddr();
        ipMask = nwutils.getIpMask();
        log.info("list: IPAddress: " + ipAddr);
        log.info("list: Mask: " + ipMask);
        listEthernetForm.setAddress(ipAddr);
        listEthernetForm.setMask(ipMask);

        // The gateway comes from the route query, which takes no interface name.
        if(nwutils.do_route() != 0)
        {
          log.info("ERROR: /etc/sysconfig/network-scripts/ifcfg-eth0 doesn't exist");
          error = new ActionError("errors.system");
          errors.add(ActionErrors.GLOBAL_ERROR,error);
          return errors;
        }
        String gateway = nwutils.getGateway();
        log.info("list: Gateway = " + gateway);
        listEthernetForm.setGwAddress(gateway);

        return errors;
    }

    /**
     * Save the Ethernet settings and continue...
     *
     * @param form
     * @return the error class
     */
    public ActionErrors add(ActionForm form)
    {
        ActionErrors errors  = new ActionErrors();
        ActionError error    = null;

        log.info("ListEthernet SAVE");

        ListEthernetForm listEthernetForm = (ListEthernetForm) form;
        ListEthernetForm oldStuff         = new ListEthernetForm();
        list(oldStuff);

        int saveResult = CHANGE_ACTIONMSG;
        boolean reboot = false;

        // Only CHANGE_OK clears the way for a restart; every other code adds exactly one global
        // error and leaves the host running.
        saveResult = saveChanges(listEthernetForm);
        log.debug("ListEthernetForm save Result = " + saveResult);
        switch (saveResult)
        {
           case CHANGE_NO_CHANGE:
               error = new ActionError("errors.ethernet.nochange");
               errors.add(ActionErrors.GLOBAL_ERROR,error);
               break;
           case CHANGE_DHCP_ON:
               error = new ActionError("errors.ethernet.dhcpenabled");
               errors.add(ActionErrors.GLOBAL_ERROR,error);
               break;
           case CHANGE_OK:
               reboot = true;
               break;
           case CHANGE_IP_IN_USE:
               error = new ActionError("errors.ethernet.ipinuse");
               errors.add(ActionErrors.GLOBAL_ERROR,error);
               break;
           case CHANGE_INTERNAL:
           // Internal failures and any unexpected code, including CHANGE_ACTIONMSG, share the
           // generic system error.
           default:
               error = new ActionError("errors.system");
               errors.add(ActionErrors.GLOBAL_ERROR,error);
               break;

        }

        if(reboot)
        {
            // Restart the host so the new settings take effect
            StreamGobbler sgOut = new StreamGobbler();
            StreamGobbler sgIn  = new StreamGobbler();

            cmdRestartHost cr = new cmdRestartHost();
            log.info("starting restart");
            cr.setProcOutStream(sgOut);
            cr.setProcInStream(sgIn);

            // The restart runs only after saveChanges applied at least one change; a nonzero
            // return code is logged and added as errors.restart.
            int returnCode = cr.doTheRestart("RESTART");

            sgOut.stopStream();
            sgIn.stopStream();

            if (returnCode != 0)
            {
               log.info("RESTART return code = " + returnCode);
               errors = addError("errors.restart",errors);
            }
        }

        return errors;
    }

    /**
     * Apply the changed network settings.  This call looks for the values
     * that changed (based on the saved old value) and runs the command
     * that changes that value.
     *
     * @param ipform new form of data
     * @return int which indicates showstopper for update
     */
    int saveChanges(ListEthernetForm ipform)
    {
        boolean changeFound = false;
        StreamGobbler sgOut = null;
        StreamGobbler sgIn  = null;

        // A null form yields CHANGE_INTERNAL, which add reports as errors.system.
        if(ipform == null)
        {
           return CHANGE_INTERNAL;
        }

        // The current values are read from the system again on every call, so the comparison uses
        // the live settings rather than what the page last showed.
        ListEthernetForm oldStuff = new ListEthernetForm();
        list(oldStuff);

        // Rip out all the old values from the form
        String oldAddress = new String(oldStuff.getAddress());
        String oldMask    = new String(oldStuff.getMask());
        String oldGateway = new String(oldStuff.getGwAddress());
        boolean oldDHCP   = oldStuff.getDhcp();

        // What are the new values?
        boolean newDHCP   = ipform.getDhcp();

        log.debug( "New DHCP is: " + newDHCP );
        log.debug( "Old DHCP is: " + oldDHCP );

        // update DHCP on/off
        if (newDHCP != oldDHCP)
        {
            // Turning DHCP on passes only the interface, so any address, mask or gateway in the
            // submitted form is ignored.
            if (ipform.getDhcp())
            {
                sgOut = new StreamGobbler();
                sgIn = new StreamGobbler();

                cmdDhcp dhcp = new cmdDhcp();
                dhcp.setProcOutStream(sgOut);
                dhcp.setProcInStream(sgIn);
                dhcp.executeCmd("noreboot", "eth0");
                log.info("IP settings: dhcp has been enabled");

                sgOut.stopStream();
                sgIn.stopStream();

                if (dhcp.getExitValue() != 0)
                {
                    log.debug("failed: " + dhcp.getExitValue() + ", " + dhcp.getExitString());
                    return CHANGE_INTERNAL;
                }
                changeFound = true;
            }
            else
            {
                // Check for duplicate address
                networkUtils nwutils = new networkUtils();
                // Turning DHCP off is refused with CHANGE_IP_IN_USE when check_dupaddr reports a
                // positive count for the new address; no command has run at that point.
                if(nwutils.check_dupaddr("eth0", ipform.getAddress()) > 0)
                {
                        return CHANGE_IP_IN_USE;
                }

                sgOut = new StreamGobbler();
                sgIn = new StreamGobbler();

                cmdDhcp dhcp = new cmdDhcp();
                dhcp.setProcOutStream(sgOut);
                dhcp.setProcInStream(sgIn);
                // The static address, mask and gateway go in one command; if the submitted gateway
                // also differs from the old one, the gateway block below sends it again with its
                // own command.
                dhcp.executeCmd("noreboot", "eth0", ipform.getAddress(), ipform.getMask(), ipform.getGwAddress());
                log.info("IP settings: dhcp has been disabled");

                sgOut.stopStream();
                sgIn.stopStream();

                if (dhcp.getExitValue() != 0)
                {
                    log.debug("failed: " + dhcp.getExitValue() + ", " + dhcp.getExitString());
                    return CHANGE_INTERNAL;
                }
                log.info("Updated ip address = " + ipform.getAddress());
                log.info("Updated ip mask = " + ipform.getMask());
                log.info("Updated gateway = " + ipform.getGwAddress());

                changeFound = true;
            }
        }
        else if (!ipform.getAddress().equals(oldAddress) || !ipform.getMask().equals(oldMask))
        {
            // Can't have DHCP on to determine an address change..
            if (ipform.getDhcp() )
            {
                // Reached when the DHCP flag is unchanged but the address or mask differs; with
                // DHCP on, such an edit is rejected before anything runs.
                log.debug("Change of IP or Mask failed: DHCP is enabled.");
                return CHANGE_DHCP_ON;
            }
            // Check for duplicate address
            networkUtils nwutils = new networkUtils();
            if(nwutils.check_dupaddr("eth0", ipform.getAddress()) > 0)
            {
                return CHANGE_IP_IN_USE;
            }

            sgOut = new StreamGobbler();
            sgIn = new StreamGobbler();

            cmdSetIp ip = new cmdSetIp();
            ip.setProcOutStream(sgOut);
            ip.setProcInStream(sgIn);
            // The "ip" operation sets address and mask together on eth0.
            ip.executeCmd("", "ip", "eth0", ipform.getAddress(), ipform.getMask());

            sgOut.stopStream();
            sgIn.stopStream();

            if (ip.getExitValue() != 0)
            {
                log.info("failed: " + ip.getExitValue() + ", " + ip.getExitString());
                return CHANGE_INTERNAL;
            }
            log.info("IP settings ipAddr / ipMask have been set (" + ipform.getAddress() + "/" + ipform.getMask() +")");

            changeFound = true;
        }

        // Skipped only when DHCP was just switched on. Example: DHCP stays on and the gateway
        // field changes, giving CHANGE_DHCP_ON; if DHCP stays off and only the gateway changes,
        // just this block runs.
        if (!(newDHCP && !oldDHCP) && !ipform.getGwAddress().equals(oldGateway))
        {
            // Can't have DHCP on to determine a gateway change..
            if (ipform.getDhcp() )
            {
                log.debug("Change of Gateway failed: DHCP is enabled.");
                return CHANGE_DHCP_ON;
            }
            sgOut = new StreamGobbler();
            sgIn = new StreamGobbler();

            cmdSetIp ip = new cmdSetIp();
            ip.setProcOutStream(sgOut);
            ip.setProcInStream(sgIn);
            // The "gw" operation takes the gateway in the address slot and an empty mask.
            ip.executeCmd("", "gw", "eth0", ipform.getGwAddress(), "");

            log.info("IP settings: gateway has been set (" + ipform.getGwAddress() + ")");
            sgOut.stopStream();
            sgIn.stopStream();

            // An address change made above stays applied when this command fails; CHANGE_INTERNAL
            // is returned and add does not restart.
            if (ip.getExitValue() != 0)
            {
                log.debug("failed: " + ip.getExitValue() + ", " + ip.getExitString());
                return CHANGE_INTERNAL;
            }
            log.info("Gateway changed");

            changeFound = true;
        }

        // True only when at least one command ran and exited with zero.
        if (changeFound)
        {
            return CHANGE_OK;
        }
        else
        {
            return CHANGE_NO_CHANGE;
        }
    }
}
