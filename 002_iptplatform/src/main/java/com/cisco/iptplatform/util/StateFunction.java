package com.cisco.iptplatform.util;

import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/**
 * The state function interface defines functions that every state class must define.
 */
public abstract class StateFunction {
    /**
     * These are the defaults until the state machine sets them before each enter or exit call:
     * validation on, no forced exit, and an empty submit parameter.
     */
    private boolean validate = true;
    private boolean forceExit = false;
    private String submitParam = "";

    public boolean getValidate() {
        return validate;
    }

    public void setValidate(boolean b) {
        validate = b;
    }

    public boolean getForceExit() {
        return forceExit;
    }

    /**
     * The state machine sets this to true only for the cancel button.
     */
    public void setForceExit(boolean b) {
        forceExit = b;
    }

    public String getSubmitParam() {
        return submitParam;
    }

    public void setSubmitParam(String s) {
        submitParam = s;
    }

    public abstract ActionErrors enter(ActionForm form);
    public abstract ActionErrors exit(ActionForm form);

    /**
     * Adds a globally-scoped error onto the error set.
     * @errString is the string key into the resource file.
     * @errors is the ActionErrors set to add the ActionError object onto.  If null, a new
     * ActionErrors set is created to hold the error.
     * @return the ActionErrors set passed in (or new one if null passed in) with the error
     * added onto it.
     */
    public ActionErrors addError(String errString, ActionErrors errors) {

        // Put the message as it should appear on the screen
        ActionError err = new ActionError(errString);

        // Error object not yet created?
        if (errors == null) {
            // Callers must keep the returned set, since a new one is made when null is passed.
            errors = new ActionErrors();
        }

        errors.add(ActionErrors.GLOBAL_ERROR, err);

        return errors;
    }

    /**
     * The replacement value fills the message's first placeholder.
     */
    public ActionErrors addError(String errString, String replacementStr, ActionErrors errors) {

        // Put the message as it should appear on the screen
        ActionError err = new ActionError(errString, replacementStr);

        // Error object not yet created?
        if (errors == null) {
            errors = new ActionErrors();
        }

        errors.add(ActionErrors.GLOBAL_ERROR, err);

        return errors;
    }

}
