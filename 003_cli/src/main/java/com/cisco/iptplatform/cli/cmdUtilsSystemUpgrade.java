package com.cisco.iptplatform.cli;

import com.cisco.vos.platform.api.element.UpgradeFile;
import com.cisco.vos.platform.api.manager.HardwareManager;
import com.cisco.vos.platform.api.manager.SoftwareManager;
import com.cisco.vos.platform.api.manager.UpgradeState;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

/**
 * Monitors upgrade commands
 */
public class cmdUtilsSystemUpgrade extends cmdBase
{
    // unique identifier for this command session
    private static final String CLI_SESSION_ID = "cli" + new Random().nextInt();

    // class global boolean flags
    private boolean exitUpgCmd = false;
    private boolean quitSelected = false;
    private boolean listInvalid = false;

    // exit status
    private static final int quitExit = -2;

    // Command names
    private static final String START_CMD = "initiate";

    private static final String STATUS_CMD = "status";

    private static final String CANCEL_CMD = "cancel";

    // Source options
    private static final String SRC_REMOTE = "Remote Filesystem";

    private static final String SRC_LOCAL = "DVD/CD";

    /**
     * Replaced by the persisted location on every loop pass.
     */
    private String source = SRC_REMOTE;

    /**
     * promptUserList returns an index into this array, so its order is the menu order.
     */
    private static final String[] sources =
        { SRC_REMOTE, SRC_LOCAL };

    // true when the upgrade source is a remote filesystem
    private boolean remoteSource = true;

    // general upgrade fields
    private String upgFileName = null;

    private UpgradeFile upgFile = null;

    private String directory = null;

    private String server = null;

    private String userName = null;

    private String password = null;
    
    private String sSMTP = null;
    private String sEmail = null;
    /**
     * Shared writer for the SMTP and email entries in the platform configuration file.
     */
    private SetTag updTag = new SetTag();

    // transfer protocols for remote sources
    private static final String PROTOCOL_SFTP = "sftp";

    private static final String PROTOCOL_FTP = "ftp";

    private String protocol = PROTOCOL_SFTP;

    // array of possible protocols to receive the file
    private static final String[] protocols =
        { PROTOCOL_SFTP, PROTOCOL_FTP };

    /**
     * Command to display output
     */
    private boolean displayOutput = true;

    /**
     * Platform APIs
     */
    HardwareManager hMgr = null;

    SoftwareManager mgr = null;

    /**
     * Constructor
     */
    cmdUtilsSystemUpgrade()
    {
        super("cmdUtilsSystemUpgrade");
    }

    /**
     * Execute upgrade command This implements the command entry point
     * 
     * @param sCommand
     * @param options
     * @return
     */
    public String executeCmd(String sCommand, String[] options)
    {
        // out stays empty, so success and handled internal errors both return "". Only an invalid
        // option returns "Failure".
        String out = "";

        // get hardware and software instances
        hMgr = HardwareManager.getInstance();
        mgr = SoftwareManager.getInstance();

        String LIST_CMD = "listall";
        try
        {
            // Any command other than cancel and status, including initiate, falls through to the
            // interactive branch.
            if (CANCEL_CMD.equals(sCommand))
            {
            	Trace("Canceling the upgrade.  Please wait...", true);  // display always
                Info("calling Platform API cancelUpgrade");
                mgr.cancelUpgrade();
                displayManagerMessages(mgr);
                displayUpgradeStatus(mgr);
            }
            else if (STATUS_CMD.equals(sCommand))
            {
                // Status is shown before validateUpgradeProcess, so any messages it raises appear
                // after the status lines.
                displayUpgradeStatus(mgr);
                mgr.validateUpgradeProcess();
                displayManagerMessages(mgr);
            }
            else
            {
                // Null options mean a plain initiate. Exactly one "listall" option, in any case,
                // turns on the invalid-file listing. Any other options, including an empty array,
                // return "Failure" before anything runs.
                if (options != null)
                {
                    if (options.length == 1 && options[0].equalsIgnoreCase(LIST_CMD))
                    {
                        listInvalid = true;
                    }
                    else
                    {
                        Print("Invalid option");
                        return "Failure";
                    }
                }
                Print("");
                Trace("Warning: Do not close this window without first canceling the upgrade.", true);  // display always
                handleUpgrade(mgr, hMgr);
            }
        }
        catch (Exception e)
        {
            Print("");
            Trace("An internal error occured.  Please review the CLI log files.", true);  // display always
            Info("Unexpected exception", e);
        }
        finally
        {
            // Release both instances
            hMgr.releaseInstance();
            mgr.releaseInstance();
        }

        // return success
        Print("");
        return out;
    }

    /**
     * Destroy upgrade command. Disables output, sets the exit flag and issues control-c so the monitor loops stop;
     * the upgrade itself keeps running.
     */
    public void destroyCmd()
    {
        // Output is turned off after this line, so only messages passed with the display-always
        // flag still appear.
        Print("");
        Trace("Exiting upgrade command.  Please wait...", true);  // display always

        // disable all print statements
        displayOutput = false;

        // display warning if upgrade is above these stages
        String currentStage = SoftwareManager.getUpgradeStage();
        // In these stages the work runs in the platform, so stopping this command leaves it
        // running.
        if ("upgrade.stage.determining.files".equals(currentStage) || "upgrade.stage.downloading".equals(currentStage)
            || "upgrade.stage.checksumming".equals(currentStage) || "upgrade.stage.validating".equals(currentStage)
            || "upgrade.stage.installing".equals(currentStage))
        {
            Print("");
            Trace("Note, pressing Control-c does not cancel the upgrade.", true);  // display always
            Trace("Please cancel the upgrade before closing this window.", true);  // display always
        }

        // issue control - c to exit the loop
        exitUpgCmd = true;
        // The monitors check control-c and exitUpgCmd together, while the command loop checks only
        // exitUpgCmd, so both are set.
        cmdutils.setCntrlC();
    }

