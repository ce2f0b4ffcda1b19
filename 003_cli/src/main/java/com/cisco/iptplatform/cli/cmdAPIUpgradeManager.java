package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class cmdAPIUpgradeManager.
 */
public class cmdAPIUpgradeManager
{

	/** The m_ exec. */
	cmExecCommand m_Exec = new cmExecCommand();
	
	/** The log. */
	private static Log log = LogFactory.getLog(cmdAPIUpgradeManager.class);
	
	
	
	//ESSU timestamp variable
	/** The es su timestamp. */
	private static final String ES_SU_TIMESTAMP = "ESSUTimestamp";	
	
	
	
	//Location of XML file where we can find active platform information
	/** The active platform config. */
	private static final String ACTIVE_PLATFORM_CONFIG = "/usr/local/platform/conf/platformConfig.xml";		

	//Values that should be accessed via getInfo
	/** The Constant PLATFORM_API_VERSION_KEY. */
	public static final String PLATFORM_API_VERSION_KEY	= "platform.version";	
	
	/** The Constant OS_KEY_BASE. */
	public static final String OS_KEY_BASE = "operatingsystem";		
	
	/** The Constant REMOTE_SERVER_DETAILS_KEY. */
	public static final String REMOTE_SERVER_DETAILS_KEY = "remoteserver.details";

	//Define the directory that holds information about installed options
	/** The Constant ACTIVE_OPTIONS_DIR. */
	private static final String ACTIVE_OPTIONS_DIR = "/var/log/active/installed_options/";
	

	//This is the directory where we will write status information, results files, etc.
	/** The working directory. */
	private static final String WORKING_DIR = "/var/log/install";		
	
	//This file contains a list of all valid upgrades on the MCS
	/** The valid upgrades file. */
	private static final String VALID_UPGRADES_FILE = WORKING_DIR + "/downloaded_versions";

	//This is the name of the file where we store upgrade log messages
	/** The Constant UPGRADE_LOG. */
	private static final String UPGRADE_LOG = WORKING_DIR + "/install_log_{0}.log";

	//Default upgrade log file name
	/** The Constant UPGRADE_LOG_DEFAULT. */
	private static final String UPGRADE_LOG_DEFAULT = WORKING_DIR + "/install_log_default.log";	

	//The name of the file/path that we will use when parsing the results
	/** The Constant UPGRADE_CMD_RESULTS. */
	private static final String UPGRADE_CMD_RESULTS = WORKING_DIR + "/upgrade-results.xml";	
	
	/** The Constant REMOTE_FILE_LIST_CMD. */
	private static final String REMOTE_FILE_LIST_CMD = "/usr/local/bin/base_scripts/file_list.sh";
	
	/** The Constant REMOTE_FILE_PREPARE_CMD. */
	private static final String REMOTE_FILE_PREPARE_CMD = "/usr/local/bin/base_scripts/upgrade_get_file.sh";

	/** The Constant LOCAL_FILE_LIST_CMD. */
	private static final String LOCAL_FILE_LIST_CMD = "/usr/local/bin/base_scripts/file_list.sh";
	
	/** The Constant LOCAL_FILE_PREPARE_CMD. */
	private static final String LOCAL_FILE_PREPARE_CMD = "/usr/local/bin/base_scripts/upgrade_get_file.sh";

	//Name of command to cancel an upgrade that is underway
	/** The Constant CANCEL_UPGRADE_CMD. */
	private static final String CANCEL_UPGRADE_CMD = "/usr/local/bin/base_scripts/sd_cancelInstall.sh";
	
	//Name of command to actually start the upgrade install process
	/** The Constant START_UPGRADE_CMD. */
	private static final String START_UPGRADE_CMD	= "/usr/local/bin/base_scripts/upgrade_install.sh";	
	
	//Name of command to actually start the option install process
	/** The Constant START_OPTIONS_CMD. */
	private static final String START_OPTIONS_CMD = "/usr/local/bin/base_scripts/locale_install.sh";
	
	
	//Protocols
	/** The Constant FTP_PROTOCOL. */
	public static final String FTP_PROTOCOL = "protocol.ftp";
	
	/** The Constant SFTP_PROTOCOL. */
	public static final String SFTP_PROTOCOL = "protocol.sftp";	
	
	//The directory that upgrades should be downloaded to
	/** The Constant UPGRADE_FILE_DOWNLOAD_DIR. */
	private static final String UPGRADE_FILE_DOWNLOAD_DIR = "/common/download/";
	
	//Optional file that may be bundled with an upgrade
	/** The Constant UPGRADE_FILE_MESSAGES. */
	private static final String UPGRADE_FILE_MESSAGES = "upgrade-messages.xml";
	
	/** The Constant UPGRADE_FILE_MESSAGES_DIR. */
	//Location where we will look for the bundled upgrade messages
	private static final String UPGRADE_FILE_MESSAGES_DIR	= UPGRADE_FILE_DOWNLOAD_DIR + "{0}/install/";
	
	/** The Constant UPGRADE_FILE_MESSAGES_PROP_COPY_CMD. */
	//Name of command used to copy upgrade-messages-*.properties file(s)
	private static final String UPGRADE_FILE_MESSAGES_PROP_COPY_CMD = "/bin/cp";

	
	/** The Constant UPGRADE_FILE_EXT. */
	//Regular expressions
	// ".tar.gz" or ".tar.gz.sgn"
	private static final String UPGRADE_FILE_EXT = "\\.tar\\.gz(\\.sgn)??";

