package com.cisco.iptplatform.util;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/**
 * The state function interface defines functions that every state class must define.
 */
public interface StateFunctionInterface {
    /**
     * Same enter/exit pair as StateFunction, which does not implement this interface.
     */
    public ActionErrors enter(ActionForm form);
    public ActionErrors exit(ActionForm form);
}
