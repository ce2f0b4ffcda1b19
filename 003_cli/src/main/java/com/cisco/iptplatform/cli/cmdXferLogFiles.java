package com.cisco.iptplatform.cli;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * Transfers log files to a remote SFTP server.
 *
 * Options:
 *
 * RECURS        -> recursive search into the sub-directories
 * RELTIME PARMS -> relative time filter options: minutes|hours|days|weeks|months <value>
 * ABSTIME PARMS -> absolute time filter options: hh:mm:MM/DD/YY hh:mm:MM/DD/YY
 * MATCH   PARMS -> search text: <string>
 * COMPRESS      -> tar and gzip the file before transfer [this takes long time to completion]
 *
 */
public class cmdXferLogFiles extends cmdBase {

    /**
     * Time period filter options, containing a start date and end date in millisecond
     */
    private boolean absoluteTimeFilterOption = false;
    private long startTime = 0;
    private long endTime = 0;

    /**
     * Time period filter options, containing the type and value for the period:
     * for example: 3 months, need to get the Calendar time field and the value
     */
    private boolean relativeTimeFilterOption = false;
    private int relativeTimeFilterType;
    private int relativeTimeFilterValue = 0;

    /**
     * Search string filter option
     */
    private boolean searchStringFilterOption = false;
    private String searchString = null;

    /** 
     * Compress option and the resulting archive
     */
    private boolean zipOption = false;
    private File tarFile;

    String opts = null;

    // Bitmask for cmd options
    int optMask = 0;

    // Name selector for the following file system objects
    String fname = null;

    StringBuffer outputStr = new StringBuffer();
    CommandInfo cmdInfo = new CommandInfo();

    private SFTPClient sFTPClient;
    private BufferedReader br;
    private String sftpHostIP; // SFTP info from user
    private String sftpPort;
    private String sftpUserID;
    private String sftpPassword;
    private String sftpRemoteDir;

    public cmdXferLogFiles() {
	super("cmdXferLogFiles");
    }

