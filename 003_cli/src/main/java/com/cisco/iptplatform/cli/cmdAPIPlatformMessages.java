/*
 * Collects the lookup keys for platform messages as protected string constants, grouped into
 * error, warning and info keys. Each value must match a key in a message properties file exactly
 * for the lookup to find its text. The prefix of a key does not set the message type: a message
 * built with cmdAPIPlatformMessage takes its type from a separate argument. Warning and info keys
 * therefore also need the MESSAGE_WARNING or MESSAGE_INFO type, because any type left unset or
 * unknown becomes an error.
 */
package com.cisco.iptplatform.cli;

/**
 * cmdAPIPlatformMessages
 * 
 * Message keys used to look up platform messages.
 */
public class cmdAPIPlatformMessages {
	// Common error messages
	protected static final String ERROR_CMD_FAILURE = "error.cmd.failure";
	/**
	 * Protected fields are visible only to classes in this package and to subclasses, so other
	 * code reaches these keys by extending this class or by living in com.cisco.iptplatform.cli.
	 */
	protected static final String ERROR_CMD_PRIMARYNODE = "error.cmd.primarynode";	
	protected static final String ERROR_CMD_SECONDARYNODE = "error.cmd.secondarynode";
	protected static final String ERROR_DIRECTORY_NOTACCESSIBLE = "error.directory.notaccessible";
	protected static final String ERROR_FILE_INVALIDPATH = "error.file.invalidpath";
	protected static final String ERROR_FILE_NOTACCESSIBLE = "error.file.notaccessible";
	protected static final String ERROR_PRODUCT_NOTDETERMINED = "error.product.notdetermined";
	protected static final String ERROR_SYSTEM = "error.system";
	protected static final String ERROR_SYSTEM_PRASING = "error.system.parsing";
	protected static final String ERROR_VALIDATION_INVALID = "error.validation.invalid";
	protected static final String ERROR_VALIDATION_MAXLENGTH = "error.validation.maxlength";
	protected static final String ERROR_VALIDATION_MINLENGTH = "error.validation.minlength";
	protected static final String ERROR_VALIDATION_RANGE = "error.validation.range";
	protected static final String ERROR_VALIDATION_REQUIRED = "error.validation.required";

	/**
	 * Some constant names and their string values do not follow the same spelling. The string
	 * value, not the field name, is what must appear in the properties file.
	 */
	protected static final String ERROR_CERTMANAGER_CERT_IOEXCEPTION = "error.certificatemanager.cert.ioexception";
	protected static final String ERROR_CERTMANAGER_CERT_NOTDEFINED = "error.certmanager.cert.notdefined";
	protected static final String ERROR_CERTMANAGER_CTL_NOTDEFINED = "error.certmanager.ctl.notdefined";
	protected static final String ERROR_CERTMANAGER_CTL_NOTPARSED = "error.certmanager.ctl.notparsed";
	protected static final String ERROR_CERTMANAGER_DELETE_TRUSTONLY = "error.certmanager.delete.trustonly";
	protected static final String ERROR_CERTMANAGER_FAILURE = "error.certmanager.failure";
	protected static final String ERROR_CERTMANAGER_REGENERATE_CERTONLY = "error.certmanager.regenerate.certonly";
	protected static final String ERROR_CERTMONITOR_CONFIG_NOTPARSED = "error.certmonitor.config.notparsed";
	protected static final String ERROR_CERTMONITOR_CONFIG_NOTUPDATED = "error.certmonitor.config.notupdated";
	protected static final String ERROR_CERTMONITOR_CONFIG_INVALIDEMAIL = "error.certmonitor.config.invalidemail";
	protected static final String ERROR_NETWORKMANAGER_DHCPENABLED = "error.networkmanager.dhcpenbled";
	protected static final String ERROR_IPSECMANAGER_EXCEPTION = "error.ipsecmanager.exception";
	protected static final String ERROR_IPSECMANAGER_VALIDATEFAILED = "error.ipsecmanager.validatefailed";
	protected static final String ERROR_IPSECMANAGER_UPDATEFAILED = "error.ipsecmanager.updatefailed";
	protected static final String ERROR_TIME_CONFIG_NOTADDED = "error.time.config.notadded";
	protected static final String ERROR_TIME_CONFIG_NOTDELETED = "error.time.config.notdeleted";
	protected static final String ERROR_TIME_NTP_ALREADY_ADDED = "error.time.ntp.alreadyadded";
	protected static final String ERROR_TIME_NTP_ALREADYCLIENT = "error.time.ntp.alreadyclient";
	protected static final String ERROR_TIME_NTP_HARDWARECLOCK = "error.time.ntp.hwclock";
	protected static final String ERROR_TIME_NTP_LOCALHOST = "error.time.ntp.localhost";
	protected static final String ERROR_TIME_NTP_NOTLOCATED = "error.time.ntp.notlocated";
	protected static final String ERROR_VERSION_ACTIVE_NOTAVAILABLE = "error.version.active.notavailable";
	protected static final String ERROR_VERSION_INACTIVE_NOTAVAILABLE = "error.version.inactive.notavailable";
	protected static final String ERROR_UPGRADE_ANOTHERUSER = "error.upgrade.anotheruser";
	protected static final String ERROR_UPGRADE_FILE_NOTREADY = "error.upgrade.file.notready";
	
	/**
	 * Follow the same error-prefix convention as the other error keys above.
	 */
	protected static final String ERROR_FILE_NOTDELETED = "error.file.notdeleted";
	protected static final String ERROR_FILE_NOTRENAMED = "error.file.notrenamed";
	protected static final String ERROR_FILE_NOTUPLOADED = "error.file.notuploaded";
	
	/**
	 * Warning keys are paired with MESSAGE_WARNING when a message is built; with any other type
	 * they are reported as errors.
	 */
	protected static final String WARNING_TFTP_RESTART = "warning.tftp.restart";
	protected static final String WARNING_TIME_NTP_NOTSTOPPED = "warning.time.ntp.notstopped";
	protected static final String WARNING_UPGRADE_ESSUTIMESTAMP = "warning.upgrade.essutimestamp";
	protected static final String WARNING_UPGRADE_MESSAGES_NOTDISPLAYED = "warning.upgrade.messages.notdisplayed";
	protected static final String WARNING_UPGRADE_NOTCANCELLED = "warning.upgrade.notcancelled";
	protected static final String WARNING_UPGRADE_FTP_NOUPGRADES  = "warning.upgrade.ftp.noupgrades";
	
	/**
	 * Info keys likewise need MESSAGE_INFO; their string values are looked up as written, whatever
	 * the field name suggests.
	 */
	protected static final String INFO_CERTMANAGER_CSR_ADDITIONALINFO = "info.certmanager.ctl.additionalinfo";
	protected static final String INFO_REMOTE_ACCOUNT_NOACCOUNT = "info.remoteaccount.noaccount";
	protected static final String INFO_UPGRADE_REBOOTING = "info.upgrade.rebooting";
	protected static final String INFO_UPGRADE_REBOOTREQUIRED = "info.upgrade.rebootrequired";
	protected static final String INFO_UPGRADE_SWITCHREQUIRED = "info.upgrade.switchrequired";
}
