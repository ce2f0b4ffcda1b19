/*
 * Holds the user-facing text the CLI prints: status suffixes, error messages, prompts and
 * license-reservation results. Many constants are templates with %s placeholders for
 * String.format, so callers must pass as many arguments as there are placeholders.
 * COMMAND_FAILED_DUE_TO_INVALID_RPM is built from UccxCliConstants.NL, a system property, so it is
 * set when the class is initialized and is not a compile-time constant like the rest.
 */
package com.cisco.iptplatform.cli.uccx;

/**
 * This class encapsulates various messages used by the CLI.
 * 
 */
public class UccxCliMessages {
	/**
	 * General messages to be appended to the result.
	 */
	public static final String CMD_SUCCESSFUL = " Command successful.";
	/**
	 * Starts with a space, as CMD_SUCCESSFUL does, so it can be appended straight after other
	 * result text.
	 */
	public static final String CMD_FAILED = " Command failed.";
	/**
	 * Also space-prefixed so it can be appended to a result.
	 */
	public static final String CMD_CANCELLED = " Command cancelled.";

	/**
	 * Error messages.
	 */
	public static final String INTERNAL_CLI_ERROR = "Internal CLI Error: ";

	/**
	 * Command specific failure/error messages.
	 */
	public static final String COMMAND_FAILED_DUE_TO_INVALID_RPM = "Command failed due to invalid RPM."
		+ UccxCliConstants.NL;
	/**
	 * One %s takes the rejected operation; formatting with "foo" gives "Invalid operation
	 * specified. Operation = foo".
	 */
	public static final String COMMAND_FAILED_DUE_TO_INVALID_OPERATION = "Invalid operation specified. Operation = %s";
	/**
	 * One %s takes the rejected service name.
	 */
	public static final String COMMAND_FAILED_DUE_TO_INVALID_SERVICE = "Invalid service specified. Service = %s";

	/**
	 * Some more command-specific failure/error messages.
	 */
	public static final String COMMAND_FAILED_MISSING_DATABASE = "Database name is missing.";
	public static final String COMMAND_FAILED_MISSING_SQL = "SQL is missing.";
	/**
	 * One %s takes the rejected database name.
	 */
	public static final String COMMAND_FAILED_INVALID_DATABASE = "Database name is invalid. Name = %s";
	/**
	 * One %s takes the rejected SQL, so the whole statement appears in the message.
	 */
	public static final String COMMAND_FAILED_ILLEGAL_SQL = "SQL is invalid or not allowed. SQL = %s";
	public static final String COMMAND_FAILED_MISSING_STORED_PROC = "Stored procedure name is missing.";
	/**
	 * The text reports an invalid table, not a missing one, and takes the name in its single %s.
	 */
	public static final String COMMAND_FAILED_MISSING_TABLE = "Table name is invalid. Name = %s";
	
	/**
	 * At the most 2 CtiManagers can be set for Unified CM Telephony and RmCm Providers. Add ip address of the CtiManagers.
	 */
	public static final String COMMAND_FAILED_INVALID_NUM_CTI_MANAGERS = "Only 2 CTI Managers can be set for Unified CM Telephony and RmCm Providers. IP Address = %s";
	/**
	 * One %s takes the address that failed validation.
	 */
	public static final String COMMAND_FAILED_INVALID_IP = "Invalid IP Address specified. IP Address = %s";
	/**
	 * One %s takes the rejected port value or values.
	 */
	public static final String COMMAND_FAILED_INVALID_PORT = "Invalid port specified. Ports = %s";