	/** The Constant UPGRADE_FILE_PREFIX. */
	//Upgrade file name
	// cisco-ipt-k9-patch<version>
	private static final String UPGRADE_FILE_PREFIX	= "cisco-ipt-k9-patch";
	
	/** The Constant UPGRADE_FILE_VER. */
	//Version format 1.1.5.27-10
	private static final String UPGRADE_FILE_VER = "[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+-[0-9]+";

	
	/** The Constant SIGNED_FILE. */
	//Indicates that a file is digitally signed
	private static final String SIGNED_FILE	= ".*\\.sgn";
	
	/** The Constant SIGNED_FILE_EXT. */
	//Signed file extension
	private static final String SIGNED_FILE_EXT = ".sgn$";	


	/** The Constant COP_FILE. */
	// .cop or .cop.sgn
	private static final String COP_FILE = ".*\\.cop(\\.sgn)??";	
	
	
	// Checks to see if the file contains ES in it
	/** The Constant ES_FILE. */
	private static final String	ES_FILE	= ".*\\-ES\\-.*";	
	
	/** The Constant ES_FILE_PREFIX. */
	//ES File prefix
	private static final String ES_FILE_PREFIX = "cisco-ipt-k9-ES-patch";	
	
	// Checks to see if the file contains SU in it
	/** The Constant SU_FILE. */
	private static final String	SU_FILE	= ".*\\-SU\\-.*";	
	
	/** The Constant SU_FILE_PREFIX. */
	//SU File prefix
	private static final String SU_FILE_PREFIX = "cisco-ipt-k9-SU-patch";	
	
	/** The Constant ESSU_BASE_VER. */
	//Regular expression for base version for ES/SU
	private static final String ESSU_BASE_VER	= "-base[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+-[0-9]+";	
	
	/** The Constant ESSU_TIMESTAMP. */
	//Regular expression for ES/SU Timestamp
	private static final String ESSU_TIMESTAMP	= "-utc\\d{14}";	
	
	/** The Constant CHECKSUM_FILE_EXT. */
	//Checksum file
	// Extension of checksum file
	private static final String CHECKSUM_FILE_EXT = ".md5";	
	
	/** The Constant CHECKSUM_PID. */
	//PID for the checksum process
	// This file is only available when the checksum process is running
	private static final String CHECKSUM_PID = "/var/log/install/checksum.pid";	
	
	/** The Constant FILE_AUTH_PID. */
	//PID for file authentication 
	// This file is only available when the file authentication process is running
	private static final String FILE_AUTH_PID = "/var/log/install/fileAuth.pid";	

	//Upgrade stages
	// NONE		- no upgrade is in progress
	// DETERMINING.FILES	- still determining what files are available
	// CONFIGURING			- still configuring upgrade process
	// DOWNLOADING			- downloading upgrade file
	// VALIDATING			- validating upgrade file
	// CHECKSUMING			- checksuming upgrade file
	// INSTALLING			- installing upgrade file
	// COMPLETED			- upgrade installation completed
	// CANCELLED			- upgrade cancelled
	/** The Constant UPGRADE_STAGE_KEY. */
	public static final String UPGRADE_STAGE_KEY				= "upgrade.stage";
	
	/** The Constant UPGRADE_STAGE_CANCELLED. */
	public static final String UPGRADE_STAGE_CANCELLED			= "upgrade.stage.cancelled";
	
	/** The Constant UPGRADE_STAGE_CHECKSUMMING. */
	public static final String UPGRADE_STAGE_CHECKSUMMING		= "upgrade.stage.checksumming";
	
	/** The Constant UPGRADE_STAGE_COMPLETED. */
	public static final String UPGRADE_STAGE_COMPLETED			= "upgrade.stage.completed";
	
	/** The Constant UPGRADE_STAGE_CONFIGURING. */
	public static final String UPGRADE_STAGE_CONFIGURING 		= "upgrade.stage.configuring";
	
	/** The Constant UPGRADE_STAGE_DETERMINING_FILES. */
	public static final String UPGRADE_STAGE_DETERMINING_FILES	= "upgrade.stage.determining.files";
	
	/** The Constant UPGRADE_STAGE_DOWNLOADING. */
	public static final String UPGRADE_STAGE_DOWNLOADING		= "upgrade.stage.downloading";
	
	/** The Constant UPGRADE_STAGE_INSTALLING. */
	public static final String UPGRADE_STAGE_INSTALLING			= "upgrade.stage.installing";
	
	/** The Constant UPGRADE_STAGE_NONE. */
	public static final String UPGRADE_STAGE_NONE				= "upgrade.stage.none";
	
	/** The Constant UPGRADE_STAGE_VALIDATING. */
	public static final String UPGRADE_STAGE_VALIDATING			= "upgrade.stage.validating";
	
	/** The Constant ERROR_VALIDATION_REQUIRED. */
	public static final String ERROR_VALIDATION_REQUIRED		= "error.validation.required";	

	//Upgrade stage state
	/** The upgrade stage. */
	private static String upgradeStage 				= UPGRADE_STAGE_NONE;
	