    /**
     * Display any messages returned from a manager
     * 
     * @param mgr
     */
    private void displayManagerMessages(SoftwareManager mgr)
    {
        if (mgr != null)
        {
            if (mgr.hasMessages())
            {
                for (String mesgs : mgr.getMessageText((Locale) null))
                {
                	Print("");
                	Trace(mesgs, true);  // display always
                }
            }
        }
    }

    /**
     * Display a message describing the upgrade's status
     * 
     * @param mgr
     */
    private void displayUpgradeStatus(SoftwareManager mgr)
    {
        String statusMesg = "The status could not be determined";
        String fileName = "";
        String logName = "";

        // get latest stage information
        String currentStage = SoftwareManager.getUpgradeStage();

        // get information to display
        try
        {
            // One try covers both reads. A failure reading the file name also skips the log name;
            // both then stay empty and are not printed.
            fileName = SoftwareManager.getUpgradeFile().getPostValidatedFilename();
            // Only the directory prefix is removed, e.g. "/var/log/install/install.log" becomes
            // "install.log".
            logName = mgr.getUpgradeLogFileName().replaceFirst("/var/log/install/", "");
        }
        catch (Exception ex)
        {
            // ignore and default values set
        }

        // determine status
        if (SoftwareManager.isUpgradeBeingConfigured())
        {
            // The configuring and in-progress checks take precedence over the stage string. A
            // stage matching none of these keeps the default message.
            statusMesg = "Being configured";
        }
        else if (SoftwareManager.isUpgradeInProgress())
        {
            statusMesg = "Installing";
        }
        else if ("upgrade.stage.completed".equals(currentStage))
        {
            statusMesg = "Successfully installed";
        }
        else if ("upgrade.stage.cancelled".equals(currentStage))
        {
            statusMesg = "Canceled";
        }
        else if ("upgrade.stage.error".equals(currentStage))
        {
            statusMesg = "Failed";
        }
        else if ("upgrade.stage.none".equals(currentStage))
        {
            statusMesg = "Ready to be configured";
        }

        // display status
        Print("");
        Trace("Upgrade status: " + statusMesg, true);  // display always
        if (fileName != null && fileName.length() > 0)
        {
            Trace("  Upgrade file: " + fileName, true);  // display always
        }
        if (logName != null && logName.length() > 0)
        {
            Trace("   Upgrade log: " + logName, true);  // display always
        }
    }

    /**
     * Handles the upgrade process. Fulfills a request to display the status of the upgrade, provides a list of existing
     * upgrades to download, and allows overriding by this session.
     * 
     * @param mgr -
     *            Platform SoftwareManager
     */
    private void handleUpgrade(SoftwareManager mgr, HardwareManager hMgr)
    {
        // loop until this session terminates it
        do
        {
            // load persisted information.  The persisted information can be reset at run time.
            loadPersistedState(mgr);

            // get latest stage information
            String currentStage = SoftwareManager.getUpgradeStage();

            // Start processing upgrades
            if ("upgrade.stage.none".equals(currentStage) || "upgrade.stage.cancelled".equals(currentStage)
                || "upgrade.stage.error".equals(currentStage) || "upgrade.stage.completed".equals(currentStage))
            {
                // These idle stages start a new configuration. Because the loop condition stops on
                // error, an error stage gets only this one pass.
                boolean proceed = true;

                // ask to take over if another session owns the upgrade
                if (!SoftwareManager.isUpgradeOwner(CLI_SESSION_ID))
                {
                    proceed = requestToOverrideSession();
                }
                // update the owner and proceed
                if (proceed)
                {
                    // Claims ownership for this session; listing runs only if the claim succeeds.
                    mgr.setInitialUpgradeStage(CLI_SESSION_ID, true);
                    if (mgr.isSuccess())
                    {
                        listUpgrades(mgr, hMgr);
                    }
                }
            }
            // check files on sources
            else if ("upgrade.stage.determining.files".equals(currentStage))
            {
                try
                {
                    displayUpgradeStatus(mgr);
                    Print("");

                    // monitor the list progress
                    ListStatus listStatus = new ListStatus();
                    listStatus.start();

                    // wait for the monitor to finish
                    listStatus.join();
                }
                catch (Exception ex)
                {
                    Debug("Unexpected exception monitoring list process", ex);
                }
            }
            // file is being downloaded or checksummed
            else if ("upgrade.stage.checksumming".equals(currentStage) || "upgrade.stage.downloading".equals(currentStage)
                || "upgrade.stage.validating".equals(currentStage))
            {
                try
                {
                    displayUpgradeStatus(mgr);
                    Print("");

                    // monitor the download progress
                    DownloadStatus downloadStatus = new DownloadStatus();
                    downloadStatus.start();

                    // wait for the monitor to finish
                    downloadStatus.join();
                }
                catch (Exception ex)
                {
                    Debug("Unexpected exception monitoring download process", ex);
                }
            }
            // install file
            else if ("upgrade.stage.configuring".equals(currentStage))
            {
                // In the configuring stage with no valid upgrades recorded, go back to listing;
                // otherwise go straight to choosing a file.
                HashMap validUpgs = SoftwareManager.getUpgradeState().getValidUpgrades();
                if (validUpgs == null || validUpgs.isEmpty())
                {
                    // get list of available upgrades
                    listUpgrades(mgr, hMgr);
                }
                else
                {
                    // select upgrade to install
                    getUpgrade(mgr);
                }
            }
            // validated and ready for installation
            else if ("upgrade.stage.validated".equals(currentStage))
            {
                // confirm and start the installation
                startUpgrade(mgr);
            }
            else if ("upgrade.stage.installing".equals(currentStage))
            {
                // An install is running, whichever session owns it: show its status, check the
                // parallel processes and end the command.
                Print("");
                Trace("An upgrade is already in progress.", true);  // display always
                displayUpgradeStatus(mgr);

                // validate parallel processes, e.g. CLI and GUI
                mgr.validateUpgradeProcess();

                // exit the command
                exitUpgCmd = true;
            }
            // display errors
            displayManagerMessages(mgr);
        }
        while (!exitUpgCmd && !"upgrade.stage.error".equals(SoftwareManager.getUpgradeStage()));
    }

