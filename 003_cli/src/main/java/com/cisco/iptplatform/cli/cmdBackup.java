package com.cisco.iptplatform.cli;

import com.cisco.cpi.drf.drfConfigLibrary;
import com.cisco.cpi.drf.drfUtils;
import com.cisco.cpi.drf.msgSubResponseBase;
import com.cisco.cpi.drf.msgSubShowDestination_RES;
import com.cisco.platform.install.iproduct.Product;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;

public class cmdBackup
{
	private static Log log = null;
	private static Logger ConfigLog = null;
    String sSaveVal	 			= null;
    String sBackup   			= null;
	
	StreamGobbler sgOut	   = null;
	StreamGobbler sgIn	   = null;
	StreamGobbler sgErr    = new StreamGobbler();
	Process		   proc    = null;
	PipedOutputStream po   = null;
	PipedInputStream  pi   = null;
	PipedOutputStream ro   = null;
	PipedInputStream  ri   = null;
	StringBuffer      errStr = new StringBuffer();
	StringBuffer      strOut = new StringBuffer("");
	StringBuffer      confirm= new StringBuffer("");
	boolean           cntrlC    = false;
	String            sPwd   = new String("");
	int			   exitVal   = 1;
	
	drfConfigLibrary objConfLib;
	String	UserID;
	String	ClientIP;
	Product  product = new Product();
	
	static private cmdUtils cmdutils = null;
	public cmdBackup ()
	{
		try {
			log = LogFactory.getLog(cmdBackup.class);
		}catch (Exception l){
			System.out.println("LogConfigurationException creating logger");
			l.printStackTrace();
		}
		
		try{
			ConfigLog = Logger.getLogger(cmdBackup.class);
		}
		catch (Exception lax)
		{
			System.out.println("Unable to get a reference to the log4j Logger: " + lax.getMessage());
			lax.printStackTrace();
		}
		cmdutils = new cmdUtils();
		
		try
		{
			po = new PipedOutputStream ();
			pi = new PipedInputStream (po);
			ri = new PipedInputStream();
			ro = new PipedOutputStream (ri);
		}
		catch(Throwable t)
		{
			System.out.println("IOException creaing piped streams");
			t.printStackTrace();
		}
	}
	
	public void setProcOutStream(StreamGobbler sg)
	{
		sgOut = sg;
	}
	
	public void setProcInStream(StreamGobbler sg)
	{
		sgIn = sg;
	}
	
	public int getExitValue()
	{
		return exitVal;
	}
	
	public String getExitString()
	{
		return errStr.toString();
	}
	
