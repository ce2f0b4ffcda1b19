/*
 * Prints the progress of the current backup or restore job, down to each component's status and
 * log path. executeCmd validates the operation name and fetches status from the DRF config
 * library. It prints a summary only when the reported mode matches the requested operation,
 * followed by one line for each component. Response codes 0 and 2 count as success and set exitVal
 * to 0, while other codes print the error description. getExitValue returns that result, and
 * destroyCmd stops any attached stream gobblers.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.drf.drfComponentObject_v06_0;
import com.cisco.cpi.drf.drfConfigLibrary;
import com.cisco.cpi.drf.drfFeatureObject_v06_0;
import com.cisco.cpi.drf.drfServerObject;
import com.cisco.cpi.drf.msgSubShow_Status_REQ;
import com.cisco.cpi.drf.msgSubShow_Status_RES;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;

public class cmdShowDrfStatus
{
	private static Log log = null;
	/*
         * initialize logging
         */
	private static Logger ConfigLog = null;
	StreamGobbler sgOut=null;
	StreamGobbler sgIn=null;
	StreamGobbler sgErr = new StreamGobbler();
	Process proc=null;
	StringBuffer errStr = new StringBuffer();
	/**
	 * Starts at 1 and is set to 0 only when the status response has code 0 or 2.
	 */
	int exitVal = 1;
	drfConfigLibrary objdrfConfLib;

	/**
	 * default cstr
	 */
	public cmdShowDrfStatus()
	{


		try
		{
			log = LogFactory.getLog(cmdShowDrfStatus.class);
		}
		catch (Exception l)
		{
			System.out.println("LogConfigurationException creating logger");
			l.printStackTrace();
		}

		try
		{
			ConfigLog = Logger.getLogger(cmdShowDrfStatus.class);
		}
		catch (Exception lax)
		{
			System.out.println("Unable to get a reference to the log4j Logger: " + lax.getMessage());
			lax.printStackTrace();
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

	/**
	 * show the status of the current backup or restore
	 */
	public String executeCmd(String sOperation)
	{
		try
		{
			msgSubShow_Status_REQ objShowReq = new msgSubShow_Status_REQ();
			msgSubShow_Status_RES objShowRes = new msgSubShow_Status_RES();		
			if (log != null)
			{
				log.info("operation =" + sOperation + "\n");
			}
			// Only Backup or Restore, in any letter case, pass this check; anything else prints a
			// message and keeps exitVal at 1.
			if(!(sOperation.equalsIgnoreCase("Backup") || sOperation.equalsIgnoreCase("Restore")))
			{
				System.out.println("drfCliMsg:  Invalid operation type entered"  );
				return "drfCliCommand: status done";
			}
			
			
			// A new library instance is built for each call, using the log4j logger and the CLI
			// logging configuration file.
			drfConfigLibrary objdrfConfLib = new drfConfigLibrary(ConfigLog, "/usr/local/platform/conf/cli_log4j.xml");
			if(objdrfConfLib!=null)
			{
				//get the data
				objShowRes = objdrfConfLib.fnGetStatus(objShowReq);

				//check the return
				if(objShowRes != null)
				{
					// Codes 0 and 2 both carry readable status: 2 prints the result without the
					// error text and adds a cancellation notice when m_CancelProgress is set,
					// while 0 appends m_sError.
					if(objShowRes.m_iResponse == 0 || objShowRes.m_iResponse == 2)
					{
						if(objShowRes.m_Status != null)
						{
							if(objShowRes.m_Status.m_sMode != null)
							{
								// Status for the other operation, for example restore status when
								// Backup was asked for, is reported as unavailable but still ends
								// with exit value 0.
								if(objShowRes.m_Status.m_sMode.equalsIgnoreCase(sOperation))
								{
									if(objShowRes.m_iResponse == 2)
									{
										//For cancel in progress  
										if (objShowRes.m_Status.m_CancelProgress)
										{
											System.out.println("Status: " + objShowRes.m_Status.m_sResult + " :" + "Backup cancellation is in progress... Please wait for latest status!");
										}
										else
											System.out.println("Status: " + objShowRes.m_Status.m_sResult);
									}
									else
									{
										System.out.println("Status: " + objShowRes.m_Status.m_sResult + " :" + objShowRes.m_Status.m_sError );
									}
									System.out.println("Tar Filename: " + objShowRes.m_Status.m_sTARFile);
									// Only the device type of the storage location is shown.
									System.out.println("Storage Location: " + objShowRes.m_Status.m_sStorageLocation.devicetype);
									System.out.println("Operation: "  + sOperation);
									System.out.println("Percentage Complete: " + objShowRes.m_Status.Percentage);
									if (log != null)
									{
										log.info("Feature list size =" + objShowRes.m_Status.m_FeatureArray.size() + "\n");
									}
									// One line is printed per component, with the feature and
									// server names repeated at its start. Example: feature F on
									// server S with components C1 and C2 prints "F S C1 ..." and
									// then "F S C2 ...". A server with no components, or a feature
									// with no servers, ends its line after the names it printed.
									for(int i=0;i<objShowRes.m_Status.m_FeatureArray.size();i++)
									{
										// Elements are cast to the v06_0 feature, server and
										// component types; an element of another type throws, and
										// the catch prints the error.
										drfFeatureObject_v06_0 objFeature = (drfFeatureObject_v06_0)objShowRes.m_Status.m_FeatureArray.get(i);
										System.out.print(objFeature.FeatureName + "   ");
										if (log != null)
										{
											log.info("Server list size for feature " + objFeature.FeatureName + " :" + objFeature.vServerObject.size() + "\n");
										}
										for(int j=0;j<objFeature.vServerObject.size();j++)
										{
											if( j > 0 && j < objFeature.vServerObject.size())
											{
												System.out.print(objFeature.FeatureName + "   ");
											}
											drfServerObject objServer = (drfServerObject)objFeature.vServerObject.get(j);
											System.out.print(objServer.ServerName + "   ");
											if (log != null)
											{
												log.info("Component list size for server " + objServer.ServerName + " :" + objServer.vComponentObject.size() + "\n");
											}
											for(int k=0;k<objServer.vComponentObject.size();k++)
											{
												if( k > 0 && k < objServer.vComponentObject.size())
												{
													System.out.print(objFeature.FeatureName + "   ");
													System.out.print(objServer.ServerName + "   ");
												}
												drfComponentObject_v06_0 objComp = (drfComponentObject_v06_0)objServer.vComponentObject.get(k);
												String relativeLogPath;

												// Paths under the active DRF log folder are shown
												// relative to activelog. For example,
												// /var/log/active/platform/drf/log/x.log prints as
												// activelog/platform/drf/log/x.log; other paths
												// print unchanged, and a null path prints as null.
												if (objComp.LogLocation != null && objComp.LogLocation.startsWith("/var/log/active/platform/drf/log/"))
												{
													relativeLogPath = "activelog/platform/drf/log/" + objComp.LogLocation.substring("/var/log/active/platform/drf/log/".length());
												}
												else
													relativeLogPath = objComp.LogLocation;

												System.out.print(objComp.ComponentName + "   ");
												System.out.print(objComp.Status + "   ");
												// A missing start time prints "---" in its place.
												if (objComp.m_dStartTime == null)
												{
													System.out.print("---   ");
												}
												else
												{
													System.out.print(objComp.m_dStartTime + "   ");
												}
												System.out.print(relativeLogPath + "   ");
												System.out.print("\n");
											}
											if (objServer.vComponentObject.size() == 0)
											{
												System.out.print("\n");
											}
										}
										if (objFeature.vServerObject.size() == 0)
										{
											System.out.print("\n");
										}
									}
								}
								else
								{
									System.out.println("drfCliMsg: No "+sOperation+" status available"  );
								}
							}
							else
							{
								System.out.println("drfCliMsg: No "+sOperation+" status available"  );
							}
						}
						else
						{
							System.out.println("drfCliMsg:  No status data is available"  );
						}
						// Set for every response with code 0 or 2, including the no-data and
						// unavailable-status messages.
						exitVal = 0;
					}
					else
					{
						// Any other response code prints the library's error description and keeps
						// exitVal at 1.
						System.out.println("drfCliMsg: error occurred:" + objShowRes.m_sErrDesc );
					}
				}
				else
				{
					// A null response from fnGetStatus is reported here with exitVal left at 1.
					System.out.println("drfCliMsg: error occurred: Unable to get a reference to the message object");
				}
			}
			else
			{
				System.out.println("drfCliMsg:  Unable to get a reference to ConfigLibrary interface");
			}
		}
		catch(Exception ex)
		{
			System.out.println("drfCliMsg: error occurred:" + ex);
		}

		// Every path returns the same string; success is read from getExitValue.
		return "drfCliCommand: status done";
	}



	public void destroyCmd()
	{

		// Stops and interrupts whichever gobblers were attached through the setters; proc is
		// destroyed only if it has been set.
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
		if(proc != null)
		{
			proc.destroy();
		}
	}


}
