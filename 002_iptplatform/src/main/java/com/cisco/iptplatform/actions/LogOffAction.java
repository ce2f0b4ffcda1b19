/*
 * Logs a user off by marking the logon form as not authenticated and invalidating the HTTP
 * session, then forwards to the mapping's "success" page.
 */
package com.cisco.iptplatform.actions;

import com.cisco.iptplatform.forms.LogonForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This class responds to a "logout" request.
 */
public class LogOffAction extends Action {

    private static Log log = LogFactory.getLog(LogOffAction.class);
 
    public ActionForward execute(
        ActionMapping mapping,
        ActionForm form,
        HttpServletRequest request,
        HttpServletResponse response) {
        
         // The form must be a LogonForm; its authenticated flag is cleared on the form object
         // itself, in addition to discarding the session.
         LogonForm logonForm = (LogonForm) form;
         logonForm.setAuthenticated(false);    
         HttpSession session = request.getSession(true);                 
         // Invalidation unbinds every session attribute, including the list forms and the
         // "oldElement" that the other actions keep there.
         session.invalidate();
         return mapping.findForward("success");        
   }
}