	/** The upgrade file. */
	private static cmdAPIUpgradeFile upgradeFile 	= null;
	
	/** The upgrade log. */
	private static String upgradeLog 				= null;

	/** The single instance of this class. */
	private static cmdAPIUpgradeManager manager  = null;

	//Hide the constructor so only getInstance can be used
	/**
	 * Instantiates a new cmd api upgrade manager.
	 */
	private cmdAPIUpgradeManager()
	{
		log.info("cmdAPIUpgradeManager created.");
	}

	//Thread safe method
	/**
	 * Gets the single instance of cmdAPIUpgradeManager.
	 *
	 * @return single instance of cmdAPIUpgradeManager
	 */
	public static synchronized cmdAPIUpgradeManager getInstance()
	{
		if (manager == null)
		{
			manager = new cmdAPIUpgradeManager();
		}
		return manager;
	}

	/**
	 * Returns the valid upgrade files found in the directory.
	 *
	 * @param userName the user name
	 * @param password the password
	 * @param directory the directory
	 * @param server the server
	 * @param protocol the protocol
	 * @param override the override
	 * @return the valid upgrades
	 */
	public synchronized ArrayList<cmdAPIUpgradeFile> getValidUpgrades(String userName, String password,
			String directory, String server, String protocol, boolean override)
	{
		ArrayList<cmdAPIUpgradeFile> result = new ArrayList<cmdAPIUpgradeFile>();

		//Validate the input
		if (!cmdAPIValidator.containsData(directory))
		{
			log.info("getValidUpgrades() - invalid directory: " + directory);
			System.out.println("Invalid directory: " + directory);
		}
		else if (!cmdAPIValidator.containsData(userName) || !cmdAPIValidator.isValidPassword(password)
				|| !cmdAPIValidator.containsData(server) || !cmdAPIValidator.containsData(protocol))
		{
			log.info("getValidUpgrades() - invalid parameter detected");
			System.out.println("Invalid parameters detected");
		}
		else
		{
			//Set upgrade stage to determining the files currently available
			upgradeStage = UPGRADE_STAGE_DETERMINING_FILES;
			log.info("Upgrade stage = [" + upgradeStage + "]");

			//Create new log
			// any time we get the list of upgrades, we can safely change the upgrade logs
			upgradeLog = null;
			setUpgradeLogFileName();

			//Get the protocol name by stripping off the "protocol." portion of the name
			if (FTP_PROTOCOL.equalsIgnoreCase(protocol))
			{
				protocol = "ftp";
			}
			else if (SFTP_PROTOCOL.equalsIgnoreCase(protocol))
			{
				protocol = "sftp";
			}

			//Build up parameter list
			String[] params =
			{
					"/usr/bin/sudo",
					REMOTE_FILE_LIST_CMD, 
					"method=" + protocol,
					"source_dir=" + directory, 
					"dest_file=" + VALID_UPGRADES_FILE,
					"remote_host=" + server,
					"user_name=" + userName 
			};

			//Create custom environment variables
			String[] envs = 
			{ 
					"TAOS_PASSWORD=" + password, 
					"ILOG_CONTEXT=Upgrade", 
					"ILOG_FILE=" + upgradeLog,
					"ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS
			};

			//Use the existing command object
			m_Exec.exec(params, envs);

			//If the command executes successfully, then we've now created a "VALID_UPGRADES_FILE" that contains
			// a list of file names
			if (m_Exec.getReturnValue() == 0)
			{
				parseValidUpgradesFile(result, directory);
			}
			else
			// Set the result message to the error message
			{
				log.info("getValidUpgrades() - error: " + m_Exec.getError());
				System.out.println("Error detected: " + m_Exec.getError());
			}

			//Set upgrade stage to configuring the files currently available
			upgradeStage = UPGRADE_STAGE_CONFIGURING;
			log.info("Upgrade stage = [" + upgradeStage + "]");
		}

		log.info("Ending request");
		return result;
	}
	
	
	/**
	 * Returns the valid upgrade files found in the directory.
	 *
	 * @param directory the directory
	 * @param override the override
	 * @return the valid upgrades
	 */
	public synchronized ArrayList<cmdAPIUpgradeFile> getValidUpgrades(String directory, boolean override)
	{
		ArrayList<cmdAPIUpgradeFile> result = new ArrayList<cmdAPIUpgradeFile>();
		
		log.info("Starting request");

		//Validate the input
		if (!cmdAPIValidator.containsData(directory))
		{
			log.info("getValidUpgrades() - invalid directory: " + directory);
			System.out.println("Invalid directory: " + directory);
		}
		else
		{
			//Set upgrade stage to determining the files currently available
			upgradeStage = UPGRADE_STAGE_DETERMINING_FILES;
			log.info("Upgrade stage = [" + upgradeStage + "]");

			//Create new log
			// any time we get the list of upgrades, we can safely change the upgrade logs
			upgradeLog = null;
			setUpgradeLogFileName();

			//Build up parameter list
			String[] params =
			{
					"/usr/bin/sudo",
					LOCAL_FILE_LIST_CMD, 
					"method=local",
					"source_dir=" + directory, 
					"dest_file=" + VALID_UPGRADES_FILE
			};

			//Create custom environment variables
			String[] envs =
			{
					"ILOG_CONTEXT=Upgrade", 
					"ILOG_FILE=" + upgradeLog,
					"ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS
			};

			//Use the existing command object
			m_Exec.exec(params, envs);

			//If the command executes successfully, then we've now created a "VALID_UPGRADES_FILE" that contains
			// a list of file names
			if (m_Exec.getReturnValue() == 0)
			{
				parseValidUpgradesFile(result, directory);
				if (result.isEmpty())
				{
					log.info("getValidUpgrades() - network directory appears to be empty: " + directory);
					System.out.println("Network directory appears to be empty: " + directory);
				}
			}
			else
			// Set the result message to the error message
			{
				log.info("getValidUpgrades() - error: " + m_Exec.getError()+"out: "+m_Exec.getOutput());
				if (m_Exec.getError().length() > 0)
				{
					System.out.println("Error detected: " + m_Exec.getError());
				}
			}

			//Set upgrade stage to configuring the files currently available
			upgradeStage = UPGRADE_STAGE_CONFIGURING;
			log.info("Upgrade stage = [" + upgradeStage + "]");
		}

		log.info("Ending request");
		return result;
	}	
	
