/*
 * Maps request URIs of the platform web pages to the names of their context-sensitive help pages,
 * and stores the chosen name in the user's session. A static initializer fills the lookup table
 * once when the class loads. getContextHelpPage looks a URI up and falls back to
 * DEFAULT_CONTEXT_HELP_PAGE, and updateContextHelpAttribute applies it to the current request
 * under the ctxHelpPage session attribute. Several submit and result actions map to the help page
 * of the list or setup page they return to.
 */
package com.cisco.iptplatform.util;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class maps a page to its context sensitive help page.
 */
public class OnlineHelp
{
    private static Log log = LogFactory.getLog(OnlineHelp.class);

    /*
     * This field contains the mappings for context sensitive help page
     * and the page.
     */
    private static HashMap contextMappings = new HashMap();

    /*
     * This field is to be set with the default help page to be displayed.
     */
    public static String DEFAULT_CONTEXT_HELP_PAGE = "";

    /*
     * This value is the session attribute that stores the context
     * sensitive help page. This value can be used to get the page.
     */
    public static final String CTX_HELP_PAGE = "ctxHelpPage";

    /**
     * Two cases yield the default: a null action skips the lookup, and a URI with no entry makes
     * get return null. For example /iptplatform/saveSMTP.do gives listSMTP, while
     * /iptplatform/unknown.do gives the default.
     */
    public static String getContextHelpPage(String action) {

        String contextHelpPage = DEFAULT_CONTEXT_HELP_PAGE;

        log.info("Ctx help page requested for [" + action + "]");

        if ( action != null )
            contextHelpPage = (String) contextMappings.get(action);

        return contextHelpPage == null ? DEFAULT_CONTEXT_HELP_PAGE
                                       : contextHelpPage ;
    }

    /**
     * Uses the full request URI, which includes the context path and no query string, so keys in
     * the table must start with /iptplatform. request.getSession() creates a session if none
     * exists, so the attribute is set even on a first request.
     */
    public static void updateContextHelpAttribute(HttpServletRequest request) {
      String ctxPage = OnlineHelp.getContextHelpPage(request.getRequestURI());
      log.info("Updating ctx help page to [" + ctxPage + "]");
      request.getSession().setAttribute(OnlineHelp.CTX_HELP_PAGE, ctxPage);
    }

    // add the required mappings.
    static {
        // Keys are complete request URIs including the /iptplatform context path; values are help
        // page names, not paths.
        contextMappings.put("/iptplatform/showCluster.do",
                            "showCluster");
        contextMappings.put("/iptplatform/showHardware.do",
                            "showHardware");
        contextMappings.put("/iptplatform/showLogs.do",
                            "showLogs");
        contextMappings.put("/iptplatform/showNetwork.do",
                            "showNetwork");
        contextMappings.put("/iptplatform/showSoftware.do",
                            "showSoftware");
        contextMappings.put("/iptplatform/showPlatform.do",
                            "showPlatform");
        contextMappings.put("/iptplatform/listEthernet.do",
                            "listEthernet");
        // Submitting the ethernet form shows the same help as listing it.
        contextMappings.put("/iptplatform/saveEthernet.do",
                            "listEthernet");
        contextMappings.put("/iptplatform/listPublisher.do",
                            "listPublisher");
        contextMappings.put("/iptplatform/savePublisher.do",
                            "listPublisher");
        contextMappings.put("/iptplatform/listNTPServers.do",
                            "listNTPServers");
        contextMappings.put("/iptplatform/modifyNTPServer.do",
                            "modifyNTPServer");
        contextMappings.put("/iptplatform/saveNTPServer.do",
                            "saveNTPServer");
        // Deleting and re-entering NTP servers both return to the server list, so they share its
        // help page; add, modify and save have their own.
        contextMappings.put("/iptplatform/deleteNTPServers.do",
                            "listNTPServers");
        contextMappings.put("/iptplatform/addNTPServer.do",
                            "addNTPServer");
        contextMappings.put("/iptplatform/reentryNTPServers.do",
                            "listNTPServers");
        contextMappings.put("/iptplatform/listSMTP.do",
                            "listSMTP");
        contextMappings.put("/iptplatform/saveSMTP.do",
                            "listSMTP");
        contextMappings.put("/iptplatform/time.do",
                            "time");
        contextMappings.put("/iptplatform/saveTime.do",
                            "time");
        contextMappings.put("/iptplatform/restartCurrent.do",
                            "restartCurrent");
        // The executed actions, shown after a restart, shutdown or version switch is run, reuse
        // the help of the page that started it.
        contextMappings.put("/iptplatform/executedRestartCurrent.do",
                            "restartCurrent");
        contextMappings.put("/iptplatform/shutdownSystem.do",
                            "shutdownSystem");
        contextMappings.put("/iptplatform/executedShutdown.do",
                            "shutdownSystem");
        contextMappings.put("/iptplatform/switchVersions.do",
                            "switchVersions");
        contextMappings.put("/iptplatform/executedSwitchVersions.do",
                            "switchVersions");
        contextMappings.put("/iptplatform/softwareInstall.do",
                            "softwareInstall");
        contextMappings.put("/iptplatform/listUploadedFiles.do",
                            "listUploadedFiles");
        // An upload lands on the uploaded-files list and shares its help.
        contextMappings.put("/iptplatform/uploadFile.do",
                            "listUploadedFiles");
        contextMappings.put("/iptplatform/ping.do",
                            "ping");
        contextMappings.put("/iptplatform/executePing.do",
                            "ping");
        contextMappings.put("/iptplatform/remoteAccount.do",
                            "remoteAccount");
        contextMappings.put("/iptplatform/addRemoteAccount.do",
                            "addRemoteAccount");
        contextMappings.put("/iptplatform/saveRemoteAccount.do",
                            "saveRemoteAccount");
        // Deleting a remote account shows the account list help, while adding and saving have
        // separate pages.
        contextMappings.put("/iptplatform/deleteRemoteAccount.do",
                            "remoteAccount");
        // Any URI missing from this table, such as the logon page, gets DEFAULT_CONTEXT_HELP_PAGE.
        contextMappings.put("/iptplatform/showHome.do","showHome");
    }

}