    public void getInvalidLists(SoftwareManager mgr)
    {
        // Sorting uses the natural order of UpgradeFile, so the elements must be Comparable.
        Collection invalidUpgsCol = SoftwareManager.getUpgradeState().getInvalidUpgrades().values();
        ArrayList invalidUpgs = new ArrayList(invalidUpgsCol);
        Collections.sort(invalidUpgs);

        Locale locale = null;
        String mesg = "";

        Print("");
        if (remoteSource)
        {
            mesg = "Invalid upgrade files in \"" + server + ":" + directory + "\":";
        }
        else
        {
            mesg = "Invalid upgrade files in \"" + directory + "\":";
        }

        Print(mesg + "\n");
        StringBuffer listBuffer = new StringBuffer();
        // Adds one line per rejected file with the message text for its reject code. The whole
        // list is paginated rather than printed at once.
        for (Iterator iter = invalidUpgs.iterator(); iter.hasNext();)
        {
            UpgradeFile upgFile = (UpgradeFile) iter.next();
            listBuffer.append("  - " + upgFile.getName() + " - " + mgr.getMessageText(locale, upgFile.getRejectCode()) + "\n");
        }
        cmdUtils.PaginateBuffer(listBuffer);
    }

    /**
     * Loads persisted data
     * 
     * @param mgr
     */
    private void loadPersistedState(SoftwareManager mgr)
    {
        Info("Loading persisted data...");
        // check for persisted data and reset UI form if needed
        UpgradeState upgState = SoftwareManager.getUpgradeState();

        // With no persisted state, the fields keep the values from the previous pass.
        if (upgState != null)
        {
            // assign source
            source = upgState.getLocation();
            // Any location other than "remote" is treated as the DVD/CD source.
            if ("remote".equals(source))
            {
                source = SRC_REMOTE;
                remoteSource = true;
            }
            else
            {
                source = SRC_LOCAL;
                remoteSource = false;
            }
            Info("source = " + source);
            Info("remoteSource = " + remoteSource);

            // assign protocol
            protocol = upgState.getRemoteTransferProtocol();
            // Any protocol other than "protocol.sftp" is treated as ftp.
            if ("protocol.sftp".equals(protocol))
            {
                protocol = PROTOCOL_SFTP;
            }
            else
            {
                protocol = PROTOCOL_FTP;
            }
            Info("protocol = " + protocol);

            // assign upgrade options
            upgFile = upgState.getUpgradeFile();
            Info("upgFile = " + upgFile);
            upgFileName = upgState.getFilename();
            Info("upgFileName = " + upgFileName);
            directory = upgState.getDirectory();
            Info("directory = " + directory);
            server = upgState.getRemoteServer();
            Info("server = " + server);
            userName = upgState.getRemoteUserName();
            Info("userName = " + userName);
            // The password is never taken from the persisted state. It is cleared on every pass,
            // so the next remote list uses a freshly entered one.
            password = null;

        }
    }

    /**
     * Request that the administrator confirm a reassignment of control
     */
    private boolean requestToOverrideSession()
    {
        boolean proceed = false;

        Trace("Another user session is currently configuring an upgrade.", true);  // display always
        // The default answer is no; declining also sets the exit flag so the command loop ends.
        proceed = promptUserYesNo("Assume control (yes/no): ", false);

        // exit the command unless control was assumed
        exitUpgCmd = !proceed;
        return proceed;
    }

    /**
     * Request to get upgrades after authorization check
     */
    private boolean proceedWithList(SoftwareManager mgr)
    {
        boolean proceed = false;

        // get latest stage information
        String currentStage = SoftwareManager.getUpgradeStage();

        // upgrade is in progress so can't download files
        if (SoftwareManager.isUpgradeInProgress())
        {
            // A running install blocks listing for every session, including the owner, and ends
            // the command.
            Print("");
            Trace("An upgrade is already in progress.", true);  // display always
            displayUpgradeStatus(mgr);

            // exit the command
            Print("");
            proceed = false;
            exitUpgCmd = true;
        }
        // owner has authority to do anything
        else if (SoftwareManager.isUpgradeOwner(CLI_SESSION_ID))
        {
            proceed = true;
        }
        // another session owns the upgrade but it is not busy, so offer to take over
        else if (("upgrade.stage.configuring".equals(currentStage) || "upgrade.stage.validated".equals(currentStage) ||
            "upgrade.stage.cancelled".equals(currentStage)) || "upgrade.stage.completed".equals(currentStage) ||
            "upgrade.stage.error".equals(currentStage) || "upgrade.stage.none".equals(currentStage))
        {
            // Another session owns the upgrade, but it is in a stage where no work runs, so taking
            // over is offered.
            Print("");
            proceed = requestToOverrideSession();
            Print("");
        }
        // owner has changed, cancel the process
        else
        {
            // Any other stage means another session is busy listing or downloading. This branch
            // does not set the exit flag, so the command loop reads the stage again and monitors
            // it.
            Print("");
            Trace("Another user session has canceled or assumed control of the upgrade process.", true);  // display always
            proceed = false;
        }
        return proceed;
    }