	/**
	 * Create a new, unique name for the upgrade log file
	 */
	private void setUpgradeLogFileName()
	{
		try
		{
			//If it hasn't already been set, setup a new name based on the current date/time
			if (upgradeLog == null)
			{
				log.info("Upgrade log is null");
				upgradeLog = MessageFormat.format(UPGRADE_LOG,
						new SimpleDateFormat("yyyy-MM-dd.HH.mm.ss").format(new Date()));
			}
			log.info("Upgrade log is [" + upgradeLog + "]");
		} 
		catch (Exception ex)
		{
			// There was a problem with this (need to log it/continue with a default name)
			upgradeLog = UPGRADE_LOG_DEFAULT;
			log.error("Upgrade log set to default value [" + upgradeLog + "]", ex);
		}
	}

	/**
	 * Reads the valid upgrades file and creates a list containing an
	 * item for each file name listed in it.
	 * 
	 * @param files
	 *            - list of files that we want to populate
	 * @param directory
	 *            - directory given to each created upgrade file
	 */
	private void parseValidUpgradesFile(ArrayList<cmdAPIUpgradeFile> files, String directory)
	{
		//Read each line in the file and create a new upgradeFile class for each item
		log.info("Searching [" + VALID_UPGRADES_FILE + "] for valid upgrades");

		//Read the file
		BufferedReader reader = readFile(VALID_UPGRADES_FILE);
		if (reader != null)
		{
			String filename = null;
			while ((filename = readNextLine(reader)) != null)
			{
				files.add(new cmdAPIUpgradeFile(filename, directory));
			}
			closeFile(reader);
		}
	}

	/**
	 * Prepare upgrade.
	 *
	 * @param upgrade the upgrade
	 * @param userName the user name
	 * @param password the password
	 * @param directory the directory
	 * @param server the server
	 * @param protocol the protocol
	 * @param override the override
	 * @return cmdUpgradeFile
	 */
	public synchronized cmdAPIUpgradeFile prepareUpgrade(String upgrade, String userName, String password,
			String directory, String server, String protocol, boolean override)
	{
		log.info("Starting request");

		//Validate the input
		if (!cmdAPIValidator.containsData(upgrade))
		{
			log.info("prepareUpgrade() - invalid file: " + upgrade);
			System.out.println("Prepare upgrade failed due to bad file: " + upgrade);
		}
		else if (!cmdAPIValidator.containsData(directory))
		{
			log.info("prepareUpgrade() - invalid directory: " + directory);
			System.out.println("Prepare upgrade failed due to bad directory: " + directory);
		}
		else if (!cmdAPIValidator.containsData(userName) || !cmdAPIValidator.isValidPassword(password)
				|| !cmdAPIValidator.containsData(server) || !cmdAPIValidator.containsData(protocol))
		{
			log.info("prepareUpgrade() - invalid parameter");
			System.out.println("Invalid parameter detected");
		}
		else
		{
			//Set upgrade stage to download
			upgradeStage = UPGRADE_STAGE_DOWNLOADING;
			log.info("Upgrade stage = [" + upgradeStage + "]");

			//Keep the existing log if there is one, otherwise create a new one
			setUpgradeLogFileName();

			//Create a new upgrade file object
			createNewUpgradeFile(upgrade);

			//Get the protocol name by stripping off the "protocol." portion of the name
			if (FTP_PROTOCOL.equalsIgnoreCase(protocol))
			{
				protocol = "ftp";
			}
			else if (SFTP_PROTOCOL.equalsIgnoreCase(protocol))
			{
				protocol = "sftp";
			}

			//Build up parameter list
			String signedFile = "";
			if (upgradeFile.isSigned())
			{
				signedFile = "signed_file=true";
			}
			String[] params =
			{
					"/usr/bin/sudo",
					LOCAL_FILE_PREPARE_CMD,
					"method=" + protocol,
					"source_dir=" + directory,
					"file_name=" + upgrade,
					"dest_dir=" + UPGRADE_FILE_DOWNLOAD_DIR,
					"remote_host=" + server,
					"user_name=" + userName,
					signedFile
			};

			//Create custom environment variables
			String[] envs =
			{ 
					"TAOS_PASSWORD=" + password, 
					"ILOG_CONTEXT=Upgrade", 
					"ILOG_FILE=" + upgradeLog,
					"ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS
			};

			//Use the existing command object
			m_Exec.exec(params, envs);

			//Set the checksum
			upgradeFile.setChecksum(loadChecksum());

			//If the command executes successfully, then we've now successfully validated the install file
			if (m_Exec.getReturnValue() == 0)
			{
				upgradeFile.setValidated(true);
				log.info("File validated");

				//If the file was signed, then update the upgradeFile
				// so that the name doesn't have the extra ".sgn"
				if (upgradeFile.isSigned())
				{
					upgradeFile.setName(upgradeFile.getName().replaceAll(SIGNED_FILE_EXT, ""));
					upgradeFile.setSigned(false);
					log.info("Signed filename changed to [" + upgradeFile.getName() + "]");
				}

				//Copy the message properties file(s) to the download directory so that we can
				//easily display the messages later
				addUpgradeMessages();
			}
			//If the command failed, then there was a problem
			else
			// Set the result message to the error message
			{
				System.out.println("Upgrade error: " + m_Exec.getError());
				log.info("prepareUpgrade(), Upgrade error: " + m_Exec.getError());
			}

			//Set upgrade stage to configuring
			upgradeStage = UPGRADE_STAGE_CONFIGURING;
			log.info("Upgrade stage = [" + upgradeStage + "]");
		}
		
		log.info("Ending request");
		return upgradeFile;
	}

