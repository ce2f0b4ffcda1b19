/*
 * Uploads a list of local files to a remote SFTP directory by writing an sftp batch script at
 * construction and running it through a wrapper script when connect is called. The batch places
 * files under remoteDirectory/<local address>/<timestamp>/<relative log folder>, creating each
 * level with error-tolerant mkdir. connect reads the process output line by line and turns known
 * error lines into IOExceptions. On an unknown host key it records the fingerprint so a second
 * connect(true) can accept it. The processing flag, cleared by stopExecution, is read by the batch
 * writer, the output loop and the error handling; closeSession deletes the batch file and ends the
 * process.
 */
package com.cisco.iptplatform.cli;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SFTPClient implements ControllableCall {

	private String hostName;

	private String port;

	private String userName;
	
	private String remoteDirectory;
	
	private Runtime runtime = Runtime.getRuntime();
	
	private Process process;
	
	/**
	 * buildBatchFile appends this object's hash code in hex, so instances usually write to
	 * different paths under /tmp instead of one shared file.
	 */
	private String sftpBatchFile = "/tmp/sftpBatch";
	
	private static Log log = LogFactory.getLog(SFTPClient.class);
	
	private String[] cmdArgs;
	
	private String[] env;
	
	private String fingerPrint;
	
	private String fingerPrintPrompt;
	
	/**
	 * Read by connect's loop and catch and by buildBatchFile's loops; once false it is never set
	 * back to true.
	 */
	private boolean processing = true;
	
	private String nodeName;	
		
	/**
	 * Rejects line breaks in remoteDirectory because the value is written into batch lines, where
	 * a newline would begin a further sftp command. The password reaches the wrapper through the
	 * environment rather than the argument list, and the env array given to exec becomes the
	 * child's whole environment.
	 */
	public SFTPClient(String hostName, String sftpPort, String userName, String passWord, String remoteDirectory, List fileList) throws IOException {
		this.hostName =  hostName;
		this.port = sftpPort;
		this.userName = userName;
		if (containsLineBreak(remoteDirectory)) {
			throw new IOException("Invalid download directory specified.");
		}
		this.remoteDirectory = remoteDirectory;
		buildBatchFile(fileList);		
		String[] tempCmdArgs = {"/usr/local/bin/base_scripts/sftp_connect_wrapper.sh", "-o", "Port=" + port, "--prompt", "-b", sftpBatchFile, userName + "@" + hostName};
		cmdArgs = tempCmdArgs;
		String[] tempEnv = {"TAOS_PASSWORD=" + passWord};
		env = tempEnv;	
	}
	
	/**
	 * Passing true changes the command only once an earlier call has recorded fingerPrint; the
	 * verifying command then replaces cmdArgs for all later calls. Returns the reader just after
	 * the first echoed pwd of the batch, which follows its opening cd commands, so the caller can
	 * read the rest of the output. Returns null after a host key failure or a changed key, and the
	 * reader as it stands if the output ends or processing stops first.
	 */
	public BufferedReader connect(boolean verifyFingerPrint) throws IOException {
		try
		{
			if (verifyFingerPrint && fingerPrint != null)
			{
				String tempCmdArg [] = {cmdUtils.sScriptLauncher,"/usr/local/bin/base_scripts/sftp_connect_wrapper.sh", 
						"-o", "Port=" + port, "--prompt", "--verify", "--fingerprint", fingerPrint, "-b", sftpBatchFile, 
						userName + "@" + hostName};
				cmdArgs = tempCmdArg;
			}		
			process = runtime.exec(cmdArgs, env);
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String line;
			while (processing && (line = br.readLine()) != null) {
				sb.append(line).append("\n");
				// For output with "The authenticity of host 'h' can't be established.", "RSA key
				// fingerprint is ab:cd." and "Are you sure you want to continue connecting
				// (yes/no)?", fingerPrintPrompt is that whole span plus a trailing space.
				// fingerPrint is ab:cd, the text between 'key fingerprint is ' and the next
				// period. Either value keeps its earlier content when its markers are missing.
				if (line.indexOf("Host key verification failed.") != -1) {
					log.debug("SFTPClient.connect(): failed to open session.");
					try
					{
						log.debug("SFTPClient.connect(): parsing finger print info.");
						int startIdx, endIdx;
						String prompt;
		
						startIdx = sb.indexOf("The authenticity of host");
						if (startIdx != -1)
						{
							prompt = "(yes/no)?";
							endIdx = sb.indexOf(prompt);
							if (endIdx != -1)
							{
								fingerPrintPrompt = sb.substring(startIdx, endIdx + prompt.length()) + " ";
							
								prompt = "key fingerprint is ";
								startIdx = fingerPrintPrompt.indexOf(prompt);
							
								if (startIdx != -1)
								{
									startIdx += prompt.length();
									endIdx = fingerPrintPrompt.indexOf(".", startIdx);
									
									if (endIdx != -1)
										fingerPrint = fingerPrintPrompt.substring(startIdx, endIdx);
								}
							}
						}
						
						log.debug("SFTPClient.connect(): finger print prompt=\n" + fingerPrintPrompt);
						log.debug("SFTPClient.connect(): finger print=" + fingerPrint);
		
						br.close();
					}
				catch (Throwable e)
				{
					// A non-IOException rethrown here is rewrapped by the outer catch below.
					br = null;
					throw e;
				}
					
					br = null;
					break;
				} else if (line.indexOf("has changed and you have requested strict checking") != -1) {
					log.debug("SFTPClient.connect(): Remote Host has changed");
					br = null;
					break;
				} else if (line.indexOf("Permission denied, please try again.") != -1) {
					throw new IOException("Invalid username/password combination.");
				} else if (line.indexOf("Temporary failure in name resolution") != -1) {
					throw new IOException("Invalid host name/IP address.");
				} else if (line.indexOf("Couldn't canonicalise: No such file or directory") != -1) {
					throw new IOException("Invalid download directory specified.");
				} else if (line.indexOf("Couldn't create directory: Permission denied") != -1) {
					throw new IOException("Insufficient permission to write to specified download directory.");
				} else if (line.indexOf("Connection refused") != -1
							|| line.indexOf("Connection timed out") != -1
							|| line.indexOf("Invalid argument") != -1
							|| line.indexOf("Connection reset by peer") != -1) {
					throw new IOException("Could not connect to host " + hostName + " on port " + port + ". Please verify SFTP settings.");					
				} else if (line.indexOf("sftp> pwd") != -1) {
					log.debug("SFTPClient.connect(): connection established.");
					break;
				}
				log.debug("SFTPClient.connect(): " + line + "\n");
			}
			return br;
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception e) {
			if (processing) {
				log.error("Error while invoking SFTPClient.connect().");
				log.error(ExceptionUtil.getStackTraceAsString(e));
				throw new IOException("Error while transferring files.");
			} else {
				throw new IOException("Files transfer cancelled.");
			}
		}
	}
	
	public String getFingerPrintPrompt()
	{
		return fingerPrintPrompt;
	}

	private static boolean containsLineBreak(String value) {
		return value != null && (value.indexOf('\n') != -1 || value.indexOf('\r') != -1);
	}

	/**
	 * Also runs from stopExecution; File.delete returns false without throwing when the file is
	 * already gone.
	 */
	public void closeSession() {
		File batchFile = new File(sftpBatchFile);
		batchFile.delete();
		if (process != null) {
			process.destroy();
		} 
	}
	
	/**
	 * The batch starts by entering remoteDirectory/<nodeName>/<dateFolder>. The leading '-' on
	 * each mkdir tells sftp to go on when the directory already exists. nodeName holds the local
	 * host address text from InetAddress.getLocalHost.
	 */
	private void buildBatchFile(List fileList) throws IOException {
		try {
			log.debug("Entered buildBatchFile ");
			sftpBatchFile += Integer.toHexString(hashCode());
			BufferedWriter out = new BufferedWriter(new FileWriter(sftpBatchFile));
			try {
				InetAddress inet = InetAddress.getLocalHost();
				nodeName = inet.getHostAddress();
			}catch(Exception e){
				log.debug(" Exception while getting the host name or host ip " + e );	
			}
			String dateFolder = getDateFolderName();
			boolean firstTime=true;
			out.write("cd " + remoteDirectory + "\n");
			log.debug("Changed dir " + remoteDirectory);
			out.write("-mkdir " + nodeName + "\n");
			out.write("cd " + nodeName + "\n");
			out.write("-mkdir " + dateFolder + "\n");
			out.write("cd " + dateFolder + "\n");
				
			String tempdir="";
			int noOfTokens=0;
			StringBuffer commands = new StringBuffer();
			for (Iterator i = fileList.iterator(); i.hasNext();  ) {
				if (!processing) {
					return;
				}
				commands.setLength(0);
				int tempIdx;
				String folder = "";
				tempdir="";
				String fileStr = ((File) i.next()).getAbsolutePath();
				log.debug("File transfer " + fileStr);
				int dirPathIndex = fileStr.lastIndexOf("/");
				String dirPathStr = fileStr.substring(0, dirPathIndex);
				log.debug("The dir name is " + dirPathStr);	
				String fileName = fileStr.substring(dirPathIndex+1, fileStr.length());		
				log.debug("The file name is " + fileName);
				// Only the first file starts inside dateFolder; later files start where the
				// previous file's commands climbed back to, so the three cds are repeated.
				if(firstTime){
					firstTime=false;
				}else{
					out.write("cd " + remoteDirectory + "\n");
					out.write("cd " + nodeName + "\n");
					out.write("cd " + dateFolder + "\n");
				}
				
				// For /var/log/active/syslog/messages, dirPathStr is /var/log/active/syslog and
				// 'active' is found at index 9, so folder is /syslog, one mkdir/cd pair is written
				// and tempdir becomes syslog. A path under 'install' keeps 'install' itself as the
				// first folder.
				if (fileName.indexOf(".zip") == -1) {
					// relative folder path
					if ((tempIdx = dirPathStr.indexOf("inactive")) != -1) {
						folder = dirPathStr.substring(tempIdx + 8, dirPathStr.length());
					} else if ((tempIdx = dirPathStr.indexOf("active")) != -1) {
						folder = dirPathStr.substring(tempIdx + 6, dirPathStr.length());
					} else if ((tempIdx = dirPathStr.indexOf("install")) != -1) {
						folder = dirPathStr.substring(tempIdx, dirPathStr.length());
					}
					log.info("folder (relative to /var/log/active): " + folder);
					StringTokenizer st = new StringTokenizer(folder, "/");
					
					// create directory structure on SFTP site
					while (st.hasMoreElements()) {
						noOfTokens++;
						String name = st.nextElement().toString();
						out.write("-mkdir " + name + "\n");
						out.write("cd " + name + "\n");
						if(tempdir.equals("")) 
							tempdir = name;
						else
							tempdir = tempdir + "/" + name;
						if (!processing) {
							return;
						}
					}
					
					log.info("noOfTokens=" + noOfTokens);
					// Climbs back to the sftp start directory: one step per folder level, two for
					// dateFolder and nodeName, and one per remoteDirectory component other than
					// '.'. With remoteDirectory logs/x and folder /syslog that is 1 + 2 + 2 = 5
					// steps. StringTokenizer skips empty components, so a leading or doubled slash
					// adds no step.
					while(noOfTokens > 0){
						out.write("cd ..\n");
						noOfTokens--;
					}
					out.write("cd ..\n");
					out.write("cd ..\n");
					log.info("Tokenizing remoteDirectory=" + remoteDirectory);
					StringTokenizer token = new StringTokenizer(remoteDirectory, "/");
					while(token.hasMoreElements()){
						String tkn = ((String) token.nextElement()).trim();
						// '.' path components need no step back
						if(!tkn.equals(".")){
							out.write("cd ..\n");
						}
					}
					commands.append("-put -P ").append(fileName).append(" ");
					if(!remoteDirectory.equals("/"))
						commands.append(remoteDirectory);
					if(!commands.toString().endsWith("/")){
						commands.append("/");
					}
					commands.append(nodeName).append("/").append(dateFolder).append("/").append(tempdir).append("/").append(fileName).append("\n");
					tempdir = "";
				} else {
					// Zip files go straight into dateFolder under their own name, with no relative
					// folder.
					commands.append("-put -P ").append(fileName).append(" ").append(fileName).append("\n");
					// Climb back to the starting directory after the put, as the other branch does.
					commands.append("cd ..\n");
					commands.append("cd ..\n");
					StringTokenizer zipToken = new StringTokenizer(remoteDirectory, "/");
					while(zipToken.hasMoreElements()){
						String tkn = ((String) zipToken.nextElement()).trim();
						if(!tkn.equals(".")){
							commands.append("cd ..\n");
						}
					}
				}
				// The echoed pwd before each file is the line connect waits for; lcd makes the
				// file's local directory current so put can use the bare file name.
				out.write("pwd\n");
				out.write("lcd " + dirPathStr + "\n");
				out.write(commands.toString());
			}
			out.write("quit\n");
			out.close();
		} catch (Exception e) {
			log.error("Error while invoking SFTPClient.buildBatchFile().");
			log.error(ExceptionUtil.getStackTraceAsString(e));
			throw new IOException("Error while transferring files.");
		}
	}
	
	/**
	 * Returns YYYY-MM-DD_hh-mm-ss in local time with two-digit fields after the year;
	 * Calendar.HOUR is the 12-hour field (0 to 11), so 15:05:09 becomes 03-05-09 after the
	 * underscore.
	 */
	public String getDateFolderName()
	{		
		StringBuffer folderName = new StringBuffer();
		Calendar calendar = Calendar.getInstance();

		folderName.append(calendar.get(Calendar.YEAR)).append('-');

		int month = calendar.get(Calendar.MONTH) + 1; // Java calendar month starts at 0 (0-based)
		if (month < 10)
		{
			folderName.append('0');
		}
		folderName.append(month).append('-');

		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		if (dayOfMonth < 10)
		{
			folderName.append('0');
		}
		folderName.append(dayOfMonth).append('_');

		int hour = calendar.get(Calendar.HOUR);
		if (hour < 10)
		{
			folderName.append('0');
		}
		folderName.append(hour).append('-');
		
		int minute = calendar.get(Calendar.MINUTE);
		if (minute < 10)
		{
			folderName.append('0');
		}
		folderName.append(minute).append('-');
		
		int second = calendar.get(Calendar.SECOND);
		if (second < 10)
		{
			folderName.append('0');
		}
		folderName.append(second);
		return folderName.toString();
	}

	/**
	 * True while exitValue still throws IllegalThreadStateException, meaning the process has not
	 * ended; an ended process gives false whatever its exit code, which is only logged when
	 * nonzero. connect must have started the process first.
	 */
	public boolean isActive() {
		int retVal;
		try {
			retVal = process.exitValue();
		} catch (IllegalThreadStateException tsEx) {
			return true;
		} 
		if (retVal != 0) {
			log.debug("Error (isActive): Process exited with error.");
		}
		return false;
	}
	
	public boolean isExecuting() {
		return processing;
	}
	
	/**
	 * Clearing processing stops the batch writer and connect's read loop, and destroying the
	 * process ends the sftp session. The interrupt sets the flag on the thread calling this
	 * method, and closeSession then removes the batch file.
	 */
	public void stopExecution() {
		processing = false;
		try {
			if (process != null) {
				process.destroy();
			}
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			log.info(e.getMessage());
		}
		closeSession();
	}
}
