/*
 * Clears the request status and then runs the list handling inherited from ReentryAction. That
 * handling asks the back end to fill the form, drops any "oldElement" in the session and picks the
 * next page.
 */
package com.cisco.iptplatform.actions;

import com.cisco.iptplatform.util.Status;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ListAction extends ReentryAction{
    private static Log log = LogFactory.getLog(ListAction.class.getName());   

    /**
     *  clear the status and pass the form on for list processing
     */    
    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) {
    
        mapping.getInput();      
        
        Status.clearStatus(request);
        // Status is cleared before the parent runs, because the parent sets the Errors status
        // itself when listing fails.
        return super.execute(mapping, form, request, response);
    }  
}
