package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.SoftwareInstallForm;

import java.io.BufferedWriter;
import java.io.FileWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/**
 * This class processes the file list state machine.
 * 1. enter the state
 * 2. do work
 * 3. exit the state
*/
public class FileListStateFunction extends NoActionStateFunction {
    private static Log log = LogFactory.getLog(FileListStateFunction.class.getName());

	/*
	 * This is the main state method.
	 * enter method kicks off the listing of the install files.
	 * 1. create the install log
	 * 2. start the file_list.sh command
	 */
	public ActionErrors enter(ActionForm form) {
		ActionErrors errors = null;
        
        SoftwareInstallForm f = (SoftwareInstallForm) form;

        // every value below is passed to the script as a single argument
        if(hasArgumentSeparator(f.getModifiedDirectory())
                || (!f.localSource()
                    && (hasArgumentSeparator(f.getProtocol())
                        || hasArgumentSeparator(f.getRemoteServer())
                        || hasArgumentSeparator(f.getRemoteUser())))) {
            log.info("invalid argument for the file list command");
            errors = addError("errors.system", errors);
            return errors;
        }

        StringBuffer cmd = new StringBuffer("sudo ");
        cmd.append(f.getScriptPath());
        cmd.append("file_list.sh ");

        if(f.localSource()) {
            cmd.append("method=local ");
        } else {
            cmd.append("method=");
            cmd.append(f.getProtocol());
            cmd.append(" ");
        }
        cmd.append("source_dir=");
        cmd.append(f.getModifiedDirectory()+" ");
        cmd.append("dest_file=");
        cmd.append(f.getUpgradeListFile()+" ");

        FileWriter fileWriter;

        // create the file.
        try {
            fileWriter = new FileWriter(f.getUpgradeLogTempFile());
            BufferedWriter buf = new BufferedWriter(fileWriter);
            buf.write("--------------- INSTALL -------------\n");
            buf.close();
        } catch (Exception ex) {
            log.info("Exception creating the install log.",ex);
        }   
        String resultsFile = new String(f.getUpgradeWorkPath() + f.getUpgradeReturnFile());

        // start a thread to execute the file list script
        String[] env = {"ILOG_CONTEXT=Upgrade",
                        "ILOG_FILE="+f.getUpgradeLogTempFile(),
                        "ILOG_RESULTS_FILE="+ resultsFile, // file for results.
                        "" /*put TAOS variable in here incase we need it*/ };

        if(!f.localSource()) {
            cmd.append("remote_host=");
            cmd.append(f.getRemoteServer()+" ");
            cmd.append("user_name=");
            cmd.append(f.getRemoteUser()+" ");
            env[3] = "TAOS_PASSWORD="+f.getRemotePassword(); // add the passowrd
        }
        

        ExecuteScript script = new ExecuteScript(cmd,env, true);
        script.setResultsFilename( resultsFile);
        script.start(); 
        f.setRunningCmd(script);
		return errors;
	}

	/**
	 * Leaves the state; reports an error if the file list command is
	 * still running and the exit is not forced.
	 */
	public ActionErrors exit(ActionForm form) {
		ActionErrors errors = null;
		
        SoftwareInstallForm f = (SoftwareInstallForm) form;

        // check to make sure the commend isn't running
        ExecuteScript runningCmd = f.getRunningCmd();
        if(!getForceExit() && runningCmd != null && !runningCmd.isComplete()) {
            errors = addError("content.softwareInstall.runningCmd", errors);
        }

		return errors;
	}

    // true if the value would be split into several command line arguments.
    private static boolean hasArgumentSeparator(String value) {
        if(value == null) {
            return false;
        }
        for(int i = 0; i < value.length(); i++) {
            if(" \t\n\r\f".indexOf(value.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }
}