    public String executeCmd(String basePath, String fspec, String[] fopts) {

	List fileList = new ArrayList();

	// Save file name
	fname = fspec;

	// by default, un-select the compress option
	zipOption = false;

	// Process the command line options
	if (fopts != null && fopts.length > 0) {

	    try {
		parseOpts(fopts);
	    } catch (IOException e0) {
		outputStr.append(e0.getMessage()).append("\n");
		updateOutput();
		return outputStr.toString();
	    } catch (Exception e) {
		Error("Error while invoking cmdXferLogFiles.executeCmd().");
		outputStr.append("Invalid command options specified.\n");
		updateOutput();
		return outputStr.toString();
	    }

	} else {

	    opts = "";

	}

	Debug("basePath=" + basePath + ", fname=" + fname + ", opt="
		+ optMask + "\n");

	// Create a new active file list object
	FileList fl = new FileList();
	boolean xferSuccessful = false;

	try {

	    /* Get the file list */
	    outputStr.append(
		    "Please wait while the system is gathering files info ...");
	    updateOutput();
	    int listRet = fl.getFileList(fileList, optMask, basePath, fname);

	    if (listRet == 1 || listRet == 2) {
		// Error for the file list object
		outputStr.append("done.\nNo such file or directory can be found.\n");
		updateOutput();
		return outputStr.toString();
	    } ;

	    int numberOfFiles = fileList.size();
	    if (numberOfFiles != 0) {

		/**
		 * Apply time filters on the list of files in the fileList
		 */
		if (relativeTimeFilterOption == true) {

		    /**
		     * User specifies the time period in relative time format
		     */
		    Debug("*** before rel date filter, size = "
			    + fileList.size());
		    DateFileFilter.filterByStartDate(fileList, startTime);
		    Debug("*** after rel date filter, size = "
			    + fileList.size());

		} else if (absoluteTimeFilterOption == true) {

		    /**
		     * User specifies a start and a end date in absolute date
		     * format
		     */
		    Debug("*** before abs date filter, size = "
			    + fileList.size());
		    DateFileFilter.filterByStartAndEndDates(fileList, startTime,
			    endTime);
		    Debug("*** after abs date filter, size = "
			    + fileList.size());

		}

		/**
		 * Apply search string filter on the list of files in the
		 * fileList
		 */
		numberOfFiles = fileList.size();
		if (numberOfFiles != 0) {

		    if (searchStringFilterOption == true) {

			Debug("*** before search filter, size = "
				+ fileList.size());
			Debug("start time = " + new java.util.Date());
			SearchFileFilter.searchFilter(fileList, searchString,
				cmdInfo);
			Debug("end time = " + new java.util.Date());
			Debug("*** after search filter, size = "
				+ fileList.size());

		    }

		}

		/**
		 * Remove dir (possible symbolic link) from the file list
		 */
		numberOfFiles = fileList.size();
		if (numberOfFiles != 0) {

		    Debug("*** start removing dir from filtered file list.");
		    Iterator i = fileList.iterator();
		    File f;
		    while (i.hasNext()) {
			f = (File) i.next();
			if (f.isDirectory()) {
			    i.remove();
			    Debug("removed sub-dir : " + f.getAbsolutePath());
			}
		    }

		    Debug("*** after removing dir from filtered file list.");
		}
	    } // if (numberOfFiles != 0)

	    /**
	     * Zip the files in fileList
	     */
	    if (zipOption && fileList.size() > 0) {

		if (!zipFile(fileList, basePath)) {

		    Error("ERROR: Failed to zip and tar file");

		    outputStr.append(
			    "\n WARNING: Failed to zip and tar file. \n");

		    updateOutput();

		    Error(m_Exec.getOutput());

		    outputStr.append(
			    "Do you want to continue getting files without compression "
				    + "[y/n] ?");
		    updateOutput();

		    char response = 'n';
		    try {
			response = getUserResponse();
		    } catch (IOException ioe) {
			throw ioe;
		    }

		    if (response == 'n') {

			outputStr.append("Files transfer cancelled.\n");
			updateOutput();

			// Remove the zip file if it exists
			if (zipOption) {
			    removeZipFile();
			}

			// terminate the cli
			return outputStr.toString();
		    }

		    // else proceed normally

		}

	    }

	    numberOfFiles = fileList.size();
	    // count matches, read into response buffer
	    outputStr.append("done.\n");

	    // output extra info message (bit 8 = recursive search)
	    if ((optMask & 8) != 0) {
		outputStr.append("Sub-directories were traversed.\n");
	    } else {
		outputStr.append("Sub-directories were not traversed.\n");
	    }

	    /**
	     * If the file list is empty, that means all files are filtered
	     */
	    if (numberOfFiles == 0) {

		outputStr.append("No files matched filter criteria.\n");
		updateOutput();
		return outputStr.toString();

	    }

	    // display number of matches
	    outputStr.append("Number of files affected: ")
		    .append(numberOfFiles).append("\n");

	    // get total file size
	    long totalFileSize = getTotalFilesSize(fileList);

	    // display the total file size
	    outputStr.append("Total size in Bytes: ").append(totalFileSize)
		    .append("\n").append("Total size in Kbytes: ")
		    .append(totalFileSize / 1024.0f).append("\n")
		    .append("Would you like to proceed [y/n]? ");

	    updateOutput();

	    char response = 'n';
	    try {
		response = getUserResponse();
	    } catch (IOException ioe) {
		throw ioe;
	    }

	    if (response == 'n') {
		outputStr.append("Files transfer cancelled.\n");
		updateOutput();

		// Remove the zip file if it exists
		if (zipOption) {
		    removeZipFile();
		}

		// terminate the cli
		return outputStr.toString();
	    }

	    getSFTPServerInfo();

	    sFTPClient = new SFTPClient(sftpHostIP, sftpPort,
		    sftpUserID, sftpPassword, sftpRemoteDir, fileList);

	    /* Connect to the SFTP server */
	    br = sFTPClient.connect(false);

	    // If stream is null, displays the finger print information and
	    // reconnects
	    if (br == null) {

		if (sFTPClient.getFingerPrintPrompt() == null) {
		    br = sFTPClient.connect(false);
		}

		outputStr.append(sFTPClient.getFingerPrintPrompt());
		updateOutput();

		try {
		    response = getUserResponse();
		} catch (IOException ioe) {
		    throw ioe;
		}

		updateOutput();

		if (response == 'n') {

		    // Remove the zip file if it exists
		    if (zipOption) {
			removeZipFile();
		    }

		    outputStr.append("Files transfer cancelled.\n");
		    updateOutput();

		    // terminate the cli
		    return outputStr.toString();
		}

		/* Connect to the SFTP server */
		br = sFTPClient.connect(true);

	    }

	    if (br == null) {

		// Could not get the finger print, throw error
		throw new IOException(
			"An error occurred while initializing sftp session.");

	    } else {

		// Read the output of the sftp process
		// Note: the inputstream.read() call is a blocking call
		// we need to invoke a separate thread if we need to kill this
		// process

		String line;
		while ((line = br.readLine()) != null) {

		    Debug("SFTP process output:" + line);

		    if (line.indexOf("sftp> -put") != -1) {
			outputStr.append('.');
			updateOutput();

		    } else
			if (line.indexOf("sftp> quit") != -1) {
			xferSuccessful = true;
		    }

		    if (cmdInfo.isCommandKilled() == true) {

			// Command was cancelled by user, destroy the sftp
			// process
			// and return the control to client

			try {
			    br.close();
			} finally {
			    br = null;
			}

			break;
		    }

		}

		if (cmdInfo.isCommandKilled() == false && xferSuccessful) {
		    outputStr.append("\nTransfer completed.\n");
		    updateOutput();
		}

		sFTPClient.stopExecution();

	    }

	} catch (IOException ioe) {

	    if (cmdInfo.isCommandKilled()) {
		Info("Command cancelled.");
		outputStr.append("Command cancelled.\n");
		return outputStr.toString();
	    }

	    outputStr.append(ioe.getMessage()).append("\n");

	} catch (Exception e) {
	    Error("Error while invoking cmdXferLogFiles.executeCmd()." + e);
	    Error(ExceptionUtil.getStackTraceAsString(e));
	    if (cmdInfo.isCommandKilled()) {
		outputStr.append("Command cancelled.\n");
		return outputStr.toString();
	    }

	    outputStr.append(
		    "\nAn error has was encountered while executing command.\n");

	}

	updateOutput();

	// Remove the zip file if it exists
	if (zipOption) {
	    removeZipFile();
	}

	return outputStr.toString();

    } // executeCmd()

