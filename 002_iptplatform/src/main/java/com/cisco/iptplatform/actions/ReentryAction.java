/*
 * Fills a form through PlatformBackEnd.list and then sends the user to the page the form names. It
 * first removes "oldElement" from the session, so a save reached afterwards treats its form as a
 * new element instead of a replacement. If listing reports errors, they are saved on the request,
 * the status becomes Errors, and the user returns to the mapping's input path. When no form is
 * supplied, the input path itself is used as the forward name. PageHistory records the chosen page
 * on every path.
 */
package com.cisco.iptplatform.actions;

import com.cisco.iptplatform.forms.GenericForm;
import com.cisco.iptplatform.util.PageHistory;
import com.cisco.iptplatform.util.PlatformBackEnd;
import com.cisco.iptplatform.util.Status;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ReentryAction extends Action{
    private static Log log = LogFactory.getLog(ReentryAction.class.getName());   

    /**
     *  pass the form to the back end for list processing; on errors return to the
     *  "input" page of this mapping, otherwise forward to the form's forward string
     */    
    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) {
    
        // Used directly as the error page path, and as the forward name only when form is null.
        String forward = mapping.getInput();      
        
        // drop any element left over from a modify
        request.getSession().setAttribute("oldElement", null);
        
        if( form != null ) {
        	PlatformBackEnd be = new PlatformBackEnd();
        	// Both a null result and an empty ActionErrors count as success in the check below.
        	ActionErrors errors = be.list(form);
        	            
            if( errors != null && errors.size() > 0 ) {
        		log.info("errors found: " + errors);
        	    Status.setStatus("content.information.Errors", request);
        	    saveErrors(request, errors);        	    
        	    ActionForward errorForward = new ActionForward(forward);        	    
                PageHistory.setPrevPage(errorForward.getPath(), request);
        	    return errorForward;
        	}            
                               
            // get the forward from the form
            GenericForm genForm = (GenericForm) form;
            // The form decides the next page, so one mapping can lead to different pages depending
            // on the form bound to it.
            forward = genForm.getForwardString();
        }           
        
        log.info("forwarding to [" + forward +"]");        
        // The form's forward string must name a forward of this mapping; otherwise findForward
        // returns null and getPath cannot be called.
        ActionForward completedForward = mapping.findForward(forward);
        
        PageHistory.setPrevPage(completedForward.getPath(), request);
        
        return completedForward;               
    }   
}
