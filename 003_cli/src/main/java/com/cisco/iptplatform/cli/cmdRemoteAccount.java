package com.cisco.iptplatform.cli;

import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.LogFactory;

/**
 * This class processes remote support account requests, decoder status requests, 
 * and remote support status request
 * 
 */
public class cmdRemoteAccount {
	private static Log log = null;
	
	public static final String CMD_SYSTEM		= "/usr/local/bin/base_scripts/systemcmd.sh rs";
	
	// response files
	public static final String FILE_EN		= "/var/log/install/rs-enable.xml";
	public static final String FILE_ACC		= "/var/log/install/rs-account.xml";
	public static final String FILE_DV		= "/var/log/install/rs-dv.xml";
	
	// base tags for reponse files
	public static final String TAG_STATUS		= "remotesupport-getremotesupportflag";
	public static final String TAG_CREACC		= "remotesupport-createaccount";
	public static final String TAG_GETACC		= "remotesupport-displayaccount";
	public static final String TAG_GETDV		= "remotesupport-decoderversion";

	// commands for system script
	public static final String CMD_STATUS		= "getstatus";
	public static final String CMD_ENABLE		= "en";
	public static final String CMD_DISABLE	= "di";
	public static final String CMD_CREATE		= "cr";
	public static final String CMD_GETACC		= "getacc";
	public static final String CMD_GETDV		= "getdv";
	
	InputStream						is				= null;
	
	
	// output capture
	StreamGobbler					sgOut			= null;
	StreamGobbler					sgIn			= null;
	StreamGobbler					sgLocal			= null;

	PipedOutputStream		po				= null;
	PipedInputStream		pi				= null;
	
	// command execution
	boolean						cmdFailed		= false;	// set when the command could not be run
	Process						proc			= null;
	
	String							strOut			= new String("success");	// output of command
	StringBuffer						sgStr			= new StringBuffer("");		// output stream
	
	int								exitVal			= 1;	// exit code
	
	StringBuffer						errStr			= new StringBuffer("");	// error output string
	StringBuffer						cmdLine			= new StringBuffer("");	// command line
	List<String>						cmdParams		= new ArrayList<String>();	// command parameters, one argument each
	String							cmdRespXml		= new String("");	// file name of command response
	String							cmdBaseTag		= new String("");	// base tag for response
	String							resultStr		= new String("");	// result string
	boolean							result			= false;			// result of command
	String							errorStr		= new String("");	// error string
	String							errorCode		= new String("");	// error code
	
	boolean							statusResult		= false;
	boolean							decoderResult		= false;
	boolean							accountResult		= false;
	boolean							createResult		= false;
	
	boolean							active			= false;			// indicates if remote support is active
	
	String							statusErrorCode		= new String("");
	String							statusErrorStr		= new String("");
	
	String							decoderErrorCode	= new String("");
	String							decoderErrorStr		= new String("");
	String							decodeVersion		= new String("");
	
	String							accountErrorCode	= new String("");
	String							accountErrorStr		= new String("");
	
	String							accountDesc			= new String("");
	
	String							accountName			= new String("");
	String							accountPhrase		= new String("");
	String							accountExpire		= new String("");
	
	int								accountTimeMonth	= 0;
	int								accountTimeDay		= 0;
	int								accountTimeYear		= 0;
	int								accountTimeHour		= 0;
	int								accountTimeMin		= 0;
	int								accountTimeSec		= 0;