    /**
     * Writes data into output and flushes it. This call is used to make this
     * command an interactive command.
     */
    private void updateOutput() {

	try {
	    // push output to cilent and clear the content
	    po.write(outputStr.toString().getBytes());
	    po.flush();

	    // Wait for the client to read all the available data,
	    // otherwise we might remove some data that has not been read yet
	    int piCnt = pi.available();
	    while (piCnt != 0) {
		try {
		    Thread.sleep(50);
		} catch (InterruptedException exception) {
		    ;
		}

		piCnt = pi.available();
	    }

	    outputStr.setLength(0);
	} catch (Exception e) {
	    Error("Error while invoking cmdXferLogFiles.updateOutput().");
	    Error(ExceptionUtil.getStackTraceAsString(e));
	}

    }

    public void destroyCmd() throws Throwable {
	/* Handle <ctrl><c> pressed by user */

	cmdInfo.killCommand();

	// Remove the zip file if it exists
	if (zipOption) {
	    removeZipFile();
	}

	try {
	    // Terminates the sftp process
	    if (sFTPClient != null) {
		sFTPClient.stopExecution();
	    }

	    if (br != null) {
		br.close();
	    }

	    // Close the streams for good measure
	    if (po != null)
		po.close();

	    if (ri != null)
		ri.close();

	    if (sgIn != null)
		sgIn.stopStream();

	} catch (Exception e) {
	    Error(ExceptionUtil.getStackTraceAsString(e));
	}

	try {
	    Thread.sleep(100);
	} catch (InterruptedException exception) {
	    ;
	}

    }

