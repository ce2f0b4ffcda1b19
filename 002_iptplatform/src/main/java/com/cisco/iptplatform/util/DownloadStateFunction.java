package com.cisco.iptplatform.util;

import com.cisco.iptplatform.forms.SoftwareInstallForm;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionError;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/** 
 * This class processes the state machine.
 * 1. enter the state
 * 2. do work
 * 3. exit the state
*/
public class DownloadStateFunction extends NoActionStateFunction {
    private static Log log = LogFactory.getLog(DownloadStateFunction.class.getName()); 
	public static final String UPGRADE_FILE_EXT    = "\\.tar\\.gz(\\.sgn)??";
	public static final String SIGNED_FILE_EXT     = ".sgn$";
	public static final String COP_FILE            = ".*\\.cop(\\.sgn)??";
    public static final String SIGNED_FILE         = ".*\\.sgn";
    public static final String ES_FILE             = ".*\\-es.*"; // engineering special 
    public static final String SU_FILE             = ".*\\-su.*"; // support upgrade
    public static final String UNREST_FILE         = ".*\\-UNRST.*";
    public static final String TIMESTAMP           = "-utc\\d{14}";
    public static final String UPGRADE_FILE_VER    = "[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+-[0-9]+";
    public static final String BASE = "-base"+UPGRADE_FILE_VER;

	/**
	 * This is the main state method.
	 * enter method kicks off the download of the install file.
	 * 1. determine the install type and, for upgrades, the version
	 * 2. start the upgrade_get_file.sh command
	 */
	public ActionErrors enter(ActionForm form) {
		ActionErrors errors = null;
        
        SoftwareInstallForm f = (SoftwareInstallForm) form;
        if(f.getInstallPackage().matches(SIGNED_FILE)) {
            f.setSignedInstallFile(true);
        } else {
            f.setSignedInstallFile(false);
        }

        log.info("signed file = [" + f.getSignedInstallFile() + "]");

        // COP files are options; anything else is an upgrade whose version
        // is taken from the file name.
        if(f.getInstallPackage().matches(COP_FILE)) {
            f.setInstallType("options");
            f.setRestartRequired(isRestartRequired(f.getInstallPackage()));

        } else {
            f.setInstallType("upgrade");
            f.setRestartRequired(false);

            String version = f.getInstallPackage();
             
            // determine the version
            version = version.replaceAll( f.getUpgradeESPrefix(), "");
            version = version.replaceAll( f.getUpgradeSUPrefix(), "");
            version = version.replaceAll( f.getUpgradeUNRSTPrefix(), "");
            version = version.replaceAll( f.getUpgradeSWPrefix(), "");
            version = version.replaceAll( SIGNED_FILE_EXT, "");
            version = version.replaceAll( UPGRADE_FILE_EXT, "");
            log.info("upgrade file version = ["+version+"]");

            if(!version.matches(UPGRADE_FILE_VER)) {
                log.info("could not determine the version: " + f.getInstallPackage());
                ActionError error = new ActionError("errors.upgrade.malformedupgradefilename");
                errors = new ActionErrors();
                errors.add(ActionErrors.GLOBAL_ERROR, error);
                return errors;
            } 
            f.setUpgradeVersion(version);
            f.setCurrentVersion(new GetVersion().getActive());

            log.info("current version is: " + f.getCurrentVersion());
        }

        // every value below is passed to the script as a single argument
        if(hasArgumentSeparator(f.getInstallPackage())
                || hasArgumentSeparator(f.getModifiedDirectory())
                || (!f.localSource()
                    && (hasArgumentSeparator(f.getProtocol())
                        || hasArgumentSeparator(f.getRemoteServer())
                        || hasArgumentSeparator(f.getRemoteUser())))) {
            log.info("invalid argument for the download command");
            errors = addError("errors.system", errors);
            return errors;
        }

        StringBuffer cmd = new StringBuffer("sudo ");
        cmd.append(f.getScriptPath());
        cmd.append("upgrade_get_file.sh ");

        cmd.append("method="); 
        if(f.localSource()) {
            cmd.append("local ");
        } else {
            cmd.append(f.getProtocol()+" ");
        }
        cmd.append("source_dir=");
        cmd.append(f.getModifiedDirectory()+" ");
        cmd.append("file_name=");
        cmd.append(f.getInstallPackage()+" ");
        cmd.append("dest_dir=");
        cmd.append(f.getDownloadedFilePath()+" ");
        String resultsFile = new String(f.getUpgradeWorkPath() + f.getUpgradeReturnFile());

        if (f.getSignedInstallFile()) {
            cmd.append("signed_file ");
        }
        

        // start a thread to execute the download script
        String[] env = {"ILOG_CONTEXT=Upgrade",
                        "ILOG_FILE="+f.getUpgradeLogTempFile(),
                        "ILOG_RESULTS_FILE="+ resultsFile, // file for results.
                        "" /*Put TAOS_PASSWORD here incase we need it*/ };
        if(!f.localSource()) {
            cmd.append("remote_host=");
            cmd.append(f.getRemoteServer()+" ");
            cmd.append("user_name=");
            cmd.append(f.getRemoteUser()+" ");
            env[3] = "TAOS_PASSWORD="+f.getRemotePassword(); // add the passowrd
        }

        log.info("sending command: " + cmd);
        ExecuteScript script = new ExecuteScript(cmd,env, true);
        
        script.setResultsFilename( resultsFile);
        script.start(); 
        f.setRunningCmd(script);
		return errors;
	}

	/**
	 * Leaves the state; reports an error if the download command is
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

    // determines if the current COP needs to restart the box.
    public boolean isRestartRequired(String optionName) {
        // only platform-csa COP files require a restart
        boolean restartRequired = false;
        if(optionName != null && optionName.trim().length() > 0)
            restartRequired =  optionName.matches("platform-csa-.*\\.cop(\\.sgn)??");
        log.info("[" + optionName + "] requires restart = " + restartRequired);
        return restartRequired ;
    }
}