    /**
     * list valid upgrades on a valid upgrade source
     * 
     * @param mgr - Platform upgrade manager
     */
    private void listUpgrades(SoftwareManager mgr, HardwareManager hMgr)
    {
        // start command
        Info("Starting list phase");

        // check whether the disk controller's write-back cache is disabled
        boolean writeCacheDisabled = hMgr.getHardwareSettings().isWriteCacheDisabled();
        // The write-cache check comes before any prompt. Answering no, or pressing control-c,
        // returns before the source is chosen or anything is changed.
        if (writeCacheDisabled)
        {
            // warn and ask whether to continue anyway
            Print("");
            Print("Warning: the hard disk controller's write-back cache is disabled."
                + "  To enable the cache, replace the disk controller's battery."
                + "  After the new battery charges fully, the write-back cache enables automatically."
                + "  If you run an upgrade with a disabled write-back cache, you will slow the upgrade process"
                + " and cause call processing failures.");
            Print("");
            Print("If you replaced the battery, use the OS Administration's Show > Hardware menu option to see the battery recharge status.");
            Print("");
            boolean ignoreWriteCache = promptUserYesNo("Would you like to ignore the warning and run the upgrade (yes/no): ", false);

            Print("");
            if (cmdutils.getCntrlC() || !ignoreWriteCache)
            {
                // a control-c exits the loop and cmd
                exitUpgCmd = true;
                return;
            }
        }

        Print("");
        quitSelected = false;
        int index = promptUserList("Source:", sources);
        // Any negative index leaves the command. The quit value of -2 also records that quit was
        // chosen.
        if (index < 0)
        {
            exitUpgCmd = true;
            if (index == quitExit)
            {
                quitSelected = true;
            }
            return;
        }
        // The index maps back into sources, so the order of that array is the order shown in the
        // menu.
        source = sources[index];

        // request directory
        Print("");
        // The previous value, from this session or the persisted state, is offered as the default.
        directory = promptUserDefault("Directory{0}: ", false, directory);
        if (cmdutils.getCntrlC())
        {
            // a control-c exits the loop and cmd
            return;
        }

        // receive files and upgrade options from the Remote Filesystem source
        if (SRC_REMOTE.equals(source))
        {
            // request server
            Print("");
            server = promptUserDefault("Server{0}: ", false, server);
            if (cmdutils.getCntrlC())
            {
                // a control-c exits the loop and cmd
                return;
            }

            // request user name
            Print("");
            userName = promptUserDefault("User Name{0}: ", false, userName);
            if (cmdutils.getCntrlC())
            {
                // a control-c exits the loop and cmd
                return;
            }

            // request password
            Print("");
            // The prompt masks input. After loadPersistedState the default is null, so a password
            // is always requested.
            password = promptUserDefault("Password{0}: ", true, password);
            if (cmdutils.getCntrlC())
            {
                // a control-c exits the loop and cmd
                return;
            }

            // request protocol
            Print("");
            index = promptUserList("Protocol:", protocols);
            if (index < 0)
            {
                exitUpgCmd = true;
                if (index == quitExit)
                {
                    quitSelected = true;
                }
                return;
            }
            protocol = protocols[index];

            // get SMTP info
            Print("");
            // SMTP and email settings are written to the platform configuration before listing
            // starts.
            requestSmtpAndEmail();

            // get valid upgrades
            if (proceedWithList(mgr))
            {
                // monitor the list progress since it could take a while
                ListStatus listStatus = new ListStatus();
                // The monitor starts before the list thread so the wait message appears first.
                // join() waits for the monitor only, and the list call may still be running when
                // the monitor stops on control-c.
                listStatus.start();

                // Set before listing so later headings show "server:directory" rather than the
                // directory alone.
                remoteSource = true;
                Info("calling Platform API getValidUpgrades");
                RemoteListCmd remoteListCmd = new RemoteListCmd();
                remoteListCmd.start();

                // wait for the monitor to finish
                try
                {
                    listStatus.join();
                }
                catch (Exception ex)
                {
                    Info("Unexpected exception stopping list montior", ex);
                }
            }
        }
        // connect to locally mounted CD/DVD
        else
        {
        	// get SMTP info
            requestSmtpAndEmail();

            // get valid upgrades
            if (proceedWithList(mgr))
            {
                // monitor the list progress
                Print("");
                ListStatus listStatus = new ListStatus();
                listStatus.start();

                // Set before listing so later headings show the directory without a server.
                remoteSource = false;
                Info("calling Platform API getValidUpgrades");
                LocalListCmd localListCmd = new LocalListCmd();
                localListCmd.start();

                // wait for the monitor to finish
                try
                {
                    listStatus.join();
                }
                catch (Exception ex)
                {
                    Info("Unexpected exception stopping list montior", ex);
                }
            }
        }
    }