	/**
	 * Invalid commands, with invalid parameters. 
	 * 
	 */
	public static final String INVALID_COMPONENT_SPECIFIED = "Invalid component specified. Component = %s";
	/**
	 * One %s takes the rejected module name.
	 */
	public static final String INVALID_MODULE_SPECIFIED = "Invalid module specified. Module = %s";
	/**
	 * One %s takes the rejected trace level.
	 */
	public static final String INVALID_TRACE_LEVEL_SPECIFIED = "Invalid trace level specified. Trace level = %s";
	/**
	 * Takes three arguments in order: the given size, then the low and high bounds. Formatting
	 * with "0", "1000" and "5000000" reports "Size = 0" and the range "1000 through 5000000
	 * bytes". The text ends with a trailing space.
	 */
	public static final String INVALID_TRACE_FILE_SIZE_SPECIFIED = "Invalid trace file size specified. Size = %s. "
		+ "Maximum File Size must be in the range %s through %s bytes. ";
	/**
	 * Takes three arguments in the same order as the file-size template: the given count, then the
	 * minimum and the maximum.
	 */
	public static final String INVALID_TRACE_FILE_COUNT_SPECIFIED = "Invalid trace file count specified. Count = %s. "
		+ "Maximum No. of Files must be an integer in the range %s through %s.";
	/**
	 * Fixed text with no placeholder, so it can be printed without formatting.
	 */
	public static final String INVALID_NUM_PARAMETERS_SPECIFIED = "Invalid number of parameters specified.";
	/**
	 * One %s takes the requested line count, and the text is joined from two source lines.
	 */
	public static final String INVALID_NUMBER_OF_LINES_SPECIFIED = "Invalid number of lines specified. Number of "
			+ "lines = %s";
        /**
         * One %s takes the rejected session id.
         */
        public static final String INVALID_SESSION_ID_SPECIFIED = "Invalid session id specified. Session Id = %s";
	public static final String INVALID_OPTIONS_SPECIFIED = "Invalid options specified for the command. See help for details.";
	
	/**
	 * Additional messages and prompts to be displayed to the user.
	 * 
	 */
	public static final String MSG_WAIT = " This operation may take a few minutes to complete. "
		+ "Please wait...";
	/**
	 * The leading space lets it follow other output directly, as MSG_WAIT does.
	 */
	public static final String MSG_CVD_CONNECT_FAILED = " Communication to the Unified CCX "
		+ "Cluster View Daemon failed. Please start the service and try again.";
	
	/**
	 * One %s takes the rejected replication option.
	 */
	public static final String INVALID_REPLICATION_OPTION_SPECIFIED = "Invalid replication option specified. Option = %s";

	/**
	 * Has no placeholder, although the text ends with a space.
	 */
	public static final String INVALID_SLR_OPERATION_SPECIFIED = "Invalid specific license reservation operation specified. ";

	public static final String APPUSER_CAPABILITY_DENIED = "Cannot assign capability. Input user ID is same as the application admin user ID.";
	
        /**
         * Holds only the label with no trailing space, so a separator is needed when other text is
         * joined to it.
         */
        public static final String WARNING = "Warning:";
        public static final String LICENSE_DELETE_WARNING = "Deleting the license may have adverse effect on the working of the uccx system.";
	
  
        public static final String CUIC_TEAM_SYNC_ALL = "Synchronizing All the teams will take some time.";
        public static final String CUIC_TEAM_SYNC = "Synchronizing the team will take some time.";
        public static final String CUIC_USER_SYNC_ALL = "Synchronizing all the users will take some time.";
        public static final String CUIC_USER_SYNC = "Synchronizing the user will take some time.";
        
        
	public static final String CLUSTER_RESTART = "After deleting the license from all UCCX nodes, restart the UCCX nodes in the cluster.";
        
	public static final String USER_PROMPT = "Are you sure you want to run this command?";
	public static final String COMMAND_EXIT = "Exiting the command.";
	/**
	 * Holds the same text as COMMAND_EXIT.
	 */
	public static final String MISSING_TABLES_NAMES = "Exiting the command.";	
	
