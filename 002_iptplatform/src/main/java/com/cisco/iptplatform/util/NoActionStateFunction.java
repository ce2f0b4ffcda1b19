package com.cisco.iptplatform.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/*
 * Class to be used when the State function has no real work to do, and a
 * place holder is necessary
 */
public class NoActionStateFunction extends StateFunction
{
    private static Log log = LogFactory.getLog(NoActionStateFunction.class.getName());

    public NoActionStateFunction()
    {
    }

    /**
     * Only logs and always returns null, so entering never fails.
     */
    public ActionErrors enter(ActionForm form)
    {
        ActionErrors errors = null;
        log.info("enter");

        return (errors);
    }

    /**
     * Likewise only logs and returns null.
     */
    public ActionErrors exit(ActionForm form)
    {
        ActionErrors errors = null;
        log.info("exit");

        return (errors);
    }
}