    private void requestSmtpAndEmail()
    {
    	// get SMTP info
        Print("");
        sSMTP = new String("");
        // The input is trimmed, so a blank or whitespace-only answer counts as no SMTP server.
        sSMTP = promptUser("Please enter SMTP Host Server (optional): ", false).trim();
        if (cmdutils.getCntrlC())
        {
            // a control-c exits the loop and cmd
            return;
        }
        // A non-empty host is written as EmailNotifier/SmtpServer, with one zero count per element
        // of the path.
        if (sSMTP.toString().length() != 0)
        {
        	String [] SMTPArg = {"PlatformData", "EmailNotifier", "SmtpServer"};
        	int [] smtpCount = {0,0,0};
            updTag.set(Const.PLAT_CONF_XML, sSMTP, SMTPArg, smtpCount);

            // get E-Mail info
            sEmail = new String("");
            // Once a host is given, a destination is required: the prompt repeats until it is
            // non-empty. Control-c returns with the host already written.
            while (sEmail.toString().length() == 0)
            {
                Print("");
                sEmail = promptUser("Please enter Email Destination: ", false).trim();
                if (cmdutils.getCntrlC())
                {
                    // a control-c exits the loop and cmd
                    return;
                }
            }
            String [] EmailArg = {"PlatformData", "EmailNotifier", "DestAddress"};
            int [] emailCount = {0,0,0};
            updTag.set(Const.PLAT_CONF_XML, sEmail, EmailArg, emailCount);
        }
        else
        {
            // A blank host removes the whole EmailNotifier element, so an earlier host and
            // destination do not remain.
            String [] delArg = {"PlatformData", "EmailNotifier"};
            int [] CountDel = {0,0};
            updTag.del(Const.PLAT_CONF_XML, delArg, CountDel);
            
        }
        Print("");
    }
    /**
     * Request to get upgrades after authorization check
     */
    private boolean proceedWithGet(SoftwareManager mgr)
    {
        boolean proceed = false;

        // get latest stage information
        String currentStage = SoftwareManager.getUpgradeStage();
        // The stage and the valid list are read fresh, so changes made by another session since
        // the menu was shown are seen.
        HashMap validUpgs = SoftwareManager.getUpgradeState().getValidUpgrades();

        // upgrade is in progress so can't download files
        if (SoftwareManager.isUpgradeInProgress())
        {
            Print("");
            Trace("An upgrade is already in progress.", true);  // display always
            displayUpgradeStatus(mgr);

            // exit the command
            Print("");
            proceed = false;
            exitUpgCmd = true;
        }
        // in configuring stage and this session is the owner
        else if (SoftwareManager.isUpgradeOwner(CLI_SESSION_ID) && "upgrade.stage.configuring".equals(currentStage)
            && validUpgs.containsKey(upgFileName))
        {
            // Proceeding requires ownership, the configuring stage, and the chosen name still
            // being among the valid upgrades.
            proceed = true;
        }
        // in configuring stage and owner has changed
        else if (!SoftwareManager.isUpgradeOwner(CLI_SESSION_ID) && "upgrade.stage.configuring".equals(currentStage)
            && validUpgs.containsKey(upgFileName))
        {
            // Not the owner, but the selection is still valid, so taking over is offered.
            Print("");
            proceed = requestToOverrideSession();
            Print("");
        }
        // owner has changed, cancel the process
        else
        {
            Print("");
            Trace("Another user session has canceled or assumed control of the upgrade process.", true);  // display always
            proceed = false;
        }
        return proceed;
    }

    /**
     * Get a specific upgrade
     * 
     * @param mgr - Platform upgrade manager
     */
    private void getUpgrade(SoftwareManager mgr)
    {
        // start command
        Info("Starting get phase");

        // display invalid lists if command line specified it
        if (listInvalid)
        {
            // Invalid files are shown only when the command was started with "listall".
            getInvalidLists(mgr);
        }

        Collection validUpgsCol = SoftwareManager.getUpgradeState().getValidUpgrades().values();
        ArrayList validUpgs = new ArrayList(validUpgsCol);
        // The names follow the UpgradeFile sort order, and the chosen index maps back into
        // validUpgradesArray.
        Collections.sort(validUpgs);
        String[] validUpgradesArray = new String[validUpgs.size()];
        int i = 0;
        for (Iterator iter = validUpgs.iterator(); iter.hasNext();)
        {
            UpgradeFile upgFile = (UpgradeFile) iter.next();
            validUpgradesArray[i++] = upgFile.getName();
        }

        // request upgrade
        String mesg = "";
        int index;

        Print("");
        if (remoteSource)
        {
            mesg = "Available options and upgrades in \"" + server + ":" + directory + "\":";
        }
        else
        {
            mesg = "Available options and upgrades in \"" + directory + "\":";
        }

        index = promptUserList(mesg, validUpgradesArray);
        if (index < 0)
        {
            exitUpgCmd = true;
            if (index == quitExit)
            {
                quitSelected = true;
            }
            return;
        }
        // The selection is kept by name; proceedWithGet and proceedWithStart check it against the
        // platform state.
        upgFileName = validUpgradesArray[index];

        // get selected upgrade
        Print("");
        if (proceedWithGet(mgr))
        {
            // monitor the download progress since it could take a while
            DownloadStatus downloadStatus = new DownloadStatus();
            // The monitor starts before validation, so it also sees the stage reach cancelled or
            // error if validation fails. It stops only on validated, cancelled, error,
            // interruption, control-c or the exit flag.
            downloadStatus.start();

            // download files
            if (remoteSource)
            {
                Info("calling Platform API validateRemoteUpgrade");
                // Validation runs on this thread; the download thread starts only if validation
                // succeeds.
                if (mgr.validateRemoteUpgrade(upgFileName, CLI_SESSION_ID, true))
                {
                    Info("calling Platform API prepareRemoteUpgrade");
                    RemoteDownloadCmd remoteDownloadCmd = new RemoteDownloadCmd();
                    remoteDownloadCmd.start();
                }
            }
            else
            {
                Info("calling Platform API validateLocalUpgrade");
                if (mgr.validateLocalUpgrade(upgFileName, CLI_SESSION_ID, true))
                {
                    Info("calling Platform API prepareLocalUpgrade");
                    LocalDownloadCmd localDownloadCmd = new LocalDownloadCmd();
                    localDownloadCmd.start();
                }
            }

            try
            {
                downloadStatus.join();
            }
            catch (Exception ex)
            {
                Info("Unexpected exception stopping download montior", ex);
            }
        }
    }