	public String executeCmd(String sDeviceType, String sFeatureList, String sDeviceID)
	{
		try
		{
			boolean bFeature = false;
			
			if (sFeatureList.trim().equalsIgnoreCase(""))
			{
				System.out.println("drfCliMsg:  Extra parameter/s found which is/are not required");
				System.out.println("To verify syntax, execute: utils disaster_recovery backup " + sDeviceType + "?");
				return "drfCliCommand: backup done";
			}
			
			//Remember whether ViPR is in the feature list; it is not allowed with a tape backup
			if (sFeatureList.trim().toLowerCase().indexOf("vipr")>=0)
				bFeature = true;
			
			//Split the comma separated feature list, dropping a leading or trailing comma
	        String[] sArrConfFeatures;
			if (sFeatureList.indexOf(",") != -1)
			{
				if (sFeatureList.startsWith(","))
					sFeatureList = sFeatureList.substring(1);
				if (sFeatureList.endsWith(","))
					sFeatureList = sFeatureList.substring(0,sFeatureList.length() - 1);
				
				sArrConfFeatures = sFeatureList.trim().split(",");
			}
			else
			{	
				sArrConfFeatures = new String[1];
				sArrConfFeatures[0] = sFeatureList;
			}
	        
	        msgSubResponseBase objRes = new msgSubResponseBase() ;
	        msgSubShowDestination_RES objDevList = new msgSubShowDestination_RES();
			
	    	objConfLib = new drfConfigLibrary(ConfigLog,"/usr/local/platform/conf/cli_log4j.xml");
			
			
			if (objConfLib != null)
			{
				String[] sArrDeviceNames = null;
				String sDeviceIDType = null;
				sArrDeviceNames = objConfLib.fnGetDeviceListNames(objRes);
				boolean bNoDevice = false;
				if (sArrDeviceNames != null)
				{
					for (int j=0; j < sArrDeviceNames.length; j++)
					{
						if (sDeviceID.trim().equals(sArrDeviceNames[j]))
						{
							bNoDevice = true;
							objDevList = objConfLib.fnGetDestination(sDeviceID);
							if (objDevList != null)
							{
								sDeviceIDType = objDevList.m_Destination.devicetype;
								break;
							}
						}
					}
				}
				if (!bNoDevice)
				{
					System.out.println("The Device does not exist");
					return "drfCliMsg:  The Device does not exists ";
				}
				else
				{
					if (sDeviceIDType != null && bNoDevice)
					{
						if (!(sDeviceType.equalsIgnoreCase(sDeviceIDType)))
						{
							System.out.println("The DeviceID you entered is of the type " + sDeviceIDType + ". It does not match the backup DeviceType.");
							return "drfCliMsg: error occurred: Mismatch of the Backup DeviceID and DeviceType ";
						}
						else
						{
							if ((sDeviceIDType != null) && (sDeviceIDType.equalsIgnoreCase("Tape")))
							{
								if (drfUtils.IsPlatformVmware())
								{
									if (log != null)
										log.info("The Hardware is a Vmware");
									System.out.println("drfCliMsg: Tape drive is not supported on a virtual machine");
									return "drfCliMsg: Tape drive is not supported on a virtual machine";
								}
								else if (product.isProductInstalled("vipr") && bFeature)
								{
									System.out.println("The Product Installed: 'Vipr', does not support a Tape Backup");
									return "drfCliMsg:  Invalid operation type entered";
								}
							}
							
                                                        if ((sDeviceIDType != null) && (sDeviceIDType.equalsIgnoreCase("Local")) && (!(product.isProductInstalled("ViPR"))))
                                                        {
                                                                System.out.println("Local Backup is not supported on this deployment.");
                                                                return "drfCliMsg:  Invalid operation type entered";
                                                        }
						}
					}
					else
					{
						System.out.println("drfCliMsg:  No device found ");
						return "drfCliMsg:  No device found ";
					}
				}
				
				CliSettings cli = CliSettings.getInstance();
				UserID = cli.getAccName();
				ClientIP = cli.getHostName();
				sBackup = objConfLib.fnBackup(sArrConfFeatures, sDeviceID,ClientIP, UserID);
				
				if (log != null)
					log.info("function fnBackup return value " + sBackup + "\n");

				log.info("Account Name =" + UserID + "\n");
				log.info("HostName =" + ClientIP + "\n");

				if (sBackup.equalsIgnoreCase("Success"))
				{
					System.out.println("drfCliMsg: Backup initiated successfully. Please run 'utils disaster_recovery status backup' command to see the status");
					System.out.println("WARNING: \nThe DRS Backup archive encryption depends on the current security password (Provided at the time of install). During a restore, you could be prompted to enter this security password if this password has been changed.");
					if (sDeviceIDType != null && (sDeviceIDType.equalsIgnoreCase("Local")))
					{
						System.out.println("WARNING : Backup Archive files not accessed for a week will be automatically deleted from local location.");
						System.out.println("Make sure to copy the backup set to some sftp location. ");
					}
					exitVal = 0;
				}
				else
				{
					System.out.println("drfCliMsg: error occurred:Backup could not be initiated successfully");
				}
			}
			else
			{
				System.out.println("drfCliMsg:  Unable to get a reference to ConfigLibrary interface");
			}
		}
		catch (Exception ex)
		{
			System.out.println("drfCliMsg: error occurred:" + ex);
		}	
		return "drfCliCommand: backup done";
	}	
	
	private void updateOutput()
	{
		try {
			po.write(strOut.toString().getBytes());
			po.flush();
			for (int piCnt = pi.available(); piCnt != 0; piCnt = pi.available())
			{
				try {Thread.sleep(50);}catch(InterruptedException e){}
			}
		}
		catch (Throwable t)
		{
			log.info("updateOutput()- IOException: " + t.getMessage());
		}
	}
	
	
    private void getInput()
	{
    	char cmd = 'q';
    	while (!cntrlC)
    	{
			strOut.setLength(0);;
			try {
				//wait till data is available or control c is set
				while (ri.available() == 0)
				{
					try {Thread.sleep(5);}catch(InterruptedException e){}
					if (cntrlC)	break;
				}
				if (cntrlC) break;
				cmd = (char)ri.read();
			}
			catch (IOException ioe)
			{
				cmd = '?';
			}
			if (cmd == '\n') // return
				break;
			else if (cmd == 0x7f || cmd == 0x08) // backspace
			{
				if (confirm.length() > 0)
					confirm.setLength(confirm.length()-1);
				strOut.append("\u0008 \u0008");
				updateOutput();
			}
			else
			{
				confirm.append(cmd);
				strOut.append('*');
				updateOutput();
			}
    	}
		strOut.setLength(0);
	}
	 
	public void destroyCmd()
	{
		 cntrlC = true;
		 cmdutils.setCntrlC();
		 try
			{
			 	if (sgIn != null){
					sgIn.stopStream();
					sgIn.interrupt();}
				if (sgOut != null){
					sgOut.stopStream();
					sgOut.interrupt();}
				if (po != null)	po.close();
				if (pi != null)	pi.close();
			}
			catch (IOException e)
			{
				log.info("IOException = "+e);
			}
			if (proc != null)	proc.destroy();
	}
}
