/*
 * Deletes every element of a list form that is flagged for deletion, through PlatformBackEnd, and
 * then returns to the list page. While an upgrade is running it refuses the request unless a
 * "lockOverride" parameter is present. Each delete runs while holding the Lock.semaphore monitor,
 * which SaveAction also holds for its delete and add, so these back-end changes do not overlap.
 * Errors from all elements are merged. If any occurred, the user goes back to the mapping's input
 * path with the errors saved; otherwise the user goes to the list form's forward.
 */
package com.cisco.iptplatform.actions;

import com.cisco.iptplatform.cli.ProcessMonitor;
import com.cisco.iptplatform.forms.GenericElementForm;
import com.cisco.iptplatform.forms.GenericListForm;
import com.cisco.iptplatform.util.Lock;
import com.cisco.iptplatform.util.PageHistory;
import com.cisco.iptplatform.util.PlatformBackEnd;
import com.cisco.iptplatform.util.Status;

import java.util.Collection;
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

public class DeleteAction extends Action{
    private static Log log = LogFactory.getLog(DeleteAction.class.getName());   

    /**
     *  pass the form to the back end for processing
     */    
    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) {
    
    	// Stays null until some element reports errors, so the size check below treats both null
    	// and empty as success.
    	ActionErrors errors = null;
        String forward = mapping.getInput();      
        
        Status.clearStatus(request);
        // Only the presence of the override parameter is tested; its value is never read.
        if( ProcessMonitor.isUpgradeRunning() && request.getParameter("lockOverride")==null ) {
            Status.setStatus("content.information.Errors", request);

            errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR,
                        new ActionError("errors.upgrade.inprogress"));
    	    saveErrors(request, errors);

    	    // Built directly from the input path rather than looked up by name among the mapping's
    	    // forwards.
    	    ActionForward errorForward = new ActionForward(forward);
            PageHistory.setPrevPage(errorForward.getPath(), request);
            return errorForward;
        }        
        
        if( form != null ) {
        	GenericListForm listForm = (GenericListForm) form;
        	Collection genList = listForm.getList();
        	PlatformBackEnd be = new PlatformBackEnd();
        	            
            // Elements not flagged for deletion are skipped, and a failed delete does not stop the
            // loop from processing the remaining elements.
            Iterator  iterator = genList.iterator();            
            while(iterator.hasNext()) {
                GenericElementForm ele = (GenericElementForm) iterator.next();                                      
                // see if this element should be deleted
                if( ele.getDelete() ) {
                	// The lock is taken once per element rather than around the whole loop, so
                	// other holders can run between two deletes.
                	synchronized(Lock.semaphore) {
	                	ActionErrors eleErrors = be.delete(ele);
	                	if( eleErrors != null ) {
	                		if( errors == null ) {
	                			errors = new ActionErrors();
	                		}
	                		// Merges every message from this element's errors into the combined
	                		// set; two failed elements with one message each give a size of two.
	                		errors.add(eleErrors);
	                	}
                	}
                	// Set for each flagged element, including those whose delete reported errors;
                	// the error branch below then sets the Errors status.
                	Status.setStatus("content.information.ChangesSaved", request);
                }
            }
                                          
            // A single error sends the user back to the input page, even though other flagged
            // elements may already have been deleted.
            if( errors != null && errors.size() > 0 ) {
        		log.info("errors found: " + errors);
        	    Status.setStatus("content.information.Errors", request);
        	    saveErrors(request, errors);        	    
        	    ActionForward errorForward = new ActionForward(forward);        	    
                PageHistory.setPrevPage(errorForward.getPath(), request);
        	    return errorForward;
        	}            
                               
            // get the forward from the list form
            forward = listForm.getForwardString();
        }           
        
        log.info("forwarding to [" + forward +"]");        
        ActionForward completedForward = mapping.findForward(forward);
        
        PageHistory.setPrevPage(completedForward.getPath(), request);
        
        return completedForward;               
    }   
}