	/**
	 * Prepare upgrade from a local directory.
	 *
	 * @param upgrade the upgrade
	 * @param directory the directory
	 * @param override the override
	 * @return cmdUpgradeFile
	 */
	public synchronized cmdAPIUpgradeFile prepareUpgrade(String upgrade, String directory, boolean override)
	{
		log.info("Starting request");

		//Validate the input
		if (!cmdAPIValidator.containsData(upgrade))
		{
			log.info("prepareUpgrade() - invalid file: " + upgrade);
			System.out.println("Prepare upgrade failed due to bad file: " + upgrade);
		}
		else if (!cmdAPIValidator.containsData(directory))
		{
			log.info("prepareUpgrade() - invalid directory: " + directory);
			System.out.println("Prepare upgrade failed due to bad directory: " + directory);
		}
		else
		{
			//Set upgrade stage to download
			upgradeStage = UPGRADE_STAGE_DOWNLOADING;
			log.info("Upgrade stage = [" + upgradeStage + "]");

			//Keep the existing log if there is one, otherwise create a new one
			setUpgradeLogFileName();

			//Create a new upgrade file object
			createNewUpgradeFile(upgrade);

			//Build up parameter list
			String[] params =
			{
					"/usr/bin/sudo",
					LOCAL_FILE_PREPARE_CMD,
					"source_dir=" + directory,
					"method=local",
					"file_name=" + upgrade,
					"dest_dir=" + UPGRADE_FILE_DOWNLOAD_DIR,
					upgradeFile.isSigned() ? "signed=true" : ""
			};

			//Create custom environment variables
			String[] envs =
			{
					"ILOG_CONTEXT=Upgrade",
					"ILOG_FILE=" + upgradeLog,
					"ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS
			};

			//Use the existing command object
			m_Exec.exec(params, envs);

			//Set the checksum
			upgradeFile.setChecksum(loadChecksum());

			//If the command executes successfully, then we've now successfully validated the install file
			if (m_Exec.getReturnValue() == 0)
			{
				upgradeFile.setValidated(true);
				log.info("File validated and digital signature removed");

				//If the file was signed, then update the upgradeFile
				// so that the name doesn't have the extra ".sgn"
				if (upgradeFile.isSigned())
				{
					upgradeFile.setName(upgradeFile.getName().replaceAll(SIGNED_FILE_EXT, ""));
					upgradeFile.setSigned(false);
					log.info("Signed filename changed to [" + upgradeFile.getName() + "]");
				}

				//Copy the message properties file(s) to the download directory
				addUpgradeMessages();
			}
			else
			// Set the result message to the error message
			{
				System.out.println("Upgrade error: " + m_Exec.getError());
				log.info("prepareUpgrade(), Upgrade error: " + m_Exec.getError());
			}

			//Set upgrade stage to configuring
			upgradeStage = UPGRADE_STAGE_CONFIGURING;
			log.info("Upgrade stage = [" + upgradeStage + "]");
		}

		log.info("Ending request");
		return upgradeFile;
	}