	/**
	 * Default constructor
	 * 
	 */
	 public cmdRemoteAccount() {
		po = new PipedOutputStream();
		
		try {
			log = LogFactory.getLog(cmdRemoteAccount.class);
		}
		catch (LogConfigurationException l) {
			System.out.println("LogConfigurationException creating logger");
			l.printStackTrace();
		}
		
		try {
			po = new PipedOutputStream();
			pi = new PipedInputStream(po);
		}
		catch (Throwable t) {
			System.out.println("IOException creating piped streams");
			t.printStackTrace();
		}
	}
	/**
	 * Method used to set up piped output stream
	 * 
	 * @param  sg		output string context
	 * 
	 */
	public void setProcOutStream(StreamGobbler sg) {
		sgOut = sg;
	}
	/**
	 * Method used to setup piped input stream (from output of the executed command)
	 * 
	 * @param  sg		command output string context
	 * 
	 */
	public void setProcInStream(StreamGobbler sg) {
		sgIn = sg;
	}
	/**
	 * Method to return exit value of executed command
	 * 
	 * @return exitVal		exit value
	 * 
	 */
	public int getExitValue() {
		return exitVal;
	}
	/**
	 * Method to return error string of command
	 * 
	 * @return errStr.toString()		error string
	 * 
	 */
	public String getExitString() {
		return errStr.toString();
	}
	/**
	 * Executes the specified remote support command and reads the result
	 * from its response file
	 * 
	 * @param cmd		command to execute (enable, disable, create, getstatus, getacc, getdv)
	 * @param p			param command 1
	 * @param d			param command 2
	 * 
	 * @return	strOut	output 
	 */
	public  synchronized String executeCmd(String cmd, String p, String d) {
		exitVal = 0;
		cmdParams.clear();
		// set up command line
		if (cmd.equals(CMD_STATUS)) {
			cmdLine.append(CMD_SYSTEM + " " + cmd);
			cmdRespXml = FILE_EN;
			cmdBaseTag = TAG_STATUS;
		}
		else if ((cmd.equals(CMD_ENABLE)) || (cmd.equals(CMD_DISABLE))) {
			cmdLine.append(CMD_SYSTEM + " " + cmd);
			cmdRespXml = FILE_EN;
			cmdBaseTag = TAG_STATUS;
		}
		else if (cmd.equals(CMD_CREATE)) {
			// check parameters
			if ((p != null) && (p.length() > 0) && (d != null) && (d.length() > 0)) {
				cmdLine.append(CMD_SYSTEM + " " + cmd);
				cmdParams.add(p);
				cmdParams.add(d);
				cmdRespXml = FILE_ACC;
				cmdBaseTag = TAG_CREACC;
			}
			else {
				sgStr.append("Invalid parameter\n");
				errStr.append("Invalid parameter");
				exitVal = 1;
				return("Invalid parameter\n");
			}
		}
		else if (cmd.equals(CMD_GETACC)) {
			cmdLine.append(CMD_SYSTEM + " " + cmd);
			cmdRespXml = FILE_ACC;
			cmdBaseTag = TAG_GETACC;
		}
		else if (cmd.equals(CMD_GETDV)) {
			cmdLine.append(CMD_SYSTEM + " " + cmd);
			cmdRespXml = FILE_DV;
			cmdBaseTag = TAG_GETDV;
		}
		else {
			sgStr.append("Invalid parameter\n");
			errStr.append("Invalid parameter");
			exitVal = 1;
			return("Invalid parameter\n");
		}
		if (log != null) {
			log.info("cmdRemoteAccount:executeCmd " + cmdLine.toString());
			log.info("cmdRemoteAccount:cmdRespXml = " + cmdRespXml);
			log.info("cmdRemoteAccount:cmdBaseTag = " + cmdBaseTag);
		}

		do_cmdline();
		
		process_type(cmd);
		
		//----------------------------------------------------------
		// for get remote support status, if status was On, or if successful
		// then get decoder version and if active get account.
		if (cmd.equals(CMD_STATUS)) {
			statusResult		= result;
			statusErrorCode		= new String(errorCode);
			statusErrorStr		= new String(errorStr);
			
			// get decoder version too if get status was successful
			if (result) {
				// setup command line and output file
				cmdLine.setLength(0);
				cmdParams.clear();
				cmdLine.append(CMD_SYSTEM + " " + CMD_GETDV);
				cmdRespXml = FILE_DV;
				cmdBaseTag = TAG_GETDV;

				do_cmdline();
		
				process_type(CMD_GETDV);
				
				decoderResult		= result;
				decoderErrorCode	= new String(errorCode);
				decoderErrorStr		= new String(errorStr);
			}
		
			if (result && active) {
				// setup command line and output file
				cmdLine.setLength(0);
				cmdParams.clear();
				cmdLine.append(CMD_SYSTEM + " " + CMD_GETACC);
				cmdRespXml = FILE_ACC;
				cmdBaseTag = TAG_GETACC;

				do_cmdline();
		
				process_type(CMD_GETACC);
				
				accountResult		= result;
				accountErrorCode	= new String(errorCode);
				accountErrorStr		= new String(errorStr);
			}
			
			
			if (statusResult) {
				sgStr.append("Remote Support\n"
				+		 "Status         : ");
				if (active)
					sgStr.append("enabled\n");
				else
					sgStr.append("disabled\n");
				
				if (decoderResult) {
					sgStr.append("Decode Version : " + decodeVersion + "\n");

				}
				else { 
					// if decoder version error is that there is no active account then just
					// return active account to be consistant with web screen
					if (decoderErrorCode.equals("V001")) {
						errStr.append(decoderErrorStr + "\n");
					}
					else {
						errStr.append("Decode Version : Not Available\n");
					}
					exitVal = 1;
				}
			}
			else {
				errStr.append("Could not get Remote Support Status\n");
				exitVal = 1;
			}
			
			if (active) {
				if (accountResult) {
					sgStr.append("Account        : " + accountName + "\n");
					sgStr.append("Passphrase     : " + accountPhrase + "\n");
					sgStr.append("Expiry         : " + accountExpire + "\n");
					convertTime(accountExpire);
				}
				// check if could get account because there was no active account
				else if (accountErrorCode.equals("D001")) {
					errStr.append(accountErrorStr + "\n");
					exitVal = 1;
				}
				else if ((accountErrorCode.equals("D002")) || (accountErrorCode.equals("D003"))) {
					sgStr.append(accountErrorStr + "\n");
				}
				else {
					errStr.append("Internal error, No Remote Account information is available\n");
					exitVal = 1;
				}
			}
		}
		//----------------------------------------------------------
		// for create remote support account
		if (cmd.equals(CMD_CREATE)) {
			accountResult		= result;
			createResult		= result;
			accountErrorCode	= new String(errorCode);
			accountErrorStr		= new String(errorStr);
			
			if (accountResult) {
				// for create, a successful result also carries the account
				// information in the response file
				sgStr.append("Account Successfully created\n");
				
				sgStr.append("Account        : " + accountName + "\n");
				sgStr.append("Passphrase     : " + accountPhrase + "\n");
				sgStr.append("Expiry         : " + accountExpire + "\n");
				convertTime(accountExpire);
			}
			else {
				// check create error codes
				if ((accountErrorCode.equals("C001")) || (accountErrorCode.equals("C002")) ||
					(accountErrorCode.equals("C003")) || (accountErrorCode.equals("C004")) ||
					(accountErrorCode.equals("C005")) || (accountErrorCode.equals("C006")) ||
					(accountErrorCode.equals("C007")) || (accountErrorCode.equals("C008")) ||
					(accountErrorCode.equals("C009")) || (accountErrorCode.equals("C000"))||
					(accountErrorCode.equals("C011")) ||
					(accountErrorCode.equals("C012")) ||
					(accountErrorCode.equals("C013")) ||
					(accountErrorCode.equals("C014")) ||
					(accountErrorCode.equals("C015")) ||
					(accountErrorCode.equals("C016")) ||
					(accountErrorCode.equals("C017")) ||
					(accountErrorCode.equals("C018"))
					){
					errStr.append(accountErrorStr + "\n");
				}
				// error code C101 also reports the account details
				else if (accountErrorCode.equals("C101")) {
					errStr.append(accountErrorStr + "\n");

					errStr.append("Account        : " + accountName + "\n");
					errStr.append("Passphrase     : " + accountPhrase + "\n");
					errStr.append("Expiry         : " + accountExpire + "\n");
					convertTime(accountExpire);
				}
				else {
					errStr.append("Internal error, No Remote Account created\n");
				}
				exitVal = 1;
			}
		}
		
		try {
			po.write(sgStr.toString().getBytes());
			po.flush();
			// wait until the output has been read from the pipe
			int piCnt = pi.available();
			while (piCnt != 0) {
				try {
					Thread.sleep(500);
				}
				catch (InterruptedException e) {
			        // do nothing	   
				}
				piCnt = pi.available(); 
			}
			po.close();
			sgIn.stopStream();
		}
		catch (Throwable t) {
			System.out.println("IOException\n");
			t.printStackTrace();
		}
		
		return(strOut.toString());
	}
	/**
	 * This method is called to release all the resources allocated 
	 * to run the remote support command
	 * 
	 */
	public void destroyCmd() {
		if (log != null)
			log.info("cmdRemoteAccount:destroyCmd");
		
		if (sgLocal != null) {
			sgLocal.stopStream();
			sgLocal.interrupt();
		}
		if (sgIn != null) {
			sgIn.stopStream();
			sgIn.interrupt();
		}
		if (sgOut != null) {
			sgOut.stopStream();
			sgOut.interrupt();
		}
		try {
			if (pi != null)
				pi.close();
			if (po != null)
				po.close();
		} catch (Throwable t) {
		}
	
		if (proc != null)
			proc.destroy();
	}
	/**
	 * Method to process result of remote support command
	 * 
	 * @param type		remote support command type
	 * 
	 */
	void process_type(String type) {
		
		SetTag getTag = new SetTag();
		int tagResp			= 0;
		String[] newSArg1 = new String[2];
		int[] sCount =  new int[2];
	
		newSArg1[0] = cmdBaseTag;
		newSArg1[1] = "result";
		sCount[0] = 0;
		sCount[1] = 0;

		StringBuffer value	= new StringBuffer();

		value.setLength(0);
		tagResp = getTag.get(cmdRespXml, value, newSArg1, sCount);
		if ((tagResp != 0) || cmdFailed) {
			log.info("\nError reading response file for result (" + tagResp + ")\n");
			result = false;
			errStr.append("\nError during " + type + " operation\n");
			exitVal = 1;
			return;
		}
		// check result of execution
		if (value.toString().equals("ok")) {
			result = true;
		}
		else {
			result = false;

			newSArg1[1] = "errorcode";
			value.setLength(0);
			tagResp = getTag.get(cmdRespXml, value, newSArg1, sCount);
			if (tagResp == 0) {
				log.info("error code =  " + value.toString());
				errorCode = value.toString();
			}
			else {
				if (tagResp == 30) {
					log.info("No error code found");
				}
				else
					log.info("could not get an error code response");
			}
			
			newSArg1[1] = "errortext";
			value.setLength(0);
			tagResp = getTag.get(cmdRespXml, value, newSArg1, sCount);
			if (tagResp == 0) {
				log.info("error text=  " + value.toString());
				errorStr = value.toString();
			}
			else {
				if (tagResp == 30) {
					log.info("No error text found");
				}
				else
					log.info("could not get an error text response");
			}
		}
		// process get status
		if (type.equals(CMD_STATUS)) {
			newSArg1[1] = "flag";
			value.setLength(0);
			tagResp = getTag.get(cmdRespXml, value, newSArg1, sCount);
			if (tagResp != 0) {
				sgStr.append("\nError reading response file for status (" + tagResp + ")\n");
			}
			log.debug("flag = " + value.toString() + "\n");
			if (value.toString().equals("On"))
				active = true;
		}
		// process get account
		else if (type.equals(CMD_GETACC) || type.equals(CMD_CREATE)) {
			newSArg1[1] = "description";
			value.setLength(0);
			tagResp = getTag.get(cmdRespXml, value, newSArg1, sCount);
			if ((tagResp != 0) && (tagResp != 30)) {
				sgStr.append("\nError reading response file for description (" + tagResp + ")\n");
			}
			
			accountDesc = value.toString();

			newSArg1[1] = "account";
			value.setLength(0);
			tagResp = getTag.get(cmdRespXml, value, newSArg1, sCount);
			if ((tagResp != 0) && (tagResp != 30)) {
				sgStr.append("\nError reading response file for account (" + tagResp + ")\n");
			}
			accountName = value.toString();
			
			newSArg1[1] = "passphrase";
			value.setLength(0);
			tagResp = getTag.get(cmdRespXml, value, newSArg1, sCount);
			if ((tagResp != 0) && (tagResp != 30)) {
				sgStr.append("\nError reading response file for account (" + tagResp + ")\n");
			}
			accountPhrase = value.toString();

			newSArg1[1] = "validity";
			value.setLength(0);
			tagResp = getTag.get(cmdRespXml, value, newSArg1, sCount);
			if ((tagResp != 0) && (tagResp != 30)) {
				sgStr.append("\nError reading response file for account (" + tagResp + ")\n");
			}
			accountExpire = value.toString();
		}
		// process get decoder version
		else if (type.equals(CMD_GETDV)) {
			newSArg1[1] = "version";
			value.setLength(0);
			tagResp = getTag.get(cmdRespXml, value, newSArg1, sCount);
			if (tagResp != 0) {
				sgStr.append("\nError reading response file for version (" + tagResp + ")\n");
			}
			decodeVersion = value.toString();
		}
	}
	/**
	 * Method to execute command line
	 * 
	 */
	void do_cmdline() {
		StringBuffer    resStr			= new StringBuffer("");

		sgLocal = new StreamGobbler();
		cmdFailed = false;
				
		log.debug("enter do_cmdline " + cmdLine.toString());
		Runtime rt = Runtime.getRuntime();
		try {
			List<String> cmdArgs = new ArrayList<String>();
			StringTokenizer st = new StringTokenizer(cmdUtils.sScriptLauncher + " " + cmdLine.toString());
			while (st.hasMoreTokens())
				cmdArgs.add(st.nextToken());
			cmdArgs.addAll(cmdParams);
			proc = rt.exec(cmdArgs.toArray(new String[cmdArgs.size()]));
			sgLocal.setStream(proc.getInputStream());
			sgOut.setStream(pi);
			sgLocal.start();
			if (!sgOut.isRunning())
			    sgOut.start();
			// gobbling happens asynch so if there is no output
			// out of Runtime, then allow short wait before test
			int sg = 0;
			while (sg < 20) {
				if (!sgLocal.isAlive())
					break;
				    // gobbling happens asynch so allow short wait
				try {
					Thread.sleep(100);
				}
				catch (InterruptedException e) {
				        // do nothing	   
				}
				sg++;
			}
			while (sgLocal.getLen() != 0) {
				resStr.append(sgLocal.getStr());
				log.debug("start do_cmdline got output " + resStr.toString());
				try {
					Thread.sleep(50);
				}
				catch (InterruptedException e) {
				        // do nothing	   
				}
			}
		} catch (Throwable t) {
			cmdFailed = true;
			System.out.println("IOException cmdRemoteAccount:executeCmd do_cmdline\n");
			t.printStackTrace();
	    	}
		log.debug("start do_cmdline done");
		if (resStr.length() != 0) {
		}
		sgLocal.stopStream();
	}
	/**
	 * Method to save time.
	 * 
	 * @param timeStr  	time as string
	 * 
	 */
	void convertTime(String timeStr) {
		int lhb		= timeStr.indexOf('(');
		String timeOnly;
		if (lhb > 0)
			timeOnly = timeStr.substring(0, lhb);
		else 
			timeOnly = timeStr;
		// date and time fields separated by a :
		String[] timeColon = timeOnly.split(":");
		if ((timeColon == null) || (timeColon.length < 4))
			return;
		// now timeColon[0] has month, day, year
		String[] timeDate = timeColon[0].split("-");
		if ((timeDate == null) || (timeDate.length < 3))
			return;
		// have month, day, year
		try {
			accountTimeMonth = Integer.parseInt(timeDate[0]) ;
			accountTimeDay = Integer.parseInt(timeDate[1]);
			accountTimeYear = Integer.parseInt(timeDate[2]);
			accountTimeHour = Integer.parseInt(timeColon[1]);
			accountTimeMin = Integer.parseInt(timeColon[2]);
			accountTimeSec = Integer.parseInt(timeColon[3]);
		}
		catch (java.lang.NumberFormatException nfe) {
			log.info("cmdRemoteAccount:convertTime - error in parsing time\n" + nfe);
		}		
	}
	/**
	 * Method to return status result
	 * 
	 * @result	status result
	 * 
	 */
	public synchronized boolean getStatusResult() {
		return statusResult;
	}
	/**
	 * Method to return decoder status
	 *
	 * @ result	decoder status
	 * 
	 */
	public synchronized boolean getDecoderResult() {
		return decoderResult;
	}
	/**
	 * Method to return account status
	 * 
	 * @result	account status
	 * 
	 */
	public synchronized boolean getAccountResult() {
		return accountResult;
	}
	/**
	 * Method to return status of account create request
	 * 
	 * @result	account create result status
	 * 
	 */
	public synchronized boolean getCreateResult() {
		return createResult;
	}
	/**
	 * Method to return status of remote support enable/disable
	 * 
	 * @result	status
	 * 
	 */
	public synchronized boolean getActive() {
		return active;
	}
	/**
	 * Method to return status error code
	 * 
	 * @return statusErrorCode	status error code
	 * 
	 */
	public synchronized String getStatusErrorCode() {
		return statusErrorCode;
	}
	/**
	 * Method to return status error string
	 * 
	 * @return statusErrorStr
	 * 
	 */
	public synchronized String getStatusErrorStr() {
		return statusErrorStr;
	}
	/**
	 * Method to return decoder status error code
	 * 
	 * @return decoderErrorCode
	 * 
	 */
	public synchronized String getDecoderErrorCode() {
		return decoderErrorCode;
	}
	/**
	 * Method to return decoder status error string
	 * 
	 * @return decoderErrorStr	decoder status error string 
	 * 
	 */
	public synchronized String getDecoderErrorStr() {
		return decoderErrorStr;
	}
	/**
	 * Method to return decoder version
	 * 
	 * @return decodeVersion	decoder version
	 * 
	 */
	public synchronized String getDecodeVersion() {
		return decodeVersion;
	}
	/**
	 * Method to return account error code
	 * 
	 * @return accountErrorCode
	 * 
	 */
	public synchronized String getAccountErrorCode() {
		return accountErrorCode;
	}
	/**
	 * Method to return account error string
	 * 
	 * @return accountErrorStr	account error string 
	 * 
	 */
	public synchronized String getAccountErrorStr() {
		return accountErrorStr;
	}
	/**
	 * Method to return description of account
	 * 
	 * @return accountDesc
	 * 
	 */
	public synchronized String getAccountDesc() {
		return accountDesc;
	}
	/**
	 * Method to return name of account
	 * 
	 * @return accountName
	 * 
	 */
	public synchronized String getAccountName() {
		return accountName;
	}
	/**
	 * Method to return account phrase
	 * 
	 * @return accountPhrase
	 * 
	 */
	public synchronized String getAccountPhrase() {
		return accountPhrase;
	}
	/**
	 * Method to return account expiry
	 * 
	 * @return accountExpire
	 * 
	 */
	public synchronized String getAccountExpire() {
		return accountExpire;
	}
	/**
	 * Method to return account time month
	 * 
	 * @return accountTimeMonth
	 * 
	 */
	public synchronized int getAccountTimeMonth() {
		return accountTimeMonth;
	}
	/**
	 * Method to return account time day
	 * 
	 * @return accountTimeDay
	 * 
	 */
	public synchronized int getAccountTimeDay() {
		return accountTimeDay;
	}
	/**
	 * Method to return account time year
	 * 
	 * @return accountTimeYear
	 * 
	 */
	public synchronized int getAccountTimeYear() {
		return accountTimeYear;
	}
	/**
	 * Method to return account time hour
	 * 
	 * @return accoutTimeHour
	 * 
	 */
	public synchronized int getAccountTimeHour() {
		return accountTimeHour;
	}
	/**
	 * Method to return account time minute
	 * 
	 * @return accountTimeMin
	 * 
	 */
	public synchronized int getAccountTimeMin() {
		return accountTimeMin;
	}
	/**
	 * Method to return account time second
	 * 
	 * @return accountTimeSec 
	 * 
	 */
	public synchronized int getAccountTimeSec() {
		return accountTimeSec;
	}
}
