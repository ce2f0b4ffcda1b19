/*
 * Prints the recorded history of backup or restore jobs as a table on standard output. executeCmd
 * validates the operation name and asks the DRF config library for history of the matching type.
 * It then prints one row for each job whose type matches the requested operation, ending with a
 * comma-separated list of features. The outcome code stays in exitVal for getExitValue, and
 * destroyCmd stops any attached stream gobblers.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.drf.drfConfigLibrary;
import com.cisco.cpi.drf.drfFeatureObject;
import com.cisco.cpi.drf.drfFeatureObject_v06_0;
import com.cisco.cpi.drf.drfHistoryObject;
import com.cisco.cpi.drf.msgSubShowHistory_REQ;
import com.cisco.cpi.drf.msgSubShowHistory_RES;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;

public class cmdShowDrfHistory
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
	 * Starts at 1 and becomes 0 once the history call returns without an exception, including when
	 * no history is found.
	 */
	int exitVal = 1;
	drfConfigLibrary objdrfConfLib;

	/**
	 * default cstr
	 */
	public cmdShowDrfHistory()
	{


		try
		{
			log = LogFactory.getLog(cmdShowDrfHistory.class);
		}
		catch (Exception l)
		{
			System.out.println("LogConfigurationException creating logger");
			l.printStackTrace();
		}

		try
		{
			ConfigLog = Logger.getLogger(cmdShowDrfHistory.class);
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
	 * show the backup or restore history
	 */
	public String executeCmd(String sOperation)
	{
		try
		{
			msgSubShowHistory_REQ objShowReq = new msgSubShowHistory_REQ();
			msgSubShowHistory_RES objShowRes = new msgSubShowHistory_RES();		
			if (log != null)
			{
				log.info("operation =" + sOperation + "\n");
			}
			// Only Backup or Restore, in any letter case, are accepted; anything else prints a
			// message and returns with exitVal still 1. A null operation throws here and is
			// reported by the catch below.
			if(!(sOperation.equalsIgnoreCase("Backup") || sOperation.equalsIgnoreCase("Restore")))
			{
				System.out.println("drfCliMsg:  Invalid operation type entered"  );
				return "drfCliCommand: history done";
			}
			
			
			drfConfigLibrary objdrfConfLib = new drfConfigLibrary(ConfigLog, "/usr/local/platform/conf/cli_log4j.xml");
			if(objdrfConfLib!=null)
			{
				//setup the data
				if(sOperation.equalsIgnoreCase("Backup"))
				{
					// Backup maps to request type 0 and Restore to type 1.
					objShowReq.m_iType = 0;
				}
				else
				{
					objShowReq.m_iType = 1;
				}
				// If the response itself is null, reading m_vHistoryJobs throws, and the catch
				// prints the error.
				objShowRes = objdrfConfLib.fnGetHistory(objShowReq);

				//check the return
				if(objShowRes.m_vHistoryJobs != null)
				{
					if(objShowRes.m_vHistoryJobs.size()>0)
					{
						// Header labels are padded with spaces so the columns roughly line up with
						// the row values; only Backup adds the Backup Type column.
						System.out.print("Tar Filename:            ");
						System.out.print("Backup Device:    ");
						System.out.print("Completed On:              ");
						System.out.print("Result:  ");
						if(sOperation.equalsIgnoreCase("Backup"))
						{
							System.out.print("Backup Type:  ");
							System.out.print("Feature(s) Backed Up: \n");
						}
						else
						{
							System.out.print("Feature(s) Restored: \n");
						}
						for (int i = 0; i< objShowRes.m_vHistoryJobs.size();i++)
						{
							drfHistoryObject objRow = new drfHistoryObject();
							objRow = (drfHistoryObject)objShowRes.m_vHistoryJobs.elementAt(i);
							// Jobs whose type differs from the requested operation are skipped and
							// print nothing, not even a line break.
							if(objRow.type.equalsIgnoreCase(sOperation))
							{
								System.out.print(objRow.tarname + "   ");
								System.out.print(objRow.destination.devicetype + "          ");
								System.out.print(objRow.timestamp + "   ");
								System.out.print(objRow.status + "\t");
								
								//For Backup jobs if the column is empty, show empty string.
								if(sOperation.equalsIgnoreCase("Backup"))
								{
									// Without this, a null backup type would print as the text
									// "null".
									if(objRow.backupType == null)
									{
										objRow.backupType = "";
									}
									System.out.print(objRow.backupType + "\t\t");			
								}
								
								if(objRow.vFeatures.size()!=0)
								{
									for (int j = 0; j <objRow.vFeatures.size();j++)
									{
										// A feature may be stored in the v06_0 form or in the
										// older drfFeatureObject form; both print FeatureName, and
										// any other object prints nothing.
										if(objRow.vFeatures.elementAt(j) instanceof drfFeatureObject_v06_0)
										{
											drfFeatureObject_v06_0 objCol = (drfFeatureObject_v06_0)objRow.vFeatures.elementAt(j);
											// The comma goes before every feature after index 0;
											// for example, features A and B print as "A,B".
											if(j > 0) System.out.print(",");
											System.out.print(objCol.FeatureName);
										}else if(objRow.vFeatures.elementAt(j) instanceof drfFeatureObject){
											if(log != null)
												log.info("CLI-DRS History:Using drfFeatureObject class, as 5.x format of history xml file found.");
											drfFeatureObject objCol = (drfFeatureObject)objRow.vFeatures.elementAt(j);
											if(j > 0) System.out.print(",");
											System.out.print(objCol.FeatureName);
										}else{
											if(log != null)
												log.info("CLI-DRS History:Not an instance of drfFeatureObject class or drfFeatureObject_v06_0 class.");
											System.out.print("");
										}
									}
								}
								// Each printed row ends here, including a row with no features.
								System.out.print("\n");
							}
						}
					}
					else
					{
						//no data..
						System.out.println("drfCliMsg: No "+sOperation+" history available");
					}
				}
				else
				{
					//no data object..
					if(log != null)
						log.info("CLI-DRS History:History message data is null.");
					System.out.println("drfCliMsg:  No history data is available");
				}
				// Reached both for an empty history list and for a null one, so both count as
				// success.
				exitVal = 0;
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

		// Every path returns the same string, so only getExitValue tells success.
		return "drfCliCommand: history done";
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