	/**
	 * Uses a valid upgrade name to creates a new upgradeFile object.
	 * 
	 * @param upgrade
	 *            - cannot be null
	 */
	private void createNewUpgradeFile(String upgrade)
	{
		log.info("Creating upgrade file based on [" + upgrade + "]");

		//Create a new upgrade file object
		upgradeFile = new cmdAPIUpgradeFile(upgrade, UPGRADE_FILE_DOWNLOAD_DIR);

		//Determine if file is signed
		if (upgrade.matches(SIGNED_FILE))
		{
			upgradeFile.setSigned(true);
		}
		else
		{
			upgradeFile.setSigned(false);
		}

		//Could be option or upgrade
		if (upgrade.matches(COP_FILE))
		{
			upgradeFile.setUpgradeType("cmdUpgradeFile.type.option");
		}
		else
		{
			// Maybe/maybe not an upgrade file
			upgradeFile.setUpgradeType("cmdUpgradeFile.type.upgrade");

			String version = upgrade;
			version = version.replaceAll(UPGRADE_FILE_PREFIX, "");
			version = version.replaceAll(ES_FILE_PREFIX, "");
			version = version.replaceAll(SU_FILE_PREFIX, "");
			version = version.replaceAll(ESSU_BASE_VER, "");
			version = version.replaceAll(ESSU_TIMESTAMP, "");
			version = version.replaceAll(SIGNED_FILE_EXT, "");
			version = version.replaceAll(UPGRADE_FILE_EXT, "");

			if (version.matches(UPGRADE_FILE_VER))
			{
				// Set the version
				upgradeFile.setVersion(version);
			}
		}

		// Check to see if the file is ES or SU files
		// We need to do something special here, because they have somewhat different naming
		// conventions
		if (upgrade.matches(ES_FILE) || upgrade.matches(SU_FILE))
		{
			// We will want to compare timestamps, with a later timestamp being a better file
			// Pull out the timestamp
			int timestampIndex = upgrade.indexOf("utc") + 3;
			String newTimestamp = upgrade.substring(timestampIndex, timestampIndex + 14);
			upgradeFile.setEssuTimestamp(newTimestamp);

			// Now compare the new upgrade with the previously entered ESSUTimeStamp
			String prevTimestamp = getESSUTimestamp();
			//Do the comparison
			if(prevTimestamp.length() > 0)
			{
				if (prevTimestamp.compareTo(newTimestamp) > 0)
				{
					//The file is too old
					log.info("createNewUpgradeFile() - selected file was created prior to the current one");
				}
			}
		}
	}

	/**
	 * Open the checksum file and read the code.
	 * 
	 * @return checksum code
	 */
	private String loadChecksum()
	{
		String checksum = "";

		File checksumFile = new File(upgradeFile.getCompletePath() + CHECKSUM_FILE_EXT);

		//Read the file
		BufferedReader in = null;
		try
		{
			log.info("Reading checksum file = [" + checksumFile.getCanonicalPath() + "]");
			in = new BufferedReader(new FileReader(checksumFile));
			String checksumLine = in.readLine();

			//Parse the checksum line
			if (checksumLine != null)
			{
				String[] checksumArray = checksumLine.split("= ", 2);
				if (checksumArray.length == 2)
				{
					checksum = checksumArray[1];
				}
			}
			in.close();
		}
		catch (IOException ex)
		{
			//Problem reading the file
			log.error("Could not read checksum file", ex);
		}
		finally
		{
			//Just to be nice, try to close the file
			if (in != null)
			{
				try
				{
					in.close();
				} 
				catch (IOException io)
				{
					// Do nothing
				}
			}
		}
		log.info("Checksum = [" + checksum + "]");

		//Need to return ""
		return checksum == null ? "" : checksum;
	}

	/**
	 * If an upgrade was bundled with an upgrade-messages.xml file, this method
	 * will make the upgrade messages available to the user.
	 */
	private void addUpgradeMessages()
	{
		String upgradeMessagesDir = MessageFormat.format(UPGRADE_FILE_MESSAGES_DIR, upgradeFile.getVersion());
		String upgradeMessagesXml = upgradeMessagesDir + UPGRADE_FILE_MESSAGES;
		File upgradeMessagesFile = new File(upgradeMessagesXml);
		log.info("Checking for bundled upgrade messages in [" + upgradeMessagesXml + "]");

		//If this file exists then there are messages that should be displayed for this upgrade file
		if (upgradeMessagesFile.exists())
		{
			//Parse messages
			cmdAPIParseMessages pMsgs = new cmdAPIParseMessages(upgradeMessagesXml);
			if (pMsgs.parseMessages())
			{
				//Copy message properties to platform directory
				String[] params =
				{
						UPGRADE_FILE_MESSAGES_PROP_COPY_CMD, 
						"-f",
						"--target-directory=" + UPGRADE_FILE_DOWNLOAD_DIR, 
						pMsgs.getMessagePropertiesString(upgradeMessagesDir)
				};

				//Use the existing command object
				m_Exec.exec(params);

				//If the command executes successfully, then log the messages
				if (m_Exec.getReturnValue() == 0)
				{
					//Log message to log file
					log.error("addUpgradeMessages(), error messages: " + pMsgs.getErrorMessages());
					log.warn("addUpgradeMessages(), warning messages: " + pMsgs.getWarningMessages());
					log.info("addUpgradeMessages(), info messages: " + pMsgs.getInfoMessages());
				}
				else
				{
					log.info("addUpgradeMessages(), unable to display messages");
					System.out.println("Unable to display messages");
				}
			}
		}
	}

