/*
 * Shared constants for the disaster-recovery command-line code: numeric result codes, protocol
 * prefixes, command words, log locations, report labels and the user-facing success, warning and
 * error texts. The class holds only static final fields, so the values are read in place and no
 * instance or call order is involved.
 */
package com.cisco.iptplatform.cli;

public class drfConstants {
    /**
     * Three result codes (0, 1, 2) for success, error and still running; any code that compares
     * results must use these exact values.
     */
    public static final int DRF_CLI_SUCCESS = 0;
    public static final int DRF_CLI_ERROR = 1;
    public static final int DRF_CLI_ONGOING = 2;
    /**
     * Prefixes that mark a line as a message or as a command; each ends in ": ", so the text after
     * it starts after one space.
     */
    public static final String DRF_CLI_MSG = "drfCliMsg: ";
    public static final String DRF_CLI_CMD = "drfCliCommand: ";
    public static final String DRF_CLI_DONE = "done";
    /**
     * Command words each end with a space, so appending an argument gives a separated token, for
     * example DRF_CLI_CMD_BACKUP + "x" yields "backup x".
     */
    public static final String DRF_CLI_CMD_CANCEL = "cancel_backup ";
    public static final String DRF_CLI_CMD_SHOWSTATUS = "status ";
    public static final String DRF_CLI_CMD_SHOWBACKUPFILES = "show_backupfiles ";
    public static final String DRF_CLI_CMD_BACKUP = "backup ";
    public static final String DRF_CLI_CMD_RESTORE = "restore ";
    /**
     * The two-word top-level command; a sub-command word such as DRF_CLI_CMD_SHOWSTATUS can be
     * appended directly because this string already ends in a space.
     */
    public static final String DRF_CLI_CMD_UTILS = "utils disaster_recovery ";
    public static final String DRF_CLI_CMD_TAPEID = "show_tapeid ";
    public static final String DRF_CLI_CMD_CONFFEATURE = "configure_features ";
    /**
     * Absolute path of the log4j XML configuration used for command-line logging.
     */
    public static final String DRF_CLI_LOG_CONFIG = "/usr/local/platform/conf/cli_log4j.xml";
    /**
     * The same log area in two forms: a relative path without a leading slash, and an absolute
     * path under /var/log; both end in "/" so a file name can be appended directly.
     */
    public static final String DRF_RELATIVE_LOG_PATH = "activelog/platform/drf/log/";
    public static final String DRF_ABSOLUTE_LOG_PATH = "/var/log/active/platform/drf/log/";
    public static final String DRF_CLI_CMD_SHOWHISTORY = "history ";
    /**
     * Placeholder text for a report field that has no value.
     */
    public static final String DRF_NONE="---";
    /**
     * Labels ending in ": " are followed directly by a value on the same line.
     */
    public static final String DRF_KEY_OP = "Operation: ";
    public static final String DRF_KEY_LOC = "Storage Location: ";
    public static final String DRF_KEY_PERC = "Percentage Complete: ";
    /**
     * These keys have no colon or trailing space, so they fit column headings or lookups rather
     * than inline "label: value" text.
     */
    public static final String DRF_KEY_FTRE = "Feature";
    public static final String DRF_KEY_SRVR = "Server";
    public static final String DRF_KEY_COMP = "Component";
    public static final String DRF_KEY_STATUS = "Status: ";
    public static final String DRF_KEY_TIME = "StartTime";
    public static final String DRF_KEY_LOG = "Log File";
    public static final String DRF_SUCCESS = "Success";
    public static final String DRF_KEY_TAR = "Tar Filename: ";
    public static final String DRF_UPDATE_SUCCESS = "Update successful";
    public static final String DRF_KEY_DEVICE = "Backup Device: ";
    public static final String DRF_KEY_COMPLETE_ON = "Completed On: ";
    public static final String DRF_KEY_RESULT = "Result: ";
    public static final String DRF_KEY_BACKUP_TYPE="Backup Type: ";
    public static final String DRF_KEY_FEATURE_BACKEDUP="Feature(s) Backed Up: ";
    public static final String DRF_KEY_FEATURE_RESTORED="Feature(s) Restored: ";
    public static final String DRF_CANCEL_BACKUP = "Cancelling backup... ";
    /**
     * Literals joined with "+" are folded by the compiler into one constant string; the second
     * part starts with a space so the two sentences stay separated.
     */
    public static final String DRF_CANCEL_SUCCESS = "Backup cancellation initiated successfully." + " Please run 'utils disaster_recovery status backup' command to see the status";
    public static final String DRF_CANCEL_ABORT="Aborted cancellation!";
    public static final String DRF_BACKUP_INITIATE = "Backup initiated successfully." + " Please run 'utils disaster_recovery status backup' command to see the status";
    /**
     * Starts and ends with a space so that a server name can go before it and a tar name after it.
     */
    public static final String DRF_NO_SERVER= " server does not exist in the tar ";
    public static final String DRF_RESTORE_INITIATE = "Restore initiated successfully." + " Please run 'utils disaster_recovery status restore' command to see the status";
    public static final String DRF_CHECK_SYNTAX="To verify syntax, execute: ";
    public static final String DRF_NO_TAR="No tar file found at given storage location";
    public static final String DRF_ENTER_TAR= "Please check the file name."+ "A .tar file name is required.";
    public static final String DRF_NO_TAPE= "No tape found";
    public static final String DRF_TAPE_NOT_SUPPORTED= "Tape drive is not supported on a virtual machine";
    public static final String DRF_CANCEL_BACKUP_MESSAGE = "Backup cancellation is in progress..." + " Please wait for latest status!";
    /**
     * These messages already contain the DRF_ERR_MSG text "error occurred:" at their start, so
     * adding that prefix again would repeat it.
     */
    public static final String DRF_CANCEL_BACKUP_ERR = "error occurred:Failed to cancel the backup";
    public static final String DRF_ERR_MSG="error occurred:";
    public static final String DRF_NULL_ERR="error occurred:Failed to retrieve list of backup files";
    /**
     * Error texts with a leading space are written to follow other text directly, such as a prefix
     * ending in a colon.
     */
    public static final String DRF_ERR_INVALID_OP= " Invalid operation type entered";
    public static final String DRF_ERR_INVALID_COMMAND= " Invalid option entered";
    public static final String DRF_ERR_EXTRA_PARAM= " Extra parameter/s found which is/are not required";
    public static final String DRF_ERR_TAR_EXIST= " tar file not found at given storage location";
    public static final String DRF_ERR_RESTORE_FAIL= " Restore could not be initiated successfully";
    public static final String DRF_ERR_UPDATE_FAIL="error occurred:Failed to update destination of backup tar file";
    public static final String DRF_ERR_BACKUP_INITIATE="error occurred:Backup could not be initiated successfully";
    public static final String DRF_ERR_STATUS_NULL= " No status data is available";
    public static final String DRF_ERR_CONFIG_NULL= " Unable to get a reference to ConfigLibrary interface";
    public static final String DRF_ERR_CONFIGLOG_NULL=" Unable to get a reference to the log4j Logger";
    public static final String DRF_ERR_MSG_NULL=" Unable to get a reference to the message object";
    public static final String DRF_ERR_NO_REG_FEATURE=" No registered feature found on server ";
    public static final String DRF_ERR_REG_OBJ_NULL=" Unable to get registration class reference";
    public static final String DRF_ERR_HISTORY_NULL= " No history data is available";
    public static final String DRF_SFTP_LIST_FAILED = " Backup tar not found. Please make sure the login credentials and path are correct";
    public static final String DRF_SERVER_NOREG = "Server has no registered features/components";
    public static final String DRF_ERR_NO_DEVICE = " No device found ";
    public static final String DRF_ERR_DEVICE_DOES_NOT_EXIST = " The Device does not exists ";
    /**
     * The allowed range 1 to 14 exists here only as message text; no check in this class enforces
     * it.
     */
    public static final String DRF_BACKUPCOUNT_ERR_MSG = " No.of backup to store on network directory is 1 to 14";
    public static final String DRF_ERR_DEVICETYPE_MISMATCH = " Mismatch of the Backup DeviceID and DeviceType ";
    public static final String DRF_ERR_NO_CONFIG_SCHEDULE = " No Schedules are configured ";
    public static final String DRF_ERR_SCHEDULE_DOES_NOT_EXIST = " The Schedule does not exist ";
    public static final String DRF_ERR_SCHEDULE_ALREADY_EXIST = " The Schedule already exists ";
    public static final String DRF_ERR_MAX_SCHEDULE = " Maximum number of schedules are already configured. ";
    /**
     * Version warning pieces have no trailing or leading spaces, so spaces and the version values
     * must be supplied between them when they are joined into one sentence.
     */
    public static final String DRF_WRN_MSG="Warning! The archived system version appears to be" ; 
    public static final String DRF_VRSN_MSG1= "whereas the installed system version is" ;
    public static final String DRF_WRN_MNR_VRSN_CHNG="You may need to install system version" ;
    public static final String DRF_VRSN_MSG2= "in order to restore this data." ;
    public static final String DRF_VRSN_MISMATCH_MSG = "The archived system version appears to be" ;
    public static final String DRF_MJR_VRSN_CHNG = "You need to install system version" ;
    public static final String DRF_EXT_RESTORE = "Exiting restore." ; 
    public static final String DRF_NOT_REG_FEATURES = "Some of the features are not registered feature. please enter registered feature list to get configured.";
    public static final String DRF_NOT_VALID_FEATURES = "Invalid option entered:Please enter registered feature(s) to get configured.";
    /**
     * Begins with a space so a preceding word reads as one sentence; the two literals are folded
     * into one constant.
     */
    public static final String DRF_SYSTEM_BUSY_MESSAGE = " operation currently in progress....For the latest information on the " +
	"state of the system, please use the 'utils disaster_recovery status Backup/Restore' command";
    /**
     * Contains an embedded newline after "WARNING:", so it prints over at least two lines.
     */
    public static final String DRF_ENCRYPTION_WARNING = "WARNING: \nThe DRS Backup archive encryption depends on the current security password (Provided at the time of install). " +
    													"During a restore, you could be prompted to enter this security password if this password has been changed.";
    }