    /**
     * Sets filter options for the list of files to be transfered
     * 
     * @param opts
     */
    private void parseOpts(String[] opts) throws IOException {

	try {

	    String opt;

	    int i = 0;

	    while (i < opts.length) {

		opt = opts[i].toLowerCase();
		Info("parseOpts(" + opt + ")");

		if (opt.equals("abstime")) {

		    // Check if the mutual exclusive option has been set
		    if (relativeTimeFilterOption) {
			throw new IOException(
			"\nIncorrect use of options: \"abstime\" and \"reltime\" are mutual exclusive.");
		    }

		    try {

			SimpleDateFormat sdf = (SimpleDateFormat) DateFormat
			.getDateInstance();
			sdf.setLenient(false);
			sdf.applyPattern("HH:mm:MM/dd/yy");
			String strStart = opts[++i];
			String strEnd = opts[++i];

			if (!(strStart.matches("..:..:../../..")
				&& strEnd.matches("..:..:../../.."))) {

			    throw new IOException(
				    "\nInvalid value for \"abstime\" option specified. The correct format is: abstime hh:mm:MM/DD/YY hh:mm:MM/DD/YY");

			}

			startTime = sdf.parse(strStart).getTime();
			endTime = sdf.parse(strEnd).getTime();

			if (endTime <= startTime) {
			    throw new IOException(
				    "\nInvalid value for \"abstime\" option specified: end date must be greater than start date.");
			}

			absoluteTimeFilterOption = true;

		    } catch (IOException e1) {

			throw e1;

		    } catch (Exception e2) {

			Error(ExceptionUtil.getStackTraceAsString(e2));

			throw new IOException(
				"\nInvalid value for \"abstime\" option specified. The correct format is: abstime hh:mm:MM/DD/YY hh:mm:MM/DD/YY");

		    }

		} else if (opt.equals("reltime")) {

		    // Check if the mutual exclusive option has been set
		    if (absoluteTimeFilterOption) {
			throw new IOException(
			"\nIncorrect use of options: \"abstime\" and \"reltime\" are mutual exclusive.");
		    }

		    try {

			i++;

			opt = opts[i].toLowerCase();

			if (opt.equals("minutes")) {

			    relativeTimeFilterType = Calendar.MINUTE;
			    relativeTimeFilterValue = Integer
				    .parseInt(opts[++i]);

			} else if (opt.equals("hours")) {

			    relativeTimeFilterType = Calendar.HOUR;
			    relativeTimeFilterValue = Integer
				    .parseInt(opts[++i]);

			} else if (opt.equals("days")) {

			    relativeTimeFilterType = Calendar.DATE;
			    relativeTimeFilterValue = Integer
				    .parseInt(opts[++i]);

			} else if (opt.equals("weeks")) {

			    relativeTimeFilterType = Calendar.WEEK_OF_MONTH;
			    relativeTimeFilterValue = Integer
				    .parseInt(opts[++i]);

			} else if (opt.equals("months")) {

			    relativeTimeFilterType = Calendar.MONTH;
			    relativeTimeFilterValue = Integer
				    .parseInt(opts[++i]);

			} else {

			    // Invalid value
			    throw new IOException(
				    "\nInvalid value for \"reltime\" option specified. The correct format is: \n"
					    + "reltime minutes|hours|days|weeks|months <value>");
			}

			// Sanity check for the relative time value
			if (relativeTimeFilterValue <= 0) {
			    throw new IOException("\nOption \"reltime " + opt
				    + " <value>\": invalid value specified.");
			}

			// Calculates the start time
			Calendar c = new GregorianCalendar();

			c.add(relativeTimeFilterType, -relativeTimeFilterValue);

			startTime = c.getTimeInMillis();

			if (startTime <= 0) {
			    throw new IOException("\nOption \"reltime " + opt
				    + " <value>\": invalid value specified");
			}

			relativeTimeFilterOption = true;

		    } catch (IOException e3) {

			throw e3;

		    } catch (Exception e4) {

			throw new IOException(
				"\nInvalid value for \"reltime\" option specified. The correct format is: \n"
					+ "reltime minutes|hours|days|weeks|months <value>");

		    }

		} else if (opt.equals("match")) {

		    // Check that a search string follows
		    if (opts[++i] == null) {
			throw new IOException(
			"\nInvalid match option specified: search string missing.");
		    }

		    searchString = opts[i];
		    searchStringFilterOption = true;

		} else if (opt.equals("recurs")) {

		    // Set the recurs boolean option bit
		    optMask = optMask | 8;

		} else if (opt.equals("compress")) {

		    // Display the warning message
		    outputStr.append(
			    "\nThis command can take significantly long time,\n");
		    outputStr.append(
			    "and can also affect the system wide IOWAIT on your system.\n");
		    outputStr.append("\nWould you like to proceed [y/n]?");

		    char response = 'n';
		    updateOutput();
		    try {
			response = getUserResponse();
		    } catch (IOException ioe) {
			throw ioe;
		    }
		    if (response != 'y') {
			throw new IOException("\nFile transfer cancelled.\n");
		    }
		    zipOption = true;

		} else {

		    // Throw exception
		    throw new IOException(
			    "\nMissing file-spec or invalid command option specified.\n"
				    + "Valid options: [reltime|abstime][match][compress]");

		}

		i++;

	    } // while-loop

	} catch (IOException ioe) {
	    throw ioe;
	} catch (Exception e) {
	    Error("com.cisco.iptplatform.cli.cmdXferLogFiles.parseOpts(): "
		    + "error parsing filter options: " + e);
	    Error(ExceptionUtil.getStackTraceAsString(e));
	    throw new IOException("\nInvalid command options specified.");
	}

    }

