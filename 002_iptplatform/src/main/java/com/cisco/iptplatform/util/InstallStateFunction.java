package com.cisco.iptplatform.util;

import com.cisco.iptplatform.command.DelayedCommandManager;
import com.cisco.iptplatform.forms.SoftwareInstallForm;

import java.io.File;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/**
 * Implement Install functions.
 */
public class InstallStateFunction extends NoActionStateFunction {
    /** logger */
    private static Log log = LogFactory.getLog(InstallStateFunction.class.getName());

    public static final String LOCK_OVERRIDE_PARAM = "lockOverride";


    /**
     * Create the command line for option installs.
     *
     * @param form
     */
    private StringBuffer createOptionInstall(SoftwareInstallForm form)
    {
        String resultsFile = null;

        StringBuffer cline = new StringBuffer("sudo ");

        // call (sudo) locale_install.sh
        cline.append(form.getScriptPath());
        cline.append("locale_install.sh --taos-locale-op install ");

        // call with --taos-rpm-file path (include file name)
        cline.append((new StringBuffer()).append("--taos-rpm-file ").append(form.getDownloadedFilePath()).append(form.getInstallPackage()).append(" ").toString());

        // call with --taos-basepath argument with scripts base
        cline.append((new StringBuffer()).append("--taos-basepath ").append(form.getScriptBase()).append(" ").toString());

        // specify the --taos-logfile
        cline.append((new StringBuffer()).append("--taos-logfile ").append(form.getUpgradeLogFile()).append(" ").toString());

        // specify the --taos-resultfile;
        // this is an absolute path for the results based on the given 'upgrade/install' work path.
        resultsFile = new String((new StringBuffer()).append(form.getUpgradeWorkPath()).append(form.getUpgradeReturnFile()).toString());
        cline.append((new StringBuffer()).append("--taos-resultfile ").append(resultsFile).append(" ").toString());

        // specify the --taos-optionsdir
        cline.append((new StringBuffer()).append("--taos-optionsdir ").append(SoftwareInstallForm.getInstalledOptionsDirectoryActive()).append(" ").toString());

        return cline;
    }

    /**
     * Create the command line for upgrade installs.
     *
     * @param form
     */
    private StringBuffer createUpgradeInstall(SoftwareInstallForm form)
    {
        StringBuffer cline = new StringBuffer("sudo ");

        cline.append(form.getScriptPath());
        cline.append("upgrade_install.sh ");

        // Now add the arguments...
        // NOTE: They will all have the form:  'keyword=value' with a few boolean exceptions.
        // Add the first -- version
        cline.append("version=");
        cline.append((new StringBuffer()).append(form.getUpgradeVersion()).append(" ").toString());
        // add the dest dir
        cline.append("dest_dir=");
        cline.append((new StringBuffer()).append(form.getDownloadedFilePath()).append(" ").toString());

        // add the work_dir
        cline.append("work_dir=");
        cline.append((new StringBuffer()).append(form.getUpgradeWorkPath()).append(" ").toString());

        // add the Reboot operation IF needed
        if (form.rebootAfter())
        {
            cline.append("boot ");
        }

        // Then we add the 'prefix' which is different depending on the
        // type of file.
        cline.append("prefix=");
        String upgradeFile = form.getInstallPackage();
        if (upgradeFile.matches(".*\\-es.*")) {
            cline.append((new StringBuffer()).append(SoftwareInstallForm.getUpgradeESPrefix()).append(" ").
                toString());
        }
        else if (upgradeFile.matches(".*\\-su.*")) {
            cline.append((new StringBuffer()).append(SoftwareInstallForm.getUpgradeSUPrefix()).append(" ").
                toString());
        }
        else if (upgradeFile.matches(".*\\-UNRST.*")){
            cline.append((new StringBuffer()).append(form.getUpgradeUNRSTPrefix()).append(" ").toString());
        }
        else {
            cline.append((new StringBuffer()).append(form.getUpgradeSWPrefix()).append(" ").toString());
        }

        return cline;
    }

    /**
     * Entry point.
     *
     * @param form
     * @return the error class
     */
    public ActionErrors enter(ActionForm form)
    {
        ActionErrors errors = null;
        ExecuteScript script = null;
        String[] env = null;
        SoftwareInstallForm installForm = (SoftwareInstallForm) form;

        // Tell the form the start time on the upgrade.
        installForm.setStartTime(new Date());

        // Now get the proper 'log file' name and copy the
        // work log onto that 'actual' log name.
        StringBuffer newLogFile = new StringBuffer(installForm.getUpgradeWorkPath());
        newLogFile.append("install_log_");
        StringBuffer dateStr = new StringBuffer();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
        dateStr = dateFormat.format(installForm.getStartTime(), dateStr, new FieldPosition(0));
        newLogFile.append((new StringBuffer()).append(dateStr.toString()).append(".log").toString());
        log.info((new StringBuffer()).append("Converting the temp log file to: ").append(newLogFile.toString()).toString());

        installForm.setUpgradeLogFile(newLogFile.toString());

        // rename the temporary 'upgrade' log file name...
        File f = new File(installForm.getUpgradeLogTempFile());
        if ((f != null) && (f.exists()))
        {
           File newFileName = new File(installForm.getUpgradeLogFile());
           log.info("Renaming the temp log file");
           f.renameTo(newFileName);
        }
        else
        {
           log.info("No temp file");
        }

        // Now that we have the current log file used by the upgrade,
        // Kill any existing upgrades that may be running and wait for
        // them to complete.
        log.info("Killing any existing upgrade/install.");
        StringBuffer killcmd = new StringBuffer("sudo /usr/local/bin/base_scripts/sd_cancelInstall.sh INSTALL ");
        killcmd.append(installForm.getUpgradeLogFile());
        ExecuteScript killscript = new ExecuteScript(killcmd);
        killscript.runWait();
        log.info("Existing upgrade/install killed.");

        //
        // Now that we have a new log file and all old processes shut off,
        // execute the next one.
        StringBuffer cmd = new StringBuffer("sudo ");
        String resultsFile = new String((new StringBuffer()).append(installForm.getUpgradeWorkPath()).append(
                installForm.getUpgradeReturnFile()).toString());

        env = new String[3];
        env[0] = "ILOG_CONTEXT=Upgrade";
        env[1] = (new StringBuffer()).append("ILOG_FILE=").append(installForm.getUpgradeLogFile()).toString();
        env[2] = (new StringBuffer()).append("ILOG_RESULTS_FILE=").append(resultsFile).toString();

        if (installForm.getInstallType().equals("upgrade"))
        {
                cmd = createUpgradeInstall(installForm);
            script = new ExecuteScript(cmd,env,true);
        }
        else
        {
                cmd = createOptionInstall(installForm);
            script = new ExecuteScript(cmd);
        }

        script.setResultsFilename(resultsFile);

        installForm.setRunningCmd(script);
        DelayedCommandManager.addCommand( Thread.currentThread(), script);

        return errors;
    }

    /**
     * Exit point.
     *
     * @param form
     * @return the error class
     */
    public ActionErrors exit(ActionForm form)
    {
        ActionErrors errors = null;
        SoftwareInstallForm installForm = (SoftwareInstallForm) form;
        ExecuteScript runningCmd = installForm.getRunningCmd();

        if ( !getForceExit() && (runningCmd!=null) && !runningCmd.isComplete() )
        {
            errors = addError("content.softwareInstall.runningCmd",errors);
        }

        return errors;
    }
}
