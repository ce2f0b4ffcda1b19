package com.cisco.iptplatform.util;

import com.cisco.iptplatform.cli.StreamGobbler;
import com.cisco.iptplatform.cli.cmdRemoteAccount;
import com.cisco.iptplatform.forms.ListRemoteAccountForm;
import com.cisco.iptplatform.forms.RemoteAccountForm;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/**
 *	implements functions needed for remote support account()
 */
public class RemoteAccount extends BackEndFunction {
    private static Log log = LogFactory.getLog("com.cisco.iptplatform"); 

    /**
     * Result files written by the remote account command: getstatus and cr report in the account
     * file, en and di in the enable file.
     */
    private static final String ACCOUNT_RESULT_FILE = new String("/var/log/install/rs-account.xml");
    private static final String ENABLE_RESULT_FILE = new String("/var/log/install/rs-enable.xml");
    /**
     * Prefixed to a result error code to build a message key, so code D003 gives
     * info.update.rs_D003.
     */
    private static final String ERROR_KEY_PREFIX = new String("info.update.rs_");

	

    /**
     * True when the account result file is missing or holds error code D003; list then treats its
     * error as meaning there is no account.
     */
    private boolean noAccount () {
        if ((new File(ACCOUNT_RESULT_FILE)).exists()) {
            ParseResult result = new ParseResult(ACCOUNT_RESULT_FILE);
            String code = result.getTagValue("errorcode");

            //-- looking for this particular code --
            return ("D003".equals(code));
        }

        return true;
    }

    /*
     * reads data from named file
     * pulls out error string &/or error code, creates an Action Error
     */
    private ActionErrors getResults(String resultFile) {

        ActionErrors errors = null;
        ParseResult result = new ParseResult(resultFile);
        String res = result.getTagValue("result");
        String code = result.getTagValue("errorcode");

        log.info("res = [" + res + "]");
        log.info("code = [" + code + "]");

        // A missing result tag or "ok" means success and returns null. Anything else gives one
        // global error keyed by the code, or errors.system when no code was written.
        if ((res != null) && (!res.equals("ok"))) {
            //-- put in error code --
            String errorStr = "errors.system";
            if(code != null) {
                errorStr = ERROR_KEY_PREFIX + code;
            }

            ActionError error = new ActionError(errorStr);
            errors = new ActionErrors();
            errors.add(ActionErrors.GLOBAL_ERROR, error);
        }

        return errors;
    }

    private cmdRemoteAccount runCmd(String cmd, String name, String dur) {

        cmdRemoteAccount ra = new cmdRemoteAccount();
        StreamGobbler sgOut1 = new StreamGobbler();
        StreamGobbler sgIn1 = new StreamGobbler();
        ra.setProcOutStream(sgOut1);
        ra.setProcInStream(sgIn1);

        ra.executeCmd(cmd, name, dur);

        //-- flushes out any error messages on this stream --
        while(sgOut1.getLen() != 0) {
            sgOut1.getStr();
        }

        // Output is drained and discarded before the gobblers stop; callers read the outcome from
        // the result files or the returned command object.
        sgOut1.stopStream();
        sgIn1.stopStream();

        return ra;
    }

    /*
     * call rs getstatus
     * look for account info file, error file
     * if no account, no error
     * if error during listing, report it
     */
    public ActionErrors list(ActionForm form) {

        ActionErrors errors = null;
        ListRemoteAccountForm rsform = (ListRemoteAccountForm)form;

        //-- clear out all old accounts --
        Collection remList = rsform.getRemoteAccount();
        // Emptied first so that a failed or inactive status leaves the form with no accounts.
        remList.clear();

        cmdRemoteAccount ra = runCmd("getstatus", "", "");
        errors = getResults(ACCOUNT_RESULT_FILE);


        if (errors == null) {
            if(ra.getActive()) {
                RemoteAccountForm rsElem = new RemoteAccountForm();
                try {
                    // A decode version that cannot become an Integer falls back to 1 instead of
                    // failing the listing.
                    Integer decVer = new Integer(ra.getDecodeVersion());
                    rsElem.setDecodeVersion(decVer);
                }
                catch (Exception e) {
                    log.info("bad decoder version value: " + ra.getDecodeVersion());
                    rsElem.setDecodeVersion(1);
                }
                rsElem.setName(ra.getAccountName());
                rsElem.setPassPhrase(ra.getAccountPhrase());
                rsElem.setExpiry(ra.getAccountExpire());
                rsElem.setDelete(true);

                ArrayList newList = new ArrayList();
                newList.add(rsElem);
                rsform.setRemoteAccount(newList);
            }

        }
        else {
            log.info("Error - " + errors.toString());
            if (noAccount()) {
                //-- don't flag this condition as error since there is no account --
                errors = null;
                log.info("no account");
            }
        }

        //-- set return code back to GUI
        return errors;
    }

    /*
     * call rs enable
     * look for enable result - if error, return error
     * call rs create
     * look for create result - if error, disable
     * if success, list should return 1 account
     */
    public ActionErrors add(ActionForm form) {

        ActionErrors errors = null;
        RemoteAccountForm rsform = (RemoteAccountForm)form;

        cmdRemoteAccount ra = runCmd("en", "", "");
        errors = getResults(ENABLE_RESULT_FILE);

        // A failed enable stops here, before any account is created.
        if (errors != null) {
            return errors;
        }

        String accName = rsform.getName();
        // With no name the service stays enabled, no account is created and null is returned.
        if ((accName == null) || (accName.equals(""))) {
            return errors;
        }

        Integer durStr = new Integer(rsform.getDuration());
        ra = runCmd("cr", accName, durStr.toString());
        errors = getResults(ACCOUNT_RESULT_FILE);

        // If creation fails the service is disabled again; the create errors are returned and the
        // disable result is not read.
        if (errors != null) {
            ra = runCmd("di", "", "");
        }

        return errors;
    }
 
    /*
     * call rs disable
     */
    public ActionErrors delete(ActionForm form) {

        ActionErrors errors = null;
        RemoteAccountForm rsform = (RemoteAccountForm)form;
        runCmd("di", "", "");
        errors = getResults(ENABLE_RESULT_FILE);
        rsform.clear();

        return errors;
    }
}
