package com.cisco.iptplatform.controller;

import com.cisco.iptplatform.command.DelayedCommandManager;
import com.cisco.iptplatform.forms.LogonForm;
import com.cisco.iptplatform.forms.validation.FormValidator;
import com.cisco.iptplatform.util.OnlineHelp;
import com.cisco.iptplatform.util.PageHistory;
import com.cisco.iptplatform.util.Status;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionServlet;

/**
 *  The secure servlet. Secures the UI by first verifying that the request
 *  parameters are valid, and then verifying that the user is logged on before
 *  passing the resquest off to Struts. All requests arrive at the servlet, then
 *  moved off to the right destination based on the incoming request details.
 */
public final class SecureServlet extends ActionServlet
{
    private Log log = LogFactory.getLog(SecureServlet.class);

    /**
     * Redirect targets, sent as absolute paths from the server root.
     */
    private static final String TIMEOUT_PATH = "/iptplatform/pages/jsps/logon-timeout.jsp";
    private static final String LOGON_PATH = "/iptplatform/pages/jsps/logon.jsp";
    /**
     * Matched with endsWith against the request URI with its path parameters removed, so any such
     * path ending in one of these skips the logon check.
     */
    private static final String LOGON_ACTION = "logon.do";
    private static final String AUTH_ACTION = "authenticate.do";


    /** 
     *  Validates a request. 
     *
     *  @param request the incoming request
     *  @param response the response to return
     */
    protected void process(HttpServletRequest request,
                           HttpServletResponse response)
        throws IOException, ServletException
    { 
        // Parameter validation runs before the logon bypass, so logon and authenticate requests
        // are validated too. Delayed commands start after whichever branch ran, even when an
        // exception escapes.
        String requestedURL = request.getRequestURI();
        String requestedPath = requestedURL.replaceAll(";[^/]*", "");

        log.info("");
        log.info("------------------------------------------------------------");
        log.info("URL requested = " + requestedURL);

        // Place the online help URL in the session
        OnlineHelp.updateContextHelpAttribute( request );

        try
        {
        // Verify the request is one allowed in this security model
        if (!FormValidator.validateRequestParameters( request ))
        {
            // The request is not valid, return to previous page.    
            response.sendRedirect(PageHistory.getPrevPage( request ));
        }
        
        // Perform authorization for pages other than logon.
        else if (requestedPath.endsWith( LOGON_ACTION ) ||
            requestedPath.endsWith( AUTH_ACTION ))
        {
            // If requesting logon, don't check authorization
            callStruts( request, response );
        }
        else
        {
            // If an authorized logonForm is found in the session, 
            // allow request to continue.
            HttpSession session = request.getSession();
            LogonForm logonForm = (LogonForm) session.getAttribute(("logonForm"));
            // getSession() creates a session when there is none, so a request with no session or
            // an expired one comes here. It goes to the timeout page before the logon form is
            // looked at.
            if (session.isNew())
            {
                log.info("Session is new");
                
                // Session was started up. Return user back to the
                // logon page, but use a different page to display a
                // message regarding the timeout.
                response.sendRedirect( TIMEOUT_PATH );
             }
            else if ((logonForm == null) || !logonForm.getAuthenticated())
            {
                log.info("Session has not been authenticated");

                // There is no logonForm, or the one found is not
                // authenticated. Return the user to logon page.
                response.sendRedirect( LOGON_PATH );
            }
            else
            {
                // Reached only with an existing session that holds an authenticated logonForm.
                callStruts( request, response );
            }
        }
        
        }
        finally
        {
        // If there are any delayed commands queued up for this thread, start them
        DelayedCommandManager.startDelayedCommands( Thread.currentThread() );
        }
        
        log.info("Request complete for " + requestedURL);
        log.info("------------------------------------------------------------");
    }


    //
    // Convenience methods
    //


    /** Calls struts to process the request */
    private void callStruts(HttpServletRequest request,
                            HttpServletResponse response)
        throws IOException, ServletException
    {
        try
        {
            log.info("Calling struts");
            // Any Throwable from Struts, errors included, does not propagate. It is logged, its
            // message is set as the status, and the user is sent to the previous page.
            super.process(request, response);
        }
        catch (Throwable ex)
        {
            log.info("Exception thrown while processing request", ex);
            Status.setStatus( ex.getMessage(), request );
            response.sendRedirect( PageHistory.getPrevPage( request ));
        }
    }
}