    /**
     * Prompts until the user answers 'y' or 'n' and returns the answer
     */
    private char getUserResponse() throws IOException {

	char response = 'x';
	String input = null;

	// Support for detection of CTRL-C during command
	// execution to return to menu early.
	while (response != 'y' && response != 'n') {

	    if (cmdInfo.isCommandKilled()) {
		throw new IOException("Command cancelled.");
	    }

	    try {
		input = getUserInput(false);
	    } catch (IOException ioe) {
		throw ioe;
	    }

	    if (input != null && input.length() > 0) {
		response = Character.toLowerCase(input.charAt(0));
	    }

	    if (response != 'y' && response != 'n') {
		outputStr
		.append("\nPlease answer 'y' for <yes> or 'n' for <no>: ");
		updateOutput();
	    }
	} // while

	return response;
    }

    /**
     * Retrieve the user input. Allow for BACKSPACE at any time during user input.
     * Also, mask the text when in password mode, ala passwd style.
     *
     * @param secureMode
     * @return String
     */

    private String getUserInput(boolean secureMode) throws IOException {

	StringBuffer response = new StringBuffer();
	boolean done = false;
	char c;

	// Support for detection of CTRL-C during command
	// execution to return to menu early.

	// Input from the user could be incomplete and
	// so we will default to just starting over
	// and throw the IOException back to the top so we
	// can gracefully go back to the command menu if
	// CTRL-C is pressed.
	while (!done) {

	    if (cmdInfo.isCommandKilled()) {
		throw new IOException("Command cancelled.");
	    }

	    try {

		while (ri.available() == 0) {

		    if (cmdInfo.isCommandKilled()) {
			throw new IOException("Command cancelled.");
		    }

		    try {
			Thread.sleep(100);
		    } catch (InterruptedException ie) {
		    }
		} // while

		c = (char) ri.read();

	    } catch (IOException ioe) {
		throw ioe;
	    }

	    if (c == '\n') {
		done = true;
	    } else if (c == 127 || c == 8) { /* rubout */

		if (response.length() > 0) {
		    response.setLength(response.length() - 1);
		    outputStr.append('\b').append(' ').append('\b');
		    updateOutput();
		}
		continue;

	    } else {
		response.append(c);
	    }

	    if (secureMode == true && c != '\n') {
		outputStr.append('*');
	    } else {
		outputStr.append(c);
	    }

	    updateOutput();

	    try {
		Thread.sleep(100);
	    } catch (InterruptedException ie) {
	    }
	}

	return response.toString().trim();
    }

    /**
     * Prompts for remote server information: IP, port, user id, password and
     * download directory
     */

