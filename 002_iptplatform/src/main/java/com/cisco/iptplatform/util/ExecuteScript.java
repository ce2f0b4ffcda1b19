package com.cisco.iptplatform.util;

import com.cisco.iptplatform.cli.StreamGobbler;

import java.io.File;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;

/**
 * This class will execute an external shell/perl script.
 * Errors are collected into ActionErrors and execution can 
 * run in its own thread or wait until the script is complete.
 */
public class ExecuteScript extends Thread {
    private static Log log = LogFactory.getLog(ExecuteScript.class);   
	/* place error messages in here */
	private volatile ActionErrors errors = null;

    /* don't set to true in the constructor.  New threads are already considered running */
	private volatile boolean completed = false;
	private StringBuffer cmdLine = null;
        // environment variables to get added into the process.
    private String[] envVariable = null;
	private StringBuffer output = new StringBuffer();	
    private StreamGobbler sgOut = new StreamGobbler();
    private StreamGobbler sgErr = new StreamGobbler();
    private String resultFile = null;

    private Process proc = null;
    private int rc = -1; // return code
    private Runtime rt = Runtime.getRuntime();

	private static final String CANCEL_INSTALL_CMD ="sudo /usr/local/bin/base_scripts/sd_cancelInstall.sh CANCEL ";
	
    public ExecuteScript(StringBuffer cmd) {
		cmdLine = cmd;
	}
   
    public ExecuteScript(StringBuffer cmd, String env) {
        this(cmd, new String[] {env}, true);
    }

    public ExecuteScript(StringBuffer cmd, String[] envs, boolean inherit) {
		cmdLine = cmd;
        if(inherit) {
            envVariable = addEnvs(envs);
        } else {
            envVariable = (envs != null) ? envs : new String[] {""};
        }
	} 

    // if this is called, the results of the execution will be stored in this file.
    public void setResultsFilename(String file) { resultFile = file; }

	/** 
     * forwards the return code from the script.
     */
	public int getReturnCode() { 
        return rc;
    }

    /** 
     * forwards the output captured from the scripts stdout and strerr
     */
	public StringBuffer getOutput() { return output; }

	/** 
	 * Runs the command, waits for it to finish and collects the errors.
	 */
	public void run() {
        try {
            init();
            startInternal();
            waitForFinish();
            collectErrors();
        } finally {
            cleanup();
        }
	}

    // returns the errors collected by the last run.
    public ActionErrors runResults() {
        return errors;
    }
    
    // waits for the worker to finish and then get the results.
    public ActionErrors runWait() {
        run();
        return errors;
    }

    public void kill() {
        Process p = proc;
        if(p != null) {
            p.destroy();
        }

        cleanup(); // just in case, clean house!
    }
    
    // ability to launch the KillInstall script.
    public void killUpgrade(String logfileName) { 
		Runtime killUpgradeRt = Runtime.getRuntime();
		Process upgradeProc = null;
        Process p = proc;
        if(p != null) {
            p.destroy();
        }

        try {
            upgradeProc = killUpgradeRt.exec(CANCEL_INSTALL_CMD+logfileName);
			log.info("killing install:" + CANCEL_INSTALL_CMD);
			upgradeProc.waitFor();
		} catch (IOException ioex) {
            log.info("IOException running [" + CANCEL_INSTALL_CMD + "]", ioex);
            updateErrors("errors.ioexception");
        } catch (InterruptedException iex) {
            log.debug("InterruptedException running ["+ CANCEL_INSTALL_CMD + "]", iex);
            updateErrors("errors.interruptexception");
        } finally { 
			cleanup();
		}
    }

    // gets the current command 
    public String getCmd() {
        if(cmdLine != null) {
            return cmdLine.toString();
        } else {
            return null;
        }
    }
    
    public boolean isComplete() {
        return completed;
    }
    
    // get every thing ready to run a command.
    private void init() {
        setCompleted(false);
        errors = null;
        proc = null;
        rc = -1;
        output = new StringBuffer();
        sgOut = new StreamGobbler();
        sgErr = new StreamGobbler();
    }