    /**
     * Request to start upgrades after authorization check
     */
    private boolean proceedWithStart(SoftwareManager mgr)
    {
        boolean proceed = false;

        // get latest stage information
        String currentStage = SoftwareManager.getUpgradeStage();

        // upgrade is in progress so can't download files
        if (SoftwareManager.isUpgradeInProgress())
        {
            Print("");
            Trace("An upgrade is already in progress.", true);  // display always
            displayUpgradeStatus(mgr);

            // exit the command
            Print("");
            proceed = false;
            exitUpgCmd = true;
        }
        // owner has authority to do anything
        else if (SoftwareManager.isUpgradeOwner(CLI_SESSION_ID) && "upgrade.stage.validated".equals(currentStage)
            && (upgFileName.equals(SoftwareManager.getUpgradeFile().getName())))
        {
        
            // Proceeding requires ownership, the validated stage, and the persisted upgrade file
            // name matching this session's choice.
            proceed = true;
        }
        // ready for install because another session has not claimed control
        else if (!SoftwareManager.isUpgradeOwner(CLI_SESSION_ID) && "upgrade.stage.validated".equals(currentStage)
            && (upgFileName.equals(SoftwareManager.getUpgradeFile().getName())))
        {
        
            // Not the owner, but the validated file is the one chosen here, so taking over is
            // offered.
            Print("");
            proceed = requestToOverrideSession();
            Print("");
        }
        // owner has changed, cancel the process
        else
        {
            Print("");
            Trace("Another user session has canceled or assumed control of the upgrade process.", true);  // display always
            proceed = false;
        }
        return proceed;
    }

