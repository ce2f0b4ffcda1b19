/*
 * Links an edited element form to the matching entry of a list form kept in the session, in
 * preparation for a later save. A static table maps a form's class name to the session attribute
 * holding its list form; one class is mapped. The entry is located by comparing each list
 * element's id to the request's "objectId" parameter. On a match, duplicate() is called on that
 * element with the submitted form, and the element is stored as "oldElement", which SaveAction
 * later compares and deletes. An unmapped form class or an unmatched id sends the user back to the
 * input page with a global error.
 */
package com.cisco.iptplatform.actions;

import com.cisco.iptplatform.forms.GenericElementForm;
import com.cisco.iptplatform.forms.GenericForm;
import com.cisco.iptplatform.forms.GenericListForm;
import com.cisco.iptplatform.util.PageHistory;
import com.cisco.iptplatform.util.PlatformBackEnd;
import com.cisco.iptplatform.util.Status;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ModifyAction extends Action{
    private static Log log = LogFactory.getLog(ModifyAction.class.getName());   

    // maps an element form class name to the session name of its list form
    private static HashMap listToArrayMappings = null;
    
    static {
        listToArrayMappings = new HashMap();
        listToArrayMappings.put("com.cisco.iptplatform.forms.NTPServerArrayForm", "listNTPServersForm");
        
    }
    
    /**
     *  pass the form to the back end for processing
     */
    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) {
    
        ActionErrors errors = null;
        // The input path serves as the forward for both error paths; on success it is replaced by
        // the form's own forward string.
        String forward = mapping.getInput();
        
        // clear the display status flag
        request.getSession().setAttribute("displayStatus", null); 
                
        if( form != null ) {

            String listFormName = (String)listToArrayMappings.get(form.getClass().getName());
            if (listFormName != null) {
                GenericListForm listForm = (GenericListForm)request.getSession().getAttribute(listFormName);
                // A list form missing from the session is treated as an empty list, so the search
                // finds nothing and the request ends with errors.system.
                Collection genList = (listForm != null) ? listForm.getList() : Collections.EMPTY_LIST;
                
                PlatformBackEnd be = new PlatformBackEnd();
                
                // If the parameter is absent this is null, and equals(null) is false for any id,
                // so no element matches.
                String whichObject = request.getParameter("objectId");
                
                // find the element in the list that matches this one
                
                boolean found = false;
                  
                Iterator  iterator = genList.iterator();            
                GenericElementForm ele = null;

                while(iterator.hasNext()) {
                    ele = (GenericElementForm) iterator.next();          
                    // The first element whose id equals the parameter wins; any later element with
                    // the same id is never reached.
                    if( ele.getId().equals(whichObject) ) {
                        ele.duplicate(form);
                        found = true;
                        break;
                    }
                }
                
                if( !found ) {
                    log.info(" Could not find the object: " + whichObject);
                    errors = new ActionErrors();
                    errors.add(ActionErrors.GLOBAL_ERROR,
                                new ActionError("errors.system"));                    
                } else {
                    // save object for later reference by the SaveAction
                    request.getSession().setAttribute("oldElement", ele);
                }
            } else {
                // Reached for any form class that has no entry in listToArrayMappings.
                log.info(" Unknown form: " + form.getClass().getName());
                errors = new ActionErrors();
                errors.add(ActionErrors.GLOBAL_ERROR,
                            new ActionError("errors.unknownform.modifyaction"));                    
            }
        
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
            forward = genForm.getForwardString();
        }           
        
        log.info("forwarding to [" + forward +"]");        
        ActionForward completedForward = mapping.findForward(forward);
        
        PageHistory.setPrevPage(completedForward.getPath(), request);
        
        return completedForward;                    
    }   
}