	/**
	 * Cancel upgrade.
	 *
	 * @return true, if successful
	 */
	public boolean cancelUpgrade()
	{
		log.info("Starting request");
		//Default result is failure
		boolean result = false;

		//Build up parameter list
		String[] params =
		{
				"/usr/bin/sudo",
				CANCEL_UPGRADE_CMD, 
				"CANCEL",
				upgradeLog
		};



		//Use a separate command object so a running install keeps its own results
		cmExecCommand cancelExec = new cmExecCommand();
		cancelExec.exec(params);

		//If the command executes successfully, then we've sucessfully cancelled the install
		if (cancelExec.getReturnValue() == 0)
		{
			result = true;
		}
		else
		// it was a failure
		{
			log.info("cancelUpgrade(), unable to cancel upgrade: " + cancelExec.getError());
			System.out.println("Unable to cancel upgrade: " + cancelExec.getError());
		}

		//A running install sets its own final stage and resets the upgrade state
		if (UPGRADE_STAGE_INSTALLING.equals(upgradeStage))
		{
			log.info("Ending request");
			return result;
		}

		//Set upgrade stage to cancelled
		upgradeStage = UPGRADE_STAGE_CANCELLED;
		log.info("Upgrade stage = [" + upgradeStage + "]");
		log.info("Upgrade log = [" + upgradeLog + "]");
		
		//Reset upgrade state
		resetUpgradeState();
		
		log.info("Ending request");
		return result;
	}
	
	/**
	 * Reset upgrade state.
	 */
	private void resetUpgradeState()
	{
		log.info("Resetting upgrade state");
		
		//Remove existing upgrade file since this upgrade is over
		upgradeFile = null;
		log.info("Upgrade file = [" + upgradeFile + "]");		
	}	

	/**
	 * Start upgrade.
	 *
	 * @param override the override
	 * @param reboot the reboot
	 */
	public synchronized void startUpgrade(boolean override, boolean reboot)
	{
		log.info("Starting request");

		//Verify that this upgrade file can be used
		if ((upgradeFile == null) || (!upgradeFile.isValidated()))
		{
			log.info("startUpgrade(), Upgrade file is not available or inaccessible");
			System.out.println("Upgrade file is not available or inaccessible");
			return;
		}

		//Set upgrade stage
		upgradeStage = UPGRADE_STAGE_INSTALLING;
		log.info("Upgrade stage = [" + upgradeStage + "]");

		//Make sure there is an upgrade log file name before installing
		setUpgradeLogFileName();
		
		//We need to "sd_cancelInstall.sh INSTALL"
		String[] params =
		{ 
				"/usr/bin/sudo",
				CANCEL_UPGRADE_CMD, 
				"INSTALL", 
				upgradeLog 
		};



		//Use the existing command object
		m_Exec.exec(params);

		//Need to actually start the install
		//We need to differentiate between upgrades and options
		//If the file is an option, we will install it immediately
		log.error("Ready to install [" + upgradeFile.getCompletePath() + "]");
		if (upgradeFile.isOptionFile())
		{
			//Attempt to install the option file
			String[] params1 =
			{
					"/usr/bin/sudo",
					START_OPTIONS_CMD, 
					"--taos-locale-op install",
					"--taos-rpm-file "+ upgradeFile.getCompletePath(),
					"--taos-basepath /usr/local/bin",
					"--taos-logfile " + upgradeLog,
					"--taos-resultfile " + UPGRADE_CMD_RESULTS,
					"--taos-optionsdir " + ACTIVE_OPTIONS_DIR
			};



			//Use the existing command object
			m_Exec.exec(params1);
		}
		else
		//Attempt to upgrade using the specified upgrade file
		{
			String prefix = UPGRADE_FILE_PREFIX;
			if (upgradeFile.getName().matches(ES_FILE))
			{
				// The file is an ES file, set the appropriate prefix
				prefix = ES_FILE_PREFIX;
			}
			else if (upgradeFile.getName().matches(SU_FILE))
			{
				// The file is an SU file, set the appropriate prefix
				prefix = SU_FILE_PREFIX;
			}

			String[] params2 =
			{
					"/usr/bin/sudo",
					START_UPGRADE_CMD, 
					"version=" + upgradeFile.getVersion(),
					"dest_dir=" + UPGRADE_FILE_DOWNLOAD_DIR,
					"work_dir=" + WORKING_DIR,
					//Do we need to reboot?
					reboot ? "boot":"",
					"prefix=" + prefix
			};

			//Set special environment encvironment variables
			String[] envs =
			{ 
					"ILOG_CONTEXT=Upgrade", 
					"ILOG_FILE=" + upgradeLog,
					"ILOG_RESULTS_FILE=" + UPGRADE_CMD_RESULTS
			};

			//Use the existing command object
			m_Exec.exec(params2, envs);
		}
		
		//If the command executes successfully, then the install has completed
		if (m_Exec.getReturnValue() == 0)
		{
			if (reboot)
			{
				log.info("startUpgrade(), Upgrade completed, rebooting...");
				System.out.println("Upgrade completed, rebooting...");
			}
			else if ( this.isRestartRequired())
			{
				log.info("startUpgrade(), Upgrade completed, reboot required...");
				System.out.println("Upgrade completed, reboot required...");
			}
			else if (upgradeFile.isUpgradeFile())
			{
				log.info("startUpgrade(), Upgrade completed, switch required...");
				System.out.println("Upgrade completed, switch required...");
			}
		}
		// If there is an error
		else if (m_Exec.getReturnValue() > 0)
		{
			log.info("startUpgrade(), Upgrade failed: " + m_Exec.getError());
			System.out.println("Upgrade failed: " + m_Exec.getError());
		}
		
		//Set upgrade stage 
		upgradeStage = UPGRADE_STAGE_COMPLETED;
		log.info("Upgrade stage = [" + upgradeStage + "]");
		
		//Reset upgrade state
		resetUpgradeState();
		
		log.info("Ending request");
	}