    /**
     * Start upgrade on validated and processed files
     * 
     * @param mgr - Platform upgrade manager
     */
    private void startUpgrade(SoftwareManager mgr)
    {
        // start command
        Info("Starting upgrade phase");
        boolean isDynamic = false;
        // get file information
        Print("");
        Trace("     Downloaded: " + upgFileName, true);  // display always

        // upgFile comes from the persisted state reloaded at the top of each loop pass, or from
        // the download thread.
        String validatedVersion = upgFile.getVersion();
        String validatedChecksum = upgFile.getChecksum();
        String validatedEssuTimestamp = upgFile.getEssuTimestamp();
        if (validatedVersion != null && validatedVersion.length() > 0)
        {
        Trace("   File version: " + validatedVersion, true);  // display always
        }
        if (validatedChecksum != null && validatedChecksum.length() > 0)
        {
        Trace("  File checksum: " + validatedChecksum, true);  // display always
        }
        if (validatedEssuTimestamp != null && validatedEssuTimestamp.length() > 0)
        {
        	Trace("ES/SU timsstamp: " + validatedEssuTimestamp, true);  // display always
        }
        try
        {
        // The presence of this file alone switches the info text and the reboot and start prompts
        // to values stored in it.
        File f = new File(Const.DYNAMIC_CONF_FILE);
        if ( f.exists() ) isDynamic=true;
        else Debug("The file " + Const.DYNAMIC_CONF_FILE + " does not exist.");
        }
        catch (Exception e)
        {
            Error("Exception: " + e.getMessage());
        }
        
        SetTag uv = new SetTag();
        if (isDynamic)
        {
        	String [] InfoArg = {"DynamicData", "TextData", "ParamValue"};
        	StringBuffer sInformation = new StringBuffer();
            uv.get(Const.DYNAMIC_CONF_FILE, sInformation, InfoArg);
            // The TextData value is printed only when it is not empty.
            if (sInformation.toString().length() >0)
            {
            	Print(""); 
            	Trace(sInformation.toString(), true); 
            	Print(""); 
            }
        }
        // request reboot flag
        boolean reboot = false;
       
        // Only upgrade files ask about switching versions; for any other file reboot stays false.
        if (upgFile.isUpgradeFile())
        {
            Print("");
            if (isDynamic)
            {
            	String [] InfoArg = {"DynamicData", "RebootData", "ParamValue"};
            	StringBuffer sInformation = new StringBuffer();
                uv.get(Const.DYNAMIC_CONF_FILE, sInformation, InfoArg);
                // In dynamic mode, an empty RebootData text means switch versions automatically
                // without asking.
                if(sInformation.toString().trim().length() > 0)
                {
                	reboot = promptUserYesNo(sInformation.toString(),false);
                }
                else reboot = true;
            }
            else
            {
            	reboot = promptUserYesNo("Automatically switch versions if the upgrade is successful (yes/no): ", false);
            }
            Print("");
            if (cmdutils.getCntrlC())
            {
                // a control-c exits the loop and cmd
                return;
            }
        }

        Print("");
        boolean startUpgrade;
        if (isDynamic)
        {
        	String [] InfoArg = {"DynamicData", "StartUpgradeData", "ParamValue"};
        	StringBuffer sInformation = new StringBuffer();
            uv.get(Const.DYNAMIC_CONF_FILE, sInformation, InfoArg);
            // The StartUpgradeData text is used as the prompt as is, with no fallback when it is
            // empty.
            startUpgrade = promptUserYesNo(sInformation.toString(),false);
        }
        else 
            startUpgrade = promptUserYesNo("Start installation (yes/no): ", false);

        // Declining ends the command loop; accepting keeps it running until the install monitor
        // returns.
        exitUpgCmd = startUpgrade ? false : true;
        Print("");
        if (cmdutils.getCntrlC())
        {
            // a control-c exits the loop and cmd
            return;
        }
        // verify if owner before canceling upgrade
        if (SoftwareManager.isUpgradeOwner(CLI_SESSION_ID) && !startUpgrade)
        {
            // request cancel to unlock the system for other clients
            Trace("Canceling the upgrade.  Please wait...", true);  // display always
            Info("calling Platform API cancelUpgrade");
            mgr.cancelUpgrade();
            displayManagerMessages(mgr);
            displayUpgradeStatus(mgr);
            Print("");
        }
        // start auth check
        if (startUpgrade && proceedWithStart(mgr))
        {
            String logName = mgr.getUpgradeLogFileName().replaceFirst("/var/log/install/", "");
            Trace("The upgrade log is " + logName, true);  // display always

            // monitor the upgrade progress since it could take a while
            UpgradeStatus upgradeStatus = new UpgradeStatus();
            upgradeStatus.start();

            // start upgrade
            Info("calling Platform API startUpgrade");
            UpgradeCmd upgradeCmd = new UpgradeCmd();
            // The flag must be set before start(), since run() reads it once.
            upgradeCmd.setReboot(reboot);
            upgradeCmd.start();

            // wait for the monitor to finish
            try
            {
                upgradeStatus.join();
            }
            catch (Exception ex)
            {
                Info("Unexpected exception stopping upgrade montior", ex);
            }

            // display status and exiting
            Print("");
            String currentStage = SoftwareManager.getUpgradeStage();
            // Only completed and error produce a final line; any other stage after the monitor
            // stops prints nothing here.
            if ("upgrade.stage.completed".equals(currentStage))
            {
                Trace("Successfully installed " + upgFileName, true);  // display always
            }
            else if ("upgrade.stage.error".equals(currentStage))
            {
                Trace("Installation of " + upgFileName + " failed", true);  // display always
            }

            // Once an installation has been started, the command ends whatever the outcome.
            exitUpgCmd = true;
        }
    }

    /**
     * Use remote upgrade connection to receive files and upgrade options from the source.
     */
    private class RemoteListCmd extends Thread
    {
        public void run()
        {
            // Reads the outer fields when the thread runs, so server, credentials, directory and
            // protocol must be set before start().
            mgr.getValidUpgrades(userName, password, directory, server, protocol, CLI_SESSION_ID, true);
        }
    }

    /**
     * Use local upgrade connection to receive files and upgrade options from a mounted drive.
     */
    private class LocalListCmd extends Thread
    {
        public void run()
        {
            mgr.getValidUpgrades(directory, CLI_SESSION_ID, true);
        }
    }

    /**
     * ListStatus reports if the duration of the list activity without blocking the command window
     */
    private class ListStatus extends Thread
    {
        private boolean complete = false;

        public void run()
        {
            // display initial start message
            System.out.println("Checking for valid upgrades.  Please wait...");
            String stage = null;

            while (!complete)
            {
                try
                {
                    stage = SoftwareManager.getUpgradeStage();
                    // Configuring means the list finished and valid upgrades are recorded;
                    // cancelled and error end the wait without a list.
                    if ("upgrade.stage.configuring".equals(stage) || "upgrade.stage.cancelled".equals(stage)
                        || "upgrade.stage.error".equals(stage))
                    {
                        done();
                    }
                    // This runs even after the stage test has called done(), so a finished monitor
                    // still sleeps once more unless it was interrupted, control-c was pressed or
                    // the exit flag is set.
                    if (isInterrupted() || cmdutils.getCntrlC() || exitUpgCmd)
                    {
                        done();
                    }
                    else
                    {
                        // Polls the stage every 2 seconds. An InterruptedException from the sleep
                        // lands in the catch and ends the monitor.
                        Thread.sleep(2000);
                    }
                }
                catch (Exception ex)
                {
                    done();
                }
            }
        }

        private void done()
        {
            complete = true;
        }
    }

    /**
     * Download or verify a file on the local device
     */
    private class LocalDownloadCmd extends Thread
    {
        public void run()
        {
            // Stores the prepared file in the outer upgFile, which startUpgrade later reads for
            // version, checksum and file type.
            upgFile = mgr.prepareLocalUpgrade(upgFileName, CLI_SESSION_ID, true);
        }
    }