    private void getSFTPServerInfo() throws IOException {

	boolean validInput = false;

	while (!validInput) {

	    outputStr.append("SFTP server IP: ");
	    updateOutput();
	    sftpHostIP = getUserInput(false);

	    if (sftpHostIP != null && !((sftpHostIP = sftpHostIP.trim()).equals(""))
		    && validateHostName(sftpHostIP)) {
		validInput = true;
	    }

	    if (!validInput) {
		outputStr.append("\nPlease enter a valid value for SFTP server IP.\n");
		updateOutput();
	    }

	    // Support for detection of CTRL-C during command
	    // execution to return to menu early.
	    if (cmdInfo.isCommandKilled()) {
		throw new IOException("Command cancelled.");
	    }
	}

	validInput = false;
	while (!validInput) {

	    outputStr.append("SFTP server port [22]: ");
	    updateOutput();
	    sftpPort = getUserInput(false);

	    if (sftpPort.equals("")) {
		sftpPort = "22";
		validInput = true;
	    } else {
		try { // try to parse the port number

		    int portNumber = Integer.parseInt(sftpPort);

		    if (portNumber > 0) {
			validInput = true;
		    }

		} catch (Exception e) { // Input is not an integer
		    // ignore here
		}

	    }

	    if (!validInput) {
		outputStr
		.append("\nPlease enter a valid value for SFTP server port.\n");
		updateOutput();
	    }

	    // Support for detection of CTRL-C during command
	    // execution to return to menu early.
	    if (cmdInfo.isCommandKilled()) {
		throw new IOException("Command cancelled.");
	    }
	}

	validInput = false;
	while (!validInput) {

	    outputStr.append("User ID: ");
	    updateOutput();
	    sftpUserID = getUserInput(false);

	    if (sftpUserID != null && (!sftpUserID.trim().equals(""))) {
		validInput = true;
	    } else {
		outputStr.append("\nPlease enter a valid value for user ID.\n");
		updateOutput();
	    }

	    // Support for detection of CTRL-C during command
	    // execution to return to menu early.
	    if (cmdInfo.isCommandKilled()) {
		throw new IOException("Command cancelled.");
	    }
	}

	outputStr.append("Password: ");
	updateOutput();

	sftpPassword = getUserInput(true); // passwords do not have to be
	// valid
	updateOutput();

	outputStr.append("\n");
	updateOutput();

	validInput = false;
	while (!validInput) {

	    outputStr.append("Download directory: ");
	    updateOutput();
	    sftpRemoteDir = getUserInput(false);

	    if (sftpRemoteDir != null && (!sftpRemoteDir.trim().equals(""))) {
		validInput = true;
		sftpRemoteDir = sftpRemoteDir.replace('\\', '/');
	    } else {
		outputStr.append(
			"\nPlease enter a valid value for download directory.\n");
		updateOutput();
	    }

	    // Support for detection of CTRL-C during command
	    // execution to return to menu early.
	    if (cmdInfo.isCommandKilled()) {
		throw new IOException("Command cancelled.");
	    }
	}

	outputStr.append("\n");
	updateOutput();
    }

    /**
     * Checks if the host name can be resolved by creating instance of
     * InetAddress using the specified host name.
     *
     * @param hostName
     *            Name of the host.
     * @return true if hostname can be resolved, false otherwise.
     */

    private boolean validateHostName(String hostName) {
	boolean result = false;

	if (hostName == null || hostName.length() == 0) {
	    return result;
	}

	try {
	    InetAddress inetAddress = InetAddress.getByName(hostName);

	    if (inetAddress != null) {
		result = true;
	    }
	} catch (Exception e) {
	    Error("Error encountered while trying to resolve host "
		    + hostName);
	}

	return result;
    }

    /**
     * Get the total file size in Byte, from the given file list
     * 
     * @param fileList
     *            : a list of java.io.File objects
     * @return : total file size in Byte
     */
    private long getTotalFilesSize(List fileList) {

	long totalFileSize = 0;

	Iterator i = fileList.iterator();
	File f;
	while (i.hasNext()) {
	    f = (File) i.next();
	    Info("getTotalFilesSize: file " + f.toString());
	    if (f.isFile()) {
		totalFileSize += f.length();
	    }
	}

	return totalFileSize;
    }

    /**
     * zip and tar, using a single system call
     * 
     * @param fileList
     * @param bPath
     * @return
     */
    private boolean zipFile(List fileList, String bPath) {

	// archive path: /common/download/<last part of bPath>_<current time millis>.tgz
	tarFile = new File("/common/download"
		+ bPath.substring(bPath.lastIndexOf("/")) + "_"
		+ System.currentTimeMillis() + ".tgz");

	String cmdLine = new String(
		"sudo " + "/bin/tar -zcf " + tarFile.toString());
	Iterator i = fileList.iterator();
	File f;
	while (i.hasNext()) {
	    f = (File) i.next();
	    if (f.isFile()) {
		// append the source file
		cmdLine = cmdLine + " " + f.toString();
	    }
	}

	Info("Executing...:" + cmdLine);
	m_Exec.exec(cmdLine);

	if (m_Exec.getReturnValue() != 0) {
	    return false;
	}

	Info("zip and tar file successfully: " + cmdLine);

	try {
	    fileList.clear(); // clear
	    fileList.add(tarFile); // add the zip file
	} catch (Exception e) {

	    Error(
		    "Error: Failed to clear the filelist or add file to fileList:"
			    + e.getMessage());

	}

	return true;
    }

    /**
     * remove the existing ZIP file
     */
    private void removeZipFile() {
	if (tarFile != null && tarFile.exists()) {
	    if (!tarFile.delete()) {
		Error("Failed to remove file " + tarFile.toString());
	    } else {
		Info("remove " + tarFile.toString() + " successfully");
	    }
	}
    }
// removeZipFile()

} // cmdXferLogFiles class