	/**
	 * The quoted date pattern is display text only; nothing in this class checks input against it.
	 */
	public static final String COMMAND_FAILED_INCORRECT_START_DATEFORMAT = "Start date format is incorrect. Please input start date in \"yyyy-MM-dd HH:mm:ss\" format.";
	public static final String  COMMAND_FAILED_INCORRECT_END_DATEFORMAT = "End date format is incorrect. Please input end date in \"yyyy-MM-dd HH:mm:ss\" format.";
	public static final String COMMAND_FAILED_STARTDATE_SMALLER_ENDDATE = "StartDate should be earlier than endDate.";
	/**
	 * Ends with a newline, so the table names appended after it start on their own line.
	 */
	public static final String COMMAND_FAILED_INCORRECT_TABLENAMES = "Invalid table names found!\n\n" +
			"Following tables names are invalid.Please correct and retry.\n";
	public static final String COMMAND_FAILED_EMPTY_TABLENAMES ="Tables names not specified. Please enter comma seperated list of valid table names.";
	
	/**
	 * Has the same layout as the table-name message and ends with a newline before the appended
	 * names.
	 */
	public static final String COMMAND_FAILED_INCORRECT_REPORTNAMES = "Invalid report names found!\n\n" +
	"Following report names are invalid.Please correct and retry.\n";
	public static final String COMMAND_FAILED_EMPTY_REPORTNAMES ="Report names not specified. Please enter comma seperated list of valid report names.";
	public static final String ABORT_FAILED_WAIT = "Command ABORT failed. Please wait for execution to complete.";

	public static final String MSG_EXECUTE_ON_OTHER_NODE = "If this is a HA deployment, run this command on both Unified CCX nodes.";
	public static final String MSG_INVALID_LICENSE_TYPE = "Activation FAILED. The deployed license does not include this feature.";
	public static final String MSG_CONTACT_CISCO_TAC = "Please contact Cisco Technical Support.";
	/**
	 * This template and the seven MSG_SERVICE_* templates after it each take the service name as
	 * their single %s.
	 */
	public static final String MSG_SERVICE_ALREADY_ACTIVATED = "%s is already activated.";
	public static final String MSG_SERVICE_ALREADY_DEACTIVATED = "%s is already deactivated.";
	public static final String MSG_SERVICE_ACTIVATION_IN_PROGRESS = "%s activation in progress...";
	public static final String MSG_SERVICE_ACTIVATION_SUCCESSFUL = "%s activated successfully.";
	public static final String MSG_SERVICE_ACTIVATION_FAILED = "Failed to activate %s";
	public static final String MSG_SERVICE_DEACTIVATION_IN_PROGRESS = "%s deactivation in progress...";
	public static final String MSG_SERVICE_DEACTIVATION_SUCCESSFUL = "%s deactivated successfully.";
	public static final String MSG_SERVICE_DEACTIVATION_FAILED = "Failed to deactivate %s";
        
	/**
	 * The doubled backslash in source becomes one backslash in the string, so users see "AM\/PM".
	 */
	public static final String MSG_SCHEDULE_TIME_FORMAT = "Time format is incorrect.Please provide the input in this format HH:MM AM\\/PM";
	/**
	 * The trailing space keeps the user's answer on the same line as the question.
	 */
	public static final String MSG_PROCEED_CONFIRMATION="Do you want to proceed? (yes/no) ";
	public static final String CUIC_SYNC_ALL = "Synchronizing all the data to cuic will take some time.";
	
	public static final String MSG_REBOOT = "Please reboot the system for the changes to take effect";
	public static final String COMMAND_FAIED_NOT_ON_MASTER="CCX Engine is not the master on this node. Run this command on the remote CCX node";
	