    /**
     * Download or verify a file on a remote source
     */
    private class RemoteDownloadCmd extends Thread
    {
        public void run()
        {
            // Same as the local case: the result replaces the outer upgFile.
            upgFile = mgr.prepareRemoteUpgrade(upgFileName, CLI_SESSION_ID, true);
        }
    }

    /**
     * DownloadStatus reports if the duration of the download activity without blocking the command window
     */
    private class DownloadStatus extends Thread
    {
        private boolean complete = false;

        // carriage return followed by the ANSI erase-line sequence
        private static final String ERASE_LINE = "\r\033" + "[K";

        public void run()
        {
            // display initial start message
            System.out.println("Accessing the file.  Please wait...");
            String stage = null;
            UpgradeFile upgFile = null;
            long upgFileSize = 0L;
            boolean displayChecksum = true;
            boolean displayValidating = true;
            while (!complete)
            {
                try
                {
                    stage = SoftwareManager.getUpgradeStage();
                    if ("upgrade.stage.downloading".equals(stage))
                    {
                        // The upgrade file is fetched only until one is found; later polls read
                        // the size from that same object.
                        if (upgFile == null)
                        {
                            upgFile = SoftwareManager.getUpgradeFile();
                        }
                        if ((upgFile != null) && displayOutput)
                        {
                            upgFileSize = upgFile.getFileSize();
                            // overwrite the current line with the progress
                            if (upgFileSize > 0)
                            {
                                System.out.print(ERASE_LINE + "Downloaded " + upgFileSize + " MB.");
                            }
                        }
                    }
                    else if ("upgrade.stage.checksumming".equals(stage) && displayChecksum && displayOutput)
                    {
                        // The leading newline ends the progress line that ERASE_LINE keeps
                        // rewriting. displayChecksum and displayValidating make each of these
                        // messages print once per monitor.
                        System.out.println("\nChecksumming the file...");
                        displayChecksum = false;
                    }
                    else if ("upgrade.stage.validating".equals(stage) && displayValidating && displayOutput)
                    {
                        System.out.println("Validating the file...");
                        displayValidating = false;
                    }
                    else if ("upgrade.stage.validated".equals(stage) && displayOutput)
                    {
                        System.out.println("File validated.");
                        done();
                    }
                    else if ("upgrade.stage.cancelled".equals(stage) || "upgrade.stage.error".equals(stage))
                    {
                        done();
                    }
                    if (isInterrupted() || cmdutils.getCntrlC() || exitUpgCmd)
                    {
                        done();
                    }
                    else
                    {
                        Thread.sleep(2000);
                    }
                }
                catch (Exception ex)
                {
                    done();
                }

            }
        }

        private void done()
        {
            complete = true;
        }
    }

    /**
     * Call the start upgrade Platform API
     */
    private class UpgradeCmd extends Thread
    {
        private boolean reboot = false;

        public void run()
        {
            mgr.startUpgrade(CLI_SESSION_ID, true, isReboot());
        }

        public void setReboot(boolean reboot)
        {
            this.reboot = reboot;
        }

        public boolean isReboot()
        {
            return reboot;
        }
    }

    /**
     * UpgradeStatus reports if the duration of the upgrade activity without blocking the command window
     */
    private class UpgradeStatus extends Thread
    {
        private boolean complete = false;

        private BufferedReader upgLog = null;

        public void run()
        {
            // display initial start message
            System.out.println("Upgrading the system.  Please wait...");
            String stage = null;
            String nextLine = null;
            while (!complete)
            {
                try
                {
                    stage = SoftwareManager.getUpgradeStage();
                    // The validated stage counts as running too, because this monitor starts
                    // before UpgradeCmd has moved the stage to installing. Any other stage, or any
                    // error reported by the manager, ends the monitor.
                    if (("upgrade.stage.installing".equals(stage) || "upgrade.stage.validated".equals(stage)) && mgr.hasNoErrors())
                    {
                        if (upgLog == null)
                        {
                            upgLog = SoftwareManager.getUpgradeLog();
                        }
                        try
                        {
                            if (upgLog != null)
                            {
                                // Only one log line is read per 100 ms poll. Lines still buffered
                                // when the stage changes are printed by done().
                                if ((nextLine = upgLog.readLine()) != null)
                                {
                                    if (displayOutput)
                                    {
                                        System.out.println(nextLine);
                                    }
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            System.out.println();
                            System.out.println("Error accessing upgrade log.  Unable to display the complete log.");
                            done();
                        }
                    }
                    else
                    {
                        done();
                    }
                    if (isInterrupted() || cmdutils.getCntrlC() || exitUpgCmd)
                    {
                        done();
                    }
                    else
                    {
                        sleep(100);
                    }
                }
                catch (Exception ex)
                {
                    done();
                }
            }
        }

        /**
         * This can run more than once per thread. After the first call upgLog is null, so later
         * calls neither print nor close anything.
         */
        private void done()
        {
            complete = true;

            // display remaining buffer
            try
            {
                if (upgLog != null)
                {
                    String nextLine = null;
                    if (displayOutput)
                    {
                        while ((nextLine = upgLog.readLine()) != null)
                        {
                            System.out.println(nextLine);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                System.out.println();
                System.out.println("Error accessing upgrade log.  Unable to display the complete log.");
            }

            // try and close log if is still available
            try
            {
                if (upgLog != null)
                {
                    upgLog.close();
                }
            }
            catch (Exception ex)
            {
                // ignore
            }
            finally
            {
                upgLog = null;
            }
        }
    }
}
