/*
 * Asks the console user for SFTP connection details and returns them as an SftpInf.
 * fetchSftpInformation calls getUserResponse once per field, handing it a UserValueValidator that
 * decides whether a typed value is accepted. getUserResponse reads through the supplied cmdBase,
 * re-prompts on rejected input and gives up with an IOException after three tries or on Ctrl-C.
 */
package com.cisco.iptplatform.cli;

import com.cisco.vos.platform.api.element.SftpInf;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BulkUtil {
	
	public static final Log log = LogFactory.getLog(BulkUtil.class);
	public static final String newLine =  System.getProperty("line.separator");
	
	
	/**
	 * Callback that accepts or rejects one line of user input; getUserResponse passes it the
	 * already trimmed text.
	 */
	public interface UserValueValidator{
		public boolean validate(String value);
	}

	/**
	 * Prompts up to three times and returns the first trimmed value the validator accepts. A null
	 * defaultValue prompts without a default, and secure is passed through for hidden input. After
	 * the first rejection errMsg is put in front of the prompt once, because count is 0 only then.
	 * Example: bad, bad, good returns the third entry, while three bad entries throw "Invalid
	 * userInput".
	 */
	public static String getUserResponse(String msg,String errMsg,String defaultValue,
											boolean secure,
											UserValueValidator validator,
											cmdBase cmd) throws IOException{
		int count = 0;
		boolean done = false;
		String result = null;
		String userInput = null;
		String localMsg = msg;
		do{
	        if(null==defaultValue){
	    		userInput = cmd.promptUser(newLine + localMsg,secure);
	        }else{
	    		userInput = cmd.promptUserDefault(newLine + localMsg,secure,defaultValue);
	        }
			
			userInput=userInput.trim();
			if(userInput!=null  && validator.validate(userInput))
			{
				result = userInput;
				done = true;
			}
			else if(count==0)
			{
				localMsg = errMsg + newLine + localMsg;
			}
			count++;
			// Checked after every attempt, even one that was accepted, so Ctrl-C aborts the prompt
			// with an IOException.
			if(cmd.cmdutils.getCntrlC()){
				throw new IOException("Command Interrupted.");
			}
		}
		while(!done && count < 3);
		if(!done){
			throw new IOException("Invalid userInput");
		}
		return result;
	}

	/**
	 * Uses InetAddress.getByName, so a host name that resolves passes as well as a literal
	 * address, and the check may do a name lookup. An unresolvable value is logged and rejected.
	 */
	public  static class IpAddressValidator implements UserValueValidator{
		public boolean validate(String value) {
			boolean valid = false;
			value=value.trim();
			if(!value.isEmpty())
			{
				try {
					InetAddress inetAddress = InetAddress.getByName(value);
					if(inetAddress!=null)
					{
						valid = true;
					}
			        
				} catch (UnknownHostException uhe) {
					log.error(uhe.getMessage(),uhe);
				}
			}
			return valid;
		}
	}

	/**
	 * Accepts any string that parses as an int greater than 0, such as "22". "0", "-1" and
	 * non-numeric text are rejected.
	 */
	public  static class PortValidator implements UserValueValidator{
		public boolean validate(String value) {
			boolean valid = false;
			try
			{
				int portNumber = Integer.parseInt(value);
				if(portNumber>0)
				{
					valid = true;
				}
			}
			catch(NumberFormatException nfe)
			{
				// valid will be false here which is ok.
			}
			return valid;
		}
	}
	
	/**
	 * Rejects only empty or whitespace-only input.
	 */
	public  static class StringValidator implements UserValueValidator{
		public boolean validate(String value) {
			boolean valid = false;
			if(!value.trim().isEmpty())
			{
				valid=true;
			}
			return valid;
		}	
	}
	
	/**
	 * Prompts in a fixed order: address, port (default "22"), user ID, hidden password, remote
	 * directory. If any prompt fails, the error is logged and rethrown, and no SftpInf is built.
	 */
	public static SftpInf fetchSftpInformation(cmdBase cmdbase) throws IOException{
		SftpInf sftpInf=null;
		try{			   
	        String ipAddr = getUserResponse("SFTP Ip Address :","Please enter a valid value for SFTP server IP.",null,false,new IpAddressValidator(),cmdbase);
		    String port = getUserResponse("SFTP server port{0} :","Invalid SFTP server port.","22",false,new PortValidator(),cmdbase);
		    String userId = getUserResponse("User Id :","Please enter a valid value for user ID.",null,false,new StringValidator(),cmdbase);
		    String password = getUserResponse("Password :","Password is empty",null,true,new StringValidator(),cmdbase);
		    String remoteDirectory = getUserResponse("Remote Directory :","Please enter a valid value for sftp directory.",null,false,new StringValidator(),cmdbase);
			
		    sftpInf = new SftpInf();
		    sftpInf.setIpAddr(ipAddr);
		    sftpInf.setPort(port);
		    sftpInf.setUserId(userId);
		    sftpInf.setPasswd(password);
		    sftpInf.setRemoteDir(remoteDirectory);
		    return sftpInf;
		}catch(IOException ioe){
			log.error(ioe.getMessage(),ioe);
			throw ioe;
		}
	}
	


}