	/**
	 * Is upgrade in progress.
	 *
	 * @return true, if is upgrade in progress
	 */
	public static boolean isUpgradeInProgress()
	{
		return UPGRADE_STAGE_INSTALLING.equals(getUpgradeStage());
	}

	/**
	 * Gets the current upgrade stage.
	 * 
	 * @return the upgrade stage
	 */
	public static String getUpgradeStage()
	{
		log.info("Determining the upgrade stage");
		String result = upgradeStage;
		//While downloading, the PID files show whether validation or checksumming is running
		if (UPGRADE_STAGE_DOWNLOADING.equals(upgradeStage) || UPGRADE_STAGE_VALIDATING.equals(upgradeStage)
				|| UPGRADE_STAGE_CHECKSUMMING.equals(upgradeStage))
		{
			if ((new File(FILE_AUTH_PID).exists()))
			{
				result = UPGRADE_STAGE_VALIDATING;
			}
			else if ((new File(CHECKSUM_PID).exists()))
			{
				result = UPGRADE_STAGE_CHECKSUMMING;
			}
		}
		
		log.info("Upgrade stage = [" + result + "]");
		return result;
	}

	//============================================================================
	// These are the methods that might be used to read a Platform file
	//============================================================================

	/**
	 * Read file.
	 *
	 * @param completePath the complete path
	 * @return the buffered reader
	 */
	protected BufferedReader readFile(String completePath)
	{
		log.info("Reading [" + completePath + "]");
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(completePath));
			log.info("Created reader [" + reader + "]");
		} 
		catch (Exception ex)
		{
			log.error("Error reading file", ex);
			System.out.println("Unable to read file: " + completePath);
		}
		return reader;
	}

	/**
	 * Read next line.
	 *
	 * @param reader the reader
	 * @return the string
	 */
	protected String readNextLine(BufferedReader reader)
	{
		log.info("Reading [" + reader + "]");
		String result = null;
		try
		{
			result = reader.readLine();
		} 
		catch (Exception ex)
		{
			log.error("Error reading file", ex);
		}
		return result;
	}

	/**
	 * Close file.
	 *
	 * @param reader the reader
	 */
	protected void closeFile(Reader reader)
	{
		//Abstract into separate method to easily change internal implementation
		//Closes the reader
		log.info("Closing [" + reader + "]");
		try
		{
			reader.close();
		} 
		catch (Exception ex)
		{
			log.error("Error closing stream", ex);
		}
	}
	
	/**
	 * Gets the time stamp for the previous ESSU
	 * @return the timestamp, or "" if none is set
	 */
	public static String getESSUTimestamp()
	{
		log.info("getting ES/SU timestamp");
		Document doc = getDoc(ACTIVE_PLATFORM_CONFIG);
		String timestamp = getElementValue(getFirstElement(ES_SU_TIMESTAMP, doc));
		return timestamp == null ? "" : timestamp;
	}
	
	//Returns the doc
	/**
	 * Gets the doc.
	 *
	 * @param file the file
	 * @return the doc
	 */
	protected static Document getDoc(String file)
	{
		log.info("loading the config file [" + file + "]");
		Document doc = null;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			//Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(file);
		} 
		catch (Exception ex)
		{
			log.error("could not load the config file [" + file + "]", ex);
		}
		return doc;
	}

	//Gets the first element
	/**
	 * Gets the first element.
	 *
	 * @param elemName the elem name
	 * @param doc the doc
	 * @return the first element
	 */
	protected static Element getFirstElement(String elemName, Document doc)
	{
		log.info("looking for first [" + elemName + "] in [" + "docroot" + "]");
		Element firstElem = null;
		NodeList elems = getElements(elemName, doc);
		if (elems.getLength() > 0)
		{
			firstElem = (Element) elems.item(0);
		}
		return firstElem;
	}

	//Gets the element
	/**
	 * Gets the elements.
	 *
	 * @param elemName the elem name
	 * @param doc the doc
	 * @return the elements
	 */
	protected static NodeList getElements(String elemName, Document doc)
	{
		return doc.getElementsByTagName(elemName);
	}

	//Essentially this method separates out the value of an element
	/**
	 * Gets the element value.
	 *
	 * @param elem the elem
	 * @return the element value
	 * @throws DOMException the dOM exception
	 */
	protected static String getElementValue(Element elem) throws DOMException
	{		
		String value = "";
		if (elem != null)
		{
			log.info("getting the value of [" + elem.getNodeName() + "]");
			Node currentTextNode = elem.getFirstChild();
			if (currentTextNode != null && currentTextNode.getNodeType() == Node.TEXT_NODE)
			{
				value = currentTextNode.getNodeValue();
			}
		}
		log.info("value is [" + value + "]");
		return value;
	}
	
	/**
	 * Does this upgrade require a restart?
	 *
	 * @return true, if is restart required
	 */
	public static boolean isRestartRequired()
	{
        boolean restartRequired = false;
        if (upgradeFile != null){
            restartRequired = upgradeFile.getName().matches("platform-csa-.*\\.cop(\\.sgn)??");
        }
        return restartRequired;
    }

}
