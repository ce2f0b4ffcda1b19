/*
 * Prepares a blank element form and sends the user to the page that creates a new element. It
 * removes any "oldElement" from the session, clears the request status and resets the form. It
 * then resolves the forward named by the form, or the mapping's input when no form was supplied,
 * and records that page through PageHistory.
 */
package com.cisco.iptplatform.actions;

import com.cisco.iptplatform.forms.GenericElementForm;
import com.cisco.iptplatform.util.PageHistory;
import com.cisco.iptplatform.util.Status;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AddAction extends Action{
    private static Log log = LogFactory.getLog(AddAction.class.getName());   

    /**
     * setup and forward to the add page 
     */    
    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) {
    
        // The mapping's input is used as the forward name only when no form is supplied.
        String forward = mapping.getInput();    
                    
        // the element is being created new, so there is no old element
        // for a later save to replace
        request.getSession().setAttribute("oldElement", null);
        
        Status.clearStatus(request);
        if( form != null ) {
            GenericElementForm genElem = (GenericElementForm) form;
            // Resetting the form makes the add page start empty rather than showing values already
            // bound to the form.
            genElem.clear();
            forward = genElem.getForwardString();
        }        
        
        log.info("forwarding to [" + forward +"]");        
        // The forward name must exist in this mapping; otherwise findForward gives null and
        // getPath below cannot be called.
        ActionForward completedForward = mapping.findForward(forward);
        
        PageHistory.setPrevPage(completedForward.getPath(), request);
                
        return completedForward;        
    }   
}