    // cleanup the thing
    private void cleanup() {
        proc = null;
        setCompleted(true);
    }

    private void updateErrors(String errorStr) {
        ActionError error = new ActionError(errorStr);
        if(errors == null) {
            errors = new ActionErrors();
        }
        errors.add(ActionErrors.GLOBAL_ERROR, error);
    }

    // runs the command.
    private void startInternal() {

        if(cmdLine == null) {
            updateErrors("errors.system");
            return;
        }
		log.info("run: " + cmdLine);
		try {
            proc = rt.exec(cmdLine.toString(), envVariable);

		} catch (IOException ioe) {
			log.info("run: IOException: " + ioe + " running: " + cmdLine);
            updateErrors("errors.ioexception");
            return;
        }

        // get the InputStream from the process
        sgOut.setStream(proc.getInputStream());
        sgOut.start();

        sgErr.setStream(proc.getErrorStream());
        sgErr.start();

        try {
            proc.waitFor();
        } catch (InterruptedException exception) {
            log.debug("run: Interrupt Exception "+ exception +" running: " + cmdLine);
            updateErrors("errors.interruptexception");
        }
    }

    private void waitForFinish() {
        // wait while the error and output streams are being read
        while(sgOut.isAlive() || sgErr.isAlive()) { //executing
            try { Thread.sleep(1000); } catch (InterruptedException e) {}
        }

        // check to see if there's anything left in the stream

        while(sgOut.getLen() != 0) {
            output.append(sgOut.getStr());
            try {Thread.sleep(5);} catch (InterruptedException e) {}
        }

        while(sgErr.getLen() != 0) {
            output.append(sgErr.getStr());
            try {Thread.sleep(5);} catch (InterruptedException e) {}
        }

        // get the return code
        if(proc != null) {
            rc = proc.exitValue();
        } else {
            rc = -1; // return code is invalid!
        }
		log.info("EXIT VALUE IS: " + rc);
    }
    
    private void collectErrors() {
        if((resultFile != null) && !resultFile.trim().equals("")) {
            if((new File(resultFile)).exists()){
                ParseResult pr = new ParseResult(resultFile);
                String res = pr.getTagValue("result");
                String desc = pr.getTagValue("description");
                String tag = pr.getTagValue("keytag");
                log.info("command: " + cmdLine);
                log.info("result element: "+ res);
                log.info("desription element: "+ desc);
                log.info("keytag element: "+ tag);
                if((res != null) && res.trim().equalsIgnoreCase("ok")) {
                    errors = null;
                } else if ((tag != null) && !tag.equals("")) {
                    updateErrors(tag);
                } else if ((desc !=null) && !desc.equals("")) {
                    updateErrors(desc);
                } else {
                    updateErrors("errors.result.notokay");
                }
            } else {
                updateErrors("errors.result.notfound");
            }
        } else if (rc != 0) {
            log.error("non-zero return code for command: " + cmdLine);
            updateErrors("errors.system");
        }
    }

	/**
	 * Method for setting the processing status of this Thread.
	 */
	private void setCompleted(boolean completedFlag) {
		this.completed = completedFlag;
	}
    public String[] getenv() {
        String[] result = null;
        // get the environment variables for the current process by running env
        ExecuteScript envCmd = new ExecuteScript(new StringBuffer("/bin/env"));
        envCmd.runWait();
        if(envCmd.getReturnCode() == 0) {
            result = envCmd.getOutput().toString().split("\n");
        }
        
        return result;
    }

    // reads in the current environment variables and adds them to the ones
    // passed by the user. 
    public String[] addEnvs(String[] envs) {
        String[] result = null;
        String[] currentEnvs = getenv();

        if(currentEnvs != null) {
            result = new String[currentEnvs.length + envs.length];

            System.arraycopy(currentEnvs,0,result,0,currentEnvs.length);
            System.arraycopy(envs,0,result, currentEnvs.length, envs.length);
        } else {
            result = envs;
        }
        return result;
    }
}
