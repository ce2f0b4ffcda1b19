/*
 * Runs an interactive restore from a backup archive on a configured device. It looks up the
 * device, checks that the archive exists there and lists the features it holds, and may ask for
 * the old security password up to three times. It then asks which features to restore and, for
 * network devices, whether to run an integrity check, and submits the restore request. Terminal
 * I/O goes through two pipe pairs: prompts written to po are read from pi by the output gobbler,
 * and keystrokes the input gobbler writes to ro are read from ri. Both gobblers must be set before
 * executeCmd starts them, and destroyCmd sets the shared cntrlC flag that ends any wait for input.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.drf.drfConfigLibrary;
import com.cisco.cpi.drf.drfDeviceObject_v06_0;
import com.cisco.cpi.drf.drfServerFeatureObject;
import com.cisco.cpi.drf.drfServerObject;
import com.cisco.cpi.drf.drfUtils;
import com.cisco.cpi.drf.msgSubListFeatures_REQ;
import com.cisco.cpi.drf.msgSubListFeatures_RES;
import com.cisco.cpi.drf.msgSubRestore_REQ;
import com.cisco.cpi.drf.msgSubShowDestination_RES;
import com.cisco.platform.install.iproduct.Product;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;

public class cmdRestore {
    /**
     * Both loggers are static and are reassigned by every constructor, so all instances share the
     * most recently obtained loggers.
     */
    private static Log log = null;
    private static Logger ConfigLog = null;
    String sResult;
    String sRestoreVal;
    String sRetCall;
    StreamGobbler sgOut = null;
    StreamGobbler sgIn = null;
    StreamGobbler sgErr = new StreamGobbler();
    Process proc = null;
    PipedOutputStream po = null;
    PipedInputStream pi = null;
    PipedOutputStream ro = null;
    PipedInputStream ri = null;
    StringBuffer errStr = new StringBuffer();
    /**
     * strOut holds only the text for the next updateOutput write, and confirm collects what the
     * user typed for the current prompt; callers clear both before each prompt.
     */
    StringBuffer strOut = new StringBuffer("");
    StringBuffer confirm = new StringBuffer("");
    /**
     * Volatile so that a destroyCmd call from another thread is seen by the polling loops in
     * getInput.
     */
    volatile boolean cntrlC = false;
    
    /**
     * Starts at 1 and is set to 0 only when fnRestore reports Success, so every other path leaves
     * the failure value.
     */
    int exitVal = 1;
    String _retDevice;
    int intcount = 0;
    boolean blnExist = false;
    String sPassword = new String("");
    String sFile = new String("");
    String sFeatListToRestore = new String("");
    drfConfigLibrary objConfig;
    String UserID;
    String ClientIP;
    
    
    Product product = new Product();
	
	String sOldSecPass = new String("");
	/**
	 * Counts security password attempts; it is reset to 0 after a success or after the third
	 * failure, so a later call on the same instance starts again at zero.
	 */
	int iCount = 0;
    /**
     * Static and replaced by each constructor; destroyCmd signals the interrupt through it.
     */
    private static cmdUtils cmdutils = null;

    public cmdRestore()
    {
    	cmdutils = new cmdUtils();
    	
        try
        {
            log = LogFactory.getLog(cmdRestore.class); 
        }
        catch (Exception l)
        {
            System.out.println("LogConfigurationException creating logger");
            l.printStackTrace();
        } 
        
        try
        {
            ConfigLog = Logger.getLogger(cmdRestore.class);
        }
        catch (Exception lax)
        {
            System.out.println("Unable to get a reference to the log4j Logger: " + lax.getMessage());
            lax.printStackTrace();
        }
         
        // If creating a pipe fails, the stream fields stay null, and a later write fails inside
        // the catch in updateOutput instead of stopping the constructor.
        try
        {
            po = new PipedOutputStream();
            pi = new PipedInputStream(po);
            
            ri = new PipedInputStream();
            ro = new PipedOutputStream(ri);
        }
        catch (Throwable t)
        {
            System.out.println("IOException creaing piped streams");
            t.printStackTrace();
        }
    } 
    
    /**
     * Must be called before executeCmd lists the archive features, because that is where this
     * gobbler is bound to pi and started.
     */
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
    /**
     * sDevice picks the device kind (Local, Tape or Network), sDeviceID selects the configured
     * destination, and sRestoreServer must match the server name stored in the archive. Outcomes
     * are printed; the returned string only signals that the command ended.
     */
    public String executeCmd(String sDevice, String sRestoreServer, String sTarFileName, String sDeviceID)        	
    {
    	try
        { 
            // This local variable hides the objConfig field, which stays unset.
            drfConfigLibrary objConfig = new drfConfigLibrary(ConfigLog,"/usr/local/platform/conf/cli_log4j.xml");
            drfDeviceObject_v06_0 objDev = null;
            String sDeviceIDType = null;
	    
			// A local restore is allowed only when the product check passes; otherwise the method
			// returns before contacting the destination.
			if (sDevice.equalsIgnoreCase("Local")) {
				if (product.isProductInstalled("ViPR")) {
					System.out
							.println("Make sure the tar files are pushed from backup directory to restore directory before starting a restore operation. ");
				} else {
					System.out.println("Local Restore is not supported on this deployment.");
					return "drfCliMsg:  Invalid operation type entered";

				}
			}			
			
			// objDev stays null if the lookup returns no response or no destination, and then the
			// final else returns without printing anything.
			if (objConfig != null) 
			{                	
				msgSubShowDestination_RES objDestinationRes = objConfig.fnGetDestination(sDeviceID);              
				if (objDestinationRes != null) {                 	
					if(log != null)
						log.info("function fnGetDestination return value: " + objDestinationRes.m_iResponse + ":" + objDestinationRes.m_sErrDesc  + "\n");
					// A response code of 0 means the destination exists; any other code is
					// reported as an unconfigured device.
					if(objDestinationRes.m_iResponse == 0)
					{
						if(objDestinationRes.m_Destination != null)
						{
							objDev = objDestinationRes.m_Destination;
							sDeviceIDType = objDestinationRes.m_Destination.devicetype;                			
						}
					}
					else
					{
						System.out.println("drfCliMsg: The device " + sDeviceID + " does not exist.");
						System.out.println("drfCliMsg: Please configure the backup device using \"utils disaster_recovery  device \"" );
						return "drfCliCommand: restore done";
					}
				}    			
			}
			if (objDev != null) 
			{                                
				//Check that the tar file exists on the device
				sResult = objConfig.fnVerifyTarExists(objDev, sTarFileName);  
				if(log != null)
					log.info("function fnVerifyTarExists return value: " + sResult  + "\n");
				if (sResult.equalsIgnoreCase("Success")) 
				{
					msgSubListFeatures_REQ objList = new msgSubListFeatures_REQ();
					msgSubListFeatures_RES objListRes = new msgSubListFeatures_RES();
					objList.m_sFileName = sTarFileName;

					// Tape and Local requests are sent with empty host credentials, while Network
					// passes the host, user and password stored for the device; any other device
					// type leaves these fields unset.
					if (sDevice.equalsIgnoreCase("Tape") || sDevice.equalsIgnoreCase("Local")) {
						objList.devicetype = sDevice;
						objList.devicepath = objDev.devicepath;
						objList.hostname = "";
						objList.username = "";
						objList.password = "";
						objList.m_sSecPass = "";
						if(log != null)
							log.info("type =" + sDevice + "\n");
					}
					else if(sDevice.equalsIgnoreCase("Network"))
					{
						 objList.devicetype = sDevice;
						 objList.devicepath = objDev.devicepath;
						 objList.hostname = objDev.hostname;
						 objList.username = objDev.username;
						 objList.password = objDev.password;
						 objList.m_sSecPass = "";					
						 if(log != null)
							 log.info("type =" + sDevice + ", devicepath =" + objList.devicepath +",hostname =" + objList.hostname+",username =" +objList.username +"\n");
					}                			
					objListRes = objConfig.fnGetTarFeatures(objList);
				

					 // The gobblers are started here, once per call, so prompts and keystrokes can
					 // flow only from this point on.
					 if (objListRes != null)
					 {
						 /************ Command forwarding/output streaming ******************/
					     sgOut.setStream(pi);
					     sgOut.start();
					     sgIn.setStream(ro);
					     sgIn.start();
					     /*******************************************************************/
						 if(log != null){
							log.info("function fnGetTarFeatures return value: " + objListRes.m_iResponse + ":" + objListRes.m_sErrDesc  + "\n");
						 }
				         
				         // Response 1 with this exact error text means the archive was encrypted
				         // with a different security password, so the user is asked for the old
				         // one.
				         if(objListRes.m_iResponse == 1 && objListRes.m_sErrDesc.equalsIgnoreCase("Security password is different from the one used for backup or the Encrypted password has been tampered with. Restore will halt."))
				         {
					           
					    	   log.info("function fnGetTarFeatures return value is 1");
					            
					    	   
					    	   // Each attempt reads a masked password. A blank entry uses up an
					    	   // attempt without asking the server; otherwise the feature list is
					    	   // fetched again with the entered password. On response 0 the
					    	   // counter is reset and the loop exits, so the three-failure branch
					    	   // below is skipped.
					    	   while(iCount<3)
					           {
					        	   ++iCount;
				        		   System.out.println("\n" + objListRes.m_sErrDesc);
			        		   
				        		   confirm.setLength(0);
				        		   
				        		   strOut.setLength(0);
				        		   				        		  
				   			       log.info("Security password attempt count :" + iCount);
				   			       
				   			       System.out.println("\nAttempt No. : " + iCount);
				   			       
				        		   strOut.append("\nPlease Enter Old Security Password :");
				      			   
			        		   	   updateOutput();
				            
			        		   	   getInput(true);
				        		   sOldSecPass = new String(confirm);
				        		   
				        		   if(sOldSecPass.trim().equalsIgnoreCase(""))
				        		   {
				        			   log.info("Null value entered as security password.");
				        			   
				        			   System.out.println("\ndrfCliMsg: Invalid Security password entered.");
				        			   
				        			   continue;
				        		   }
				        		   else
				        		   {
				        			   log.info("User entered security password from CLI. Verifying...");
				        			   
				        			   objList.m_sSecPass = sOldSecPass;
							                   
							           objList.password = objDev.password;
								       
								       objListRes = objConfig.fnGetTarFeatures(objList);
								       
								         if(objListRes.m_iResponse == 0)
								         {
								        		   log.info("Entered Security password authenticated.");
								                    
								        		   iCount=0;
								                   
								        		   break;
								         }
								         else
								         {
								        	log.info("Entered Security password authentication failed..");
								         }
				        		   }
					           }
					           
					           // Reached only after three failed attempts; objListRes still holds
					           // the last failing response, whose error text is printed.
					           if(iCount >= 3)
					           {
					        		System.out.println("\nAll three attempts over. Restore will now Halt."); 
					        		
					        		log.info("All three attempts over.");
					        		   
				                    iCount = 0;
				                    
					        		System.out.println("\ndrfCliMsg: error occurred:" + objListRes.m_sErrDesc);
					        		return "drfCliCommand: restore done"; 
					           }
					           
				         }
				          
				         // After a successful password retry, objListRes is the response fetched
				         // with that password.
				         if(objListRes.m_iResponse == 0)
				         {
				        	drfServerFeatureObject objServerFeature = new drfServerFeatureObject();
				        	// The server name is stored in upper case in the request, but
				        	// comparisons below ignore case.
				        	sRestoreServer = sRestoreServer.toUpperCase();	
				        	objServerFeature.ServerName = sRestoreServer;                				 
				        		 				        		 
				        	String sFeatureList="";
				        	// Builds a comma-separated list of feature names from the first server
				        	// entry (index 0) of each feature. For example, features A and B both
				        	// stored for the requested server give "A,B". Features with no server
				        	// entry are skipped, and any entry naming another server stops the
				        	// whole restore.
				        	for(int i=0;i<objListRes.m_FeatureList.length;i++)
				        	{
				        		int j=0;
				        		if(j < objListRes.m_FeatureList[i].vServerObject.size())
				        		{
				        			drfServerObject sServerObj = (drfServerObject)objListRes.m_FeatureList[i].vServerObject.get(j);
				        			log.info("sServerObj.ServerName =  " + sServerObj.ServerName + "\n");
				        			log.info("sRestoreServer =  " + sRestoreServer + "\n");
				        			if (sServerObj.ServerName.equalsIgnoreCase(sRestoreServer)) 
				        			{
				        				//Check the archived version against the installed RPM version
							        	String sRpmVersion = objConfig.fnGetMasterRPMVersion();
								        String sBackedUpVersion = objListRes.m_FeatureList[i].Version.trim();
								        
								        // Each matching feature's archived version must equal the
								        // installed version, or the restore stops.
								        if(! sBackedUpVersion.equalsIgnoreCase(sRpmVersion))
								        {
								        	System.out.println("drfCliMsg: The archived system version appears to be (" + sBackedUpVersion + "), " +
								                	"whereas the installed system version is" + " (" + sRpmVersion + "). " +
								                			"You need to install system version" + " (" + sBackedUpVersion + ") " +
								                					"in order to restore this data.");
								        	System.out.println("drfCliMsg: Exiting restore.");
								        	return "drfCliCommand: restore done";
								        }
								                
								        log.info("cmdRestore.executeCmd() BackedUpVersion: " + sBackedUpVersion + " matches the installed version");
							        		
								        if(sFeatureList.equalsIgnoreCase("")){
								        	sFeatureList = objListRes.m_FeatureList[i].FeatureName; 
								        }
				        		        else{
								        	sFeatureList += "," + objListRes.m_FeatureList[i].FeatureName;
								        }
							        		            		            	
				        			}
				        			else
				        			{                	
				        				System.out.println("drfCliMsg: error occurred: Invalid server/host name");
				        				return "drfCliCommand: restore done";
				        			}                		
				        		}                		
				        	}   
				        	/*********************SHA-1 File Integrity check**************************/
				        	boolean performSHA1Check = false;
				        	boolean validOption = false;
				        	//Only if network restore
				        	if(sDevice != null && sDevice.equalsIgnoreCase("Network")){
				        		// The loop repeats only after an answer other than y or n. A blank
				        		// answer leaves validOption true, so the continue exits the loop
				        		// and the default of n stays in effect.
				        		while(!validOption){
					        		validOption = true;
					        		confirm.setLength(0);            		
									strOut.setLength(0);
									strOut.append("\n\nDo you want DRS to perform a SHA-1 File Integrity Check of your backup archives y/n ?(n) : ");
									updateOutput();
									getInput(false);
									String performFileIntegrityCheck = "n";
									performFileIntegrityCheck = new String(confirm);
									if(performFileIntegrityCheck.trim().equalsIgnoreCase(""))
									{
										System.out.println("\ndrfCliMsg: Using deafult value of 'n'");
										continue;
									}
									else if(!performFileIntegrityCheck.trim().equalsIgnoreCase("y") &&
											!performFileIntegrityCheck.trim().equalsIgnoreCase("n"))
									{
										System.out.println("\ndrfCliMsg: Invalid option entered");
										validOption = false;
										continue;
									}
									
									if(performFileIntegrityCheck.trim().equalsIgnoreCase("y")){
										performSHA1Check = true;
									}
									else{//SHA-1 check is off by default
										performSHA1Check = false;
									}
				        		}
				        	}
				        	/********************************************************************/				        		
									
										        	
				        	if(!sFeatureList.equalsIgnoreCase(""))  
					        {     		        	            		
					        	 confirm.setLength(0);            		
							     strOut.setLength(0);		  				        		  
							     strOut.append("\n\nPlease enter the comma seperated features you wish to restore. Valid features for server " + sRestoreServer + " are " + sFeatureList + ":");
							     updateOutput();
							     getInput(false);                		 
								 sFeatListToRestore = new String(confirm);
								 // A Ctrl+C while typing ends the command without submitting
								 // anything.
								 if (cntrlC)
									 return "drfCliCommand: restore done";
								 boolean bFeature = false;
								 boolean bServerFeatureMatch = false;	             
								 if(sFeatListToRestore.trim().equalsIgnoreCase(""))
								 {
									System.out.println("\n");
									System.out.println("\ndrfCliMsg: Invalid feature entered");
									return "drfCliCommand: backup done";
								 }	
								 /*Platform support for feature - VIPR*/
								 if(sFeatListToRestore.trim().toLowerCase().indexOf("vipr")>=0){
									 bFeature = true;
								 }
								 String[] sArrConfFeatures = sFeatureList.trim().split(",");
								 // With a comma, each entry must match a listed feature, ignoring
								 // case and spaces. With list "A,B", input "a, b" adds A at index
								 // 0 and B at index 1. An empty entry such as the middle one in
								 // "A,,B" never sets the match flag, so it aborts. Input ","
								 // splits into an empty array and is rejected.
								 if(sFeatListToRestore.indexOf(",") != -1){
									 String[] sArrRestoreFeatures = sFeatListToRestore.trim().split(",");
									 if (sArrRestoreFeatures.length == 0) {
										 System.out.println("\n");
										 System.out.println("drfCliMsg: One or more invalid features entered");
										 return "drfCliCommand: backup done";									 
									 }else{ /* multiple features */
										for (int z = 0; z < sArrRestoreFeatures.length; z++) {
											if ((sArrRestoreFeatures[z] != null) && (!sArrRestoreFeatures[z].trim().equalsIgnoreCase("")) ) {												
												/*check if the entered feature value matches an entry in the config list*/
												for (int y = 0; y < sArrConfFeatures.length; y++) {
													if (sArrConfFeatures[y] != null) {
														if (sArrConfFeatures[y].trim().equalsIgnoreCase(sArrRestoreFeatures[z].trim())) {
															bServerFeatureMatch = true;
														}
													}
												}
											}
											if (!bServerFeatureMatch)
											{
												System.out.println("\n");
												System.out.println("drfCliMsg: One or more invalid features entered");
												return "drfCliCommand: backup done";										
											}
											// Inserting at index z works because every earlier
											// index was filled on earlier passes, since a
											// non-match returns first.
											objServerFeature.vFeatures.add(z, sArrRestoreFeatures[z].trim().toUpperCase());
											// The flag is cleared so each entry has to find its
											// own match.
											bServerFeatureMatch = false;
										}
									 }									 									 								 							 
								 } else { 
									 // Without a comma, the whole trimmed entry must equal one
									 // listed feature.
									 for (int z = 0; z < sArrConfFeatures.length; z++) {
										 if ((sArrConfFeatures[z] != null) && (sArrConfFeatures[z].trim().equalsIgnoreCase(sFeatListToRestore.trim())) ) 
										 {											 
											bServerFeatureMatch = true;
										 }
									 }
									 if (!bServerFeatureMatch)
									 {
										System.out.println("\n");
										System.out.println("drfCliMsg: Invalid feature entered");
										return "drfCliCommand: backup done";										
									 }
									 else
									 {									
										objServerFeature.vFeatures.add(sFeatListToRestore.trim().toUpperCase());
									 }
								 }									 
								 if (sDeviceIDType != null) {
										// Tape restores are refused on a virtual machine, and also
										// when the product check passes and the chosen features
										// include the product-specific one.
										if (sDeviceIDType.equalsIgnoreCase("Tape")) {
											/*checking the hardware*/	
											if (drfUtils.IsPlatformVmware()) {
												if (log != null)
													log.info("The Hardware is a Vmware");
												System.out.println("drfCliMsg: Tape drive is not supported on a virtual machine");
												return "drfCliMsg: Tape drive is not supported on a virtual machine";
											}
											/*If its vipr product and restore with feature vipr, tape restore is not supported*/
											if (product.isProductInstalled("ViPR")) {
												if (bFeature) {
													System.out.println("The Product Installed: 'Vipr' does not support a Tape Restore");
													return "drfCliMsg:  Invalid operation type entered";
												}	
											}												
										}
								 }
								 // The request carries one server entry holding every chosen
								 // feature, together with the destination id, archive name and
								 // integrity flag.
								 msgSubRestore_REQ objRestore = new msgSubRestore_REQ(); 
								 objRestore.destinationId = sDeviceID;
								 objRestore.m_BackupFile = sTarFileName;
								 objRestore.m_ServerList.addElement(objServerFeature);
								 
								 objRestore.performFileIntegrityCheck = performSHA1Check;
								 
								 // The account name and host name from the CLI settings are passed
								 // to fnRestore with the request.
								 CliSettings cli = CliSettings.getInstance();
								 UserID = cli.getAccName();
								 ClientIP = cli.getHostName();
								 
								 sRestoreVal = objConfig.fnRestore(objRestore,ClientIP,UserID);
								 if(log != null)
									 log.info("function fnRestore return value =  " + sRestoreVal + "\n");
								 log.info("Account Name = " + UserID + "\n");
								 log.info("HostName = " + ClientIP + "\n");
								 if(sRestoreVal.equalsIgnoreCase("Success"))
								 {                                                             		
									 System.out.println("\ndrfCliMsg: Restore initiated successfully. Please run 'utils disaster_recovery status restore' command to see the status\n");                                     			
									 System.out.println("ALERT: For changes to take effect, restart the successfully restored server(s) ");
									 exitVal = 0;
									 return "\ndrfCliCommand: restore done";
								 }
								 else
								 {
									 System.out.println("drfCliMsg: error occurred: Restore could not be initiated successfully");
									 return "\ndrfCliCommand: restore done";
								 }
					        }
					        else
					        {
					        	System.out.println("drfCliMsg: error occurred:No successful feature to restore");
					        	return "drfCliCommand: restore done";                   	
					        }                		
				         }
				         else
				         {
				        	 System.out.println("drfCliMsg: error occurred:" + objListRes.m_sErrDesc);
				        	 return "drfCliCommand: restore done";
				         }
					}
					else
					{
						 System.out.println("drfCliMsg: error occurred: Unable to get a reference to the message object");
						 return "\ndrfCliCommand: restore done";
					}
				}
				else
				{
	            	System.out.println("drfCliMsg: error occurred: tar file not found at given storage location");
	            	return "drfCliCommand: restore done";                   
				}
            }
            else
            {
				return "\ndrfCliCommand: restore done";
            }
		}
		catch(Exception ex)
		{
		   System.out.println("drfCliMsg: error occurred:" + ex);
		   return "\ndrfCliCommand: restore done";
		}
    }
    /************* CTRL+C changes *****************/        
     private void updateOutput()
    {
        try
        {
            po.write(strOut.toString().getBytes());
            po.flush();
            int piCnt = pi.available();
	    
            //Wait until the output stream has been consumed
            while (piCnt != 0)
            {
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException ie)
                {}
                piCnt = pi.available();
            }
        }
        catch (Throwable t)
        {
            log.info("updateOutput()-IOException: " + t.getMessage());
        }
    }

    /**
     * Reads keystrokes one byte at a time from ri, polling every 5 ms, until Enter or Ctrl+C.
     * Delete (127) or backspace (8) removes the last character and echoes "\b \b" to erase it on
     * screen. Any other byte is added to confirm and echoed as '*' when bPass is set, or as itself
     * otherwise. The result stays in confirm, so callers must clear it first.
     */
    private void getInput(boolean bPass)
    {
        char cmd = 'q';
        while(!cntrlC)
	        {
	            // Cleared so each echo writes only the current keystroke.
	            strOut.setLength(0);                    
	            try
	            {
	                while(ri.available() == 0)
	                {
	                    try{Thread.sleep(5);}catch(InterruptedException intEx){}
	                    if(cntrlC)
	                    {
	                        break;
	                    }
	                }
	                if (cntrlC)
	                    break;
	                else
	                    cmd = (char)ri.read();
	            }
	            catch (IOException ioe)
	            {
	                // A read error becomes '?', which is then stored and echoed like a typed
	                // character.
	                cmd = '?';
	            }
	                        if (cmd == '\n')
	                        {
	                            break;
	                        }
	                        else if (cmd == 127 || cmd == 8)
	                        {
	                            if (confirm.length() > 0)
	                            {
	                                confirm.setLength(confirm.length()-1);
	                            }
	                            strOut.append("\b \b");
	                            updateOutput();
	                        }
	                        else
	                        {
	                            confirm.append(cmd);
	                            if(bPass)
	                                strOut.append('*');
	                            else
	                                strOut.append(cmd);
	                            updateOutput();
	                        }
	        }
	        // Cleared so the next prompt does not repeat the last echo.
	        strOut.setLength(0);
    }
    /**
     * Sets cntrlC first, so waiting getInput loops stop, then stops both gobblers and closes the
     * prompt pipe, which ends any wait in updateOutput. The keystroke pipe is left open.
     */
    public void destroyCmd()
    {
	cntrlC = true;
	cmdutils.setCntrlC();
        try
        {
            if (sgIn != null)
            {
                sgIn.stopStream();
                sgIn.interrupt();
            }
            if (sgOut != null)
            {
                sgOut.stopStream();
                sgOut.interrupt();
            }
	    if (po != null)
	    {
	        po.close();
	    }
	    if (pi != null)
	    {
	        pi.close();
	    }
        }
        catch (IOException ex)
        {
            log.info("IOException = " + ex);
        }
        if (proc != null)
        {
            proc.destroy();
        }
    }
    /***************** CTRL+C changes end *********************/
}
