/*
 * Saves a submitted form through PlatformBackEnd, either adding a new element or replacing an
 * existing one. A replacement is recognised by an "oldElement" that ModifyAction left in the
 * session. The old element is deleted, and the form is added only if the delete returned null; an
 * unchanged element skips the back end entirely. Like DeleteAction, it refuses to run during an
 * upgrade unless "lockOverride" is present, and it holds Lock.semaphore around the back-end calls.
 * Logon forms also receive the client's address and port before saving.
 */
package com.cisco.iptplatform.actions;

import com.cisco.iptplatform.cli.ProcessMonitor;
import com.cisco.iptplatform.forms.GenericElementForm;
import com.cisco.iptplatform.forms.GenericForm;
import com.cisco.iptplatform.forms.LogonForm;
import com.cisco.iptplatform.util.Lock;
import com.cisco.iptplatform.util.PageHistory;
import com.cisco.iptplatform.util.PlatformBackEnd;
import com.cisco.iptplatform.util.Status;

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

public class SaveAction extends Action{
    private static Log log = LogFactory.getLog(SaveAction.class.getName());
    
    /**
     * When this request parameter is present, a successful save leaves the ChangesSaved status
     * unset; only its presence is checked.
     */
    public static final String QUIET_MODE_PARAM = "quiet";

    /**
     *  pass the form to the back end for processing
     */    
    public ActionForward execute(ActionMapping mapping,
            ActionForm form,
            HttpServletRequest request,
            HttpServletResponse response) {
    
        ActionErrors errors = null;
        String forward = mapping.getInput();      
        
        Status.clearStatus(request);
        // Only the presence of the override parameter matters; its value is never read.
        if( ProcessMonitor.isUpgradeRunning() && request.getParameter("lockOverride")==null ) {
            Status.setStatus("content.information.Errors", request);

            errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR,
                        new ActionError("errors.upgrade.inprogress"));
    	    saveErrors(request, errors);

    	    ActionForward errorForward = new ActionForward(forward);

    	    PageHistory.setPrevPage(errorForward.getPath(), request);

    	    return errorForward;
        }        
        
        if( form != null ) {
            
            // The stored element is read and removed in the same step. Any later save in the
            // session, even after this one fails, is treated as a plain add unless ModifyAction
            // runs again.
            GenericElementForm oldElem = (GenericElementForm) request.getSession().getAttribute("oldElement");
            request.getSession().setAttribute("oldElement",null); // clear it out
            
            GenericForm newForm = (GenericForm)form;
            
            // modify involves two steps here
            //      - delete the old object
            //      - add the new one
            
            PlatformBackEnd be = new PlatformBackEnd();
            
            // Set the remoteIpAddress and remotePort.
            if (form.getClass().getName().equals("com.cisco.iptplatform.forms.LogonForm")) {
                
                LogonForm logonForm = (LogonForm)form;
                logonForm.setRemoteIpAddress(request.getRemoteAddr());
                logonForm.setRemotePort(request.getRemotePort());
                
            }
            
            // The same monitor as in DeleteAction, so this delete-then-add pair and the delete
            // loop there do not interleave their back-end changes.
            synchronized(Lock.semaphore) {
	            if( oldElem != null ) {
	            	GenericElementForm newElem = (GenericElementForm)form;
	            	// compare the two fields to see if there is a change
	                if( newElem.equals(oldElem) ) {
	                	Status.setStatus("content.information.NoChangesMade", request);                
	                    forward = newForm.getForwardString();
	                    log.info("no change - forward:"+forward);
	                    ActionForward noopForward = mapping.findForward(forward);                    
	                    PageHistory.setPrevPage(noopForward.getPath(), request);
	                    // Returning from inside the synchronized block releases the lock as the
	                    // method exits.
	                    return noopForward;
	                }
	                // Any non-null result from the delete, even an empty ActionErrors, causes the
	                // add below to be skipped.
	                errors = be.delete(oldElem);
	            }
	            if (errors == null) {   
	                // For a new element, or after a delete that returned null, the add's result
	                // becomes the only errors checked below.
	                errors = be.add(form);
	            }
	            // For example, a successful add with "quiet" in the request leaves the status as
	            // it was cleared at the start.
	            if((errors == null || errors.size() == 0) && (request.getParameter(QUIET_MODE_PARAM) == null)) Status.setStatus("content.information.ChangesSaved", request);
	        }
                                          
            // Errors from either the delete or the add send the user back to the input path.
            if( errors != null && errors.size() > 0 ) {                
                log.info("errors found: " + errors);                
        	    Status.setStatus("content.information.Errors", request);
        	    saveErrors(request, errors);        	    
        	    ActionForward errorForward = new ActionForward(forward);        	    
                PageHistory.setPrevPage(errorForward.getPath(), request);                
        	    return errorForward;
        	}               
         // get the forward from the saved form
            forward = newForm.getForwardString();
        }           
        
        log.info("forwarding to [" + forward +"]");        
        // The forward name must exist in this mapping, or findForward gives null and getPath below
        // cannot be called.
        ActionForward completedForward = mapping.findForward(forward);
        
        PageHistory.setPrevPage(completedForward.getPath(), request);
        
        return completedForward;               
    }       
}