	public static final String MSG_SMARTLICENSE_NO_OP = "This command is not applicable as the system is enabled with Smart License.";
	public static final String MSG_SMARTLICENSE_ERROR = "An internal error occurred. Please retry and if problem persists, contact Cisco Support.";	
	/**
	 * Two string literals are joined into one message.
	 */
	public static final String MSG_SMARTLICENSE_VIEW_LICENSE = "This command is not applicable as the system is enabled with Smart License. Please visit Cisco Smart Software Manager(CSSM) or " +
															"Unified CCX Administration Web Interface.";
	public static final String MSG_CLI_ONLY_ON_PUBLISHER = "This command is allowed only on the publisher node.";

	/**
	 * Two leading newlines leave a blank line before the notice.
	 */
	public static final String MSG_INSTALL_CONFIRMATION = "\n\nThis operation has to be performed in maintenance window.";
	
	public static final String MSG_INSTALL_AUTH_TAKES_TIME = "\nLicense reservation is being installed. Please wait ... ";
	public static final String ENABLE_RESERVATION_SUCCESSFUL = "License reservation is enabled successfully.";
	public static final String CANCEL_RESERVATION_SUCCESSFUL = "License reservation request is canceled successfully.";
	public static final String INSTALL_AUTHORIZATION_SUCCESSFUL = "License reservation is installed successfully. Reboot the system for the changes to take effect.";
	/**
	 * One %s takes the confirmation code; its \n breaks are fixed and do not depend on the
	 * platform.
	 */
	public static final String UPDATE_RESERVATION_SUCCESSFUL = "License reservation is installed successfully. Reboot the system for the changes to take effect.\n"
			+ "Confirmation Code is: %s\n"
			+ "Use this code in Cisco SSM to complete the license reservation update process.";
	/**
	 * One %s takes the reservation request code.
	 */
	public static final String REQUEST_RESERVATION_SUCCESSFUL = "License reservation requested successfully.\n"
			+ "Reservation Request Code is: %s \n"
			+ "Use this code in Cisco SSM to obtain the Authorization Code.";
	/**
	 * One %s takes the reservation request code, with the same layout as
	 * REQUEST_RESERVATION_SUCCESSFUL.
	 */
	public static final String REQUEST_SPECIFIC_RESERVATION_SUCCESSFUL = "Specific License reservation requested successfully.\n"
			+ "Reservation Request Code is: %s \n"
			+ "Use this code in Cisco SSM to obtain the Authorization Code.";
	/**
	 * Unlike its neighbours, this template breaks lines with %n, which String.format turns into
	 * the platform line separator. Printing it without formatting would leave %n as literal text.
	 */
	public static final String REQUEST_PERMANENT_RESERVATION_SUCCESSFUL = "Permanent License reservation requested successfully.%n"
			+ "Reservation Request Code is: %s %n"
			+ "Use this code in Cisco SSM to obtain the Authorization Code.";
	public static final String DISABLE_RESERVATION_SUCCESSFUL = "License reservation is disabled successfully.";
	public static final String RETURN_RESERVATION_CONFIRMATION = "\n\nThis command will return the license reservation and this product instance will transition back to the unregistered state.";
	/**
	 * One %s takes the reservation return code.
	 */
	public static final String RETURN_RESERVATION_SUCCESSFUL = "License reservation is returned successfully. \n"
			+ "Reservation Return Code is: %s \n"
			+ "Use this code in Cisco SSM to complete the reservation return process.";
	
	/**
	 * Begins and ends with a newline, so anything appended starts on a new line.
	 */
	public static final String LICENSE_RESERVATION_INSTRUCTION = "\nReserve the following License Names in Cisco SSM to use the associated features.\n";
	public static final String RESERVATION_INSTRUCTIONS_OUTPUT_FAILURE = "\nUnable to display additional information due to an internal error.";
	
	public static final String RETURN_RESERVATION_IS_IN_PROGRESS = "\nLicense reservation is being returned. Please wait ... ";
	
	/**
	 * Holds the same text as MSG_CLI_ONLY_ON_PUBLISHER.
	 */
	public static final String CMD_ALLOWED_ONLY_ON_PUBLISHER = "This command is allowed only on the publisher node.";
	
	
}
